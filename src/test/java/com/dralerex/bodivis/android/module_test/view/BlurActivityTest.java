/*
 * Exercises member management and visitor measurement, both started from the test tab. The helpers
 * share one pattern: a tap starts an activity, next() takes the Intent that Robolectric recorded,
 * and Robolectric.buildActivity runs it. fill() completes AddMemberActivity by accepting each
 * picker's starting value and then submitting. The first test adds a member with a photo, checks
 * that the backend kept a file, then lists, searches and selects that member, and checks that
 * UserManager's primary id follows. The second places one simulated scale per model name, measures
 * a visitor and checks that the details Intent carries the shown fat value and that the account's
 * latest records stay unchanged.
 */
package com.dralerex.bodivis.android.module_test.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.clj.fastble.Measurement;
import com.clj.fastble.SimulatedScale;
import com.dralerex.bodivis.android.lib_common.base.UnitConverter;
import com.dralerex.bodivis.android.lib_common.base.UserManager;
import com.dralerex.bodivis.android.lib_common.bean.GuestEvaluaDataBean;
import com.dralerex.bodivis.android.lib_common.widget.TestTextView1;
import com.dralerex.bodivis.android.module_test.R;
import com.dralerex.bodivis.android.module_test.TestTab;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** Job 4: members from the test tab's avatar: add one, list, search and switch, and a visitor's measurement. */
@RunWith(RobolectricTestRunner.class)
public class BlurActivityTest {

    @After
    public void tearDown() {
        SimulatedScale.removeAll();
        ARouter.getInstance().destroy();
    }

    private static Intent next() {
        // Returns and consumes the next recorded Intent, or null when nothing was started since
        // the last call.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static BlurActivity blur() {
        // Built with no Intent, so the screen starts with whatever extras its defaults give.
        return Robolectric.buildActivity(BlurActivity.class).setup().get();
    }

    /** Confirms the picker that is showing over the screen. */
    private static void confirmPicker(Activity screen) {
        // Collects every view under the screen's content root whose text matches the platform's OK
        // string. The last match is clicked, so if there are several, the one found last in the
        // traversal wins. With none, get throws IndexOutOfBoundsException.
        java.util.ArrayList<View> ok = new java.util.ArrayList<>();
        screen.findViewById(android.R.id.content).findViewsWithText(ok, screen.getString(android.R.string.ok), View.FIND_VIEWS_WITH_TEXT);
        ok.get(ok.size() - 1).performClick();
    }

    /** Fills the form: the nickname, the preset birthday (1985) and height (170 cm). */
    private static void fill(AddMemberActivity form, String nickname) {
        ((EditText) form.findViewById(R.id.add_member_nickname)).setText(nickname);
        // Each picker is opened and confirmed without scrolling, so the value it opens on is kept.
        form.findViewById(R.id.add_member_birthday_tv).performClick();
        confirmPicker(form);
        form.findViewById(R.id.add_member_height_tv).performClick();
        confirmPicker(form);
        // Submitting comes last so the request carries the nickname and both picked values.
        form.findViewById(R.id.add_member_sure_btn).performClick();
    }

    private static int rows(Activity screen, int list) {
        RecyclerView view = screen.findViewById(list);
        // A list with no adapter yet counts as zero rows, so await can poll before the screen has
        // bound its data without a NullPointerException.
        return view.getAdapter() == null ? 0 : view.getAdapter().getItemCount();
    }

