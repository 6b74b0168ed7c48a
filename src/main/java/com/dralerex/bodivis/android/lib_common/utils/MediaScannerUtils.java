/*
 * Prepares destinations for saved files and reads saved files back as text. prepareFile is reached
 * through the shared instance and readFileToString is static; the two share no state and can be
 * called in any order.
 */
package com.dralerex.bodivis.android.lib_common.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** File helpers around saving pictures for the gallery and reading saved reports back. */
public class MediaScannerUtils {

    private static final MediaScannerUtils INSTANCE = new MediaScannerUtils();

    public static MediaScannerUtils getInstance() {
        return INSTANCE;
    }

    /** Creates the folders the file is to be written in. */
    public void prepareFile(File file) {
        // A bare file name has no parent, so nothing is created, and folders that already exist
        // are left as they are.
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
    }

    /**
     * Reads the whole file into memory in 8 KB chunks and decodes it only once at the end, so a
     * multi-byte character split across two chunks still decodes correctly.
     */
    public static String readFileToString(File file, String charsetName) {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString(charsetName);
        } catch (IOException e) {
            // A missing file, a read error or an unknown charset name (an IOException subclass)
            // all surface as this unchecked exception.
            throw new IllegalStateException(e);
        }
    }
}
