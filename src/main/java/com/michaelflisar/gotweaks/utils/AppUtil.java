/*
 * Static helpers for the foreground app, the device radios, other processes and a diagnostic text
 * report. Foreground detection on API 21+ reads UsageStatsManager events and widens the query
 * window from second to minute to hour until a MOVE_TO_FOREGROUND event turns up. Below 21 it
 * takes ActivityManager's top running task. isPokemonGORunning passes the result to MainService
 * callbacks, and getAppStatusString puts it in its report. setWifi and setBluetooth record the
 * radio's earlier state in a BooleanHolder only once, so a caller can restore it later.
 */
package com.michaelflisar.gotweaks.utils;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.michaelflisar.androknife2.holders.BooleanHolder;
import com.michaelflisar.gotweaks.R;
import com.michaelflisar.gotweaks.app.MainApp;
import com.michaelflisar.gotweaks.general.Constants;
import com.michaelflisar.gotweaks.services.MainService;
import com.michaelflisar.swissarmy.logging.L;

import java.util.List;
import java.util.Map;

public class AppUtil {

    /**
     * Calls the foreground callback when the detected package equals Constants.PACKAGE_POKEMON_GO
     * and the background callback otherwise.
     */
    public static void isPokemonGORunning(MainService service) {
        String packageName = getCurrentForegroundPackage(service);
        // A null result means no foreground event was found in any window; neither callback runs,
        // and the service keeps whatever state it had.
        if (packageName == null)
            return;
        if (packageName.equals(Constants.PACKAGE_POKEMON_GO)) {
            service.onPokemonGoIsInForeground();
        } else{
            service.onPokemonGoIsInBackground();
        }
    }

