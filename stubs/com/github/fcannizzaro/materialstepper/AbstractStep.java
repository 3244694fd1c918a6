package com.github.fcannizzaro.materialstepper;

// Stand-in for material-stepper's step: a support Fragment that a stepper shows as one page and
// asks before it moves on.

import android.support.v4.app.Fragment;

public abstract class AbstractStep extends Fragment {

    public abstract String name();

    /**
     * An optional step may be left by Next whatever nextIf() answers.
     */
    public abstract boolean isOptional();

    public abstract void onStepVisible();

    public abstract void onNext();

    public abstract void onPrevious();

    public abstract String optional();

    public abstract boolean nextIf();

    /**
     * HTML shown while Next is refused.
     */
    public abstract String error();
}
