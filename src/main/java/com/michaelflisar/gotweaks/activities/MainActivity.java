/*
 * Main screen with a four-tab bottom bar, where each tab shows one Page fragment in prefContainer
 * and sets the toolbar subtitle. On a fresh start it compares the stored version code with the
 * app's to run upgrades and show a changelog, or to start setup on first run. A GoProEvent is
 * handled through the event queue and starts the full-version purchase. A completed purchase sets
 * Global.PRO and posts a ProVersionEvent. The current page survives recreation through Icepick.
 */
package com.michaelflisar.gotweaks.activities;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.michaelflisar.androknife2.EventQueue;
import com.michaelflisar.androknife2.bus.BusProvider;
import com.michaelflisar.androknife2.utils.Tools;
import com.michaelflisar.gotweaks.R;
import com.michaelflisar.gotweaks.app.MainApp;
import com.michaelflisar.gotweaks.classes.GoProEvent;
import com.michaelflisar.gotweaks.classes.ProVersionEvent;
import com.michaelflisar.gotweaks.databinding.ActivityMainBinding;
import com.michaelflisar.gotweaks.fragments.ChangelogDialog;
import com.michaelflisar.gotweaks.fragments.HomeFragment;
import com.michaelflisar.gotweaks.fragments.InfoFragment;
import com.michaelflisar.gotweaks.fragments.MainPreferenceFragment;
import com.michaelflisar.gotweaks.fragments.ThemePreferenceFragment;
import com.michaelflisar.gotweaks.general.Global;
import com.michaelflisar.gotweaks.managers.IconicsManager;
import com.michaelflisar.gotweaks.managers.PurchaseManager;
import com.michaelflisar.gotweaks.managers.UpdateManager;
import com.michaelflisar.gotweaks.services.MainService;
import com.michaelflisar.gotweaks.setup.SetupStepperActivity;
import com.michaelflisar.gotweaks.utils.AppUtil;
import com.michaelflisar.swissarmy.logging.L;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.BottomBarTab;
import com.roughike.bottombar.OnTabClickListener;
import com.squareup.otto.Subscribe;

import icepick.State;

public class MainActivity extends BaseBindingActivity implements BillingProcessor.IBillingHandler {

    /**
     * The constant order must match the tab order in setItems and mapColorForTab. onTabSelected
     * maps a position through Page.values(), and showPage selects the tab by ordinal, so position
     * 2 is Theming.
     */
    public enum Page {
        Home,
        Settings,
        Theming,
        Info
    }

    @State
    Page page = Page.Home;

    private BillingProcessor mBillingProcessor = null;

    private ActivityMainBinding mBinding = null;

    private BottomBar mBottomBar = null;

