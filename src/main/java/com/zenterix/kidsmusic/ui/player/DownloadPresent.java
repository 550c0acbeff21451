/*
 * Binds to DownloadService when onCreate runs and unbinds in onDestroy, keeping the bound service
 * in a field so that download can hand a song's url and a target file from FileUtils to it. The
 * connection callbacks are the only code that sets or clears that field, so it stays null until
 * the service connects and becomes null again after a disconnect.
 */
package com.zenterix.kidsmusic.ui.player;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zenterix.kidsmusic.models.Song;
import com.zenterix.kidsmusic.ui.update.DownloadService;
import com.zenterix.kidsmusic.utils.FileUtils;

public class DownloadPresent {

    private Context mContext;
    private DownloadService mDownloadService;
    
    private ServiceConnection mDownloadConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            DownloadService.DownloadBinder binder = (DownloadService.DownloadBinder) iBinder;
            mDownloadService = binder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mDownloadService = null;
        }
    };

    public DownloadPresent(Context context) {
        mContext = context;
    }

    /**
     * Callers must wait until the service has connected, because mDownloadService is null before
     * that and after a disconnect.
     */
    public void download(Song song) {
        mDownloadService.startDownload(song.url, FileUtils.getDownloadSongFile(song.title));
    }
    
    public void onCreate() {
        mContext.bindService(DownloadService.newIntent(mContext), mDownloadConnection,
                Context.BIND_AUTO_CREATE);
    }

    public void onDestroy() {
        // The binding stays registered from onCreate until here, connected or not.
        mContext.unbindService(mDownloadConnection);
    }
}
