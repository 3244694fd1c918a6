package com.michaelflisar.dialogs.fragments;

// Stand-in for the maker's dialogs library (DialogInfo): a message dialog on material-dialogs as a
// support DialogFragment; each button posts a DialogInfoEvent on the app's bus.

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.michaelflisar.androknife2.bus.BusProvider;

public class DialogInfo extends DialogFragment {

    public static DialogInfo create(int id, boolean darkTheme, int titleRes, int textRes, int positiveRes, Integer negativeRes, Integer neutralRes, Integer iconRes, Bundle extras) {
        DialogInfo dlg = create(id, darkTheme, titleRes, (String) null, positiveRes, negativeRes, neutralRes, iconRes, extras);
        dlg.getArguments().putInt("textRes", textRes);
        return dlg;
    }

    public static DialogInfo create(int id, boolean darkTheme, int titleRes, String text, int positiveRes, Integer negativeRes, Integer neutralRes, Integer iconRes, Bundle extras) {
        DialogInfo dlg = new DialogInfo();
        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putBoolean("darkTheme", darkTheme);
        args.putInt("titleRes", titleRes);
        args.putString("text", text);
        args.putInt("positiveRes", positiveRes);
        if (negativeRes != null)
            args.putInt("negativeRes", negativeRes);
        if (neutralRes != null)
            args.putInt("neutralRes", neutralRes);
        if (iconRes != null)
            args.putInt("iconRes", iconRes);
        args.putBundle("extras", extras);
        dlg.setArguments(args);
        return dlg;
    }

    public void show(FragmentActivity activity) {
        show(activity.getSupportFragmentManager(), DialogInfo.class.getName() + getArguments().getInt("id"));
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        String text = args.getString("text");
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
                .title(args.getInt("titleRes"))
                .content(text != null ? text : getString(args.getInt("textRes")))
                .positiveText(args.getInt("positiveRes"))
                .autoDismiss(false)
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dismiss();
                        BusProvider.getInstance().post(new DialogInfoEvent(args.getInt("id"), which, args.getBundle("extras")));
                    }
                });
        if (args.containsKey("negativeRes"))
            builder.negativeText(args.getInt("negativeRes"));
        if (args.containsKey("neutralRes"))
            builder.neutralText(args.getInt("neutralRes"));
        if (args.containsKey("iconRes"))
            builder.iconRes(args.getInt("iconRes"));
        if (args.getBoolean("darkTheme"))
            builder.theme(Theme.DARK);
        return builder.build();
    }

    public static class DialogInfoEvent {
        public final int id;
        public final DialogAction button;
        public final Bundle extras;

        public DialogInfoEvent(int id, DialogAction button, Bundle extras) {
            this.id = id;
            this.button = button;
            this.extras = extras;
        }
    }
}
