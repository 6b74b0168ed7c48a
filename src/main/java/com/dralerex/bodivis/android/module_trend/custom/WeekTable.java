/*
 * Draws a seven-column bar chart of daily values, with weekday labels along the bottom, a title
 * and a dashed vertical guide at the top left, and each positive value with its unit above its
 * bar. setData normalizes the input list, picks the highlighted today column and builds dateLabel,
 * then computeBarRects turns the values and the current size into barRects; onSizeChanged reruns
 * the same geometry. onDraw reads barRects.get(i) for every index of values, so bar geometry must
 * exist for the current values before a draw. textPaint, unitPaint, barPaint and textBounds are
 * shared by every drawing step, so each step first sets the size, colour or style it needs.
 */
package com.dralerex.bodivis.android.module_trend.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.dralerex.bodivis.android.lib_common.utils.DateUtils;
import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;
import com.dralerex.bodivis.android.module_trend.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Seven-day bar chart. It always works with DAY_COUNT values; setData pads or cuts the input to
 * that count. Bar rectangles are computed in onSizeChanged and setData, and onDraw only paints them.
 */
public class WeekTable extends View {

    private final static int DAY_COUNT = 7;

    /**
     * After setData with a non-null list it holds exactly DAY_COUNT entries; a zero entry means
     * the day has no value, and it is drawn as a full-height faded bar with no label.
     */
    private List<Float> values = new ArrayList<>();
    /**
     * One rectangle per entry of values, in the same index order, rebuilt from scratch by
     * computeBarRects.
     */
    private List<Rect> barRects = new ArrayList<>();

    private Paint barPaint;
    private TextPaint textPaint;       //柱子上下的文字
    private TextPaint unitPaint;       //单位文字

    private int grayColor;              //每个灰色日期的文字颜色
    private int highlightColor;         //强调文字颜色

    private float dayTextSize;         //每天的字体大小
    private float unitTextSize;       //正常时，其他普通文字的字体大小
    private float valueTextSize;       //数值字体大小
    private float unitLabelSize;       //单位文字的字体

    private int horizontalPadding;             //文字距离框的左右间距
    private float bottomMargin;                 //下边距
    private int verticalGap;                  //柱子上方距离边框的距离
    private float barSpacing;
    /**
     * Read from a dimen in initDimens, but computeBarRects overwrites it with 14.7% of the view
     * height, and that is the value the bar layout uses.
     */
    private int labelAreaHeight;                            //柱子上下文字显示所需的高度
    /**
     * Width of the sample text "300.0" at the value text size plus the width of "lb" at the unit
     * size.
     */
    private int labelWidth;                    //上方文字的宽度

    private int titleHeight;
    private int valueTextHeight;
    private int textHeight;            //下方的文字是一行，高度一致
    /**
     * Scratch box reused by every drawing step to centre one piece of text; its contents only hold
     * until the next set call.
     */
    private Rect textBounds;

    private int viewWidth;
    private int viewHeight;

    private int zeroStartColor;          //柱子颜色变化一，数值为 0 的开始颜色
    private int zeroEndColor;            //柱子颜色变化一，数值为 0 的结束颜色

    private int todayStartColor;          //柱子颜色变化二，今日的开始颜色
    private int todayEndColor;            //柱子颜色变化二，今日的结束颜色

    private int normalStartColor;         //柱子颜色变化三，除今日外，其余正常的颜色变化开始
    private int normalEndColor;           //柱子颜色变化三，除今日外，其余正常的颜色变化结束

    private String unit = "kg";             //当前单位

    /**
     * Month and day, unpadded and joined by a dot, of the date computed from todayIndex; the
     * weekday labels highlight only when this equals title.
     */
    private String dateLabel;          //当天日期

    private int unitTextHeight;          //单位文字所占的高度

    /**
     * Index of the last nonzero value after setData; when all values are zero it is not reset and
     * keeps its previous index, which is 0 at first.
     */
    private int todayIndex = 0;                 //你今天的数据所处的下标

    private String title = "";                 //标题

    private boolean showUnitFlag;

    /**
     * Indexed by bar position in onDraw, and its length sets the number of gaps in the bar width
     * formula, so it needs at least DAY_COUNT entries.
     */
    private String[] weekDayNames;

    public WeekTable(Context context) {
        this(context, null);
    }

