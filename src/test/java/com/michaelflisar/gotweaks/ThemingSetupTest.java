/*
 * Robolectric tests that drive MainActivity's bottom bar to the Theming preference page and walk
 * the setup wizard, asserting what each shows and stores. Each test first writes preferences or
 * system-service state (detector method, FAB flag, forced root answer, usage-access mode) and only
 * then launches, since the launch is what builds the screen under test. Every activity started
 * through launch() is recorded in one list that tearDown closes, while the static
 * RootUtil.isRooted and Global.PRO are reset so no test inherits another's values. The helpers
 * find, pref, text and next locate views and preferences for the assertions.
 */
package com.michaelflisar.gotweaks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.michaelflisar.androknife2.bus.BusProvider;
import com.michaelflisar.gotweaks.activities.MainActivity;
import com.michaelflisar.gotweaks.app.MainApp;
import com.michaelflisar.gotweaks.enums.ForegroundDetectorMethod;
import com.michaelflisar.gotweaks.fragments.ThemePreferenceFragment;
import com.michaelflisar.gotweaks.general.Global;
import com.michaelflisar.gotweaks.prefs.PrefManager;
import com.michaelflisar.gotweaks.services.MainService;
import com.michaelflisar.gotweaks.services.WindowChangeDetectingService;
import com.michaelflisar.gotweaks.setup.SetupStepperActivity;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import color.dialogs.michaelflisar.com.dialogs_color.fragments.DialogColor;

