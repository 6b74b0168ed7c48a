/*
 * Draws a smoothed line chart of a list of float values: a grid, a gradient curve with an optional
 * filled area under it, marker points, a bubble showing the last value and its unit, and x-axis
 * labels. Callers hand data to setData, setDataForYearMonth or setYearData. Each records the first
 * non-zero index, the values, the unit and the date type, then calls invalidate; the last two also
 * set the axis length and the label positions. onDraw then runs layoutPoints, which rebuilds the
 * paths and stores the first, current and last coordinates and leftPadding. The draw methods that
 * follow read those fields and share one Paint and one RectF, so layoutPoints must run before them
 * and their order matters.
 */
package com.dralerex.bodivis.android.module_trend.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;
import com.dralerex.bodivis.android.module_trend.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * A custom View whose whole state is filled through the setters and recomputed on each draw;
 * nothing here reads XML attributes, so the attrs argument only reaches the View superclass.
 */
public class MonthsOverTable extends View {
    private Paint paint;
    private TextPaint labelPaint, valuePaint;
    /**
     * The chained assignment starts minValue at 0; layoutPoints later replaces it with the
     * smallest shown value, which the YEAR branch of the lastX/lastY step measures from.
     */
    private Float minValue, lastMin = minValue = 0f;
    private int textColor, whiteColor, pointOuterColor, pointStrokeColor, pointInnerColor, lineStartColor, lineEndColor,
            barStartColor, barEndColor, fillStartColor, fillEndColor, gridColor;
    private float labelTextSize, titleTextSize, bubbleTextSize, unitTextSize, bottomPadding, bubblePadding, lastX, lastY;
    private String[] monthNames;
    private float valuePadding, bubbleHorizontalPadding, arrowSize, spacing, cornerRadius, outerRadius, innerRadius;
    private int highlightRadius, lineWidth;
    private int labelTextHeight, bubbleTextHeight;
    private int chartTop, chartHeight, gridLineWidth, topPadding;
    private float valueRange, firstX, firstY;
    private float currentX, currentY;
    private int monthCount;
    private TYPE_DATE dateType;
    private static final int FULL_MONTH_COUNT = 15;
    private static final int HALF_YEAR_COUNT = 6;
    private static final int MONTHS_PER_YEAR = 12;
    private static final int MAX_DAYS_PER_MONTH = 30;
    /**
     * The grid is cut into this many horizontal bands, so drawGrid draws one fewer inner line than
     * this value.
     */
    private static final int GRID_DIVISIONS = 5;

    /**
     * Picks the x spacing in layoutPoints (monthCount gaps for MONTH, 29 for QUARTER, 11 for YEAR)
     * and the label text in drawMonthLabels (plain numbers for MONTH, entries of monthNames
     * otherwise).
     */
    public enum TYPE_DATE {
        MONTH, QUARTER, YEAR
    }
    /**
     * Fraction of the neighbour-to-neighbour distance used to place the Bézier control points; 0
     * would give straight segments and larger values give rounder bends.
     */
    private float curveSmoothness = 0.2f;
    private PointF centerPoint;
    private Path linePath, bubblePath, strokePath;
    private PathMeasure pathMeasure;
    private int viewWidth, viewHeight;
    private float leftPadding;
    private RectF labelRect;
    private Rect chartRect;
    private String[] xLabels;

    private int validStartIndex; // 第一个不为0的数据点（容忍度）
    
    public MonthsOverTable(Context context) {
        this(context, null);
    }

