/*
 * Runs DownloadService against the backend that TestMainApplication.backend() gives. publish
 * uploads bytes there and returns the URL they are served at. startDownload fetches a URL and
 * reports through DownloadListener. The first test marks the app process as in the background,
 * polls for the completion notification, and follows its content intent to the saved file. The
 * second asks for a file never uploaded and expects onError, not onDownloaded. Both poll by
 * sleeping and idling the main looper so that work posted there runs.
 */
package com.dralerex.bodivis.android.lib_common.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.dralerex.bodivis.android.lib_common.R;
import com.dralerex.bodivis.android.module_main.debug.TestMainApplication;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    @Test
    public void anUpdateIsDownloadedWithProgressAndHandedToTheInstallerThroughTheFileProvider() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // 300,000 bytes come from a Random seeded with 7, so every run uploads the same content.
        // The byte-for-byte comparison at the end catches truncation or corruption.
        byte[] apk = new byte[300_000];
        new Random(7).nextBytes(apk);
        String url = publish(apk);

        // The app is in the background: the finished download becomes an install notification.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 1, null);
        // IMPORTANCE_CACHED marks the only listed process, this package's, as not in the
        // foreground.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));

        final List<Integer> progress = new ArrayList<>();
        final String[] error = new String[1];
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        service.startDownload(url, new DownloadService.DownloadListener() {
            @Override
            public void onPrepare() {
            }

            @Override
            public void onProgress(int percent) {
                progress.add(percent);
            }

            @Override
            public void onDownloaded(File file) {
            }

            @Override
            public void onError(String msg) {
                error[0] = msg;
            }
        });

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification done = null;
        // Up to 200 rounds of 50 ms, about 10 s. The loop stops as soon as a notification titled
        // with downloadCompletes appears or onError reports a message.
        for (int i = 0; i < 200 && done == null && error[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            for (Notification n : shadowOf(manager).getAllNotifications()) {
                if (app.getString(R.string.downloadCompletes).equals(shadowOf(n).getContentTitle())) done = n;
            }
        }
        assertNull(error[0]);
        assertTrue("download finished", done != null);
        // Only the last progress value is checked, and it must be 100; earlier values may be
        // anything.
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));

        Intent install = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        Uri uri = install.getData();
        assertEquals("content", uri.getScheme());
        // The install intent carries a content URI under the package's .fileprovider authority,
        // not a file path. The file is then found by the URI's last segment in the app's external
        // Downloads directory.
        assertEquals(app.getPackageName() + ".fileprovider", uri.getAuthority());
        File saved = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), uri.getLastPathSegment());
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void aMissingUpdateIsReportedAsAnErrorNotAsADownload() throws Exception {
        final String[] error = new String[1];
        final File[] downloaded = new File[1];
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        // Swapping /app/ for /files/ in the base URL gives a URL on the backend's files path, for
        // a name that no test uploads.
        service.startDownload(TestMainApplication.backend().getBaseUrl().replace("/app/", "/files/") + "no-such-update.apk", new DownloadService.DownloadListener() {
            @Override
            public void onPrepare() {
            }

            @Override
            public void onProgress(int percent) {
            }

            @Override
            public void onDownloaded(File file) {
                downloaded[0] = file;
            }

            @Override
            public void onError(String msg) {
                error[0] = msg;
            }
        });

        // Stops on either callback, within about 5 s. The assertions then require that
        // onDownloaded never came and that the error text is the downloadError string.
        for (int i = 0; i < 100 && error[0] == null && downloaded[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(downloaded[0]);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.downloadError), error[0]);
    }

    /** Puts the update on the backend stand-in (this machine) as a release would, and gives its URL. */
    private static String publish(byte[] apk) throws Exception {
        // One multipart form part named files holds the bytes as app-update.apk, the form the
        // system/uploadFiles call receives.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("files", "app-update.apk", RequestBody.create(MediaType.parse("application/octet-stream"), apk))
                .build();
        Request request = new Request.Builder().url(TestMainApplication.backend().getBaseUrl() + "system/uploadFiles").post(body).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // The reply is JSON whose data object holds the url the file can be fetched from. A
            // reply without it makes this line throw.
            return JsonParser.parseString(response.body().string()).getAsJsonObject()
                    .getAsJsonObject("data").get("url").getAsString();
        }
    }
}
