/*
 * Starts the app's LoginActivity under ContextUtil with SoapStandIn running, checks the configured
 * host and the pre-filled user name, and renders the window natively to a PNG. The picture goes to
 * target/old-program-login.png unless the old.screenshot system property names another file.
 */
package com.lorderix.healthassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.lorderix.runtime.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The older program's start: ContextUtil (its host from the manifest) and its first screen,
 * LoginActivity, with the SOAP stand-in running; the screen is saved as a picture
 * (target/old-program-login.png, or -Dold.screenshot=FILE).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ContextUtil.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OldProgramStartTest {
	@Test
	public void startsOnTheLoginScreen() throws Exception {
		// The host is checked before SoapStandIn starts, so it comes from the app's own
		// configuration.
		assertEquals("localhost:7797", AppContext.GetHostIP());
		SoapStandIn.start();
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		assertEquals("user@example.com", ((EditText) login.findViewById(R.id.health_login_username)).getText().toString());

		View screen = login.getWindow().getDecorView();
		// The bitmap takes the decor view's size after layout, and the whole window is drawn into
		// it.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		File file = new File(System.getProperty("old.screenshot", "target/old-program-login.png"));
		// The stream is closed by try-with-resources before the file length is checked.
		try (OutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		assertTrue(file.length() > 0);
	}
}
