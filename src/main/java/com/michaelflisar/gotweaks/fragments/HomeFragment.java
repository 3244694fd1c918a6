/*
 * Home screen fragment that runs the main service switch, the foreground detection method spinner,
 * a collapsible advanced section, the usage-time text, the free/pro status with banner and buy
 * button, and a rewarded video that extends usage time. Bus events for dialog results, pro status,
 * notification-driven disabling and setup steps go through an EventQueue into onEventDeliveration.
 * Turning the service on checks the permission needed by the chosen detector method. If it is
 * missing, the fragment marks a request as pending in lastUsageOrAccessibilityPermissionAsker and
 * asks for it; onResume then applies the real permission state.
 * handleUsageOrAccessibilityPermissionUpdate keeps the preference, the switch and the running
 * service in step.
 */
package com.michaelflisar.gotweaks.fragments;

import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.michaelflisar.androknife2.EventQueue;
import com.michaelflisar.androknife2.adapters.ShortStringAdapter;
import com.michaelflisar.androknife2.baseClasses.BaseFragment;
import com.michaelflisar.androknife2.bus.BusProvider;
import com.michaelflisar.androknife2.utils.SpinnerUtil;
import com.michaelflisar.androknife2.utils.Tools;
import com.michaelflisar.dialogs.fragments.DialogInfo;
import com.michaelflisar.dialogs.fragments.DialogProgress;
import com.michaelflisar.gotweaks.R;
import com.michaelflisar.gotweaks.activities.MainActivity;
import com.michaelflisar.gotweaks.app.MainApp;
import com.michaelflisar.gotweaks.classes.GoProEvent;
import com.michaelflisar.gotweaks.classes.ProVersionEvent;
import com.michaelflisar.gotweaks.classes.ServiceDisabledFromNotificationEvent;
import com.michaelflisar.gotweaks.classes.SetupStepperEvent;
import com.michaelflisar.gotweaks.databinding.ViewHomeBinding;
import com.michaelflisar.gotweaks.enums.ForegroundDetectorMethod;
import com.michaelflisar.gotweaks.general.Global;
import com.michaelflisar.gotweaks.managers.IconicsManager;
import com.michaelflisar.gotweaks.services.MainService;
import com.michaelflisar.gotweaks.setup.SetupStepperActivity;
import com.michaelflisar.gotweaks.utils.PermissionUtil;
import com.michaelflisar.gotweaks.utils.TimeUtil;
import com.michaelflisar.swissarmy.logging.L;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.squareup.otto.Subscribe;

import icepick.Icepick;
import icepick.State;

/**
 * Implements RewardedVideoAdListener so the fragment receives the callbacks of the video requested
 * by the gain-usage-time button.
 */
public class HomeFragment extends BaseFragment implements RewardedVideoAdListener
{
    /**
     * Non-null while a service permission request started here is pending; it then holds
     * R.string.enableService. It is boxed so null can mean none, and onResume or a declined dialog
     * clears it.
     */
    @State Integer lastUsageOrAccessibilityPermissionAsker = null;
    /**
     * Toggled by the header click and forced to true by updateServiceSwitch when the permission is
     * missing; saved so it survives recreation.
     */
    @State boolean showAdvancedSettings = false;

    /**
     * Replaced on each gain-usage-time click; onRewardedVideoAdLoaded shows whichever instance was
     * requested last.
     */
    private RewardedVideoAd ad = null;
    /**
     * Set in onCreateViewHandler; every update method reads it.
     */
    private ViewHomeBinding mBinding = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Restoring the pending-request marker lets onResume still check the permission if the
        // fragment was recreated while the system settings screen was open.
        Icepick.restoreInstanceState(this, savedInstanceState);

