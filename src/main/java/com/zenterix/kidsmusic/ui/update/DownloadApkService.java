/*
 * Downloads an APK on the IntentService worker thread and hands the finished file to the package
 * installer. newIntent packs the download URL and the target path as extras. onHandleIntent reads
 * them, stores the URL in mDownloadUrl, and runs the DownloadTask steps directly, so the listener
 * fires before the intent is finished. Only onSuccess acts, installing the file it looks up from
 * the stored URL; the other callbacks do nothing.
 */
package com.zenterix.kidsmusic.ui.update;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.zenterix.kidsmusic.utils.FileUtils;
import com.zenterix.kidsmusic.utils.PackageUtils;

import java.io.File;

public class DownloadApkService extends IntentService {
    private static final String ARG_DOWNLOAD_URL = "download_url";
    private static final String ARG_APK_FILE_PATH = "apk_file_path";

    private DownloadListener mDownloadListener = new DownloadListener() {
        @Override
        public void onProgress(int progress) {
        }

        @Override
        public void onSuccess() {
            // The file is derived from mDownloadUrl rather than from the path extra, so
            // onHandleIntent must set the URL before the task runs.
            File apkFile = FileUtils.getAPKFile(DownloadApkService.this, mDownloadUrl);
            PackageUtils.installApk(DownloadApkService.this, apkFile);
        }

        @Override
        public void onFailed() {

        }

        @Override
        public void onPaused() {

        }

        @Override
        public void onCanceled() {

        }
    };

    public static Intent newIntent(Context context, String url, String apkFilePath) {
        Intent intent = new Intent(context, DownloadApkService.class);
        intent.putExtra(ARG_DOWNLOAD_URL, url);
        intent.putExtra(ARG_APK_FILE_PATH, apkFilePath);
        return intent;
    }

    private String mDownloadUrl;

    public DownloadApkService() {
        // The name given to super is used for the worker thread.
        super(DownloadApkService.class.getSimpleName());
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Stored in a field because the listener's onSuccess reads it after the download.
        mDownloadUrl = intent.getStringExtra(ARG_DOWNLOAD_URL);
        String apkFilePath = intent.getStringExtra(ARG_APK_FILE_PATH);
        // If the path extra is missing, the File constructor throws NullPointerException here.
        File file = new File(apkFilePath);
        // Downloads on this worker thread, so the service lives until the install has started.
        DownloadTask downloadTask = new DownloadTask(mDownloadListener, file);
        downloadTask.onPostExecute(downloadTask.doInBackground(mDownloadUrl));
    }
}
