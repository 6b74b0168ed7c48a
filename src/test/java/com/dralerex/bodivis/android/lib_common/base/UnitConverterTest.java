/*
 * Checks UnitConverter's weight display for each value of the unitsFlag preference, with kilograms
 * as the stored unit. The converter is built once and the flag and language are rewritten between
 * checks. The test therefore expects both to be read on every call, not fixed when the converter
 * is built.
 */
package com.dralerex.bodivis.android.lib_common.base;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.dralerex.bodivis.android.lib_common.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UnitConverterTest {

    @Test
    public void kilogramsShowAsTheUnitsFlagSays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The converter keeps the first application it sees; each test has a new one.
        Field instance = UnitConverter.class.getDeclaredField("instance");
        // setAccessible allows the static write whatever the field's access. Nulling it makes
        // getInstance build a converter on this test's application.
        instance.setAccessible(true);
        instance.set(null, null);
        UnitConverter converter = UnitConverter.getInstance(app);
        LanguageManager.getInstance().saveLanguage(app, LanguageManager.ENGLISH);
        PreferenceHelper units = new PreferenceHelper(app, "units");

        units.putInt("unitsFlag", 0);
        assertEquals("kg", converter.getUnitName());
        assertEquals("70.0", converter.toDisplayFloat(70f));

        units.putInt("unitsFlag", 1);
        assertEquals("lb", converter.getUnitName());
        // 70 kg times about 2.2046 is 154.32 lb, shown to one decimal as 154.3 and as the int 154.
        // Going back, 154 lb is about 69.85 kg, which the test expects as 69.9.
        assertEquals("154.3", converter.toDisplayFloat(70f));
        assertEquals(154, converter.toDisplayInt(70f));
        assertEquals(69.9f, converter.toDisplayWeight(154), 0.001f);

        units.putInt("unitsFlag", 2);
        assertEquals("jin", converter.getUnitName());
        // The jin figure is twice the kilograms: 70 gives 140.0. The unit name follows the saved
        // language: "jin" in English, 斤 in Chinese.
        assertEquals("140.0", converter.toDisplayFloat(70f));
        LanguageManager.getInstance().saveLanguage(app, LanguageManager.CHINESE);
        assertEquals("斤", converter.getUnitName());
    }
}
