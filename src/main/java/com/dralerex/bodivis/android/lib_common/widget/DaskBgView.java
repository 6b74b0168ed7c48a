/*
 * Draws the static face of a circular gauge: a white outer ring, a light grey disc, two short
 * white arcs and a tick scale with six numeric labels whose values depend on the chosen unit.
 * onDraw centres a square of the smaller side, turns the canvas by -22.5 degrees and hands off to
 * drawTicks, which paints the background and arcs first and then steps round the circle tick by
 * tick. One Paint and one RectF are shared by all drawing helpers, so each helper sets style,
 * colour, stroke and bounds before use. setUnit recomputes the labels through buildLabels, and
 * onMeasure keeps the view square and caps its size.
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

import androidx.annotation.Nullable;

import com.dralerex.bodivis.android.lib_common.R;
import com.dralerex.bodivis.android.lib_common.utils.ScreenUtils2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class DaskBgView extends View {

    /**
     * State codes for getStateColor; any other value falls back to opaque Color.BLUE.
     */
    public static final int COLOR_GREEN = 0;
    public static final int COLOR_BLUE = 1;
    public static final int COLOR_RED = 2;

    private static final int MAX_VALUE = 1000;  //最大数值
    /**
     * Divides the circle into 48 steps of 7.5 degrees each.
     */
    private static final int TICK_COUNT = 48;

    /**
     * Multiplier used by buildLabels for unit code 1.
     */
    private static final float POUNDS_PER_KG = 2.2046225f;

    private Paint paint;
    private RectF bounds;
    // 一些尺寸信息
    // 外环宽度
    private int ringWidth;
    private int width;
    private int size;
    // 刻度长度
    private int tickLength;
    // 刻度文字画笔
    private TextPaint tickTextPaint;
    //内层圆弧的宽度
    private int arcWidth;
    //指针圆点的半径
    private int dotRadius;
    //指针线的长度
    private int lineLength;
    //指针线的宽度
    private int strokeWidth;
    //指针线和刻度文字之间的间隔
    private int indicatorPadding;
    //指针旋转角度
    private float rotationAngleF = 0f;

    private float sweepAngle;
    /**
     * One value per major tick; drawTicks draws six major ticks, so each value is used once per
     * frame.
     */
    private int[] labelValuesArray = {0, 30, 60, 90, 120, 150};
    private int state;
    private boolean isAnimating;
    private boolean isRunning;
    private AnimatorSet animatorSet;
    private ValueAnimator valueAnimator;
    //文字画笔
    private TextPaint valuePaint;
    //文字矩阵宽度
    private float textWidth;
    //文字矩阵高度
    private int textHeight;
    private float offsetX;
    private int labelSpacing;
    private int labelOffset;
    private List<Integer> tickLabels;
    private int unitCode = 0;
    private AnimatorStatusListener animatorStatusListener;
    private float tickStrokeWidth;

    public DaskBgView(Context context) {
        this(context, null);
    }

    public DaskBgView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DaskBgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {

        // Shadow layers on shapes, which drawPointer uses, are not drawn by hardware acceleration
        // on older Android versions, so this view renders in software.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        paint = new Paint();
        paint.setAntiAlias(true);

        //tick文字
        tickTextPaint = new TextPaint();
        tickTextPaint.setAntiAlias(true);
        tickTextPaint.setColor(Color.parseColor("#202020"));
        float tickSp = getResources().getDimension(R.dimen.sp_16);
        tickTextPaint.setTextSize(tickSp);
        tickTextPaint.setTextAlign(Paint.Align.CENTER);

        //Value文字
        valuePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        valuePaint.setColor(Color.parseColor("#333333"));
        valuePaint.setShadowLayer(5, 0, 15, Color.parseColor("#50000000"));
        float valueSp = getResources().getDimension(R.dimen.dp_25);

        valuePaint.setTextSize(valueSp);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        bounds = new RectF();
        ringWidth = (int) getResources().getDimension(R.dimen.dp_12);
        tickLength = (int) getResources().getDimension(R.dimen.dp_18);
        arcWidth = (int) getResources().getDimension(R.dimen.dp_12);
        dotRadius = (int) getResources().getDimension(R.dimen.dp_12);

        lineLength = (int) getResources().getDimension(R.dimen.dp_96);
        strokeWidth = (int) getResources().getDimension(R.dimen.dp_5);
        indicatorPadding = (int) getResources().getDimension(R.dimen.dp_2);

        labelSpacing = (int) getResources().getDimension(R.dimen.dp_14);
        labelOffset = (int) getResources().getDimension(R.dimen.dp_17);
        // unitCode is 0 here, so the labels start as the raw values.
        tickLabels = buildLabels(unitCode);

        tickStrokeWidth = getResources().getDimension(R.dimen.dp_4);

    }

    private int getStateColor(int state) {
        switch (state) {
            case DaskBgView.COLOR_GREEN:
                return Color.parseColor("#7058db75");
            case DaskBgView.COLOR_BLUE:
                return Color.parseColor("#7053b7e9");
            case DaskBgView.COLOR_RED:
                return Color.parseColor("#70ca3331");
        }
        return Color.BLUE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // width and size both hold the square's side; drawing code uses width for x and size for
        // y.
        width = Math.min(getWidth(), getHeight());
        size = width;

        // Half the difference between the sides, applied horizontally; an 800x600 view shifts by
        // 100.
        int blank_width = Math.abs((getWidth() - getHeight()) / 2);
        //将画布绘制起始点移动
        canvas.translate(blank_width, 0);

        // Tick 0 is drawn pointing at the left middle, so this turn puts it 22.5 degrees below
        // horizontal. After 30 steps of 7.5 degrees, the last tick sits 22.5 degrees below the
        // right horizontal, giving a symmetric 225-degree scale.
        canvas.rotate(-22.5f, width / 2, size / 2);
        drawTicks(canvas);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (widthMode == MeasureSpec.UNSPECIFIED) {
            // When neither side is constrained the view falls back to 48dp; when only width is
            // free it copies the height, and a free height copies the width.
            widthSize = heightMode == MeasureSpec.UNSPECIFIED ? dp2px(getContext(), 48) : heightSize;
        }
        if (heightMode == MeasureSpec.UNSPECIFIED) {
            heightSize = widthSize;
        }
        width = Math.min(widthSize, heightSize);
        width = Math.min(widthSize, heightSize);
        // Caps the side at 550/750 of the screen width, so a 1080 px screen allows at most 792 px.
        if (width > ScreenUtils2.getScreenWidth(getContext()) * 550.0f / 750.0f) {
            width = (int) (ScreenUtils2.getScreenWidth(getContext()) * 550.0f / 750.0f);
        }
        setMeasuredDimension(width, width);
    }


    public void setAnimatorStatusListener(AnimatorStatusListener animatorStatusListener) {
        this.animatorStatusListener = animatorStatusListener;
    }



    /**
     * 绘制刻度
     */
    private void drawTicks(Canvas canvas) {
        // The background and arcs go first so that ticks and labels are drawn over them.
        drawBackground(canvas);
        drawDecorativeArcs(canvas);
        //绘制底色为黑色的刻度尺
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);
        int index = 0;//刻度文字序号
        for (int i = 0; i < TICK_COUNT; i++) {

            // With TICK_COUNT at 48 only i from 0 to 30 passes this test, giving 31 ticks.
            if (i <= 30 || i >= 48) {

                // Every sixth tick (0, 6, ... 30) is major, which yields six major ticks to match
                // the six labels. Minor ticks use half the length and half the stroke.
                if (i != 0 && i != 6 && i != 12 && i != 18 && i != 24 && i != 30) { //小刻度
                    paint.setStrokeWidth(tickStrokeWidth / 2);
                    // Each tick is a horizontal segment pointing inward from the ring's inner edge
                    // at the left middle; the rotation at the end of the loop moves the next one
                    // around the centre.
                    canvas.drawLine(ringWidth, size / 2, ringWidth + tickLength / 2, size / 2, paint);
                } else { //大刻度
                    paint.setStrokeWidth(tickStrokeWidth);
                    canvas.drawLine(ringWidth, size / 2, ringWidth + tickLength, size / 2, paint);
                    //绘制刻度尺文字
                    index = drawLabel(canvas, index);
                }
            }
            // The rotation accumulates across iterations and is not restored, which lets every
            // tick reuse the same coordinates; the canvas stays rotated after the loop.
            canvas.rotate(360f / 48, width / 2, size / 2);
        }

    }

    /**
     * 1.绘制背景
     */
    private void drawBackground(Canvas canvas) {

        // The stroke is centred on the bounds, so insetting by half the ring width keeps the whole
        // ring inside the square.
        bounds.set(0 + ringWidth / 2, 0 + ringWidth / 2,
                width - ringWidth / 2, size - ringWidth / 2);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        canvas.drawArc(bounds, 0, 360, false, paint);
        //绘制浅灰色背景
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#f0f0f0"));
        // The radius reaches 1 px past the ring's inner edge, so the disc slides under the ring.
        canvas.drawCircle(width / 2, size / 2,
                (width - ringWidth * 2) / 2 + 1, paint);
    }

    private void drawDecorativeArcs(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        int arcColor = Color.WHITE;
        paint.setColor(arcColor);
        paint.setStrokeWidth(arcWidth);
        // Insets the arcs past the ring, the ticks, a 10dp gap and one arc width.
        int blank = ringWidth + tickLength + dp2px(getContext(), 10) + arcWidth;
        bounds.set(blank, blank,
                width - blank, size - blank);
        // Angles start at the 3 o'clock direction and run clockwise, on a canvas already turned by
        // -22.5 degrees in onDraw.
        canvas.drawArc(bounds, 180, 20,
                false, paint);
        canvas.drawArc(bounds, 205, 28,
                false, paint);
    }

    /**
     * 绘制指针
     */
    private void drawPointer(Canvas canvas) {
        // Turns the canvas by rotationAngleF and draws a red needle with a black centre dot,
        // restoring the canvas afterwards.
        canvas.save();

        canvas.rotate((float) rotationAngleF, width / 2, size / 2);

        // textWidth is set by drawLabel, so the needle starts just past the label column only
        // after labels have been drawn once.
        int left = (int) (ringWidth + tickLength + textWidth + indicatorPadding * 2);
        paint.setShadowLayer(5, 5, -strokeWidth, Color.parseColor("#50000000"));
        paint.setColor(Color.parseColor("#CA3331"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        // The needle length is recomputed from the current size, reaching 2 ring widths beyond the
        // centre.
        if (lineLength != width / 2 - left + ringWidth * 2) {
            lineLength = width / 2 - left + ringWidth * 2;
        }

        canvas.drawLine(left, size / 2, left + lineLength, size / 2, paint);

        paint.setShadowLayer(5, 5, -strokeWidth, Color.parseColor("#50000000"));
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(width / 2, size / 2,
                dotRadius, paint);
        canvas.restore();
        // The paint is shared, so its shadow is cleared before the other helpers reuse it.
        paint.setShadowLayer(0, 0, 0, 0);
    }

    /**
     * 绘制刻度的文字
     */
    private int drawLabel(Canvas canvas, int tickLabelIndex) {
        canvas.save();

        int index = 0;//刻度序号index
        // Takes the label at the given index and returns the next index, which drawTicks carries
        // from one major tick to the next.
        String label = String.valueOf(tickLabels.get(tickLabelIndex));//刻度的数值
        index = ++tickLabelIndex;

        //文字可现实区域的尺寸
        textHeight = (int) (tickTextPaint.descent() - tickTextPaint.ascent());
        float left = ringWidth + tickLength + dp2px(getContext(), 5);
        // The box is sized for a three-digit label, so every label gets the same box whatever its
        // length.
        textWidth = tickTextPaint.measureText("123");
        bounds.set(left, size / 2 - textHeight / 2,
                textWidth + left, size / 2 + textHeight / 2);

        Paint.FontMetricsInt fontMetrics = tickTextPaint.getFontMetricsInt();
        // Places the baseline so that the text's top-to-bottom extent is centred in the box.
        int baseline = (int) ((bounds.bottom + bounds.top - fontMetrics.bottom - fontMetrics.top) / 2);

        // Turning -90 degrees about the box centre makes the label read across the radius, not
        // along it.
        canvas.rotate(-90, bounds.centerX(), bounds.centerY());
        canvas.drawText(label, bounds.centerX(), baseline, tickTextPaint);

        canvas.restore();
        return index;
    }


    /**
     * 获取刻度尺文字
     */
    protected String getUnitLabel(Unit unit) {
        // Maps the unit enum to its display text; kg is also the fallback.
        switch (unit) {
            case KG:
                return "kg";
            case JIN:
                return "斤";
            case POUND:
                return "磅";
        }
        return "kg";
    }

    public void setUnit(int unitCode) {
        // Only the label values change; invalidate() makes the next frame draw them.
        tickLabels = buildLabels(unitCode);
        invalidate();
    }

    //构建刻度尺文字
    private List<Integer> buildLabels(int unitCode) {
        // Unit codes 0, 1 and 2 each add one label per value; any other code adds none.
        List<Integer> labels = new ArrayList<>();
        labels.clear();
        for (int i = 0; i < labelValuesArray.length; i++) {
            switch (unitCode) {
                case 0:
                    labels.add(labelValuesArray[i]);
                    break;
                case 1:
                    // Multiplies by POUNDS_PER_KG, rounds half-up to one decimal and then to an
                    // integer: 30 gives 66.1 and then 66, and 150 gives 330.7 and then 331.
                    float restPound = new Float(labelValuesArray[i] * POUNDS_PER_KG).floatValue();
                    labels.add(Math.round(new BigDecimal(restPound).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue()));
                    break;
                case 2:
                    // Unit code 2 doubles each value, so 150 becomes 300.
                    labels.add(labelValuesArray[i] * 2);
                    break;
            }
        }
        return labels;
    }

    public static int dp2px(Context context, float dpVal) {
        // Adding 0.5 before truncating rounds positive results to the nearest pixel; 10dp at
        // density 2.75 gives 27.5 + 0.5, which is 28.
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float spVal) {
        return (int) (spVal * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int px2dp(Context context, float pxVal) {
        return (int) (pxVal / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2sp(Context context, float pxVal) {
        return (int) (pxVal / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    private void drawProgress(Canvas canvas) {
        // Draws a coloured arc over the tick band, starting at 180 degrees and running clockwise
        // by sweepAngle; nothing is drawn when sweepAngle is 0 or negative.
        if (sweepAngle > 0) {
            int margin = ringWidth + tickLength / 2;
            bounds.set(margin, margin, width - margin, size - margin);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(tickLength);
            paint.setColor(getStateColor(state));
            canvas.drawArc(bounds, 180, sweepAngle, false, paint);
        }
    }

    private void drawPlaceholder(Canvas canvas){
    }

    public AnimatorStatusListener getAnimatorStatusListener(){
        return  animatorStatusListener;
    }

    /**
     * Reports with a single flag whether an animation is running.
     */
    public interface AnimatorStatusListener {
        void onStatusChanged(boolean isRunning);
    }

    public static enum Unit {
        KG, JIN, POUND
    }

}
