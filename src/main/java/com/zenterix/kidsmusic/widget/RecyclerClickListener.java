package com.zenterix.kidsmusic.widget;

import android.view.View;

/**
 * Clicks on a row of a list, by the row's position.
 */
public interface RecyclerClickListener {

    void OnItemClickListener(View view, int position);

    void OnItemLongClickListener(View view, int position);
}
