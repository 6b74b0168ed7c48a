/*
 * Draws a text view whose background is a rounded GradientDrawable, filled with one solid color or
 * a left-to-right two-color gradient, with optional pressed-state colors for both background and
 * text. The constructor reads the raw android:background and android:textColor values and the
 * CircleButton styleable attributes into fields, and the setters only overwrite those fields.
 * Every onDraw pass rebuilds the text colors and the background drawable from the current fields,
 * so a setter's value shows up on the next draw. A percentage corner is turned into pixels against
 * the view height on the first draw.
 */
package com.dralerex.bodivis.android.lib_common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.dralerex.bodivis.android.lib_common.R;

@SuppressLint("AppCompatCustomView")
public class CircleButton extends AppCompatTextView {

    /**
     * Marker for a color that was not given; the normal stroke in drawBackground also falls back
     * to this value when textColor is 0.
     */
    private final static int NO_COLOR = -1;

    private final static String ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/android";
    private final static String ATTR_BACKGROUND = "background";
    private final static String ATTR_TEXT_COLOR = "textColor";

    private int backgroundColor;
    private int textColor = NO_COLOR;
    private int pressBackgroundColor;
    private int pressTextColor = NO_COLOR;
    /**
     * Gradient end colors: while the two are equal the background is a solid fill and may get a
     * pressed state, otherwise it is a gradient with no pressed state.
     */
    private int colorChangeFrom, colorChangeTo;
    private float cornerRadius, stroke = 0;

    /**
     * Corner radius as a fraction of the view height, used only while cornerRadius holds the -1
     * marker set for a percentage corner.
     */
    private float cornerFraction;

    /**
     * Sets the normal and pressed background to one color, which turns off the pressed background
     * in drawBackground.
     */
    public void setBgColor(@NonNull int bgColor) {
        this.backgroundColor = bgColor;
        this.pressBackgroundColor = bgColor;
    }

    public void setColorChange(@NonNull int from, @NonNull int to) {
        this.colorChangeTo = to;
        this.colorChangeFrom = from;
    }

    public void setCorner(float corner) {
        this.cornerRadius = corner;
    }

    public void setStroke(float stroke) {
        this.stroke = stroke;
    }

    public void setTxtColor(int txtColor) {
        this.textColor = txtColor;
    }

    public void setBackgroundColors(@NonNull int bgColor, @NonNull int pressBgColor) {
        this.backgroundColor = bgColor;
        this.pressBackgroundColor = pressBgColor;
    }

    /** The name callers use for setBackgroundColors. */
    public void setBgColors(@NonNull int bgColor, @NonNull int pressBgColor) {
        setBackgroundColors(bgColor, pressBgColor);
    }

    public void setTextColors(int txtColor, int pressTxtColor) {
        this.textColor = txtColor;
        this.pressTextColor = pressTxtColor;
    }

    public float getStroke() {
        return stroke;
    }

    public CircleButton(Context context) {
        this(context, null);
    }

    public CircleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only literal "#..." values and "@" references are read here, and a reference arrives as
        // "@" followed by the numeric resource id that ContextCompat.getColor resolves. Any other
        // form leaves the field as it was: backgroundColor at 0 and textColor at NO_COLOR.
        if (attrs != null) {
            //获取自定义以及View原生自带的属性
            String bgColor = attrs.getAttributeValue(ANDROID_NAMESPACE, ATTR_BACKGROUND);
            if (TextUtils.isEmpty(bgColor)) {
                backgroundColor = NO_COLOR;
            } else if (bgColor.startsWith("#")) {
                backgroundColor = Color.parseColor(bgColor);
            } else if (bgColor.startsWith("@")) {
                backgroundColor = ContextCompat.getColor(context, Integer.valueOf(bgColor.substring(1)));
            }
            String txtColor = attrs.getAttributeValue(ANDROID_NAMESPACE, ATTR_TEXT_COLOR);
            if (TextUtils.isEmpty(txtColor)) {
                textColor = NO_COLOR;
            } else if (txtColor.startsWith("#")) {
                textColor = Color.parseColor(txtColor);
            } else if (txtColor.startsWith("@")) {
                textColor = ContextCompat.getColor(context, Integer.valueOf(txtColor.substring(1)));
            }
        }

