/*
 * Indents every list row by 8dp on both sides and leaves half that below each row.
 */
package com.zenterix.kidsmusic.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing around the rows of the karaoke list.
 */
public class ItemTopCollectionDecoration extends RecyclerView.ItemDecoration {

    private final int mSpace;

    public ItemTopCollectionDecoration(Context context) {
        mSpace = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // No top offset, so the first row sits flush with the list's top.
        outRect.set(mSpace, 0, mSpace, mSpace / 2);
    }
}