    @Override
    public void onBeforeCreate(Bundle savedInstanceState) {
        // Preference defaults are set first, before the base setup and before onAfterCreate reads
        // enableService and versionShown.
        MainApp.getPrefs().initDefaults();
        super.onBeforeCreate(savedInstanceState);
        setEventQueue(new EventQueue() {
            @Override
            public void onEventDeliveration(Object event) {
                if (event instanceof GoProEvent) {
                    // mBillingProcessor is assigned only in onAfterCreate, so this purchase call
                    // relies on it having been set by then.
                    mBillingProcessor.purchase(MainActivity.this, getString(R.string.in_app_full_version));
                }
            }

            @Subscribe
            public void onGoProEvent(GoProEvent event) {
                handleEvent(event);
            }
        });
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {

        // starte Service
        if (MainApp.getPrefs().enableService())
            MainService.start(this);

        // In App Billing
        mBillingProcessor = PurchaseManager.loadProVersion(this, this /* IBillingHandler */);

        // These steps run only on a fresh creation, not when the activity is recreated from saved
        // state.
        if (savedInstanceState == null) {
            // Upgrade Logik

            int code = Tools.getAppVersionCode(this);
            // A stored value of 0 counts as a first launch, which starts setup and shows no
            // changelog. For example, stored 5 with code 7 runs upgrade(5, 7) and shows the
            // changelog from 5. Stored 7 with code 7 shows nothing.
            int upgradeFrom = MainApp.getPrefs().versionShown();
            UpdateManager.upgrade(this, upgradeFrom, code);

            // Changelog
            if (upgradeFrom != 0 && upgradeFrom < code)
                ChangelogDialog.create(upgradeFrom).show(this);
            // The current code is stored right away, so the next launch does not repeat the
            // upgrade or the changelog.
            MainApp.getPrefs().versionShown(code);

            // Setup Dialog
            if (upgradeFrom == 0)
                SetupStepperActivity.start(this, false);
        }

        // The bar is attached with the saved bundle so it can restore its own state, which
        // onSaveInstanceState stores through mBottomBar.
        mBottomBar = BottomBar.attach(this, savedInstanceState);
        mBottomBar.setMaxFixedTabs(2);
        mBottomBar.noTabletGoodness();
        mBottomBar.setItems(
                new BottomBarTab(IconicsManager.initDrawable(GoogleMaterial.Icon.gmd_home, IconicsManager.IconicsSize.Preference).color(0).sizeDp(24).paddingDp(0), R.string.bottombar_main),
                new BottomBarTab(IconicsManager.initDrawable(GoogleMaterial.Icon.gmd_settings, IconicsManager.IconicsSize.Preference).color(0).sizeDp(24).paddingDp(0), R.string.bottombar_settings),
                new BottomBarTab(IconicsManager.initDrawable(GoogleMaterial.Icon.gmd_color_lens, IconicsManager.IconicsSize.Preference).color(0).sizeDp(24).paddingDp(0), R.string.bottombar_theming),
                new BottomBarTab(IconicsManager.initDrawable(GoogleMaterial.Icon.gmd_info, IconicsManager.IconicsSize.Preference).color(0).sizeDp(24).paddingDp(0), R.string.bottombar_info));
        mBottomBar.setOnTabClickListener(new OnTabClickListener() {
            @Override
            public void onTabSelected(int position) {
                // The position maps straight to a Page, which relies on the matching order of Page
                // constants and tabs.
                showPage(Page.values()[position], true);
            }

            @Override
            public void onTabReSelected(int position) {

            }
        });
        // Colours are mapped by tab index in the same order as Page: Home, Settings, Theming,
        // Info.
        mBottomBar.mapColorForTab(0, Tools.getThemeColor(this, R.attr.colorPrimary));
        mBottomBar.mapColorForTab(1, Tools.getThemeColor(this, R.attr.colorAccent));
        mBottomBar.mapColorForTab(2, ContextCompat.getColor(this, R.color.md_blue_500));
        mBottomBar.mapColorForTab(3, ContextCompat.getColor(this, R.color.md_grey_900));


        // Shows the restored page, or Home on a fresh start. clicked is false here, so the paused
        // check does not apply.
        showPage(page, false);

        L.d(this, "onAfterCreate");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mBottomBar.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void setContentViewWithBinding(int layoutId) {
        // showPage dereferences mBinding.toolbar, so mBinding must be set here before any page is
        // shown.
        mBinding = DataBindingUtil.setContentView(this, layoutId);
        mBinding.toolbar.setTitle(R.string.app_name);

        mBinding.toolbar.inflateMenu(R.menu.main_menu);
        mBinding.toolbar.getMenu().findItem(R.id.openPokemonGo).setIcon(R.drawable.ic_not);
        mBinding.toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.openPokemonGo)
                    AppUtil.startPokemonGo(MainActivity.this);
                // Returning false leaves the menu click marked as not consumed.
                return false;
            }
        });
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_main;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void showPage(Page page, boolean clicked) {
        // Clicks are dropped while paused, because committing a fragment transaction after state
        // has been saved throws.
        if (clicked && isPaused()) {
            // keine Interaktion möglich, ignoriere Klick
            return;
        }

        Fragment f = null;
        switch (page) {
            case Home:
                // Each fragment is looked up by its class's simple name, the same tag used in
                // replace below, so an existing instance is reused instead of duplicated.
                f = getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getSimpleName());
                if (f == null)
                    f = new HomeFragment();
                mBinding.toolbar.setSubtitle(R.string.bottombar_main);
                break;
            case Settings:
                f = getSupportFragmentManager().findFragmentByTag(MainPreferenceFragment.class.getSimpleName());
                if (f == null)
                    f = new MainPreferenceFragment();
                mBinding.toolbar.setSubtitle(R.string.bottombar_settings);
                break;
            case Theming:
                f = getSupportFragmentManager().findFragmentByTag(ThemePreferenceFragment.class.getSimpleName());
                if (f == null)
                    f = new ThemePreferenceFragment();
                mBinding.toolbar.setSubtitle(R.string.bottombar_theming);
                break;
            case Info:
                f = getSupportFragmentManager().findFragmentByTag(InfoFragment.class.getSimpleName());
                if (f == null)
                    f = new InfoFragment();
                mBinding.toolbar.setSubtitle(R.string.bottombar_info);
                break;
        }

        if (f != null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.prefContainer, f, f.getClass().getSimpleName())
                    .commit();
        }
        // The field is updated for Icepick to save, and the tab is selected so the bar matches
        // when the page changes from outside.
        this.page = page;
        mBottomBar.selectTabAtPosition(page.ordinal(), true);

    }

    public void showPageFromOutSide(Page page) {
        // This goes through the click path, so calls made while paused are ignored.
        showPage(page, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing processor gets the first chance at the result. Only when it is null or does
        // not handle the result does the base class get it.
        if (mBillingProcessor == null || !mBillingProcessor.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        if (mBillingProcessor != null) {
            // Billing is released before the base teardown, and only if onAfterCreate created it.
            mBillingProcessor.release();
        }
        super.onDestroy();
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // Only the full-version product counts. The static flag is set, and subscribers are told
        // through the bus.
        if (productId.equals(getString(R.string.in_app_full_version))) {
            Global.PRO = true;
            L.d(this, "Pro Verison on product purchased: " + Global.PRO);
            BusProvider.getInstance().post(new ProVersionEvent(Global.PRO));
        }
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        // A toast is shown only when an error object exists. The log line is always written, with
        // "NULL" in place of a missing message.
        if (error != null)
            Toast.makeText(this, error.toString(), Toast.LENGTH_SHORT).show();
        L.d(this, "onBillingError: " + errorCode + " | " + (error != null ? error.getMessage() : "NULL"));

    }

    @Override
    public void onBillingInitialized() {

    }
}
