/*
 * Runs the game-time tweaks as a started foreground service driven by command intents. The static
 * helpers put an Event ordinal under Constants.TAG_EVENT, onStartCommand dispatches on it, and an
 * intent without extras only refreshes the notification. Entering the game goes through
 * onPokemonGoLaunched, which changes device settings and hands each setter a holder field;
 * onPokemonGoClosed restores from those holders and then clears them. With the usage statistics
 * method the service polls on mHandler at a fixed interval; with the accessibility method it waits
 * for start and stop events from the accessibility service. Every state change rebuilds the single
 * foreground notification.
 */
package com.michaelflisar.gotweaks.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.michaelflisar.androknife2.bus.BusProvider;
import com.michaelflisar.androknife2.enums.EnumController;
import com.michaelflisar.androknife2.holders.BooleanHolder;
import com.michaelflisar.androknife2.holders.IntHolder;
import com.michaelflisar.gotweaks.R;
import com.michaelflisar.gotweaks.activities.MainActivity;
import com.michaelflisar.gotweaks.app.MainApp;
import com.michaelflisar.gotweaks.classes.FabHelper;
import com.michaelflisar.gotweaks.classes.ProVersionEvent;
import com.michaelflisar.gotweaks.classes.ServiceDisabledFromNotificationEvent;
import com.michaelflisar.gotweaks.classes.UpdateNotificationEvent;
import com.michaelflisar.gotweaks.enums.AdjustGPSMode;
import com.michaelflisar.gotweaks.enums.FabPosition;
import com.michaelflisar.gotweaks.enums.ForegroundDetectorMethod;
import com.michaelflisar.gotweaks.general.Constants;
import com.michaelflisar.gotweaks.general.Constants.Event;
import com.michaelflisar.gotweaks.general.Global;
import com.michaelflisar.gotweaks.managers.PurchaseManager;
import com.michaelflisar.gotweaks.receivers.ScreenReceiver;
import com.michaelflisar.gotweaks.utils.AppUtil;
import com.michaelflisar.gotweaks.utils.PhoneUtil;
import com.michaelflisar.gotweaks.utils.RootUtil;
import com.michaelflisar.gotweaks.utils.ScreenUtil;
import com.michaelflisar.gotweaks.utils.TimeUtil;
import com.michaelflisar.swissarmy.logging.L;
import com.squareup.otto.Subscribe;

/**
 * Foreground service that applies the tweaks while the game is in front and puts the saved
 * settings back when it leaves. Commands arrive as an Event ordinal stored under the
 * Constants.TAG_EVENT extra.
 */
public class MainService extends Service {

    // ---------------------
    // Members
    // ---------------------

    private Handler mHandler = new Handler();

    /**
     * Created on the first launch that has keep-screen-on set, then reused; onPokemonGoClosed
     * releases it only while it is held.
     */
    private PowerManager.WakeLock mWakeLock = null;
    private WindowManager mWindowManager = null;
    /**
     * Overlay views returned by ScreenUtil. disableBlackMode and disableThrowOverlay each read a
     * null field of the other overlay as "that overlay is absent" when they choose the extra
     * button.
     */
    private View mBlackOverlay = null;
    private View mThrowOverlay = null;
    private FabHelper mFab = null;

    /**
     * True between onPokemonGoLaunched and onPokemonGoClosed. It guards both transitions against
     * repeats, decides whether the black toggle acts and picks the notification text.
     */
    private boolean isPokemonGoActive = false;

    /**
     * Tracks whether mScreenReceiver is currently registered, so unregisterScreenReceiver never
     * unregisters a receiver that was not registered.
     */
    private boolean mScreenReceiverRegistered = false;
    private ScreenReceiver mScreenReceiver = null;
    private IntentFilter mScreenReceiverFilter = null;

