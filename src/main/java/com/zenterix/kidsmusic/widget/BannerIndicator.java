package com.zenterix.kidsmusic.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dots under the home banner, one a banner, the shown one filled.
 * <p>
 * With more than one banner the pager's adapter adds a copy of the last banner before the first
 * and of the first after the last, so that the banner loops: pages and counts here are the
 * pager's, and a copy page, once the pager stops on it, is swapped for the banner it copies.
 * HomeFragment moves on one page every few seconds and so goes round through the copy of the
 * first banner.
 */
public class BannerIndicator extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private ViewPager mViewPager;

    public BannerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = 3 * getResources().getDisplayMetrics().density;
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    leaveCopyPage();
                }
            }
        });
        viewPager.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                // New banners start at the first one.
                if (getCount() > 1 && getCurrentPage() == 0) {
                    mViewPager.setCurrentItem(1, false);
                }
                invalidate();
            }
        });
    }

    public void setCurrentItem(int item) {
        mViewPager.setCurrentItem(item);
    }

    public int getCurrentPage() {
        return mViewPager.getCurrentItem();
    }

    public int getCount() {
        return mViewPager.getAdapter().getCount();
    }

    private int getBannerCount() {
        return getCount() > 1 ? getCount() - 2 : getCount();
    }

    private void leaveCopyPage() {
        int count = getCount();
        if (count > 1 && getCurrentPage() == 0) {
            mViewPager.setCurrentItem(count - 2, false);
        } else if (count > 1 && getCurrentPage() == count - 1) {
            mViewPager.setCurrentItem(1, false);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int banners = getBannerCount();
        int current = getCount() > 1 ? (getCurrentPage() - 1 + banners) % banners : getCurrentPage();
        float gap = mRadius * 4;
        float x = (getWidth() - (banners - 1) * gap) / 2f;
        for (int i = 0; i < banners; i++) {
            mPaint.setColor(i == current ? 0xFFFFFFFF : 0x80FFFFFF);
            canvas.drawCircle(x + i * gap, getHeight() / 2f, mRadius, mPaint);
        }
    }
}
