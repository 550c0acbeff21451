package com.zenterix.kidsmusic.widget;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.graphics.Palette;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Glide target for a cover: hands on the bitmap (null when loading failed), then a background
 * gradient made from the cover's dark colours.
 */
public abstract class GlidePaletteDrawable extends SimpleTarget<Bitmap> {

    private static final int DEFAULT_COLOR = 0xFF424242;

    public abstract void onBitmapReady(Bitmap bitmap);

    public abstract void onGradientDrawableReady(GradientDrawable gradientDrawable);

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        onBitmapReady(resource);
        Palette.from(resource).generate(palette -> onGradientDrawableReady(new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{palette.getDarkVibrantColor(DEFAULT_COLOR), palette.getDarkMutedColor(DEFAULT_COLOR)})));
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        onBitmapReady(null);
    }
}
