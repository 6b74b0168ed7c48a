/*
 * Opens the system information page and the manual and about pages it leads to, along with two
 * plain screens. It then shows a BlurDialog and dismisses it with the back key, and checks that
 * the receiver for the refresh action is AppRegister before calling it once.
 */
package com.lorderix.healthassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 8: system information with the manual and about pages, the plain screens, BlurDialog, AppRegister. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ContextUtil.class)
public class InformationTest {
	@Test
	public void informationPagesOpenAndTheDialogSlidesAway() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SystemInformationActivity info = Robolectric.setupActivity(SystemInformationActivity.class);
		info.findViewById(R.id.relativeLayout_manual).performClick();
		ManualActivity manual = Robolectric.buildActivity(ManualActivity.class,
				shadowOf(info).getNextStartedActivity()).setup().get();
		assertEquals("使用手册", ((TextView) manual.findViewById(R.id.textView_titleBar)).getText().toString());
		info.findViewById(R.id.relativeLayout_about).performClick();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
				shadowOf(info).getNextStartedActivity()).setup().get();
		assertEquals("关于", ((TextView) about.findViewById(R.id.textView_titleBar)).getText().toString());
		Robolectric.setupActivity(FirstLoginActivity.class);
		Robolectric.setupActivity(HealthAdviseActivity.class);

		// A 100 × 1000 bitmap is passed to the dialog together with its text.
		BlurDialog dialog = new BlurDialog(info, Bitmap.createBitmap(100, 1000, Bitmap.Config.ARGB_8888), "运动小贴士");
		dialog.show();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("运动小贴士", ((TextView) dialog.findViewById(R.id.Sport_textview)).getText().toString());
		assertTrue(dialog.isShowing());
		// Back starts the dismissal; the main looper then runs for a simulated second before the
		// dialog is found closed.
		dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertFalse(dialog.isShowing());

		Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
		// The receivers come from those registered for this action, and the first must be
		// AppRegister; calling onReceive directly only checks that it does not throw.
		java.util.List<BroadcastReceiver> receivers = shadowOf(app).getReceiversForIntent(refresh);
		assertEquals(com.torririo.app.wxapi.AppRegister.class, receivers.get(0).getClass());
		receivers.get(0).onReceive(app, refresh);
	}
}
