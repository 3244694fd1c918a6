package com.michaelflisar.gotweaks.utils;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.accessibility.AccessibilityManager;

import com.michaelflisar.dialogs.fragments.DialogInfo;
import com.michaelflisar.gotweaks.R;
import com.michaelflisar.gotweaks.app.MainApp;
import com.michaelflisar.gotweaks.general.Constants;
import com.michaelflisar.gotweaks.services.WindowChangeDetectingService;
import com.michaelflisar.swissarmy.logging.L;

import java.util.List;

/**
 * Checks and two-step requests for the special permissions the app uses. Each ask...1 shows a
 * non-cancelable explanation dialog under the given id, and the matching ask...2 opens the system
 * screen where the user grants the permission.
 */
public class PermissionUtil
{
    // ---------------------
    // modify settings
    // ---------------------

    public static boolean hasModifySettingsPermission()
    {
        // Calling Settings.System.canWrite() requires API 23
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            return Settings.System.canWrite(MainApp.get());
        }
        // Below API 23, WRITE_SETTINGS is granted at install time, so there is nothing to check at
        // runtime.
        return true;
    }

    public static void askForModifySettingsPermissions1(int dialogId, FragmentActivity activity)
    {
        DialogInfo info = DialogInfo.create(dialogId, false, R.string.dialog_write_settings_permission_title, R.string.dialog_write_settings_permission_text,
                R.string.ok, R.string.cancel, null, null, null);
        info.setCancelable(false);
        info.show(activity);
    }

    public static void askForModifySettingsPermissions2(FragmentActivity activity)
    {
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
        // The package: URI opens this app's own entry instead of the general list.
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }

    // ---------------------
    // modify secure settings
    // ---------------------

    public static boolean hasModifySecurePermission()
    {
        // There is no read-only check for this permission here, so it is probed by writing. The
        // location mode is briefly set to battery saving and then written back. Any exception,
        // including SecurityException, leaves the result false.
        boolean b = false;
        try
        {
            // The default 0 is used when the setting is absent, and that value is what gets
            // written back.
            int current = Settings.Secure.getInt(MainApp.get().getContentResolver(), Settings.Secure.LOCATION_MODE, 0);
            Settings.Secure.putInt(MainApp.get().getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_BATTERY_SAVING);
            Settings.Secure.putInt(MainApp.get().getContentResolver(), Settings.Secure.LOCATION_MODE, current);
            b = true;
        } catch (Exception e)
        {

        }

        return b;
    }

    // ---------------------
    // draw overlays
    // ---------------------

    public static boolean canDrawOverlay(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            // Below API 23, the overlay permission comes with the manifest and needs no runtime
            // check.
            return true;
        }
        return Settings.canDrawOverlays(context);
    }

    public static void askForOverlayPermission1(int dialogId, FragmentActivity activity)
    {
        DialogInfo info = DialogInfo.create(dialogId, false, R.string.dialog_draw_overlay_permission_title, R.string.dialog_draw_overlay_permission_text,
                R.string.ok, R.string.cancel, null, null, null);
        info.setCancelable(false);
        info.show(activity);
    }

    public static void askForOverlayPermission2(FragmentActivity activity)
    {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
        // Its own request code keeps this result apart from the usage access request in the
        // activity's onActivityResult.
        activity.startActivityForResult(intent, Constants.REQUEST_CODE_ASK_OVERLAY_PERMISSIONS);
    }

    // ---------------------
    // accessibility
    // ---------------------

    public static boolean hasAccessibilityPermission()
    {
        boolean enabled = false;
        String packageName = MainApp.get().getPackageName();
        // This builds the "package/.Class" form that getId() reports for enabled services. It only
        // matches when the app package is the class name's prefix. For example,
        // com.michaelflisar.gotweaks gives
        // "com.michaelflisar.gotweaks/.services.WindowChangeDetectingService".
        String code = packageName + "/" + WindowChangeDetectingService.class.getName().replace(packageName, "");
        AccessibilityManager am = (AccessibilityManager) MainApp.get().getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Enabled services of all feedback types are listed.
        List<AccessibilityServiceInfo> services = am.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);

        for (AccessibilityServiceInfo service : services)
        {
            L.d(PermissionUtil.class, service.getId());
            if (code.equals(service.getId()))
            {
                L.d(PermissionUtil.class, "Accessibility Service is enabled!");
                enabled = true;
                break;
            }
        }
        return enabled;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void askForAccessibilityPermissions1(int dialogId, FragmentActivity activity)
    {
        DialogInfo info = DialogInfo.create(dialogId, false, R.string.dialog_accessibility_permission_title, R.string.dialog_accessibility_permission_text,
                R.string.ok, R.string.cancel, null, null, null);
        info.setCancelable(false);
        info.show(activity);
    }

    public static void askForAccessibilityPermissions2(FragmentActivity activity)
    {
        activity.startActivity(new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS));
    }

    // ---------------------
    // usage statistics
    // ---------------------

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean hasUsageAccess()
    {
        // Usage access only exists from API 21, so earlier versions report it as granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            try
            {
                PackageManager packageManager = MainApp.get().getPackageManager();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(MainApp.get().getPackageName(), 0);
                AppOpsManager appOpsManager = (AppOpsManager) MainApp.get().getSystemService(Context.APP_OPS_SERVICE);
                // checkOpNoThrow returns a mode instead of throwing. Only MODE_ALLOWED counts as
                // granted, so MODE_DEFAULT reads as no access.
                int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, applicationInfo.uid, applicationInfo.packageName);

                return (mode == AppOpsManager.MODE_ALLOWED);

            } catch (Exception e) {
                // For example, a NameNotFoundException from getApplicationInfo is logged and
                // treated as no access.
                L.e(PermissionUtil.class, e);
                return false;
            }
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void askForUsageStatistics1(int dialogId, FragmentActivity activity)
    {
        DialogInfo info = DialogInfo.create(dialogId, false, R.string.dialog_usage_statistics_permission_title, R.string.dialog_usage_statistics_permission_text,
                R.string.ok, R.string.cancel, null, null, null);
        info.setCancelable(false);
        info.show(activity);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void askForUsageStatistics2(FragmentActivity activity)
    {
        // Some devices have no activity for this action. In that case an error dialog with id -1
        // is shown instead of letting the exception escape.
        try
        {
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            activity.startActivityForResult(intent, Constants.REQUEST_CODE_ASK_USAGE_ACCESS_SETTINGS);
        } catch (ActivityNotFoundException e)
        {
            DialogInfo.create(-1, false, R.string.error, R.string.error_usage_access_settings_not_found, R.string.ok, null, null, null, null).show(activity);
        }
    }
}
