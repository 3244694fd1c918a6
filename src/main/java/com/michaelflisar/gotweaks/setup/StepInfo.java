/*
 * Informational wizard step that inflates view_step_info and takes no input. It reads its position
 * and SetupStep from the arguments set by SetupStepperActivity.createFragment and uses that step's
 * title as its name. Its navigation callbacks do nothing.
 */
package com.michaelflisar.gotweaks.setup;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.fcannizzaro.materialstepper.AbstractStep;
import com.michaelflisar.gotweaks.R;
import com.michaelflisar.gotweaks.databinding.ViewStepInfoBinding;
import com.michaelflisar.gotweaks.enums.SetupStep;

public class StepInfo extends AbstractStep {

    private ViewStepInfoBinding mBinding = null;
    private int mPos = -1;
    private SetupStep mSetupStep = null;

    public StepInfo() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Relies on the arguments bundle set by createFragment; each missing key falls back to 0.
        mPos = getArguments().getInt("pos", 0);
        mSetupStep = SetupStep.getById(getArguments().getInt("setupStep", 0));
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mBinding = DataBindingUtil.inflate(inflater,R.layout.view_step_info,container,false);
        return mBinding.getRoot();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public String name() {
        // Needs mSetupStep, which onCreate sets from the arguments before any view exists.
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
        // Positions 0 and 1 report false and later positions report true; the base stepper weighs
        // this together with isOptional returning true.
        return mPos > 1;
    }

    @Override
    public String error() {
        return "<b>You must click!</b> <small>this is the condition!</small>";
    }

}
