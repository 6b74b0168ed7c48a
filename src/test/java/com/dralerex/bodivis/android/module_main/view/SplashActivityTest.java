package com.dralerex.bodivis.android.module_main.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dralerex.bodivis.android.module_main.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private Thread.UncaughtExceptionHandler previous;

    @Before
    public void setUp() {
        previous = Thread.getDefaultUncaughtExceptionHandler();
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(previous);
        ARouter.getInstance().destroy();
    }

    @Test
    public void loggedOutTheSplashScreenLeadsToTheGuideWithItsLoginAndRegisterButtons() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        TextView login = guide.findViewById(R.id.guide_btn_login);
        TextView register = guide.findViewById(R.id.guide_btn_register);
        assertEquals(View.VISIBLE, login.getVisibility());
        assertEquals(guide.getString(R.string.login), login.getText().toString());
        assertEquals(guide.getString(R.string.register), register.getText().toString());
        TextView firstTitle = guide.findViewById(R.id.guide_tv1);
        assertEquals(guide.getString(R.string.MassTestData), firstTitle.getText().toString());
    }
}
