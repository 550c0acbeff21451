/*
 * Connects the karaoke screen layout to typed view fields. The constructor walks the inflated tree
 * once, uses a table from view ids to array slots, and casts each slot into a final field. The
 * layout declares no binding variables, so the dirty flag only records that a rebind was
 * requested, and executeBindings has nothing to apply. Every static inflate and bind entry point
 * ends in the constructor, either through DataBindingUtil or directly after bind checks the root's
 * layout tag.
 */
package com.zenterix.kidsmusic.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenterix.kidsmusic.R;
import com.zenterix.kidsmusic.widget.AlbumImageView;
import com.zenterix.kidsmusic.widget.LyricView;

public class ActivityKaraokeBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Each view id maps to its slot in the array that mapBindings returns. Slot 0 is the root
        // CoordinatorLayout, so the ids fill slots 1 to 18 and the array size passed below is 19.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.layout_sub_controls, 2);
        sViewsWithIds.put(R.id.tv_title, 3);
        sViewsWithIds.put(R.id.root_player, 4);
        sViewsWithIds.put(R.id.layout_progress, 5);
        sViewsWithIds.put(R.id.timeConsumed, 6);
        sViewsWithIds.put(R.id.player_seek, 7);
        sViewsWithIds.put(R.id.timeRemaining, 8);
        sViewsWithIds.put(R.id.layout_record_controls, 9);
        sViewsWithIds.put(R.id.btn_record_delete, 10);
        sViewsWithIds.put(R.id.tv_record_time, 11);
        sViewsWithIds.put(R.id.btn_record_toggle, 12);
        sViewsWithIds.put(R.id.btn_record_player_toggle, 13);
        sViewsWithIds.put(R.id.btn_record_original_toggle, 14);
        sViewsWithIds.put(R.id.btn_record_save, 15);
        sViewsWithIds.put(R.id.player_cover, 16);
        sViewsWithIds.put(R.id.tv_lyric, 17);
        sViewsWithIds.put(R.id.tv_loading_lyric, 18);
    }
    
    @NonNull
    public final CheckedTextView btnRecordDelete;
    @NonNull
    public final CheckedTextView btnRecordOriginalToggle;
    @NonNull
    public final AppCompatImageView btnRecordPlayerToggle;
    @NonNull
    public final CheckedTextView btnRecordSave;
    @NonNull
    public final AppCompatImageView btnRecordToggle;
    @NonNull
    public final LinearLayout layoutProgress;
    @NonNull
    public final RelativeLayout layoutRecordControls;
    @NonNull
    public final RelativeLayout layoutSubControls;
    @NonNull
    public final AlbumImageView playerCover;
    @NonNull
    public final AppCompatSeekBar playerSeek;
    @NonNull
    public final RelativeLayout rootPlayer;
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
    public final TextView tvRecordTime;
    @NonNull
    public final TextView tvTitle;

    @NonNull
    private final CoordinatorLayout mboundView0;
    /**
     * Starts with every bit set, so hasPendingBindings reports true even before the constructor's
     * invalidateAll narrows the value to 0x1.
     */
    private long mDirtyFlags = -1L;
    
    public ActivityKaraokeBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Walks the view tree once and fills 19 entries by id lookup; for example,
        // R.id.player_seek sits in slot 7 and becomes playerSeek below. The table and these casts
        // must change together, because a view of the wrong type in a slot throws
        // ClassCastException.
        final Object[] bindings = mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds);
        this.btnRecordDelete = (CheckedTextView) bindings[10];
        this.btnRecordOriginalToggle = (CheckedTextView) bindings[14];
        this.btnRecordPlayerToggle = (AppCompatImageView) bindings[13];
        this.btnRecordSave = (CheckedTextView) bindings[15];
        this.btnRecordToggle = (AppCompatImageView) bindings[12];
        this.layoutProgress = (LinearLayout) bindings[5];
        this.layoutRecordControls = (RelativeLayout) bindings[9];
        this.layoutSubControls = (RelativeLayout) bindings[2];
        this.mboundView0 = (CoordinatorLayout) bindings[0];
        // Clears the layout tag that bind() checked, before setRootTag below ties the root view to
        // this binding.
        this.mboundView0.setTag(null);
        this.playerCover = (AlbumImageView) bindings[16];
        this.playerSeek = (AppCompatSeekBar) bindings[7];
        this.rootPlayer = (RelativeLayout) bindings[4];
        this.timeConsumed = (TextView) bindings[6];
        this.timeRemaining = (TextView) bindings[8];
        this.toolbar = (Toolbar) bindings[1];
        this.tvLoadingLyric = (TextView) bindings[18];
        this.tvLyric = (LyricView) bindings[17];
        this.tvRecordTime = (TextView) bindings[11];
        this.tvTitle = (TextView) bindings[3];
        setRootTag(root);
        // Marks the binding dirty and schedules a pass of executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock guards mDirtyFlags, so a flag set here is not lost against the read-and-clear
        // in executeBindings.
        synchronized (this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout has no variables, so any id is reported as set and the value is discarded.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and resets the flags under the lock. With no variables or expressions, there are
        // no view updates to make afterwards.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static ActivityKaraokeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Falls back to the default DataBindingComponent from DataBindingUtil.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityKaraokeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates R.layout.activity_karaoke into the optional parent and returns
        // its binding, which is cast back to this class.
        return (ActivityKaraokeBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.activity_karaoke, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityKaraokeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityKaraokeBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent and never attaches the view, then runs the tag check in bind.
        return bind(inflater.inflate(R.layout.activity_karaoke, null, false), bindingComponent);
    }
    @NonNull
    public static ActivityKaraokeBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityKaraokeBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root inflated from activity_karaoke carries this tag. Any other view, or one with
        // a null tag, throws a RuntimeException naming the tag found, e.g. "view tag isn't correct
        // on view:null".
        if (!"layout/activity_karaoke_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityKaraokeBinding(bindingComponent, view);
    }
}
