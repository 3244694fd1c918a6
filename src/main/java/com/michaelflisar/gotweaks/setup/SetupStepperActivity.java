/*
 * Builds a setup wizard whose steps depend on the stored foreground-detection method and the SDK
 * level, then lets the DotStepper base class run it. Each step fragment gets its position and step
 * id in its arguments through createFragment, whose counter mPos advances once per added step. All
 * steps are added before super.onCreate runs. Back presses do nothing unless the launching intent
 * allowed cancelling. Completing the wizard returns RESULT_OK, and each update writes a "step x of
 * y" subtitle.
 */
package com.michaelflisar.gotweaks.setup;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.github.fcannizzaro.materialstepper.AbstractStep;
import com.github.fcannizzaro.materialstepper.style.DotStepper;
import com.michaelflisar.gotweaks.R;
import com.michaelflisar.gotweaks.app.MainApp;
import com.michaelflisar.gotweaks.enums.ForegroundDetectorMethod;
import com.michaelflisar.gotweaks.enums.SetupStep;

public class SetupStepperActivity extends DotStepper {

    /**
     * Launches the wizard and passes allowCancel as the "allowCancel" extra, which onCreate reads
     * into mAllowCancel.
     */
    public static void start(Activity activity, boolean allowCancel)
    {
        Intent i = new Intent(activity, SetupStepperActivity.class);
        i.putExtra("allowCancel", allowCancel);
        activity.startActivity(i);
    }

    /**
     * Next position handed out by createFragment; after onCreate it equals the number of steps
     * added. For example, the UsageStatistics method on API 23+ gives 0 usage, 1 overlay, 2
     * settings and 3 info.
     */
    private int mPos = 0;
    private boolean mAllowCancel = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setErrorTimeout(1000);

        setTitle(MainApp.get().getString(R.string.setup_title));

        // Only UsageStatistics and AccessibilityService add a detection step; any other method
        // adds no step here.
        ForegroundDetectorMethod m = ForegroundDetectorMethod.getById(MainApp.getPrefs().foregroundDetectorMethodId());
        switch (m) {
            case UsageStatistics:
                addStep(createFragment(new StepPermission(), SetupStep.UsageService));
                break;
            case AccessibilityService:
                addStep(createFragment(new StepPermission(), SetupStep.AccessibilityService));
                break;
        }
        // The overlay step is added only on Android 6.0 and up, where drawing over other apps is
        // granted at runtime.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            addStep(createFragment(new StepPermission(), SetupStep.DrawOverlay));
        }
        addStep(createFragment(new StepSettings(), SetupStep.RecommendedSettings));
        addStep(createFragment(new StepInfo(), SetupStep.Info));

        super.onCreate(savedInstanceState);

        // Read after super.onCreate and used only by onBackPressed.
        mAllowCancel = getIntent().getBooleanExtra("allowCancel", false);
    }

    /**
     * Stores the step's position (mPos, counted up per step) and the step id in the fragment's
     * arguments, which survive fragment recreation.
     */
    private AbstractStep createFragment(AbstractStep fragment, SetupStep setupStep) {
        Bundle b = new Bundle();
        b.putInt("pos", mPos++);
        b.putInt("setupStep", setupStep.getId());
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onBackPressed() {
        // When cancelling is not allowed, the back press is consumed and the back key cannot leave
        // the wizard.
        if (mAllowCancel)
            super.onBackPressed();
    }

    @Override
    public void onComplete() {
        super.onComplete();
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void onUpdate() {
        super.onUpdate();
        // current() is zero-based, hence the +1; the third of four steps gives pos 3 and total 4,
        // which replace "$current" and "$total" in the ms_text_step text.
        int pos = mSteps.current() + 1;
        int total = mSteps.total();
        String subtitle = getString(R.string.ms_text_step);
        subtitle = subtitle.replace("$current", String.valueOf(pos));
        subtitle = subtitle.replace("$total", String.valueOf(total));
        getSupportActionBar().setSubtitle(subtitle);
    }
}
