/*
 * Binding for the player screen layout. It exposes seventeen views as typed fields and declares no
 * binding variables. Construction maps the inflated tree into an array indexed through
 * sViewsWithIds, casts each slot to its field, clears the root's tag, records the binding on the
 * root and marks it dirty. The static inflate and bind methods create instances; inflate without a
 * parent goes straight through bind and its tag check. Rebinding only clears the dirty flag,
 * because no view values are computed here.
 */
package com.zenterix.kidsmusic.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenterix.kidsmusic.R;
import com.zenterix.kidsmusic.widget.AlbumImageView;
import com.zenterix.kidsmusic.widget.LyricView;

public class ActivityPlayerBinding extends ViewDataBinding {


    private static final ViewDataBinding.IncludedLayouts sIncludes =
            null;
    /**
     * Maps a view id to its slot in the array that mapBindings returns. Slot 0 is the root and has
     * no entry, so the slots listed run from 1 to 16. For example, R.id.player_seek maps to 11,
     * and the constructor reads bindings[11] as the seek bar.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.tv_title, 2);
        sViewsWithIds.put(R.id.player_cover, 3);
        sViewsWithIds.put(R.id.tv_lyric, 4);
        sViewsWithIds.put(R.id.tv_loading_lyric, 5);
        sViewsWithIds.put(R.id.player_favorite, 6);
        sViewsWithIds.put(R.id.player_download, 7);
        sViewsWithIds.put(R.id.player_record, 8);
        sViewsWithIds.put(R.id.player_follow, 9);
        sViewsWithIds.put(R.id.timeConsumed, 10);
        sViewsWithIds.put(R.id.player_seek, 11);
        sViewsWithIds.put(R.id.timeRemaining, 12);
        sViewsWithIds.put(R.id.player_mode, 13);
        sViewsWithIds.put(R.id.player_prev, 14);
        sViewsWithIds.put(R.id.player_toggle, 15);
        sViewsWithIds.put(R.id.player_next, 16);
    }

    @NonNull
    public final AlbumImageView playerCover;
    @NonNull
    public final AppCompatImageView playerDownload;
    @NonNull
    public final AppCompatImageView playerFavorite;
    @NonNull
    public final TextView playerFollow;
    @NonNull
    public final AppCompatImageView playerMode;
    @NonNull
    public final TextView playerNext;
    @NonNull
    public final TextView playerPrev;
    @NonNull
    public final TextView playerRecord;
    @NonNull
    public final AppCompatSeekBar playerSeek;
    @NonNull
    public final AppCompatImageView playerToggle;
    @NonNull
    public final LinearLayout rootPlayer;
    @NonNull
    public final TextView timeConsumed;
    @NonNull
    public final TextView timeRemaining;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final TextView tvLoadingLyric;
    @NonNull
    public final LyricView tvLyric;
    @NonNull
    public final TextView tvTitle;
    /**
     * Starts at -1, with all bits set, and the constructor's invalidateAll sets it to 1. Any
     * nonzero value means a rebind is pending.
     */
    private long mDirtyFlags = -1L;

    public ActivityPlayerBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 17 is one slot for the root plus the 16 ids above; the count must cover the highest
        // index, 16.
        Object[] bindings = mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds);
        this.playerCover = (AlbumImageView) bindings[3];
        this.playerDownload = (AppCompatImageView) bindings[7];
        this.playerFavorite = (AppCompatImageView) bindings[6];
        this.playerFollow = (TextView) bindings[9];
        this.playerMode = (AppCompatImageView) bindings[13];
        this.playerNext = (TextView) bindings[16];
        this.playerPrev = (TextView) bindings[14];
        this.playerRecord = (TextView) bindings[8];
        this.playerSeek = (AppCompatSeekBar) bindings[11];
        this.playerToggle = (AppCompatImageView) bindings[15];
        this.rootPlayer = (LinearLayout) bindings[0];
        // Clears the root's layout tag, which has already served to pick this binding.
        this.rootPlayer.setTag(null);
        this.timeConsumed = (TextView) bindings[10];
        this.timeRemaining = (TextView) bindings[12];
        this.toolbar = (Toolbar) bindings[1];
        this.tvLoadingLyric = (TextView) bindings[5];
        this.tvLyric = (LyricView) bindings[4];
        this.tvTitle = (TextView) bindings[2];
        // Records this binding on the root view so the binding can be found from the view later.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets the single dirty bit under the lock, then asks for a rebind, which later runs
     * executeBindings.
     */
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The layout has no variables, so any id is accepted and nothing is stored.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Takes the dirty flags and clears them under the lock. There are no view values to set, so
     * this only ends the pending state that hasPendingBindings reports.
     */
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static ActivityPlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityPlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return ((ActivityPlayerBinding) DataBindingUtil.inflate(inflater, R.layout.activity_player, root, attachToRoot, bindingComponent));
    }

    @NonNull
    public static ActivityPlayerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityPlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then binds the detached root; the caller
        // must add the root to a parent.
        return bind(inflater.inflate(R.layout.activity_player, null, false), bindingComponent);
    }

    @NonNull
    public static ActivityPlayerBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityPlayerBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A missing tag fails this check too, since equals on null is false; the message shows the
        // tag that was found.
        if (!"layout/activity_player_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityPlayerBinding(bindingComponent, view);
    }
}
