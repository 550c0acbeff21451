/*
 * Bound service that runs at most one DownloadTask at a time for clients that reach it through
 * DownloadBinder. startDownload is ignored while a task is active. Every listener outcome except
 * progress clears mDownloadTask so the next request can start. Progress is shown in a notification
 * only for APK URLs. A finished music file is handed to the media scanner and announced over
 * RxBus. cancelDownload either forwards to the running task or, with none running, removes what an
 * earlier download left behind.
 */
package com.zenterix.kidsmusic.ui.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.zenterix.kidsmusic.R;
import com.zenterix.kidsmusic.RxBus;
import com.zenterix.kidsmusic.events.UpdateSongEvent;
import com.zenterix.kidsmusic.ui.main.MainActivity;
import com.zenterix.kidsmusic.utils.FileUtils;

import java.io.File;

public class DownloadService extends Service {
    private String mDownloadUrl;
    /**
     * Non-null only while a download runs; onSuccess, onFailed, onPaused and onCanceled all reset
     * it.
     */
    private DownloadTask mDownloadTask;
    private File mFile;

    private DownloadListener mDownloadListener = new DownloadListener() {
        public void onProgress(int progress) {
            if (FileUtils.isApk(mDownloadUrl)) {
                String title = getResources().getString(R.string.downloading);
                // Always uses notification id 1, so each update replaces the last; cancelDownload
                // removes the same id.
                getNotificationManager().notify(1, getNotification(title, progress));
            }
        }

        public void onSuccess() {
            // Cleared first so that startDownload accepts a new request.
            mDownloadTask = null;
            if (FileUtils.isMusic(mDownloadUrl)) {
                Uri uri = Uri.fromFile(mFile);
                // Asks the media scanner to index the new file, then tells subscribers its
                // absolute path.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                sendBroadcast(intent);
                RxBus.getInstance().post(new UpdateSongEvent(mFile.getAbsolutePath()));
            }
        }

        public void onFailed() {
            mDownloadTask = null;
        }

        public void onPaused() {
            mDownloadTask.pauseDownload();
            // After the pause is passed on, the task is dropped, so a later startDownload begins a
            // new task.
            mDownloadTask = null;
        }

        public void onCanceled() {
            mDownloadTask = null;
        }
    };

    public static Intent newIntent(Context context) {
        return new Intent(context, DownloadService.class);
    }

    private DownloadBinder mDownloadBinder = new DownloadBinder();

    public DownloadService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mDownloadBinder;
    }

    public void startDownload(String url, File file) {
        // A call made while a task is active is dropped, even with a different URL or file.
        if (mDownloadTask == null) {
            mFile = file;
            mDownloadUrl = url;
            mDownloadTask = new DownloadTask(mDownloadListener, mFile);
            mDownloadTask.execute(mDownloadUrl);
        }
    }

    public void pauseDownload() {
        if (mDownloadTask != null) {
            mDownloadTask.pauseDownload();
        }
    }

    /**
     * With no active task, a file from an earlier download is deleted and its notification
     * removed; nothing happens if no download was ever started.
     */
    public void cancelDownload() {
        if (mDownloadTask != null) {
            mDownloadTask.cancelDownload();
        } else {
            if (mDownloadUrl != null) {
                if (mFile != null && mFile.exists()) {
                    mFile.delete();
                }
                getNotificationManager().cancel(1);
                stopForeground(true);
            }
        }
    }

    private NotificationManager getNotificationManager() {
        return (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    private Notification getNotification(String title, int progress) {
        Intent intent = new Intent(this, MainActivity.class);
        PendingIntent pending = PendingIntent.getActivity(this, 0, intent, 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
        builder.setContentIntent(pending);
        builder.setContentTitle(title);
        // When progress is 0 or less, only the title is shown, with no text or bar; at 42 the text
        // reads "42%" and the bar fills 42 of 100.
        if (progress > 0) {
            builder.setContentText(progress + "%");
            builder.setProgress(100, progress, false);
        }
        return builder.build();
    }

    /**
     * Returned from onBind so a bound client can call the public download methods directly on this
     * instance.
     */
    public class DownloadBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }
}