    public MonthsOverTable(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MonthsOverTable(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Paints, colors, sizes and the reusable paths are all created here, so every draw method
        // can assume they exist.
        initPaints();
    }

    private void initPaints() {
        paint = new Paint();
        paint.setAntiAlias(true);
        labelPaint = new TextPaint();
        labelPaint.setAntiAlias(true);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        valuePaint = new TextPaint();
        valuePaint.setAntiAlias(true);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        textColor = getResources().getColor(R.color.color_999999);
        whiteColor = getResources().getColor(R.color.white);
        pointOuterColor = getResources().getColor(R.color.color_63D798);
        pointStrokeColor = getResources().getColor(R.color.color_63D798);
        pointInnerColor = getResources().getColor(R.color.white);
        lineStartColor = getResources().getColor(R.color.color_63D798);
        lineEndColor = getResources().getColor(R.color.color_58DBAE);
        barStartColor = getResources().getColor(R.color.color_63D798);
        barEndColor = getResources().getColor(R.color.color_58DBAE);
        fillStartColor = getResources().getColor(R.color.color_7047DE69);
        fillEndColor = getResources().getColor(R.color.color_0679D58E);
        gridColor = getResources().getColor(R.color.color_EEEEEE);
        
        chartRect = new Rect();
        labelRect = new RectF();
        // Looked up with labelIndices value minus one for non-MONTH charts, so with YEAR it is
        // read up to index 11.
        monthNames=getResources().getStringArray(R.array.monthList);
        initDimens();
    }

    private void initDimens() {
        labelTextSize = getResources().getDimension(R.dimen.sp_10);
        titleTextSize = getResources().getDimension(R.dimen.sp_12);
        bubbleTextSize = getResources().getDimension(R.dimen.sp_14);
        unitTextSize = getResources().getDimension(R.dimen.sp_10);
        bottomPadding = getResources().getDimension(R.dimen.dp_10);
        bubblePadding = getResources().getDimension(R.dimen.dp_8);
        valuePadding = getResources().getDimension(R.dimen.dp_9);
        bubbleHorizontalPadding = getResources().getDimension(R.dimen.dp_14);
        arrowSize = getResources().getDimension(R.dimen.dp_5);
        // The int cast snaps these sizes to whole pixels before they are stored as floats.
        spacing = (int) getResources().getDimension(R.dimen.dp_2);
        highlightRadius = (int) getResources().getDimension(R.dimen.dp_4);
        outerRadius = (int) getResources().getDimension(R.dimen.dp_6);
        innerRadius = (int) getResources().getDimension(R.dimen.dp_3);
        cornerRadius = (int) getResources().getDimension(R.dimen.dp_5);
        gridLineWidth = (int) getResources().getDimension(R.dimen.dp_1);
        lineWidth = (int) getResources().getDimension(R.dimen.dp_3);
        topPadding = (int) getResources().getDimension(R.dimen.dp_2);

        labelPaint.setTextSize(labelTextSize);
        // Line height at label size, from ascent to descent; it sets the height of the label strip
        // at the bottom of the view.
        labelTextHeight = (int) (labelPaint.descent() - labelPaint.ascent());
        labelPaint.setTextSize(bubbleTextSize);
        // Same measure at bubble size; labelPaint is left at bubble size here, which is why each
        // draw method sets its text size again before measuring.
        bubbleTextHeight = (int) (labelPaint.descent() - labelPaint.ascent());
        valuePaint.setTextSize(unitTextSize);
        // Reserves room above the plot for the last-value bubble: text height, padding above and
        // below it, the arrow, the gap and the point's outer radius. For example 19 + 9*2 + 5 + 2
        // + 6 gives a chartTop of 50.
        chartTop = (int) (bubbleTextHeight + valuePadding * 2 + arrowSize + spacing + outerRadius);
        centerPoint = new PointF();
        linePath = new Path();
        strokePath = new Path();
        bubblePath = new Path();
    }

    /**
     * Strokes strokePath, the curve alone, and fills linePath, the same curve with vertical edges
     * down to the chart bottom, each with its own vertical gradient.
     */
    private void drawCurves(Canvas canvas) {
        if (linePath == null || values == null || values.isEmpty() | strokePath==null) {
            return;
        }
        if (values != null) {
            int validDataCount = values.size() - validStartIndex; // 只用有效数据点数判断填充

            if (validDataCount > 0) {
                // The gradient runs from y 0 to the chart bottom, so the color follows screen
                // height rather than the value of each point.
                LinearGradient lineGradient = new LinearGradient(0, 0, 0, chartTop + chartHeight,
                        lineStartColor, lineEndColor, Shader.TileMode.REPEAT);
                paint.setShader(lineGradient);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(lineWidth);
                canvas.drawPath(strokePath, paint);

                if (validDataCount > 2) { // 有效点数大于2才填充
                    LinearGradient fillGradient = new LinearGradient(0, 0, 0, chartTop + chartHeight,
                            fillStartColor, fillEndColor, Shader.TileMode.REPEAT);
                    paint.setShader(fillGradient);
                    paint.setStyle(Paint.Style.FILL_AND_STROKE);
                    paint.setStrokeWidth(lineWidth);
                    canvas.drawPath(linePath, paint);
                }
            }
        }
    }

    /**
     * Draws a filled dot at the first valid point with its value written above it, and a hollow
     * ring at the last point; with only one valid point just the ring is drawn.
     */
    private void drawCurrentPoint(Canvas canvas) {
        if (values != null && !values.isEmpty()) {
            if (!Float.isNaN(currentX) && currentY != Float.NaN) {
                // currentX and currentY start at 0 and are only assigned in layoutPoints, so both
                // being 0 means no point has been placed yet.
                if (currentX == 0 && currentY == 0) {
                    return;
                } else {
                    if (firstX == 0 && currentY == 0) {
                        return;
                    }
                }

                int startValue = validStartIndex;

                if (values.size() - startValue > 1) {
                    paint.setShader(null);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(pointOuterColor);
                    // Leaves paint in FILL style with no shader; the same paint is restyled for
                    // the ring just below.
                    canvas.drawCircle(firstX, firstY, (float) highlightRadius, paint);
                    if (validStartIndex != values.size() - 1) {
                        drawValueBubble(canvas, startValue, firstX, firstY);
                    }
                    paint.setColor(pointInnerColor);
                    canvas.drawCircle(currentX, currentY, (float) innerRadius, paint);
                    // The ring stroke is centered on innerRadius with width outerRadius minus
                    // innerRadius; with 6 and 3 it covers radii 1.5 to 4.5 around the white
                    // centre.
                    paint.setStrokeWidth((float) (outerRadius - innerRadius));
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(pointStrokeColor);
                    canvas.drawCircle(currentX, currentY, (float) innerRadius, paint);
                } else {
                    paint.setShader(null);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(pointInnerColor);
                    canvas.drawCircle(currentX, currentY, (float) innerRadius, paint);
                    paint.setStrokeWidth((float) (outerRadius - innerRadius));
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(pointStrokeColor);
                    canvas.drawCircle(currentX, currentY, (float) innerRadius, paint);
                }
            }
        }
    }

    private int lastNonZeroIndex;

    /**
     * One-based x positions to label, set by setDataForYearMonth and setYearData and read by
     * drawMonthLabels; position 1 is the left edge and monthCount the right edge.
     */
    private int labelIndices[];

    /**
     * Stores the list as given and does not touch monthCount or labelIndices, so the axis length
     * and labels stay as a previous setDataForYearMonth or setYearData call left them.
     */
    public void setData(List<Float> inputValues, String unit, String[] labels, TYPE_DATE dateType) {
        if (inputValues == null) {
            return;
        }
        int i = 0;
        validStartIndex = 0;
        // 首个非零点，作为起始绘制点
        for (; i < inputValues.size(); i++) {
            // A null element throws during unboxing here; when all values are 0 the loop finds
            // nothing and validStartIndex stays 0.
            if (inputValues.get(i) != 0) {
                validStartIndex = i;
                break;
            }
        }
        this.unit = unit;
        this.values = inputValues;
        this.dateType = dateType;
        xLabels = labels;
        invalidate();
    }

    /**
     * month is one-based, since getDaysInMonth passes month minus one to Calendar. The input list
     * is changed in place before it is stored.
     */
    public void setDataForYearMonth(List<Float> inputValues, String unit, TYPE_DATE dateType,int month,int year) {
        if (inputValues == null) {
            return;
        }
        validStartIndex = 0;
        lastNonZeroIndex = 0;
        // ✅ 首个非零点，作为起始绘制点
        for (int i = 0; i < inputValues.size(); i++) {
            float value = inputValues.get(i);
            if (value != 0) {
                validStartIndex = i;
                break;
            }
        }
        // 找到最后一个非零点
        for (int i = 0; i < inputValues.size(); i++) {
            if (inputValues.get(i) != 0) {
                lastNonZeroIndex = i;
            }
        }
        // 用最后一个非零点填充后续
        if (lastNonZeroIndex != inputValues.size() - 1 && lastNonZeroIndex > 0) {
            for (int i = lastNonZeroIndex + 1; i < inputValues.size(); i++) {
                inputValues.set(i, inputValues.get(lastNonZeroIndex));
            }
        }
        // Collections.max and min throw NoSuchElementException on an empty list, so an empty input
        // fails here.
        Float max=Collections.max(inputValues);
        Float min=Collections.min(inputValues);
        // The values are kept only when the maximum is not zero or below; otherwise an empty list
        // is stored and every draw method that checks isEmpty skips its work.
        if (!(max <= 0)||!(max <= 0)){
            this.values = inputValues;
        }else {
            this.values=new ArrayList<>();
        }
        // 保存到成员变量
        this.unit = unit;
        this.dateType=dateType;

        // Becomes the number of x slots, so a 30-day month gives 29 gaps across the chart width.
        monthCount=getDaysInMonth(year,month);
        // The labels mark the first day, the first non-zero day and the last day with data, plus
        // the month end. For example, values 0 to 9 starting at index 3 in a 31-day month give {1,
        // 4, 10, 31}.
        if (validStartIndex == 0) {
            if (inputValues.size()-1 >= monthCount || inputValues.get(inputValues.size()-1)==0) {
                labelIndices = new int[]{1,monthCount};
            } else {
                labelIndices = new int[]{1, inputValues.size(),monthCount};
            }
        } else {
            if (inputValues.size()>=monthCount) {
                labelIndices = new int[]{1,validStartIndex+1,monthCount};
            } else {
                labelIndices = new int[]{1,validStartIndex + 1, inputValues.size(),monthCount};
            }
        }
        invalidate();
    }

    /**
     * Works like setDataForYearMonth, including the in-place filling of trailing zeros, but with
     * 12 slots on the axis; drawMonthLabels therefore shows entries of monthNames when the type is
     * not MONTH.
     */
    public void setYearData(List<Float> inputValues, String unit, TYPE_DATE dateType) {
        if (inputValues == null) {
            return;
        }

        validStartIndex = 0;
        lastNonZeroIndex = 0;
        // ✅ 首个非零点，作为起始绘制点
        for (int i = 0; i < inputValues.size(); i++) {
            float value = inputValues.get(i);
            if (value != 0) {
                validStartIndex = i;
                break;
            }
        }
        // 找到最后一个非零点
        for (int i = 0; i < inputValues.size(); i++) {
            if (inputValues.get(i) != 0) {
                lastNonZeroIndex = i;
            }
        }
        // 用最后一个非零点填充后续
        if (lastNonZeroIndex != inputValues.size() - 1 && lastNonZeroIndex > 0) {
            for (int i = lastNonZeroIndex + 1; i < inputValues.size(); i++) {
                inputValues.set(i, inputValues.get(lastNonZeroIndex));
            }
        }
        Float max=Collections.max(inputValues);
        Float min=Collections.min(inputValues);
        if (!(max <= 0)||!(max <= 0)){
            this.values = inputValues;
        }else {
            this.values=new ArrayList<>();
        }
        // 保存到成员变量
        this.unit = unit;
        this.dateType=dateType;

        monthCount=MONTHS_PER_YEAR;
        // For example 8 values whose first non-zero is at index 2 give labels at positions {1, 3,
        // 8, 12}.
        if (validStartIndex == 0) {
            if (inputValues.size()-1 >= monthCount) {
                labelIndices = new int[]{1,monthCount};
            } else {
                labelIndices = new int[]{1, inputValues.size(),monthCount};
            }
        } else {
            if (inputValues.size()-1>=monthCount) {
                labelIndices = new int[]{1,validStartIndex+1,monthCount};
            } else {
                labelIndices = new int[]{1,validStartIndex + 1, inputValues.size(),monthCount};
            }
        }
        invalidate();
    }


    /**
     * Holds the caller's list object, which setDataForYearMonth and setYearData have already
     * changed in place, or an empty list when every value is zero or below.
     */
    private List<Float> values;
    private String unit = "kg";
    private boolean showUnit = true;
    private int mode = 0;

    /**
     * Computes the horizontal padding, chart height and scales, then walks the values from
     * validStartIndex with a sliding window of four points. It builds strokePath (the curve) and
     * linePath (the curve closed down to the chart bottom), and records firstX/firstY,
     * currentX/currentY and lastX/lastY for the draw methods.
     */
    private void layoutPoints(int w, int h) {
        linePath.reset();
        strokePath.reset();
        if (values != null && !values.isEmpty()) {
            if (values.size() > 1) {
                labelPaint.setTextSize(labelTextSize);
                    // leftPadding is half the width of the wider of the first valid value and the
                    // last value, plus the unit width, so a label centered on an edge point stays
                    // inside the view.
                    int maxWidth = (int) labelPaint.measureText("" + values.get(validStartIndex+0));
                    int maxValueWidth = Math.max(maxWidth, (int) labelPaint.measureText("" + values.get(values.size() - 1)));
                    leftPadding = (maxValueWidth + (int) valuePaint.measureText(unit)) / 2;
            } else {
                leftPadding = outerRadius;
            }
            LogUtils2.log("startX =" + leftPadding);
            // The plot fills the height left after the bubble room on top, the label strip and the
            // bottom padding, which matches the bottom of the rectangle drawn by drawGrid.
            chartHeight = (int) ((float) h - (float) this.chartTop - (float) this.labelTextHeight - (float) this.bottomPadding);
            // Max and min cover the whole list, including any leading zeros, so a series with
            // leading zeros is scaled from 0.
            float maxValue = Collections.max(values);
            minValue = Collections.min(values);
            valueRange = maxValue - minValue;
            TYPE_DATE dateType = this.dateType;
            float deltaX;
            if (this.dateType == TYPE_DATE.MONTH) {
                // Spreads monthCount slots over the width between the paddings; with w 360,
                // leftPadding 20 and 30 days the step is 320 / 29, about 11.03 px.
                deltaX = (((float) w - this.leftPadding * 2) * 1.0F / ((float) this.monthCount - 1) * 1.0F);
            } else if (this.dateType == TYPE_DATE.QUARTER) {
                deltaX = ((float) w - this.leftPadding * 2) * 1.0F / (30 - 1);
            } else {
                deltaX = ((float) w - this.leftPadding * 2) * 1.0F / (12 - 1);
            }
               // Only 80 percent of the height is used: the maximum sits at chartTop and the
               // minimum at chartTop + 0.8 * chartHeight. When all values are equal the scale is
               // infinite, 0 times infinity is NaN, and the int cast below turns that into 0, so
               // every point sits at chartTop.
               float verticalScale = (float) this.chartHeight * 0.8F / valueRange;
            int totalPoints = values.size();

            // x1/y1: 前前一个点, x2/y2: 前一个点, x3/y3: 当前点, x4/y4: 下一个点
            float x1 = (float) Float.NaN, y1 = (float) Float.NaN;
            float x2 = (float) Float.NaN, y2 = (float) Float.NaN;
            float x3 = (float) Float.NaN, y3 = (float) Float.NaN;
            float x4 = (float) Float.NaN, y4 = (float) Float.NaN;

            for (int valueIndex = validStartIndex; valueIndex < totalPoints; valueIndex++) {
                // A zero draws nothing and clears x3, so the next non-zero point computes its own
                // position instead of taking the shifted x4; x1 and x2 are kept, so the curve
                // bridges from the last drawn point.
                if (values.get(valueIndex) == 0) {
                    x3 = Float.NaN;
                    y3 = Float.NaN;
                    continue;
                }

                if (Float.isNaN(x3)) {
                    x3 = (float) this.leftPadding + (float) valueIndex * deltaX;
                    // A single valid point at the last index is placed just below the top, by
                    // topPadding plus outerRadius.
                    if (validStartIndex == totalPoints - 1) {
                        y3 = (float) this.chartTop + (float) topPadding + (float) outerRadius;
                    } else {
                        y3 = (totalPoints == 2 && maxValue - minValue == 0) ?
                                (float) this.chartTop :
                                (float) this.chartTop + (float) ((int) ((maxValue - values.get(valueIndex)) * verticalScale));
                    }
                }

                // Missing neighbours fall back to the current point, so at the first valid point
                // x1, x2 and x3 coincide and its tangent is flat.
                if (Float.isNaN(x2)) {
                    if (valueIndex > validStartIndex) {
                        x2 = (float) this.leftPadding + (float) (valueIndex - 1) * deltaX;
                        if (totalPoints == 2 && maxValue - minValue == 0) {
                            y2 = (float) this.chartTop;
                        } else {
                            y2 = (float) this.chartTop + (float) ((int) ((maxValue - values.get(valueIndex - 1)) * verticalScale));
                        }
                    } else {
                        x2 = x3;
                        y2 = y3;
                    }
                }

                if (Float.isNaN(x1)) {
                    if (valueIndex > validStartIndex + 1) {
                        if (totalPoints == 2 && maxValue - minValue == 0) {
                            y1 = (float) this.chartTop;
                        } else {
                            y1 = (float) this.chartTop + (float) ((int) ((maxValue - values.get(valueIndex - 2)) * verticalScale));
                        }
                        x1 = (float) this.leftPadding + (float) (valueIndex - 2) * deltaX;
                    } else {
                        x1 = x2;
                        y1 = y2;
                    }
                }
                if (valueIndex < totalPoints - 1) {
                    x4 = (float) this.leftPadding + (float) (valueIndex + 1) * deltaX;
                    if (totalPoints == 2 && maxValue - minValue == 0) {
                        y4 = (float) this.chartTop;
                    } else {
                        y4 = (float) this.chartTop + (float) ((int) ((maxValue - values.get(valueIndex + 1)) * verticalScale));
                    }
                } else {
                    x4 = x3;
                    y4 = y3;
                }

                // linePath starts at the chart bottom and rises to the first point, so its fill
                // has a vertical left edge; strokePath starts at the point itself so only the
                // curve is stroked.
                if (valueIndex == validStartIndex) {
                    if (totalPoints == 1) {
                        firstY = currentY = (float) this.chartTop + (float) topPadding + (float) outerRadius;
                        firstX = currentX = (float) leftPadding;
                    } else {
                        firstX = x3;
                        firstY = y3;
                        LogUtils2.log("第一个 valueIndex" + valueIndex + "   f irstPointX " + firstX + "  firstPointY  " + firstY);
                    }
                    this.linePath.moveTo(firstX, (float) this.chartTop + (float) this.chartHeight);
                    this.linePath.lineTo(firstX, firstY);
                    this.strokePath.moveTo(firstX, firstY);
                } else {
                    // Control points follow the slope between the outer neighbours. With x1..x4 at
                    // 0, 10, 20, 30 and smoothness 0.2, the left control x is 10 + 20 * 0.2 = 14
                    // and the right one is 20 - 20 * 0.2 = 16.
                    float leftControlX = x2 + ((x3 - x1) * this.curveSmoothness);
                    float leftControlY = y2 + ((y3 - y1) * this.curveSmoothness);
                    float rightControlX = x3 - ((x4 - x2) * this.curveSmoothness);
                    float rightControlY = y3 - ((y4 - y2) * this.curveSmoothness);
                    this.linePath.cubicTo(leftControlX, leftControlY,
                            rightControlX, rightControlY,
                            x3, y3);
                    this.strokePath.cubicTo(leftControlX, leftControlY,
                            rightControlX, rightControlY,
                            x3, y3);
                }

                // Runs only when the last value is non-zero, because of the continue above;
                // otherwise currentX and currentY keep their earlier values. The drop to the chart
                // bottom closes the fill area, and filling joins it back to the starting bottom
                // point.
                if (totalPoints > 1 && valueIndex == totalPoints - 1) {
                    currentX = (float) this.leftPadding + (float) valueIndex * deltaX;
                    if (validStartIndex == totalPoints - 1) {
                        currentY = (float) this.chartTop + (float) topPadding + (float) outerRadius;
                    } else {
                        if (totalPoints == 2 && maxValue - minValue == 0) {
                            currentY = (float) this.chartTop;
                        } else {
                            currentY = (float) this.chartTop + (float) ((int) ((maxValue - values.get(valueIndex)) * verticalScale));
                        }
                    }
                    this.linePath.lineTo(currentX, (float) this.chartTop + (float) this.chartHeight);
                }

                x1 = x2;
                y1 = y2;
                x2 = x3;
                y2 = y3;
                x3 = x4;
                y3 = y4;
            }
            // lastX/lastY use fixed indexes 14 (MONTH) and 5 (YEAR). MONTH maps the value like the
            // curve does, and YEAR measures the value up from the chart bottom. The bubble uses
            // them only when exactly FULL_MONTH_COUNT values are shown.
            if (dateType == TYPE_DATE.MONTH) {
                if (totalPoints >= 15) {
                    this.lastX = (float) this.leftPadding + (float) 14 * deltaX;
                    this.lastY = (float) this.chartTop + (float) ((int) ((maxValue - this.values.get(14)) * verticalScale));
                } else {
                    this.lastX = (float) this.leftPadding + (float) 14 * deltaX;
                    this.lastY = (float) this.chartTop + (float) this.chartHeight;
                }
            } else if (dateType == TYPE_DATE.YEAR) {
                if (totalPoints >= 6) {
                    this.lastX = (float) this.leftPadding + (float) 5 * deltaX;
                    this.lastY = (float) this.chartTop + ((float) this.chartHeight - (this.values.get(5) - this.minValue) * verticalScale);
                } else {
                    this.lastX = (float) this.leftPadding + (float) 5 * deltaX;
                    this.lastY = (float) this.chartTop + (float) this.chartHeight;
                }
            }
            this.pathMeasure = new PathMeasure(this.linePath, false);
        }
    }
    /**
     * Outlines the plot area and draws inner horizontal lines spaced by the integer band height; a
     * 200 px plot gives bands of 40 and lines at chartTop plus 40, 80, 120 and 160.
     */
    private void drawGrid(Canvas canvas) {

        this.chartRect.set((int) leftPadding, chartTop, (int) (viewWidth - leftPadding), (int) (viewHeight - labelTextHeight - bottomPadding));
        paint.setShader((Shader) null);
        paint.setColor(gridColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth((float) gridLineWidth);
        canvas.drawRect(chartRect, paint);
        int i = this.chartRect.height() / GRID_DIVISIONS;
        for (int j = 1; j < GRID_DIVISIONS; ++j)
            canvas.drawLine(leftPadding, this.chartTop + j * i, viewWidth - leftPadding, this.chartTop + j * i, paint);
    }

    /**
     * Fills a rounded rectangle with a diagonal gradient from its top-left to its bottom-right
     * corner, leaving the shader set and the style at FILL; callers clear the shader before
     * drawing the arrow.
     */
    private void drawGradientBar(RectF rectF, Canvas canvas) {
        LinearGradient barGradient = new LinearGradient(rectF.left, rectF.top, rectF.right, rectF.bottom,
                barStartColor, barEndColor, Shader.TileMode.REPEAT);
        paint.setShader(barGradient);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(rectF, this.cornerRadius, this.cornerRadius, paint);
    }

    /**
     * Writes the value and its unit above a point, centering the two texts together on pointX with
     * their bottom bubblePadding above the point. No bubble shape is drawn.
     */
    private void drawValueBubble(Canvas canvas, int i, float pointX, float pointY) {
        Float value = values.get(i);
        labelPaint.setTextSize(labelTextSize);
        valuePaint.setTextSize(unitTextSize);
        int valueWidth = (int) labelPaint.measureText("" + value);
        int unitWidth = (int) valuePaint.measureText(unit);
        int halfWidth = (valueWidth + unitWidth) / 2;
        labelRect.set(pointX - halfWidth, pointY - labelTextHeight - bubblePadding, pointX - halfWidth + valueWidth, pointY - bubblePadding);
        Paint.FontMetricsInt fontMetrics = labelPaint.getFontMetricsInt();
        // Centers the text vertically in labelRect. With top 100, bottom 114 and font metrics top
        // -13 and bottom 3, the baseline is (214 - 3 + 13) / 2 = 112.
        int baseX = (int) (labelRect.bottom + labelRect.top - fontMetrics.bottom - fontMetrics.top) / 2;
        labelPaint.setColor(textColor);
        valuePaint.setColor(textColor);
        canvas.drawText("" + value, labelRect.centerX(), baseX, labelPaint);
        // The unit box starts at the right edge of the value box, so the unit follows the number
        // directly.
        labelRect.set(labelRect.right, labelRect.top, labelRect.right + unitWidth, labelRect.bottom);
        canvas.drawText("" + unit, labelRect.centerX(), baseX, valuePaint);
    }

    /**
     * Draws a gradient bubble with an arrow above the last point and writes the last value and
     * unit in white. The bubble is right-aligned when it would cross the right padding, centered
     * on lastX when exactly FULL_MONTH_COUNT values are shown, and left-aligned at currentX
     * otherwise.
     */
    private void drawLastValueBubble(Canvas canvas) {
        if (values == null || values.isEmpty() || Float.isNaN(currentX) || Float.isNaN(currentY)) {
            return;
        }

        Float lastValue = values.get(values.size() - 1);

        if (lastValue == 0) {
            return;
        }

        bubblePath.reset(); // 每次先重置

        labelPaint.setTextSize(bubbleTextSize);

        float textWidth = labelPaint.measureText(String.valueOf(lastValue));

        float unitWidth = valuePaint.measureText(unit);
        float bubbleWidth = bubbleHorizontalPadding * 2 + textWidth + unitWidth;

        // For example, with currentX 300, bubble width 80, view width 360 and leftPadding 20, 380
        // exceeds 340, so the bubble spans 220 to 300 with its arrow at the right.
        if (currentX + bubbleWidth > viewWidth - leftPadding) {
            float rightX = (int) currentX;
            float bottomY = (int) (currentY - outerRadius - spacing - arrowSize);

            float topY = (int) (bottomY - bubbleTextHeight - valuePadding * 2);

            labelRect.set((int) (rightX - bubbleWidth), topY, rightX, bottomY);
        
            drawGradientBar(labelRect, canvas);

            // The triangle runs from above the rounded corner down to arrowSize below the bubble,
            // covering the corner so the arrow meets a square edge.
            bubblePath.moveTo(labelRect.right, labelRect.bottom - cornerRadius);
            bubblePath.lineTo(labelRect.right, labelRect.bottom + arrowSize);
            bubblePath.lineTo(labelRect.right - arrowSize, labelRect.bottom);
            bubblePath.close();

            paint.setShader((Shader) null);
            // The arrow takes the color left on paint by earlier calls: pointStrokeColor after
            // drawCurrentPoint has drawn, or gridColor from drawGrid otherwise.
            canvas.drawPath(bubblePath, paint);

        } else {
            if (values.size() == FULL_MONTH_COUNT) {
                // The rectangle spans bubbleCenterX minus width to bubbleCenterX, which is lastX
                // plus or minus half the width, so the bubble is centered on lastX.
                float bubbleCenterX = lastX + bubbleWidth / 2;
                float bubbleBottom = lastY - outerRadius - spacing - arrowSize;
                float bubbleTop = bubbleBottom - bubbleTextHeight - valuePadding * 2;
                labelRect.set(bubbleCenterX - bubbleWidth, bubbleTop, bubbleCenterX, bubbleBottom);
                drawGradientBar(labelRect, canvas);

                bubblePath.moveTo(labelRect.centerX() - (float) arrowSize, labelRect.bottom);
                bubblePath.lineTo(labelRect.centerX(), labelRect.bottom + (float) arrowSize);
                bubblePath.lineTo(labelRect.centerX() + (float) arrowSize, labelRect.bottom);
                bubblePath.close();

                paint.setShader((Shader) null);
                canvas.drawPath(bubblePath, paint);
            } else {
                float leftX = (int) currentX;
                float bottomY = (int) (currentY - outerRadius - spacing - arrowSize);

                float topY = (int) (bottomY - bubbleTextHeight - valuePadding * 2);

                labelRect.set(leftX, topY, (int) (bubbleWidth + leftX), bottomY);
            
                drawGradientBar(labelRect, canvas);

                bubblePath.moveTo(labelRect.left, labelRect.bottom - cornerRadius);
                bubblePath.lineTo(labelRect.left, labelRect.bottom + arrowSize);
                bubblePath.lineTo(labelRect.left + arrowSize, labelRect.bottom);
                bubblePath.close();

                paint.setShader((Shader) null);
                canvas.drawPath(bubblePath, paint);
            }
        }

        // 绘制数值和单位
        float textX = (textWidth + unitWidth) / 2;
        float textY = (labelRect.height() - bubbleTextHeight) / 2;
        // labelPaint is still at bubble size here, while valuePaint keeps the unit size set
        // earlier.
        labelRect.set(labelRect.centerX() - textX, labelRect.top + textY, labelRect.centerX() - textX + textWidth, labelRect.top + textY + bubbleTextHeight);        Paint.FontMetricsInt fm = labelPaint.getFontMetricsInt();
        int baseline = (int) (labelRect.bottom + labelRect.top - fm.bottom - fm.top) / 2;
        labelPaint.setColor(Color.WHITE);
        canvas.drawText(lastValue + "", labelRect.centerX(), baseline, labelPaint);
        labelRect.set(labelRect.right, labelRect.top, labelRect.right + unitWidth, labelRect.bottom);
        valuePaint.setColor(Color.WHITE);
        if (!TextUtils.isEmpty(unit))
            canvas.drawText(unit, labelRect.centerX(), baseline, valuePaint);
    }
    
    
    /**
     * month is one-based. Setting the day to 1 and rolling DATE back by one wraps within the same
     * month to its last day without changing the month; for month 4 the result is 30.
     */
    public static int getDaysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH,month-1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.roll(Calendar.DATE, -1);
        int maxDate = calendar.get(Calendar.DATE);
        return maxDate;
    }

    /**
     * Uses the same roll on the month of the current time, taken in the default time zone and
     * locale.
     */
    public static int getCurrentMonthDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DATE, 1);//把日期设置为当月第一天
        calendar.roll(Calendar.DATE, -1);//日期回滚一天，也就是最后一天
        int maxDate = calendar.get(Calendar.DATE);
        return maxDate;
    }

    /**
     * Layout is rebuilt from the current size on every draw. The order matters: the grid goes
     * under the curves, points go over them, and the bubble relies on the paint color left by
     * drawCurrentPoint.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.viewWidth = this.getWidth();
        this.viewHeight = this.getHeight();
        this.layoutPoints(this.viewWidth, this.viewHeight);
        drawGrid(canvas);
        drawCurves(canvas);
        drawCurrentPoint(canvas);
        drawLastValueBubble(canvas);
        drawMonthLabels(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Without data there is nothing to lay out; onDraw lays out again on each frame in any
        // case.
        if (values == null)
            return;
        viewWidth = w;
        viewHeight = h;
        layoutPoints(viewWidth, viewHeight);
    }

    /**
     * Draws nothing until setDataForYearMonth or setYearData has set labelIndices.
     */
    private void drawMonthLabels(Canvas canvas) {
        if (labelIndices== null) {
            return;
        }
        labelPaint.setTextSize(labelTextSize);
        labelPaint.setColor(textColor);
        Paint.FontMetricsInt fm = labelPaint.getFontMetricsInt();
        float totalWidth = viewWidth - leftPadding * 2;
        int baseline = 0;
        // The step matches the deltaX used in layoutPoints for MONTH, and for YEAR since
        // monthCount is 12 there.
        float unitWidth = totalWidth / (monthCount - 1);

        for (int i = 0; i < labelIndices.length; i++) {
            String label;
            if (dateType==TYPE_DATE.MONTH){
                label = labelIndices[i]+"";
            }else {
                // A position of n picks monthNames entry n - 1, so position 1 is the first name.
                label = monthNames[labelIndices[i]-1];
            }
            float textWidth = labelPaint.measureText(label);
            // Each label's left edge sits at (index-1) steps of totalWidth/(monthCount-1). For
            // example, with a width of 300 and 31 days, day 16 starts 150 px in.
            float left = leftPadding+unitWidth * (labelIndices[i] - 1);
            // All labels share this top, one pixel above the label strip, which is why the
            // baseline is worked out once below and reused.
            float top = viewHeight - labelTextHeight-1;
            labelRect.set(left, top, textWidth + left, viewHeight);
            if (baseline == 0) {
                baseline = (int) (labelRect.bottom + labelRect.top - fm.bottom - fm.top) / 2;
            }
            canvas.drawText(label, labelRect.centerX(), baseline, labelPaint);
        }
    }
}
