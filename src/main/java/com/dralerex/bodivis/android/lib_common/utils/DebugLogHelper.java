/*
 * Points LogUtils2's file output at FileHelper's debug.log path. Each getInstance builds a fresh
 * helper, and flush opens the file on first use, then flushes it.
 */
package com.dralerex.bodivis.android.lib_common.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/** The measure flow's debug log: flush() makes LogUtils2 write to FileHelper's file from then on. */
public class DebugLogHelper {

    private final File file;

    private DebugLogHelper(Context context) {
        file = new File(FileHelper.getInstance(context).getPath());
    }

    public static DebugLogHelper getInstance(Context context) {
        return new DebugLogHelper(context);
    }

    public void flush() {
        try {
            LogUtils2.flushTo(file);
        } catch (IOException e) {
            LogUtils2.error("DebugLogHelper", e);
        }
    }
}
