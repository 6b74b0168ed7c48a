/*
 * Checks that the language saved through LanguageManager sets the locale of activities created
 * after the save, and what getSavedLanguage returns when nothing is saved, under device locales
 * set by Robolectric qualifiers. The first test saves twice on the same application and builds a
 * new activity after each save, so save-then-build is the order it relies on. The other two tests
 * rely on each test getting a new application that has no saved choice.
 */
package com.dralerex.bodivis.android.lib_common.base;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class LanguageManagerTest {

    @Test
    public void theSavedLanguageIsAppliedToEachNewScreen() {
        Application app = RuntimeEnvironment.getApplication();
        LanguageManager.getInstance().saveLanguage(app, LanguageManager.GERMAN);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("de", screen.getResources().getConfiguration().getLocales().get(0).getLanguage());

        LanguageManager.getInstance().saveLanguage(app, LanguageManager.THAI);
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("th", next.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    @Config(qualifiers = "zh-rTW")
    public void withNothingSavedTaiwaneseChineseIsDetectedAsTraditionalChinese() {
        assertEquals(LanguageManager.TRADITIONAL_CHINESE,
                LanguageManager.getInstance().getSavedLanguage(RuntimeEnvironment.getApplication()));
    }

    @Test
    @Config(qualifiers = "fr")
    public void withNothingSavedALanguageTheAppDoesNotHaveFallsBackToEnglish() {
        // French is not among the languages the manager names, so the expected answer is ENGLISH
        // rather than the device locale.
        assertEquals(LanguageManager.ENGLISH,
                LanguageManager.getInstance().getSavedLanguage(RuntimeEnvironment.getApplication()));
    }
}
