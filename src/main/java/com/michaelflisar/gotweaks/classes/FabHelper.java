/*
 * Builds the floating overlay for MainService: a menu button plus five labelled action rows, all
 * drawn in the preferred colour. The left or right layout is picked from the FAB position
 * preference. Rows turned off in preferences, or by Settings.SHOW_THROW_BALL_FAB, are disabled and
 * stay hidden. One click handler, this object, serves the menu button and every row. It tells them
 * apart by view ID and either sends a MainService event, opens MainActivity or kills Pokemon GO.
 * Afterwards it collapses the menu unless "always show all" is set.
 */
package com.michaelflisar.gotweaks.classes;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.support.design.widget.FloatingActionButton;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import color.dialogs.michaelflisar.com.dialogs_color.utils.ColorUtil;

import com.michaelflisar.gotweaks.R;
import com.michaelflisar.gotweaks.activities.MainActivity;
import com.michaelflisar.gotweaks.app.MainApp;
import com.michaelflisar.gotweaks.enums.FabPosition;
import com.michaelflisar.gotweaks.general.Constants;
import com.michaelflisar.gotweaks.general.Settings;
import com.michaelflisar.gotweaks.managers.IconicsManager;
import com.michaelflisar.gotweaks.services.MainService;
import com.michaelflisar.gotweaks.utils.RootUtil;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import java.util.ArrayList;
import java.util.List;

/**
 * This one instance is the click listener for the menu button and for all five rows, so onClick
 * tells them apart by view ID.
 */
public class FabHelper implements View.OnClickListener {

    /**
     * Keeps the wrappers in the order they were added; looking one up by view ID walks the list.
     */
    private class FabManager {

        List<FabWrapper> fabs = new ArrayList<>();

        public FabManager() {

        }

        /**
         * The wrapper finds its views straight away, so parentView must already hold viewId.
         */
        public void add(View parentView, int viewId, int textResource, IIcon icon, int textColor, int backgroundColor, View.OnClickListener listener)
        {
            FabWrapper fab = new FabWrapper(parentView, viewId, textResource, icon, textColor, backgroundColor, listener);
            fabs.add(fab);
        }

        public void show(boolean show)
        {
            for (int i = 0; i < fabs.size(); i++)
                fabs.get(i).show(show);
        }

        /**
         * Reads only the black row, which is the one row this class never disables, so its
         * visibility stands for the whole menu.
         */
        public boolean isShown()
        {
            return getFabWrapper(R.id.llBlack).mView.getVisibility() == View.VISIBLE;
        }

        /**
         * Returns the first row whose view ID matches, or null if none does.
         */
        private FabWrapper getFabWrapper(int viewId)
        {
            for (int i = 0; i < fabs.size(); i++)
            {
                if (fabs.get(i).mView.getId() == viewId)
                    return fabs.get(i);
            }
            return null;
        }

        /**
         * Also sets the label on disabled rows, but those stay hidden because their whole row is
         * GONE.
         */
        public void enableDescriptions(boolean enable)
        {
            for (int i = 0; i < fabs.size(); i++)
                fabs.get(i).enableDescriptions(enable);
        }
    }

    private class FabWrapper {

        private View mView;
        private FloatingActionButton mFab;
        private TextView mTvText;
        /**
         * Once set it is never cleared, so show() does nothing afterwards and the row stays GONE.
         */
        private boolean disabled = false;

        public FabWrapper(View parentView, int viewId, int textResource, IIcon icon, int textColor, int backgroundColor, View.OnClickListener listener)
        {
            // Every row layout must contain children with the IDs fab and tvText.
            mView = parentView.findViewById(viewId);
            mFab = (FloatingActionButton) mView.findViewById(R.id.fab);
            mTvText = (TextView) mView.findViewById(R.id.tvText);

            mTvText.setText(textResource);
            // The icon is tinted with textColor, black or white as chosen from the background's
            // darkness.
            mFab.setImageDrawable(IconicsManager.initDrawable(icon, IconicsManager.IconicsSize.Preference).color(textColor));
            mFab.setBackgroundTintList(ColorStateList.valueOf(backgroundColor));

            // The listener sits on the row view, not the inner button, so onClick receives the row
            // IDs.
            mView.setOnClickListener(listener);
        }

        public void disable()
        {
            // Hides the row before setting the flag, because show() returns early once disabled is
            // true.
            show(false);
            disabled = true;
        }

        public void show(boolean show)
        {
            if (disabled)
                return;
            mView.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        public void enableDescriptions(boolean enable)
        {
            mTvText.setVisibility(enable ? View.VISIBLE : View.GONE);
        }

        public boolean isShown()
        {
            // A disabled row counts as hidden whatever its visibility.
            if (disabled)
                return false;
            return mView.getVisibility() == View.VISIBLE;
        }
    }

    private MainService mService;
    private FloatingActionButton mFabMenu;
    private View mView;
    private FabManager mFabManager = new FabManager();
    /**
     * When true, action clicks leave the menu open and the menu starts expanded.
     */
    private boolean mEnableAlwaysShowAllFabs;

