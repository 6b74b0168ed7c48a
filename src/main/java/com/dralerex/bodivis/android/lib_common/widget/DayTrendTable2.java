/*
 * Draws a horizontally scrolling daily trend chart: one point per TrendDataBean, a seventh of the
 * screen width apart, joined by a smoothed curve over a gradient fill, with the value above each
 * point, a month-day label below and a dashed year marker where the year changes. setData copies
 * the list and calls computePoints, which lays out the chart area, scales values between their min
 * and max, fills in each bean's date parts and rebuilds the paths. Touch input drives a Scroller
 * whose current X computeScroll copies into scrollX. Each draw recomputes the points from scrollX,
 * and a release snaps the target to a whole column.
 */
package com.dralerex.bodivis.android.lib_common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import androidx.annotation.Nullable;
import androidx.core.view.GestureDetectorCompat;

import com.dralerex.bodivis.android.lib_common.R;
import com.dralerex.bodivis.android.lib_common.base.LanguageManager;
import com.dralerex.bodivis.android.lib_common.base.UnitConverter;
import com.dralerex.bodivis.android.lib_common.bean.TrendDataBean;
import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DayTrendTable2 extends View {
    private ViewConfiguration viewConfig;
    private List<TrendDataBean> dataList = new ArrayList<>();
    private Paint dotPaint;
    private Paint linePaint;
    private Paint gridPaint;
    private int lastTouchX;
    private int downX;
    private int upX = 0;
    private VelocityTracker velocityTracker;
    /**
     * Screen positions of the dataList entries, in the same order and at the same indexes;
     * computePoints rebuilds it.
     */
    private List<PointF> points = new ArrayList<>();
    private int bottomGap;
    private TextPaint textPaint;
    private int viewHeight;
    private int labelTextSize;
    private int labelSpacing;
    private RectF textRect;
    private Rect tempRect;

    /**
     * Static, so computePoints overwrites it with max minus min of whichever instance's data it
     * laid out last.
     */
    private static double valueRange = 150.0;
    private Paint areaPaint;
    private String unitText;
    private int chartTop;
    private Path linePath;
    private Path fillPath;
    private PathMeasure pathMeasure;
    private float pointRadius;
    private int lineWidth;
    private Paint dotFillPaint;
    private Paint dotStrokePaint;
    private float outlineWidth;
    private int textGap;
    private int lastIndex;
    private Calendar calendar;
    private Path yearPath;
    private Path extraPath;
    private int yearOffsetX;
    private int smallTextSize;
    private int smallTextHeight;
    private int textHeight;
    private int textColor;
    private int valueTextSize;
    private float spacing;
    private float spareSpacing;
    private int minX;
    private int minY;
    private int screenWidth;
    private int screenHeight;
    private int chartHeight;
    private int columnWidth;
    private int tickSpacing;
    private int pointSpacing;
    private SimpleDateFormat dateFormat;
    private int dateGap;
    private int titleTextSize;
    private int topPadding;
    private int chartPadding;
    private int chartMargin;
    private Paint dashPaint;
    private int spareWidth;
    /**
     * Not reassigned in this class, so it stays 0; it is the right-hand bound for flings and for
     * the clamp on release.
     */
    private int maxScrollX = 0;
    private int targetScrollX = -1;
    private OnTableSelectListener tableSelectListener;
    private Scroller scroller;
    private Scroller flingScroller;
    /**
     * Horizontal offset of the content in pixels. It is 0 with the first point at the screen
     * centre and negative as later points are pulled left, and computePoints adds it to every
     * point's x.
     */
    private int scrollX;
    private int contentWidth;
    /**
     * Set to 0 dp in the constructor, so it adds nothing to getMinMove, and the first drag range
     * in onTouchEvent reduces to scrollX == 0.
     */
    private int edgeOffset;
    private int displayType;
    /**
     * Weight of the neighbouring points in buildCurvePath's control points; at 0 each control
     * point would sit on an end point and the segments would be straight.
     */
    private float curveTension = 0.2f;
    private int spareCount = 0;
    private float zoomFactor = 0.0f;
    private int spareState;
    private int upX2Init = 0;
    private float spareX;
    private float spareY;
    private float spareScaleX;
    private int normalTextSize;
    private int tempDivHeight;
    private GestureDetectorCompat gestureDetector;
    private int snapOffset;
    private int colorStart;
    private int colorEnd;
    private int lineColor;
    private int labelOffset;

    public DayTrendTable2(Context context) {
        this(context, null);
    }


    /**
     * How far left the content may scroll, as a positive number. With the view as wide as the
     * screen this is columnWidth × (n − 1), e.g. 8 points and 154 px columns give 1078, which
     * stops with the last point at the centre. It returns Integer.MIN_VALUE when there are no
     * points.
     */
    private int getMinMove() {
        return points != null && points != null && points.size() > 0 ? contentWidth - getMeasuredWidth() + edgeOffset : Integer.MIN_VALUE;
    }

    /**
     * Gets events from onTouchEvent through gestureDetector; a fling starts scroller from scrollX
     * with the raw velocity, bounded by -getMinMove() and maxScrollX.
     */
    private class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return super.onScroll(e1, e2, distanceX, distanceY);
        }


        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            int minX = getMinMove();
            int endX = (int) (velocityX);
            scroller.fling(scrollX, 0, endX, (int) (velocityY), -minX, maxScrollX, 0, 0);
            return true;
        }
    }


    public interface OnTableSelectListener {
        void onTableSelected(int position);
    }

    /**
     * The framework calls this while drawing. While scroller is animating, its current X becomes
     * scrollX and another frame is posted, and that frame's drawCurve moves the points.
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollX = scroller.getCurrX();
            postInvalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        float x = event.getRawX();
        float y = event.getRawY();
        // Keeps the parent from intercepting, so horizontal drags reach onTouchEvent instead of a
        // scrolling container.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(event);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (dataList.isEmpty()) {
            return;
        }
        // Order matters: drawCurve calls computePoints, which sets columnWidth and the point
        // positions that drawValues reads; drawValues divides by columnWidth, which is 0 until the
        // first computePoints.
        drawGrid(canvas);
        drawCurve(canvas, scrollX);
        drawValues(canvas);
    }

    /**
     * Multiplies by the display density, e.g. 3 dp at density 2.0 gives 6 px.
     */
    public static float dpToPx(Context context, float dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float density = displayMetrics.density;
        return dp * density;
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Chart height and top come from the measured height, so the points are laid out again on
        // a size change.
        if (dataList != null && !dataList.isEmpty()) {
            computePoints();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event reaches the gesture detector first so flings are seen; the manual handling
        // below still runs on the same event.
        gestureDetector.onTouchEvent(event);
        int x = (int) event.getX();
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // Stops a running snap or fling so it does not mix with the new drag; the press
            // position is kept to tell a drag from a tap on release.
            scroller.abortAnimation();
            lastTouchX = x;
            downX = x;
            return true;
        } else if (action == MotionEvent.ACTION_MOVE) {
            // A move is applied only while scrollX lies in 0..edgeOffset or in -getMinMove()..0,
            // and each move adds the finger's step since the last event to the scroller's target.
            if (scrollX >=0 && scrollX <= edgeOffset) {
                startScrollBy(x - lastTouchX, 0);
            }else {
                if (scrollX <=0 && scrollX >= -getMinMove()){
                    startScrollBy(x - lastTouchX, 0);
                }
            }
        } else if (action == MotionEvent.ACTION_UP) {
            LogUtils2.log("MotionEvent.ACTION_UP mScroller.getFinalX()=" + scroller.getFinalX());
            int finalX;
            upX = (int) event.getX();
            LogUtils2.logWithTag("TAG", "downx =" + downX + " x =" + upX);
            // Where the current animation will end; after a drag this is the accumulated drag
            // target.
            finalX = scroller.getFinalX();
            targetScrollX = finalX;
            // A release at a different x than the press is a drag, and the target is rounded to a
            // multiple of columnWidth. Java's % keeps the dividend's sign, so a negative target
            // has a remainder of 0 or less and moves toward 0: with 154 px columns, -400 % 154 =
            // -92 and the target becomes -308. A positive 100 becomes 154 and is then clamped.
            if (Math.abs(downX - upX) > 0) {
                snapOffset = columnWidth == 0 ? 0 : finalX % columnWidth;
                LogUtils2.logWithTag("TAG", "distance =" + snapOffset);
                if (snapOffset < columnWidth / 2) {
                    finalX -= snapOffset;
                } else {
                    finalX += columnWidth - snapOffset;
                }
            } else {
                // A release at the press position is a tap. x_ is the distance from the tap to the
                // screen centre, positive left of it, and the target moves by that distance
                // rounded to whole columns so the tapped point comes to the centre. With a 1080 px
                // screen and 154 px columns, a tap at 850 gives x_ = -310, index -2 and remainder
                // 2, so the target drops by 308. A tap within half a column of the centre returns
                // without scrolling.
                LogUtils2.log("getScrollX() =" + getScrollX());
                float x_ = screenWidth / 2 - upX;
                LogUtils2.logWithTag("TAG", "距离目标的位置 =x" + x_ + " final x = " + finalX);
                int index = (int) (x_ / columnWidth);
                snapOffset = (int) Math.abs(x_ % columnWidth);
                if (snapOffset < columnWidth / 2) {
                    if (index == 0) {
                        return false;
                    }
                    if (x_ > 0) {
                        finalX += (x_ - snapOffset);
                    } else {
                        finalX += (x_ + snapOffset);
                    }
                } else {
                    // More than half a column past a boundary rounds away from zero: x_ = 100
                    // gives index 0 and remainder 100, so the target grows by 154.
                    if (x_ > 0) {
                        finalX += (index + 1) * columnWidth;
                    } else {
                        finalX = (int) (finalX + x_ - (columnWidth - snapOffset));
                    }

                }
            }
            targetScrollX = finalX;
            LogUtils2.log("finalX =" + finalX);
            smoothScrollTo(finalX, 0);
            // The clamp checks the snapped target. smoothScrollTo is
            // relative to the scroller's final position, so a later call here replaces the snap
            // target.
            if (finalX > 0) {
                // Past the first point the target returns to maxScrollX; past the last point it
                // returns to -getMinMove().
                smoothScrollTo(maxScrollX, 0);
            } else if (finalX <= -getMinMove()) {
                smoothScrollTo(-getMinMove(), 0);
            }
        }
        // Updated after each event so the next move adds only the step since this one.
        lastTouchX = x;
        return true;
    }

    public void setOnTableSelectListener(OnTableSelectListener listener) {
        this.tableSelectListener = listener;
    }

    public DayTrendTable2(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void loadDimens(Context context) {
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        titleTextSize = (int) getResources().getDimension(R.dimen.sp_16);
        smallTextSize = (int) getResources().getDimension(R.dimen.sp_12);
        textColor = getResources().getColor(R.color.color_999999);

        topPadding = (int) getResources().getDimension(R.dimen.dp_12);
        labelOffset = (int) getResources().getDimension(R.dimen.dp_36);
        yearOffsetX = (int) getResources().getDimension(R.dimen.dp_5);
        valueTextSize = (int) getResources().getDimension(R.dimen.sp_18);
        chartMargin = (int) getResources().getDimension(R.dimen.dp_69);
        chartPadding = (int) getResources().getDimension(R.dimen.dp_35);
        tickSpacing = (int) getResources().getDimension(R.dimen.dp_5);

        labelTextSize = (int) getResources().getDimension(R.dimen.sp_12);
        bottomGap = (int) getResources().getDimension(R.dimen.dp_0_5);
        labelSpacing = (int) getResources().getDimension(R.dimen.dp_9);

        colorStart = getResources().getColor(R.color.color_7047DE69);
        colorEnd = getResources().getColor(R.color.color_0679D58E);
        lineColor = getResources().getColor(R.color.color_63D798);
        pointRadius = getResources().getDimension(R.dimen.dp_3);
        outlineWidth = getResources().getDimension(R.dimen.dp_2);
        lineWidth = (int) getResources().getDimension(R.dimen.dp_1);
        textGap = (int) getResources().getDimension(R.dimen.dp_3);

        unitText = LanguageManager.getInstance().getSavedLanguage(context);
    }


    public DayTrendTable2(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        viewConfig = ViewConfiguration.get(context);
        scroller = new Scroller(getContext());
        flingScroller = new Scroller(getContext());
        gestureDetector = new GestureDetectorCompat(getContext(), new ScrollGestureListener());
        edgeOffset = (int) dpToPx(context, 0);

        // loadDimens must run before initPaints, which reads textColor, lineColor, outlineWidth,
        // lineWidth and the text sizes it sets.
        loadDimens(context);

        initPaints(context);
    }


    private void initPaints(Context context) {

        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setStrokeJoin(Paint.Join.ROUND);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeWidth(getResources().getDimension(R.dimen.dp_3));
        linePaint.setColor(lineColor);

        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setStyle(Paint.Style.STROKE);
        float strokeWidth = getResources().getDimension(R.dimen.dp_0_5);
        gridPaint.setStrokeWidth(strokeWidth);
        gridPaint.setColor(getResources().getColor(R.color.color_EEEEEE));

        // 填充画笔
        areaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        areaPaint.setStyle(Paint.Style.FILL);

        // 点画笔（填充 + 描边）
        dotFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotFillPaint.setStyle(Paint.Style.FILL);
        dotFillPaint.setColor(Color.WHITE); // 内部填充白色

        dotStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotStrokePaint.setStyle(Paint.Style.STROKE);
        dotStrokePaint.setColor(lineColor);
        dotStrokePaint.setStrokeWidth(outlineWidth);

        // 计算标签文字尺寸
        textPaint.setTextSize(labelTextSize);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        int lineCount = 1;
        // One line of text at the label size plus 1 px; this and smallTextHeight size the label
        // rows and so the chart area in computePoints.
        textHeight = (int) (Math.ceil(fm.descent - fm.ascent) + lineCount);

        // 计算标签文字尺寸
        textPaint.setTextSize(smallTextSize);
        Paint.FontMetrics fm2 = textPaint.getFontMetrics();
        smallTextHeight = (int) (Math.ceil(fm2.descent - fm2.ascent) + lineCount);

        // 日期格式
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Reused by computePoints to split each record date into year, month and day.
        calendar = Calendar.getInstance();

        textRect = new RectF();
        tempRect = new Rect();

        linePath = new Path();
        fillPath = new Path();
        yearPath = new Path();

        float dp_5 = getResources().getDimension(R.dimen.dp_5);
        // Dashes and gaps are both dp_5 long; dashPaint draws the year markers.
        PathEffect dashEffect = new DashPathEffect(new float[]{dp_5, dp_5, dp_5, dp_5}, dp_5);
        dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashPaint.setColor(getResources().getColor(R.color.color_CECECE));
        dashPaint.setPathEffect(dashEffect);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(lineWidth);
    }

    /**
     * Walks the points with a sliding window: x1 is the current point, x0 the previous one, x2 the
     * one before that and x3 the next, with the first or last point standing in for missing
     * neighbours. Each segment from the previous point to the current one is a cubic whose control
     * points are offset by curveTension times the neighbour differences.
     */
    private void buildCurvePath() {
        linePath.reset();
        fillPath.reset();

        int size = points.size();
        PointF previous = null, current = null, next = null;
        float x0 = Float.NaN, y0 = Float.NaN;
        float x1 = Float.NaN, y1 = Float.NaN;
        float x2 = Float.NaN, y2 = Float.NaN;

        for (int i = 0; i < size; i++) {
            if (Float.isNaN(x1)) {
                current = points.get(i);
                x1 = current.x;
                y1 = current.y;
            }

            if (Float.isNaN(x0)) {
                if (i > 0) {
                    previous = points.get(i - 1);
                    x0 = previous.x;
                    y0 = previous.y;
                } else {
                    x0 = x1;
                    y0 = y1;
                }
            }

            if (Float.isNaN(x2)) {
                if (i > 1) {
                    PointF pp = points.get(i - 2);
                    x2 = pp.x;
                    y2 = pp.y;
                } else {
                    x2 = x0;
                    y2 = y0;
                }
            }

            float x3, y3;
            if (i < size - 1) {
                next = points.get(i + 1);
                x3 = next.x;
                y3 = next.y;
            } else {
                x3 = x1;
                y3 = y1;
            }

            // 根据张力调整控制点位置

            if (i == 0) {
                // The fill starts on the baseline under the first point and rises to it, so it can
                // later be closed along the baseline.
                fillPath.moveTo(x1, chartTop + chartHeight);
                fillPath.lineTo(x1, y1);
                linePath.moveTo(x1, y1);
            } else {
                // E.g. points (0,0), (10,10), (20,0) at i = 1: x2 = x0 = 0 and x3 = 20, so the
                // controls are (2,2) and (6,10) before the curve reaches (10,10).
                float ctrlX1 = x0 + curveTension * (x1 - x2);
                float ctrlY1 = y0 + curveTension * (y1 - y2);
                float ctrlX2 = x1 - curveTension * (x3 - x0);
                float ctrlY2 = y1 - curveTension * (y3 - y0);
                linePath.cubicTo(ctrlX1, ctrlY1, ctrlX2, ctrlY2, x1, y1);
                fillPath.cubicTo(ctrlX1, ctrlY1, ctrlX2, ctrlY2, x1, y1);
            }

            // 滑动窗口数据更新
            x2 = x0;
            y2 = y0;
            x0 = x1;
            y0 = y1;
            x1 = x3;
            y1 = y3;
        }

        // With a single point the fill path stays open; drawCurve fills only with more than two
        // points.
        if (points.size() > 1) {
            fillPath.lineTo(points.get(points.size() - 1).x, chartTop + chartHeight);
            fillPath.close();
        }

        pathMeasure = new PathMeasure(linePath, false);
    }

    /**
     * Null or empty lists are ignored and the previous data stays. Only the list is copied: the
     * beans are shared, and computePoints writes year, month, day and showYear into them. Type 2
     * shows raw values, while other types go through UnitConverter.
     */
    public void setData(List<TrendDataBean> list, int type) {
        if (list == null || list.isEmpty()) return;
        this.displayType = type;
        dataList.clear();
        dataList.addAll(list);
        if (dataList.size() > 1) {
            lastIndex = dataList.size() - 1;
        }
        computePoints();
        invalidate();
    }

    private void drawValues(Canvas canvas) {

        canvas.save();
        // Metrics are taken once at the paint's current size and used for every baseline; (top +
        // bottom − fmi.bottom − fmi.top) / 2 centres the text vertically in textRect.
        Paint.FontMetricsInt fmi = textPaint.getFontMetricsInt();
        int baseY = chartTop + chartHeight;
        // Gap between a point and the bottom of its value text: dot radius, the outline, dp_1_5
        // and textGap.
        float y1 = pointRadius + getResources().getDimension(R.dimen.dp_1_5) + outlineWidth + textGap;
        for (int i = 0; i < points.size(); i++) {
            PointF pointF = points.get(i);
            TrendDataBean bean = dataList.get(i);
            String valueText;
            if (displayType == 2) {
                valueText = String.valueOf(bean.getValue());
            } else {
                valueText = String.valueOf(UnitConverter.getInstance(getContext()).toDisplayFloat((float) (bean.getValue())));
            }
            float valueWidth = textPaint.measureText(valueText);
            textRect.set(pointF.x - valueWidth / 2, pointF.y - smallTextHeight - y1, pointF.x + valueWidth / 2, pointF.y - y1);

            int valueBaseLineY = (int) (textRect.bottom + textRect.top - fmi.bottom - fmi.top) / 2;
            canvas.drawText(valueText, textRect.centerX(), valueBaseLineY, textPaint);

            // The value text was drawn at the size left by the previous step, which is
            // smallTextSize from initPaints on the first point; the date row uses labelTextSize.
            textPaint.setTextSize(labelTextSize);

            StringBuilder dateBuilder = new StringBuilder();

            dateBuilder.append(bean.getMonth()).append("-").append(bean.getDay());

            float dateWidth = textPaint.measureText(dateBuilder.toString());
            textRect.set(pointF.x - dateWidth / 2, baseY + labelSpacing, pointF.x + dateWidth / 2, baseY + labelSpacing + textHeight);

            int dateBaseLineY = (int) (textRect.bottom + textRect.top - fmi.bottom - fmi.top) / 2;
            canvas.drawText(dateBuilder.toString(), textRect.centerX(), dateBaseLineY, textPaint);


            // At the first point, and where the year differs from the previous point's, a dashed
            // line runs from topPadding to the baseline. The year starts yearOffsetX to its right,
            // since centred text is drawn at the rect's centre.
            yearPath.reset();
            if (bean.isShowYear()) {
                yearPath.moveTo(pointF.x, topPadding);
                yearPath.lineTo(pointF.x, chartTop + chartHeight);
                canvas.drawPath(yearPath, dashPaint);
                textPaint.setTextSize(smallTextSize);

                StringBuilder yearBuilder = new StringBuilder();
                yearBuilder.append(bean.getYear()).append(LanguageManager.getInstance().isChinese(getContext()) ? "年" : "");
                String yearText = yearBuilder.toString();
                float width = textPaint.measureText(yearText);
                textRect.set(pointF.x + yearOffsetX, topPadding, pointF.x + yearOffsetX + width, topPadding + smallTextHeight);
                int yearBaseLineY = (int) (textRect.bottom + textRect.top - fmi.bottom - fmi.top) / 2;
                canvas.drawText(yearText, textRect.centerX(), yearBaseLineY, textPaint);
            }
            // 高亮中间点
            float scrollRemainder = getScrollX() % columnWidth;
            float centerX = getScrollX() + columnWidth / 2f;
            float halfColumn = columnWidth / 2f;
            float radius = pointRadius;
            int index = (int) (centerX / columnWidth);
            if (index == i) {
                float res = Math.abs(halfColumn - scrollRemainder);
                radius += getResources().getDimension(R.dimen.dp_1) * res / halfColumn;
            }
            // White fill first, then a ring at radius plus half the outline, so the stroke's inner
            // edge meets the fill.
            canvas.drawCircle(pointF.x, pointF.y, radius, dotFillPaint);
            canvas.drawCircle(pointF.x, pointF.y, radius + outlineWidth / 2f, dotStrokePaint);
        }
        canvas.restore();
    }

    // 重新计算数据点坐标与曲线路径
    private void computePoints() {
        // contentWidth is screenWidth plus one column per extra point. columnWidth still holds the
        // previous call's value, since it is assigned below; on the first call it is 0 and
        // contentWidth is just screenWidth.
        contentWidth = getMeasuredWidth();
        contentWidth = Math.max(screenWidth, (dataList.size() > 1 ? screenWidth + columnWidth * (dataList.size() - 1) : 0));

        viewHeight = getMeasuredHeight();
        // Measured height minus the year row, top padding, label offset, two label spacings,
        // bottomGap and the date row; chartTop sits below the year row, padding and offset.
        chartHeight = viewHeight - smallTextHeight - topPadding - labelOffset - labelSpacing * 2 - bottomGap - textHeight;
        chartTop = smallTextHeight + topPadding + labelOffset;

        double maxY;
        columnWidth = screenWidth / 7;
        maxY = dataList.get(0).getValue();
        double min = dataList.get(0).getValue();

        double v;
        for (TrendDataBean pointF : dataList) {
            v = pointF.getValue();
            if (v > maxY) {
                maxY = v;
            }
            if (v < min) {
                min = v;
            }
        }

        // Values map linearly, with the maximum at chartTop and the minimum 80% of chartHeight
        // below it. Values 60 and 70 with chartHeight 500 give 40 px per unit, so 60 lands at
        // chartTop + 400. With all values equal the range is 0, 0 × infinity is NaN, and the int
        // cast gives 0, so every point sits on chartTop.
        valueRange = (maxY - min);
        double scaledHeight = chartHeight * 0.8f;
        double pixelsPerUnit = scaledHeight / valueRange;
        points.clear();
        for (int i = 0; i < dataList.size(); i++) {
            TrendDataBean bean = dataList.get(i);
            Double value = bean.getValue();
            double diff = maxY - value;

            float x = i * columnWidth;
            float y = chartTop + (int) (diff * pixelsPerUnit);
            // Point i is i columns right of the screen centre, shifted by scrollX.
            PointF point = new PointF(screenWidth / 2 + scrollX + x, y);
            points.add(point);
            // Parsed as yyyy-MM-dd; if parsing fails, the bean keeps its earlier year, month, day
            // and showYear.
            String dateStr = String.valueOf(bean.getRecordDate());
            try {
                Date date = dateFormat.parse(dateStr);
                calendar.setTime(date);
                int year = calendar.get(Calendar.YEAR);
                bean.setYear(year);
                // Calendar months start at 0, hence the +1; showYear is set on the first bean and
                // wherever the year differs from the previous bean's.
                bean.setMonth(calendar.get(Calendar.MONTH) + 1);
                bean.setDay(calendar.get(Calendar.DAY_OF_MONTH));
                if (i == 0) {
                    bean.setShowYear(true);
                } else {
                    TrendDataBean preBean = dataList.get(i - 1);
                    bean.setShowYear(year != preBean.getYear());
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        buildCurvePath();
    }


    /**
     * Six horizontal lines chartHeight / 5 apart from chartTop, across the view; integer division
     * can leave the last line up to 4 px above the baseline.
     */
    private void drawGrid(Canvas canvas) {
        canvas.save();

        int cycleHeight = chartHeight / 5;
        for (int i = 0; i < 6; i++) {
            float y = i * cycleHeight + chartTop;
            canvas.drawLine(0, y, getMeasuredWidth(), y, gridPaint);
        }

        canvas.restore();
    }

    /**
     * Recomputes the points and paths from the current scrollX on every draw, so scrolling moves
     * the drawn curve.
     */
    private void drawCurve(Canvas canvas, int scrollX) {
        computePoints();
        if (linePath == null) {
            return;
        }
        canvas.save();

        int mSize = points.size();

        if (mSize > 0) {
            // 绘制线条
            canvas.drawPath(linePath, linePaint);

            // 绘制填充区域
            if (mSize > 2) {
                // The gradient runs from 50 px above chartTop to the baseline, from colorStart to
                // colorEnd, and the fill is drawn only with more than two points.
                LinearGradient gradient = new LinearGradient(
                        0, chartTop - 50, 0, chartTop + chartHeight,
                        colorStart, colorEnd, // 起始色和结束色
                        Shader.TileMode.REPEAT
                );
                areaPaint.setShader(gradient);
                areaPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                areaPaint.setStrokeWidth(lineWidth);

                canvas.drawPath(fillPath, areaPaint); // 绘制填充区域
            }
        }
        canvas.restore();
    }

    /**
     * Measured against the scroller's final position rather than scrollX, because startScrollBy
     * also ends relative to it, so the animation ends exactly at fx.
     */
    public void smoothScrollTo(int fx, int fy) {
        int dx = fx - scroller.getFinalX();
        int dy = fy - scroller.getFinalY();
        LogUtils2.log("smoothScrollTo fx=" + fx + "，mScroller.getFinalX()=" + scroller.getFinalX());
        startScrollBy(dx, dy);
    }

    /**
     * Starts from the current scrollX and ends at the previous target plus dx, so drag steps add
     * up even while an animation runs; e.g. scrollX 100, target 150 and dx 20 give an end of 170.
     */
    public void startScrollBy(int dx, int dy) {
        scroller.startScroll(scrollX, scroller.getFinalY(), scroller.getFinalX() - scrollX + dx, dy);
        invalidate();
    }


}