    public WeekTable(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so paints, colours and dimensions are ready before any size or
     * data arrives.
     */
    public WeekTable(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        barPaint = new Paint();
        barPaint.setAntiAlias(true);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);

        unitPaint = new TextPaint();
        unitPaint.setAntiAlias(true);
        unitPaint.setTextAlign(Paint.Align.CENTER);

        // Colours are read once here; the bar gradients in onDraw are rebuilt from these ints on
        // every frame.
        grayColor = getResources().getColor(R.color.color_999999);
        highlightColor = getResources().getColor(R.color.color_63D798);
        zeroStartColor = getResources().getColor(R.color.color_0079D58E);
        zeroEndColor = getResources().getColor(R.color.color_2047DE69);
        todayStartColor = getResources().getColor(R.color.color_47DE69);
        todayEndColor = getResources().getColor(R.color.color_79D58E);
        normalStartColor = getResources().getColor(R.color.color_7247DE69);
        normalEndColor = getResources().getColor(R.color.color_7279D58E);
        initDimens();
    }

    /**
     * 初始化与手机像素相关的dimen
     */
    private void initDimens() {
        dayTextSize = getResources().getDimension(R.dimen.sp_12);

        horizontalPadding = (int) getResources().getDimension(R.dimen.dp_4);

        unitTextSize = getResources().getDimension(R.dimen.sp_10);
        valueTextSize = getResources().getDimension(R.dimen.sp_13);
        unitLabelSize = getResources().getDimension(R.dimen.sp_10);

        bottomMargin = getResources().getDimension(R.dimen.dp_10);

        verticalGap = (int) getResources().getDimension(R.dimen.dp_8);

        labelAreaHeight = (int) getResources().getDimension(R.dimen.dp_34);

        barSpacing = getResources().getDimension(R.dimen.dp_11);

        // textPaint's size is switched in turn so that each line height is measured as descent
        // minus ascent at its own size; valueTextSize is left set at the end.
        textPaint.setTextSize(valueTextSize);

        labelWidth = (int) textPaint.measureText("300.0");

        unitPaint.setTextSize(unitLabelSize);
        labelWidth += unitPaint.measureText("lb");

        textPaint.setTextSize(dayTextSize);
        textHeight = (int) (textPaint.descent() - textPaint.ascent());

        textPaint.setTextSize(unitTextSize);
        // The title, value and unit heights add one pixel to the truncated measurement; the day
        // label height does not.
        titleHeight = (int) (textPaint.descent() - textPaint.ascent()) + 1;

        textPaint.setTextSize(valueTextSize);
        valueTextHeight = (int) (textPaint.descent() - textPaint.ascent()) + 1;

        // unitPaint starts gray; drawValue sets its colour again for every bar.
        unitPaint.setColor(grayColor);
        unitTextHeight = (int) (unitPaint.descent() - unitPaint.ascent()) + 1;

        weekDayNames = getResources().getStringArray(R.array.week);

        textBounds = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (values == null) {
            return;
        }
        // Size is read again on every draw because drawTitle and the day-label box depend on
        // viewWidth and viewHeight.
        viewWidth = getWidth();
        viewHeight = getHeight();
        //画标题和虚线
        drawTitle(canvas);

        textPaint.setTextSize(dayTextSize);
        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        //定义底部周一 -> 周日所占的区域
        textBounds.set(0, (int) (viewHeight - textHeight - bottomMargin), viewWidth, viewHeight);
        // Centres the text vertically in textBounds: a box from 360 to 400 with font top -15 and
        // bottom 4 gives (400 + 360 - 4 + 15) / 2 = 385.
        int baseline = (textBounds.bottom + textBounds.top - fontMetrics.bottom - fontMetrics.top) / 2;
        textPaint.setColor(grayColor);
        barPaint.setStyle(Paint.Style.FILL);
        //遍历画柱子和文本
        for (int i = 0; i < values.size(); i++) {
            Rect barRect = barRects.get(i);
            int centerX = barRect.centerX();

            //如果是当天，并且有数值，文字高亮显示
            if (i == todayIndex && (values.get(i) > 0) && dateLabel.equals(title)) {
                textPaint.setColor(highlightColor);
            } else {
                textPaint.setColor(grayColor);
            }

            //画底部周几文本
            canvas.drawText(weekDayNames[i], centerX, baseline, textPaint);

            //画柱子，根据数值的不同，使用不同的渲染值

            //数值为0.
            if (values.get(i) == 0f) {
                // Each gradient spans the whole view height in absolute coordinates, so a bar's
                // colour depends on where it sits vertically, not on its own height.
                Shader shader = new LinearGradient(0, 0, 0, viewHeight,
                        new int[]{zeroStartColor, zeroEndColor}, null, Shader.TileMode.REPEAT);
                barPaint.setShader(shader);

            } else if (todayIndex == i) {
                //这是当天的数值，与平日显示的值不同

                Shader shader = new LinearGradient(0, 0, 0, viewHeight,
                        new int[]{todayStartColor, todayEndColor}, null, Shader.TileMode.REPEAT);
                barPaint.setShader(shader);

            } else {
                Shader shader = new LinearGradient(0, 0, 0, viewHeight,
                        new int[]{normalStartColor, normalEndColor}, null, Shader.TileMode.REPEAT);
                barPaint.setShader(shader);
            }

            //画柱子
            canvas.drawRect(barRect, barPaint);
            // drawValue places the text from barRect.top, so it must receive the same rectangle
            // that was just drawn.
            drawValue(canvas, i, barRect);
        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // initDimens reruns so the dimension-based sizes are fresh before computeBarRects uses
        // them; it also resets labelAreaHeight, which computeBarRects then replaces.
        initDimens();
        computeBarRects(w, h);
    }

    /**
     * 计算每根柱子的长度，根据实际的边距，上下预留的显示文字的类型，初始化bar的坐标
     */
    private void computeBarRects(int widthSize, int height) {
        // barRects stays untouched while there is no data or no size; setData can reach this
        // before layout, and onSizeChanged calls it again once the size is known.
        if (values == null || values.isEmpty() || widthSize == 0 || height == 0) {
            return;
        }
        //给定的width减去左右预留的部分，剩余的空间7平分后就是每根柱子应该具备的width
        float barWidth = ((widthSize - (weekDayNames.length - 1) * barSpacing - barSpacing * 2) / 7.0f);
        // 将最大值和最小值计算出来
        Float maxWeight = Collections.max(values);
        Float minWeight = Collections.min(values);
        // 上下预留高度， 标题 +  空格 + 值 + 空格 + lb ， 暂时计算柱子的总高度
        labelAreaHeight = (int) (height * 0.147);
        // barAreaTop is the y where the tallest bar may start; barAreaBottom holds the pixel
        // height left for bars between that line and the day-label strip.
        final int barAreaTop = labelAreaHeight + titleHeight + valueTextHeight + verticalGap;
        final int barAreaBottom = (int) (height - bottomMargin - textHeight - barAreaTop);
        // 百分比
        double percent = maxWeight > minWeight ? 1 * barAreaBottom / ((maxWeight - minWeight)) : 0;
        // 开始计算坐标
        barRects.clear();
        for (int i = 0; i < values.size(); i++) {
            int left = (int) (barSpacing + i * (barWidth + barSpacing));
            int right = (int) (left + barWidth);
            // Example: view height 400, label text 16, margin 10, barAreaTop 98 and barAreaBottom
            // 276; with min 60 and max 70 the scale is 27.6, so 65 gives height 138 and top = 276
            // + 98 - 138 - 1 = 235, the max value gets top 97, and the min value gets top 373, one
            // pixel above bottom 374.
            double tempRectHeight = percent * (values.get(i) - minWeight);
            //如果当前数值为0，则均让柱子占满整个高度（底部有0的柱子垫底）
            int top = values.get(i) == 0 ? barAreaTop
                    : (int) (barAreaBottom + barAreaTop - tempRectHeight) - 1;
            if (values.get(i) != 0) {
                LogUtils2.log("Top = " + top);
            }
            // Every bar ends at the top of the day-label strip, the same line where drawTitle's
            // dashed guide stops.
            int bottom = (int) (height - textHeight - bottomMargin);
            Rect barRect = new Rect(left, top, right, bottom);
            barRects.add(barRect);
        }
    }

    /**
     * 设置数据，外部调用
     */
    public void setData(List<Float> stepCounts, String title, String weightUnit, boolean showUnitFlag) {
        // unit, title and showUnitFlag are stored even when stepCounts is null, but a null list
        // keeps values, todayIndex and the geometry as they were and skips invalidate.
        this.unit = weightUnit;
        this.title = title;
        this.showUnitFlag = showUnitFlag;
        if (stepCounts == null) {
            return;
        }
        values.clear();
        if (stepCounts != null && stepCounts.size() > 0) {
            // For example, a seven-item list is used as it is, a ten-item list keeps items 0 to 6,
            // and [60, 61, 62] becomes [60, 61, 62, 0, 0, 0, 0].
            if (stepCounts.size() >= DAY_COUNT) {
                // values copies the first DAY_COUNT entries, so it does not share storage with the
                // caller's list.
                values = new ArrayList<>(stepCounts.subList(0, DAY_COUNT));
            } else {
                values.addAll(stepCounts);
                for (int j = stepCounts.size(); j < DAY_COUNT; j++) {
                    values.add(0f);
                }
            }
        } else {
            // An empty list becomes seven zeros, so every bar is drawn full height in the zero
            // gradient and no value labels appear.
            for (int j = stepCounts.size(); j < DAY_COUNT; j++) {
                values.add(0f);
            }
        }
        //遍历找出今天有体重的那个柱子
        for (int j = 0; j < values.size(); j++) {
            if (values.get(j) != 0) {
                todayIndex = j;
            }
        }
        //显示当天的日期
        Date d = DateUtils.offsetDate(new Date(), todayIndex);
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        // Calendar.MONTH counts from zero, hence the +1; the additions are evaluated left to
        // right, so they run before any string concatenation and produce text such as "3.7".
        dateLabel = cal.get(Calendar.MONTH) + 1 + "." + cal.get(Calendar.DAY_OF_MONTH);
        // Bar geometry is recomputed for the current size before the redraw is requested.
        computeBarRects(getWidth(), getHeight());
        invalidate();
    }

    /**
     * 绘制标题
     */
    private void drawTitle(Canvas canvas) {
        // Nothing is drawn until the view has a height.
        if (viewHeight <= 0) {
            return;
        }
        // barPaint is left in stroke style with a dash effect; onDraw switches it back to fill and
        // sets a shader before it draws the bars.
        barPaint.setStyle(Paint.Style.STROKE);
        float lineWidth = getResources().getDimension(R.dimen.dp_1);
        barPaint.setStrokeWidth(lineWidth);
        barPaint.setColor(getResources().getColor(R.color.color_D2D2D2));
        Path path = new Path();
        path.moveTo(barSpacing, 0);
        path.lineTo(barSpacing, viewHeight - textHeight - bottomMargin);
        float len = getResources().getDimension(R.dimen.dp_5);
        // Dashes and gaps are all one dp_5 length, and the pattern is shifted by one length.
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{len, len, len, len}, len);
        barPaint.setPathEffect(dashPathEffect);
        canvas.drawPath(path, barPaint);

        textPaint.setTextSize(unitTextSize);
        int titleWidth = (int) textPaint.measureText(title);

        // The title box starts at the dashed guide plus horizontalPadding and is exactly as wide
        // as the text, so centring the text in it gives left-aligned text.
        textBounds.set((int) (horizontalPadding + barSpacing), 0, (int) (titleWidth + horizontalPadding + barSpacing), titleHeight);

        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        //计算baseLine
        int baseline = (textBounds.bottom + textBounds.top - fontMetrics.bottom - fontMetrics.top) / 2;

        textPaint.setColor(grayColor);
        canvas.drawText(title, textBounds.centerX(), baseline, textPaint);
    }