    /**
     * Holders passed to the setter calls in onPokemonGoLaunched and enableBlackMode. The restore
     * steps skip any setting whose get() is null, and resetOpenStates clears all seven after each
     * close.
     */
    private IntHolder mOriginalBrightness = new IntHolder();
    private IntHolder mOriginalBrightnessMode = new IntHolder();
    private BooleanHolder mOriginalWifi = new BooleanHolder();
    private BooleanHolder mOriginalBluetooth = new BooleanHolder();
    private BooleanHolder mOriginalBatterySaveValue = new BooleanHolder();
    private IntHolder mOriginalLocation = new IntHolder();
    private IntHolder mOriginalLocationDaltonizer = new IntHolder();

    /**
     * Whether black mode was last enabled; EVENT_TOGGLE_BLACK reads it to choose between enabling
     * and disabling. The early returns in enableBlackMode leave it unchanged.
     */
    private boolean mBlackState = false;

    // ---------------------
    // Service Stuff
    // ---------------------

    @Override
    public void onCreate() {
        super.onCreate();

        L.d(this, "Service started!");

        // Registered here and unregistered first in onDestroy, so onUpdateNotificationEvent only
        // fires while the service exists.
        BusProvider.getInstance().register(this);

        ForegroundDetectorMethod method = EnumController.getById(ForegroundDetectorMethod.values(), MainApp.getPrefs().foregroundDetectorMethodId());
        // onDestroy unregisters it whenever it is registered, also after a change of the method.
        if (method == ForegroundDetectorMethod.AccessibilityService) {
            registerScreenReceiver();
        }
        // ensure WM is setup!
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Starts loading the pro state when it is still unknown, or else posts the known value
        // again to bus subscribers.
        checkProVersion();
        // Starts the polling loop for the usage statistics method. With the accessibility method
        // it returns at once.
        checkPokemonGo();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart under START_STICKY can deliver a null intent, and start(context) sends one
        // without extras, for which getExtras returns null. Both cases end in the else branch,
        // which only posts the notification and so puts the service into the foreground.
        Bundle bundle = intent != null ? intent.getExtras() : null;
        if (bundle != null) {
            if (bundle.containsKey(Constants.TAG_EVENT)) {
                // The int must be an ordinal produced by sendEvent or by this service's
                // notification intents in the same build; any value outside 0 to values().length -
                // 1 throws ArrayIndexOutOfBoundsException.
                Event event = Event.values()[bundle.getInt(Constants.TAG_EVENT)];
                switch (event)
                {
                    case EVENT_SCREEN_OFF:
                        // Screen off is handled like leaving the game, so the tweaks are undone
                        // and the recorded originals restored.
                        onPokemonGoIsInBackground();
                        L.d(this, "Screen Off event received!");
                        break;
                    case EVENT_SHOW_BLACK:
                        enableBlackMode();
                        break;
                    case EVENT_REMOVE_BLACK:
                        disableBlackMode();
                        break;
                    case EVENT_TOGGLE_BLACK:
                        // Toggling only acts while the game is in front; otherwise a toast is
                        // shown and mBlackState stays as it is.
                        if (isPokemonGoActive) {
                            if (mBlackState) {
                                disableBlackMode();
                            } else {
                                enableBlackMode();
                            }
                        }
                        else
                            Toast.makeText(this, R.string.notification_info_game_not_active, Toast.LENGTH_LONG).show();
                        break;
                    case EVENT_TOGGLE_SIDE:
                        // Flips between the two top corners: TopRight becomes TopLeft and TopLeft
                        // becomes TopRight, and any other position is kept. The FAB then goes
                        // through ScreenUtil.checkFabPosition with the updated preference, and the
                        // returned helper's menu is shown.
                        FabPosition pos = FabPosition.getById(MainApp.getPrefs().fabModeId());
                        switch (pos)
                        {
                            case TopRight:
                                MainApp.getPrefs().fabModeId(FabPosition.TopLeft.getId());
                                break;
                            case TopLeft:
                                MainApp.getPrefs().fabModeId(FabPosition.TopRight.getId());
                                break;
                        }
                        mFab = ScreenUtil.checkFabPosition(this, mWindowManager, mFab);
                        mFab.showMenu(true);
                        break;
                    case EVENT_SHOW_THROW_OVERLAY:
                        ForegroundDetectorMethod method = EnumController.getById(ForegroundDetectorMethod.values(), MainApp.getPrefs().foregroundDetectorMethodId());
                        // The first argument is true only for the usage statistics method. The
                        // disable paths combine the same test with the other overlay's absence.
                        mThrowOverlay = ScreenUtil.checkThrowOverlay(method == ForegroundDetectorMethod.UsageStatistics, this, mWindowManager, mThrowOverlay, null);
                        break;
                    case EVENT_REMOVE_THROW_OVERLAY:
                        // Bundle.getInt returns 0 when the extra is missing, and sendEvent never
                        // puts "y", so a position other than 0 comes only from senders that add
                        // the extra.
                        final int y = bundle.getInt("y");
                        disableThrowOverlay();
                        // Posting runs the throw on a later pass of the main looper, after
                        // disableThrowOverlay has returned. If the service stops first,
                        // removeCallbacksAndMessages in onDestroy drops it.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                RootUtil.throwBall(y, Constants.THROW_DURATION_NORMAL);
                            }
                        });
                        break;
                    case EVENT_STOP:
                    case EVENT_DISABLE_SERVICE:
                    case EVENT_STOP_FROM_ACCESSIBILITY_SERVICE:
                        // Only the accessibility stop restores settings here. For the other two,
                        // stopSelf leads to onDestroy, which calls onPokemonGoClosed anyway.
                        if (event == Event.EVENT_STOP_FROM_ACCESSIBILITY_SERVICE)
                            onPokemonGoIsInBackground();

                        // Passing true removes the notification as well; stopSelf then ends the
                        // started service.
                        stopForeground(true);
                        stopSelf();

                        // Only the notification's disable action turns the preference off, while
                        // the plain stop leaves it set. The bus post tells subscribers that the
                        // service was switched off from the notification.
                        if (event == Event.EVENT_DISABLE_SERVICE) {
                            MainApp.getPrefs().enableService(false);
                            BusProvider.getInstance().post(new ServiceDisabledFromNotificationEvent());
                        }
                        break;
                    // The time limit applies only when Global.PRO is known and false; while it is
                    // still null, the game is always treated as being in front.
                    case EVENT_START_FROM_ACCESSIBILITY_SERVICE:
                        // the time check is not in the check function, cause the check function is used by datamanager version too!
                        if (Global.PRO != null && !Global.PRO && TimeUtil.isAppUsageTimeOver())
                            onTimeOver();
                        else
                            onPokemonGoIsInForeground();
                        break;
                }
            }
        } else
            updateNotification();

        // Asks the system to recreate the service after it is killed, then calling onStartCommand
        // with a null intent when no start commands are pending.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Unregistering comes before onPokemonGoClosed, so bus events no longer reach this
        // instance during teardown.
        BusProvider.getInstance().unregister(this);

        // Checks the registration itself, so a change of the method in between doesn't matter.
        unregisterScreenReceiver();

        // Runs whether or not the game was active, unlike onPokemonGoIsInBackground; the null
        // checks on the holders skip settings that were never recorded.
        onPokemonGoClosed();
        super.onDestroy();

        // Drops the pending checkPokemonGo run and any posted ball throw, which ends the polling
        // loop.
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);

        L.d(this, "Service stopped!");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Sends a start intent without extras, and onStartCommand answers it by refreshing the
     * notification.
     */
    public static void start(Context context) {
        Intent i = new Intent(context, MainService.class);
        context.startService(i);
    }

    /**
     * Commands travel as the enum's ordinal, so sender and receiver must share the same Event
     * order.
     */
    public static void sendEvent(Context context, Event event) {
        Intent i = new Intent(context, MainService.class);
        i.putExtra(Constants.TAG_EVENT, event.ordinal());
        context.startService(i);
    }

    /**
     * Goes through onStartCommand like any other event, so stopForeground and stopSelf run inside
     * the service itself.
     */
    public static void stop(Context context) {
        sendEvent(context, Event.EVENT_STOP);
    }

    // ---------------------
    // Methods
    // ---------------------

    public void onPokemonGoIsInForeground() {
        // The guard makes repeated events harmless. The accessibility service sends a start for
        // every matching window change of the game, and only the first one while inactive launches
        // the tweaks.
        if (!isPokemonGoActive)
            onPokemonGoLaunched();
    }

    /**
     * Likewise only an active game gets closed; a stop or screen-off event while inactive does
     * nothing.
     */
    public void onPokemonGoIsInBackground() {
        if (isPokemonGoActive)
            onPokemonGoClosed();
    }

    private void checkPokemonGo() {
        ForegroundDetectorMethod method = EnumController.getById(ForegroundDetectorMethod.values(), MainApp.getPrefs().foregroundDetectorMethodId());
        // Each run reads the method again, so switching to the accessibility method ends the loop
        // at the next tick.
        if (method != ForegroundDetectorMethod.AccessibilityService) {

            // On time over no new run is posted, so polling stops until onCreate runs again.
            // Otherwise one run is scheduled per Constants.CHECK_INTERVAL_SECOND.
            if (Global.PRO != null && !Global.PRO && TimeUtil.isAppUsageTimeOver())
                onTimeOver();
            else {
                AppUtil.isPokemonGORunning(this);
                // only execute the loop if it is the ussage stats method, if it is the accessability method the accessability service sends evens on window changes
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkPokemonGo();
                    }
                }, Constants.CHECK_INTERVAL_SECOND);
            }
        }
    }

    private void onPokemonGoLaunched() {
        L.d(this, "Pokemon GO launched");

        // Each enabled tweak is applied together with its holder. onPokemonGoClosed checks the
        // same preference again before restoring, so the preference's value at close time decides
        // whether that setting is put back.
        if (MainApp.getPrefs().enableBatterySaver()) {
            PhoneUtil.setBatterySaver(this, true, mOriginalBatterySaveValue);
        }

        if (MainApp.getPrefs().keepScreenOn()) {
            // The lock is created once and reused; each launch acquires it and each close releases
            // it if held.
            if (mWakeLock == null) {
                PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                mWakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "Tweaks For GO Tag");
            }
            mWakeLock.acquire();
        }

        if (MainApp.getPrefs().killBackgroundProcesses())
            AppUtil.killBackgroundProcesses();

        if (AdjustGPSMode.getById(MainApp.getPrefs().adjustGPSModeId()) != AdjustGPSMode.Off)
        {
            // Both location holders are passed here, and the restore in onPokemonGoClosed needs
            // both of them to be non-null.
            PhoneUtil.setGPSStateForPokemonGoActive(this, AdjustGPSMode.getById(MainApp.getPrefs().adjustGPSModeId()), mOriginalLocation, mOriginalLocationDaltonizer);
        }

        if (MainApp.getPrefs().disableWifi())
            AppUtil.setWifi(false, mOriginalWifi);

        if (MainApp.getPrefs().disableBluetooth())
            AppUtil.setBluetooth(false, mOriginalBluetooth);

        // checkFab is called with true here and with false on close; the returned helper replaces
        // mFab each time.
        if (MainApp.getPrefs().enableFab())
            mFab = ScreenUtil.checkFab(this, mWindowManager, mFab, true);

        // Set only after every tweak and right before updateNotification, which reads it to show
        // the active text and the toggle-black tap action.
        isPokemonGoActive = true;
        updateNotification();
    }

    private void onPokemonGoClosed() {
        L.d(this, "Pokemon GO closed");

        // A null original means no value was recorded for this session, so the battery saver is
        // left as it is.
        if (MainApp.getPrefs().enableBatterySaver() && mOriginalBatterySaveValue.get() != null) {
            PhoneUtil.setBatterySaver(this, mOriginalBatterySaveValue.get(), mOriginalBatterySaveValue);
        }

        // The isHeld check stops a release when the lock was never acquired, for example when
        // onDestroy runs without a prior launch or keep-screen-on was off.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }

        // Both location originals must be recorded before the GPS state is put back.
        if (AdjustGPSMode.getById(MainApp.getPrefs().adjustGPSModeId()) != AdjustGPSMode.Off && mOriginalLocation.get() != null && mOriginalLocationDaltonizer.get() != null)
            PhoneUtil.setGPSStateForPokemonGoNotActive(this, mOriginalLocation.get(), mOriginalLocationDaltonizer.get());

        if (MainApp.getPrefs().disableWifi() && mOriginalWifi.get() != null)
            AppUtil.setWifi(mOriginalWifi.get(), mOriginalWifi);

        if (MainApp.getPrefs().disableBluetooth() && mOriginalBluetooth.get() != null)
            AppUtil.setBluetooth(mOriginalBluetooth.get(), mOriginalBluetooth);

        if (MainApp.getPrefs().enableFab())
            mFab = ScreenUtil.checkFab(this, mWindowManager, mFab, false);

        // Black mode is turned off before resetOpenStates because it restores brightness from
        // mOriginalBrightness and mOriginalBrightnessMode, which the reset clears.
        disableBlackMode();
        disableThrowOverlay();
        // Clearing every holder makes the next launch record fresh originals.
        resetOpenStates();

        // Cleared before updateNotification, so the notification switches to the inactive text.
        isPokemonGoActive = false;
        updateNotification();
    }

    // ---------------------
    // Screen receiver stuff
    // ---------------------

    public void registerScreenReceiver() {
        // The filter and receiver are built only once, and later calls reuse them.
        if (mScreenReceiver == null) {
            mScreenReceiverFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            mScreenReceiverFilter.addAction(Intent.ACTION_SCREEN_OFF);
            mScreenReceiver = new ScreenReceiver();
        }
        registerReceiver(mScreenReceiver, mScreenReceiverFilter);
        mScreenReceiverRegistered = true;
    }

    public void unregisterScreenReceiver() {
        // Without a prior register, or on a second call, this only clears the flag.
        if (mScreenReceiverRegistered && mScreenReceiver != null)
            unregisterReceiver(mScreenReceiver);
        mScreenReceiverRegistered = false;
    }

    // ---------------------
    // Darken screen stuff
    // ---------------------


    private void enableBlackMode() {
        // A free user past the time limit gets onTimeOver instead of the overlay, and mBlackState
        // is not changed.
        if ((Global.PRO != null && !Global.PRO && TimeUtil.isAppUsageTimeOver())) {
            onTimeOver();
            return;
        }

        // With neither black nor dim enabled there is nothing to show, so only a toast appears and
        // the state stays off.
        if (!MainApp.getPrefs().enableBlack() && !MainApp.getPrefs().dimScreen()) {
            Toast.makeText(this, R.string.info_no_black, Toast.LENGTH_LONG).show();
            return;
        }

        if (MainApp.getPrefs().enableBlack()) {
            ForegroundDetectorMethod method = EnumController.getById(ForegroundDetectorMethod.values(), MainApp.getPrefs().foregroundDetectorMethodId());
            mBlackOverlay = ScreenUtil.checkDarkenScreen(method == ForegroundDetectorMethod.UsageStatistics, this, mWindowManager, mBlackOverlay, isPokemonGoActive, true);
        }

        if (MainApp.getPrefs().dimScreen()) {
            // Passes the brightness holders so that disableBlackMode can hand the same holders
            // back when it undoes the dim.
            ScreenUtil.dimScreen(this, mOriginalBrightness, mOriginalBrightnessMode, true);
        }

        L.d(this, "Black overlay added and dim set!");
        // Reached only when at least one of black and dim is enabled.
        mBlackState = true;
    }

    private void disableBlackMode() {

        if (MainApp.getPrefs().enableBlack()) {
            // only extra button if enabled at all
            ForegroundDetectorMethod method = EnumController.getById(ForegroundDetectorMethod.values(), MainApp.getPrefs().foregroundDetectorMethodId());
            // The extra button is requested only when no throw overlay is held and usage
            // statistics is the method. For example, while a throw overlay is showing, extraButton
            // is false.
            boolean extraButton = mThrowOverlay == null && method == ForegroundDetectorMethod.UsageStatistics;
            mBlackOverlay = ScreenUtil.checkDarkenScreen(extraButton, this, mWindowManager, mBlackOverlay, isPokemonGoActive, false);
        }

        if (MainApp.getPrefs().dimScreen()) {
            ScreenUtil.dimScreen(this, mOriginalBrightness, mOriginalBrightnessMode, false);
        }

        L.d(this, "Black overlay removed and dim resetted!");
        mBlackState = false;
    }

    private void disableThrowOverlay() {
        // Does nothing when no throw overlay is held, so onPokemonGoClosed can call it every time.
        if (mThrowOverlay != null) {
            ForegroundDetectorMethod method = EnumController.getById(ForegroundDetectorMethod.values(), MainApp.getPrefs().foregroundDetectorMethodId());
            // Mirrors disableBlackMode: extraButton is true only when mBlackOverlay is null and
            // usage statistics is the method.
            boolean extraButton = mBlackOverlay == null && method == ForegroundDetectorMethod.UsageStatistics;
            mThrowOverlay = ScreenUtil.checkThrowOverlay(extraButton, this, mWindowManager, mThrowOverlay, false);
        }
    }

    // ---------------------
    // Disabled Open States
    // ---------------------

    private void resetOpenStates() {
        mOriginalBluetooth.reset();
        mOriginalBrightness.reset();
        mOriginalBrightnessMode.reset();
        mOriginalWifi.reset();
        mOriginalBatterySaveValue.reset();
        mOriginalLocation.reset();
        mOriginalLocationDaltonizer.reset();
    }

    // ---------------------
    // Usage timer stuff
    // ---------------------

    private void onTimeOver() {
        // Tweaks are undone only if the game was active. The notification is refreshed either way,
        // so it shows the time-over text.
        if (isPokemonGoActive) {
            onPokemonGoClosed();
        }

        updateNotification();
    }

    // ---------------------
    // Notification stuff
    // ---------------------

    private void updateNotification() {

        // Extras do not tell PendingIntents apart, so the two service intents need different
        // request codes to avoid replacing each other.
        PendingIntent openIntent = null;
        PendingIntent gameIntent = null;
        int titleId;
        int detailsId;

        // Three cases are checked in order: free with time over, game active, game inactive. For
        // example, Global.PRO false with the time over gives the time-over title and a tap that
        // opens MainActivity, whatever isPokemonGoActive holds.
        if (Global.PRO != null && !Global.PRO && TimeUtil.isAppUsageTimeOver()) {
            titleId = R.string.notification_text_time_over_title;
            detailsId = R.string.notification_text_pokemon_not_active_details;
            openIntent = PendingIntent.getActivity(getApplicationContext(), Constants.REQUEST_CODE_NOTIFICATION_START_APP, new Intent(getApplicationContext(), MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            if (isPokemonGoActive) {
                titleId = R.string.notification_text_pokemon_active_title;
                detailsId = R.string.notification_text_pokemon_active_details;
                // While the game is active, tapping the notification sends EVENT_TOGGLE_BLACK to
                // this service. FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for this
                // request code.
                openIntent = PendingIntent.getService(getApplicationContext(), Constants.REQUEST_CODE_NOTIFICATION_OTHER_1, new Intent(getApplicationContext(), MainService.class).putExtra(Constants.TAG_EVENT, Event.EVENT_TOGGLE_BLACK.ordinal()), PendingIntent.FLAG_CANCEL_CURRENT);
            } else {
                titleId = R.string.notification_text_pokemon_not_active_title;
                detailsId = R.string.notification_text_pokemon_not_active_details;
                openIntent = PendingIntent.getActivity(getApplicationContext(), Constants.REQUEST_CODE_NOTIFICATION_START_APP, new Intent(getApplicationContext(), MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);

                // The launch action is added only when the package manager returns a launch intent
                // for the game. Any exception during the lookup leaves the action out.
                if (MainApp.getPrefs().enableStartGameInNotification()) {
                    try {
                        Intent intent = getPackageManager().getLaunchIntentForPackage(Constants.PACKAGE_POKEMON_GO);
                        if (intent != null) {
                            gameIntent = PendingIntent.getActivity(getApplicationContext(), Constants.REQUEST_CODE_NOTIFICATION_START_APP, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }

        PendingIntent disableServicePendingIntent = null;
        ForegroundDetectorMethod method = EnumController.getById(ForegroundDetectorMethod.values(), MainApp.getPrefs().foregroundDetectorMethodId());
        // The disable action exists only with the usage statistics method, and even then it also
        // needs the close-button preference.
        if (method == ForegroundDetectorMethod.UsageStatistics) {
            disableServicePendingIntent = PendingIntent.getService(getApplicationContext(), Constants.REQUEST_CODE_NOTIFICATION_OTHER_2, new Intent(getApplicationContext(), MainService.class).putExtra(Constants.TAG_EVENT, Event.EVENT_DISABLE_SERVICE.ordinal()), PendingIntent.FLAG_UPDATE_CURRENT);

        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(titleId))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(getString(detailsId)))
                .setSmallIcon(R.drawable.ic_not)
                .setContentIntent(openIntent)
                .setOngoing(true);
        boolean addDisableService = disableServicePendingIntent != null && MainApp.getPrefs().enableCloseServiceButtonInNotification();
        // The two labels depend on each other. When both actions are present, the
        // stop_service_short and start_game_short strings are used; when only one is present, it
        // gets its full label.
        if (addDisableService)
            builder.addAction(R.drawable.ic_close_black_24dp, getString(gameIntent == null ? R.string.stop_service : R.string.stop_service_short), disableServicePendingIntent);
        if (gameIntent != null)
            builder.addAction(R.drawable.ic_play_arrow_black_24dp, getString(addDisableService ? R.string.start_game_short : R.string.start_game), gameIntent);
        Notification notification = builder.build();

        // The same id is used every time, so each call replaces the one notification and keeps the
        // service in the foreground.
        startForeground(Constants.FOREGROUND_SERVICE_ID, notification);
    }

    // ---------------------
    // ProVersion Stuff
    // ---------------------

    private void checkProVersion() {
        // A null Global.PRO means the pro state is not known yet, so it is loaded. Otherwise the
        // current value is posted as a ProVersionEvent.
        if (Global.PRO == null)
            PurchaseManager.loadProVersion(this, null);
        else
            BusProvider.getInstance().post(new ProVersionEvent(Global.PRO));
    }

    // ---------------------
    // Getters & Setters
    // ---------------------

    public WindowManager getWindowManager() {
        // Null until onCreate has run.
        return mWindowManager;
    }

    // ---------------------
    // Events
    // ---------------------

    @Subscribe
    public void onUpdateNotificationEvent(UpdateNotificationEvent event) {
        // Lets any bus poster refresh the notification while the service is registered, which is
        // between onCreate and onDestroy.
        updateNotification();
    }
}
