/*
 * Draws a round weighing dial: a partly transparent progress arc, a rotating needle with a centre
 * knob, and the formatted weight above a unit label. With no value set, an animator swings the
 * needle back and forth over 225 degrees; setValue stores the weight and its angle at 1.5 degrees
 * per unit, and the sweep then cancels itself at its next end, handing off to
 * CancelReturnListener, which turns the needle to the target, fills the arc and bounces. The
 * listener classes write rotationAngle, sweepAngle and the animator fields directly. reset,
 * restart, setUnit and cancelAllAnimators stop or restart this chain.
 */
package com.dralerex.bodivis.android.lib_common.widget;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import com.dralerex.bodivis.android.lib_common.R;
import com.dralerex.bodivis.android.lib_common.base.UnitConverter;
import com.dralerex.bodivis.android.lib_common.utils.ScreenUtils2;

import java.util.ArrayList;
import java.util.List;

public class DaskView extends View {
    private static final float POUND_PER_KG = 2.2046225f;
    /**
     * Length of one leg of the idle sweep; with REPEAT_COUNT 30 and reverse mode the needle makes
     * 31 legs, about 31 s, unless cancelled first.
     */
    private static final int ANIMATION_DURATION_MS = 1000;
    private static final int REPEAT_COUNT = 30;
    /**
     * Fallback side length in dp when neither dimension is constrained in onMeasure.
     */
    private static final int DEFAULT_SIZE_DP = 48;
    public static final int STATE_IDLE = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_FINISHED = 2;
    /*
     * Paints
     */
    private Paint paint;
    /*
     * Dimensions
     */
    private int padding;

    /**
     * Set by setValue and cleared by setUnit and restart; while true the idle sweep cancels itself
     * at either end of its range.
     */
    private boolean hasValue;
    /*
     * Current target value (in degrees)
     */
    float targetAngle;
    /*
     * Weight value, state and unit
     */
    private float value;
    /**
     * Passed with value to UnitConverter.formatWeight when the centre text is drawn.
     */
    public int statusCode;
    /**
     * Chooses the scale of the tick values; the centre label takes its unit name from
     * UnitConverter instead.
     */
    private Unit unit = Unit.KG;
    /*
     * Progress arc sweep angle (in degrees)
     */
    float sweepAngle;
    /**
     * Chooses the arc colour in colorForIndex; 0, 1 and 2 have fixed colours and any other value
     * gives blue.
     */
    private int colorIndex;
    /*
     * Tick weights shown around the arc (always in KG)
     */
    private int[] tickWeights = {0, 30, 60, 90, 120, 150};
    /**
     * tickWeights converted to the current unit by buildTickValues; rebuilt on each setUnit.
     */
    private List<Integer> tickValues;

    /**
     * Stroke width of the progress arc, and part of the needle's start offset.
     */
    private int ringWidth;
    /*
     * Reusable bounds for arcs and text
     */
    private RectF arcRect;
    /**
     * Side of the square drawing area; onMeasure and onDraw both set it from the smaller side.
     */
    private int viewWidth;
    private int viewHeight;
    private TextPaint valuePaint;
    private TextPaint unitPaint;
    /**
     * Starts from a dimension resource but drawIndicator recomputes it to fit the measured size.
     */
    private int lineLength;
    /*
     * Indicator rotation angle (in degrees)
     */
    float rotationAngle = 0f;

    /**
     * Package-private so CancelReturnListener can replace them when the sweep is cancelled; reset
     * and cancelAllAnimators read them.
     */
    ValueAnimator returnAnimator;
    ValueAnimator settleAnimator;
    /**
     * Shared with CancelReturnListener, which applies it to settleAnimator so the arc fills at a
     * constant rate.
     */
    LinearInterpolator linearInterpolator = new LinearInterpolator();
    private BounceInterpolator bounceInterpolator = new BounceInterpolator();
    private int ringStrokeWidth;
    private int knobRadius;
    private int shadowOffset;
    private int tinyGap;
    /**
     * Width of three digits in unitPaint, reserving room for a tick label between the ring and the
     * needle's tip.
     */
    private float digitWidth;
    private int unitGap;
    /**
     * Replaced by each startSweepAnimation and nulled by cancelAllAnimators, so every use checks
     * for null.
     */
    private ValueAnimator sweepAnimator;
    AnimatorSet animatorSet;
    private boolean dirty;
    private int textHeight;

