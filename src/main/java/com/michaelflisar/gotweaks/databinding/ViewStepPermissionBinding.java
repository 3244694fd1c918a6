/*
 * Wraps the view_step_permission layout in typed fields. The static table gives eight child view
 * ids slots 1 to 8. The constructor has mapBindings walk the tree into a nine-slot array, with
 * slot 0 as the root ScrollView, and casts each slot into a field. Callers enter through the
 * static inflate and bind overloads: the four-argument inflate delegates to DataBindingUtil, and
 * the others reach the constructor through bind's tag check. There are no layout variables, so
 * setVariable accepts none and executeBindings only clears the dirty flags that invalidateAll
 * sets.
 */
package com.michaelflisar.gotweaks.databinding;

import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.michaelflisar.gotweaks.R;

public class ViewStepPermissionBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each child view id to its index in the bindings array; index 0 stays free for the root,
     * so the size passed to mapBindings (9) must exceed the largest index here (8).
     */
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tvTitle, 1);
        sViewsWithIds.put(R.id.tvInfo1, 2);
        sViewsWithIds.put(R.id.tvInfo2, 3);
        sViewsWithIds.put(R.id.btButton, 4);
        sViewsWithIds.put(R.id.ivStatus, 5);
        sViewsWithIds.put(R.id.tvStatus, 6);
        sViewsWithIds.put(R.id.tvTitleAttention, 7);
        sViewsWithIds.put(R.id.tvAttention, 8);
    }

    /**
     * Starts with every bit set so the binding counts as pending from the start; the constructor's
     * invalidateAll then narrows it to the single flag 0x1.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    // views
    public final android.widget.Button btButton;
    public final android.widget.ImageView ivStatus;
    private final android.widget.ScrollView mboundView0;
    public final android.widget.TextView tvAttention;
    public final android.widget.TextView tvInfo1;
    public final android.widget.TextView tvInfo2;
    public final android.widget.TextView tvStatus;
    public final android.widget.TextView tvTitle;
    public final android.widget.TextView tvTitleAttention;

    public ViewStepPermissionBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Slot 0 is the root and slots 1 to 8 follow sViewsWithIds; a cast below throws
        // ClassCastException if a view in the layout has another type.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.btButton = (android.widget.Button) bindings[4];
        this.ivStatus = (android.widget.ImageView) bindings[5];
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        // Clears the layout marker tag that bind checked on this same root view, before setRootTag
        // associates the binding with it.
        this.mboundView0.setTag(null);
        this.tvAttention = (android.widget.TextView) bindings[8];
        this.tvInfo1 = (android.widget.TextView) bindings[2];
        this.tvInfo2 = (android.widget.TextView) bindings[3];
        this.tvStatus = (android.widget.TextView) bindings[6];
        this.tvTitle = (android.widget.TextView) bindings[1];
        this.tvTitleAttention = (android.widget.TextView) bindings[7];
        setRootTag(root);
        // Marks flag 0 dirty and requests a rebind, so hasPendingBindings reports true until
        // executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The monitor guards mDirtyFlags, which hasPendingBindings and executeBindings also access
        // under the same lock; requestRebind is called outside it.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts as pending, including the initial all-ones value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable id is recognised: the result is always false and nothing is stored.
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
            // Reads and clears the flags under the lock; afterwards hasPendingBindings returns
            // false until the next invalidateAll.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
    public static ViewStepPermissionBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ViewStepPermissionBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates R.layout.view_step_permission into root, attaching it only when attachToRoot is
        // true.
        return android.databinding.DataBindingUtil.<ViewStepPermissionBinding>inflate(inflater, R.layout.view_step_permission, root, attachToRoot, bindingComponent);
    }
    public static ViewStepPermissionBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ViewStepPermissionBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent, then routes through bind so the root tag is checked.
        return bind(inflater.inflate(R.layout.view_step_permission, null, false), bindingComponent);
    }
    public static ViewStepPermissionBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ViewStepPermissionBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Throws RuntimeException for any view without the layout marker tag, for example a view
        // from another layout or one already bound, since binding clears the tag.
        if (!"layout/view_step_permission_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewStepPermissionBinding(bindingComponent, view);
    }
}
