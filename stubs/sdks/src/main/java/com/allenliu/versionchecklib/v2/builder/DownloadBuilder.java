// Stand-in for CheckVersionLib's DownloadBuilder: shows the app's update dialog; commit downloads the APK to the cache folder.
package com.allenliu.versionchecklib.v2.builder;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener;
import com.allenliu.versionchecklib.v2.callback.ForceUpdateListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Ignores the three display setters and shows no progress or notification. The commit view must
 * exist in the dialog. Commit dismisses rather than cancels, then downloads on a new thread to
 * update.apk in the cache folder, deleting it if an IOException occurs. The force-update listener
 * then runs on the main thread whether the download worked or not, and no installer is started.
 * Cancelling the dialog calls that listener as well.
 */
public class DownloadBuilder {

    private final UIData uiData;
    private ForceUpdateListener finishListener;
    private CustomVersionDialogListener dialogListener;

    public DownloadBuilder(UIData uiData) {
        this.uiData = uiData;
    }

    /** The three switches of the library's own download UI (re-download, progress dialog, notification); the stand-in has no such UI. */
    public DownloadBuilder setForceRedownload(boolean forceRedownload) {
        return this;
    }

    public DownloadBuilder setShowDownloadingDialog(boolean showDownloadingDialog) {
        return this;
    }

    public DownloadBuilder setShowNotification(boolean showNotification) {
        return this;
    }

    public DownloadBuilder setForceUpdateListener(ForceUpdateListener listener) {
        finishListener = listener;
        return this;
    }

    public DownloadBuilder setCustomVersionDialogListener(CustomVersionDialogListener listener) {
        dialogListener = listener;
        return this;
    }

    /** Shows the dialog: its cancel view cancels it, its commit view starts the download. */
    public void executeMission(Context context) {
        final Dialog dialog = dialogListener.getCustomVersionDialog(context, uiData);
        dialog.setOnCancelListener(x -> finished());
        dialog.show();
        View cancel = dialog.findViewById(id(context, "versionchecklib_version_dialog_cancel"));
        if (cancel != null) {
            cancel.setOnClickListener(v -> dialog.cancel());
        }
        dialog.findViewById(id(context, "versionchecklib_version_dialog_commit")).setOnClickListener(v -> {
            dialog.dismiss();
            File target = new File(context.getCacheDir(), "update.apk");
            new Thread(() -> download(uiData.downloadUrl, target)).start();
        });
    }

    private static int id(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    private void download(String url, File target) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            target.delete();
        }
        new Handler(Looper.getMainLooper()).post(this::finished);
    }

    private void finished() {
        if (finishListener != null) {
            finishListener.onShouldForceUpdate();
        }
    }
}
