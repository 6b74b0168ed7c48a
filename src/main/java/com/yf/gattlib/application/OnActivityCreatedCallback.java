/*
 * A one-method listener handed each activity once it has been created.
 */
package com.yf.gattlib.application;

import android.app.Activity;

public interface OnActivityCreatedCallback {
    void onActivityCreated(Activity activity);
}
