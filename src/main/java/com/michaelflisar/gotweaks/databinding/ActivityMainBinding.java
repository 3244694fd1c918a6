/*
 * Holds the views of the activity_main layout: the root LinearLayout and the toolbar. The static
 * inflate and bind methods all end in the constructor. The constructor maps the views out of the
 * inflated tree, attaches the binding to the root and marks it dirty. There are no variables, so
 * the dirty flag only tracks whether the one requested rebind has run; executeBindings just clears
 * it.
 */
package com.michaelflisar.gotweaks.databinding;

import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.michaelflisar.gotweaks.R;

/**
 * Binds activity_main: the root LinearLayout and the toolbar. It has no data variables.
 */
public class ActivityMainBinding extends android.databinding.ViewDataBinding {

    /**
     * Null because no included layouts are bound into this one.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Values are bindings-array slots for each view id. Slot 0 is the root, and 1..1 must
        // match the constructor's casts.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
    }

    /**
     * Starts with every bit set; the constructor's invalidateAll narrows it to the single flag
     * 0x1, and executeBindings then sets it to 0.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    // views
    private final android.widget.LinearLayout mboundView0;
    public final com.michaelflisar.gotweaks.views.FixedToolbar toolbar;

    public ActivityMainBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 0 is the count of observed local fields; nothing is observed, so onFieldChange has
        // no cases.
        super(bindingComponent, root, 0);
        // 2 = the root slot plus the 1 ids above. Keep it in step with sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Removes the layout tag that bind checked, once the views have been mapped.
        this.mboundView0.setTag(null);
        // Throws ClassCastException if the view with id toolbar is not a FixedToolbar.
        this.toolbar = (com.michaelflisar.gotweaks.views.FixedToolbar) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets bit 0, the only flag, so hasPendingBindings reports true until the
                // requested rebind runs executeBindings. For example, -1 becomes 0x1 here, and 0
                // after the rebind.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = false;
        // No variables exist, so any id is reported as not set.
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
            dirtyFlags = mDirtyFlags;
            // Takes and zeroes the flags under the same lock as invalidateAll, so an invalidate
            // that races with it is not lost; the copy drives no view updates.
            mDirtyFlags = 0;
        }
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
    public static ActivityMainBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityMainBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates into the given parent; DataBindingUtil creates the binding for the layout's
        // root.
        return android.databinding.DataBindingUtil.<ActivityMainBinding>inflate(inflater, R.layout.activity_main, root, attachToRoot, bindingComponent);
    }
    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityMainBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent, so the new root goes through bind's tag check.
        return bind(inflater.inflate(R.layout.activity_main, null, false), bindingComponent);
    }
    public static ActivityMainBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityMainBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only a freshly inflated activity_main root carries this tag. Any other view fails here,
        // and so does a root already bound once, because the constructor cleared the tag.
        if (!"layout/activity_main_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityMainBinding(bindingComponent, view);
    }
}
