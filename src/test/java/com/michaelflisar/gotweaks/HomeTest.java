/*
 * Drives MainActivity through Robolectric to test the home page against the app's shared
 * preferences and faked system services. Each test first sets preferences or permission state, and
 * then start() builds the activity. The helpers tap views, answer the DialogInfo explanation
 * dialog and read the switch, texts and status icon. The action helpers idle the main looper so
 * posted work has run before any assertion. Permissions are faked by replacing the list of enabled
 * accessibility services and by setting the usage-stats app-op mode. Two tests never start the
 * activity and call TimeUtil and PermissionUtil directly.
 */
package com.michaelflisar.gotweaks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.michaelflisar.androknife2.utils.Tools;
import com.michaelflisar.dialogs.fragments.DialogInfo;
import com.michaelflisar.dialogs.fragments.DialogProgress;
import com.michaelflisar.gotweaks.activities.MainActivity;
import com.michaelflisar.gotweaks.app.MainApp;
import com.michaelflisar.gotweaks.enums.ForegroundDetectorMethod;
import com.michaelflisar.gotweaks.fragments.MainPreferenceFragment;
import com.michaelflisar.gotweaks.general.Constants;
import com.michaelflisar.gotweaks.general.Global;
import com.michaelflisar.gotweaks.services.MainService;
import com.michaelflisar.gotweaks.services.WindowChangeDetectingService;
import com.michaelflisar.gotweaks.utils.PermissionUtil;
import com.michaelflisar.gotweaks.utils.TimeUtil;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;

