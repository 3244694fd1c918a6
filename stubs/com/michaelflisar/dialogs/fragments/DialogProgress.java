package com.michaelflisar.dialogs.fragments;

// Stand-in for the maker's dialogs library (DialogProgress): an indeterminate progress dialog on
// material-dialogs as a support DialogFragment; it closes when a CloseProgressDialog is posted on
// the app's bus.

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.michaelflisar.androknife2.bus.BusProvider;
import com.squareup.otto.Subscribe;

public class DialogProgress extends DialogFragment {

    private boolean mRegistered = false;

    public static DialogProgress create(int titleRes, int textRes) {
        DialogProgress dlg = new DialogProgress();
        Bundle args = new Bundle();
        args.putInt("titleRes", titleRes);
        args.putInt("textRes", textRes);
        dlg.setArguments(args);
        return dlg;
    }

    public void show(FragmentActivity activity) {
        // registered before the transaction runs, so a close posted right after show() is not lost
        register();
        show(activity.getSupportFragmentManager(), DialogProgress.class.getName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        register();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new MaterialDialog.Builder(getActivity())
                .title(getArguments().getInt("titleRes"))
                .content(getArguments().getInt("textRes"))
                .progress(true, 0)
                .build();
    }

    @Override
    public void onDestroy() {
        if (mRegistered) {
            mRegistered = false;
            BusProvider.getInstance().unregister(this);
        }
        super.onDestroy();
    }

    @Subscribe
    public void onCloseProgressDialog(CloseProgressDialog event) {
        dismissAllowingStateLoss();
    }

    private void register() {
        if (!mRegistered) {
            mRegistered = true;
            BusProvider.getInstance().register(this);
        }
    }

    public static class CloseProgressDialog {
    }
}