/**
 * The Theming page reached through MainActivity's bottom bar and the setup wizard.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemingSetupTest {

    private Application app;
    private PrefManager prefs;
    /**
     * Filled only by launch(), so that tearDown can pause, stop and destroy every activity a test
     * started, in the order they were launched.
     */
    private final List<ActivityController<?>> activities = new ArrayList<>();
    /**
     * Set only by the test that starts the service; it stays null otherwise, and tearDown checks
     * for that before destroying it.
     */
    private ServiceController<MainService> service;

    @Before
    public void setUp() {
        // Global.PRO is static and outlives a test, so it is cleared both here and in tearDown.
        Global.PRO = null;
        app = RuntimeEnvironment.getApplication();
        prefs = MainApp.getPrefs();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : activities)
            c.pause().stop().destroy();
        if (service != null)
            service.destroy();
        // openTheming forces this static field; clearing it keeps the forced answer from leaking
        // into the next test.
        ReflectionHelpers.setStaticField(RootUtil.class, "isRooted", null);
        Global.PRO = null;
    }

    private <T extends Activity> ActivityController<T> launch(Class<T> c, Intent intent) {
        // setup() runs the activity through create, start, postCreate, resume and visible, so the
        // returned controller holds a resumed activity.
        ActivityController<T> controller = Robolectric.buildActivity(c, intent).setup();
        activities.add(controller);
        return controller;
    }

    /**
     * Depth-first search that returns the first match in pre-order, or null. A null text matches
     * any view of the type; otherwise the view is cast to TextView, so text may only be given with
     * a TextView kind. Example: find(decor, Button.class, "Next") returns the first Button whose
     * text is exactly "Next".
     */
    private static View find(View v, Class<?> type, String text) {
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString())))
            return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), type, text);
                if (found != null)
                    return found;
            }
        return null;
    }

    private ThemePreferenceFragment openTheming(boolean rooted) {
        // Set before MainActivity starts, so the Theming page is built with this root answer.
        ReflectionHelpers.setStaticField(RootUtil.class, "isRooted", rooted);
        MainActivity main = launch(MainActivity.class, null).get();
        BottomBar bar = (BottomBar) find(main.getWindow().getDecorView(), BottomBar.class, null);
        // Picks the tab by Page ordinal, which relies on the bar's children being in Page order.
        bar.getChildAt(MainActivity.Page.Theming.ordinal()).performClick();
        // Runs what the click posted on the main looper, so the fragment lookup below can find the
        // page; without it the result would be null.
        ShadowLooper.idleMainLooper();
        return (ThemePreferenceFragment) main.getSupportFragmentManager().findFragmentByTag(ThemePreferenceFragment.class.getSimpleName());
    }

    private Preference pref(ThemePreferenceFragment f, Object key) {
        // The key is either a string resource id (an autoboxed Integer, resolved to its string) or
        // a literal key, e.g. pref(f, "infoEnableFab") or pref(f, R.string.fabColor).
        return f.findPreference(key instanceof Integer ? app.getString((Integer) key) : (String) key);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void next(Activity wizard, String label) {
        // Throws NullPointerException when no Button carries exactly this label.
        find(wizard.getWindow().getDecorView(), Button.class, label).performClick();
    }

    // FAB colour dialog -> stored; notification switch -> the running service rebuilds its
    // notification; not rooted -> info row instead of the kill switch; FAB off -> its info row
    @Test
    public void themingPageColourAndNotificationSwitch() {
        // With the usage-statistics method the notification category stays visible, unlike the
        // accessibility method in the next test.
        prefs.foregroundDetectorMethodId(ForegroundDetectorMethod.UsageStatistics.getId());
        // startCommand(0, 1) passes flags 0 and start id 1.
        service = Robolectric.buildService(MainService.class).create().startCommand(0, 1);
        Notification n = shadowOf(service.get()).getLastForegroundNotification();
        // Before the switch is turned on, the foreground notification carries no action.
        assertTrue(n.actions == null || n.actions.length == 0);
        ThemePreferenceFragment f = openTheming(false);

        assertTrue(pref(f, "prefCatNotification").isVisible());
        assertTrue(pref(f, "infoEnableFab").isVisible());
        assertFalse(pref(f, R.string.enableKillPokemonButton).isVisible());
        assertTrue(pref(f, "killPokemonNotSupported").isVisible());

        // The click toggles and stores the switch; after idling, the test expects the service's
        // last foreground notification to carry exactly one action, titled stop_service.
        pref(f, R.string.enableCloseServiceButtonInNotification).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(prefs.enableCloseServiceButtonInNotification());
        n = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals(1, n.actions.length);
        assertEquals(app.getString(R.string.stop_service), n.actions[0].title.toString());

        // Read before the dialog opens, so the colour passed to the dialog can be compared with
        // it.
        int stored = prefs.fabColor();
        pref(f, R.string.fabColor).performClick();
        ShadowLooper.idleMainLooper();
        // The tag is the class name with the resource id's int value appended, the same tag the
        // dialog's show() uses.
        DialogColor dialog = (DialogColor) f.getActivity().getSupportFragmentManager()
                .findFragmentByTag(DialogColor.class.getName() + R.string.fabColor);
        assertEquals(stored, dialog.getArguments().getInt("color"));
        // Posts the pick on the bus instead of clicking a swatch; the id is R.string.fabColor so
        // the page's handler matches it. No looper idle follows, so the test relies on the colour
        // being stored during post().
        BusProvider.getInstance().post(new DialogColor.DialogColorEvent(R.string.fabColor, 0xFF3F51B5));
        assertEquals(0xFF3F51B5, prefs.fabColor());
        // Also read straight from the preference's SharedPreferences under the key string, with 0
        // as the default if it is missing.
        assertEquals(0xFF3F51B5, pref(f, R.string.fabColor).getSharedPreferences().getInt(app.getString(R.string.fabColor), 0));
    }

    // the page's hiding rules: the accessibility method hides the notification category, a FAB
    // that is on hides its info row, root shows the kill switch instead of its info row
    @Test
    public void themingPageHidesRowsForMethodFabAndRoot() {
        prefs.foregroundDetectorMethodId(ForegroundDetectorMethod.AccessibilityService.getId());
        prefs.enableFab(true);
        // Forced rooted, so the kill switch is expected visible and its info row hidden.
        ThemePreferenceFragment f = openTheming(true);
        assertFalse(pref(f, "prefCatNotification").isVisible());
        // The test expects this row hidden as well as its category.
        assertFalse(pref(f, R.string.enableStartGameInNotification).isVisible());
        assertFalse(pref(f, "infoEnableFab").isVisible());
        assertTrue(pref(f, R.string.enableKillPokemonButton).isVisible());
        assertFalse(pref(f, "killPokemonNotSupported").isVisible());
    }

    // The wizard the first start opens: "step x of y", no Back without allowCancel,
    // permission step (texts, system screen, status), recommended settings applied on Next,
    // done -> RESULT_OK; Home, paused meanwhile, refreshes its switch from the posted event
    @Test
    public void setupWizardFromFirstStart() {
        // No preference is set first, and the test expects this start to open the setup wizard.
        ActivityController<MainActivity> main = launch(MainActivity.class, null);
        // Takes the wizard intent off Robolectric's queue, so the next getNextStartedActivity call
        // sees only later starts.
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(SetupStepperActivity.class.getName(), start.getComponent().getClassName());
        // MainActivity stays paused and stopped while the wizard runs and is resumed only at the
        // end.
        main.pause().stop();
        // Launched from MainActivity's own intent, so it carries no allowCancel extra and Back
        // must not finish it.
        ActivityController<SetupStepperActivity> wc = launch(SetupStepperActivity.class, start);
        SetupStepperActivity w = wc.get();
        assertEquals("Step 1 of 4", w.getSupportActionBar().getSubtitle());
        w.onBackPressed();
        assertFalse(w.isFinishing());

        assertEquals(app.getString(R.string.setup_step1a_title), text(w, R.id.tvTitle));
        assertEquals(app.getString(R.string.setup_status_not_granted), text(w, R.id.tvStatus));
        w.findViewById(R.id.btButton).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // Simulates the user enabling the service: setComponentName is reached through reflection
        // and the info is listed in the shadow AccessibilityManager.
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        ReflectionHelpers.callInstanceMethod(info, "setComponentName",
                ClassParameter.from(ComponentName.class, new ComponentName(app, WindowChangeDetectingService.class)));
        shadowOf((AccessibilityManager) app.getSystemService(Context.ACCESSIBILITY_SERVICE))
                .setEnabledAccessibilityServiceList(Collections.singletonList(info));
        // The step rereads the permission on resume, so pause and resume are what make the status
        // read granted.
        wc.pause().resume();
        assertEquals(app.getString(R.string.setup_status_granted), text(w, R.id.tvStatus));
        assertFalse(w.findViewById(R.id.btButton).isEnabled());

        next(w, "Next");
        assertEquals("Step 2 of 4", w.getSupportActionBar().getSubtitle());
        assertEquals(app.getString(R.string.setup_step2_title), text(w, R.id.tvTitle));
        next(w, "Next");
        // The recommended switch on step 3 is expected checked already; the next Next applies the
        // recommended settings checked below.
        assertTrue(((CompoundButton) w.findViewById(R.id.swSwitch)).isChecked());
        next(w, "Next");
        assertTrue(prefs.enableService());
        assertTrue(prefs.keepScreenOn());
        assertFalse(prefs.enableFab());
        assertEquals("Step 4 of 4", w.getSupportActionBar().getSubtitle());
        next(w, "Done");
        assertEquals(Activity.RESULT_OK, shadowOf(w).getResultCode());
        assertTrue(w.isFinishing());

        // The same view instance is checked before and after resume, so the update has to reach
        // the existing switch.
        CompoundButton homeSwitch = (CompoundButton) main.get().findViewById(R.id.swService);
        assertFalse(homeSwitch.isChecked());
        main.start().resume();
        assertTrue(homeSwitch.isChecked());
    }

    // The wizard with the usage-statistics method, opened so that it may be cancelled: the permission
    // step is the usage access one (its own step id), Back leaves the wizard
    @Test
    public void setupWizardForUsageMethod() {
        prefs.foregroundDetectorMethodId(ForegroundDetectorMethod.UsageStatistics.getId());
        // Usage access is denied for this app's uid and package, so the step's status starts as
        // not granted.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_IGNORED);
        SetupStepperActivity w = launch(SetupStepperActivity.class,
                new Intent(app, SetupStepperActivity.class).putExtra("allowCancel", true)).get();
        assertEquals("Step 1 of 4", w.getSupportActionBar().getSubtitle());
        w.onBackPressed();
        // With allowCancel, Back finishes even on step 1; the activity object stays usable for the
        // checks that follow.
        assertTrue(w.isFinishing());

        assertEquals(app.getString(R.string.setup_step1b_title), text(w, R.id.tvTitle));
        assertEquals(app.getString(R.string.setup_status_not_granted), text(w, R.id.tvStatus));
        w.findViewById(R.id.btButton).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }
}
