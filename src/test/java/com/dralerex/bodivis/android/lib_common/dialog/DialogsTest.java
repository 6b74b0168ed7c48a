/*
 * Drives the two library dialogs through Robolectric. Each dialog is built with its Builder on a
 * new themed activity and shown. Its views are then found in the latest dialog's window and
 * clicked. Every callback appends to the shared clicks list in the order it fires, so each
 * assertion checks both which callbacks ran and their sequence.
 */
package com.dralerex.bodivis.android.lib_common.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dralerex.bodivis.android.lib_common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogsTest {

    private final List<String> clicks = new ArrayList<>();

    private Activity activity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The theme is set before the activity is handed to a Builder, so anything the dialog
        // inflates from this context sees AppTheme.
        activity.setTheme(R.style.AppTheme);
        return activity;
    }

    @Test
    public void twoButtonDialogReportsNegativeAndPositive() {
        NormalCircleBtnAlertDialog dialog = new NormalCircleBtnAlertDialog.Builder(activity())
                .setSingleButton(false)
                .setNegativeText("later").setPositiveText("now")
                .setOnButtonClickListener(new DialogButtonListener() {
                    @Override
                    public void onNegativeClick(View view) {
                        clicks.add("negative");
                    }

                    @Override
                    public void onPositiveClick(View view) {
                        clicks.add("positive");
                    }
                }).build();
        dialog.show();
        View window = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        window.findViewById(R.id.dialog_round_rightbtn).performClick();
        // The right button is clicked first and the left one second. The expected order, positive
        // then negative, shows that the right button maps to onPositiveClick and the left to
        // onNegativeClick.
        window.findViewById(R.id.dialog_round_leftbtn).performClick();
        assertEquals(Arrays.asList("positive", "negative"), clicks);
    }

    @Test
    public void selectionDialogReportsTheItemPosition() {
        NormalSelectionDialog dialog = new NormalSelectionDialog.Builder(activity())
                .setOnItemListener(new OnButtonClickListener() {
                    @Override
                    public void onItemClick(Button button, int position) {
                        clicks.add(button.getText() + "@" + position);
                    }
                }).build();
        dialog.setDataList(new ArrayList<>(Arrays.asList("camera", "gallery")));
        dialog.show();
        LinearLayout items = ShadowDialog.getLatestDialog().findViewById(R.id.action_dialog_linearlayout);
        // Child 2 of the layout is the "gallery" entry, which is at data position 1. So the
        // layout's children do not line up one to one with the data list, and the listener
        // receives the data position, not the child index.
        items.getChildAt(2).performClick();
        assertEquals(Arrays.asList("gallery@1"), clicks);
    }
}
