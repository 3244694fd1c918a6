/*
 * Robolectric tests that open MainActivity, switch to the settings page through its bottom bar,
 * and drive it the way a user would: tapping preferences, answering the dialogs that result, and
 * pausing and resuming the activity to mimic a trip to a system screen. Every helper except
 * setWriteSettings reads the act and page fields, so openSettings must run first in each test.
 * Assertions check both the on-screen switch state and the value stored through
 * MainApp.getPrefs(), so the UI and the saved preference are verified together.
 */
package com.michaelflisar.gotweaks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v7.preference.Preference;
import android.support.v7.preference.TwoStatePreference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.michaelflisar.androknife2.bus.BusProvider;
import com.michaelflisar.androknife2.utils.Tools;
import com.michaelflisar.dialogs.fragments.DialogInfo;
import com.michaelflisar.dialogs.fragments.DialogNumberIntegerPicker;
import com.michaelflisar.gotweaks.activities.MainActivity;
import com.michaelflisar.gotweaks.app.MainApp;
import com.michaelflisar.gotweaks.classes.ServiceDisabledFromNotificationEvent;
import com.michaelflisar.gotweaks.fragments.BasePrefFragment;
import com.michaelflisar.gotweaks.fragments.HomeFragment;
import com.michaelflisar.gotweaks.fragments.MainPreferenceFragment;
import com.michaelflisar.gotweaks.general.Global;
import com.michaelflisar.gotweaks.utils.RootUtil;
import com.roughike.bottombar.BottomBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** Settings page (MainPreferenceFragment) reached through MainActivity's bottom bar. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPageTest {

    private MainApp app;
    /**
     * Null until openSettings builds the activity; tearDown then runs it through pause, stop and
     * destroy.
     */
    private ActivityController<MainActivity> ctl;
    private MainActivity act;
    private MainPreferenceFragment page;

    @Before
    public void setUp() {
        // Static state outlives a single test in one JVM, so the pro flag and RootUtil's cached
        // root answer are cleared before each test.
        Global.PRO = null;
        ReflectionHelpers.setStaticField(RootUtil.class, "isRooted", null);
        app = (MainApp) RuntimeEnvironment.getApplication();
        // Records the current version code as already shown before any activity is built.
        MainApp.getPrefs().versionShown(Tools.getAppVersionCode(app));
    }

    @After
    public void tearDown() {
        if (ctl != null)
            ctl.pause().stop().destroy();
        // Cleared again because rowsDimValuePicker... sets it to false, and the next test class
        // would otherwise inherit that answer.
        ReflectionHelpers.setStaticField(RootUtil.class, "isRooted", null);
    }

    private void openSettings() {
        // setup() runs create, start and resume, so the activity is live when it returns.
        ctl = Robolectric.buildActivity(MainActivity.class).setup();
        act = ctl.get();
        ShadowLooper.idleMainLooper();
        ViewGroup content = act.findViewById(android.R.id.content);
        // The bar is located by position, as the second child of the root layout under
        // android.R.id.content; a change to that layout order breaks this cast.
        BottomBar bar = (BottomBar) ((ViewGroup) content.getChildAt(0)).getChildAt(1);
        // The bar's tab index is expected to equal the Page enum ordinal.
        bar.getChildAt(MainActivity.Page.Settings.ordinal()).performClick();
        ShadowLooper.idleMainLooper();
        // The page is registered under its simple class name as the fragment tag.
        page = (MainPreferenceFragment) act.getSupportFragmentManager().findFragmentByTag(MainPreferenceFragment.class.getSimpleName());
        assertTrue(page.isResumed());
    }

    private Preference pref(int key) {
        // Preference keys are string resources, so each int key is resolved to its string first.
        return page.findPreference(app.getString(key));
    }

    private boolean on(int key) {
        // Valid only for switch-like preferences; any other type fails with a ClassCastException.
        return ((TwoStatePreference) pref(key)).isChecked();
    }

    private MaterialDialog dialog(String tag) {
        // Callers build the tag as a dialog class name followed by the key's resource id written
        // as a decimal number.
        DialogFragment f = (DialogFragment) act.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, f);
        return (MaterialDialog) f.getDialog();
    }

    /** Taps the switch on, answers the explanation dialog; returns the system screen opened (or null). */
    private Intent switchOnAndAnswer(int key, DialogAction button) {
        pref(key).performClick();
        ShadowLooper.idleMainLooper();
        // Only the DialogInfo tag for this key is searched, so each switch has its own explanation
        // dialog.
        dialog(DialogInfo.class.getName() + key).getActionButton(button).performClick();
        ShadowLooper.idleMainLooper();
        // getNextStartedActivity removes the intent from the queue, so each call sees only
        // activities started since the previous call, and null means the button opened nothing.
        return shadowOf(act).getNextStartedActivity();
    }

    private void returnFromSystemScreen() {
        // The page is expected to re-read the permission state on resume; that is what turns the
        // pending switch on or off in these tests.
        ctl.pause().resume();
        ShadowLooper.idleMainLooper();
    }

    private void setWriteSettings(int mode) {
        AppOpsManager ops = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // MODE_ERRORED is used as denied and MODE_ALLOWED as granted for this app's uid and
        // package.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, app.getApplicationInfo().uid, app.getPackageName(), mode);
    }

    /**
     * Depth-first search of the view tree for a TextView whose whole text equals the given string.
     */
    private boolean showsText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
            return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (showsText(((ViewGroup) v).getChildAt(i), text))
                    return true;
        return false;
    }

    @Test
    public void overlayAndWriteSettingsSwitchesFollowTheGrant() {
        // The service is enabled so the page opens without the toast that the next test expects
        // when it is off.
        MainApp.getPrefs().enableService(true);
        ShadowSettings.setCanDrawOverlays(false);
        // Both permissions start denied, so every switch below first asks for its grant.
        setWriteSettings(AppOpsManager.MODE_ERRORED);
        openSettings();

        // overlay: OK -> system screen -> not granted -> switch off
        Intent screen = switchOnAndAnswer(R.string.enableFab, DialogAction.POSITIVE);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, screen.getAction());
        // The system screen is aimed at this app through a package: URI.
        assertEquals("package:" + app.getPackageName(), screen.getDataString());
        returnFromSystemScreen();
        assertFalse(on(R.string.enableFab));
        assertFalse(MainApp.getPrefs().enableFab());

        // overlay: Cancel -> off; granted elsewhere, a later return changes nothing
        assertEquals(null, switchOnAndAnswer(R.string.enableFab, DialogAction.NEGATIVE));
        ShadowSettings.setCanDrawOverlays(true);
        returnFromSystemScreen();
        assertFalse(on(R.string.enableFab));
        assertFalse(MainApp.getPrefs().enableFab());
        // Reset to denied so the next switch again needs a grant.
        ShadowSettings.setCanDrawOverlays(false);

        // overlay granted -> stays on
        assertNotNull(switchOnAndAnswer(R.string.enableBlack, DialogAction.POSITIVE));
        ShadowSettings.setCanDrawOverlays(true);
        returnFromSystemScreen();
        assertTrue(on(R.string.enableBlack));
        assertTrue(MainApp.getPrefs().enableBlack());

        // write settings: Cancel -> off, no system screen
        assertEquals(null, switchOnAndAnswer(R.string.dimScreen, DialogAction.NEGATIVE));
        assertFalse(on(R.string.dimScreen));
        assertFalse(MainApp.getPrefs().dimScreen());
        // Granting after the user cancelled must not turn the switch on at the next resume.
        setWriteSettings(AppOpsManager.MODE_ALLOWED);
        returnFromSystemScreen();
        assertFalse(on(R.string.dimScreen));
        assertFalse(MainApp.getPrefs().dimScreen());
        // Back to denied so the OK path below starts from a missing grant.
        setWriteSettings(AppOpsManager.MODE_ERRORED);

        // write settings: OK -> system screen -> granted -> on
        screen = switchOnAndAnswer(R.string.dimScreen, DialogAction.POSITIVE);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, screen.getAction());
        assertEquals("package:" + app.getPackageName(), screen.getDataString());
        // The grant is made while the activity is paused, as if the user flipped it on the system
        // screen.
        setWriteSettings(AppOpsManager.MODE_ALLOWED);
        returnFromSystemScreen();
        assertTrue(on(R.string.dimScreen));
        assertTrue(MainApp.getPrefs().dimScreen());
    }

    @Test
    public void rowsDimValuePickerServiceOffToastAndDisabledFromNotification() {
        // Forcing the cached root answer to false makes root-only options appear unsupported.
        ReflectionHelpers.setStaticField(RootUtil.class, "isRooted", false);
        openSettings(); // service off
        assertEquals(app.getString(R.string.enable_service_before_going_to_settings), ShadowToast.getTextOfLatestToast());

        // SDK 35 without root: no battery saver, no GPS mode
        assertFalse(pref(R.string.enableBatterySaver).isVisible());
        // Placeholder rows use literal keys, not string resources.
        assertTrue(page.findPreference("batterySaverNotSupported").isVisible());
        assertFalse(pref(R.string.adjustGPSModeId).isVisible());
        assertTrue(page.findPreference("gpsNotSupported").isVisible());
        assertFalse(pref(R.string.enableService).isVisible());

        // Only rows scrolled into view are bound as views, and showsText searches bound views
        // only.
        page.scrollToPreference(app.getString(R.string.dimScreenValue));
        ShadowLooper.idleMainLooper();
        // The summary formats the stored value with the percent string; the starting value is 0.
        assertTrue(showsText(page.getListView(), app.getString(R.string.number_with_percentages, 0)));
        pref(R.string.dimScreenValue).performClick();
        ShadowLooper.idleMainLooper();
        MaterialDialog picker = dialog(DialogNumberIntegerPicker.class.getName() + R.string.dimScreenValue);
        // The NumberPicker is the first child of the dialog's custom view.
        NumberPicker np = (NumberPicker) ((ViewGroup) picker.getCustomView()).getChildAt(0);
        assertEquals(100, np.getMaxValue());
        np.setValue(40);
        picker.getActionButton(DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(40, MainApp.getPrefs().dimScreenValue());
        // The row's summary is refreshed after the picker's OK.
        assertTrue("40 % shown", showsText(page.getListView(), app.getString(R.string.number_with_percentages, 40)));

        // disabled from the notification: back to Home only when the service is off
        MainApp.getPrefs().enableService(true);
        BusProvider.getInstance().post(new ServiceDisabledFromNotificationEvent());
        ShadowLooper.idleMainLooper();
        assertTrue(page.isResumed());
        MainApp.getPrefs().enableService(false);
        BusProvider.getInstance().post(new ServiceDisabledFromNotificationEvent());
        ShadowLooper.idleMainLooper();
        // With the service off, the same event swaps the page for HomeFragment.
        assertNotNull(act.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getSimpleName()));
        assertFalse(page.isAdded());
    }

    @Test
    public void checkKeyTakesIdsAndStringsAndRejectsOtherTypes() throws Exception {
        openSettings();
        // checkKey is private and takes varargs, so it is called by reflection with an Object[] of
        // candidates, each either a string resource id or a literal string.
        Method m = BasePrefFragment.class.getDeclaredMethod("checkKey", String.class, Object[].class);
        m.setAccessible(true);
        // True when any candidate matches: "x" does not, but R.string.dimScreen resolves to
        // "dimScreen".
        assertTrue((Boolean) m.invoke(page, "dimScreen", new Object[]{"x", R.string.dimScreen}));
        assertTrue((Boolean) m.invoke(page, "gpsNotSupported", new Object[]{R.string.enableFab, "gpsNotSupported"}));
        // No candidate matches, so the result is false.
        assertFalse((Boolean) m.invoke(page, "enableFab", new Object[]{R.string.enableBlack, "dimScreen"}));
        try {
            m.invoke(page, "enableFab", new Object[]{1.5});
            fail("unsupported key type accepted");
        } catch (InvocationTargetException e) {
            // Reflection wraps the RuntimeException thrown for a Double candidate in an
            // InvocationTargetException.
            assertTrue(e.getCause() instanceof RuntimeException);
        }
    }
}
