/*
 * Holds the path of a watch-face file. getDialStream opens whatever path it is given, and the
 * caller must close the stream.
 */
package com.yf.gattlib.db.daliy.modes;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** A watch face kept as a local file. */
public class DialModel {
    private final String mLocalPath;

    public DialModel(String localPath) {
        mLocalPath = localPath;
    }

    public String getLocalPath() {
        return mLocalPath;
    }

    public InputStream getDialStream(String path) throws IOException {
        // A path that does not exist throws FileNotFoundException, which is an IOException.
        return new FileInputStream(path);
    }
}
