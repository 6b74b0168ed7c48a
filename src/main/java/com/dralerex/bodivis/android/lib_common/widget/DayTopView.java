/*
 * Draws a single reading as a speech-bubble marker: a rounded gradient box centred horizontally
 * near the top, holding the value and either the unit name or "%", with a small triangle under it.
 * It also draws a "unit: …" label at the top right, a vertical line from the bubble down to just
 * above a reserved bottom band, and a light rule along the bottom edge. The constructor resolves
 * every size, colour and paint once and reads the unit name from UnitConverter. setValue and
 * setRoundedValue store a rounded value and invalidate; onDraw uses that value and draws nothing
 * while it is zero or negative.
 */
package com.dralerex.bodivis.android.lib_common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.dralerex.bodivis.android.lib_common.R;
import com.dralerex.bodivis.android.lib_common.base.UnitConverter;

import java.math.BigDecimal;

public class DayTopView extends View {

    /**
     * 背景的顶边距
     */
    private int topMargin = (int) getResources().getDimension(R.dimen.dp_11);
    /**
     * 底部多出来的高度
     */
    private int bottomOffset;

    /**
     * 背景的水平Padding
     */
    private int horizontalPadding;
    /**
     * 背景的垂直Padding
     */
    private int verticalPadding;

    /**
     * 右边的单位文字的右边距
     */
    private int rightMargin;

    /**
     * 右边的单位文字的纵向位置
     */
    private int unitTextY;

    /**
     * 3角形边长
     */
    private int arrowSize;

    /**
     * value的字体大小
     */
    private int valueTextSize = (int) getResources().getDimension(R.dimen.sp_16);
    /**
     * 单位文字的大小
     */
    private int unitTextSize;

    /**
     * 值和单位之间的间距
     */
    private int valueUnitGap;
    /**
     * 边界宽度
     */
    private int strokeWidth = (int) getResources().getDimension(R.dimen.dp_1);

    /**
     * 圆角的半径
     */
    private int cornerRadius;

    /**
     * 背景渐变的起始色
     */
    private int gradientStartColor;
    /**
     * 背景渐变的结束颜色
     */
    private int gradientEndColor;
    /**
     * 底边的线的颜色
     */
    private int lineColor;

    /**
     * value 的高度
     */
    private int valueLineHeight;

    /**
     * unitLabel 的高度
     */
    private int unitLabelHeight;

    /**
     * 单位文字的高度
     */
    private int unitLineHeight;

    private Paint backgroundPaint;

    /**
     * value的TextPaint
     */
    private TextPaint valuePaint;
    /**
     * 单位的TextPaint
     */
    private TextPaint unitPaint;
    /**
     * 右边的"单位"TextPaint
     */
    private TextPaint unitLabelPaint;
    /**
     * 右边的"单位"的宽度
     */
    private float unitLabelWidth;

    private RectF bounds;
    private Path arrowPath;

    /**
     * 值
     */
    private double value;

    /**
     * 单位的名称
     */
    private String unit;

    /**
     * 是否在显示的时候使用用户自定义的单位
     */
    private boolean useCustomUnit;

    /**
     * 右边"单位"这个标签的说明文字
     */
    private String unitLabel;


    public DayTopView(Context context) {
        this(context, null);
    }

    /**
     * Rounds to one decimal with HALF_UP after narrowing to float, so for example 72.46 is shown
     * as 72.5; then repaints.
     */
    public void setRoundedValue(double value, boolean useCustomUnit) {
        Float fn = new Float(value);
        BigDecimal bd = new BigDecimal(fn.floatValue());
        /* 四舍五入保留1位小数 */
        value = bd.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
        this.value = value;
        this.useCustomUnit = useCustomUnit;
        invalidate();
    }

