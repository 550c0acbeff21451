/*
 * Wraps the item_song layout and exposes its single TextView as tvTitle. Every static inflate or
 * bind overload ends in the constructor, either through DataBindingUtil.inflate or through bind,
 * which first checks the view's layout tag. The constructor maps the view, marks the binding dirty
 * and requests a rebind. executeBindings later only clears that dirty state, so the text comes
 * from whatever code holds tvTitle.
 */
package com.zenterix.kidsmusic.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenterix.kidsmusic.R;

public class ItemSongBinding extends ViewDataBinding {


    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    public final TextView tvTitle;
    /**
     * Starts with all bits set, so hasPendingBindings reports true before anything runs.
     * invalidateAll narrows it to 0x1 and executeBindings resets it to zero, each under the lock
     * on this.
     */
    private long mDirtyFlags = -1L;

    public ItemSongBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Asks for a one-slot array. Slot 0 is the tagged TextView, which is read back as tvTitle.
        Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.tvTitle = (TextView) bindings[0];
        // Clears the layout tag that mapBindings read, so it does not stay on the view.
        this.tvTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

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

    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Swaps the flags out under the lock, so hasPendingBindings returns false until the next
     * invalidateAll.
     */
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static ItemSongBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemSongBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return ((ItemSongBinding) DataBindingUtil.inflate(inflater, R.layout.item_song, root, attachToRoot, bindingComponent));
    }

    @NonNull
    public static ItemSongBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemSongBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then goes through bind so the tag check
        // still applies. inflate(inflater) reaches here with the default component.
        return bind(inflater.inflate(R.layout.item_song, null, false), bindingComponent);
    }

    @NonNull
    public static ItemSongBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemSongBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A view with any other tag, or with none, fails here with a RuntimeException that shows
        // the tag it found.
        if (!"layout/item_song_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemSongBinding(bindingComponent, view);
    }
}
