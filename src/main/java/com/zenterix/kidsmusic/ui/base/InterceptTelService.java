/*
 * Abstract service that registers a PhoneStateListener when it is created and unregisters it when
 * it is destroyed. It forwards only two call states to subclass hooks.
 */
package com.zenterix.kidsmusic.ui.base;

import android.app.Service;
import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * 跟踪电话状态：来电时回调 onTelStateRinging，挂断后回调 onTelStateIdle
 */
public abstract class InterceptTelService extends Service {

    private TelephonyManager mTelephonyManager;

    private final PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // The off-hook state has no case, so answering a call triggers neither hook.
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    onTelStateIdle();
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    onTelStateRinging();
                    break;
            }
        }
    };

    public abstract void onTelStateIdle();

    public abstract void onTelStateRinging();

    @Override
    public void onCreate() {
        super.onCreate();
        mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public void onDestroy() {
        // Unregisters with LISTEN_NONE before super.onDestroy, so the hooks stop firing once the
        // service is gone.
        mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        super.onDestroy();
    }
}
