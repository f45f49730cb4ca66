/*
 * Downloads a file from a URL on a background thread into the apk folder under external storage
 * while a horizontal progress dialog shows the percentage. On success it opens the system
 * package-install view for the file and kills its own process; on failure it shows a toast.
 * onPreExecute builds the dialog, doInBackground runs download and publishes percentages, and
 * onProgressUpdate moves the bar. onPostExecute or onCancelled then reports to the listener.
 * fileName and downloadSucceeded are written on the worker thread and read afterwards in
 * onPostExecute, so they carry the result instead of the returned string.
 */
package com.jaldano.adulttoy.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApkDownloadTask extends AsyncTask<String, Integer, String> {

    private final String tag = ApkDownloadTask.class.getSimpleName();

    private Context context;
    private ProgressDialog progressDialog;
    private boolean downloadSucceeded;
    private DownloadListener listener;
    /**
     * Anonymous dialog listeners cannot use "this" to reach the task, so they use this reference
     * to call isCancelled and cancel.
     */
    private ApkDownloadTask self;

    private String fileName;
    /**
     * Computed when the task is built; getApkDir also creates the folder if it is absent.
     */
    private String apkDir = getApkDir();

    /**
     * Evaluated once when the class loads, as the external storage path with "/gas" appended.
     */
    private static final String DOWNLOAD_ROOT = Environment.getExternalStorageDirectory().toString() + "/gas";


    /**
     * A custom Listener that notifies the download-finished event.
     */
    public interface DownloadListener {
        void onFinished();
    }

    public ApkDownloadTask(Context context, DownloadListener listener) {
        this.context = context;
        this.listener = listener;
        this.self = this;
    }

    @Override
    protected String doInBackground(String... params) {
        // Only the first parameter is used, as the download URL.
        return download(params);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // prepare a progress dialog
        progressDialog = new ProgressDialog(context);
        progressDialog.setMax(100);
        progressDialog.setTitle("正在下载");
        progressDialog.setMessage("请稍候...");
        // Not cancelable, so the back key cannot dismiss it directly; the key listener below
        // handles back instead.
        progressDialog.setCancelable(false);

        // add back function for the progress dialog
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setIndeterminate(false);
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back opens a confirmation; returning true consumes the key so the progress
                // dialog stays up.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    new AlertDialog.Builder(context)
                        .setTitle("提示").setMessage("停止下载?")
                        .setNegativeButton("返回", null)
                        .setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                // The confirmation consumes every key, back included, so it closes
                                // only through its two buttons.
                                return true;
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // stop the download
                                if (!self.isCancelled()) {
                                    self.cancel(true);
                                }
                                progressDialog.dismiss();
                            }
                        }).show();
                    return true;
                }
                return false;
            }
        });
        progressDialog.show();
    }

    protected String download(String... sUrl) {
        InputStream input = null;
        FileOutputStream output = null;
        HttpURLConnection connection = null;
        try {
            // The name is everything after the last slash, so ".../files/app.apk" gives "app.apk";
            // a query string would stay in the name.
            fileName = sUrl[0].substring(sUrl[0].lastIndexOf("/") + 1, sUrl[0].length());
            URL url = new URL(sUrl[0]);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            input = connection.getInputStream();

            // check the file path
            File cacheDir = new File(apkDir);
            // mkdir makes only the last level; getApkDir has already created the parents with
            // mkdirs.
            if (!cacheDir.exists()) {
                cacheDir.mkdir();
            }
            File apk = new File(cacheDir, fileName);

            // get the file length
            int dataLen = connection.getContentLength();

            // start downloading the file
            output = new FileOutputStream(apk);
            byte dataBuffer[] = new byte[1024];
            int downloadedLen = 0;
            int len;

            // a cancelled download stops at its next read
            while ((len = input.read(dataBuffer)) > 0 && !isCancelled()) {
                output.write(dataBuffer, 0, len);
                downloadedLen += len;

                // calculate downloaded percentage, where the server gave the length
                if (dataLen > 0) {
                    // The multiplication is done in long so large files do not overflow int;
                    // 15,000,000 of 30,000,000 bytes gives 1,500,000,000 / 30,000,000 = 50.
                    int progress = (int) (downloadedLen * 100L / dataLen);
                    publishProgress(progress);
                }
            }
            output.close();
            input.close();
            // A cancelled run also reaches here, but the flag is then never read because
            // onPostExecute is skipped for cancelled tasks.
            downloadSucceeded = true;
        } catch (Exception e) {
            Log.e(tag, e.getMessage());
            downloadSucceeded = false;
        } finally {
            // The finally block releases the streams and the connection on both the success and
            // the exception path.
            try {
                if (output != null) output.close();
                if (input != null) input.close();
            } catch (IOException ignored) {
            }
            if (connection != null) connection.disconnect();
        }
        // The return value is unused; the outcome travels in downloadSucceeded and fileName.
        return "";
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        // Values run from 0 to 100, matching setMax(100).
        progressDialog.setProgress(progress[0]);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // a stopped download ends here instead of in onPostExecute
        listener.onFinished();
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // dismiss the progress dialog
        progressDialog.dismiss();

        // Runs only for tasks that were not cancelled.
        if (downloadSucceeded) {
            // start to install the file
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK lets startActivity work even when the context is not an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // apkDir ends with "/", so this is the same path download wrote to.
            Uri uri = Uri.fromFile(new File(apkDir + fileName));

            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
            android.os.Process.killProcess(android.os.Process.myPid());
            listener.onFinished();
        } else {
            Toast.makeText(context, "下载失败..", Toast.LENGTH_SHORT).show();
            listener.onFinished();
        }

    }

    /**
     * Returns DOWNLOAD_ROOT plus "/apk/", with a trailing slash, and creates the whole folder
     * chain with mkdirs when it is missing.
     */
    public static String getApkDir() {
        File projectRoot = new File(getDownloadRoot() + "/apk/");
        if (!projectRoot.exists()) {
            // make sure the directory exists
            projectRoot.mkdirs();
        }
        return getDownloadRoot() + "/apk/";
    }

    public static String getDownloadRoot() {
        return DOWNLOAD_ROOT;
    }
}
