/*
 * Downloads an app update APK through the system DownloadManager and, once the download completes,
 * opens the package installer for it only if the archive has this app's package name and the same
 * set of signing certificates. onStartCommand reads the URL from the "url" extra, deletes any
 * earlier file at the fixed target path and starts the download. startDownload stores the download
 * id and then registers a receiver for completion broadcasts. That receiver checks the status of
 * the stored id, and onDestroy unregisters it only if registration happened.
 */
package com.jaldano.adulttoy.network;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.webkit.MimeTypeMap;

import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.util.ToastUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class UpdateService extends Service {

    private String url;
    private File apkFile;

    private long downloadId;
    private boolean receiverRegistered;
    private DownloadManager downloadManager;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no URL, so nothing is started.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        url = intent.getStringExtra("url");

        // This is the same file that setDestinationInExternalPublicDir writes below (external
        // storage root + /velora/velora.apk); deleting it first lets the new download be saved at
        // that exact path, so apkFile refers to the new file.
        apkFile = new File(Environment.getExternalStorageDirectory() + "/velora/velora.apk");
        if (apkFile.exists()) {
            apkFile.delete();
        }
        startDownload();
        return super.onStartCommand(intent, flags, startId);
    }

    private void startDownload() {
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        try {
            Uri uri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            // 设置文件MIME类型
            MimeTypeMap singleton = MimeTypeMap.getSingleton();
            // The MIME type is taken from the URL's file extension, so a URL ending in .apk gets
            // the package-archive type; an unknown extension gives null.
            String mimeString = singleton.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
            request.setMimeType(mimeString);
            request.setDestinationInExternalPublicDir("/velora/", "velora.apk");
            request.setTitle("Velora Play");
            // The returned id is the only link to this download, and handleDownloadStatus queries
            // by it. Any exception up to here, such as a URL that is not http or https, shows a
            // failure toast and stops the service before a receiver is registered.
            downloadId = downloadManager.enqueue(request);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.getInstance().showToastRes(R.string.download_fail);
            stopSelf();
            return;
        }
        // The receiver is registered only after a successful enqueue; the flag lets onDestroy skip
        // unregistering a receiver that was never registered, which would throw
        // IllegalArgumentException.
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        receiverRegistered = true;
    }

    /**
     * The broadcast's extras are ignored; the handler looks up the stored downloadId itself.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //检查下载状态
            handleDownloadStatus();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service; binding returns no interface.
        return null;
    }

    @Override
    public void onDestroy() {
        if (receiverRegistered) {
            unregisterReceiver(downloadReceiver);
        }
        super.onDestroy();
    }

    private void handleDownloadStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor c = downloadManager.query(query);
        // An empty cursor, for example when the download entry was removed, leads to no action.
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                // Only STATUS_SUCCESSFUL leads to an action; paused, pending, running and failed
                // downloads are left as they are.
                case DownloadManager.STATUS_PAUSED:
                    break;
                case DownloadManager.STATUS_PENDING:
                    break;
                case DownloadManager.STATUS_RUNNING:
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    //下载完成安装APK
                    if (isSignedLikeThisApp(apkFile)) {
                        installApk(apkFile, this);
                    }
                    break;
                case DownloadManager.STATUS_FAILED:
                    break;
            }
        }
        c.close();
    }

    private boolean isSignedLikeThisApp(File file) {
        PackageManager pm = getPackageManager();
        // Reads the package name and signatures straight from the downloaded file; null means the
        // file is missing or is not a parsable APK.
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        // An archive with no signatures or with a different package name is rejected, so the
        // installer is never offered an APK for another app.
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (own.signatures == null || own.signatures.length == 0) {
                return false;
            }
            // Set comparison ignores order but requires every certificate to match: own {A,B}
            // against archive {B,A} passes, {A} against {A,B} fails.
            return new HashSet<Signature>(Arrays.asList(own.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            // If this app's own package info cannot be read, the download is treated as not
            // matching.
            return false;
        }
    }

    private void installApk(File apkFile, Context ctx) {
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a Service context,
        // not from an Activity.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        // A file Uri with the package-archive MIME type directs the intent to the system package
        // installer.
        intent.setDataAndType(Uri.fromFile(apkFile),
                "application/vnd.android.package-archive");
        ctx.startActivity(intent);
    }

}
