/*
 * Sets up the app when its process starts. It loads the Esperandro preferences, starts Mobile Ads
 * with the app ID resource, opens an "app" log file, and starts ACRA so that crash reports include
 * that log's last 250 lines. It also sets preference summaries to at most 10 lines and stores an
 * end-of-usage date the first time the app runs. The static get and getPrefs give global access to
 * the instance and its preferences. The NetworkUtil it supplies always reports no connection.
 */
package com.michaelflisar.gotweaks.app;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;
import com.michaelflisar.androknife2.baseClasses.BaseApp;
import com.michaelflisar.androknife2.utils.Tools;
import com.michaelflisar.gotweaks.R;
import com.michaelflisar.gotweaks.prefs.PrefManager;
import com.michaelflisar.gotweaks.utils.TimeUtil;
import com.michaelflisar.preferences.helper.PrefThemer;
import com.michaelflisar.swissarmy.logging.L;
import com.path.android.jobqueue.network.NetworkUtil;

import de.devland.esperandro.Esperandro;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;
import org.acra.config.ConfigurationBuilder;

/**
 * ACRA settings: the fields each report carries and the dialog mode with its toast, dialog, icon,
 * title and comment-prompt resources; the ConfigurationBuilder in onCreate is created from this
 * app class.
 */
@ReportsCrashes(
        formUri = "",
        customReportContent = {
                ReportField.USER_COMMENT,
                ReportField.REPORT_ID,
                ReportField.APP_VERSION_NAME,
                ReportField.APP_VERSION_CODE,
                ReportField.ANDROID_VERSION,
                ReportField.PHONE_MODEL,
                ReportField.PACKAGE_NAME,
                ReportField.CRASH_CONFIGURATION,
                ReportField.CUSTOM_DATA,
                ReportField.STACK_TRACE,
                ReportField.APPLICATION_LOG,
                ReportField.BUILD,
        },
        mailTo = "crash-reports@mail.example",
        mode = ReportingInteractionMode.DIALOG,
        resToastText = R.string.crash_toast_text,
        resDialogText = R.string.crash_dialog_text,
        resDialogIcon = R.mipmap.ic_launcher,
        resDialogTitle = R.string.crash_dialog_title,
        resDialogCommentPrompt = R.string.crash_dialog_comment_prompt
)
public class MainApp extends BaseApp
{
    // Stays null until onCreate runs, so getPrefs returns null before that point.
    private PrefManager mPrefs = null;

    @Override
    public void onCreate() {
        super.onCreate();

        // Loaded before anything else because the end-date check at the bottom of onCreate reads
        // it through getPrefs.
        mPrefs = Esperandro.getPreferences(PrefManager.class, this);

        // init Google Ads
        MobileAds.initialize(this, getString(R.string.ad_mob_app_id));

        // init Logger
        String path = L.getDefaultLogFileFolder(this);
        // The folder and the name "app" are passed to L.getLogFilePath again below, so ACRA
        // attaches this same log file.
        L.init(this, path, "app",true);

        // init ACRA
        ACRA.init(this, new ConfigurationBuilder(this)
                .setApplicationLogFile(L.getLogFilePath(path, "app"))
                .setApplicationLogFileLines(250)
                .build());
        // Added to every later report as custom data, next to the CUSTOM_DATA field listed in the
        // annotation.
        ACRA.getErrorReporter().putCustomData("AppName", getString(R.string.app_name));
        // Stored as the text "true" or "false".
        ACRA.getErrorReporter().putCustomData("Developer", String.valueOf(Tools.isDeveloper(this)));

        // init PrefThemer (max 10 lines in preference summary)
        PrefThemer.setMaxSummaryLines(10);

        // A value of 0 means it was never set, so the date is written once; later starts keep it
        // instead of moving it forward.
        if (getPrefs().endUsageDate() == 0L)
            getPrefs().endUsageDate(TimeUtil.getEndOfDayIn7Days());
    }

    // Casts the shared BaseApp instance, so it only works while the running application is a
    // MainApp.
    public static MainApp get()
    {
        return (MainApp)BaseApp.getBaseApp();
    }

    // Shortcut used by FabHelper and others; it returns null if called before onCreate has
    // assigned mPrefs.
    public static PrefManager getPrefs()
    {
        return get().mPrefs;
    }

    @Override
    protected NetworkUtil createCustomNetworkUtil() {
        // network status is not checked, always reports no connection
        return new NetworkUtil() {
            @Override
            public boolean isConnected(Context context) {
                return false;
            }
        };
    }
}
