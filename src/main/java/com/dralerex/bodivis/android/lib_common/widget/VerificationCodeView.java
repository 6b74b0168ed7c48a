/*
 * A number-only text field, capped at CODE_LENGTH characters, that passes its whole text to a
 * listener after every edit. The constructor sets the input type, the length filter and the
 * watcher once. setOnCodeFinishListener can be called at any time; edits made before it is set go
 * nowhere.
 */
package com.dralerex.bodivis.android.lib_common.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** The field for an SMS code of six digits; each change of the code goes to the listener. */
public class VerificationCodeView extends AppCompatEditText {

    public static final int CODE_LENGTH = 6;

    public interface OnCodeFinishListener {
        void onCodeInputChanged(String code);
    }

    private OnCodeFinishListener onCodeFinishListener;

    public VerificationCodeView(Context context) {
        this(context, null);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // setFilters replaces any filters set before, including a maxLength from XML. The length
        // filter cuts typed or pasted input at six characters, so the listener never gets more
        // than six.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs on every change, deletions included, and not only when six digits are
                // in. The listener must check the length itself: "123" arrives as well as
                // "123456".
                if (onCodeFinishListener != null) {
                    onCodeFinishListener.onCodeInputChanged(s.toString());
                }
            }
        });
    }

    public void setOnCodeFinishListener(OnCodeFinishListener listener) {
        onCodeFinishListener = listener;
    }
}
