/*
 * Wraps an inflated pref_sub_header layout that consists of one root TextView. No other views are
 * looked up. The inflate and bind methods all end in the constructor. The constructor maps the
 * root, attaches the binding to it and requests a rebind. That rebind only clears the dirty flag,
 * since nothing is bound or observed.
 */
package com.michaelflisar.gotweaks.databinding;

import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.michaelflisar.gotweaks.R;

/**
 * Binds pref_sub_header: only the root TextView. It has no data variables.
 */
public class PrefSubHeaderBinding extends android.databinding.ViewDataBinding {

    /**
     * Null: there are no included layouts to bind.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null: only the root is mapped, so the bindings array the constructor asks for has one slot.
     */
    private static final android.util.SparseIntArray sViewsWithIds = null;

    /**
     * Every bit is set at first; the constructor's invalidateAll replaces it with 0x1 right away.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    // views
    private final android.widget.TextView mboundView0;

    public PrefSubHeaderBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Zero local fields are observed, which is why onFieldChange has no cases.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        // The layout root sits in slot 0; a root that is not a TextView throws ClassCastException
        // here.
        this.mboundView0 = (android.widget.TextView) bindings[0];
        // Drops the layout tag checked in bind, after the mapping step.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag. Setting it keeps hasPendingBindings true until the
                // scheduled executeBindings resets it.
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
        // No variables are declared, so the call always reports the id as not set.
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
            // Copies and zeroes the flags under the same lock invalidateAll uses. There is no view
            // to update, so the copy is not read.
            mDirtyFlags = 0;
        }
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
    public static PrefSubHeaderBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static PrefSubHeaderBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // Passes the parent and attach flag to DataBindingUtil, which creates the binding for this
        // layout.
        return android.databinding.DataBindingUtil.<PrefSubHeaderBinding>inflate(inflater, R.layout.pref_sub_header, root, attachToRoot, bindingComponent);
    }
    public static PrefSubHeaderBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static PrefSubHeaderBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // The root is inflated detached, so it goes through bind's tag check below.
        return bind(inflater.inflate(R.layout.pref_sub_header, null, false), bindingComponent);
    }
    public static PrefSubHeaderBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static PrefSubHeaderBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Rejects any view that lacks this exact layout tag, including a root bound before, whose
        // tag the constructor cleared.
        if (!"layout/pref_sub_header_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PrefSubHeaderBinding(bindingComponent, view);
    }
}
