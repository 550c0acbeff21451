/*
 * Wraps the item_work layout: a RelativeLayout root holding four TextViews for index, title, date
 * and duration, plus a FrameLayout held as btnMore. Every inflate and bind overload ends in the
 * constructor. The constructor maps the six views into fields, clears the root's tag, marks itself
 * dirty and asks for a rebind. bind refuses a view whose tag is not this layout's marker.
 * executeBindings only clears the dirty state, so the views' content is set by code that uses the
 * public fields.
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
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenterix.kidsmusic.R;

public class ItemWorkBinding extends ViewDataBinding {


    private static final ViewDataBinding.IncludedLayouts sIncludes =
            null;
    /**
     * Gives each child id its slot: tv_index 1, tv_title 2, tv_date 3, tv_duration 4 and btn_more
     * 5. Slot 0 is the root.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_index, 1);
        sViewsWithIds.put(R.id.tv_title, 2);
        sViewsWithIds.put(R.id.tv_date, 3);
        sViewsWithIds.put(R.id.tv_duration, 4);
        sViewsWithIds.put(R.id.btn_more, 5);
    }

    @NonNull
    public final FrameLayout btnMore;
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    public final TextView tvDate;
    @NonNull
    public final TextView tvDuration;
    @NonNull
    public final TextView tvIndex;
    @NonNull
    public final TextView tvTitle;
    /**
     * All bits are set at creation, so the binding counts as pending even before the constructor's
     * invalidateAll narrows it to 0x1.
     */
    private long mDirtyFlags = -1L;

    public ItemWorkBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Six slots hold the root at 0 plus the five ids. The casts below follow that numbering,
        // so moving a slot in the static block means moving the matching cast too, or a
        // ClassCastException follows.
        Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.btnMore = (FrameLayout) bindings[5];
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Only the root's tag is cleared; the children are located by id.
        this.mboundView0.setTag(null);
        this.tvDate = (TextView) bindings[3];
        this.tvDuration = (TextView) bindings[4];
        this.tvIndex = (TextView) bindings[1];
        this.tvTitle = (TextView) bindings[2];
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

    /**
     * Accepts any variable id and value without keeping it, and returns true in every case.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    /**
     * The constructor passes 0 observable fields to the superclass, so there is nothing to react
     * to and false is returned.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static ItemWorkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemWorkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Hands root and attachToRoot to DataBindingUtil, which inflates the layout and returns
        // its binding. With attachToRoot true, the view is added to root.
        return ((ItemWorkBinding) DataBindingUtil.inflate(inflater, R.layout.item_work, root, attachToRoot, bindingComponent));
    }

    @NonNull
    public static ItemWorkBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemWorkBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.item_work, null, false), bindingComponent);
    }

    @NonNull
    public static ItemWorkBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemWorkBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A view with a different layout tag, or a null tag, makes this throw before any cast
        // happens.
        if (!"layout/item_work_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemWorkBinding(bindingComponent, view);
    }
}
