/*
 * Checks that, with the app signed in under German, the privacy agreement screen shows text that
 * begins with the German title line. This means the text follows the chosen language.
 */
package com.dralerex.bodivis.android.module_mine.view;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dralerex.bodivis.android.module_mine.MeTab;
import com.dralerex.bodivis.android.module_mine.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrivacyAgreementActivityTest {

    @After
    public void tearDown() throws Exception {
        MeTab.end();
    }

    @Test
    public void theAgreementIsTheAssetOfTheChosenLanguage() throws Exception {
        MeTab.signIn("de");
        PrivacyAgreementActivity agreement = Robolectric.buildActivity(PrivacyAgreementActivity.class).setup().get();
        String text = ((TextView) agreement.findViewById(R.id.article_info_tv)).getText().toString();
        // The whole text is the failure message, so a wrong language shows up in the report.
        assertTrue(text, text.startsWith("Nutzungsbedingungen und Datenschutzerklärung\n"));
    }
}
