/*
 * Forwards each received broadcast to PlayerService by starting that service with an intent that
 * carries the same action. newIntent builds the explicit intent aimed at this receiver, so the
 * action reaches onReceive unchanged.
 */
package com.zenterix.kidsmusic.ui.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PlayBroadcastReceiver extends BroadcastReceiver {
    public PlayBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Intent service = PlayerService.newIntent(context, action);
        context.startService(service);
    }

    public static Intent newIntent(Context context, String action) {
        Intent intent = new Intent(context, PlayBroadcastReceiver.class);
        intent.setAction(action);
        return intent;
    }
}
