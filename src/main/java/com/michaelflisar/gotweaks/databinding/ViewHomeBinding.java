/*
 * Holds direct references to the views of the view_home layout, so callers read them as fields
 * instead of looking each one up. bind() checks the root's layout tag and then calls the
 * constructor. The constructor asks mapBindings to walk the view tree once, filling a 23-slot
 * array through the id-to-slot table sViewsWithIds, and casts each slot into its field. It then
 * clears the root tag, attaches this binding to the root and marks everything dirty. mDirtyFlags
 * is the only mutable state: invalidateAll sets it and requests a rebind, executeBindings clears
 * it, both under the instance lock, and hasPendingBindings reads it.
 */
package com.michaelflisar.gotweaks.databinding;

import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.michaelflisar.gotweaks.R;

/**
 * Binds view_home: the root ScrollView plus the views the home page reads. It has no data
 * variables.
 */
public class ViewHomeBinding extends android.databinding.ViewDataBinding {

    /**
     * There are no included layouts, so mapBindings has no include table to resolve.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Values are bindings-array slots for each view id. Slot 0 is the root, and 1..22 must
        // match the constructor's casts.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.cvStatus, 1);
        sViewsWithIds.put(R.id.tvStatus, 2);
        sViewsWithIds.put(R.id.tvInfoUsageTime, 3);
        sViewsWithIds.put(R.id.btGainUsageTime, 4);
        sViewsWithIds.put(R.id.btBuy, 5);
        sViewsWithIds.put(R.id.adView, 6);
        sViewsWithIds.put(R.id.llService, 7);
        sViewsWithIds.put(R.id.ivService, 8);
        sViewsWithIds.put(R.id.tvServiceInfo1, 9);
        sViewsWithIds.put(R.id.tvServiceInfo2, 10);
        sViewsWithIds.put(R.id.swService, 11);
        sViewsWithIds.put(R.id.llHeaderAdvancedSettings, 12);
        sViewsWithIds.put(R.id.tvAdvancedServiceSettings, 13);
        sViewsWithIds.put(R.id.tvAdvancedServiceSettingsTitle, 14);
        sViewsWithIds.put(R.id.llServicePermission, 15);
        sViewsWithIds.put(R.id.ivServicePermissionStatus, 16);
        sViewsWithIds.put(R.id.tvServicePermissionStatus, 17);
        sViewsWithIds.put(R.id.llForegroundDetectorMethod, 18);
        sViewsWithIds.put(R.id.ivForegroundDetectorMethod, 19);
        sViewsWithIds.put(R.id.spForegroundDetectionMethod, 20);
        sViewsWithIds.put(R.id.btSettings, 21);
        sViewsWithIds.put(R.id.btSetup, 22);
    }

    /**
     * All bits start set, so the binding reports pending work from the start.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    // views
    public final com.google.android.gms.ads.AdView adView;
    public final android.widget.Button btBuy;
    public final android.widget.Button btGainUsageTime;
    public final android.widget.Button btSettings;
    public final android.widget.Button btSetup;
    /**
     * This is the support-library CardView, so the card in the layout must be that class for the
     * constructor's cast to succeed.
     */
    public final android.support.v7.widget.CardView cvStatus;
    public final android.widget.ImageView ivForegroundDetectorMethod;
    public final android.widget.ImageView ivService;
    public final android.widget.ImageView ivServicePermissionStatus;
    public final android.widget.LinearLayout llForegroundDetectorMethod;
    public final android.widget.LinearLayout llHeaderAdvancedSettings;
    public final android.widget.LinearLayout llService;
    public final android.widget.LinearLayout llServicePermission;
    /**
     * The root is kept private and only its tag is touched; callers reach it as the binding's root
     * view.
     */
    private final android.widget.ScrollView mboundView0;
    public final android.widget.Spinner spForegroundDetectionMethod;
    public final android.widget.Switch swService;
    public final android.widget.TextView tvAdvancedServiceSettings;
    public final android.widget.TextView tvAdvancedServiceSettingsTitle;
    public final android.widget.TextView tvInfoUsageTime;
    public final android.widget.TextView tvServiceInfo1;
    public final android.widget.TextView tvServiceInfo2;
    public final android.widget.TextView tvServicePermissionStatus;
    public final android.widget.TextView tvStatus;

