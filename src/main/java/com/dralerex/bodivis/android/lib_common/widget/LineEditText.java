/*
 * An EditText that listens to its own text and focus changes and fixes its height at one text line
 * plus the stroke width and vertical padding. Each text change records the text's width and
 * requests a new layout, so onMeasure runs again. Focus changes are only logged. Drag movements
 * are not passed on to EditText.
 */
package com.dralerex.bodivis.android.lib_common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;

@SuppressLint("AppCompatCustomView")
public class LineEditText extends EditText implements TextWatcher, OnFocusChangeListener {

    private Context context;
    private Paint linePaint;
    private float textWidth;
    /**
     * Stroke width of the line paint in pixels; onMeasure also adds it to the view height.
     */
    private int strokeWidth = 10;
    /**
     * Extra pixels that onMeasure adds to the view height.
     */
    private int verticalPadding = 30;
    private float contentHeight ;
    private int viewHeight;
    private int lineCount;
    private int minWidth = 300;
    private float minHeight;
    private float maxHeight;

    public LineEditText(Context context) {
        this(context, null);
    }

    public LineEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public LineEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaint();
    }



    private void initPaint() {
        // The view registers itself as both listeners. Any listener set later with
        // setOnFocusChangeListener replaces this one.
        addTextChangedListener(this);
        setOnFocusChangeListener(this);
        linePaint = new Paint();
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.BLUE);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        CharSequence hint = getHint();
        float hintWidth = hint == null ? 0 : getPaint().measureText(hint.toString());
        if (hintWidth < 1) {
        }
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only logs; focus has no other effect on the view.
        Log.e("TAG", "focuschange" + hasFocus);

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Measures the whole new text with the current paint; requestLayout then measures the view
        // again.
        textWidth = getPaint().measureText(s.toString());
        int len = s.length();
        Log.e("TAG", "textchangelength" + len);

        requestLayout();

    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // The height spec is ignored. With a line height of 50 px the view is 50 + 10 + 30 = 90 px
        // tall, however the parent measures it.
        viewHeight = getLineHeight()+strokeWidth+verticalPadding;

        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? getMeasuredWidth() : widthSize;
        int height = viewHeight;
        contentHeight = viewHeight;
        Log.e("TAG","viewHeight"+viewHeight+"viewWidth"+width);
        // The width is the spec size unless the mode is UNSPECIFIED, where the width from
        // super.onMeasure is kept.
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false for ACTION_MOVE keeps moves from reaching EditText, while down and up
        // events still go to it.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            return false;
        }

        return super.onTouchEvent(event);
    }
    /**
     * 测量view尺寸
     */
    private int measureDimension(int measureSpec,
                                 int defaultSize) {
        int result ;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // EXACTLY uses the spec size. Otherwise the result is defaultSize, reduced to the spec
        // size under AT_MOST: a default of 300 gives 200 with AT_MOST 200 and 300 with
        // UNSPECIFIED.
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = defaultSize;
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }



    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