    // ----------------------
    // allowed to check current foreground package
    // ----------------------
    public static String getCurrentForegroundPackage(Context c) {
        String foreground = null;
        // A wider window is queried only when the narrower one found nothing. If the last move to
        // foreground lies only inside the minute window, the second query returns null and the
        // minute query returns that package.
        if (Build.VERSION.SDK_INT >= 21) {
            foreground = getCurrentForegroundPackage(c, Constants.CHECK_INTERVAL_SECOND);
            if (foreground == null)
                foreground = getCurrentForegroundPackage(c, Constants.CHECK_INTERVAL_MINUTE);
            if (foreground == null)
                foreground = getCurrentForegroundPackage(c, Constants.CHECK_INTERVAL_HOUR);
        }
        else
        {
            ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
            // getRunningTasks(1) asks for only the top task, whose top activity's package is taken
            // as the foreground app.
            List<ActivityManager.RunningTaskInfo> aList = am.getRunningTasks(1);
            ActivityManager.RunningTaskInfo taskInfo = aList.get(0);
            foreground = taskInfo.topActivity.getPackageName();
        }
        return foreground;
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static String getCurrentForegroundPackage(Context c, long durationMillis) {
        // We get usage stats for the given duration up to now
        UsageStatsManager usageStatsManager = (UsageStatsManager) c.getSystemService(Context.USAGE_STATS_SERVICE);
        // The constants are passed in as durationMillis, so they are treated as millisecond spans
        // ending now.
        long currentTime = System.currentTimeMillis();

        // The window is [now - durationMillis, now]. For example, 60000 covers the last minute.
        UsageEvents s = usageStatsManager.queryEvents(currentTime - durationMillis, currentTime);
        return getForeGroundPackage(s);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static String getForeGroundPackage(UsageEvents usageEvents) {
        // Keeps the package of the latest MOVE_TO_FOREGROUND event by timestamp and returns null
        // if there is none. For events A at 100 and B at 250, B wins; on equal timestamps the
        // strict > keeps the first one seen.
        UsageEvents.Event event = null;
        String foreGroundModule = null;
        long latesttimestamp = 0;
        while(usageEvents.hasNextEvent()) {
            event = new UsageEvents.Event();
            usageEvents.getNextEvent(event);
            // If Activity is resumed
            if(event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND &&
                    event.getTimeStamp() > latesttimestamp) {
                latesttimestamp = event.getTimeStamp();
                foreGroundModule = event.getPackageName();
            }
        }
        return foreGroundModule;
    }

    /**
     * Asks ActivityManager to kill background processes of every installed package, skipping apps
     * flagged FLAG_SYSTEM and this app's own package.
     */
    public static void killBackgroundProcesses() {
        L.d(AppUtil.class.getSimpleName(), "Killing background processes...");
        PackageManager pm = MainApp.get().getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
        ActivityManager mActivityManager = (ActivityManager) MainApp.get().getSystemService(Context.ACTIVITY_SERVICE);
        for (ApplicationInfo packageInfo : packages) {
            // The mask test keeps only the system bit, so other flags do not affect the skip.
            if((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM)
                continue;
            if(packageInfo.packageName.equals(MainApp.get().getPackageName()))
                continue;
            mActivityManager.killBackgroundProcesses(packageInfo.packageName);
        }
        L.d(AppUtil.class.getSimpleName(), "Killing background processes finished!");
    }

    /**
     * A null holder means no state is recorded yet. The first call stores the current Wi-Fi state
     * and later calls leave it. After on, off and on again, the holder still has the state from
     * before the first change.
     */
    public static void setWifi(boolean enable, BooleanHolder oldEnabled) {
        WifiManager wfm = (WifiManager) MainApp.get().getSystemService(Context.WIFI_SERVICE);
        // only if the value wasn't set before we set the new one
        if (oldEnabled.get() == null)
            oldEnabled.set(wfm.isWifiEnabled());

        wfm.setWifiEnabled(enable);
    }

    /**
     * Same one-time recording as setWifi, applied to the default Bluetooth adapter.
     */
    public static void setBluetooth(boolean enable, BooleanHolder oldEnabled) {
        BluetoothAdapter bta = BluetoothAdapter.getDefaultAdapter();
        // only if the value wasn't set before we set the new one
        if (oldEnabled.get() == null)
            oldEnabled.set(bta.isEnabled());

        if (enable)
            bta.enable();
        else
            bta.disable();
    }

    /**
     * Does nothing when the package has no launch intent; any exception from the lookup or the
     * start is swallowed.
     */
    public static void startPokemonGo(Context c) {
        try
        {
            Intent intent = c.getPackageManager().getLaunchIntentForPackage(Constants.PACKAGE_POKEMON_GO);
            if (intent != null)
                c.startActivity(intent);
        }
        catch (Exception e)
        {
            // nothing to do
        }
    }

    /**
     * Builds a plain-text report: permission states, the foreground package and whether
     * MainService is running. Unless ignorePrefs is set, it also lists every stored preference as
     * key=value.
     */
    public static String getAppStatusString(Context c, boolean ignorePrefs)
    {
        StringBuilder sb = new StringBuilder();
        sb.append("-------------------").append("\n");
        sb.append("PERMISSIONS").append("\n");
        sb.append("-------------------").append("\n");

        boolean overlay = PermissionUtil.canDrawOverlay(MainApp.get());
        sb.append("can draw overlay = ").append(overlay).append("\n");

        boolean accessibility = PermissionUtil.hasAccessibilityPermission();
        sb.append("accessibility permisison = ").append(accessibility).append("\n");

        boolean secure = PermissionUtil.hasModifySecurePermission();
        sb.append("modify secure permission = ").append(secure).append("\n");

        boolean usage = PermissionUtil.hasUsageAccess();
        sb.append("usage access permission = ").append(usage).append("\n");

        sb.append("\n").append("-------------------").append("\n");
        sb.append("CURRENT APP and SERVICE STATE").append("\n");
        sb.append("-------------------").append("\n");

        // May be null when no foreground event is found; StringBuilder then appends "null".
        String currentPackage = AppUtil.getCurrentForegroundPackage(c);
        sb.append("currentf front app = ").append(currentPackage).append("\n");

        boolean isRunning = isMyServiceRunning(c, MainService.class);
        sb.append("service running = ").append(isRunning).append("\n");

        if (!ignorePrefs)
        {
            sb.append("\n").append("-------------------").append("\n");
            sb.append("SETTINGS").append("\n");
            sb.append("-------------------").append("\n");
            Map<String, ?> values = MainApp.getPrefs().get().getAll();
            for (Map.Entry<String, ?> entry : values.entrySet()) {
                // Skips the preference whose key equals the endUsageDate resource string.
                if (entry.getKey().equals(c.getString(R.string.endUsageDate)))
                    continue;
                sb.append(entry.getKey()).append("=").append(entry.getValue()).append("\n");
            }
        }

        return sb.toString();
    }

    // ----------------------
    // helper
    // ----------------------
    private static boolean isMyServiceRunning(Context c, Class<?> serviceClass) {
        // getRunningServices with Integer.MAX_VALUE lists all running services; a match compares
        // the fully qualified class name.
        ActivityManager manager = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

}
