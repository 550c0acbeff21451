/*
 * Holds direct references to the views of the "more" fragment layout: a LinearLayout root and
 * seven TextViews, one per entry from works through version. Callers get an instance from the
 * inflate overloads or from bind, which checks the root's layout tag first. The constructor then
 * resolves each view by id and schedules a rebind. The layout declares no variables, so the rebind
 * cycle only sets and clears a single dirty flag and changes no text or visibility.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenterix.kidsmusic.R;

public class FragmentMoreBinding extends ViewDataBinding {


    private static final ViewDataBinding.IncludedLayouts sIncludes =
            null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Each id maps to its slot in the mapBindings array, from tvWorks at 1 through tvVersion
        // at 7. Slot 0 is reserved for the root, so the constructor's casts must use the same
        // indices.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_works, 1);
        sViewsWithIds.put(R.id.tv_collections, 2);
        sViewsWithIds.put(R.id.tv_downloads, 3);
        sViewsWithIds.put(R.id.tv_upgrade, 4);
        sViewsWithIds.put(R.id.tv_license, 5);
        sViewsWithIds.put(R.id.tv_open_website, 6);
        sViewsWithIds.put(R.id.tv_version, 7);
    }

    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final TextView tvCollections;
    @NonNull
    public final TextView tvDownloads;
    @NonNull
    public final TextView tvLicense;
    @NonNull
    public final TextView tvOpenWebsite;
    @NonNull
    public final TextView tvUpgrade;
    @NonNull
    public final TextView tvVersion;
    @NonNull
    public final TextView tvWorks;
    /**
     * Starts nonzero, so the binding counts as pending from construction until executeBindings
     * runs.
     */
    private long mDirtyFlags = -1L;

    public FragmentMoreBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The count of 8 is the seven id-mapped text views plus the root in slot 0.
        Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the root's tag, so a second bind on the same view fails the tag check.
        this.mboundView0.setTag(null);
        this.tvCollections = (TextView) bindings[2];
        this.tvDownloads = (TextView) bindings[3];
        this.tvLicense = (TextView) bindings[5];
        this.tvOpenWebsite = (TextView) bindings[6];
        // tvUpgrade comes from slot 4 and not in field order; each cast index must follow
        // sViewsWithIds, not the order the fields are declared in.
        this.tvUpgrade = (TextView) bindings[4];
        this.tvVersion = (TextView) bindings[7];
        this.tvWorks = (TextView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        // Asks the base class to run executeBindings later; the flag set just above is what makes
        // hasPendingBindings report true in the meantime.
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
     * Takes any variable id and ignores the value, since this layout has nothing to bind.
     */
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
            // Resets the flag to zero. There is no view to update, so the copied value is not
            // used.
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static FragmentMoreBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentMoreBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return ((FragmentMoreBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_more, root, attachToRoot, bindingComponent));
    }

    @NonNull
    public static FragmentMoreBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentMoreBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and then goes through bind, so the tag check also covers this
        // path.
        return bind(inflater.inflate(R.layout.fragment_more, null, false), bindingComponent);
    }

    @NonNull
    public static FragmentMoreBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentMoreBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag. Any other view throws a RuntimeException that
        // includes the tag that was found.
        if (!"layout/fragment_more_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentMoreBinding(bindingComponent, view);
    }
}
