/*
 * Draws a Lyric's sentences as a centred column, with the line being sung in the middle and
 * highlighted in yellow. The player calls onUpdateLyricByProgress with the playback time. It finds
 * the last sentence already started and, only when that changes, stores the index and redraws.
 * onDraw lays every line out relative to that index.
 */
package com.zenterix.kidsmusic.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zenterix.kidsmusic.models.Lyric;

import java.util.List;

/**
 * Shows the lyric lines around the one being sung, that one highlighted in the middle.
 */
public class LyricView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCurrentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mLineHeight;

    private Lyric mLyric;
    /** The line being sung, -1 before the first line's time. */
    private int mIndex = -1;

    public LyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = 16 * getResources().getDisplayMetrics().scaledDensity;
        mPaint.setTextSize(textSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(0x99FFFFFF);
        mCurrentPaint.set(mPaint);
        mCurrentPaint.setColor(0xFFFFEB3B);
        mLineHeight = textSize * 2;
    }

    public void setLyric(Lyric lyric) {
        mLyric = lyric;
        invalidate();
    }

    public void setLyricIndex(int index) {
        mIndex = index;
        invalidate();
    }

    /**
     * Highlights the last line whose start time has come at {@code progress} ms.
     */
    public void onUpdateLyricByProgress(long progress) {
        if (mLyric == null) {
            return;
        }
        int index = -1;
        List<Lyric.Sentence> sentences = mLyric.sentenceList;
        // Scans from the start on every call and stops at the first later line, so the sentences
        // must be sorted by time, as parseLyric leaves them; with times 0, 5000 and 9000, progress
        // 6000 gives index 1.
        while (index + 1 < sentences.size() && sentences.get(index + 1).fromTime <= progress) {
            index++;
        }
        // Redraws only when the line changes, not on every progress tick.
        if (index != mIndex) {
            setLyricIndex(index);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mLyric == null) {
            return;
        }
        List<Lyric.Sentence> sentences = mLyric.sentenceList;
        float x = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        int center = Math.max(mIndex, 0);
        for (int i = 0; i < sentences.size(); i++) {
            // Line i is drawn (i - center) line heights from the middle; a line height is twice
            // the text size. Lines beyond the view are drawn but clipped.
            canvas.drawText(sentences.get(i).content, x, centerY + (i - center) * mLineHeight,
                    i == mIndex ? mCurrentPaint : mPaint);
        }
    }
}
