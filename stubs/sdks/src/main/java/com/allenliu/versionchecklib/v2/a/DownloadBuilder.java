// Stand-in for CheckVersionLib's DownloadBuilder: shows the app's update dialog; commit downloads the APK to the cache folder.
package com.allenliu.versionchecklib.v2.a;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadBuilder {

    private final d uiData;
    private com.allenliu.versionchecklib.v2.b.d finishListener;
    private com.allenliu.versionchecklib.v2.b.c dialogListener;

    public DownloadBuilder(d uiData) {
        this.uiData = uiData;
    }

    /** a/b/c(boolean): switches of the library's own download UI (re-download, notification, progress dialog); the stand-in has no such UI. */
    public DownloadBuilder a(boolean on) {
        return this;
    }

    public DownloadBuilder b(boolean on) {
        return this;
    }

    public DownloadBuilder c(boolean on) {
        return this;
    }

    public DownloadBuilder a(com.allenliu.versionchecklib.v2.b.d listener) {
        finishListener = listener;
        return this;
    }

    public DownloadBuilder a(com.allenliu.versionchecklib.v2.b.c listener) {
        dialogListener = listener;
        return this;
    }

    /** Shows the dialog: its cancel view cancels it, its commit view starts the download. */
    public void a(Context context) {
        final Dialog dialog = dialogListener.a(context, uiData);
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
            finishListener.a();
        }
    }
}