    public FabHelper(MainService service)
    {
        mService = service;
        // Wraps the Service context with AppTheme so the inflated views are styled with that
        // theme.
        Context context = new ContextThemeWrapper(mService, R.style.AppTheme);
        FabPosition pos = FabPosition.getById(MainApp.getPrefs().fabModeId());
        // Only TopLeft and TopRight inflate a layout; each must contain fabMenu and the five row
        // IDs used below.
        switch (pos)
        {
            case TopLeft: {
                mView = LayoutInflater.from(context).inflate(R.layout.view_fab_left, null, false);
                break;
            }
            case TopRight: {
                mView = LayoutInflater.from(context).inflate(R.layout.view_fab_right, null, false);
                break;
            }
        }

        mFabMenu = (FloatingActionButton) mView.findViewById(R.id.fabMenu);

        int fabColor = MainApp.getPrefs().fabColor();
        // Example: a darkness factor of 0.1 gives a black icon; 0.5 gives a white one.
        boolean invertIcon = ColorUtil.getDarknessFactor(fabColor) < 0.2f;
        int iconColor = invertIcon ? Color.BLACK : Color.WHITE;

        // The row order here is the order FabManager shows and hides them; all rows share one
        // colour pair and this listener.
        mFabManager.add(mView, R.id.llBlack, R.string.fab_black, GoogleMaterial.Icon.gmd_stop, iconColor, fabColor, this);
        mFabManager.add(mView, R.id.llToggleSide, R.string.fab_toggle_side, GoogleMaterial.Icon.gmd_compare_arrows, iconColor, fabColor, this);
        mFabManager.add(mView, R.id.llSettings, R.string.fab_settings, GoogleMaterial.Icon.gmd_settings, iconColor, fabColor, this);
        mFabManager.add(mView, R.id.llKillPokemon, R.string.fab_kill_pokemon, GoogleMaterial.Icon.gmd_cancel, iconColor, fabColor, this);
        mFabManager.add(mView, R.id.llThrowBall, R.string.fab_throw_ball, GoogleMaterial.Icon.gmd_check, iconColor, fabColor, this);

        // A disabled row stays hidden even when showMenu(true) runs later.
        if (!MainApp.getPrefs().enableFabChangeSide())
            mFabManager.getFabWrapper(R.id.llToggleSide).disable();

        if (!MainApp.getPrefs().enableFabOpenTweaks())
            mFabManager.getFabWrapper(R.id.llSettings).disable();

        if (!MainApp.getPrefs().enableKillPokemonButton())
            mFabManager.getFabWrapper(R.id.llKillPokemon).disable();

        // Turned off by a fixed setting, not by a user preference.
        if (!Settings.SHOW_THROW_BALL_FAB)
            mFabManager.getFabWrapper(R.id.llThrowBall).disable();

        mFabMenu.setAlpha(0.85f);
        mFabMenu.setOnClickListener(this);

        mFabMenu.setImageResource(R.drawable.ic_not);
        mFabMenu.setBackgroundTintList(ColorStateList.valueOf(fabColor));

        // Applies the negative colour matrix, so the menu icon darkens on a light background just
        // as the row icons do.
        if (invertIcon)
            mFabMenu.setColorFilter(new ColorMatrixColorFilter(ColorUtil.COLOR_FILTER_NEGATIVE));

        mFabManager.enableDescriptions(MainApp.getPrefs().enableFabDescription());
        mEnableAlwaysShowAllFabs = MainApp.getPrefs().enableAlwaysShowAllFabs();

        // Initial state: expanded if always-show is on, otherwise collapsed.
        showMenu(mEnableAlwaysShowAllFabs);
    }

    public View getView()
    {
        return mView;
    }

    public void showMenu(boolean show)
    {
        mFabManager.show(show);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.fabMenu: {
                // Toggles by checking the black row's visibility.
                if (mFabManager.isShown())
                    showMenu(false);
                else
                    showMenu(true);
                break;
            }

            case R.id.llBlack: {
                // Each action follows the same pattern: do the action, then collapse the menu
                // unless always-show is on.
                MainService.sendEvent(mService, Constants.Event.EVENT_SHOW_BLACK);
                if (!mEnableAlwaysShowAllFabs)
                    showMenu(false);
                break;
            }

            case R.id.llToggleSide: {
                MainService.sendEvent(mService, Constants.Event.EVENT_TOGGLE_SIDE);
                if (!mEnableAlwaysShowAllFabs)
                    showMenu(false);
                break;
            }

            case R.id.llSettings: {
                final Intent intent = new Intent(mService, MainActivity.class);
                // A Service has no activity task, so NEW_TASK is needed to start the activity from
                // it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mService.startActivity(intent);
                if (!mEnableAlwaysShowAllFabs)
                    showMenu(false);
                break;
            }

            case R.id.llKillPokemon: {
                // Acts directly through RootUtil instead of sending a service event.
                RootUtil.killPokemonGO();
                if (!mEnableAlwaysShowAllFabs)
                    showMenu(false);
                break;
            }

            case R.id.llThrowBall: {
                MainService.sendEvent(mService, Constants.Event.EVENT_SHOW_THROW_OVERLAY);
                if (!mEnableAlwaysShowAllFabs)
                    showMenu(false);
                break;
            }
        }
    }
}
