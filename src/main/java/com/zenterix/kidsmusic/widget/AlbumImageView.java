package com.zenterix.kidsmusic.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

/**
 * Album cover that turns like a record while the song plays.
 */
public class AlbumImageView extends AppCompatImageView {

    private final ObjectAnimator mAnimator;

    public AlbumImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAnimator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
        mAnimator.setDuration(20000);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
    }

    public boolean isAnimation() {
        return mAnimator.isStarted() && !mAnimator.isPaused();
    }

    /**
     * Goes on from the paused angle, or starts a new turn.
     */
    public void startRotateAnimation() {
        if (mAnimator.isPaused()) {
            mAnimator.resume();
        } else {
            mAnimator.start();
        }
    }

    public void pauseRotateAnimation() {
        mAnimator.pause();
    }

    public void cancelRotateAnimation() {
        mAnimator.cancel();
    }

    /**
     * Stops turning and puts the cover back upright.
     */
    public void resetRotateAnimation() {
        mAnimator.cancel();
        setRotation(0f);
    }
}
