/*
 * Resolves the debug log file under the app's private files folder, making sure the log folder
 * exists each time a helper is built.
 */
package com.dralerex.bodivis.android.lib_common.utils;

import android.content.Context;

import java.io.File;

/** Where the debug log file lives: "debug.log" in the app's files folder "log". */
public class FileHelper {

    private final File file;

    private FileHelper(Context context) {
        File dir = new File(context.getFilesDir(), "log");
        // The result of mkdirs is not checked; for a folder that already exists it is false and
        // nothing changes.
        dir.mkdirs();
        file = new File(dir, "debug.log");
    }

    public static FileHelper getInstance(Context context) {
        return new FileHelper(context);
    }

    public String getPath() {
        return file.getAbsolutePath();
    }
}
