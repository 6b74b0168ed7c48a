package com.linecorp.linesdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Stand-in of the LINE SDK's sign-in button (not served; LINE is a sign-in service that can't be
 * had here). The login screen only declares a field of this type and signs in through
 * LineLoginApi, so this is a plain button.
 */
public class LoginButton extends Button {
    public LoginButton(Context context) {
        super(context);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
