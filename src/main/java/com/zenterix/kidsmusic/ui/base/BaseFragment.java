/*
 * Base fragment that derives its injection component from the host BaseActivity. It collects
 * RxJava subscriptions and disposes them in onDestroy. startFragment opens another fragment inside
 * a new BaseFragmentActivity. getComponent and isOnline require the host activity to be a
 * BaseActivity.
 */
package com.zenterix.kidsmusic.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import com.zenterix.kidsmusic.dagger.component.FragmentComponent;
import com.zenterix.kidsmusic.dagger.module.FragmentModule;

public class BaseFragment extends Fragment {

    private FragmentComponent mComponent;

    private final CompositeDisposable mDisposables = new CompositeDisposable();

    public FragmentComponent getComponent() {
        if (mComponent == null) {
            // Built lazily from the activity's component; a host that is not a BaseActivity throws
            // ClassCastException here.
            mComponent = ((BaseActivity) getActivity()).getComponent().plus(new FragmentModule());
        }
        return mComponent;
    }

    public void addSubscription(Disposable disposable) {
        mDisposables.add(disposable);
    }

    public boolean isOnline() {
        return ((BaseActivity) getActivity()).isOnline();
    }

    /**
     * 在新的界面中显示类名为 fragmentName 的 Fragment
     */
    public void startFragment(String fragmentName, Bundle args) {
        // The name must be a fully qualified Fragment class name, because BaseFragmentActivity
        // instantiates it by reflection.
        startActivity(BaseFragmentActivity.newIntent(getActivity(), fragmentName, args));
    }

    @Override
    public void onDestroy() {
        // After this, any subscription passed to addSubscription is disposed at once.
        mDisposables.dispose();
        super.onDestroy();
    }
}
