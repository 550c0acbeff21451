/*
 * Base RecyclerView adapter whose view holders are BaseViewHolder, with a helper that resolves
 * string resources through the application instance.
 */
package com.zenterix.kidsmusic.ui.base;

import android.support.v7.widget.RecyclerView;

import com.zenterix.kidsmusic.App;

public abstract class BaseAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    public String getString(int resId) {
        return App.getInstance().getString(resId);
    }
}
