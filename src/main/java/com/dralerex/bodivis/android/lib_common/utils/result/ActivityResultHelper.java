/*
 * Launches an activity for a result from any FragmentActivity, without that activity overriding
 * onActivityResult. The constructor finds, or adds, one invisible fragment under a fixed tag.
 * startForResult stores the callback on that fragment and launches from it. The fragment passes
 * back the first result that carries the fixed request code, then forgets the callback.
 */
package com.dralerex.bodivis.android.lib_common.utils.result;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Starts an activity for a result and hands the result to a callback, through a view-less fragment
 * added to the (FragmentActivity) caller.
 */
public class ActivityResultHelper {

    private static final String TAG = "ActivityResultHelper";
    private static final int REQUEST_CODE = 0x5EED;

    public interface Callback {
        void onActivityResult(int resultCode, Intent data);
    }

    private final ResultFragment fragment;

    public ActivityResultHelper(Activity activity) {
        // For an Activity that is not a FragmentActivity, this cast throws ClassCastException.
        FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        ResultFragment found = (ResultFragment) manager.findFragmentByTag(TAG);
        if (found == null) {
            found = new ResultFragment();
            // commitNow attaches the fragment at once, so startActivityForResult can be called on
            // it right after construction.
            manager.beginTransaction().add(found, TAG).commitNow();
        }
        fragment = found;
    }

    public void startForResult(Intent intent, Callback callback) {
        // The fragment holds only one callback, so starting a second request before the first
        // returns replaces the first callback.
        fragment.callback = callback;
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }

    public static class ResultFragment extends Fragment {
        Callback callback;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == REQUEST_CODE && callback != null) {
                Callback c = callback;
                // The field is cleared before the call, so a callback that starts a new request
                // keeps its new callback.
                callback = null;
                c.onActivityResult(resultCode, data);
            }
        }
    }
}
