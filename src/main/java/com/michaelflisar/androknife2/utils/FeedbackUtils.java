/*
 * Builds a feedback mail for the app. Text or the current logcat output is written to files, files
 * are copied into the activity's cache directory, and they are attached as content URIs under a
 * caller-given authority. The usual order is createFeedbackIntent, then one of the attachment
 * helpers, then startFeedbackIntent to open a chooser. With addLogAndCrash the intent needs the
 * list-based attachment helper, otherwise the single-URI one.
 */
package com.michaelflisar.androknife2.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;

import com.michaelflisar.androknife2.R;
import com.michaelflisar.swissarmy.logging.L;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class FeedbackUtils
{
    public static File createFile(File file, String text)
    {
        // Null text returns null without touching the file. Otherwise the file is returned even
        // when writing failed, and the IOException is only logged.
        if (text == null)
            return null;

        FileWriter fw = null;
        BufferedWriter bw = null;

        try
        {
            // Any old file is deleted so the new content replaces it. The file must have a parent
            // directory, because getParentFile() is dereferenced.
            file.delete();
            file.getParentFile().mkdirs();
            if (!file.exists()) file.createNewFile();
            fw = new FileWriter(file);
            bw = new BufferedWriter(fw);
            bw.write(text);

            // Closing flushes the buffered text into the file. The finally block closes again and
            // ignores errors from that.
            bw.close();
        } catch (IOException e)
        {
            L.e(FeedbackUtils.class, e);
        } finally
        {
            if (fw != null)
            {
                try
                {
                    fw.close();
                } catch (IOException e)
                {
                }
            }
            if (bw != null)
            {
                try
                {
                    bw.close();
                } catch (IOException e)
                {
                }
            }
        }

        return file;
    }

    public static File createLogcatFile(File file)
    {
        FileWriter fw = null;
        BufferedWriter bw = null;

        try
        {
            file.delete();
            file.getParentFile().mkdirs();
            if (!file.exists()) file.createNewFile();
            fw = new FileWriter(file);
            bw = new BufferedWriter(fw);

            // dump the current logcat output into the file
            Process process = Runtime.getRuntime().exec("logcat -d");
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));

            String line = "";
            // "logcat -d" dumps the current log buffer and exits, so readLine reaches end of
            // stream and the loop ends.
            while ((line = bufferedReader.readLine()) != null)
            {
                bw.write(line);
                // readLine strips line endings, so newLine puts a separator back after each log
                // line.
                bw.newLine();
            }
            bufferedReader.close();
            process.destroy();

            bw.close();
        } catch (IOException e)
        {
            L.e(FeedbackUtils.class, e);
        } finally
        {
            if (fw != null)
            {
                try
                {
                    fw.close();
                } catch (IOException e)
                {
                }
            }
            if (bw != null)
            {
                try
                {
                    bw.close();
                } catch (IOException e)
                {
                }
            }
        }

        // The file is returned even if logcat could not be read; failures only appear in the log.
        return file;
    }

    /**
     * EXTRA_STREAM must be a single Uri for ACTION_SEND and an ArrayList of Uris for
     * ACTION_SEND_MULTIPLE, so addLogAndCrash (several files) goes with
     * addCacheFilesToFeedbackIntent.
     */
    public static Intent createFeedbackIntent(Context ctx, String text, boolean htmlText, String email, boolean addLogAndCrash)
    {
        String title = ctx.getString(R.string.feedback_mail_title, ctx.getString(R.string.app_name), String.valueOf(Tools.getAppVersionName(ctx)));
        // A null email falls back to the address in R.string.email.
        if (email == null)
            email = ctx.getString(R.string.email);

        final Intent emailIntent = new Intent(addLogAndCrash ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
        // A single send uses message/rfc822 to target mail apps. Multiple attachments use
        // text/plain.
        emailIntent.setType(addLogAndCrash ? "text/plain" : "message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        if (text != null)
            emailIntent.putExtra(Intent.EXTRA_TEXT, htmlText ? Html.fromHtml(text) : text);

        return emailIntent;
    }

    public static Intent addCacheFileToFeedbackIntent(String authority, Intent intent, File file)
    {
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://" + authority + "/" + file.getName()));
        return intent;
    }

    public static Intent addCacheFilesToFeedbackIntent(String authority, Intent intent, File... files)
    {
        ArrayList<Uri> uris = new ArrayList<>();
        for (int i = 0; i < files.length; i++)
        {
            // Null entries are skipped, so an absent log or crash file adds no URI.
            if (files[i] != null)
                uris.add(Uri.parse("content://" + authority + "/" + files[i].getName()));
        }
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        return intent;
    }

    public static void addFileToFeedback(String authority, Activity activity, Intent intent, File file, String targetFileName)
    {
        // The copy lands in the cache directory under targetFileName and is attached as a single
        // EXTRA_STREAM Uri, which fits an ACTION_SEND intent.
        File fileForIntent = getFileForIntent(authority, activity, intent, file, targetFileName);
        addCacheFileToFeedbackIntent(authority, intent, fileForIntent);
    }

    public static File getFileForIntent(String authority, Activity activity, Intent intent, File file, String targetFileName)
    {
        // Any existing cache file with the same name is removed before copying, so the attachment
        // always holds the current content.
        File newFile = new File(activity.getCacheDir(), targetFileName);
        if (newFile.exists())
        {
            newFile.delete();
        }
        FileUtil.copy(file, newFile);
        return newFile;
    }

    public static void startFeedbackIntent(Activity activity, Intent intent, String title)
    {
        activity.startActivity(Intent.createChooser(intent, title));
    }
}
