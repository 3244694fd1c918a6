/*
 * Shows the about screen and turns its five buttons into actions. onCreateViewHandler inflates
 * view_about and registers the fragment itself as the click listener on each button, and onClick
 * dispatches by view id to one private method per button. Feedback builds a send intent carrying
 * three cache files (app log, logcat dump, build plus status text); changelog and debug open
 * dialogs; share offers the store link through a chooser; translate opens a link for viewing. The
 * fragment keeps no fields, so each action reads what it needs at click time.
 */
package com.michaelflisar.gotweaks.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.michaelflisar.androknife2.baseClasses.BaseFragment;
import com.michaelflisar.androknife2.utils.FeedbackUtils;
import com.michaelflisar.dialogs.fragments.DialogInfo;
import com.michaelflisar.gotweaks.R;
import com.michaelflisar.gotweaks.app.MainApp;
import com.michaelflisar.gotweaks.providers.CachedFileProvider;
import com.michaelflisar.gotweaks.utils.AppUtil;
import com.michaelflisar.swissarmy.logging.L;

import java.io.File;
import java.util.Calendar;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.builder.ReportBuilder;
import org.acra.collector.CrashReportDataFactory;
import org.acra.config.ACRAConfiguration;
import org.acra.config.ConfigurationBuilder;

public class InfoFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateViewHandler(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the view is returned rather than added to container here;
        // container only supplies layout params.
        View v = inflater.inflate(R.layout.view_about, container, false);

        Button buttonFeedback = (Button) v.findViewById(R.id.btFeedback);
        Button buttonChangelog = (Button) v.findViewById(R.id.btChangelog);
        Button buttonShare = (Button) v.findViewById(R.id.btShare);
        Button buttonTranslate = (Button) v.findViewById(R.id.btTranslate);
        Button buttonDebug = (Button) v.findViewById(R.id.btDebug);
        buttonFeedback.setOnClickListener(this);
        buttonChangelog.setOnClickListener(this);
        buttonShare.setOnClickListener(this);
        buttonTranslate.setOnClickListener(this);
        buttonDebug.setOnClickListener(this);

        return v;
    }

    @Override
    public void onClick(View v) {
        // A click on any view whose id is not one of the five buttons falls through with no
        // action.
        switch (v.getId()) {
            case R.id.btFeedback:
                sendFeedback();
                break;
            case R.id.btTranslate:
                openTranslationPage();
                break;
            case R.id.btChangelog:
                showChangelog();
                break;
            case R.id.btShare:
                shareApp();
                break;
            case R.id.btDebug:
                showDebug();
                break;
        }
    }

    private void sendFeedback() {
        // The ACRA configuration is limited to the BUILD report field, so the report data built
        // next is only used to read that one property out as text.
        ACRAConfiguration config = new ConfigurationBuilder(MainApp.get()).setCustomReportContent(new ReportField[]{ReportField.BUILD}).build();
        String buildInfo = new CrashReportDataFactory(getActivity(), config, ACRA.getACRASharedPreferences(), Calendar.getInstance(), null)
                .createCrashData(new ReportBuilder()).getProperty(ReportField.BUILD);
        // The status string is appended after a newline, so info.txt holds build data first and
        // app status second; feedback passes false here where the debug dialog passes true.
        String debugInfo = AppUtil.getAppStatusString(getActivity(), false);
        buildInfo = buildInfo + "\n" + debugInfo;

        // The intent is created before any file is prepared because getFileForIntent takes it as
        // an argument, together with the provider authority, when preparing the app log.
        Intent intent = FeedbackUtils.createFeedbackIntent(getActivity(), null, false, null, true);
        File logFile = FeedbackUtils.getFileForIntent(CachedFileProvider.AUTHORITY, getActivity(), intent, new File(L.getDefaultLogFilePath(getActivity(), "app")), "log.txt");
        // The logcat and info files use fixed names in the cache directory; all three files are
        // then attached through CachedFileProvider's authority before the chooser titled send_with
        // starts.
        File logcatFile = FeedbackUtils.createLogcatFile(new File(getActivity().getCacheDir(), "logcat.txt"));
        File infoFile = FeedbackUtils.createFile(new File(getActivity().getCacheDir(), "info.txt"), buildInfo);
        FeedbackUtils.addCacheFilesToFeedbackIntent(CachedFileProvider.AUTHORITY, intent, logFile, logcatFile, infoFile);
        FeedbackUtils.startFeedbackIntent(getActivity(), intent, getString(R.string.send_with));
    }

    private void showChangelog() {
        ChangelogDialog dialog = ChangelogDialog.create(-1);
        dialog.show(getActivity());
    }

    private void shareApp() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.play_store_link));
        // Wrapping in createChooser makes the user pick a target app each time rather than going
        // to a default.
        startActivity(Intent.createChooser(sendIntent, getString(R.string.share_with)));
    }

    private void openTranslationPage() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(getString(R.string.translation_link)));
        startActivity(i);
    }

    private void showDebug() {
        String status = AppUtil.getAppStatusString(getActivity(), true);
        DialogInfo.create(-1, false, R.string.button_debug_title, status, R.string.ok, null, null, null, null).show(getActivity());
    }
}