/** Home page: service switch and its permission flow, detector method, trial info and reward. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private MainApp app;
    private ActivityController<MainActivity> ctl;
    private MainActivity act;

    @Before
    public void setUp() {
        // Static state shared across tests, cleared so one test's pro status does not carry into
        // the next.
        Global.PRO = null;
        app = (MainApp) RuntimeEnvironment.getApplication();
        // not a first start: no setup wizard, no changelog
        MainApp.getPrefs().versionShown(Tools.getAppVersionCode(app));
    }

    @After
    public void tearDown() {
        // ctl stays null in tests that never call start().
        if (ctl != null)
            ctl.pause().stop().destroy();
    }

    private void start() {
        // setup() runs the activity through create, start and resume.
        ctl = Robolectric.buildActivity(MainActivity.class).setup();
        act = ctl.get();
        ShadowLooper.idleMainLooper();
        // Drops services started during startup, so getNextStartedService returns only the ones
        // the test triggers.
        shadowOf(app).clearStartedServices();
    }

    private void tap(int id) {
        act.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void answer(int dialogId, DialogAction button) {
        // DialogInfo fragments are tagged with their class name plus the id passed in, here a
        // string resource id.
        DialogFragment f = (DialogFragment) act.getSupportFragmentManager().findFragmentByTag(DialogInfo.class.getName() + dialogId);
        assertNotNull("explanation dialog shown", f);
        ((MaterialDialog) f.getDialog()).getActionButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Replaces the enabled accessibility services with exactly one, given in package/class form.
     */
    private void grantAccessibility(String id) {
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        // setComponentName is called by reflection because it is not part of
        // AccessibilityServiceInfo's public API.
        ReflectionHelpers.callInstanceMethod(info, "setComponentName",
                ReflectionHelpers.ClassParameter.from(ComponentName.class, ComponentName.unflattenFromString(id)));
        AccessibilityManager am = (AccessibilityManager) app.getSystemService(Context.ACCESSIBILITY_SERVICE);
        shadowOf(am).setEnabledAccessibilityServiceList(Collections.singletonList(info));
    }

    private void setUsageMode(int mode) {
        AppOpsManager ops = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // Sets the mode for this app's uid and package only.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, app.getApplicationInfo().uid, app.getPackageName(), mode);
    }

    private boolean checked() {
        return ((android.widget.CompoundButton) act.findViewById(R.id.swService)).isChecked();
    }

    private String text(int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /**
     * Throws ClassCastException if the status image is not an IconicsDrawable.
     */
    private GoogleMaterial.Icon statusIcon() {
        return (GoogleMaterial.Icon) ((IconicsDrawable) ((ImageView) act.findViewById(R.id.ivServicePermissionStatus)).getDrawable()).getIcon();
    }

    @Test
    public void serviceSwitchAsksForThePermissionAndFollowsTheGrant() {
        start(); // default method: accessibility, not granted
        tap(R.id.llService);
        // Declining leaves the switch off and the preference false.
        answer(R.string.enableService, DialogAction.NEGATIVE);
        assertFalse(checked());
        assertFalse(MainApp.getPrefs().enableService());
        ctl.pause().resume(); // cancelled: a later return changes nothing
        ShadowLooper.idleMainLooper();
        // No toast and no settings page show that the declined request was not acted on.
        assertNull(ShadowToast.getLatestToast());
        assertNull(act.getSupportFragmentManager().findFragmentByTag(MainPreferenceFragment.class.getSimpleName()));
        shadowOf(app).clearStartedServices();

        tap(R.id.llService);
        answer(R.string.enableService, DialogAction.POSITIVE);
        // Accepting opens the system accessibility settings.
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(act).getNextStartedActivity().getAction());
        // Grants only this app's service, since the permission check needs both package and class
        // to match.
        grantAccessibility(app.getPackageName() + "/" + WindowChangeDetectingService.class.getName());
        // Returning with access given enables and starts the service, shows the first-time toast
        // and opens Settings.
        ctl.pause().resume();
        ShadowLooper.idleMainLooper();
        assertTrue(MainApp.getPrefs().enableService());
        assertEquals(MainService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(app.getString(R.string.info_first_time_service_enabled_title), ShadowToast.getTextOfLatestToast());
        Fragment settings = act.getSupportFragmentManager().findFragmentByTag(MainPreferenceFragment.class.getSimpleName());
        assertTrue("jumped to Settings", settings != null && settings.isAdded());

        // Goes back to Home so the switch row can be tapped.
        act.showPageFromOutSide(MainActivity.Page.Home);
        ShadowLooper.idleMainLooper();
        assertTrue(checked());
        tap(R.id.llService);
        // Turning the service off sends a service intent that carries EVENT_STOP's ordinal under
        // TAG_EVENT.
        assertFalse(checked());
        assertFalse(MainApp.getPrefs().enableService());
        Intent stop = shadowOf(app).getNextStartedService();
        assertEquals(Constants.Event.EVENT_STOP.ordinal(), stop.getIntExtra(Constants.TAG_EVENT, -1));
        tap(R.id.llService); // access already given: the tap starts the service itself
        // The plain start intent has no event extra, hence -1.
        assertEquals(-1, shadowOf(app).getNextStartedService().getIntExtra(Constants.TAG_EVENT, -1));
        // Turns the service off again so the usage part starts from a stopped service.
        tap(R.id.llService);
        shadowOf(app).clearStartedServices();

        // usage method: back from the usage access screen with access given starts the service
        MainApp.getPrefs().foregroundDetectorMethodId(ForegroundDetectorMethod.UsageStatistics.getId());
        // MODE_DEFAULT counts as no usage access here.
        setUsageMode(AppOpsManager.MODE_DEFAULT);
        tap(R.id.llService);
        answer(R.string.enableService, DialogAction.POSITIVE);
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(act).getNextStartedActivity().getAction());
        // Access is given while the activity is away, and the resume should pick it up.
        setUsageMode(AppOpsManager.MODE_ALLOWED);
        ctl.pause().resume();
        ShadowLooper.idleMainLooper();
        assertTrue(checked());
        assertEquals(MainService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void detectorMethodSpinnerStatusAndAdvancedSection() {
        // The service is already enabled before start, with only usage access given.
        MainApp.getPrefs().enableService(true);
        setUsageMode(AppOpsManager.MODE_ALLOWED); // accessibility (default) missing, usage access given
        start();
        assertTrue(checked());
        Spinner sp = act.findViewById(R.id.spForegroundDetectionMethod);
        // method_new is the label shown for the accessibility method.
        assertEquals(app.getString(R.string.method_new), ((TextView) sp.getSelectedView()).getText().toString());
        // permission missing: advanced section forced open, red status
        assertEquals(View.VISIBLE, act.findViewById(R.id.llForegroundDetectorMethod).getVisibility());
        assertEquals(View.VISIBLE, act.findViewById(R.id.llServicePermission).getVisibility());
        assertEquals(app.getString(R.string.info_click_to_collapse), text(R.id.tvAdvancedServiceSettings));
        assertTrue(text(R.id.tvServicePermissionStatus).contains(ForegroundDetectorMethod.AccessibilityService.getPermissionName()));
        assertEquals(GoogleMaterial.Icon.gmd_cancel, statusIcon());

        // The header toggles the advanced section, and its label swaps between expand and
        // collapse.
        tap(R.id.llHeaderAdvancedSettings);
        assertEquals(View.GONE, act.findViewById(R.id.llForegroundDetectorMethod).getVisibility());
        assertEquals(View.GONE, act.findViewById(R.id.llServicePermission).getVisibility());
        assertEquals(app.getString(R.string.info_click_to_expand), text(R.id.tvAdvancedServiceSettings));
        tap(R.id.llHeaderAdvancedSettings);
        assertEquals(View.VISIBLE, act.findViewById(R.id.llForegroundDetectorMethod).getVisibility());

        // getIndex maps a method id to its spinner position.
        sp.setSelection(ForegroundDetectorMethod.getIndex(ForegroundDetectorMethod.UsageStatistics.getId()));
        ShadowLooper.idleMainLooper();
        // Selecting a method saves its id to preferences at once.
        assertEquals(ForegroundDetectorMethod.UsageStatistics.getId(), MainApp.getPrefs().foregroundDetectorMethodId());
        assertEquals(app.getString(R.string.method_old), ((TextView) sp.getSelectedView()).getText().toString());
        assertTrue(text(R.id.tvServicePermissionStatus).contains(ForegroundDetectorMethod.UsageStatistics.getPermissionName()));
        assertEquals(GoogleMaterial.Icon.gmd_check, statusIcon());
        assertTrue(checked());
        // Switching to a method whose access is given starts the service.
        assertEquals(MainService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // back to accessibility, not given: declining the request stops the running service
        shadowOf(app).clearStartedServices();
        // Selecting a method without access asks again through the same dialog.
        sp.setSelection(ForegroundDetectorMethod.getIndex(ForegroundDetectorMethod.AccessibilityService.getId()));
        ShadowLooper.idleMainLooper();
        answer(R.string.enableService, DialogAction.NEGATIVE);
        assertFalse(checked());
        assertEquals(Constants.Event.EVENT_STOP.ordinal(), shadowOf(app).getNextStartedService().getIntExtra(Constants.TAG_EVENT, -1));
    }

    @Test
    public void trialInfoAndRewardedVideoAddSevenDaysOnce() {
        // The end of use lies 3 days and 1 hour from now, so the trial is still running.
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_YEAR, 3);
        end.add(Calendar.HOUR_OF_DAY, 1);
        MainApp.getPrefs().endUsageDate(end.getTimeInMillis());
        start();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        assertTrue(text(R.id.tvInfoUsageTime).contains(f.format(end.getTime())));
        // The day count is printed in parentheses and followed by a space.
        assertTrue(text(R.id.tvInfoUsageTime).contains("(" + TimeUtil.getDaysToEndOfUsageDate() + " "));

        act.findViewById(R.id.btGainUsageTime).performClick();
        // Runs the fragment transaction now, so the progress dialog can be checked before the
        // looper handles the ad.
        act.getSupportFragmentManager().executePendingTransactions(); // the ad loads later
        assertNotNull(act.getSupportFragmentManager().findFragmentByTag(DialogProgress.class.getName()));
        // Lets the reward arrive; since the end lies in the future, it is extended from the end
        // and not from now.
        ShadowLooper.idleMainLooper();
        end.add(Calendar.DAY_OF_YEAR, 7);
        // Exactly 7 calendar days are added to the earlier end.
        assertEquals(end.getTimeInMillis(), MainApp.getPrefs().endUsageDate());
        // The progress dialog is gone and a reward toast is shown.
        assertNull(act.getSupportFragmentManager().findFragmentByTag(DialogProgress.class.getName()));
        assertEquals(app.getString(R.string.toast_rewarded), ShadowToast.getTextOfLatestToast());
        assertTrue(text(R.id.tvInfoUsageTime).contains(f.format(end.getTime())));
    }

    @Test
    public void timeUtilDaysLeftExtensionAndTimeOver() {
        Calendar endOfToday = Calendar.getInstance();
        // These four fields set the last millisecond of today.
        endOfToday.set(Calendar.HOUR_OF_DAY, 23);
        endOfToday.set(Calendar.MINUTE, 59);
        endOfToday.set(Calendar.SECOND, 59);
        endOfToday.set(Calendar.MILLISECOND, 999);
        // The end of today plus 7 days minus 1 ms counts as 6 days and the exact 7-day mark as 7,
        // so only whole days after today count.
        MainApp.getPrefs().endUsageDate(endOfToday.getTimeInMillis() + 7 * 86400000L - 1);
        assertEquals(6, TimeUtil.getDaysToEndOfUsageDate());
        MainApp.getPrefs().endUsageDate(endOfToday.getTimeInMillis() + 7 * 86400000L);
        assertEquals(7, TimeUtil.getDaysToEndOfUsageDate());
        // An end a week away is not over.
        assertFalse(TimeUtil.isAppUsageTimeOver());

        // future end: extended from the end
        long future = System.currentTimeMillis() + 2 * 86400000L;
        MainApp.getPrefs().endUsageDate(future);
        // Adds 7 calendar days to a future end.
        TimeUtil.increaseAppUsageTime();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(future);
        c.add(Calendar.DAY_OF_YEAR, 7);
        assertEquals(c.getTimeInMillis(), MainApp.getPrefs().endUsageDate());

        // passed end: over, no days left, extended from now
        MainApp.getPrefs().endUsageDate(System.currentTimeMillis() - 30 * 86400000L);
        // An end 30 days in the past is over and reports 0 days, not a negative count.
        assertTrue(TimeUtil.isAppUsageTimeOver());
        assertEquals(0, TimeUtil.getDaysToEndOfUsageDate());
        // Read before the call, so the new end must be at least this time plus 7 days; the 60 s
        // window allows for the time that passes in between.
        long before = System.currentTimeMillis();
        TimeUtil.increaseAppUsageTime();
        c.setTimeInMillis(before);
        c.add(Calendar.DAY_OF_YEAR, 7);
        long got = MainApp.getPrefs().endUsageDate();
        assertTrue(got >= c.getTimeInMillis() && got <= c.getTimeInMillis() + 60000);
        assertFalse(TimeUtil.isAppUsageTimeOver());
    }

    @Test
    public void permissionUtilAccessibilityIdAndUsageMode() {
        // Default Robolectric state: no accessibility services are enabled.
        assertFalse(PermissionUtil.hasAccessibilityPermission());
        // another app's service of the same class name does not count
        grantAccessibility("other.app/" + WindowChangeDetectingService.class.getName());
        // The same class under another package is rejected.
        assertFalse(PermissionUtil.hasAccessibilityPermission());
        grantAccessibility(app.getPackageName() + "/" + WindowChangeDetectingService.class.getName());
        assertTrue(PermissionUtil.hasAccessibilityPermission());

        setUsageMode(AppOpsManager.MODE_DEFAULT);
        // MODE_DEFAULT is not usage access; only MODE_ALLOWED is.
        assertFalse(PermissionUtil.hasUsageAccess());
        setUsageMode(AppOpsManager.MODE_ALLOWED);
        assertTrue(PermissionUtil.hasUsageAccess());
    }
}
