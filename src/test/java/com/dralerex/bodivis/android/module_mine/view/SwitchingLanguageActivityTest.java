package com.dralerex.bodivis.android.module_mine.view;

import static com.dralerex.bodivis.android.module_mine.MeTab.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.dralerex.bodivis.android.lib_common.base.LanguageManager;
import com.dralerex.bodivis.android.module_main.view.MainActivity;
import com.dralerex.bodivis.android.module_mine.MeTab;
import com.dralerex.bodivis.android.module_mine.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwitchingLanguageActivityTest {

    @After
    public void tearDown() throws Exception {
        MeTab.end();
    }

    @Test
    public void theChosenLanguageIsSavedAppliedAndTheMainScreenStartedAgain() throws Exception {
        MeTab tab = MeTab.signIn("en");
        SwitchingLanguageActivity languages = Robolectric.buildActivity(SwitchingLanguageActivity.class).setup().get();
        RecyclerView list = languages.findViewById(R.id.language_rv);
        waitFor(() -> list.getChildCount() > 3);
        list.getChildAt(3).performClick();
        languages.findViewById(R.id.swtich_language_save_btn).performClick();

        assertEquals("de", LanguageManager.getInstance().getSavedLanguage(tab.app));
        assertEquals("de", languages.getResources().getConfiguration().locale.getLanguage());
        waitFor(() -> shadowOf(tab.app).peekNextStartedActivity() != null);
        Intent main = shadowOf(tab.app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("changeLanguage", false));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                main.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }
}