    /**
     * Expects a view whose tag is already checked: the constructor does not look at the tag, only
     * bind() does.
     */
    public ViewHomeBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 0 is the number of observable fields this binding listens to, which is why
        // onFieldChange has no cases.
        super(bindingComponent, root, 0);
        // 23 = the root slot plus the 22 ids above. Keep it in step with sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds);
        // Each cast must match the view class at that slot in the layout, or it throws
        // ClassCastException here. An id absent from the layout leaves its slot, and so its field,
        // null.
        this.adView = (com.google.android.gms.ads.AdView) bindings[6];
        this.btBuy = (android.widget.Button) bindings[5];
        this.btGainUsageTime = (android.widget.Button) bindings[4];
        this.btSettings = (android.widget.Button) bindings[21];
        this.btSetup = (android.widget.Button) bindings[22];
        this.cvStatus = (android.support.v7.widget.CardView) bindings[1];
        this.ivForegroundDetectorMethod = (android.widget.ImageView) bindings[19];
        this.ivService = (android.widget.ImageView) bindings[8];
        this.ivServicePermissionStatus = (android.widget.ImageView) bindings[16];
        this.llForegroundDetectorMethod = (android.widget.LinearLayout) bindings[18];
        this.llHeaderAdvancedSettings = (android.widget.LinearLayout) bindings[12];
        this.llService = (android.widget.LinearLayout) bindings[7];
        this.llServicePermission = (android.widget.LinearLayout) bindings[15];
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        // Removing the root's layout tag means bind() on this view a second time throws.
        this.mboundView0.setTag(null);
        this.spForegroundDetectionMethod = (android.widget.Spinner) bindings[20];
        this.swService = (android.widget.Switch) bindings[11];
        this.tvAdvancedServiceSettings = (android.widget.TextView) bindings[13];
        this.tvAdvancedServiceSettingsTitle = (android.widget.TextView) bindings[14];
        this.tvInfoUsageTime = (android.widget.TextView) bindings[3];
        this.tvServiceInfo1 = (android.widget.TextView) bindings[9];
        this.tvServiceInfo2 = (android.widget.TextView) bindings[10];
        this.tvServicePermissionStatus = (android.widget.TextView) bindings[17];
        this.tvStatus = (android.widget.TextView) bindings[2];
        // Stores this binding on the root view so DataBindingUtil.getBinding can find it later.
        setRootTag(root);
        // Runs last, after every field is set, since it schedules a rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The flag mapping below has only bit 0, so this one bit marks everything dirty.
                mDirtyFlags = 0x1L;
        }
        // Called outside the lock: it only schedules the rebind, and executeBindings takes the
        // lock itself.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from construction or invalidateAll until executeBindings zeroes the
            // flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = false;
        // No variables exist, so every set request returns false.
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no local field id can arrive and every change is
        // reported as not handled.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Dirty flags are cleared under the lock. With no bound expressions, nothing is applied.
        long dirtyFlags = 0;
        // Reading and zeroing happen as one step, so a concurrent invalidateAll is either seen now
        // or left for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
    public static ViewHomeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the app-wide default component set through DataBindingUtil, which may be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ViewHomeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // Lets DataBindingUtil inflate against the parent, so the root's layout params come from
        // it; attachToRoot decides whether the root is added.
        return android.databinding.DataBindingUtil.<ViewHomeBinding>inflate(inflater, R.layout.view_home, root, attachToRoot, bindingComponent);
    }
    public static ViewHomeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ViewHomeBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the root's layout params from the XML are dropped, then goes
        // through the tag check in bind.
        return bind(inflater.inflate(R.layout.view_home, null, false), bindingComponent);
    }
    public static ViewHomeBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ViewHomeBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // A null tag, a tag from another layout, or a root already bound once all fail the equals
        // and throw.
        if (!"layout/view_home_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewHomeBinding(bindingComponent, view);
    }
}
