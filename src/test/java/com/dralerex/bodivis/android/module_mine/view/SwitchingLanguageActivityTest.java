/*
 * Robolectric tests for choosing the app language. choose builds SwitchingLanguageActivity
 * directly, clicks the list row at a position and saves, and checks that the screen has applied
 * the saved language to its own configuration. It then returns the intent the app starts next.
 * assertScreensSay builds MainActivity from that intent, plus a fresh SettingActivity, and reads
 * one label from each to prove the chosen language took effect.
 */
package com.dralerex.bodivis.android.module_mine.view;

import static com.dralerex.bodivis.android.module_mine.MeTab.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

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
        Intent main = choose(tab, 3); // Deutsch

        // The saved language is kept as the code "de", not as the row's display name.
        assertEquals("de", LanguageManager.getInstance().getSavedLanguage(tab.app));
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("changeLanguage", false));
        // Masking with the two flags ignores any other flags on the intent while requiring both
        // NEW_TASK and CLEAR_TASK to be set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                main.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        // the main screen started again and the settings speak the chosen language; English again speaks English
        assertScreensSay(main, "Messen", "Sprache");
        assertScreensSay(choose(tab, 2), "Test", "Language");
    }

    /** Chooses the language at the position and saves it; the screen the app starts then. */
    private static Intent choose(MeTab tab, int position) throws Exception {
        SwitchingLanguageActivity languages = Robolectric.buildActivity(SwitchingLanguageActivity.class).setup().get();
        RecyclerView list = languages.findViewById(R.id.language_rv);
        // More than three children means position 3 exists. Clicking before the adapter has filled
        // the list would make getChildAt return null.
        waitFor(() -> list.getChildCount() > 3);
        list.getChildAt(position).performClick();
        languages.findViewById(R.id.swtich_language_save_btn).performClick();
        // Before the restart the activity must already have switched its own resources, so its
        // locale's language equals the saved code.
        assertEquals(LanguageManager.getInstance().getSavedLanguage(tab.app), languages.getResources().getConfiguration().locale.getLanguage());
        // peekNextStartedActivity only looks at the record, and getNextStartedActivity then
        // consumes the intent so the next call to choose waits for a new start.
        waitFor(() -> shadowOf(tab.app).peekNextStartedActivity() != null);
        return shadowOf(tab.app).getNextStartedActivity();
    }

    private static void assertScreensSay(Intent main, String testTab, String languageRow) {
        // Building MainActivity from the returned intent carries the changeLanguage extra and
        // flags, just as the app would start it.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertEquals(testTab, ((TextView) home.findViewById(R.id.main_nav_bottom_test)).getText().toString());
        // SettingActivity is built with no intent, so the label it shows comes only from the saved
        // language.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(languageRow, ((TextView) settings.findViewById(R.id.setting_language_ll)).getText().toString());
    }
}