    public DayTopView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Precomputes all metrics here so onDraw only measures the current value and unit text.
     */
    public DayTopView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int bottomFontHeight = (int) getResources().getDimension(R.dimen.sp_12);
        int arrowOffset = (int) getResources().getDimension(R.dimen.dp_9);
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(bottomFontHeight);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Reserves a bottom band one 12sp text line high plus two 9dp gaps; the vertical line in
        // onDraw stops above this band.
        bottomOffset = (int) (Math.ceil(fm.descent - fm.ascent) + 1) + arrowOffset * 2;
        horizontalPadding = (int) getResources().getDimension(R.dimen.dp_10);
        verticalPadding = (int) getResources().getDimension(R.dimen.dp_5);
        rightMargin = (int) getResources().getDimension(R.dimen.dp_19);
        unitTextY = (int) getResources().getDimension(R.dimen.dp_12);
        arrowSize = (int) getResources().getDimension(R.dimen.dp_9);
        unitTextSize = (int) getResources().getDimension(R.dimen.sp_10);
        valueUnitGap = (int) getResources().getDimension(R.dimen.dp_5);
        cornerRadius = (int) getResources().getDimension(R.dimen.dp_5);
        gradientStartColor = getResources().getColor(R.color.color_63D798);
        gradientEndColor = getResources().getColor(R.color.color_58DBAE);
        lineColor = getResources().getColor(R.color.color_EEEEEE);
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // TextPaint.ANTI_ALIAS_FLAG:帮助消除锯齿
        valuePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // 设置字体大小
        valuePaint.setTextSize(valueTextSize);
        valuePaint.setColor(Color.WHITE);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setFakeBoldText(true);

        Paint.FontMetrics fm2 = valuePaint.getFontMetrics();
        // Line height is descent minus the negative ascent, rounded up, plus 1 pixel; this sets
        // the bubble's inner height.
        valueLineHeight = (int) (Math.ceil(fm2.descent - fm2.ascent) + 1);
        unitPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        unitPaint.setTextSize(unitTextSize);
        unitPaint.setColor(Color.WHITE);
        unitPaint.setTextAlign(Paint.Align.CENTER);

        unitLabelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        unitLabelPaint.setTextSize(getResources().getDimension(R.dimen.sp_12));
        unitLabelPaint.setColor(getResources().getColor(R.color.color_63D798));
        unitLabelPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm3 = unitPaint.getFontMetrics();
        unitLineHeight = (int) (Math.ceil(fm3.descent - fm3.ascent) + 1);
        bounds = new RectF();
        arrowPath = new Path();
        // The unit name is read once, so the right-hand label width is measured with that name at
        // construction time.
        unit = UnitConverter.getInstance(context).getUnitName();
        unitLabel = getResources().getString(R.string.unit) + "：" + unit;
        unitLabelWidth = unitLabelPaint.measureText(unitLabel);
        Paint.FontMetrics fm4 = unitLabelPaint.getFontMetrics();
        unitLabelHeight = (int) (Math.ceil(fm4.descent - fm4.ascent) + 1);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The default value of 0 also lands here, so nothing is drawn until a positive value is
        // set.
        if (value <= 0) {
            return;
        }


        int viewWidth = getWidth();
        int viewHeight = getHeight();

        float valueWidth = valuePaint.measureText(String.valueOf(value));

        float unitWidth;
        if (useCustomUnit) {
            unitWidth = unitPaint.measureText(unit);
        } else {
            unitWidth = unitPaint.measureText("%");
        }


        // Example: a value 30px wide, a unit 12px wide and a gap of 5 give 47px of content, which
        // is then padded by horizontalPadding on each side.
        float valueAndUnitWidth = valueWidth + unitWidth + valueUnitGap;

        // The bubble height is verticalPadding above and below one value line, and its top sits at
        // topMargin.
        bounds.set(viewWidth / 2 - valueAndUnitWidth / 2 - horizontalPadding, topMargin, viewWidth / 2 + valueAndUnitWidth / 2 + horizontalPadding, topMargin + verticalPadding * 2 + valueLineHeight);

