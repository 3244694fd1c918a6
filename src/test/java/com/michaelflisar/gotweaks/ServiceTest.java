/*
 * Runs MainService under Robolectric and checks its effects on Wi-Fi, the wake lock, screen
 * brightness, the foreground notification and the views it adds to the WindowManager. start
 * creates the service and delivers a first start command. send delivers further intents through
 * the same controller, usually with a Constants.Event ordinal under TAG_EVENT. Game detection is
 * faked with MOVE_TO_FOREGROUND usage events and advancing the main looper so the service's
 * polling picks them up. setUp and tearDown reset Global.PRO, register and unregister the bus
 * listener that counts disable events, and destroy the service.
 */
package com.michaelflisar.gotweaks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import com.michaelflisar.androknife2.bus.BusProvider;
import com.michaelflisar.gotweaks.activities.MainActivity;
import com.michaelflisar.gotweaks.app.MainApp;
import com.michaelflisar.gotweaks.classes.ServiceDisabledFromNotificationEvent;
import com.michaelflisar.gotweaks.enums.AdjustGPSMode;
import com.michaelflisar.gotweaks.enums.FabPosition;
import com.michaelflisar.gotweaks.enums.ForegroundDetectorMethod;
import com.michaelflisar.gotweaks.enums.SetupStep;
import com.michaelflisar.gotweaks.general.Constants;
import com.michaelflisar.gotweaks.general.Constants.Event;
import com.michaelflisar.gotweaks.general.Global;
import com.michaelflisar.gotweaks.prefs.PrefManager;
import com.michaelflisar.gotweaks.services.MainService;
import com.squareup.otto.Subscribe;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * MainService as the system runs it and the FAB overlay it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

    private static final String GAME = Constants.PACKAGE_POKEMON_GO;

    private Application app;
    private PrefManager prefs;
    private ServiceController<MainService> controller;
    /**
     * Counts ServiceDisabledFromNotificationEvent posts; each test gets a fresh instance, so it
     * starts at 0.
     */
    private int disabledEvents = 0;
    /**
     * Anonymous subscriber registered on the bus in setUp and unregistered in tearDown, so events
     * from one test never reach another test's counter.
     */
    private final Object listener = new Object() {
        @Subscribe
        public void on(ServiceDisabledFromNotificationEvent e) {
            disabledEvents++;
        }
    };

    @Before
    public void setUp() {
        // Global.PRO is static; clearing it lets the service work out the status itself, which
        // freeVersionPastTrialEndClosesTweaks expects to come out false.
        Global.PRO = null;
        app = RuntimeEnvironment.getApplication();
        prefs = MainApp.getPrefs();
        BusProvider.getInstance().register(listener);
    }

    @After
    public void tearDown() {
        BusProvider.getInstance().unregister(listener);
        // Tests that destroy the service themselves set controller to null, so it is not destroyed
        // twice.
        if (controller != null)
            controller.destroy();
        Global.PRO = null;
    }

    private MainService start() {
        controller = Robolectric.buildService(MainService.class).create().startCommand(0, 1);
        return controller.get();
    }

    private void send(Intent intent) {
        // Reuses the same service instance, replacing the controller's intent before another start
        // command.
        controller.withIntent(intent).startCommand(0, 2);
    }

    private void send(Event event) {
        // Events travel as their ordinal in Event, so the service tells them apart by position.
        send(new Intent(app, MainService.class).putExtra(Constants.TAG_EVENT, event.ordinal()));
    }

    private Notification notification() {
        // The notification last passed to startForeground.
        return shadowOf(controller.get()).getLastForegroundNotification();
    }

    private void assertText(int res) {
        assertEquals(app.getString(res), String.valueOf(notification().extras.getCharSequence(Notification.EXTRA_TEXT)));
    }

    private List<View> overlays() {
        // The views the service added through its WindowManager, as Robolectric's shadow tracks
        // them; the FAB and the throw overlay both show up here.
        return ((ShadowWindowManagerImpl) Shadow.extract(controller.get().getWindowManager())).getViews();
    }

    /**
     * Records pkg moving to the foreground ago milliseconds back. The tests pass shrinking values
     * (500, then 100, 50 and 10) so each newer event is also the most recent one.
     */
    private void inFront(String pkg, long ago) {
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usm).addEvent(pkg, System.currentTimeMillis() - ago, UsageEvents.Event.MOVE_TO_FOREGROUND);
    }

    /**
     * Mode 1 and 0 are the automatic and manual brightness modes of Settings.System.
     */
    private void setBrightness(int value, int mode) {
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, value);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
    }

    private void assertBrightness(int value, int mode) {
        // The default of -1 makes a missing setting fail the comparison.
        assertEquals(value, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
        assertEquals(mode, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
    }

    // Usage-stats polling applies the tweaks while the game is in front and puts back only
    // the values it saved; the saved values are cleared after each restore
    @Test
    public void pollingAppliesTweaksAndRestoresSavedValues() {
        prefs.foregroundDetectorMethodId(ForegroundDetectorMethod.UsageStatistics.getId());
        prefs.disableWifi(true);
        prefs.keepScreenOn(true);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        inFront(GAME, 500);

        // The first start already sees the game in front: Wi-Fi goes off and the wake lock for
        // keepScreenOn is held.
        start();
        assertFalse(wifi.isWifiEnabled());
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        assertText(R.string.notification_text_pokemon_active_title);

        inFront("com.other.app", 100);
        // Advancing the main looper by a second lets a polling round see the other app in front;
        // Wi-Fi comes back, the lock is released and the notification switches to "not active".
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(wifi.isWifiEnabled());
        assertFalse(lock.isHeld());
        assertText(R.string.notification_text_pokemon_not_active_title);

        // second round: the user had Wi-Fi off, so it stays off afterwards
        wifi.setWifiEnabled(false);
        inFront(GAME, 50);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The same lock object is held again in the second round.
        assertTrue(lock.isHeld());
        inFront("com.other.app", 10);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(wifi.isWifiEnabled());

        // nothing saved any more: stopping the service leaves the user's Wi-Fi alone
        wifi.setWifiEnabled(true);
        // Destroyed here, with the field nulled so tearDown does not destroy it a second time.
        controller.destroy();
        controller = null;
        assertTrue(wifi.isWifiEnabled());
    }

    // The free version past its trial end closes the tweaks, shows "time over" and
    // ignores a later start from the accessibility service
    @Test
    public void freeVersionPastTrialEndClosesTweaks() {
        prefs.foregroundDetectorMethodId(ForegroundDetectorMethod.UsageStatistics.getId());
        prefs.disableWifi(true);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        inFront(GAME, 500);
        start();
        // PRO was null after setUp; after start it is false, so the service settled on the free
        // version.
        assertEquals(false, Global.PRO);
        assertFalse(wifi.isWifiEnabled());

        // Moving the trial end into the past makes the next polling round undo the tweaks, turning
        // Wi-Fi back on. The notification then shows "time over", and tapping it opens
        // MainActivity.
        prefs.endUsageDate(System.currentTimeMillis() - 1000);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(wifi.isWifiEnabled());
        assertText(R.string.notification_text_time_over_title);
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification().contentIntent).getSavedIntent().getComponent().getClassName());

        // A later start from the accessibility service is ignored: Wi-Fi stays on and the text
        // stays "time over".
        send(Event.EVENT_START_FROM_ACCESSIBILITY_SERVICE);
        assertTrue(wifi.isWifiEnabled());
        assertText(R.string.notification_text_time_over_title);
    }

    // Black mode only while the game is active: overlay through the WindowManager and
    // dimmed screen, toggled off again with the saved brightness back
    @Test
    public void blackModeOnlyWhileGameActive() {
        prefs.enableBlack(true);
        prefs.dimScreen(true);
        // Brightness 120 in automatic mode is the user's state that must come back.
        setBrightness(120, 1);
        start();
        // Before any start event the game is not active, so the toggle only shows a toast.
        send(Event.EVENT_TOGGLE_BLACK);
        assertEquals(app.getString(R.string.notification_info_game_not_active), ShadowToast.getTextOfLatestToast());

        send(Event.EVENT_START_FROM_ACCESSIBILITY_SERVICE);
        // Showing black twice still leaves a single overlay, and the screen is dimmed to 0 in
        // manual mode. The toggle then removes it and puts back 120 in automatic mode.
        send(Event.EVENT_SHOW_BLACK);
        send(Event.EVENT_SHOW_BLACK);
        assertEquals(1, overlays().size());
        assertBrightness(0, 0);
        send(Event.EVENT_TOGGLE_BLACK);
        assertEquals(0, overlays().size());
        assertBrightness(120, 1);
    }

    // Screen off (as the system broadcasts it, through the service's receiver) and the
    // accessibility stop close the tweaks; only the notification's disable turns the pref off
    @Test
    public void screenOffAndAccessibilityStop() {
        prefs.dimScreen(true);
        prefs.enableService(true);
        setBrightness(120, 1);
        MainService service = start();
        send(Event.EVENT_START_FROM_ACCESSIBILITY_SERVICE);
        send(Event.EVENT_SHOW_BLACK);
        assertBrightness(0, 0);

        // Clearing the started services lets the next lookup return the intent that the screen-off
        // receiver starts.
        shadowOf(app).clearStartedServices();
        // The broadcast reaches the service's receiver, which starts the service with
        // EVENT_SCREEN_OFF. The test picks that intent up and relays it through send, after which
        // brightness is restored.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        Intent screenOff = shadowOf(app).getNextStartedService();
        assertEquals(Event.EVENT_SCREEN_OFF.ordinal(), screenOff.getIntExtra(Constants.TAG_EVENT, -1));
        send(screenOff);
        assertBrightness(120, 1);
        assertText(R.string.notification_text_pokemon_not_active_title);

        send(Event.EVENT_START_FROM_ACCESSIBILITY_SERVICE);
        send(Event.EVENT_SHOW_BLACK);
        // The accessibility stop restores brightness and stops the service, but leaves
        // enableService true and posts no disable event, unlike the notification's stop action.
        send(Event.EVENT_STOP_FROM_ACCESSIBILITY_SERVICE);
        assertBrightness(120, 1);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(prefs.enableService());
        assertEquals(0, disabledEvents);
    }

    // The throw overlay toggles, a touch on it asks for its removal with the y position;
    // the FAB side swaps and the FAB is replaced, not added twice
    @Test
    public void throwOverlayAndFabSide() {
        MainService service = start();
        // The throw overlay toggles: a second show removes it again.
        send(Event.EVENT_SHOW_THROW_OVERLAY);
        assertEquals(1, overlays().size());
        send(Event.EVENT_SHOW_THROW_OVERLAY);
        assertEquals(0, overlays().size());

        // Each toggle flips the FAB side, first to TopRight and then back to TopLeft. The FAB is
        // replaced each time, so only one overlay remains, with its llBlack row visible.
        send(Event.EVENT_TOGGLE_SIDE);
        assertEquals(FabPosition.TopRight.getId(), prefs.fabModeId());
        send(Event.EVENT_TOGGLE_SIDE);
        assertEquals(FabPosition.TopLeft.getId(), prefs.fabModeId());
        assertEquals(1, overlays().size());
        assertEquals(View.VISIBLE, overlays().get(0).findViewById(R.id.llBlack).getVisibility());

        send(Event.EVENT_SHOW_THROW_OVERLAY);
        // The new throw overlay is added after the FAB, so it sits at index 1.
        View overlay = overlays().get(1);
        shadowOf(app).clearStartedServices();
        // A down touch at y 321 makes the overlay start the service with
        // EVENT_REMOVE_THROW_OVERLAY and y=321.
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 321, 0));
        Intent remove = shadowOf(app).getNextStartedService();
        assertEquals(Event.EVENT_REMOVE_THROW_OVERLAY.ordinal(), remove.getIntExtra(Constants.TAG_EVENT, -1));
        assertEquals(321, remove.getIntExtra("y", -1));
        // delivered directly and the service destroyed before the main looper runs the posted
        // root swipe, so no su command is run on the test machine
        service.onStartCommand(remove, 0, 3);
        // Afterwards only the FAB is left, and the touched overlay is gone.
        assertEquals(1, overlays().size());
        assertFalse(overlays().contains(overlay));
    }

    // Notification actions per settings; "stop service" from the notification turns
    // the service off in the prefs and tells the UI
    @Test
    public void notificationActionsAndDisableFromNotification() {
        prefs.foregroundDetectorMethodId(ForegroundDetectorMethod.UsageStatistics.getId());
        prefs.enableCloseServiceButtonInNotification(true);
        prefs.enableService(true);
        // A launcher resolve info for the game package makes the game count as installed, which
        // adds the start-game action.
        ResolveInfo game = new ResolveInfo();
        game.activityInfo = new ActivityInfo();
        game.activityInfo.packageName = GAME;
        game.activityInfo.name = "Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(GAME), game); // game installed
        MainService service = start();

        Notification n = notification();
        assertText(R.string.notification_text_pokemon_not_active_title);
        // With the close button enabled and the game installed there are two actions: stop service
        // first, then start game, whose intent targets the game package.
        assertEquals(2, n.actions.length);
        assertEquals(app.getString(R.string.stop_service_short), n.actions[0].title.toString());
        assertEquals(app.getString(R.string.start_game_short), n.actions[1].title.toString());
        assertEquals(GAME, shadowOf(n.actions[1].actionIntent).getSavedIntent().getPackage());

        // Sending the stop action's intent turns enableService off, posts exactly one disable
        // event, and stops both the service and its foreground state.
        send(shadowOf(n.actions[0].actionIntent).getSavedIntent());
        assertFalse(prefs.enableService());
        assertEquals(1, disabledEvents);
        assertTrue(shadowOf(service).isStoppedBySelf() && shadowOf(service).isForegroundStopped());
    }

    // The menu fab toggles the actions, disabled ones stay hidden, each action sends its
    // event or opens the app and closes the menu
    @Test
    public void fabMenuActions() {
        prefs.enableFab(true);
        prefs.enableFabChangeSide(false);
        // With the FAB enabled and side change disabled, the start event adds the FAB as the only
        // overlay, with its actions collapsed so llBlack is gone.
        start();
        send(Event.EVENT_START_FROM_ACCESSIBILITY_SERVICE);
        assertEquals(1, overlays().size());
        View fab = overlays().get(0);
        View menu = fab.findViewById(R.id.fabMenu);
        View black = fab.findViewById(R.id.llBlack);
        assertEquals(View.GONE, black.getVisibility());

        // Each click on the menu fab toggles the actions. The rows switched off in the prefs
        // (llToggleSide, llKillPokemon, llThrowBall) stay gone even while the menu is open.
        menu.performClick();
        assertEquals(View.VISIBLE, black.getVisibility());
        assertEquals(View.VISIBLE, fab.findViewById(R.id.llSettings).getVisibility());
        for (int disabled : new int[]{R.id.llToggleSide, R.id.llKillPokemon, R.id.llThrowBall})
            assertEquals(View.GONE, fab.findViewById(disabled).getVisibility());
        menu.performClick();
        assertEquals(View.GONE, black.getVisibility());

        menu.performClick();
        shadowOf(app).clearStartedServices();
        // Choosing an action starts MainService with that action's event and collapses the menu.
        black.performClick();
        Intent sent = shadowOf(app).getNextStartedService();
        assertEquals(MainService.class.getName(), sent.getComponent().getClassName());
        assertEquals(Event.EVENT_SHOW_BLACK.ordinal(), sent.getIntExtra(Constants.TAG_EVENT, -1));
        assertEquals(View.GONE, black.getVisibility());

        menu.performClick();
        // Settings opens MainActivity with FLAG_ACTIVITY_NEW_TASK, which a start from outside an
        // activity needs, and collapses the menu.
        fab.findViewById(R.id.llSettings).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(View.GONE, black.getVisibility());

        // FAB turned off in the settings while shown, on again for the next launch: replaced
        prefs.enableFab(false);
        // Screen off with the FAB disabled takes it away; after re-enabling, the next start adds a
        // single FAB again.
        send(Event.EVENT_SCREEN_OFF);
        prefs.enableFab(true);
        send(Event.EVENT_START_FROM_ACCESSIBILITY_SERVICE);
        assertEquals(1, overlays().size());
    }

    // the id lookups the prefs and the wizard rest on: every id maps back to its constant, index
    // and id convert both ways, unknown ids throw
    @Test
    public void enumIdLookups() {
        // Every SetupStep comes back by name from its own id.
        for (SetupStep step : SetupStep.values())
            assertEquals(step.name(), SetupStep.getById(step.getId()).name());
        for (ForegroundDetectorMethod m : ForegroundDetectorMethod.values())
            assertEquals(m, ForegroundDetectorMethod.values()[ForegroundDetectorMethod.getIndex(m.getId())]);
        // FabPosition index 1 is TopRight, and AdjustGPSMode id 2 survives the id-to-index-to-id
        // round trip.
        assertEquals(FabPosition.TopRight, FabPosition.getById(FabPosition.getId(1)));
        assertEquals(2, AdjustGPSMode.getId(AdjustGPSMode.getIndex(2)));
        // Each unknown id or index must throw a RuntimeException whose message is "ID not found!".
        // fail throws an AssertionError, which is not a RuntimeException, so the catch does not
        // swallow it.
        Runnable[] unknown = {() -> FabPosition.getById(2), () -> FabPosition.getIndex(-1),
                () -> AdjustGPSMode.getById(3), () -> ForegroundDetectorMethod.getById(2), () -> SetupStep.getIndex(9)};
        for (Runnable r : unknown) {
            try {
                r.run();
                fail("unknown id accepted");
            } catch (RuntimeException e) {
                assertEquals("ID not found!", e.getMessage());
            }
        }
    }
}