        // Pressed and gradient colors default to the normal colors read above, so an unset
        // gradient has equal ends and gives a solid fill.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleButton);
        pressTextColor = a.getColor(R.styleable.CircleButton_pressTxtColor, textColor);
        pressBackgroundColor = a.getColor(R.styleable.CircleButton_pressBgc, backgroundColor);
        colorChangeFrom = a.getColor(R.styleable.CircleButton_colorChangeFrom, backgroundColor);
        colorChangeTo = a.getColor(R.styleable.CircleButton_colorChangeTo, backgroundColor);

        String cornerString = a.getString(R.styleable.CircleButton_corner);
        if (!TextUtils.isEmpty(cornerString)) {
            // A value such as "50%" sets cornerRadius to the -1 marker and stores 0.5 as
            // cornerFraction for onDraw to convert. Any other value is read as a dimension in
            // pixels.
            if (cornerString.contains("%")) {
                cornerRadius = -1f;
                cornerFraction = a.getFraction(R.styleable.CircleButton_corner, 1, 1, 0);
            } else {
                cornerRadius = a.getDimensionPixelSize(R.styleable.CircleButton_corner, 0);
            }
        }
        stroke = a.getDimensionPixelSize(R.styleable.CircleButton_stroke, 0);
        a.recycle();
    }

    /**
     * Builds the normal drawable and, when the pressed color differs and there is no gradient,
     * pairs it with a pressed drawable in a StateListDrawable. The normal stroke is drawn in the
     * text color, with 0 mapped to -1. The pressed stroke uses the pressed background color, so it
     * blends into the pressed fill.
     */
    private void drawBackground(@NonNull int backgroundColor,
                                @NonNull int pressBackgroundColor,
                                float corner,
                                float stroke,
                                int colorChangeFrom,
                                int colorChangeTo) {
        GradientDrawable normalDrawable = new GradientDrawable();
        GradientDrawable pressDrawable = new GradientDrawable();
        normalDrawable.setCornerRadius(corner);
        int strokeInt = (int) stroke;
        normalDrawable.setStroke(strokeInt, textColor == 0 ? -1 : textColor);

        if (colorChangeFrom == colorChangeTo) {
            normalDrawable.setColor(backgroundColor);
        } else {
            normalDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            normalDrawable.setColors(new int[]{colorChangeFrom, colorChangeTo});
        }
        if (backgroundColor != pressBackgroundColor && colorChangeFrom == colorChangeTo) {
            pressDrawable.setCornerRadius(corner);
            pressDrawable.setStroke(strokeInt, pressBackgroundColor);
            pressDrawable.setColor(pressBackgroundColor);
            StateListDrawable drawable = new StateListDrawable();
            drawable.addState(new int[]{android.R.attr.state_pressed}, pressDrawable);
            // The empty state set matches every state and the first match wins, so it must come
            // after the pressed entry or the pressed drawable would never be chosen.
            drawable.addState(new int[]{}, normalDrawable);
            setBackgroundDrawable(drawable);
        } else {
            setBackgroundDrawable(normalDrawable);
        }
    }

    /**
     * Equal colors give a plain color. Otherwise a ColorStateList is built with the pressed entry
     * first, for the same first-match reason as the background.
     */
    private void updateTextColor(@NonNull int textColor, @NonNull int pressTextColor) {
        if (textColor == pressTextColor) {
            setTextColor(textColor);
        } else {
            int[] colors = {pressTextColor, textColor};
            int[][] states = {new int[]{android.R.attr.state_pressed}, new int[]{}};
            setTextColor(new ColorStateList(states, colors));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Resolved only once. For example, fraction 0.5 and height 80 give radius 40, after which
        // cornerRadius is no longer negative, so later height changes keep 40.
        if (this.cornerRadius < 0) {
            this.cornerRadius = cornerFraction * getHeight();
        }
        updateTextColor(textColor, pressTextColor);
        drawBackground(backgroundColor, pressBackgroundColor, cornerRadius, stroke, colorChangeFrom, colorChangeTo);
    }

}
