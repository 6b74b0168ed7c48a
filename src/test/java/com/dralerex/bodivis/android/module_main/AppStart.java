/*
 * Drives the app from its launcher activity through every activity each screen starts. Each
 * started class is built from its own intent, and the main looper is idled after each step so
 * posted work runs. The last screen reached is rendered to a PNG.
 */
package com.dralerex.bodivis.android.module_main;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.dralerex.bodivis.android.module_main.view.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Runs the app under Robolectric as a phone would start it: the application (MainApplication, in
 * its test form with the backend stand-in), then the launcher SplashActivity, following each screen
 * the app opens until one stays; that screen is drawn to target/screens/&lt;screen&gt;.png.
 * Not a test (surefire's default includes skip it): run it with
 * {@code mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // The user allows the storage permission the splash screen asks for.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 10; i++) {
            // Returns null once the current screen has started nothing more, which ends the walk.
            // At most 10 hops are followed, so a cycle of screens cannot loop forever.
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next == null) break;
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            // The started intent is passed on, so the next screen sees the extras its opener gave
            // it.
            screen = Robolectric.buildActivity(type, next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Pictures load in the background: let them arrive before drawing.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = screen.getWindow().getDecorView();
        // The decor view's size follows the w360dp-h640dp-xhdpi qualifiers: 360 × 640 dp at 2 px
        // per dp is about 720 × 1280 px. NATIVE graphics mode makes the drawing produce real
        // pixels.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File file = new File("target/screens", screen.getClass().getSimpleName() + ".png");
        // Creates target/screens when it is absent. The quality 100 below is ignored for PNG,
        // which is lossless.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The app reached " + screen.getClass().getName() + ": " + file.getAbsolutePath());
    }
}
