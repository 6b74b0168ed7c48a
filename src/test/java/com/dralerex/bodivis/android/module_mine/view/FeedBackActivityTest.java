/*
 * Checks FeedBackActivity's input rules. Submitting empty text shows the NoHaveInputYet toast, and
 * a short text shows SubmitLeastWords without anything reaching the server. A 350-character text
 * is cut to 300, with the counter also showing 300.
 */
package com.dralerex.bodivis.android.module_mine.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.TextView;

import com.dralerex.bodivis.android.module_mine.MeTab;
import com.dralerex.bodivis.android.module_mine.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    @After
    public void tearDown() throws Exception {
        MeTab.end();
    }

    @Test
    public void anEmptyOrShortTextIsRefusedAndALongOneCutAt300() throws Exception {
        MeTab tab = MeTab.signIn("en");
        FeedBackActivity form = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        EditText message = form.findViewById(R.id.feedback_msg_tv);

        form.findViewById(R.id.feedback_submit_btn).performClick();
        // The latest toast is compared with the string resource, so the check holds in any
        // language the resources give.
        assertEquals(tab.app.getString(R.string.NoHaveInputYet), ShadowToast.getTextOfLatestToast());
        message.setText("Slow");
        form.findViewById(R.id.feedback_submit_btn).performClick();
        assertEquals(tab.app.getString(R.string.SubmitLeastWords), ShadowToast.getTextOfLatestToast());
        // userAdvise/exists reporting false confirms that neither refused submit was saved on the
        // server.
        assertFalse(tab.call("userAdvise/exists").getBooleanValue("existFlag"));

        char[] long350 = new char[350];
        Arrays.fill(long350, 'a');
        message.setText(new String(long350));
        // The field keeps 300 of the 350 characters set, so the limit applies to text set in code,
        // not only to typing.
        assertEquals(300, message.getText().length());
        assertEquals("300", ((TextView) form.findViewById(R.id.feedback_num_tv)).getText().toString());
    }
}
