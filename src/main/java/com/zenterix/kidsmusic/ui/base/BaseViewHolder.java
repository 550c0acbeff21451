/*
 * Base RecyclerView view holder that keeps its item view's Context for subclasses and requires
 * them to fill the views from one data item of type T.
 */
package com.zenterix.kidsmusic.ui.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    protected Context mContext;

    public BaseViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
    }

    public abstract void bindViewHolder(T data);
}