    /**
     * 一个柱子，其值画出来后位于柱子的顶部
     */
    private void drawValue(Canvas canvas, int index, Rect barRect) {
        Float value = values.get(index);
        // Zero and negative values get no label.
        if (value > 0) {
            //值的显示， 用户自行输入单位值或 lb
            textPaint.setTextSize(valueTextSize);
            int valueLen = (int) textPaint.measureText("" + value);
            int unitLen = (int) unitPaint.measureText(unit);

            int startIndex = valueLen + unitLen;

            // offset is half the combined width of value and unit, so the pair is centred on the
            // bar: value width 40 and unit width 14 on centerX 100 give a value box from 73 to 113
            // (centre 93) and a unit box from 113 to 127 (centre 120).
            final int offset = startIndex / 2;

            textBounds.set(barRect.centerX() - offset, barRect.top - valueTextHeight - verticalGap, barRect.centerX() - offset + valueLen, barRect.top - verticalGap);

            Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
            int baseline = (textBounds.bottom + textBounds.top - fontMetrics.bottom - fontMetrics.top) / 2;

            if (index == todayIndex) {
                textPaint.setColor(highlightColor);
                unitPaint.setColor(highlightColor);
            } else {
                textPaint.setColor(grayColor);
                unitPaint.setColor(grayColor);
            }

            canvas.drawText(String.valueOf(value), textBounds.centerX(), baseline, textPaint);

            // The unit box follows the value box, but the unit is drawn on the value's baseline,
            // so both sit on one text line.
            textBounds.set(textBounds.right, barRect.top - unitTextHeight - verticalGap, textBounds.right + unitLen, barRect.top - verticalGap);

            //用户自定要的显示的体重单位，lb 或 kg
            canvas.drawText(unit + "", textBounds.centerX(), baseline, unitPaint);
        }
    }

}
