/*
 * Drives MainActivity under Robolectric through what the launcher-started main screen does: setup
 * on first install, the changelog on upgrade, bottom-bar navigation, the free and full home page,
 * and the Info page's intents and dialogs. Each test calls start with a stored shown-version,
 * which builds the activity through setup and drains the main looper. The controller is kept in a
 * field so destroy can tear it down after each test. The helpers read the fragment in
 * prefContainer as the current page and reach views by walking the decor tree. Every click helper
 * drains the looper afterwards, so queued fragment transactions and posted work have run before
 * the assertions.
 */
package com.michaelflisar.gotweaks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.michaelflisar.androknife2.bus.BusProvider;
import com.michaelflisar.dialogs.fragments.DialogInfo;
import com.michaelflisar.gotweaks.activities.MainActivity;
import com.michaelflisar.gotweaks.app.MainApp;
import com.michaelflisar.gotweaks.classes.ProVersionEvent;
import com.michaelflisar.gotweaks.fragments.ChangelogDialog;
import com.michaelflisar.gotweaks.fragments.HomeFragment;
import com.michaelflisar.gotweaks.fragments.InfoFragment;
import com.michaelflisar.gotweaks.fragments.MainPreferenceFragment;
import com.michaelflisar.gotweaks.fragments.ThemePreferenceFragment;
import com.michaelflisar.gotweaks.general.Constants;
import com.michaelflisar.gotweaks.general.Global;
import com.michaelflisar.gotweaks.providers.CachedFileProvider;
import com.michaelflisar.gotweaks.setup.SetupStepperActivity;
import com.roughike.bottombar.BottomBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import it.gmariotti.changelibs.library.internal.ChangeLogRow;

