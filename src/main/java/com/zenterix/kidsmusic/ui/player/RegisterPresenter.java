/*
 * Connects a client to PlayerService: the constructor starts and binds the service, the connection
 * stores the service and tells the IServiceRegister, and detach unhooks and unbinds. Starting the
 * service as well as binding it keeps it running after the last client unbinds.
 */
package com.zenterix.kidsmusic.ui.player;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

public class RegisterPresenter {
    private Context mContext;
    private PlayerService mPlayer;
    private boolean isServiceBound;
    private IServiceRegister mIServiceRegister;

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(final ComponentName name, final IBinder service) {

            PlayerService.PlayerBinder playerBinder = (PlayerService.PlayerBinder) service;
            mPlayer = playerBinder.getService();

            isServiceBound = true;
            mIServiceRegister.onPlaybackServiceBound(mPlayer);
        }

        @Override
        public void onServiceDisconnected(final ComponentName name) {
            // Android calls this only when the service's process goes away unexpectedly, not on
            // unbind, so the client is told it lost the service.
            mPlayer.removeCallbacks();
            mPlayer = null;

            isServiceBound = false;
            mIServiceRegister.onPlaybackServiceUnbound();
        }
    };

    public RegisterPresenter(Context context, IServiceRegister iServiceRegister) {
        mContext = context;
        mIServiceRegister = iServiceRegister;

        mContext.startService(PlayerService.newIntent(mContext));
        mContext.bindService(PlayerService.newIntent(mContext), mConnection, Context.BIND_AUTO_CREATE);
    }

    public void detach() {
        // Clears every callback on the service, not only this client's, then unbinds once; a
        // second detach skips the unbind because mContext is null.
        if (mPlayer != null) {
            mPlayer.removeCallbacks();
            mPlayer = null;
        }

        if (mContext != null) {
            mContext.unbindService(mConnection);
            mContext = null;
            isServiceBound = false;
        }
    }

    public boolean isServiceBound() {

        return isServiceBound;
    }
}
