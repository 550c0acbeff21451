/*
 * A progress dialog with a one-call show helper that builds it, shows it and returns it, so the
 * caller can dismiss it later.
 */
package com.zenterix.kidsmusic.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A spinner shown while the player loads.
 */
public class LoadingProgressDialog extends ProgressDialog {

    public LoadingProgressDialog(Context context) {
        super(context);
    }

    public static LoadingProgressDialog show(Context context) {
        LoadingProgressDialog dialog = new LoadingProgressDialog(context);
        dialog.show();
        return dialog;
    }
}
