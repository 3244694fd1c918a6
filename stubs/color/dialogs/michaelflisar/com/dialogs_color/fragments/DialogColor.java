/*
 * A support DialogFragment that shows a palette built from ColorUtil's groups and, when a shade is
 * clicked, dismisses itself and posts a DialogColorEvent carrying the dialog's id on BusProvider.
 */
package color.dialogs.michaelflisar.com.dialogs_color.fragments;

// Stand-in for the maker's colour dialog library (DialogColor): a palette dialog on
// material-dialogs as a support DialogFragment; picking a colour posts a DialogColorEvent on the
// app's bus.

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;

import color.dialogs.michaelflisar.com.dialogs_color.utils.ColorUtil;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.michaelflisar.androknife2.bus.BusProvider;

public class DialogColor extends DialogFragment {

    private int mGroup;
    private LinearLayout mGroups;
    private LinearLayout mShades;

    public static DialogColor create(int id, boolean darkTheme, int colorGroup, int color) {
        DialogColor dlg = new DialogColor();
        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putBoolean("darkTheme", darkTheme);
        args.putInt("colorGroup", colorGroup);
        args.putInt("color", color);
        dlg.setArguments(args);
        return dlg;
    }

    public void show(FragmentActivity activity) {
        show(activity.getSupportFragmentManager(), DialogColor.class.getName() + getArguments().getInt("id"));
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mGroup = savedInstanceState != null ? savedInstanceState.getInt("group") : getArguments().getInt("colorGroup");

        // one row with a swatch per colour group, below it the shades of the chosen group
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(dp(20), dp(20), dp(20), 0);
        mGroups = new LinearLayout(getActivity());
        mShades = new LinearLayout(getActivity());
        layout.addView(mGroups);
        layout.addView(mShades);
        fillRows();

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
                .customView(layout, false)
                .negativeText(android.R.string.cancel);
        if (getArguments().getBoolean("darkTheme"))
            builder.theme(Theme.DARK);
        return builder.build();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("group", mGroup);
    }

    private void fillRows() {
        mGroups.removeAllViews();
        mShades.removeAllViews();
        for (int i = 0; i < ColorUtil.COLOR_GROUPS.length; i++) {
            final int group = i;
            View swatch = createSwatch(mGroups, ColorUtil.COLOR_GROUPS[i][ColorUtil.MAIN_SHADE], i == mGroup);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mGroup = group;
                    fillRows();
                }
            });
        }
        int selectedColor = getArguments().getInt("color");
        for (final int color : ColorUtil.COLOR_GROUPS[mGroup]) {
            View swatch = createSwatch(mShades, color, color == selectedColor);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    BusProvider.getInstance().post(new DialogColorEvent(getArguments().getInt("id"), color));
                }
            });
        }
    }

    private View createSwatch(LinearLayout row, int color, boolean selected) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(dp(4));
        drawable.setColor(color);
        if (selected)
            drawable.setStroke(dp(3), ColorUtil.getDarknessFactor(color) < 0.5f ? Color.BLACK : Color.WHITE);
        View swatch = new View(getActivity());
        swatch.setBackground(drawable);
        swatch.setContentDescription(String.format("#%08X", color));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, dp(40), 1f);
        lp.setMargins(dp(2), dp(2), dp(2), dp(2));
        row.addView(swatch, lp);
        return swatch;
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public static class DialogColorEvent {
        public final int id;
        public final int color;

        public DialogColorEvent(int id, int color) {
            this.id = id;
            this.color = color;
        }
    }
}
