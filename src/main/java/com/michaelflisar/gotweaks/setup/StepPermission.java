/*
 * Wizard step for one permission (accessibility, usage access or draw-overlay), chosen by the
 * SetupStep id in its arguments. The view is filled from the step's texts, and its button opens
 * the matching PermissionUtil request. updateStatus re-checks the grant when the view is created
 * and on every onResume, so the status shows the result after the user returns from the system
 * screen. setStatus sets the text, color, icon and button state, and posts a SetupStepperEvent on
 * the bus.
 */
package com.michaelflisar.gotweaks.setup;

import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.fcannizzaro.materialstepper.AbstractStep;
import com.michaelflisar.androknife2.bus.BusProvider;
import com.michaelflisar.gotweaks.R;
import com.michaelflisar.gotweaks.classes.SetupStepperEvent;
import com.michaelflisar.gotweaks.databinding.ViewStepPermissionBinding;
import com.michaelflisar.gotweaks.enums.SetupStep;
import com.michaelflisar.gotweaks.managers.IconicsManager;
import com.michaelflisar.gotweaks.utils.PermissionUtil;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;

public class StepPermission extends AbstractStep {

    private ViewStepPermissionBinding mBinding = null;
    private int mPos = -1;
    private SetupStep mSetupStep = null;

    public StepPermission() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Position and step come from createFragment's arguments; the step must be known before
        // onCreateView, which reads its texts.
        mPos = getArguments().getInt("pos", 0);
        mSetupStep = SetupStep.getById(getArguments().getInt("setupStep", 0));
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checks after the user returns from the settings screen that the button opened. On
        // first display the status is set in onCreateView and again here, because onResume follows
        // onCreateView.
        updateStatus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mBinding = DataBindingUtil.inflate(inflater,R.layout.view_step_permission,container,false);
        mBinding.tvTitle.setText(mSetupStep.getTitle());
        mBinding.tvInfo1.setText(mSetupStep.getInfo1());
        mBinding.tvInfo2.setText(mSetupStep.getInfo2());
        mBinding.btButton.setText(mSetupStep.getButton());

        // A null attention text hides both the attention text and its title; otherwise both are
        // shown.
        String attention = mSetupStep.getAttention();
        mBinding.tvAttention.setVisibility(attention != null ? View.VISIBLE : View.GONE);
        mBinding.tvTitleAttention.setVisibility(attention != null ? View.VISIBLE : View.GONE);
        mBinding.tvAttention.setText(attention);
        mBinding.btButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the permission steps are handled. Any other step throws
                // when the button is clicked.
                switch (mSetupStep) {
                    case AccessibilityService:
                        PermissionUtil.askForAccessibilityPermissions2(getActivity());
                        break;
                    case UsageService:
                        PermissionUtil.askForUsageStatistics2(getActivity());
                        break;
                    case DrawOverlay:
                        PermissionUtil.askForOverlayPermission2(getActivity());
                        break;
                    default:
                        throw new RuntimeException("Type not handled!");
                }
            }
        });
        // Must run after mBinding is assigned above, because setStatus writes into the binding's
        // views.
        updateStatus();

        return mBinding.getRoot();
    }

    /**
     * Reads the live grant for this step's permission each time it is called, so its result can
     * change between calls.
     */
    private void updateStatus() {
        // Steps other than the permission steps leave the status views unchanged
        // and post no event.
        switch (mSetupStep) {
            case AccessibilityService:
                setStatus(PermissionUtil.hasAccessibilityPermission());
                break;
            case UsageService:
                setStatus(PermissionUtil.hasUsageAccess());
                break;
            case DrawOverlay:
                setStatus(PermissionUtil.canDrawOverlay(getActivity()));
                break;
        }
    }

    /**
     * Granted shows black text with a check icon and disables the button, since nothing is left to
     * request; not granted shows red text with a cancel icon and keeps the button enabled.
     */
    private void setStatus(boolean granted) {
        mBinding.tvStatus.setText(granted ? R.string.setup_status_granted : R.string.setup_status_not_granted);
        mBinding.tvStatus.setTextColor(granted ? Color.BLACK : Color.RED);
        mBinding.ivStatus.setImageDrawable(granted ?
                IconicsManager.initDrawable(GoogleMaterial.Icon.gmd_check, IconicsManager.IconicsSize.Preference).color(Color.BLACK) :
                IconicsManager.initDrawable(GoogleMaterial.Icon.gmd_cancel, IconicsManager.IconicsSize.Preference).color(Color.RED)
         );
        mBinding.btButton.setEnabled(!granted);
        // Posted on every status check, even when the state is unchanged, so listeners get one
        // event per view creation and per resume.
        BusProvider.getInstance().post(new SetupStepperEvent(mSetupStep));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public String name() {
        // Needs mSetupStep from onCreate; the title resource comes from the SetupStep entry.
        return getString(mSetupStep.getTitle());
    }

    @Override
    public boolean isOptional() {
        return true;
    }

    @Override
    public void onStepVisible() {

    }

    @Override
    public void onNext() {

    }

    @Override
    public void onPrevious() {

    }

    @Override
    public String optional() {
        return "You can skip";
    }

    @Override
    public boolean nextIf() {
        // Positions 0 and 1 report false and later positions report true, as in the other step
        // classes.
        return mPos > 1;
    }

    @Override
    public String error() {
        return "<b>You must click!</b> <small>this is the condition!</small>";
    }

}