        // Fill style and a fresh shader are set on every draw because the end of onDraw leaves
        // this paint in stroke mode with no shader.
        backgroundPaint.setStyle(Paint.Style.FILL);
        // The gradient runs diagonally from the bubble's top-left corner to its bottom-right
        // corner and is rebuilt each draw to follow the bubble's current width.
        LinearGradient gradient = new LinearGradient(bounds.left, bounds.top, bounds.right, bounds.bottom, gradientStartColor, gradientEndColor, Shader.TileMode.REPEAT);
        backgroundPaint.setShader(gradient);
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, backgroundPaint);

        arrowPath.reset();
        // topMargin plus the height equals bounds.bottom, so the triangle's flat edge sits on the
        // bubble's lower edge and its tip is arrowSize/2 below it.
        arrowPath.moveTo(bounds.centerX() - arrowSize / 2, topMargin + bounds.height());
        arrowPath.lineTo(bounds.centerX(), topMargin + bounds.height() + arrowSize / 2);
        arrowPath.lineTo(bounds.centerX() + arrowSize / 2, topMargin + bounds.height());
        arrowPath.close();
        // The triangle uses the same shaded paint, so it continues the bubble's gradient.
        canvas.drawPath(arrowPath, backgroundPaint);


        // Bounds shrink to the unpadded text area with the same top and bottom, so text positions
        // are measured from the content edges.
        bounds.set(viewWidth / 2 - valueAndUnitWidth / 2, topMargin, viewWidth / 2 + valueAndUnitWidth / 2, topMargin + verticalPadding * 2 + valueLineHeight);
        Paint.FontMetricsInt fontMetricsInt = valuePaint.getFontMetricsInt();
        // This centres the text vertically. Example: top 11, bottom 41, metrics top -17 and bottom
        // 5 give (11+41-5+17)/2 = 32.
        int baseLine = (int) (bounds.top + bounds.bottom - fontMetricsInt.bottom - fontMetricsInt.top) / 2;
        // Both paints are centre-aligned, so the value is centred valueWidth/2 in from the left
        // content edge and the unit unitWidth/2 in from the right, leaving valueUnitGap between
        // them.
        canvas.drawText(String.valueOf(value), bounds.centerX() - valueAndUnitWidth / 2 + valueWidth / 2, baseLine, valuePaint);
        canvas.drawText(useCustomUnit ? unit : "%", bounds.centerX() + valueAndUnitWidth / 2 - unitWidth / 2, baseLine, unitPaint);

        // The label text follows the current unit choice, but unitLabelWidth keeps the width
        // measured in the constructor.
        unitLabel = getResources().getString(R.string.unit) + "：" + (useCustomUnit ? unit : "%");

        // Centring at width - rightMargin - labelWidth/2 puts the label's right edge rightMargin
        // from the view's right side.
        canvas.drawText(unitLabel, getWidth() - rightMargin - unitLabelWidth / 2, unitTextY + unitLabelHeight / 2, unitLabelPaint);

        // The shader is cleared so both lines draw in plain colour; the next onDraw restores the
        // fill and shader.
        backgroundPaint.setShader(null);
        backgroundPaint.setColor(gradientStartColor);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);
        // bounds.bottom is still the bubble's bottom, so the line starts under the bubble and ends
        // just above the reserved band.
        canvas.drawLine(viewWidth / 2, bounds.bottom, viewWidth / 2, viewHeight - bottomOffset - 1, backgroundPaint);

        backgroundPaint.setColor(lineColor);
        // The bottom line is drawn strokeWidth up from the bottom so the full stroke stays inside
        // the view.
        canvas.drawLine(0, viewHeight - strokeWidth, viewWidth, viewHeight - strokeWidth, backgroundPaint);
    }

    /**
     * Always shows the user's unit name rather than "%".
     */
    public void setValue(double value) {
        setRoundedValue(value, true);
    }
}
