package com.michaelflisar.androknife2.baseClasses;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

/**
 * DialogFragment base: the dialog comes from onHandleCreateDialog; show(activity) shows it in the
 * activity's support fragment manager, tagged with the class name.
 */
public abstract class BaseDialogFragment extends DialogFragment
{
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        return onHandleCreateDialog(savedInstanceState);
    }

    public abstract Dialog onHandleCreateDialog(Bundle savedInstanceState);

    public void show(FragmentActivity activity)
    {
        show(activity.getSupportFragmentManager(), getClass().getName());
    }
}