        // Each @Subscribe method below passes its bus event to handleEvent, which hands it to
        // onEventDeliveration, where the event type is dispatched.
        setEventQueue(new EventQueue() {
            @Override
            public void onEventDeliveration(Object event)
            {
                if (event instanceof DialogInfo.DialogInfoEvent)
                {
                    DialogInfo.DialogInfoEvent e = (DialogInfo.DialogInfoEvent)event;
                    // The step-one permission dialogs are opened with R.string.enableService as
                    // their id, so only their results are acted on here.
                    if (e.id == R.string.enableService)
                    {
                        if (e.button == DialogAction.POSITIVE)
                        {
                            // Positive answer: mark the request as pending so onResume re-checks
                            // the real permission after the user returns, then open the step-two
                            // request for the selected method.
                            lastUsageOrAccessibilityPermissionAsker = e.id;
                            ForegroundDetectorMethod method = ForegroundDetectorMethod.getById(MainApp.getPrefs().foregroundDetectorMethodId());
                            switch (method)
                            {
                                case AccessibilityService:
                                    PermissionUtil.askForAccessibilityPermissions2(getActivity());
                                    break;
                                case UsageStatistics:
                                    PermissionUtil.askForUsageStatistics2(getActivity());
                                    break;
                            }
                        }
                        else
                        {
                            // Declined: drop the pending mark and turn the service off, which
                            // saves false, updates the switch and stops the service.
                            lastUsageOrAccessibilityPermissionAsker = null;
                            handleUsageOrAccessibilityPermissionUpdate(e.id, false);
                        }
                    }
                }
                else if (event instanceof ProVersionEvent)
                {
                    updateStatus(((ProVersionEvent)event).isPro);
                }
                else if (event instanceof ServiceDisabledFromNotificationEvent)
                {
                    // The switch is re-synced from the saved preference.
                    boolean enabled = MainApp.getPrefs().enableService();
                    updateServiceSwitch(enabled);
                }
                else if (event instanceof SetupStepperEvent)
                {
                    SetupStepperEvent e = (SetupStepperEvent) event;
                    // The permission steps need no action here; RecommendedSettings refreshes the
                    // switch. Any other step throws, so a new step type must be added to this
                    // switch.
                    switch (e.setupStep)
                    {
                        case AccessibilityService:
                        case UsageService:
                        case DrawOverlay:
                            break;
                        case RecommendedSettings:
                            updateServiceSwitch(MainApp.getPrefs().enableService());
                            break;
                        default:
                            throw new RuntimeException("Type not handled!");
                    }
                }
            }

            @Subscribe
            public void onDialogInfoEvent(DialogInfo.DialogInfoEvent event){
                handleEvent(event);
            }

            @Subscribe
            public void onProVersionEvent(ProVersionEvent event){
                handleEvent(event);
            }

            @Subscribe
            public void onServiceDisabledFromNotificationEvent(ServiceDisabledFromNotificationEvent event){
                handleEvent(event);
            }

            @Subscribe
            public void onSetupStepperEvent(SetupStepperEvent event){
                handleEvent(event);
            }
        });
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Runs only after a permission request started by this fragment.
        if (lastUsageOrAccessibilityPermissionAsker != null)
        {
            // falls wir zurück aus der permission activity kommen, adaptieren wir hier nur den service enabled status, der rest wird mit den Events gehandhabt!
            boolean allowAccess;
            // For any method other than these two, access counts as not granted.
            ForegroundDetectorMethod method = ForegroundDetectorMethod.getById(MainApp.getPrefs().foregroundDetectorMethodId());
            switch (method)
            {
                case AccessibilityService:
                    allowAccess = PermissionUtil.hasAccessibilityPermission();
                    break;
                case UsageStatistics:
                    allowAccess = PermissionUtil.hasUsageAccess();
                    break;
                default:
                    allowAccess = false;
                    break;
            }
            // The switch, the preference and the service follow the real permission state, not
            // what the user asked for.
            handleUsageOrAccessibilityPermissionUpdate(R.string.enableService, allowAccess);

            // On the first return from a permission request, whether or not access was granted,
            // the flag is cleared, a toast is shown and the Settings page is opened.
            if (MainApp.getPrefs().firstTimeServiceEnabled())
            {
                MainApp.getPrefs().firstTimeServiceEnabled(false);
                Toast.makeText(getActivity(), R.string.info_first_time_service_enabled_title, Toast.LENGTH_LONG).show();
                ((MainActivity)getActivity()).showPageFromOutSide(MainActivity.Page.Settings);
            }
            // Clearing the marker stops later resumes from re-checking and re-applying the
            // permission.
            lastUsageOrAccessibilityPermissionAsker = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the two @State fields after the superclass has saved its own state.
        Icepick.saveInstanceState(this, outState);
    }

