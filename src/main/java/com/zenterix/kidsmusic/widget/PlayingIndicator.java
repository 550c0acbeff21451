/*
 * Draws three white bars that bounce while playing and stand at a fifth of the height otherwise.
 * setPlaying stores the state and redraws; while playing, each draw schedules the next frame.
 */
package com.zenterix.kidsmusic.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Three bars that go up and down while a song plays and stand low while it does not.
 */
public class PlayingIndicator extends View {

    private static final int BAR_COUNT = 3;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mPlaying;

    public PlayingIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
    }

    public void setPlaying(boolean playing) {
        mPlaying = playing;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The width is split into five equal slots, with bars in slots 0, 2 and 4 and gaps
        // between.
        float barWidth = getWidth() / (BAR_COUNT * 2f - 1);
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < BAR_COUNT; i++) {
            // Each bar's height runs from 0.2 to 1.0 of the view, shifted 1.3 radians per bar so
            // they move out of step; |sin| repeats every 250π, about 785 ms.
            float level = mPlaying ? 0.2f + 0.8f * (float) Math.abs(Math.sin(time / 250.0 + i * 1.3)) : 0.2f;
            float left = i * 2 * barWidth;
            canvas.drawRect(left, getHeight() * (1 - level), left + barWidth, getHeight(), mPaint);
        }
        if (mPlaying) {
            // Once setPlaying(false) is called, this draw leaves the bars low and schedules no
            // further frame.
            postInvalidateOnAnimation();
        }
    }
}
