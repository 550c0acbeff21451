/*
 * Binding for the home fragment layout. Its root is a SwipeRefreshLayout that holds a banner frame
 * with a ViewPager and a BannerIndicator, a ViewStub and a RecyclerView. The root is exposed as
 * refresh rather than kept private. The constructor reads six mapped slots, wraps the stub in a
 * ViewStubProxy tied to this binding and marks the binding dirty. Static inflate and bind create
 * it, and bind requires the "layout/fragment_home_0" tag. No binding variables exist, so a rebind
 * only clears the flag.
 */
package com.zenterix.kidsmusic.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.ViewStubProxy;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.zenterix.kidsmusic.R;
import com.zenterix.kidsmusic.widget.BannerIndicator;

public class FragmentHomeBinding extends ViewDataBinding {


    private static final ViewDataBinding.IncludedLayouts sIncludes =
            null;
    /**
     * Slots 1 to 5 follow the listed order: layout_banner 1, view_pager 2, indicator 3, stub 4,
     * recycler 5. Slot 0 is the root, which has no entry here.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layout_banner, 1);
        sViewsWithIds.put(R.id.view_pager, 2);
        sViewsWithIds.put(R.id.indicator, 3);
        sViewsWithIds.put(R.id.stub, 4);
        sViewsWithIds.put(R.id.recycler, 5);
    }

    @NonNull
    public final BannerIndicator indicator;
    @NonNull
    public final FrameLayout layoutBanner;
    @NonNull
    public final RecyclerView recycler;
    @NonNull
    public final SwipeRefreshLayout refresh;
    @NonNull
    public final ViewStubProxy stub;
    @NonNull
    public final ViewPager viewPager;
    /**
     * Any nonzero value means bindings are pending; the constructor replaces -1 with 1.
     */
    private long mDirtyFlags = -1L;

    public FragmentHomeBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Six slots: the root plus five ids, with 5 as the highest index.
        Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.indicator = (BannerIndicator) bindings[3];
        this.layoutBanner = (FrameLayout) bindings[1];
        this.recycler = (RecyclerView) bindings[5];
        // The root comes from slot 0 and is kept as a public field; its layout tag is cleared
        // next.
        this.refresh = (SwipeRefreshLayout) bindings[0];
        this.refresh.setTag(null);
        // Wrapping the stub lets it be inflated later while the proxy stays tied to this binding.
        this.stub = new ViewStubProxy((ViewStub) bindings[4]);
        this.stub.setContainingBinding(this);
        this.viewPager = (ViewPager) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Takes the lock, sets the dirty bit, then requests a rebind that runs executeBindings.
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
     * Ignores the variable and reports success for every id, because no variables are declared.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Clears the flags under the lock; there are no bound values to refresh.
     */
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The cast holds because this layout id resolves to this binding type.
        return ((FragmentHomeBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_home, root, attachToRoot, bindingComponent));
    }

    @NonNull
    public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // No parent is given, so the inflated root is unattached and goes directly to bind.
        return bind(inflater.inflate(R.layout.fragment_home, null, false), bindingComponent);
    }

    @NonNull
    public static FragmentHomeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentHomeBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A null tag fails the equals test too, so an untagged view throws instead of being bound.
        if (!"layout/fragment_home_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentHomeBinding(bindingComponent, view);
    }
}
