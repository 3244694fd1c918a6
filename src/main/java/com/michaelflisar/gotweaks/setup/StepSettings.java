/*
 * Wizard step that offers the recommended settings through one switch, which is checked when the
 * view is created. When the user moves on with the switch on, onNext turns on only the preference
 * groups whose permission is granted at that moment, then posts a SetupStepperEvent on the bus.
 * SetupStepperActivity adds this step after the permission steps, so grants made earlier in the
 * wizard count here.
 */
package com.michaelflisar.gotweaks.setup;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.fcannizzaro.materialstepper.AbstractStep;
import com.michaelflisar.androknife2.bus.BusProvider;
import com.michaelflisar.gotweaks.R;
import com.michaelflisar.gotweaks.app.MainApp;
import com.michaelflisar.gotweaks.classes.SetupStepperEvent;
import com.michaelflisar.gotweaks.databinding.ViewStepSettingsBinding;
import com.michaelflisar.gotweaks.enums.SetupStep;
import com.michaelflisar.gotweaks.utils.PermissionUtil;

public class StepSettings extends AbstractStep {

    private ViewStepSettingsBinding mBinding = null;
    private int mPos = -1;
    private SetupStep mSetupStep = null;

    public StepSettings() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mPos = getArguments().getInt("pos", 0);
        mSetupStep = SetupStep.getById(getArguments().getInt("setupStep", 0));
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mBinding = DataBindingUtil.inflate(inflater,R.layout.view_step_settings,container,false);
        // Defaults to applying the recommended settings each time the view is inflated.
        mBinding.swSwitch.setChecked(true);
        return mBinding.getRoot();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public String name() {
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
        // Nothing changes if the view was never created or the switch is off.
        if (mBinding != null && mBinding.swSwitch.isChecked())
        {
            // Accessibility enables the service and keep-screen-on, and overlay enables the fab
            // and black options. Each pair is checked on its own, so with only overlay granted
            // just the second pair is set.
            if (PermissionUtil.hasAccessibilityPermission())
            {
                MainApp.getPrefs().enableService(true);
                MainApp.getPrefs().keepScreenOn(true);
            }
            if (PermissionUtil.canDrawOverlay(getActivity()))
            {
                MainApp.getPrefs().enableFab(true);
                MainApp.getPrefs().enableBlack(true);
            }
            // Posted whenever the switch is on, even if neither permission was granted and no
            // preference changed.
            BusProvider.getInstance().post(new SetupStepperEvent(mSetupStep));
        }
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
        // Positions 0 and 1 report false and later positions report true.
        return mPos > 1;
    }

    @Override
    public String error() {
        return "<b>You must click!</b> <small>this is the condition!</small>";
    }

}
