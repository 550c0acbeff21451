/*
 * Binds KaraokeService as soon as it is constructed and passes the bound service to an
 * IServiceRegister. The connection callbacks and detach share mPlayer and clear the service's
 * callbacks whenever the link ends. detach must be called to unbind.
 */
package com.zenterix.kidsmusic.ui.karaoke;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zenterix.kidsmusic.ui.player.IServiceRegister;

/**
 * Binds KaraokeService and tells the screen when it is bound and lost.
 */
public class RegisterKaraokePresenter {
    private Context mContext;
    private KaraokeService mPlayer;
    private boolean isServiceBound;
    private IServiceRegister mIServiceRegister;

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast relies on a local bind in the same process, where the binder is a
            // KaraokeService.PlayerBinder.
            mPlayer = ((KaraokeService.PlayerBinder) service).getService();
            isServiceBound = true;
            mIServiceRegister.onPlaybackServiceBound(mPlayer);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Android calls this when the service's process is lost, not on unbindService, so
            // detach clears mPlayer itself.
            mPlayer.removeCallbacks();
            mPlayer = null;
            isServiceBound = false;
            mIServiceRegister.onPlaybackServiceUnbound();
        }
    };

    public RegisterKaraokePresenter(Context context, IServiceRegister iServiceRegister) {
        mContext = context;
        mIServiceRegister = iServiceRegister;
        mContext.bindService(KaraokeService.newIntent(mContext), mConnection, Context.BIND_AUTO_CREATE);
    }

    public void detach() {
        if (mPlayer != null) {
            mPlayer.removeCallbacks();
            mPlayer = null;
        }
        // Nulling mContext turns a second detach into a no-op instead of a second unbind.
        if (mContext != null) {
            mContext.unbindService(mConnection);
            mContext = null;
            isServiceBound = false;
        }
    }
}
