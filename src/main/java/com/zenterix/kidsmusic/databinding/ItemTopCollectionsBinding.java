package com.zenterix.kidsmusic.databinding;

import android.databinding.d_2;
import android.databinding.e;
import android.databinding.m;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenterix.kidsmusic.R;

public class ItemTopCollectionsBinding extends m {


    private static final m.b_2 sIncludes =
            null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.img, 1);
        sViewsWithIds.put(R.id.title, 2);
    }

    @NonNull
    public final ImageView img;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final TextView title;
    private long mDirtyFlags = -1L;

    public ItemTopCollectionsBinding(@NonNull d_2 bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.img = (ImageView) bindings[1];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.title = (TextView) bindings[2];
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

    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static ItemTopCollectionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, e.a());
    }

    @NonNull
    public static ItemTopCollectionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable d_2 bindingComponent) {
        return ((ItemTopCollectionsBinding) e.a(inflater, R.layout.item_top_collections, root, attachToRoot, bindingComponent));
    }

    @NonNull
    public static ItemTopCollectionsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, e.a());
    }

    @NonNull
    public static ItemTopCollectionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable d_2 bindingComponent) {
        return bind(inflater.inflate(R.layout.item_top_collections, null, false), bindingComponent);
    }

    @NonNull
    public static ItemTopCollectionsBinding bind(@NonNull View view) {
        return bind(view, e.a());
    }

    @NonNull
    public static ItemTopCollectionsBinding bind(@NonNull View view, @Nullable d_2 bindingComponent) {
        if (!"layout/item_top_collections_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemTopCollectionsBinding(bindingComponent, view);
    }
}
