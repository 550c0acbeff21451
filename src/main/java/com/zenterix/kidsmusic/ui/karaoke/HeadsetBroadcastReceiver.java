package com.zenterix.kidsmusic.ui.karaoke;

import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenterix.kidsmusic.RxBus;
import com.zenterix.kidsmusic.events.HeadSetEvent;
import com.zenterix.kidsmusic.utils.BluetoothUtils;

/**
 * Posts a HeadSetEvent when a wired headset is plugged or unplugged (state 1 or 0), or a Bluetooth
 * headset connects or disconnects. A Bluetooth device is no wired plug, so it posts state 0 and
 * the connected-profile flag decides.
 */
public class HeadsetBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
            RxBus.getInstance().post(new HeadSetEvent(BluetoothUtils.HeadsetFlag(),
                    intent.getIntExtra("state", 0), intent.getIntExtra("microphone", 0)));
        } else if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
            int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
            if (state == BluetoothProfile.STATE_CONNECTED || state == BluetoothProfile.STATE_DISCONNECTED) {
                RxBus.getInstance().post(new HeadSetEvent(BluetoothUtils.HeadsetFlag(), 0, 0));
            }
        }
    }
}
