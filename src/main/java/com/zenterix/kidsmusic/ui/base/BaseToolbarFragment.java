/*
 * Fragment helpers that install a Toolbar from the fragment's own layout as the host activity's
 * action bar, then show the up arrow or set its title. The host must be an AppCompatActivity.
 */
package com.zenterix.kidsmusic.ui.base;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

/**
 * 使用自己布局中 Toolbar 作为标题栏的 Fragment
 */
public class BaseToolbarFragment extends BaseFragment {

    public void setToolbar(Toolbar toolbar) {
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
    }

    /**
     * setToolbar must run first, or another action bar must exist, because getSupportActionBar
     * returns null otherwise. The same holds for setTitle.
     */
    public void showBack() {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public void setTitle(int resId) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(resId);
    }
}
