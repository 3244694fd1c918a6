package com.michaelflisar.dialogs.fragments;

// Stand-in for the maker's dialogs library (DialogNumberIntegerPicker): a number picker dialog on
// material-dialogs as a support DialogFragment; OK posts a DialogNumberIntegerPickerEvent on the
// app's bus.

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.michaelflisar.androknife2.bus.BusProvider;

public class DialogNumberIntegerPicker extends DialogFragment {

    private NumberPicker mPicker = null;

    public static DialogNumberIntegerPicker create(int id, int titleRes, Integer textRes, int okRes, Integer cancelRes, int value) {
        DialogNumberIntegerPicker dlg = new DialogNumberIntegerPicker();
        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putInt("titleRes", titleRes);
        if (textRes != null)
            args.putInt("textRes", textRes);
        args.putInt("okRes", okRes);
        if (cancelRes != null)
            args.putInt("cancelRes", cancelRes);
        args.putInt("value", value);
        args.putInt("min", 0);
        args.putInt("max", 100);
        args.putInt("step", 1);
        dlg.setArguments(args);
        return dlg;
    }

    // a format string with one int argument, e.g. "%1$d %%"
    public void setValueText(int formatRes) {
        getArguments().putInt("valueTextRes", formatRes);
    }

    public void setMinMax(int min, int max) {
        getArguments().putInt("min", min);
        getArguments().putInt("max", max);
    }

    public void setStepSize(int step) {
        getArguments().putInt("step", step);
    }

    public void show(FragmentActivity activity) {
        show(activity.getSupportFragmentManager(), DialogNumberIntegerPicker.class.getName() + getArguments().getInt("id"));
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        final int min = args.getInt("min");
        final int step = args.getInt("step");
        int count = (args.getInt("max") - min) / step + 1;
        int value = savedInstanceState != null ? savedInstanceState.getInt("value", args.getInt("value")) : args.getInt("value");

        // the picker shows indices 0..count-1, labelled with the values they stand for
        String[] labels = new String[count];
        for (int i = 0; i < count; i++) {
            int v = min + i * step;
            labels[i] = args.containsKey("valueTextRes") ? getString(args.getInt("valueTextRes"), v) : String.valueOf(v);
        }
        mPicker = new NumberPicker(getActivity());
        mPicker.setMinValue(0);
        mPicker.setMaxValue(count - 1);
        mPicker.setDisplayedValues(labels);
        mPicker.setWrapSelectorWheel(false);
        mPicker.setValue(Math.max(0, Math.min(count - 1, (value - min) / step)));

        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, 0, padding, 0);
        if (args.containsKey("textRes")) {
            TextView text = new TextView(getActivity());
            text.setText(args.getInt("textRes"));
            layout.addView(text);
        }
        layout.addView(mPicker, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
                .title(args.getInt("titleRes"))
                .customView(layout, false)
                .positiveText(args.getInt("okRes"))
                .autoDismiss(false)
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dismiss();
                        if (which == DialogAction.POSITIVE)
                            BusProvider.getInstance().post(new DialogNumberIntegerPickerEvent(args.getInt("id"), getValue()));
                    }
                });
        if (args.containsKey("cancelRes"))
            builder.negativeText(args.getInt("cancelRes"));
        return builder.build();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mPicker != null)
            outState.putInt("value", getValue());
    }

    private int getValue() {
        return getArguments().getInt("min") + mPicker.getValue() * getArguments().getInt("step");
    }

    public static class DialogNumberIntegerPickerEvent {
        public final int id;
        public final int value;

        public DialogNumberIntegerPickerEvent(int id, int value) {
            this.id = id;
            this.value = value;
        }
    }
}
