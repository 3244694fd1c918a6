/*
 * Checks what MainApp sets up when it starts and how UpdateManager.upgrade migrates preferences
 * depending on the version stored before. The first test relies on Robolectric having created the
 * application before the test body runs, so the trial end, ACRA and file logging are already in
 * place. It then calls onCreate again to show that a later start keeps the stored end. The second
 * test puts marker values into the preferences and upgrades from 0, 12, 13 and 18 to 18, checking
 * which values each starting version resets.
 */
package com.michaelflisar.gotweaks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.michaelflisar.androknife2.utils.Tools;
import com.michaelflisar.gotweaks.app.MainApp;
import com.michaelflisar.gotweaks.enums.ForegroundDetectorMethod;
import com.michaelflisar.gotweaks.managers.UpdateManager;
import com.michaelflisar.gotweaks.prefs.PrefManager;
import com.michaelflisar.swissarmy.logging.L;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

/**
 * App start and the upgrade rules the main screen rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesAppTest {

    private final MainApp app = (MainApp) RuntimeEnvironment.getApplication();

    @Test
    public void appStartFixesTrialEndOnceAndLogsToFile() throws Exception {
        // The trial ends seven days after the first start, at 23:59 on that day; year and day of
        // year are compared rather than millis.
        Calendar expected = Calendar.getInstance();
        expected.add(Calendar.DAY_OF_YEAR, 7);
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(MainApp.getPrefs().endUsageDate());
        assertEquals(expected.get(Calendar.YEAR), end.get(Calendar.YEAR));
        assertEquals(expected.get(Calendar.DAY_OF_YEAR), end.get(Calendar.DAY_OF_YEAR));
        assertEquals(23, end.get(Calendar.HOUR_OF_DAY));
        assertEquals(59, end.get(Calendar.MINUTE));

        // ACRA must be initialised in dialog mode with a mail target set.
        assertTrue(ACRA.isInitialised());
        assertEquals(ReportingInteractionMode.DIALOG, ACRA.getConfig().mode());
        assertNotNull(ACRA.getConfig().mailTo());

        // A debug line must land in the default log file L reports for "app", showing that logging
        // to file is active.
        L.d(this, "marker line");
        File log = new File(L.getDefaultLogFilePath(app, "app"));
        assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("marker line"));

        // a later start keeps the stored end
        MainApp.getPrefs().endUsageDate(1234L);
        app.onCreate();
        assertEquals(1234L, MainApp.getPrefs().endUsageDate());
    }

    @Test
    public void upgradeRulesByStoredVersion() {
        PrefManager prefs = MainApp.getPrefs();
        // primary is the theme's colorPrimary. It must differ from the marker 1 so that a reset
        // fab colour can be told apart from an untouched one.
        int primary = Tools.getThemeColor(app, R.attr.colorPrimary);
        int accessibility = ForegroundDetectorMethod.AccessibilityService.getId();
        int usage = ForegroundDetectorMethod.UsageStatistics.getId();
        assertNotEquals(1, primary);

        // first install: fab colour only
        prefs.fabColor(1);
        prefs.foregroundDetectorMethodId(accessibility);
        UpdateManager.upgrade(app, 0, 18);
        assertEquals(primary, prefs.fabColor());
        assertEquals(accessibility, prefs.foregroundDetectorMethodId());

        // from 12: fab colour and usage method; the service stays on from Android 6 on
        prefs.fabColor(1);
        prefs.enableService(true);
        UpdateManager.upgrade(app, 12, 18);
        assertEquals(primary, prefs.fabColor());
        assertEquals(usage, prefs.foregroundDetectorMethodId());
        assertTrue(prefs.enableService());

        // from 13: the fab colour stays, the method is still reset
        prefs.fabColor(1);
        prefs.foregroundDetectorMethodId(accessibility);
        UpdateManager.upgrade(app, 13, 18);
        assertEquals(1, prefs.fabColor());
        assertEquals(usage, prefs.foregroundDetectorMethodId());

        // from 18: nothing changes
        prefs.foregroundDetectorMethodId(accessibility);
        UpdateManager.upgrade(app, 18, 18);
        assertEquals(1, prefs.fabColor());
        assertEquals(accessibility, prefs.foregroundDetectorMethodId());
    }
}
