/*
 * Downloads an APK from the apkUrl extra into app/download/heimao.apk on external storage and then
 * opens the system installer. onStartCommand sets the target file and notification builder, then
 * starts a DownloadTask thread. That thread streams the file through downloadFile, which updates
 * notification 0 with progress, and posts message 0 on success or 1 on any exception to the
 * main-thread handler. The handler shows the final state and, on success, launches the installer
 * and stops the service.
 */
package com.lansarix.heimao.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;

import com.lansarix.heimao.R;
import com.lansarix.heimao.tools.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Description: 下载并安装App更新
 */

public class UpdateService extends Service {


    /**
     * Read from the start intent's extras; it stays null when the intent is null, and new
     * URL(null) then throws inside the download, which is reported as failure.
     */
    private String apkUrl;
    private int lastReportedPercent = 0;
    private int retryCount = 0;

    private String downloadDirPath = "app/download/";//下载路径
    /**
     * Both stay null unless external storage is mounted; DownloadTask then hits a
     * NullPointerException, which its catch turns into the failure message.
     */
    private File downloadDir = null;
    private File apkFile = null;

    private NotificationManager notificationManager = null;
    private Notification.Builder notificationBuilder = null;
    private Intent serviceIntent = null;
    /**
     * Set only on success, so a failure notification shown before any successful download has no
     * tap action.
     */
    private PendingIntent pendingIntent = null;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        serviceIntent = intent;
        if (intent != null) {
            apkUrl = intent.getExtras().getString("apkUrl");
        }
        LogUtils.INSTANCE.logInfo("apkUrl:" + apkUrl);
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            downloadDir = new File(Environment.getExternalStorageDirectory(), downloadDirPath);
            apkFile = new File(downloadDir.getPath(), "heimao.apk");
        }

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationBuilder = new Notification.Builder(getApplicationContext());
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        notificationBuilder.setContentText("开始下载");
        // Every notify call uses id 0, so each update replaces the same notification rather than
        // adding one.
        notificationManager.notify(0, notificationBuilder.build());
        // The download runs on a new thread because Android forbids network access on the main
        // thread.
        new Thread(new DownloadTask()).start();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * The no-argument Handler binds to the looper of the creating thread; this field initializer
     * runs while the service is constructed on the main thread, so handleMessage runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    notificationBuilder.setContentText("下载失败");
                    notificationBuilder.setContentIntent(pendingIntent);
                    notificationManager.notify(0, notificationBuilder.build());
                    break;
                case 0:
                    Intent installApkIntent = new Intent(Intent.ACTION_VIEW);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        installApkIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                        Uri uri = FileProvider.getUriForFile(UpdateService.this
                                , "com.lansarix.heimao.fileProvider"
                                , apkFile);
                        installApkIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                    } else {
                        installApkIntent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                        installApkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    startActivity(installApkIntent);
                    pendingIntent = PendingIntent.getActivity(UpdateService.this, 0, installApkIntent, PendingIntent.FLAG_IMMUTABLE);
                    notificationBuilder.setContentText("下载完成");
                    notificationBuilder.setContentIntent(pendingIntent);
                    notificationManager.notify(0, notificationBuilder.build());
                    // Only the success path stops the service; after a failure it keeps running
                    // with the failure notification shown.
                    stopService(serviceIntent);
                    break;
                default:
                    break;
            }
        }
    };

    class DownloadTask implements Runnable {

        /**
         * Obtained when the task is built; a Message can be sent only once, and run sends it at
         * most once.
         */
        Message message = handler.obtainMessage();

        @Override
        public void run() {
            message.what = 0;
            try {
                if (!downloadDir.exists()) {
                    downloadDir.mkdirs();
                }
                if (!apkFile.exists()) {
                    apkFile.createNewFile();
                }
                long downloadSize = downloadFile(apkUrl, apkFile);
                // A zero-byte download sends nothing, so the notification keeps its last text.
                if (downloadSize > 0) {
                    // 下载成功
                    handler.sendMessage(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
                message.what = 1;
                handler.sendMessage(message);
            }
        }
    }


    /**
     * 文件下载（IO流的方式），返回已下载的字节数.
     */
    public long downloadFile(String apkUrl, File saveFile) throws Exception {
        int fileSize;
        long downLoadFileSize = 0;
        // 上次通知中已显示的进度，每增加10%更新一次通知
        int notifiedPercent = 0;
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;

        try {
            URL url = new URL(apkUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("User-Agent", "PacificHttpClient");
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(20 * 1000);
            // Returns -1 when the server sends no Content-Length, which turns off the percentage
            // updates below.
            fileSize = conn.getContentLength(); // 根据响应获取文件大小
            // Only 404 is checked here; other error codes make getInputStream throw an
            // IOException, which DownloadTask also reports as failure.
            if (conn.getResponseCode() == 404) {
                throw new Exception("fail!");
            }
            is = conn.getInputStream();
            fos = new FileOutputStream(saveFile, false);
            byte[] buffer = new byte[4096]; // 缓冲数据
            int readsize = 0;
            while ((readsize = is.read(buffer)) > 0) {
                fos.write(buffer, 0, readsize);
                downLoadFileSize += readsize; // 时时获取下载到的大小
                // With fileSize 1,000,000, the first chunk shows 0% and raises notifiedPercent to
                // 10; the next update waits until the percent minus 10 exceeds 10, that is 21%,
                // and sets it to 20. It grows by only 10 each time, so after a big jump the
                // following chunks also notify until it catches up.
                if (fileSize > 0 && (notifiedPercent == 0 || (int) (downLoadFileSize * 100 / fileSize) - 10 > notifiedPercent)) {
                    notifiedPercent += 10;
                    notificationBuilder.setContentText("正在下载" + (int) (downLoadFileSize * 100 / fileSize) + "%");
                    notificationManager.notify(0, notificationBuilder.build());
                }
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (is != null) {
                is.close();
            }
            if (fos != null) {
                fos.close();
            }
        }

        // The count of bytes actually written; DownloadTask treats any positive count as success.
        return downLoadFileSize;
    }

}