    /**
     * Optional; each completion path checks it for null before calling onFinished(true).
     */
    AnimationStatusListener animatorStatusListener;

    public DaskView(Context context) {
        this(context, null);
    }

    public AnimationStatusListener getAnimatorStatusListener() {
        return animatorStatusListener;
    }

    @Override
    public void invalidate() {
        super.invalidate();
        dirty = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Uses the smaller side so the dial stays round.
        viewWidth = viewHeight = Math.min(getWidth(), getHeight());
        // Shifts right by half the absolute size difference; e.g. a 400 by 300 view shifts by 50,
        // centring the 300 square.
        canvas.translate(Math.abs((getWidth() - getHeight()) / 2), 0);
        // Tilts the dial 22.5 degrees counter-clockwise, so the arc runs from 157.5 to 382.5
        // degrees, a 225 degree range symmetric about the vertical axis with its gap at the
        // bottom.
        canvas.rotate(-22.5f, viewWidth / 2, viewHeight / 2);
        // Order matters for the shared paint: drawIndicator clears its shadow layer before
        // drawProgressArc reuses it.
        drawIndicator(canvas);
        drawProgressArc(canvas);
        drawCenterLabels(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int defaultSize = dpToPx(getContext(), DEFAULT_SIZE_DP);
        // An unconstrained width takes the height, or the default size if both are unconstrained;
        // an unconstrained height then copies the width.
        if (widthMode == MeasureSpec.UNSPECIFIED) {
            widthSize = heightMode == MeasureSpec.UNSPECIFIED ? defaultSize : heightSize;
        }
        if (heightMode == MeasureSpec.UNSPECIFIED) {
            heightSize = widthSize;
        }

        // Keeps the view square on the smaller side, then caps it at 550/750 of the screen width;
        // e.g. a 1080 px screen caps it at 792 px.
        viewWidth = Math.min(widthSize, heightSize);
        if (viewWidth > ScreenUtils2.getScreenWidth(getContext()) * 550.0f / 750.0f) {
            viewWidth = (int) (ScreenUtils2.getScreenWidth(getContext()) * 550.0f / 750.0f);
        }
        setMeasuredDimension(viewWidth, viewWidth);
    }

    public void setAnimatorStatusListener(AnimationStatusListener animatorStatusListener) {
        this.animatorStatusListener = animatorStatusListener;
    }

    public void setUnit(DaskView.Unit unit) {
        this.unit = unit;
        // end() jumps the sweep to its final value and fires its end callback; with no cancel
        // before it, CancelReturnListener can report onFinished(true).
        if (sweepAnimator != null && sweepAnimator.isRunning()) {
            sweepAnimator.end();
        }
        hasValue = false;
        sweepAngle = 0;
        if (sweepAnimator != null) {
            // Restarts the same animator from zero; hasValue is false, so the sweep runs on until
            // a new value arrives.
            sweepAnimator.start();
        }
        tickValues = buildTickValues(unit);
        invalidate();
    }

    public enum Unit {
        KG, JIN, POUND
    }

    public interface AnimationStatusListener {
        /**
         * Every call in these classes passes true.
         */
        void onFinished(boolean flag);
    }

    public DaskView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initPaints() {
        // Software rendering lets the shadow layers on the needle line and knob draw, since
        // shadows on non-text shapes are not supported by hardware acceleration on older API
        // levels.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        paint = new Paint();
        paint.setAntiAlias(true);
        unitPaint = new TextPaint();
        unitPaint.setAntiAlias(true);
        unitPaint.setColor(Color.parseColor("#202020"));
        float textSize2 = getResources().getDimension(R.dimen.sp_14);
        unitPaint.setTextSize(textSize2);
        unitPaint.setTextAlign(Paint.Align.CENTER);
        // Line height of the small text, used in drawCenterLabels to leave room for the unit label
        // below the value.
        textHeight = (int) (unitPaint.descent() - unitPaint.ascent());
        digitWidth = unitPaint.measureText("123");

        valuePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
        valuePaint.setColor(Color.parseColor("#333333"));
        valuePaint.setShadowLayer(5, 0, 15, Color.parseColor("#50000000"));
        float textSize1 = getResources().getDimension(R.dimen.sp_25);
        valuePaint.setTextSize(textSize1);
        valuePaint.setTextAlign(Paint.Align.CENTER);

        arcRect = new RectF();
        padding = (int) getResources().getDimension(R.dimen.dp_12);
        ringWidth = (int) getResources().getDimension(R.dimen.dp_18);
        ringStrokeWidth = (int) getResources().getDimension(R.dimen.dp_12);
        knobRadius = (int) getResources().getDimension(R.dimen.dp_12);
        lineLength = (int) getResources().getDimension(R.dimen.dp_96);
        shadowOffset = (int) getResources().getDimension(R.dimen.dp_5);
        tinyGap = (int) getResources().getDimension(R.dimen.dp_2);
        labelGap = (int) getResources().getDimension(R.dimen.dp_14);
        unitGap = (int) getResources().getDimension(R.dimen.dp_17);

        tickValues = buildTickValues(unit);
        // Starts the idle sweep as soon as the view is constructed, before it is attached or
        // measured.
        startSweepAnimation();
    }

    private void startSweepAnimation() {
        // 0 to 225 degrees is the dial's full range; 225 is 150 at 1.5 degrees per unit, the top
        // tick weight.
        sweepAnimator = ValueAnimator.ofFloat(0, 225);
        sweepAnimator.setDuration(ANIMATION_DURATION_MS);
        sweepAnimator.setRepeatCount(REPEAT_COUNT);
        sweepAnimator.setRepeatMode(ValueAnimator.REVERSE);
        sweepAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rotationAngle = (Float) animation.getAnimatedValue();
                // Once a value is set, stop sweeping when the indicator reaches either end
                if (hasValue) {
                    // Uses 1 and 224 rather than the exact ends, which sampled frames need not
                    // hit; cancel() calls CancelReturnListener.onAnimationCancel right away.
                    if (rotationAngle < 1f || rotationAngle > 224f) {
                        sweepAnimator.cancel();
                    }
                }
                invalidate();
            }
        });
        sweepAnimator.start();

        // Added after start(); it still receives the later cancel or end events.
        sweepAnimator.addListener(new CancelReturnListener(this));
    }

    private void drawIndicator(Canvas canvas) {
        canvas.save();
        // Rotates clockwise about the centre; at 0 the needle's tip points left, matching the
        // arc's 180 degree start.
        canvas.rotate(rotationAngle, viewWidth / 2, viewHeight / 2);
        // The tip sits inside the ring, after room for a tick label and two small gaps.
        int startX = (int) (padding + ringWidth + digitWidth + tinyGap * 2);
        paint.setShadowLayer(5, 5, -shadowOffset, Color.parseColor("#50000000"));
        paint.setColor(Color.parseColor("#CA3331"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(shadowOffset);

        // Makes the line end 2 * padding past the centre, a short tail behind the knob; e.g.
        // viewWidth 600, startX 100, padding 30 gives 260, ending at x 360.
        if (lineLength != viewWidth / 2 - startX + padding * 2) {
            lineLength = viewWidth / 2 - startX + padding * 2;
        }
        canvas.drawLine(startX, viewHeight / 2, startX + lineLength, viewHeight / 2, paint);

        paint.setShadowLayer(5, 5, -shadowOffset, Color.parseColor("#50000000"));
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, knobRadius, paint);
        canvas.restore();
        // Clears the shadow so later draws with the shared paint, such as the progress arc, have
        // none.
        paint.setShadowLayer(0, 0, 0, 0);
    }

    public void reset() {
        // Running animators are ended, not cancelled, so their end callbacks fire; ending a sweep
        // with no prior cancel can report onFinished(true).
        if (sweepAnimator != null && sweepAnimator.isRunning()) {
            sweepAnimator.end();
        }
        if (returnAnimator != null && returnAnimator.isRunning()) {
            returnAnimator.end();
        }
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.end();
        }
        if (settleAnimator != null && settleAnimator.isRunning()) {
            settleAnimator.end();
        }
        // Only the needle angle and value are cleared; hasValue, sweepAngle and targetAngle keep
        // their values and no redraw is requested here.
        rotationAngle = 0f;
        value = 0f;
    }

    public DaskView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // All three constructors lead here, so each starts the idle sweep through initPaints.
        initPaints();
    }

    public void restart() {
        if (sweepAnimator != null && sweepAnimator.isRunning()) {
            sweepAnimator.end();
        }
        hasValue = false;
        sweepAngle = 0;
        // Builds a new sweep animator with its own CancelReturnListener rather than reusing the
        // previous one.
        startSweepAnimation();
        value = 0f;
    }

    /**
     * KG uses the literal, the other units come from string resources, and the default branch
     * keeps kg.
     */
    protected String getUnitLabel(Unit unit) {
        String unitLabel = "kg";
        switch (unit) {
            case KG:
                unitLabel = "kg";
                break;
            case JIN:
                unitLabel = getContext().getResources().getString(R.string.unitsJIN);
                break;
            case POUND:
                unitLabel = getContext().getResources().getString(R.string.unitsBL);
                break;

            default:
                break;
        }
        return unitLabel;
    }

    private float convertToUnit(float value) {
        float rawValue = value * 120 / 180;
        switch (unit) {
            case KG:
                return rawValue;
            case JIN:
                return rawValue * 2;
            case POUND:
                return rawValue * POUND_PER_KG;
            default:
                return rawValue;
        }
    }

    private void drawDecorativeArcs(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(dpToPx(getContext(), ringStrokeWidth));
        int strokeWidth = padding + ringWidth + dpToPx(getContext(), 10) + ringStrokeWidth;
        int right = viewWidth - strokeWidth;
        int bottom = viewHeight - strokeWidth;
        arcRect.set(strokeWidth, strokeWidth, right, bottom);
        canvas.drawArc(arcRect, 180, 20, false, paint);
        canvas.drawArc(arcRect, 205, 28, false, paint);
    }

    public void setValue(float value, int colorIndex, int statusCode) {
        this.statusCode = statusCode;
        // Clears the arc so the settle animation regrows it; hasValue now makes the running sweep
        // cancel itself at its next end.
        sweepAngle = 0;
        hasValue = true;
        this.value = value;
        // Maps the weight to a dial angle at 1.5 degrees per unit; e.g. 60 gives 90 and 150 gives
        // 225, the end of the sweep.
        targetAngle = value * 180 / 120;
        this.colorIndex = colorIndex;
        invalidate();
    }

    private List<Integer> buildTickValues(Unit unit) {
        List<Integer> tickValues = new ArrayList<>();
        tickValues.clear();
        for (int i = 0; i < tickWeights.length; i++) {
            switch (unit) {
                case KG:
                    tickValues.add(tickWeights[i]);
                    break;
                case JIN:
                    // Jin ticks are doubled, e.g. 150 gives 300.
                    tickValues.add(tickWeights[i] * 2);
                    break;
                case POUND:
                    // Pound ticks are truncated, e.g. 150 gives 330 and 30 gives 66.
                    tickValues.add((int) (tickWeights[i] * 2.2046f));
                    break;
            }
        }
        return tickValues;
    }

    private void setStrokePaintBlack(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);
    }

    public static int pxToSp(Context context, float pxValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before the cast rounds to nearest for non-negative input; e.g. 31.6 px at
        // scale 2 gives 16.
        return (int) (pxValue / fontScale + 0.5f);
    }

    public void cancelAllAnimators() {
        // The sweep is cancelled first: if it runs, its cancel callback replaces returnAnimator,
        // settleAnimator and animatorSet, and the checks below then act on those new instances.
        if (sweepAnimator != null) {
            sweepAnimator.cancel();
            // Once null, setUnit no longer restarts the sweep and reset skips it; restart builds a
            // new one.
            sweepAnimator = null;
        }

        if (returnAnimator != null) {
            returnAnimator.cancel();
            returnAnimator = null;
        }

        if (settleAnimator != null) {
            settleAnimator.cancel();
            settleAnimator = null;
        }

        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    private void drawBackground(Canvas canvas) {
        arcRect.set(0 + padding / 2, 0 + padding / 2, viewWidth - padding / 2,
                viewHeight - padding / 2);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(padding);
        canvas.drawArc(arcRect, 0, 360, false, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#f0f0f0"));
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, (viewWidth - padding * 2) / 2 + 1, paint);

    }

    public static int dpToPx(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to nearest; e.g. 48 dp at density 3 gives 144 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Colours are #AARRGGBB strings; these three have alpha 0x50, so the arc is partly
     * transparent.
     */
    private int colorForIndex(int colorIndex) {
        int color = Color.BLUE;
        switch (colorIndex) {
            case 0:
                color = Color.parseColor("#5058db75");
                break;
            case 1:
                color = Color.parseColor("#5053b7e9");
                break;
            case 2:
                color = Color.parseColor("#50ca3331");
                break;
            default:
                break;
        }
        return color;
    }

    private int drawTickLabel(Canvas canvas, int i) {
        canvas.save();
        int tick = tickValues.get(i++);
        String textValue = String.valueOf(tick);
        textHeight = (int) (unitPaint.descent() - unitPaint.ascent());
        digitWidth = unitPaint.measureText("123");

        int left = ringWidth + padding + dpToPx(getContext(), 5);
        float right = left + digitWidth;
        arcRect.set(left, viewHeight / 2 - textHeight / 2, right,
                viewHeight / 2 + textHeight / 2);

        Paint.FontMetricsInt fontMetrics = unitPaint.getFontMetricsInt();
        int baseline = (int)((arcRect.bottom + arcRect.top - fontMetrics.bottom - fontMetrics.top) / 2);
        canvas.rotate(-90, arcRect.centerX(), arcRect.centerY());
        canvas.drawText(textValue, arcRect.centerX(), baseline, unitPaint);
        canvas.restore();
        return i;
    }

    /**
     * Space kept below the unit label in drawCenterLabels; set in initPaints.
     */
    private int labelGap;

    private void drawCenterLabels(Canvas canvas) {

        canvas.save();
        // Undoes the 22.5 degree tilt from onDraw so the text is level.
        canvas.rotate(22.5f, viewWidth / 2, viewHeight / 2);
        String textValue = UnitConverter.getInstance(getContext()).formatWeight(value, statusCode);

        // Width comes from the sample "150.0" rather than the real text, keeping the box stable;
        // the centred text is drawn at its middle either way.
        int measuredWidth = (int) valuePaint.measureText("150.0");

        int measuredHeight = (int) (valuePaint.descent() - valuePaint.ascent());

        int left = (viewWidth - measuredWidth) / 2;
        // Stacks upward from the bottom: padding, labelGap, the unit label's height, unitGap, then
        // the value's box.
        int top = viewHeight - measuredHeight - labelGap - unitGap - padding - textHeight;
        int right = left + measuredWidth;
        int bottom = top + measuredHeight;

        arcRect.set(left, top, right, bottom);

        Paint.FontMetricsInt fontMetrics = valuePaint.getFontMetricsInt();
        // Centres the text vertically in the box; e.g. top 100, bottom 140, metrics top -30 and
        // bottom 8 give baseline 131.
        int baseline = (int)((arcRect.bottom + arcRect.top - fontMetrics.bottom - fontMetrics.top) / 2);
        canvas.drawText(textValue, arcRect.centerX(), baseline, valuePaint);

        // The unit name comes from UnitConverter, not from the unit field.
        String weight = getResources().getString(R.string.weight) + "/" + UnitConverter.getInstance(getContext()).getUnitName();
        measuredWidth = (int) unitPaint.measureText(weight);
        measuredHeight = (int) (unitPaint.descent() - unitPaint.ascent());

        left = (viewWidth - measuredWidth) / 2;
        // The unit label goes unitGap below the value box.
        top = (int) (arcRect.bottom + unitGap);
        right = left + measuredWidth;
        bottom = top + measuredHeight;

        arcRect.set(left, top, right, bottom);

        fontMetrics = unitPaint.getFontMetricsInt();
        baseline = (int)((arcRect.bottom + arcRect.top - fontMetrics.bottom - fontMetrics.top) / 2);
        canvas.drawText(weight, arcRect.centerX(), baseline, unitPaint);
    }

    private void drawProgressArc(Canvas canvas) {

        // Nothing is drawn while sweepAngle is 0, as after setValue, setUnit or restart until the
        // settle animation grows it.
        if (sweepAngle > 0) {
            // Insets by half the stroke so the ringWidth-wide stroke lies just inside the padding.
            int anInt = padding + ringWidth / 2;
            arcRect.set(anInt, anInt, viewWidth - anInt, viewHeight - anInt);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(ringWidth);
            paint.setColor(colorForIndex(colorIndex));
            // Starts at 180 degrees, left before the tilt, and runs clockwise in step with the
            // needle's rotation.
            canvas.drawArc(arcRect, 180, sweepAngle, false, paint);
        }
    }

    public static int pxToDp(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Inverse of dpToPx, rounded the same way.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int spToPx(Context context, float spValue) {
        // Uses scaledDensity, so the user's font size setting is included; rounded to nearest.
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }

}