    @Test
    public void aMemberIsAddedWithAnAvatarListedFoundAndMadeCurrent() throws Exception {
        TestTab.logIn();
        View tab = TestTab.open().getView();
        tab.findViewById(R.id.test_fg_headImg).performClick();
        BlurActivity members = Robolectric.buildActivity(BlurActivity.class, next()).setup().get();
        members.findViewById(R.id.item_addmember_footer_fl).performClick();
        AddMemberActivity form = Robolectric.buildActivity(AddMemberActivity.class, next()).setup().get();
        // The image is a small file in the app's cache directory, and its path is passed as both
        // TImage arguments. takeSuccess is called directly with it, in place of a real photo pick.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ben.jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        form.takeSuccess(TResult.of(new TImage(photo.getPath(), photo.getPath())));
        fill(form, "Ben");
        // Saving runs asynchronously, so the test waits until UserManager holds a positive primary
        // id. That id is taken as the new member's.
        TestTab.await(() -> UserManager.getInstance().getPrimaryId() != null && UserManager.getInstance().getPrimaryId() > 0);
        long ben = UserManager.getInstance().getPrimaryId();
        // Passes only if the backend's member page for the account contains the "/files/" path
        // fragment, which the test takes as the stored avatar.
        assertTrue(TestTab.call("userMember/getPage4Bodivis", "userId", String.valueOf(TestTab.userId)).toString().contains("/files/"));

        // the list: Ben is current, so it shows the account's own user and pages through the others
        UserManager.getInstance().setPrimaryId(null);
        final BlurActivity list = blur();
        // Waits for at least one row in the member list before searching.
        TestTab.await(() -> rows(list, R.id.test_fg_pp_rv) >= 1);

        // search by nickname, and pick the one found
        list.findViewById(R.id.search_nickname_ll).performClick();
        final SearchUserActivity search = Robolectric.buildActivity(SearchUserActivity.class, next()).setup().get();
        EditText keyword = search.findViewById(R.id.search_toolbar_edit);
        // A partial keyword, so the search must match on a prefix of the nickname. onEditorAction
        // with IME_ACTION_SEARCH does what the keyboard's search key would.
        keyword.setText("Be");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestTab.await(() -> {
            // Each poll advances the main looper 500 ms so delayed work from the search can run.
            // The wait needs exactly one row, so a second match keeps it from finishing.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return rows(search, R.id.search_user_rv) == 1;
        });
        RecyclerView found = search.findViewById(R.id.search_user_rv);
        // The list is measured and laid out at 1000 by 1000 so it creates view holders; without
        // this, findViewHolderForAdapterPosition returns null.
        found.measure(0, 0);
        found.layout(0, 0, 1000, 1000);
        found.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The clicked result must become the current member, so the primary id has to equal the
        // one recorded after saving.
        assertEquals(ben, (long) UserManager.getInstance().getPrimaryId());
    }

    @Test
    public void aVisitorIsMeasuredThroughTheGuestEndpoints() throws Exception {
        TestTab.logIn();
        Application app = RuntimeEnvironment.getApplication();
        // This class has no @Before, so this test sets the same scan preconditions itself: both
        // location permissions, the GPS provider and the Bluetooth adapter.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The account's latest records are captured before any visitor measures, for the
        // comparison at the end.
        String before = TestTab.call("evalua/getLastMore", "id", String.valueOf(TestTab.userId), "userType", "1").toString();
        // the guest endpoint of each model family answers its own callback
        for (String name : new String[]{"VScale_FE", "VScale_M2", "VScaleM1_pro", "VScaleM1_new", "VScale_M2_new", "VScaleM1_pro_new"}) {
            SimulatedScale.removeAll();
            SimulatedScale.place(name, new Measurement());
            // A fresh list screen is built on each pass, and its visitor footer starts the form.
            blur().findViewById(R.id.item_visitor_footer_fl).performClick();
            AddMemberActivity form = Robolectric.buildActivity(AddMemberActivity.class, next()).setup().get();
            fill(form, "Guest");
            // Submitting the visitor form starts the measuring screen directly, so the next
            // recorded Intent is BleConnectActivity's.
            final BleConnectActivity screen = Robolectric.buildActivity(BleConnectActivity.class, next()).setup().get();
            // 600 passes of 50 ms give 30 s of looper time. Unlike run() in
            // BleConnectActivityTest, this loop ends without failing, so a result that never shows
            // is caught by the assertion below.
            for (int i = 0; i < 600; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                View result = screen.findViewById(R.id.measure_data_result_ll);
                if (result != null && result.getVisibility() == View.VISIBLE) break;
                Thread.sleep(10);
            }
            TestTextView1 fat = screen.findViewById(R.id.measure_data_bodyFatRate_tv);
            // The value must be digits, a dot and one digit, such as "23.4"; this rejects "--" and
            // a comma decimal mark.
            assertTrue(name, fat.getResultStr().matches("\\d+\\.\\d"));
            // Details opens the details screen with the visitor's values
            screen.findViewById(R.id.measure_data_result_right_btn).performClick();
            Intent details = next();
            assertEquals(name, MeasureDetailsActivity.class.getName(), details.getComponent().getClassName());
            // The visitor's values travel to the details screen as a parcelable extra named
            // "guestEvaluaData".
            GuestEvaluaDataBean guest = details.getParcelableExtra("guestEvaluaData");
            // The extra holds the fat percentage as a fraction, so it is multiplied by 100 and
            // rounded to one decimal before comparing. For example, 0.234 becomes "23.4", which
            // must match the text on the screen.
            assertEquals(name, fat.getResultStr(), UnitConverter.getInstance(app).roundToOneDecimal((float) (guest.getFatPercentage() * 100)));
            screen.finish();
        }
        // a visitor's measurement is not kept with the account
        assertEquals(before, TestTab.call("evalua/getLastMore", "id", String.valueOf(TestTab.userId), "userType", "1").toString());
    }
}
