/*
 * Draws an underline beneath an edit field by placing a drawable in the bottom compound-drawable
 * slot. At construction it reuses any bottom drawable already set or falls back to a resource,
 * sizes it to the width of the hint, and registers the field as its own TextWatcher. When the
 * typed text becomes wider than the hint, onTextChanged moves and widens the line's bounds.
 * afterTextChanged passes the new text to an optional listener.
 */
package com.dralerex.bodivis.android.lib_common.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.dralerex.bodivis.android.lib_common.R;
import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;
import com.dralerex.bodivis.android.lib_common.utils.ScreenUtils2;

public class UnderLineEditText extends AppCompatEditText implements TextWatcher {

    private float hintWidth;
    private OnTextChangeListener listener;
    private Drawable underlineDrawable;

    public UnderLineEditText(Context context) {
        this(context, null);
    }

    public UnderLineEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public UnderLineEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUnderline();
    }

    private boolean underlineVisible;

    private void initUnderline() {
        // Compound drawables are ordered left, top, right, bottom, so index 3 is the bottom slot.
        underlineDrawable = getCompoundDrawables()[3];
        if (underlineDrawable == null) {
            underlineDrawable = getResources().getDrawable(R.drawable.bg_line_text);
        }
        // The scale is the smaller of the screen-to-750 and screen-to-1334 ratios; a 1080x1920
        // screen gives min(1.44, 1.439) = 1.439, which feeds only the logged textSizeFit.
        float screenScale = Math.min(
                ScreenUtils2.getScreenWidth(getContext()) / 750f,
                ScreenUtils2.getScreenHeight(getContext()) / 1334f);

        //字号变换
        float textSize = getResources().getDimensionPixelOffset(R.dimen.sp_18);
        int textSizeFit = Math.round(screenScale * textSize);
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        // A missing hint is measured as empty. It is measured at sp_18, not at the field's own
        // text size.
        hintWidth = paint.measureText(getHint() == null ? "" : getHint().toString());

        LogUtils2.debug("getTextSize()=" + textSizeFit + ",deflautWidth =" + hintWidth);


        // setCompoundDrawables uses the drawable's current bounds, so they must be set first; the
        // line starts as wide as the hint.
        underlineDrawable.setBounds(0, 0, (int) hintWidth, underlineDrawable.getIntrinsicHeight());
        //添加下划线
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1],
                getCompoundDrawables()[2],
                underlineDrawable);
        addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //拿到文字实际长度
        float textWidth = getPaint().measureText(s.toString());
        //文字不超过提示文字宽度时不处理
        if (!(textWidth > hintWidth)) {
            // If the text is not wider than the hint, the bounds from the last update stay as they
            // were.
            return;
        }

        // Example: with hintWidth 100 and textWidth 140 the bounds become left -20, right 140.
        if (underlineDrawable == null) {
            return;
        }
        //重新设置bound
        underlineDrawable.setBounds((int) ((hintWidth - textWidth) / (float) 2.0), 0, (int) textWidth,
                underlineDrawable.getIntrinsicHeight());
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The listener is optional and receives the full current text after every edit.
        if (listener != null) listener.onTextChange(s.toString());
    }

    public OnTextChangeListener getOnTextChangeListener() {
        return listener;
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Callback for the text, delivered as a plain string from afterTextChanged.
     */
    public interface OnTextChangeListener {

        void onTextChange(String string);
    }
}
