/*
 * Each call turns its tag (a string, a class or an object's class) into a name, logs through
 * android.util.Log, then write appends a timestamped "level/tag: message" line to the file set by
 * init, opening and closing it for every line. Until init runs with logToFile true, only logcat
 * gets the line.
 */
package com.michaelflisar.swissarmy.logging;

// Stand-in for the maker's logger (swissarmy L): lines go to android.util.Log and, once init was
// called with file logging on, are appended to the log file named by getLogFilePath.

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class L {

    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
    private static File sLogFile = null;

    public static synchronized void init(Context context, String folder, String name, boolean logToFile) {
        sLogFile = logToFile ? new File(getLogFilePath(folder, name)) : null;
        if (sLogFile != null)
            sLogFile.getParentFile().mkdirs();
    }

    public static String getDefaultLogFileFolder(Context context) {
        return new File(context.getFilesDir(), "logs").getAbsolutePath();
    }

    public static String getLogFilePath(String folder, String name) {
        return new File(folder, name + ".log").getAbsolutePath();
    }

    public static String getDefaultLogFilePath(Context context, String name) {
        return getLogFilePath(getDefaultLogFileFolder(context), name);
    }

    public static void d(Object tag, String msg) {
        String t = getTag(tag);
        Log.d(t, msg);
        write("D", t, msg);
    }

    public static void e(Object tag, String msg) {
        String t = getTag(tag);
        Log.e(t, msg);
        write("E", t, msg);
    }

    public static void e(Object tag, Throwable e) {
        String t = getTag(tag);
        String msg = Log.getStackTraceString(e);
        Log.e(t, msg);
        write("E", t, msg);
    }

    // a tag is a string, a class or an object whose class names the tag
    private static String getTag(Object tag) {
        if (tag instanceof String)
            return (String) tag;
        Class<?> c = tag instanceof Class ? (Class<?>) tag : tag.getClass();
        return c.getSimpleName().isEmpty() ? c.getName() : c.getSimpleName();
    }

    private static synchronized void write(String level, String tag, String msg) {
        if (sLogFile == null)
            return;
        FileWriter writer = null;
        try {
            writer = new FileWriter(sLogFile, true);
            writer.write(DATE_FORMAT.format(new Date()) + " " + level + "/" + tag + ": " + msg + "\n");
        } catch (IOException e) {
            Log.e(L.class.getSimpleName(), Log.getStackTraceString(e));
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
