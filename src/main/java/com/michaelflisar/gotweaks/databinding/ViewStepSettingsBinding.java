/*
 * Wraps the view_step_settings layout, a LinearLayout root holding a title, an info text and a
 * Switch, in typed fields. The constructor has mapBindings fill a four-slot array (0 for the root,
 * 1 to 3 from sViewsWithIds) and casts each slot. The static inflate and bind overloads lead to
 * the constructor, with bind rejecting views that lack the layout's marker tag. The binding has no
 * variables, so its rebind cycle only sets and clears one dirty flag.
 */
package com.michaelflisar.gotweaks.databinding;

import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.michaelflisar.gotweaks.R;

public class ViewStepSettingsBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Index per child view id; the largest index, 3, must stay below the array size 4 passed to
     * mapBindings.
     */
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tvTitle, 1);
        sViewsWithIds.put(R.id.tvInfo1, 2);
        sViewsWithIds.put(R.id.swSwitch, 3);
    }

    /**
     * All bits set so the binding is pending before the constructor finishes; invalidateAll then
     * narrows it to 0x1.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    // views
    private final android.widget.LinearLayout mboundView0;
    public final android.widget.Switch swSwitch;
    public final android.widget.TextView tvInfo1;
    public final android.widget.TextView tvTitle;

    public ViewStepSettingsBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The root's tag is the marker string that bind checked; clearing it makes a second bind
        // on the same view fail.
        this.mboundView0.setTag(null);
        this.swSwitch = (android.widget.Switch) bindings[3];
        this.tvInfo1 = (android.widget.TextView) bindings[2];
        this.tvTitle = (android.widget.TextView) bindings[1];
        setRootTag(root);
        // Sets flag 0 and requests a rebind, so hasPendingBindings is true until executeBindings
        // clears it.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag, including the initial all-ones value, means a rebind is still
            // pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every variable id is refused; nothing can be set on this binding.
        boolean variableSet = false;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and zeroes the flags in one locked step; afterwards hasPendingBindings is
            // false.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
    public static ViewStepSettingsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ViewStepSettingsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates R.layout.view_step_settings, attaching to root only when attachToRoot is true.
        return android.databinding.DataBindingUtil.<ViewStepSettingsBinding>inflate(inflater, R.layout.view_step_settings, root, attachToRoot, bindingComponent);
    }
    public static ViewStepSettingsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ViewStepSettingsBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and passes the result to bind for the tag check.
        return bind(inflater.inflate(R.layout.view_step_settings, null, false), bindingComponent);
    }
    public static ViewStepSettingsBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ViewStepSettingsBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Throws RuntimeException when the tag differs, for example on a view from another layout
        // or one bound earlier.
        if (!"layout/view_step_settings_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewStepSettingsBinding(bindingComponent, view);
    }
}
