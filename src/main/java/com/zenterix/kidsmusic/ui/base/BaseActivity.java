/*
 * Base activity that lazily creates a dependency-injection subcomponent from the application
 * component. It collects RxJava subscriptions and disposes them all in onDestroy. It also offers
 * helpers for the toolbar, connectivity checks and short Snackbar messages that fragments and
 * subclasses call.
 */
package com.zenterix.kidsmusic.ui.base;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import com.zenterix.kidsmusic.App;
import com.zenterix.kidsmusic.dagger.component.ActivityComponent;
import com.zenterix.kidsmusic.dagger.module.ActivityModule;

public class BaseActivity extends AppCompatActivity {

    private ActivityComponent mComponent;

    private final CompositeDisposable mDisposables = new CompositeDisposable();

    public ActivityComponent getComponent() {
        if (mComponent == null) {
            // Created on first call and then reused, so every caller in this activity shares one
            // component.
            mComponent = App.getInstance().getComponent().plus(new ActivityModule(this));
        }
        return mComponent;
    }

    /**
     * 订阅在界面销毁时一并取消
     */
    public void addSubscription(Disposable disposable) {
        mDisposables.add(disposable);
    }

    public void onStartActivity(Intent intent) {
        startActivity(intent);
    }

    public void setBar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    public void showBack() {
        // Requires an action bar to exist, for example one installed with setBar; otherwise
        // getSupportActionBar returns null and this call throws.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public boolean isOnline() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when no network is active, which the null check treats as offline.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void show(int resId) {
        Snackbar.make(findViewById(android.R.id.content), resId, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // Disposes before super.onDestroy. A Disposable added after this point is disposed
        // immediately by the CompositeDisposable.
        mDisposables.dispose();
        super.onDestroy();
    }
}