/**
 * The main screen started as the launcher starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * The Robolectric application cast to the app's own class; it supplies string resources, the
     * package manager and the content resolver.
     */
    private final MainApp app = (MainApp) RuntimeEnvironment.getApplication();
    /**
     * Null until start runs; destroy only tears down an activity when this was set.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void reset() {
        // Global.PRO is static state shared by every test in the run; clearing it keeps the true
        // set in fullVersionHidesCardAdAndBuyButton from leaking into the free-version checks.
        Global.PRO = null;
    }

    @After
    public void destroy() {
        // Walks the activity through pause, stop and destroy so it does not outlive the test.
        if (controller != null)
            controller.pause().stop().destroy();
    }

    /**
     * The shown version must be written before the activity is built, because setup decides
     * between the wizard, the changelog or neither. The tests use 0 for a first install, 13 for an
     * upgrade and 18 for an up-to-date start.
     */
    private MainActivity start(int versionShown) {
        MainApp.getPrefs().versionShown(versionShown);
        // setup runs create, start, postCreate, resume and visible, so the activity is fully shown
        // when it returns.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    /**
     * Runs every task queued on the paused main looper; without it, fragment commits and posted
     * updates triggered by a click would not yet be visible to the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first view of the given type, the root included, or null
     * when no view in the tree matches; the BottomBar is reached by type this way.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v))
            return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }

    /**
     * The current page is whichever fragment sits in prefContainer, and tab switches replace it
     * there.
     */
    private Fragment page(MainActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.prefContainer);
    }

    /**
     * Clicks the BottomBar child at position as a tab: 0 is Home, and 1 to 3 are Settings, Theming
     * and Info, as the tab test checks.
     */
    private void tab(MainActivity a, int position) {
        ((ViewGroup) find(a.getWindow().getDecorView(), BottomBar.class).getChildAt(position)).performClick();
        idle();
    }

    /**
     * Looks the id up inside the current page's view only, so the button must belong to the page
     * that is showing (btFeedback, for example, only after switching to Info).
     */
    private void click(MainActivity a, int id) {
        page(a).getView().findViewById(id).performClick();
        idle();
    }

    /** Version names of the headers the changelog dialog lists, once its rows are loaded. */
    static List<String> changelogVersions(MainActivity a) throws Exception {
        // The dialog is found by its class name used as the fragment tag.
        ChangelogDialog dlg = (ChangelogDialog) a.getSupportFragmentManager().findFragmentByTag(ChangelogDialog.class.getName());
        assertNotNull("changelog dialog shown", dlg);
        assertTrue(dlg.getDialog().isShowing());
        RecyclerView.Adapter<?> adapter = ((RecyclerView) ((MaterialDialog) dlg.getDialog()).getCustomView()).getAdapter();
        List<String> versions = new ArrayList<>();
        // Rows may arrive after the dialog shows, so this loop sleeps 20 ms and drains the looper
        // until the adapter has items. It gives up after 250 tries, about 5 seconds, and an empty
        // list then makes the caller's comparison fail.
        for (int tries = 0; tries < 250 && adapter.getItemCount() == 0; tries++) {
            Thread.sleep(20);
            idle();
        }
        // The rows are read by reflection from the adapter's private items field; only header rows
        // carry the version names the tests compare.
        Field items = adapter.getClass().getDeclaredField("items");
        items.setAccessible(true);
        for (ChangeLogRow row : (List<ChangeLogRow>) items.get(adapter))
            if (row.isHeader())
                versions.add(row.getVersionName());
        return versions;
    }

    private static String subtitle(MainActivity a) {
        // String.valueOf turns a missing subtitle into the text "null", so a comparison fails
        // instead of throwing.
        return String.valueOf(((Toolbar) a.findViewById(R.id.toolbar)).getSubtitle());
    }

    @Test
    public void firstInstallStoresVersionAndOpensSetup() {
        // Stored version 0 counts as a first install. The stored version is raised to 18, the
        // setup wizard starts and no changelog dialog is added.
        MainActivity a = start(0);
        assertEquals(18, MainApp.getPrefs().versionShown());
        Intent setup = shadowOf(a).getNextStartedActivity();
        assertEquals(SetupStepperActivity.class.getName(), setup.getComponent().getClassName());
        // The default true makes a missing extra fail this check, so the extra must be present and
        // false.
        assertFalse(setup.getBooleanExtra("allowCancel", true));
        assertNull(a.getSupportFragmentManager().findFragmentByTag(ChangelogDialog.class.getName()));
        assertEquals(app.getString(R.string.app_name), String.valueOf(((Toolbar) a.findViewById(R.id.toolbar)).getTitle()));
    }

    @Test
    public void upgradeShowsOnlyNewerChangelogAndNoSetup() throws Exception {
        // Starting from 13, only the 1.8 and 1.4 headers are listed and no wizard starts; the full
        // changelog on the Info page also holds 1.3 and 1.0.
        MainActivity a = start(13);
        assertEquals(18, MainApp.getPrefs().versionShown());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(Arrays.asList("1.8", "1.4"), changelogVersions(a));
    }

    @Test
    public void tabsSwitchPagesAndPageSurvivesRecreation() {
        MainActivity a = start(18);
        assertTrue(page(a) instanceof HomeFragment);
        assertEquals("Home", subtitle(a));
        // Tab i + 1 must show pages[i] with titles[i] as the toolbar subtitle; Home on tab 0 is
        // checked before the loop.
        Class<?>[] pages = {MainPreferenceFragment.class, ThemePreferenceFragment.class, InfoFragment.class};
        String[] titles = {"Settings", "Theming", "Info"};
        for (int i = 0; i < 3; i++) {
            tab(a, i + 1);
            assertEquals(pages[i], page(a).getClass());
            assertEquals(titles[i], subtitle(a));
        }
        // Recreation builds a new activity instance, so a is read again from the controller. Info
        // must come back from the saved state, and because 18 is already stored, no changelog
        // appears.
        controller.recreate();
        idle();
        a = controller.get();
        assertTrue(page(a) instanceof InfoFragment);
        assertEquals("Info", subtitle(a));
        assertNull("no changelog on recreation", a.getSupportFragmentManager().findFragmentByTag(ChangelogDialog.class.getName()));

        // a tap while paused is ignored instead of committing after the state was saved
        controller.pause();
        tab(a, 0);
        assertTrue(page(a) instanceof InfoFragment);
        // Resumed again so the teardown's pause, stop and destroy start from a resumed activity.
        controller.resume();
    }

    @Test
    public void freeVersionShowsBannerAndBuyFailsWithToast() {
        MainActivity a = start(18);
        View home = page(a).getView();
        // With PRO cleared, the home page shows the free status text and card, the ad view holds
        // at least one child, and the buy button is visible.
        assertEquals(app.getString(R.string.info_free), ((TextView) home.findViewById(R.id.tvStatus)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.cvStatus).getVisibility());
        assertTrue(((ViewGroup) home.findViewById(R.id.adView)).getChildCount() > 0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.btBuy).getVisibility());

        // The buy attempt fails here with a toast containing the in_app_full_version text.
        // Global.PRO is false afterwards, not null; assertFalse would throw on unboxing a null.
        click(a, R.id.btBuy);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains(app.getString(R.string.in_app_full_version)));
        assertFalse(Global.PRO);
    }

    @Test
    public void fullVersionHidesCardAdAndBuyButton() {
        MainActivity a = start(18);
        // A purchase callback for a product other than the full version must leave Global.PRO
        // false.
        a.onProductPurchased("another.product", null);
        assertFalse("another product is no full version", Global.PRO);

        // The flag is set and a ProVersionEvent is posted on the bus; the home page reacts by
        // hiding its status card, ad view and buy button once idle has run.
        Global.PRO = true;
        BusProvider.getInstance().post(new ProVersionEvent(true));
        idle();
        View home = page(a).getView();
        assertEquals(View.GONE, home.findViewById(R.id.cvStatus).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.adView).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.btBuy).getVisibility());
    }

    @Test
    public void setupButtonOpensCancellableWizard() {
        MainActivity a = start(18);
        // From the home page the wizard starts with allowCancel true. Built from that same intent,
        // it must finish on back. The wizard's controller is torn down here because the After
        // method only handles the main activity.
        click(a, R.id.btSetup);
        Intent setup = shadowOf(a).getNextStartedActivity();
        assertEquals(SetupStepperActivity.class.getName(), setup.getComponent().getClassName());
        assertTrue(setup.getBooleanExtra("allowCancel", false));

        ActivityController<SetupStepperActivity> wizard = Robolectric.buildActivity(SetupStepperActivity.class, setup).setup();
        wizard.get().onBackPressed();
        assertTrue(wizard.get().isFinishing());
        wizard.pause().stop().destroy();
    }

    @Test
    public void openGameStartsLaunchIntentWhenInstalled() {
        MainActivity a = start(18);
        Toolbar toolbar = (Toolbar) a.findViewById(R.id.toolbar);
        // The menu action is invoked directly; with no launcher activity known for the game
        // package, nothing starts.
        toolbar.getMenu().performIdentifierAction(R.id.openPokemonGo, 0);
        assertNull("game not installed: nothing started", shadowOf(a).getNextStartedActivity());

        // Registers a MAIN/LAUNCHER activity for the game package in the shadow package manager so
        // a launch intent resolves; the second invocation must then start exactly that component.
        ComponentName game = new ComponentName(Constants.PACKAGE_POKEMON_GO, Constants.PACKAGE_POKEMON_GO + ".Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(game);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(game, launcher);

        toolbar.getMenu().performIdentifierAction(R.id.openPokemonGo, 0);
        Intent started = shadowOf(a).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(game, started.getComponent());
    }

    @Test
    public void infoPageActions() throws Exception {
        MainActivity a = start(18);
        // Tab 3 is the Info page, which holds the buttons clicked below.
        tab(a, 3);

        // feedback: a chooser around a mail with log.txt, logcat.txt and info.txt served by the provider
        click(a, R.id.btFeedback);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        List<Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(3, files.size());
        // The provider is attached under its authority so the content resolver can open the three
        // stream URIs.
        Robolectric.setupContentProvider(CachedFileProvider.class, CachedFileProvider.AUTHORITY);
        String[] names = {"log.txt", "logcat.txt", "info.txt"};
        String info = null;
        // Each URI must carry the provider's authority and the expected file name, in the order
        // log.txt, logcat.txt, info.txt. The \A delimiter reads a whole stream at once, with ""
        // for an empty one. Only the last file, info.txt, is left in info after the loop.
        for (int i = 0; i < 3; i++) {
            assertEquals(CachedFileProvider.AUTHORITY, files.get(i).getAuthority());
            assertEquals(names[i], files.get(i).getLastPathSegment());
            try (InputStream in = app.getContentResolver().openInputStream(files.get(i))) {
                Scanner sc = new Scanner(in).useDelimiter("\\A");
                info = sc.hasNext() ? sc.next() : "";
            }
        }
        // info.txt holds both the PERMISSIONS and SETTINGS sections, including the stored
        // versionShown=18.
        assertTrue(info, info.contains("PERMISSIONS") && info.contains("SETTINGS") && info.contains("versionShown=18"));

        // full changelog
        click(a, R.id.btChangelog);
        // The full changelog lists every header, newest first: 1.8, 1.4, 1.3 and 1.0.
        assertEquals(Arrays.asList("1.8", "1.4", "1.3", "1.0"), changelogVersions(a));

        // share: chooser with the store link
        click(a, R.id.btShare);
        // The share button starts a chooser that wraps an ACTION_SEND whose text is the store
        // link.
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(app.getString(R.string.play_store_link), share.getStringExtra(Intent.EXTRA_TEXT));

        // translate: view intent
        click(a, R.id.btTranslate);
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(app.getString(R.string.translation_link)), view.getData());

        // debug: dialog with the status string, without the settings
        click(a, R.id.btDebug);
        // The info dialog is tagged with its class name plus "-1". Its text argument holds the
        // status string, which has PERMISSIONS but, unlike info.txt, no SETTINGS.
        DialogInfo debug = (DialogInfo) a.getSupportFragmentManager().findFragmentByTag(DialogInfo.class.getName() + "-1");
        assertTrue(debug.getDialog().isShowing());
        String status = debug.getArguments().getString("text");
        assertTrue(status, status.contains("PERMISSIONS") && !status.contains("SETTINGS"));
    }
}
