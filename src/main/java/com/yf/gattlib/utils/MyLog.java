/*
 * Thin static wrappers over android.util.Log, plus one shared Dumper and a hex formatter for
 * protocol bytes.
 */
package com.yf.gattlib.utils;

import android.util.Log;

/** The library's log: android.util.Log under the tag "gattlib" when none is given. */
public final class MyLog {
    private static final String TAG = "gattlib";

    /** Writes a connection's traffic to the FileLogger, which does nothing until one is set. */
    public static final class Dumper {
        public void open() {
            FileLogger.open();
        }

        public void dump(String text) {
            FileLogger.info(text);
        }

        public void close() {
            FileLogger.close();
        }
    }

    private static final Dumper sDumper = new Dumper();

    public static Dumper getDumper() {
        return sDumper;
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void tr(Throwable t) {
        // Logs the throwable's text together with its stack trace.
        Log.e(TAG, String.valueOf(t), t);
    }

    public static void printStack() {
        printStack("");
    }

    public static void printStack(String msg) {
        // The Throwable is created only for its stack trace, which shows the caller's path in the
        // debug log.
        Log.d(TAG, msg, new Throwable("stack"));
    }

    /** Upper-case hex pairs joined by spaces, "null" for a null array. */
    public static String byteArrayToHex(byte[] bytes) {
        if (bytes == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // A space goes before every pair except the first.
            if (sb.length() > 0) {
                sb.append(' ');
            }
            // b & 0xff gives a value from 0 to 255, so -1 prints as FF; for example, {0x0A, -1}
            // gives "0A FF".
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
