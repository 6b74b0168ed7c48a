/*
 * Runs the app's startup under Robolectric and checks the crash handler end to end. An uncaught
 * exception is written to a .cr file in the files directory and the process is killed; on the next
 * send, the files are removed and uploaded. A second test makes the upload fail and checks that
 * the failure is handled rather than reaching RxJava's global error handler. Each test restores
 * the default handler and ARouter afterwards.
 */
package com.dralerex.bodivis.android.lib_common.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Process;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dralerex.bodivis.android.lib_common.init.AppInitializer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CrashHandlerTest.ShadowKilledProcess.class)
public class CrashHandlerTest {

    /** The handler ends the process after saving; here that ends the crash instead of the JVM. */
    @Implements(Process.class)
    public static class ShadowKilledProcess extends ShadowProcess {
        @Implementation
        protected static void killProcess(int pid) {
            throw new ProcessKilled();
        }
    }

    static class ProcessKilled extends RuntimeException {
    }

    private Thread.UncaughtExceptionHandler previous;

    @Before
    public void setUp() {
        // AppInitializer replaces the default handler, so the handler in place before the test is
        // kept for tearDown.
        previous = Thread.getDefaultUncaughtExceptionHandler();
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(previous);
        // Destroying ARouter lets the next test's AppInitializer.init set it up again.
        ARouter.getInstance().destroy();
    }

    @Test
    public void anUncaughtExceptionIsSavedAndSentToTheServerOnTheNextStart() throws Exception {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        AppInitializer.init(app);
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Init must have installed CrashHandler itself as the default handler.
        assertSame(CrashHandler.getInstance(), handler);

        try {
            handler.uncaughtException(Thread.currentThread(), new IllegalStateException("the scale went away"));
            // This is reached only if the handler returns instead of killing the process.
            fail("the process goes on after a crash");
        } catch (ProcessKilled expected) {
        }
        File[] reports = app.getFilesDir().listFiles((dir, name) -> name.endsWith(".cr"));
        assertEquals(1, reports.length);
        assertTrue(new String(Files.readAllBytes(reports[0].toPath()), StandardCharsets.UTF_8).contains("the scale went away"));

        CrashHandler.getInstance().sendPendingReports();
        // The files are gone as soon as sendPendingReports returns; the upload itself finishes
        // later.
        assertEquals(0, app.getFilesDir().listFiles((dir, name) -> name.endsWith(".cr")).length);
        // Polls the log every 100 ms, for up to 10 seconds, for the upload's log line.
        for (int i = 0; i < 100 && !uploaded(); i++) {
            Thread.sleep(100);
        }
        assertTrue("exceptionLog/save took the report", uploaded());
    }

    @Test
    public void aReportThatCannotBeSentDoesNotCrashTheApp() throws Exception {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        AppInitializer.init(app);
        Files.write(new File(app.getFilesDir(), "crash-1.cr").toPath(), "EXEPTION=x".getBytes(StandardCharsets.UTF_8));
        final List<Throwable> unhandled = new ArrayList<>();
        // Errors that no subscriber handled land in this list instead of being thrown.
        RxJavaPlugins.setErrorHandler(unhandled::add);
        String baseUrl = AppConfig.baseUrl;
        // Points the server base at a local address where the upload cannot succeed.
        AppConfig.baseUrl = "http://127.0.0.1:1/";
        try {
            CrashHandler.getInstance().sendPendingReports();
            // Waits up to 10 seconds until either an unhandled error arrives or the handler logs
            // its upload error.
            for (int i = 0; i < 100 && unhandled.isEmpty() && !logged("Error while upload crash report"); i++) {
                Thread.sleep(100);
            }
            assertTrue("the failed upload was handled", unhandled.isEmpty());
        } finally {
            // Restored even when the assertion fails, so later tests see the real server and the
            // default error handling.
            AppConfig.baseUrl = baseUrl;
            RxJavaPlugins.reset();
        }
    }

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains(text)) return true;
        }
        return false;
    }

    private static boolean uploaded() {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains("错误日志上传")) return true;
        }
        return false;
    }
}
