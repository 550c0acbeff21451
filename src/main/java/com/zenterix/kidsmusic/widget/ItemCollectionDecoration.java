/*
 * Gives the cells of a two-column grid an 8dp margin at the outer edges and half that on the inner
 * sides, so edge and middle gaps match.
 */
package com.zenterix.kidsmusic.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even spacing between the cells of the two-column collection grid.
 */
public class ItemCollectionDecoration extends RecyclerView.ItemDecoration {

    private final int mSpace;

    public ItemCollectionDecoration(Context context) {
        mSpace = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Works only under a GridLayoutManager, whose layout params carry the span index; span 0
        // is the left column.
        boolean left = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex() == 0;
        // At density 2 mSpace is 16px: a left cell gets 16 left and 8 right, a right cell 8 left
        // and 16 right, so 8+8 meets 16 at the edges; rows get 8 above and below, 16 between.
        outRect.set(left ? mSpace : mSpace / 2, mSpace / 2, left ? mSpace / 2 : mSpace, mSpace / 2);
    }
}
