/*
 * Robolectric tests for the app's system-facing parts: the black overlay and its unlock slider
 * inside MainService, the accessibility window detector, the boot and screen receivers,
 * CachedFileProvider, the device-log line check, RootUtil's cached answer, and how MainActivity
 * holds bus events while paused. The other components talk to MainService by starting it with an
 * Intent whose Constants.TAG_EVENT extra holds an Event ordinal; nextServiceEvent reads that queue
 * back, and serviceOverlays drives the service the same way before reading the windows it has
 * added. The touch helpers build synthetic MotionEvents with explicit timestamps so that taps and
 * swipes follow a fixed timing.
 */
package com.michaelflisar.gotweaks;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.michaelflisar.androknife2.bus.BusProvider;
import com.michaelflisar.androknife2.holders.IntHolder;
import com.michaelflisar.gotweaks.activities.MainActivity;
import com.michaelflisar.gotweaks.app.MainApp;
import com.michaelflisar.gotweaks.classes.GoProEvent;
import com.michaelflisar.gotweaks.classes.ProVersionEvent;
import com.michaelflisar.gotweaks.enums.ForegroundDetectorMethod;
import com.michaelflisar.gotweaks.general.Constants;
import com.michaelflisar.gotweaks.general.Constants.Event;
import com.michaelflisar.gotweaks.general.Global;
import com.michaelflisar.gotweaks.prefs.PrefManager;
import com.michaelflisar.gotweaks.providers.CachedFileProvider;
import com.michaelflisar.gotweaks.services.MainService;
import com.michaelflisar.gotweaks.services.WindowChangeDetectingService;
import com.michaelflisar.gotweaks.utils.LogUtils;
import com.michaelflisar.gotweaks.utils.RootUtil;
import com.michaelflisar.gotweaks.views.DoubleTapView;
import com.stericson.RootTools.RootTools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The overlay slider, accessibility detector, receivers, file provider, device log and root check,
 * and the EventQueue of the app's screens.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemPartsTest {

    private Application app;
    private PrefManager prefs;
    private ActivityController<MainActivity> activity;
    /**
     * Set only by tests that build MainService; tearDown destroys it when still non-null.
     */
    private ServiceController<MainService> service;

    @Before
    public void setUp() {
        Global.PRO = null;
        app = RuntimeEnvironment.getApplication();
        prefs = MainApp.getPrefs();
    }

    @After
    public void tearDown() {
        // Only the last test builds an activity, so the controller is checked for null.
        if (activity != null)
            activity.pause().stop().destroy();
        if (service != null)
            service.destroy();
        // Cleared again because the activity test changes the pro state through bus events.
        Global.PRO = null;
    }

    /** The event of the next service start (null: no start), checking it goes to MainService. */
    private Event nextServiceEvent() {
        // Removes the intent from the recorded queue, so each call returns the next start only
        // once.
        Intent i = shadowOf(app).getNextStartedService();
        if (i == null)
            return null;
        assertEquals(MainService.class.getName(), i.getComponent().getClassName());
        assertTrue(i.hasExtra(Constants.TAG_EVENT));
        // The extra carries the Event ordinal; for example an extra of 0 maps to
        // Event.values()[0]. The hasExtra check above keeps the -1 default from being used as an
        // index.
        return Event.values()[i.getIntExtra(Constants.TAG_EVENT, -1)];
    }

    private Event window(WindowChangeDetectingService s, String pkg, String cls) {
        // Feeds a window-change event straight into onAccessibilityEvent and reports which
        // MainService start, if any, it caused.
        AccessibilityEvent e = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        e.setPackageName(pkg);
        e.setClassName(cls);
        s.onAccessibilityEvent(e);
        return nextServiceEvent();
    }

    private void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        // Idling lets registered receivers run before the caller checks for started services.
        ShadowLooper.idleMainLooper();
    }

    /** Sends the service events, then returns the overlay windows it has added. */
    private List<View> serviceOverlays(Event... events) {
        for (Event event : events)
            service.withIntent(new Intent(app, MainService.class).putExtra(Constants.TAG_EVENT, event.ordinal())).startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        // The shadow window manager records every view the service has added as an overlay.
        return ((ShadowWindowManagerImpl) Shadow.extract(service.get().getWindowManager())).getViews();
    }

    private static void touch(View v, int action, float x, long time) {
        // The touch lands at the given x and the view's vertical middle; downTime and eventTime
        // are equal.
        MotionEvent e = MotionEvent.obtain(time, time, action, x, v.getHeight() / 2f, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private static void doubleTap(View v) {
        // Two taps of 50 ms each, with the second press 100 ms after the first release.
        long t = SystemClock.uptimeMillis();
        touch(v, MotionEvent.ACTION_DOWN, 100, t);
        touch(v, MotionEvent.ACTION_UP, 100, t + 50);
        touch(v, MotionEvent.ACTION_DOWN, 100, t + 150);
        touch(v, MotionEvent.ACTION_UP, 100, t + 200);
    }

    @Test
    public void blackOverlaySliderShowsOnDoubleTapAndAFullSwipeRemovesIt() {
        prefs.enableBlack(true);
        prefs.foregroundDetectorMethodId(ForegroundDetectorMethod.AccessibilityService.getId());
        service = Robolectric.buildService(MainService.class).create();
        // The start event comes first, then the request to show the black overlay; exactly one
        // window is expected.
        List<View> views = serviceOverlays(Event.EVENT_START_FROM_ACCESSIBILITY_SERVICE, Event.EVENT_SHOW_BLACK);
        assertEquals(1, views.size());
        DoubleTapView overlay = (DoubleTapView) views.get(0);
        // The slider is the overlay's first child and starts hidden.
        View slider = overlay.getChildAt(0);
        SeekBar bar = slider.findViewById(com.jalledor.widget.R.id.slider_seekbar);
        assertEquals(View.GONE, slider.getVisibility());
        // Starts recorded while the service was set up are discarded, so nextServiceEvent below
        // sees only what the swipe sends.
        shadowOf(app).clearStartedServices();

        // double tap: shown, hidden again after a while
        doubleTap(overlay);
        assertEquals(View.VISIBLE, slider.getVisibility());
        // Advancing the clock 3.5 s runs the delayed hide of the slider.
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, slider.getVisibility());

        // a full swipe unlocks: the service gets EVENT_REMOVE_BLACK and drops the overlay
        doubleTap(overlay);
        ShadowLooper.idleMainLooper();
        // Idling above gives the seek bar a laid-out width, without which the swipe coordinates
        // would all be 0.
        assertTrue(bar.getWidth() > 0);
        long t = SystemClock.uptimeMillis();
        // A swipe from x=1 to width-1 drives the bar to its end, which counts as a full unlock.
        touch(bar, MotionEvent.ACTION_DOWN, 1, t);
        touch(bar, MotionEvent.ACTION_MOVE, bar.getWidth() - 1, t + 50);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() - 1, t + 100);
        assertEquals(Event.EVENT_REMOVE_BLACK, nextServiceEvent());
        // Feeding that event back to the service removes its only overlay.
        assertTrue(serviceOverlays(Event.EVENT_REMOVE_BLACK).isEmpty());
    }

    @Test
    public void sliderStaysWhileSwipingAndAShortSwipeSnapsBack() {
        // No detector method is chosen here, so the default preference value is used.
        prefs.enableBlack(true);
        service = Robolectric.buildService(MainService.class).create();
        DoubleTapView overlay = (DoubleTapView) serviceOverlays(Event.EVENT_START_FROM_ACCESSIBILITY_SERVICE, Event.EVENT_SHOW_BLACK).get(0);
        View slider = overlay.getChildAt(0);
        SeekBar bar = slider.findViewById(com.jalledor.widget.R.id.slider_seekbar);
        shadowOf(app).clearStartedServices();

        doubleTap(overlay);
        ShadowLooper.idleMainLooper();
        long t = SystemClock.uptimeMillis();
        touch(bar, MotionEvent.ACTION_DOWN, 1, t);
        touch(bar, MotionEvent.ACTION_MOVE, bar.getWidth() / 2f, t + 50);
        // With the finger still down, 5 s pass and the slider must not hide.
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, slider.getVisibility());
        // released half way: back to the start, nothing sent, hidden after the delay
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 2f, t + 100);
        // A release at half width snaps progress back to 0.
        assertEquals(0, bar.getProgress());
        assertNull(nextServiceEvent());
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, slider.getVisibility());
    }

    @Test
    public void accessibilityWindowChangesStartAndStopTheService() {
        prefs.enableService(true);
        prefs.foregroundDetectorMethodId(ForegroundDetectorMethod.AccessibilityService.getId());
        // The detector is built and fed events directly, without Android routing accessibility
        // events to it.
        WindowChangeDetectingService s = Robolectric.buildService(WindowChangeDetectingService.class).create().get();
        String game = Constants.PACKAGE_POKEMON_GO;

        // A game activity window asks MainService to start.
        assertEquals(Event.EVENT_START_FROM_ACCESSIBILITY_SERVICE, window(s, game, "com.unity3d.player.UnityPlayerActivity"));
        // A launcher window or this app's own MainActivity window asks it to stop.
        assertEquals(Event.EVENT_STOP_FROM_ACCESSIBILITY_SERVICE, window(s, "com.android.launcher3", "com.android.launcher3.Launcher"));
        assertEquals(Event.EVENT_STOP_FROM_ACCESSIBILITY_SERVICE, window(s, app.getPackageName(), MainActivity.class.getName()));
        // own non-activity windows and widgets are ignored
        assertNull(window(s, app.getPackageName(), "android.app.Dialog"));
        assertNull(window(s, "com.android.systemui", "android.widget.FrameLayout"));
        // only with the service enabled and this method chosen
        prefs.foregroundDetectorMethodId(ForegroundDetectorMethod.UsageStatistics.getId());
        // With the usage-statistics method chosen, window events send nothing.
        assertNull(window(s, game, "com.unity3d.player.UnityPlayerActivity"));
        prefs.foregroundDetectorMethodId(ForegroundDetectorMethod.AccessibilityService.getId());
        prefs.enableService(false);
        // With the service disabled, window events send nothing either.
        assertNull(window(s, game, "com.unity3d.player.UnityPlayerActivity"));
    }

    @Test
    public void bootStartsTheServiceOnlyWhenEnabledWithTheUsageMethod() {
        prefs.enableService(true);
        prefs.foregroundDetectorMethodId(ForegroundDetectorMethod.UsageStatistics.getId());
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MainService.class.getName(), started.getComponent().getClassName());
        // The boot start carries no event extra, unlike the starts from the detector and the
        // slider.
        assertFalse(started.hasExtra(Constants.TAG_EVENT));

        prefs.foregroundDetectorMethodId(ForegroundDetectorMethod.AccessibilityService.getId());
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        // With the accessibility method, boot does not start the service.
        assertNull(shadowOf(app).getNextStartedService());
        prefs.enableService(false);
        prefs.foregroundDetectorMethodId(ForegroundDetectorMethod.UsageStatistics.getId());
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void screenOffReachesTheServiceWhileItsReceiverIsRegistered() {
        // The service under test registers the screen receiver in its own lifecycle; earlier
        // starts are cleared.
        prefs.foregroundDetectorMethodId(ForegroundDetectorMethod.AccessibilityService.getId());
        service = Robolectric.buildService(MainService.class).create();
        shadowOf(app).clearStartedServices();

        broadcast(Intent.ACTION_SCREEN_OFF);
        assertEquals(Event.EVENT_SCREEN_OFF, nextServiceEvent());
        broadcast(Intent.ACTION_SCREEN_ON);
        // Screen-on sends nothing to the service.
        assertNull(nextServiceEvent());

        // After destroy the receiver is unregistered, so screen-off no longer reaches the service.
        service.destroy();
        service = null;
        broadcast(Intent.ACTION_SCREEN_OFF);
        assertNull(nextServiceEvent());
    }

    @Test
    public void cachedFileProviderServesCacheFilesByNameReadOnly() throws Exception {
        // registered under the authority the manifest gives
        assertEquals(CachedFileProvider.class.getName(),
                app.getPackageManager().resolveContentProvider(CachedFileProvider.AUTHORITY, 0).name);
        // Creates the provider and attaches it so the content resolver can reach it.
        CachedFileProvider provider = Robolectric.setupContentProvider(CachedFileProvider.class);
        Files.write(new File(app.getCacheDir(), "log.txt").toPath(), "log line".getBytes(StandardCharsets.UTF_8));
        // A file one level above the cache folder, which the provider must not serve.
        Files.write(new File(app.getCacheDir().getParentFile(), "secret.txt").toPath(), "x".getBytes(StandardCharsets.UTF_8));
        String base = "content://" + CachedFileProvider.AUTHORITY + "/";

        try (InputStream in = app.getContentResolver().openInputStream(Uri.parse(base + "log.txt"))) {
            assertEquals("log line", new java.util.Scanner(in, "UTF-8").nextLine());
        }
        // Even with mode "rw" the descriptor is read-only, so the write throws IOException; fail's
        // AssertionError is not caught here.
        try (ParcelFileDescriptor pfd = provider.openFile(Uri.parse(base + "log.txt"), "rw");
             FileOutputStream out = new FileOutputStream(pfd.getFileDescriptor())) {
            out.write(1);
            fail("written through a read-only descriptor");
        } catch (IOException expected) {
        }
        // missing file, a file outside the cache folder, another authority
        for (String uri : new String[]{base + "missing.txt", base + "..%2Fsecret.txt", "content://other.authority/log.txt"}) {
            try {
                provider.openFile(Uri.parse(uri), "r").close();
                fail("served " + uri);
            } catch (FileNotFoundException expected) {
            }
        }
    }

    @Test
    public void deviceLogCountsGameLinesAndRootAnswerIsCached() throws Exception {
        // the scan: no device log here, it ends silently and keeps the count
        IntHolder caught = new IntHolder();
        caught.set(2);
        LogUtils.checkLogForPokemons(0, caught);
        assertEquals(Integer.valueOf(2), caught.get());
        // the line rule the scan applies to every log line
        Method check = LogUtils.class.getDeclaredMethod("checkLineForPokemon", String.class, IntHolder.class);
        check.setAccessible(true);
        IntHolder count = new IntHolder();
        // One holder counts across all six lines; it ends at 4, so two of these lines add nothing.
        for (String line : new String[]{
                "I/VibratorService( 812): vibrate PackageName: com.nianticlabs.pokemongo",
                "V/Vibrator( 812): com.nianticlabs.pokemongo, ms: 500",
                "vibrate PackageName: com.nianticlabs.pokemongo Breadcrumb: UpdateMapPokemon : Adding wild pokemon: 1 Updating encounter",
                "Breadcrumb: UpdateMapPokemon : Adding wild pokemon: 16 Updating encounter",
                "vibrate PackageName: com.other.app",
                "Breadcrumb: UpdateMapPokemon : Adding wild pokemon: 16"})
            check.invoke(null, line, count);
        assertEquals(Integer.valueOf(4), count.get());

        // root: probed once, then the answer is kept
        Field cached = RootUtil.class.getDeclaredField("isRooted");
        cached.setAccessible(true);
        try {
            cached.set(null, null);
            // With the cache cleared, the first call probes RootTools and stores its answer.
            assertEquals(RootTools.isRootAvailable(), RootUtil.isDeviceRooted());
            cached.set(null, !RootTools.isRootAvailable());
            // The cache is then set to the opposite of the probe; getting that opposite back shows
            // the later call does not probe again.
            assertEquals(!RootTools.isRootAvailable(), RootUtil.isDeviceRooted());
        } finally {
            // Cleared in finally so a failed assertion still leaves no cached answer for other
            // tests.
            cached.set(null, null);
        }
    }

    @Test
    public void screenQueuesHoldEventsWhilePausedAndDeliverThemInOrder() {
        activity = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        MainActivity a = activity.get();
        TextView status = a.findViewById(R.id.tvStatus);
        assertEquals(a.getString(R.string.info_free), status.getText().toString());
        // Toasts are counted from here on, because startup may already have shown some.
        int toasts = ShadowToast.shownToastCount();

        activity.pause();
        // Three events are posted while paused; none of them may touch the screen yet.
        BusProvider.getInstance().post(new ProVersionEvent(false));
        BusProvider.getInstance().post(new ProVersionEvent(true));
        BusProvider.getInstance().post(new GoProEvent());
        ShadowLooper.idleMainLooper();
        assertEquals(a.getString(R.string.info_free), status.getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btBuy).getVisibility());
        assertEquals(toasts, ShadowToast.shownToastCount());

        activity.resume();
        ShadowLooper.idleMainLooper();
        // the later full-version event wins; the purchase runs now (the stand-in refuses it)
        assertEquals(a.getString(R.string.info_pro), status.getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.btBuy).getVisibility());
        // The replayed GoProEvent starts the purchase, which ends in exactly one new toast.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }
}
