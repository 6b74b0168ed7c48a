/*
 * Signs in, opens the unit chooser from the Me tab and picks the second unit. The first save goes
 * to a base URL with an extra path segment; the test waits for its toast, then restores the URL
 * and saves again. It checks the return to MainActivity at position 3, and that the new unit is
 * kept on the server, in the "units" preferences and in UnitConverter.
 */
package com.dralerex.bodivis.android.module_mine.view;

import static com.dralerex.bodivis.android.module_mine.MeTab.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dralerex.bodivis.android.lib_common.base.AppConfig;
import com.dralerex.bodivis.android.lib_common.base.UnitConverter;
import com.dralerex.bodivis.android.lib_common.utils.PreferenceHelper;
import com.dralerex.bodivis.android.module_main.view.MainActivity;
import com.dralerex.bodivis.android.module_mine.MeTab;
import com.dralerex.bodivis.android.module_mine.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SwitchingUnitsActivityTest {

    @After
    public void tearDown() throws Exception {
        MeTab.end();
    }

    @Test
    public void poundsChosenAreSavedOnTheServerAndKeptForTheOtherTabs() throws Exception {
        MeTab tab = MeTab.signIn("en");
        tab.open().getView().findViewById(R.id.mine_unit_tv).performClick();
        // The chooser is built from the Intent the Me tab's click started on the application.
        SwitchingUnitsActivity units = Robolectric.buildActivity(SwitchingUnitsActivity.class,
                shadowOf(tab.app).getNextStartedActivity()).setup().get();
        units.findViewById(R.id.switching_bl_item).performClick();
        // the first save gets no answer; the next tap sends the unit again
        String server = AppConfig.baseUrl;
        AppConfig.baseUrl = server + "gone/";
        // The reset makes the wait below see only the toast that comes from the failed save.
        ShadowToast.reset();
        units.findViewById(R.id.swtich_units_save_btn).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        // Restored before the second tap, so the retry goes to the usual base URL.
        AppConfig.baseUrl = server;
        units.findViewById(R.id.swtich_units_save_btn).performClick();
        waitFor(units::isFinishing);
        waitFor(() -> shadowOf(tab.app).peekNextStartedActivity() != null);
        Intent main = shadowOf(tab.app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // getIntExtra defaults to 0, so this also proves the extra was set.
        assertEquals(3, main.getIntExtra("position", 0));

        // Unit 1 is expected in three places: on the server, in the stored flag, and in the
        // converter's label.
        assertEquals(1, tab.call("evaluateUnit/get").getIntValue("unit"));
        assertEquals(1, new PreferenceHelper(tab.app, "units").getInt("unitsFlag", 0));
        assertEquals("lb", UnitConverter.getInstance(tab.app).getUnitLabel());
        // With pounds chosen, a stored 70 is expected to display as "154" (70 × 2.2046 ≈ 154.3,
        // shown as a whole number).
        assertEquals("154", UnitConverter.getInstance(tab.app).toDisplayIntString(70));
    }
}
