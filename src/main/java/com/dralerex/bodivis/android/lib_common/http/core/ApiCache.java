/*
 * Stores response text on disk by key. file maps each key to an MD5-named file in the api-cache
 * folder of the app's cache directory. get reads that file as UTF-8, put overwrites it, remove
 * deletes it, and clear empties the folder on an I/O thread. All four hold the instance's lock, so
 * a clear never interleaves with a read or write.
 */
package com.dralerex.bodivis.android.lib_common.http.core;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The answers of cached requests (CacheMode), one file per cache key in the app's cache directory.
 */
public class ApiCache {

    private final File dir;

    private ApiCache(File dir) {
        this.dir = dir;
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public ApiCache build() {
            return new ApiCache(new File(context.getCacheDir(), "api-cache"));
        }
    }

    /**
     * The text cached under the key, or null.
     */
    public synchronized String get(String key) {
        File file = file(key);
        // A missing file, including when the folder was never created, counts as a miss.
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            // read may return fewer bytes than asked for, so this loops until the buffer is full
            // or the stream ends early.
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A read error is reported as a miss, just like a missing file.
            return null;
        }
    }

    public synchronized void put(String key, String value) {
        // Creates api-cache on first use, and an existing file for the key is overwritten.
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(file(key))) {
            out.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public synchronized void remove(String key) {
        file(key).delete();
    }

    /**
     * Empties the cache on a background thread.
     */
    public Disposable clear() {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (ApiCache.this) {
                    File[] files = dir.listFiles();
                    if (files != null) {
                        for (File file : files) {
                            file.delete();
                        }
                    }
                }
                return true;
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    private File file(String key) {
        try {
            StringBuilder name = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8))) {
                // %02x writes two digits per byte, negative bytes included, so any key becomes a
                // 32-character name; for example, a byte of 10 gives 0a and a byte of -1 gives ff.
                name.append(String.format("%02x", b));
            }
            return new File(dir, name.toString());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