    @Override
    public View onCreateViewHandler(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false; the caller attaches the returned root view.
        mBinding = DataBindingUtil.inflate(inflater, R.layout.view_home, container, false);
        View view = mBinding.getRoot();

        // Foreground Detector Methode
        mBinding.btSettings.setVisibility(View.GONE); // ausgeblendet
        mBinding.ivForegroundDetectorMethod.setImageDrawable(IconicsManager.initDrawable(GoogleMaterial.Icon.gmd_settings, IconicsManager.IconicsSize.Preference).color(Color.BLACK));
        ShortStringAdapter adapter = new ShortStringAdapter(getContext(), R.layout.support_simple_spinner_dropdown_item, ForegroundDetectorMethod.getShortStringItems(getActivity()));
        mBinding.spForegroundDetectionMethod.setAdapter(adapter);
        // The saved method id is mapped to its spinner index. Passing false means the selection is
        // not animated.
        mBinding.spForegroundDetectionMethod.setSelection(ForegroundDetectorMethod.getIndex(MainApp.getPrefs().foregroundDetectorMethodId()), false);
        SpinnerUtil.postSpinnerSelectedListener(mBinding.spForegroundDetectionMethod, new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> view, View content, int position, long id)
            {
                // Saves the new method, then re-checks it without flipping the on/off choice. If
                // the service is on and the new method lacks permission, a request starts; if it
                // is off, the service is stopped and false is saved.
                MainApp.getPrefs().foregroundDetectorMethodId(ForegroundDetectorMethod.getId(position));
                onEnableServiceClicked(false);
            }
            @Override
            public void onNothingSelected(AdapterView<?> view) {}
        });

        // Purchase
        mBinding.btBuy.setVisibility(View.INVISIBLE);

        // Hauptschalter
        mBinding.tvServiceInfo1.setText(Html.fromHtml(getString(R.string.sett_enable_service_title)));
        // Besides the switch, this fills in the permission status row and opens the advanced
        // section when the current method lacks permission.
        updateServiceSwitch(MainApp.getPrefs().enableService());
        mBinding.ivService.setImageDrawable(IconicsManager.initDrawable(GoogleMaterial.Icon.gmd_directions_run, IconicsManager.IconicsSize.Preference).color(Color.BLACK));

        // Extra Buttons
        mBinding.btSettings.setCompoundDrawables(IconicsManager.initDrawable(GoogleMaterial.Icon.gmd_settings, IconicsManager.IconicsSize.Preference).color(Color.BLACK), null, null, null);
        mBinding.btSetup.setCompoundDrawables(IconicsManager.initDrawable(GoogleMaterial.Icon.gmd_help, IconicsManager.IconicsSize.Preference).color(Color.BLACK), null, null, null);
        mBinding.btGainUsageTime.setCompoundDrawables(IconicsManager.initDrawable(GoogleMaterial.Icon.gmd_add, IconicsManager.IconicsSize.Preference).color(Color.BLACK), null, null, null);

        // listeners
        mBinding.llService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // A click on the service row flips the saved on/off state before the permission
                // check.
                onEnableServiceClicked(true);
            }
        });
        mBinding.btSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                ((MainActivity)getActivity()).showPageFromOutSide(MainActivity.Page.Settings);
            }
        });
        mBinding.btSetup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                SetupStepperActivity.start(getActivity(), true);
            }
        });
        mBinding.btGainUsageTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hier holen wir uns ein zusätzliches Usage Zeit Award per Video ;-)

                // zuerst das Video laden
                DialogProgress.create(R.string.loading_video, R.string.loading_video_text).show(getActivity());

                // Rewarded-video flow: the progress dialog is already showing and the ad loads
                // with this fragment as listener. The loaded callback closes the dialog and plays
                // the ad, a failure closes it and shows a toast, and onRewarded extends the usage
                // time.
                ad = MobileAds.getRewardedVideoAdInstance(getActivity());
                ad.setRewardedVideoAdListener(HomeFragment.this);
                AdRequest request = new AdRequest.Builder()
                        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                        .build();
                ad.loadAd(getString(R.string.ad_mob_interstitial_with_awards_id), request);
            }
        });
        mBinding.btBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Purchasing is left to whichever subscriber listens for GoProEvent.
                BusProvider.getInstance().post(new GoProEvent());
            }
        });


        // Advanced Settings
        updateAdvancedSettingsVisibility();
        mBinding.llHeaderAdvancedSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the section and redraws it at once; the new value is saved with the
                // instance state.
                showAdvancedSettings = !showAdvancedSettings;
                updateAdvancedSettingsVisibility();
            }
        });

        // Info Text
        updateInfoUsageText();

        // Free / PRO
        updateStatus(Global.PRO);

        return view;
    }

    /**
     * The arrow icon points up when expanded and down when collapsed. The detector-method row and
     * the permission row are shown or hidden together, and the hint text switches between expand
     * and collapse.
     */
    private void updateAdvancedSettingsVisibility() {
        mBinding.tvAdvancedServiceSettingsTitle.setCompoundDrawablesWithIntrinsicBounds(null,null,
                IconicsManager.initDrawable(showAdvancedSettings ? GoogleMaterial.Icon.gmd_arrow_drop_up : GoogleMaterial.Icon.gmd_arrow_drop_down, IconicsManager.IconicsSize.Small)
                        .color(Tools.getThemeColor(getActivity(), R.attr.colorPrimary))
                        .paddingDp(2)
                , null);
        mBinding.llForegroundDetectorMethod.setVisibility(showAdvancedSettings ? View.VISIBLE : View.GONE);
        mBinding.llServicePermission.setVisibility(!showAdvancedSettings ? View.GONE : View.VISIBLE);
        mBinding.tvAdvancedServiceSettings.setText(showAdvancedSettings ? R.string.info_click_to_collapse : R.string.info_click_to_expand);
    }

    /**
     * Example: with the service off, a row click makes enabled true. If the permission is present,
     * the service starts and true is saved; otherwise the pending mark is set and the step-one
     * dialog for the method opens. A spinner change passes false, so the saved state is kept and
     * only re-validated.
     */
    private void onEnableServiceClicked(boolean fromLayoutClick)
    {
        // wir wollen den service nur starten, wenn es auch die Rechte dafür gibt
        boolean enabled = MainApp.getPrefs().enableService();
        if (fromLayoutClick)
            enabled = !enabled; // nur bei Layout click schalten wir um, bei Spinner Änderungen nicht

        if (enabled)
        {
            // es soll aktiviert werden

            // checken ob wir das Recht schon haben
            boolean hasPermission = false;
            ForegroundDetectorMethod method = ForegroundDetectorMethod.getById(MainApp.getPrefs().foregroundDetectorMethodId());
            switch (method)
            {
                case AccessibilityService:
                    hasPermission = PermissionUtil.hasAccessibilityPermission();
                    break;
                case UsageStatistics:
                    hasPermission = PermissionUtil.hasUsageAccess();
                    break;
            }

            if (hasPermission)
            {
                handleUsageOrAccessibilityPermissionUpdate(R.string.enableService, true);
            }
            else
            {
                // ansonsten Berechtigung erneut anfordern...
                lastUsageOrAccessibilityPermissionAsker = R.string.enableService;

                switch (method)
                {
                    case AccessibilityService:
                        PermissionUtil.askForAccessibilityPermissions1(R.string.enableService, getActivity());
                        break;
                    case UsageStatistics:
                        PermissionUtil.askForUsageStatistics1(R.string.enableService, getActivity());
                        break;
                }
            }
        }
        else
        {
            // Turning off needs no permission: the service is stopped, false is saved and the
            // switch is updated directly.
            MainService.stop(getActivity());
            MainApp.getPrefs().enableService(false);
            updateServiceSwitch(false);
        }
    }

    /**
     * id selects the setting to update; ids other than enableService are ignored. The service is
     * started when enabled and stopped otherwise.
     */
    public void handleUsageOrAccessibilityPermissionUpdate(int id, boolean enabled)
    {
        // Only the enableService id has a case; any other id does nothing.
        switch(id)
        {
            case R.string.enableService:
                MainApp.getPrefs().enableService(enabled);
                updateServiceSwitch(enabled);
                if (enabled)
                    MainService.start(getActivity());
                else
                    MainService.stop(getActivity());
                break;
        }
    }

    private void updateInfoUsageText()
    {
        // The end date and the day count are formatted into an HTML string resource.
        String date = TimeUtil.getEndOfUsageDate();
        int daysLeft = TimeUtil.getDaysToEndOfUsageDate();
        mBinding.tvInfoUsageTime.setText(Html.fromHtml(getString(R.string.info_usage_time, date, daysLeft)));
    }

    /**
     * Shows the state it is given rather than the saved preference, but re-reads the selected
     * method to judge whether its permission is granted.
     */
    private void updateServiceSwitch(boolean enabled)
    {
        mBinding.swService.setChecked(enabled);
        mBinding.tvServiceInfo2.setText(Html.fromHtml(getString(enabled ? R.string.sett_enable_service_info_enabled : R.string.sett_enable_service_info_not_enabled)));

        boolean hasRightPermissions = false;
        switch (ForegroundDetectorMethod.getById(MainApp.getPrefs().foregroundDetectorMethodId()))
        {

            case AccessibilityService:
                hasRightPermissions = PermissionUtil.hasAccessibilityPermission();
                break;
            case UsageStatistics:
                hasRightPermissions = PermissionUtil.hasUsageAccess();
                break;
        }

        // The status text names the permission that the selected method needs.
        mBinding.tvServicePermissionStatus.setText(getString(R.string.service_permission_status, ForegroundDetectorMethod.getById(MainApp.getPrefs().foregroundDetectorMethodId()).getPermissionName()));
        mBinding.ivServicePermissionStatus.setImageDrawable(hasRightPermissions
                ? IconicsManager.initDrawable(GoogleMaterial.Icon.gmd_check, IconicsManager.IconicsSize.Preference).color(Color.BLACK)
                : IconicsManager.initDrawable(GoogleMaterial.Icon.gmd_cancel, IconicsManager.IconicsSize.Preference).color(Color.RED));

        // don't forget to show advanced settings if detector test has failed!
        if (!hasRightPermissions && !showAdvancedSettings)
        {
            // Expanding automatically lets the user reach the permission and method rows; the
            // section is never collapsed automatically here.
            showAdvancedSettings = true;
            updateAdvancedSettingsVisibility();
        }
    }

    /**
     * null means the pro status is still being checked. At view creation it comes from Global.PRO
     * and later from ProVersionEvent. The buy button starts out invisible, so it appears only once
     * the status is known to be free.
     */
    private void updateStatus(Boolean isPro)
    {
        if (isPro == null)
        {
            mBinding.tvStatus.setText(R.string.info_checking);
        }
        else
        {
            if (isPro)
                mBinding.tvStatus.setText(R.string.info_pro);
            else
                mBinding.tvStatus.setText(R.string.info_free);

            if (isPro)
            {
                // Pro hides the status card, the banner and the buy button.
                mBinding.cvStatus.setVisibility(View.GONE);
                mBinding.adView.setVisibility(View.GONE);
                mBinding.btBuy.setVisibility(View.GONE);
            }
            else
            {
                AdRequest request = new AdRequest.Builder()
                        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                        .addTestDevice("YOUR_TEST_DEVICE_ID")
                        .build();
                // Free users get a banner ad request and a visible buy button.
                mBinding.adView.loadAd(request);
                mBinding.btBuy.setVisibility(View.VISIBLE);
            }
        }
    }

    // ------------------------------------
    // Video Callbacks
    // ------------------------------------

    @Override
    public void onRewarded(RewardItem reward)
    {
        L.d(this, "onRewarded! currency: " + reward.getType() + "  amount: " + reward.getAmount());
        // Usage time is extended even if the fragment is detached; only the toast and the text
        // refresh need an attached activity.
        TimeUtil.increaseAppUsageTime();
        if (getActivity() != null) {
            Toast.makeText(getActivity(), R.string.toast_rewarded, Toast.LENGTH_LONG).show();
            updateInfoUsageText();
        }
    }

    @Override
    public void onRewardedVideoAdLeftApplication()
    {
        L.d(this, "onRewardedVideoAdLeftApplication");
    }

    @Override
    public void onRewardedVideoAdClosed()
    {
        L.d(this, "onRewardedVideoAdClosed");
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode)
    {
        L.d(this, "onRewardedVideoAdFailedToLoad: " + errorCode);
        if (getActivity() != null) {
            Toast.makeText(getActivity(), R.string.toast_video_error, Toast.LENGTH_LONG).show();
        }
        // Closes the progress dialog through the bus whether or not the fragment is attached.
        BusProvider.getInstance().post(new DialogProgress.CloseProgressDialog());
    }

    @Override
    public void onRewardedVideoAdLoaded()
    {
        L.d(this, "onRewardedVideoAdLoaded");
        // The progress dialog is closed before the video is shown over the screen.
        BusProvider.getInstance().post(new DialogProgress.CloseProgressDialog());
        ad.show();
    }

    @Override
    public void onRewardedVideoAdOpened()
    {
        L.d(this, "onRewardedVideoAdOpened");
    }

    @Override
    public void onRewardedVideoStarted()
    {
        L.d(this, "onRewardedVideoStarted");
    }
}
