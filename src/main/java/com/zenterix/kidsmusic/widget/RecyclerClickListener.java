package com.zenterix.kidsmusic.widget;

import android.view.View;

/**
 * Clicks on a row of a list, by the row's position.
 */
public interface RecyclerClickListener {

    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}
