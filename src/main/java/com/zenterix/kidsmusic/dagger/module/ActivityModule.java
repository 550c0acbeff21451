/*
 * Holds one BaseActivity and returns that same object both as a plain Activity and as a Context
 * marked with the ActivityContext qualifier.
 */
package com.zenterix.kidsmusic.dagger.module;

import android.app.Activity;
import android.content.Context;

import com.zenterix.kidsmusic.dagger.ActivityContext;
import com.zenterix.kidsmusic.ui.base.BaseActivity;

public class ActivityModule {
    private final BaseActivity mBaseActivity;

    public ActivityModule(BaseActivity baseActivity) {
        mBaseActivity = baseActivity;
    }

    Activity provideActivity() {
        return mBaseActivity;
    }

    @ActivityContext
    Context provideContext() {
        return mBaseActivity;
    }
}
