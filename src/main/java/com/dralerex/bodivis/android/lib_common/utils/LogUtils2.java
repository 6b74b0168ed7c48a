/*
 * Every public method ends in write, which sends the text to logcat at the chosen priority and,
 * once flushTo has opened the file, also appends a time-stamped line to it. The file writer is a
 * static shared by all threads and guarded by the class lock in both write and flushTo. Lines
 * logged before the first flushTo reach logcat only. The many short methods are aliases that
 * choose a priority and a tag, using TAG when none is given.
 */
package com.dralerex.bodivis.android.lib_common.utils;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's one logger, with every call form used across the tree (its own names, and the d/e/i
 * and log/print forms of the other logger names that callers are pointed here from). A message
 * that is a Throwable is logged with its stack trace. Once DebugLogHelper has flushed, each line
 * is also appended to the debug log file (FileHelper.getPath()) that the measure screen uploads.
 */
public class LogUtils2 {

    private static final String TAG = "LogUtils2";
    /**
     * Null until flushTo opens it; lines written since may stay in the writer's buffers until the
     * next flushTo.
     */
    private static PrintWriter fileLog;

    private static void write(int priority, String tag, Object message) {
        // A Throwable is expanded to its stack trace; anything else goes through String.valueOf,
        // so null is logged as "null".
        String text = message instanceof Throwable ? Log.getStackTraceString((Throwable) message) : String.valueOf(message);
        Log.println(priority, tag, text);
        // Locking on LogUtils2.class is the same lock as the static synchronized flushTo, so
        // writing and opening the file never overlap.
        synchronized (LogUtils2.class) {
            if (fileLog != null) {
                // Locale.US keeps the time stamp's digits and format the same whatever the device
                // language is.
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
                fileLog.println(time + " " + tag + ": " + text);
            }
        }
    }

    /** Starts appending to the file (on the first call) and writes out what is buffered. */
    static synchronized void flushTo(File file) throws IOException {
        if (fileLog == null) {
            // true opens the file in append mode, so lines from earlier runs stay in it.
            fileLog = new PrintWriter(new FileWriter(file, true));
        }
        // Runs on every call, so a writer that already exists is still flushed to disk.
        fileLog.flush();
    }

    public static void debug(Object message) {
        write(Log.DEBUG, TAG, message);
    }

    public static void debug(String tag, Object message) {
        write(Log.DEBUG, tag, message);
    }

    public static void d(Object message) {
        debug(message);
    }

    public static void d(String tag, Object message) {
        debug(tag, message);
    }

    public static void log(Object message) {
        debug(message);
    }

    public static void log(String tag, Object message) {
        debug(tag, message);
    }

    public static void logTag(String tag, Object message) {
        debug(tag, message);
    }

    public static void logWithTag(String tag, Object message) {
        debug(tag, message);
    }

    public static void print(Object message) {
        debug(message);
    }

    public static void info(Object message) {
        write(Log.INFO, TAG, message);
    }

    public static void info(String tag, Object message) {
        write(Log.INFO, tag, message);
    }

    public static void i(String tag, Object message) {
        info(tag, message);
    }

    public static void warn(String tag, Object message) {
        write(Log.WARN, tag, message);
    }

    public static void error(Object message) {
        write(Log.ERROR, TAG, message);
    }

    public static void error(String tag, Object message) {
        write(Log.ERROR, tag, message);
    }

    public static void error(String tag, String message, Throwable throwable) {
        // The message and its stack trace are joined with a newline and logged as one entry.
        write(Log.ERROR, tag, message + '\n' + Log.getStackTraceString(throwable));
    }

    public static void e(Object message) {
        error(message);
    }

    public static void e(String tag, Object message) {
        error(tag, message);
    }

    public static void logError(Object message) {
        error(message);
    }

    public static void logError(String tag, Object message) {
        error(tag, message);
    }
}
