/*
 * A horizontally scrollable day-by-day trend chart. setData copies TrendDataBean records, and
 * layoutData turns each one into a content-space point and a TextBean, spaced one seventh of the
 * screen width apart. Each frame, updateVisibleRange picks the records near the screen and
 * rebuilds the smoothed curve from them; onDraw then draws the grid, the filled curve, value and
 * date labels, the dots and a bubble for the record under the centre line. Drags and flings move a
 * Scroller whose target feeds scrollX through computeScroll. On release the target snaps to a
 * whole column and the listener receives the selected index.
 */
package com.dralerex.bodivis.android.lib_common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GestureDetectorCompat;

import com.dralerex.bodivis.android.lib_common.R;
import com.dralerex.bodivis.android.lib_common.base.LanguageManager;
import com.dralerex.bodivis.android.lib_common.base.UnitConverter;
import com.dralerex.bodivis.android.lib_common.bean.TrendDataBean;
import com.dralerex.bodivis.android.lib_common.utils.PreferenceHelper;
import com.dralerex.bodivis.android.lib_common.utils.ScreenUtils2;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DayTrendTable extends View {
    /**
     * Spread between the largest and smallest value from the latest layoutData, used to scale
     * heights; being static, it is shared by every instance of the view.
     */
    private static double valueRange = 150;
    private static final int MSG_REFRESH_TREND = 136;
    private int plotHeight;
    private int plotTop;
    private RectF valueLabelRect;
    private int labelGap;
    private int lastTouchX;
    private Rect tempRect;
    private SimpleDateFormat dateFormat;
    private float leftOffset;
    private Calendar calendar;
    private Path curvePath;
    private Path dayPath;
    private Paint dashedPaint;
    private int downX;
    private String languageCode;
    private int snapOffset;
    private int yearOffset;
    private Paint gridPaint;
    private OnTableSelectListener onTableSelectListener;
    private int smallTextHeight;
    private int displayMode;
    private int smallTextSize;
    private int rawContentWidth;
    private int axisTextColor;
    private long lastFlingTime;
    private int topPadding;
    private boolean isFlingStarted;
    private Path fillPath;
    private TextPaint unitPaint;
    private TextPaint unitLabelPaint;
    private int unitTextSize;
    private int unitTextHeight;
    private String unitName;
    private String unitLabel;
    private float unitLabelWidth;
    private int unitLabelHeight;
    private int labelTopOffset;
    private int arrowSize;
    private int valueSpacing;
    private SurfaceHolder surfaceHolder;
    private int labelHPadding;
    private int labelVPadding;
    private int screenWidth;
    private int unitRightMargin;
    private int columnWidth;
    private int labelTop;
    private int lineGap1;
    private int cornerRadius;
    private int valueTextSize;
    private Paint fillPaint;
    private int labelTextSize;
    private int valueLabelHeight;
    private TextPaint axisPaint;
    private int gradientStartColor;
    private int lineWidth;
    private Paint basePaint;
    private int gradientEndColor;
    private int axisLineColor;
    private int lineColor;
    private int labelPaddingV;
    private Paint areaPaint;
    private int valueAreaHeight;
    private float dotRadius;
    private boolean showUnitName;
    private float ringWidth;
    private Paint dotFillPaint;
    private int accentEndColor;
    private Paint dotRingPaint;
    private int accentColor;
    private int viewHeight;
    private float rowSpacing;
    private Path arrowPath;
    private int contentWidth;
    private float tickSpacing;
    private TextPaint valuePaint;
    private int labelHeight;
    private float shiftFloat;
    private float pulseAmount;
    private int headerHeight;
    private float lineSpacing;
    private int scrollRange;
    private int footerHeight;
    private int dashStrokeWidth;
    private int visibleStart;
    private int bottomGap;
    private Path unusedPath;
    private int visibleEnd;
    private int hairline;
    private int chartPaddingTop;
    private int smallLabelSize;
    private int cursorRadius;
    private boolean dataLoaded;
    private Paint linePaint;
    private int startMargin;
    private int initialOffset;
    private int dateGap;
    private int endMargin;
    private long lastRefreshTime;
    private int lineGap2;
    private int refreshDotRadius;
    private LinearGradient areaGradient;
    private int indicatorDotSize;
    private int selectionRadius;
    private List<TrendDataBean> dataList = new ArrayList<>();
    private List<PointF> pointList = new ArrayList<>();
    private List<PointF> visiblePoints = new ArrayList<>();
    private List<TextBean> visibleTexts = new ArrayList<>();
    private List<TextBean> allTexts = new ArrayList<>();
    private Map<Integer, ChartCache> beanCache = new HashMap<>();
    /**
     * Target that ACTION_UP uses to pull a fling that ended right of the first record back to the
     * start.
     */
    private int origin = 0;
    private int lastIndex = -1;
    /**
     * Fraction of the neighbour-to-neighbour difference used for the Bézier control points in
     * buildCurve; 0 would give straight segments between points.
     */
    private float smoothing = 0.2f;
    private int valueRangeInt = 0;
    private int selectedIndex = 0; // 记录选中的数据点的index
    /**
     * Snaps to the nearest column when a message whose what equals MSG_REFRESH_TREND arrives; the
     * no-argument Handler binds to the looper of the thread that creates the view.
     */
    @SuppressLint("HandlerLeak")
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == MSG_REFRESH_TREND) {
                snapToColumn();
            }
        }
    };
    private float flingScale = 0f;
    /**
     * Horizontal shift added to every content-space x before drawing: 0 centres the first record
     * and -(size-1)*columnWidth centres the last; computeScroll copies it from the Scroller.
     */
    private int scrollX = -1;
    private int pendingX = 0;
    private int upX = 0;
    /**
     * Pixels the finger must travel between the fling's start and end events before onFling
     * reacts; with minFlingVelocity at 0, any non-zero speed qualifies.
     */
    private int minFlingDistance = 50;
    private int minFlingVelocity = 0;
    private Scroller scroller;
    private GestureDetectorCompat gestureDetector;
    /**
     * Upper bound for scrollX, set to 0 in the constructor.
     */
    private int maxOffset;

    public DayTrendTable(Context context) {
        this(context, (AttributeSet) null);
    }

    /**
     * Returns the largest leftward scroll distance, (size-1)*columnWidth, which callers negate to
     * get the lowest allowed scrollX; with no visible points it returns Integer.MIN_VALUE.
     */
    private int getMinMove() {
        int minMove = Integer.MIN_VALUE;
        if (visiblePoints != null && visiblePoints != null && visiblePoints.size() > 0) {
            minMove = (dataList.size() - 1) * columnWidth;
        }
        return minMove;
    }

    @Override
    public void computeScroll() {
        // While the scroller animates, scrollX follows its current X. invalidate makes the next
        // draw call computeScroll again, until the animation ends.
        if (scroller.computeScrollOffset()) {
            scrollX = scroller.getCurrX();
            // The empty branch keeps an in-range value; otherwise positive values go to maxOffset
            // and values beyond the last column go to -getMinMove().
            if ((scrollX >= 0 && scrollX <= maxOffset) || (scrollX <= 0 && scrollX >= -getMinMove())) {
            } else if (scrollX > 0) {
                scrollX = maxOffset;
            } else if (scrollX <= 0 && scrollX < -getMinMove()) {
                scrollX = -getMinMove();
            }
            invalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Stops a scrolling parent from taking over the gesture, so horizontal drags reach this
        // view.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is laid out without data, so every later step assumes dataList is non-empty.
        if (dataList.isEmpty()) return;

        // 画当前滑动到加节点的指示线
        fillPaint.setShader(null);
        fillPaint.setColor(accentColor);
        fillPaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStrokeWidth(lineWidth);
        // valueLabelRect still holds the bubble rectangle from the previous drawValueBubble, so
        // the line starts under the bubble and stops above a bottom strip of height
        // valueAreaHeight.
        canvas.drawLine(getWidth() / 2, valueLabelRect.bottom, getWidth() / 2, getHeight() - valueAreaHeight - 1, fillPaint);

        drawGrid(canvas);

        // Must run before drawArea and drawDots, because it refills the visible lists and rebuilds
        // curvePath at the current scrollX.
        updateVisibleRange(scrollX);

        drawArea(canvas);

        drawDots(canvas);

        // Drawn last so the bubble and its arrow sit on top of the curve and the labels.
        drawValueBubble(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (dataList != null && !dataList.isEmpty()) {
            // Puts the last record under the centre line; e.g. 10 records and w = 1050 give -9 *
            // 150 = -1350. Setting the scroller's final X makes later startScroll and
            // smoothScrollTo calls start from this position.
            initialOffset = -(dataList.size() - 1) * (w / 7);
            scrollX = initialOffset;
            if (scroller != null) {
                scroller.setFinalX(scrollX);
            }
            // Points, labels and the curve are rebuilt here and in setData, from the measured size.
            layoutData(dataList);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees the event first, so onFling can set isFlingStarted before ACTION_UP is
        // handled below.
        gestureDetector.onTouchEvent(event);
        int x = (int) event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Returning true on down keeps the following move and up events coming to this
                // view.
                isFlingStarted = false;
                lastTouchX = x;
                downX = x;
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                // Drags are applied only while scrollX is in range; startScroll adds the finger's
                // movement since the previous event to the scroller's target.
                if ((scrollX >= 0 && scrollX <= maxOffset) || (scrollX <= 0 && scrollX >= -getMinMove())) {
                    startScroll(x - lastTouchX, 0);
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                upX = (int) event.getX();
                // Without a fling, the release snaps to a column. After a fling, onFling has
                // already set a column-aligned target, and only an overshoot past either end is
                // pulled back.
                if (!isFlingStarted) {
                    snapToColumn();
                } else {
                    if (scrollX > 0) {
                        smoothScrollTo(origin, 0);
                    } else if (scrollX <= -getMinMove()) {
                        smoothScrollTo(-getMinMove(), 0);
                    }
                }
                // The selection is read from the scroller's target rather than its current
                // position, so the listener learns the column the animation will stop on. E.g. a
                // target of -3*columnWidth gives index 3, which is then clamped to the valid
                // indices.
                selectedIndex = Math.abs(scroller.getFinalX() / columnWidth);
                if (selectedIndex < 0) {
                    selectedIndex = 0;
                }
                if (selectedIndex > pointList.size() - 1) {
                    selectedIndex = pointList.size() - 1;
                }
                if (onTableSelectListener != null) {
                    // The duration is the length in milliseconds of the scroller's current
                    // animation.
                    onTableSelectListener.onTableSelected(selectedIndex, scroller.getDuration());
                }
            }
        }
        lastTouchX = x;
        return super.onTouchEvent(event);
    }

    public void setOnTableSelectListener(OnTableSelectListener listener) {
        this.onTableSelectListener = listener;
    }

    public DayTrendTable(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initDimensions(Context context) {
        screenWidth = ScreenUtils2.getScreenWidth(context);
        // Seven columns fit across the screen width; layoutData recomputes the same value.
        columnWidth = screenWidth / 7;
        valueTextSize = (int) getResources().getDimension(R.dimen.sp_16);
        smallTextSize = (int) getResources().getDimension(R.dimen.sp_12);
        axisTextColor = getResources().getColor(R.color.color_999999);
        labelTopOffset = (int) getResources().getDimension(R.dimen.dp_12);
        arrowSize = (int) getResources().getDimension(R.dimen.dp_9);
        valueSpacing = (int) getResources().getDimension(R.dimen.dp_5);
        labelHPadding = (int) getResources().getDimension(R.dimen.dp_10);
        labelVPadding = (int) getResources().getDimension(R.dimen.dp_5);
        unitRightMargin = (int) getResources().getDimension(R.dimen.dp_19);
        labelTop = (int) getResources().getDimension(R.dimen.dp_11);
        cornerRadius = (int) getResources().getDimension(R.dimen.dp_5);
        lineWidth = (int) getResources().getDimension(R.dimen.dp_1);
        labelPaddingV = (int) getResources().getDimension(R.dimen.dp_9);
        topPadding = (int) getResources().getDimension(R.dimen.dp_12);
        chartPaddingTop = (int) getResources().getDimension(R.dimen.dp_36);
        yearOffset = (int) getResources().getDimension(R.dimen.dp_5);
        labelTextSize = (int) getResources().getDimension(R.dimen.sp_16);
        headerHeight = (int) getResources().getDimension(R.dimen.dp_69);
        footerHeight = (int) getResources().getDimension(R.dimen.dp_35);
        bottomGap = (int) getResources().getDimension(R.dimen.dp_5);
        smallLabelSize = (int) getResources().getDimension(R.dimen.sp_12);
        hairline = (int) getResources().getDimension(R.dimen.dp_0_5);
        dateGap = (int) getResources().getDimension(R.dimen.dp_9);
        gradientStartColor = getResources().getColor(R.color.color_7047DE69);
        gradientEndColor = getResources().getColor(R.color.color_0679D58E);
        lineColor = getResources().getColor(R.color.color_63D798);
        axisLineColor = getResources().getColor(R.color.color_EEEEEE);
        accentColor = getResources().getColor(R.color.color_63D798);
        accentEndColor = getResources().getColor(R.color.color_58DBAE);
        dotRadius = getResources().getDimension(R.dimen.dp_3);
        ringWidth = getResources().getDimension(R.dimen.dp_2);
        dashStrokeWidth = (int) getResources().getDimension(R.dimen.dp_1);
        labelGap = (int) getResources().getDimension(R.dimen.dp_3);
        pulseAmount = getResources().getDimension(R.dimen.dp_1);

        new PreferenceHelper(context, "languageSP");
        // languageCode holds the language that LanguageManager has saved at construction time.
        languageCode = LanguageManager.getInstance().getSavedLanguage(context);
    }

    @SuppressLint("WrongConstant")
    private void drawValueBubble(Canvas canvas) {
        // Rounds to the nearest column. With columnWidth 100, scrollX -249 gives (249 + 50) / 100
        // = 2 and -251 gives 3; the index is then capped at the last record.
        int index = (int) ((Math.abs(scrollX) + columnWidth / 2f) / columnWidth);
        if (index > dataList.size() - 1) {
            index = dataList.size() - 1;
        }
        float value = (float) dataList.get(index).getValue();
        // A record with a non-positive value gets no bubble. The rest of this method, including
        // the unit label and the bottom line, is skipped for that frame.
        if (value <= 0) return;
        int canvasWidth = getWidth(), canvasHeight = getHeight();

        // In mode 2 the value is rounded half-up to one decimal (setScale with rounding constant
        // 4), e.g. 12.34 becomes 12.3; other modes go through UnitConverter for display.
        float uv = displayMode == 2 ? new BigDecimal(value).setScale(1, 4).floatValue()
                : UnitConverter.getInstance(getContext()).toDisplayFloatValue(value);
        float valueWidth = valuePaint.measureText(String.valueOf(uv)), unitWidth = 0;

        // Mode 2 shows a percent sign after the number; other modes show the converter's unit
        // name.
        if (showUnitName) {
            unitWidth = unitPaint.measureText(unitName);
        } else {
            unitWidth = unitPaint.measureText("%");
        }

        // Number, spacing and unit are centred as one block on the view's centre, the same x as
        // the indicator line.
        float halfWidth = (valueWidth + unitWidth + valueSpacing) / 2f;
        float left = canvasWidth / 2 - halfWidth;
        float right = canvasWidth / 2 + halfWidth;

        // The bubble is the text block padded by labelHPadding on each side and by labelVPadding
        // above and below.
        valueLabelRect.set(left - labelHPadding, labelTop, labelHPadding + right,
                labelTop + labelVPadding * 2 + valueLabelHeight);
        fillPaint.setStyle(Paint.Style.FILL);

        LinearGradient linearGradient = new LinearGradient(valueLabelRect.left, valueLabelRect.top, valueLabelRect.right, valueLabelRect.bottom,
                accentColor, accentEndColor, Shader.TileMode.REPEAT);
        fillPaint.setShader(linearGradient);
        canvas.save();
        // The clip extends arrowSize below the bubble so the arrow triangle can be drawn; restore
        // removes the clip before the text is drawn.
        canvas.clipRect(valueLabelRect.left, valueLabelRect.top, valueLabelRect.right, valueLabelRect.bottom + arrowSize);
        canvas.drawRoundRect(valueLabelRect, cornerRadius, cornerRadius, fillPaint);

        arrowPath.reset();
        // A triangle whose base lies on the bubble's bottom edge, arrowSize wide, pointing
        // arrowSize/2 down at the centre.
        arrowPath.moveTo(valueLabelRect.centerX() - arrowSize / 2, labelTop + valueLabelRect.height());
        arrowPath.lineTo(valueLabelRect.centerX(), labelTop + valueLabelRect.height() + arrowSize / 2);
        arrowPath.lineTo(valueLabelRect.centerX() + arrowSize / 2, labelTop + valueLabelRect.height());
        arrowPath.close();
        canvas.drawPath(arrowPath, fillPaint);
        canvas.restore();

        // Reused for the unpadded text block, so the baseline below centres the text vertically in
        // it.
        valueLabelRect.set(left, labelTop, right, labelTop + labelVPadding * 2 + valueLabelHeight);
        Paint.FontMetricsInt fontMetricsInt = axisPaint.getFontMetricsInt();
        // Baseline that centres a line of text in the rect: the rect's midpoint minus the midpoint
        // of the font's top and bottom metrics.
        int baseLine = (int) (valueLabelRect.bottom + valueLabelRect.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2;

        canvas.save();
        canvas.drawText(String.valueOf(uv), valueLabelRect.centerX() - halfWidth + valueWidth / 2f, baseLine, valuePaint);
        // With centre alignment, the number is centred in its own width at the block's left end
        // and the unit at its right end.
        canvas.drawText(showUnitName ? unitName : "%", valueLabelRect.centerX() + halfWidth - unitWidth / 2f, baseLine, unitPaint);

        // 画右上角 unit: xx
        unitLabel = getResources().getString(R.string.unit) + "：" + (showUnitName ? unitName : "%");
        // The top-right label is centred half of unitLabelWidth to the left of the margin;
        // unitLabelWidth is measured once, in initPaints.
        canvas.drawText(unitLabel, canvasWidth - unitRightMargin - unitLabelWidth / 2f, labelTopOffset + unitLabelHeight / 2, unitLabelPaint);

        fillPaint.setShader(null);
        fillPaint.setColor(accentColor);
        fillPaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStrokeWidth(lineWidth);
        fillPaint.setColor(axisLineColor);
        // Line across the full width along the bottom edge, inset by one stroke width.
        canvas.drawLine(0, canvasHeight - lineWidth, canvasWidth, canvasHeight - lineWidth, fillPaint);
        canvas.restore();
    }

    /**
     * For each visible record, draws its value above the dot, its date below the plot, and the dot
     * itself; where the year changes it also draws a year label and a dashed divider. Every stored
     * x is in content space and is shifted by scrollX here.
     */
    @SuppressLint("WrongConstant")
    private void drawDots(Canvas canvas) {
        canvas.save();
        for (int i = 0; i < visibleTexts.size(); i++) {
            TextBean textBean = visibleTexts.get(i);
            float centerX = textBean.centerX + scrollX;
            canvas.drawText(textBean.centerStr, centerX, textBean.centerY, axisPaint);

            // Dates use smallLabelSize; the size is set on the shared axisPaint and stays in
            // effect for later text drawn with it.
            axisPaint.setTextSize(smallLabelSize);
            canvas.drawText(textBean.bottomStr, centerX, textBean.bottomY, axisPaint);

            if (textBean.getPath() != null) {
                axisPaint.setTextSize(smallTextSize);
                canvas.drawText(textBean.yearStr, textBean.yearX + scrollX, textBean.yearY, axisPaint);
                dayPath.reset();
                // The year divider is copied with a scrollX translation, so the stored path stays
                // unshifted.
                dayPath.addPath(textBean.path, scrollX, 0);
                canvas.drawPath(dayPath, dashedPaint);
            }

            // startX is the scroll offset at which the first visible record sits on the centre
            // line (its x minus half the screen), so diffX is the scroll measured from that
            // record.
            int startX = visibleStart <= 0 ? 0 : (int) (pointList.get(visibleStart).x - screenWidth / 2);
            int diffX = Math.abs(scrollX) - startX;
            int remainder = diffX % columnWidth;
            float halfColumn = columnWidth / 2f;
            float dotRadius = this.dotRadius;
            // 越靠近中线的点半径越大
            if ((int) ((diffX + halfColumn) / columnWidth) == i) {
                dotRadius += pulseAmount * Math.abs(halfColumn - remainder) / halfColumn;
            }
            canvas.drawCircle(centerX, textBean.circleY, dotRadius, dotFillPaint);
            // The white fill is drawn first, then a ring of ringWidth in the line colour around
            // it.
            canvas.drawCircle(centerX, textBean.circleY, dotRadius + ringWidth / 2f, dotRingPaint);
        }
        canvas.restore();
    }

    public DayTrendTable(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFocusable(true);
        scroller = new Scroller(getContext());

        // Flings go through FlingListener, which replaces the scroller's target with a
        // column-aligned one.
        gestureDetector = new GestureDetectorCompat(getContext(), new FlingListener());
        // scrollX may not rise above 0, the position that centres the first record.
        maxOffset = 0;

        // initDimensions must run first, because initPaints reads its sizes and colours, such as
        // axisTextColor, lineColor and ringWidth.
        initDimensions(context);
        initPaints(context);
    }

    /**
     * Builds every Paint, measures text heights from their font metrics and allocates the reusable
     * paths; it leaves axisPaint at smallTextSize.
     */
    private void initPaints(Context context) {
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        basePaint.setStyle(Paint.Style.FILL);
        basePaint.setStrokeJoin(Paint.Join.ROUND);

        axisPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        axisPaint.setColor(axisTextColor);
        axisPaint.setTextAlign(Paint.Align.CENTER);

        valuePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        valuePaint.setTextSize(valueTextSize);
        valuePaint.setColor(Color.WHITE);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setFakeBoldText(true);

        Paint.FontMetrics axisFm = axisPaint.getFontMetrics();
        // Replaced further down by the height measured at labelTextSize.
        valueLabelHeight = (int) (Math.ceil(axisFm.descent - axisFm.ascent) + 1);

        // 线条.
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeWidth(getResources().getDimension(R.dimen.dp_3));
        linePaint.setColor(lineColor);

        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(getResources().getDimension(R.dimen.dp_0_5));
        gridPaint.setColor(getResources().getColor(R.color.color_EEEEEE));

        areaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        areaPaint.setStyle(Paint.Style.FILL);

        dotFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotFillPaint.setStyle(Paint.Style.FILL);
        dotFillPaint.setColor(Color.WHITE);

        dotRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotRingPaint.setStyle(Paint.Style.STROKE);
        dotRingPaint.setColor(lineColor);
        dotRingPaint.setStrokeWidth(ringWidth);

        unitTextSize = (int) getResources().getDimension(R.dimen.sp_10);
        unitPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        unitPaint.setTextSize(unitTextSize);
        unitPaint.setColor(Color.WHITE);
        unitPaint.setTextAlign(Paint.Align.CENTER);

        // 右上角单位.
        unitLabelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        unitLabelPaint.setTextSize(getResources().getDimension(R.dimen.sp_12));
        unitLabelPaint.setColor(getResources().getColor(R.color.color_63D798));
        unitLabelPaint.setTextAlign(Paint.Align.CENTER);

        Paint.FontMetrics unitFm = unitPaint.getFontMetrics();
        // Each text height is the font's ascent-to-descent span, rounded up, plus one pixel.
        unitTextHeight = (int) (Math.ceil(unitFm.descent - unitFm.ascent) + 1);

        valueLabelRect = new RectF();
        arrowPath = new Path();

        unitName = UnitConverter.getInstance(context).getUnitName();

        // 右上角单位.
        unitLabel = getResources().getString(R.string.unit) + "：" + unitName;
        unitLabelWidth = unitLabelPaint.measureText(unitLabel);
        Paint.FontMetrics fontMetrics = unitLabelPaint.getFontMetrics();
        unitLabelHeight = (int) (Math.ceil(fontMetrics.descent - fontMetrics.ascent) + 1);

        axisPaint.setTextSize(labelTextSize);
        Paint.FontMetrics valueFontMetrics = axisPaint.getFontMetrics();
        valueLabelHeight = (int) (Math.ceil(valueFontMetrics.descent - valueFontMetrics.ascent) + 1);

        axisPaint.setTextSize(smallLabelSize);
        Paint.FontMetrics indicatorLabelFontMetrics = axisPaint.getFontMetrics();
        smallTextHeight = (int) (Math.ceil(indicatorLabelFontMetrics.descent - indicatorLabelFontMetrics.ascent) + 1);

        // Height of the bottom strip above which the centre indicator line stops: one small date
        // line plus padding above and below it.
        valueAreaHeight = smallTextHeight + labelPaddingV * 2;
        axisPaint.setTextSize(smallTextSize);
        Paint.FontMetrics indicatorXAxisLabelFontMetrics = axisPaint.getFontMetrics();
        labelHeight = (int) (Math.ceil(indicatorXAxisLabelFontMetrics.descent - indicatorXAxisLabelFontMetrics.ascent) + 1);

        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        calendar = Calendar.getInstance();
        valueLabelRect = new RectF();
        tempRect = new Rect();
        curvePath = new Path();
        fillPath = new Path();
        dayPath = new Path();

        float pathEffect = getResources().getDimension(R.dimen.dp_5);
        // Equal dash and gap lengths, with a phase of one dash, give the evenly dashed year
        // divider.
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{pathEffect, pathEffect, pathEffect, pathEffect}, pathEffect);
        dashedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashedPaint.setColor(getResources().getColor(R.color.color_CECECE));
        dashedPaint.setPathEffect(dashPathEffect);
        dashedPaint.setStyle(Paint.Style.STROKE);
        dashedPaint.setStrokeWidth(dashStrokeWidth);
    }

    /**
     * 根据点集生成平滑曲线, 横坐标按当前滑动偏移.
     */
    private Path buildCurve(List<PointF> points) {
        // curvePath is a shared field: drawArea reads it directly after updateVisibleRange calls
        // this method, so the returned Path is that same object.
        curvePath.reset();
        int size = points.size();
        float currentX = Float.NaN;
        int i = 0;
        float prevX = Float.NaN;
        float currentY = Float.NaN;
        float prevPrevX = Float.NaN;
        float prevY = Float.NaN;
        float prevPrevY = Float.NaN;
        // Each pass draws the segment ending at point i as a cubic Bézier whose control points
        // follow the neighbours' direction, like a Catmull-Rom spline scaled by smoothing.
        while (i < size) {
            // The NaN checks load points from the list only on the first pass; after that, values
            // roll forward at the end of each pass and only the next point is read.
            if (Float.isNaN(currentX)) {
                PointF point = points.get(i);
                currentX = point.x + scrollX;
                currentY = point.y;
            }
            if (Float.isNaN(prevX)) {
                if (i > 0) {
                    PointF point = points.get(i - 1);
                    prevX = point.x + scrollX;
                    prevY = point.y;
                } else {
                    // At the start, the missing neighbours repeat the first point; at the end, the
                    // next point repeats the last; this shortens the tangents at both ends.
                    prevX = currentX;
                    prevY = currentY;
                }
            }
            if (Float.isNaN(prevPrevX)) {
                if (i > 1) {
                    PointF point = points.get(i - 2);
                    prevPrevX = point.x + scrollX;
                    prevPrevY = point.y;
                } else {
                    prevPrevX = prevX;
                    prevPrevY = prevY;
                }
            }
            float nextY;
            float nextX;
            if (i < size - 1) {
                PointF point = points.get(i + 1);
                nextX = point.x + scrollX;
                nextY = point.y;
            } else {
                nextX = currentX;
                nextY = currentY;
            }
            if (i == 0) {
                curvePath.moveTo(currentX, currentY);
            } else {
                float s = smoothing;
                // Example with smoothing 0.2 and x values 0, 100, 200 and 300 for prevPrev, prev,
                // current and next: the control points fall at 100 + 0.2*200 = 140 and 200 -
                // 0.2*200 = 160.
                curvePath.cubicTo((currentX - prevPrevX) * s + prevX, (currentY - prevPrevY) * s + prevY,
                        currentX - (nextX - prevX) * s, currentY - s * (nextY - prevY), currentX, currentY);
            }
            i++;
            prevPrevX = prevX;
            prevPrevY = prevY;
            prevX = currentX;
            prevY = currentY;
            currentX = nextX;
            currentY = nextY;
        }
        return curvePath;
    }

    /**
     * Strokes curvePath, then closes a copy down to the plot bottom and fills it with the
     * gradient; nothing is drawn when no point is visible.
     */
    @SuppressLint("WrongConstant")
    private void drawArea(Canvas canvas) {
        fillPath.reset();
        fillPath.addPath(curvePath);
        if (visiblePoints.size() > 0) {
            canvas.save();
            float startX = visiblePoints.get(0).x + scrollX;
            float endX = visiblePoints.get(visiblePoints.size() - 1).x + scrollX;
            // The stroke is drawn before the closing edges are added, so only the curve gets the
            // line paint.
            canvas.drawPath(fillPath, linePaint);
            // The outline runs from the last visible point down to the plot bottom, across to the
            // first point's x and back up, so areaPaint's vertical gradient fills the area under
            // the curve.
            fillPath.lineTo(endX, plotTop + plotHeight);
            fillPath.lineTo(startX, plotTop + plotHeight);
            fillPath.close();
            canvas.drawPath(fillPath, areaPaint);
            canvas.restore();
        }
    }

    /**
     * Animates to an absolute position: the delta is taken from the scroller's final X, so a
     * target set mid-animation is still reached exactly.
     */
    public void smoothScrollTo(int x, int y) {
        this.startScroll(x - scroller.getFinalX(), y - scroller.getFinalY());
    }

    /** The name TrendDayFragment uses for setData. */
    public void setTrendData(List<TrendDataBean> data, int dualInfoType) {
        setData(data, dualInfoType);
    }

    /**
     * Null or empty input is ignored and the old data stays shown. Mode 2 switches labels to
     * one-decimal values with a percent sign. Without a width yet, layout waits for onSizeChanged.
     */
    public void setData(List<TrendDataBean> data, int dualInfoType) {
        if (data != null && !data.isEmpty()) {
            displayMode = dualInfoType;
            // The last record starts selected, matching the initial scroll that centres it.
            selectedIndex = data.size() - 1;
            showUnitName = dualInfoType != 2;
            dataList.clear();
            // The list is copied but the beans are shared, and layoutData writes year, month, day
            // and showYear into them.
            dataList.addAll(data);
            dataLoaded = true;
            if (getWidth() > 0) {
                initialOffset = -(dataList.size() - 1) * (getWidth() / 7);
                scrollX = initialOffset;
                scroller.setFinalX(scrollX);
                layoutData(dataList);
            }
            invalidate();
        }
    }

    /**
     * Turns records into content-space points and TextBeans. It needs the measured size, so it
     * runs from onSizeChanged, or from setData once the view has a width.
     */
    private void layoutData(List<TrendDataBean> list) {
        pointList.clear();
        allTexts.clear();
        contentWidth = getMeasuredWidth();
        rawContentWidth = 0;
        if (list.size() > 1) {
            // Content spans one screen plus one column for each record after the first;
            // contentWidth is never less than the screen width.
            rawContentWidth = screenWidth + columnWidth * (list.size() - 1);
        }
        contentWidth = Math.max(screenWidth, rawContentWidth);
        viewHeight = getMeasuredHeight();
        // The plot gets what remains after the year label, the top paddings, two date gaps, a
        // hairline and the date text; plotTop sits below the first three of these.
        plotHeight = viewHeight - labelHeight - topPadding - chartPaddingTop - dateGap * 2 - hairline - smallTextHeight;
        plotTop = labelHeight + topPadding + chartPaddingTop;
        areaGradient = new LinearGradient(0, plotTop - 50, 0, plotTop + plotHeight, gradientStartColor, gradientEndColor, Shader.TileMode.REPEAT);
        areaPaint.setShader(areaGradient);
        columnWidth = screenWidth / 7;
        scrollRange = (list.size() - 1) * columnWidth;

        double maxValue = list.get(0).getValue();
        double minValue = list.get(0).getValue();
        for (TrendDataBean bean : list) {
            double value = bean.getValue();
            if (value > maxValue) {
                maxValue = value;
            }
            if (value < minValue) {
                minValue = value;
            }
        }
        valueRange = maxValue - minValue;
        // Only the top 80% of the plot holds the curve. Example: plotHeight 500, max 80 and min 60
        // give scale 400 / 20 = 20, so 70 lands 200 px below plotTop and 60 lands 400 px below it.
        double drawHeight = plotHeight * 0.8f;
        double scale = drawHeight / valueRange;

        Paint.FontMetricsInt fontMetricsInt = axisPaint.getFontMetricsInt();
        int plotBottom = plotTop + plotHeight;
        float labelOffset = dotRadius + getResources().getDimension(R.dimen.dp_1_5) + ringWidth + labelGap;
        for (int i = 0; i < list.size(); i++) {
            TrendDataBean bean = list.get(i);
            // When every value is equal, the range is 0 and the product is 0 times infinity, which
            // is NaN; the int cast gives 0, so all points sit on plotTop.
            int y = plotTop + (int) ((maxValue - bean.getValue()) * scale);
            // Record i is placed i columns right of the screen centre, so scrollX = -i *
            // columnWidth centres it.
            PointF point = new PointF(screenWidth / 2 + columnWidth * i, y);
            pointList.add(point);
            // The record date is parsed as yyyy-MM-dd from its string form; on a parse failure the
            // bean keeps its earlier date fields and the stack trace is printed.
            String recordDate = String.valueOf(bean.getRecordDate());
            try {
                Date date = dateFormat.parse(recordDate);
                calendar.setTime(date);
                int year = calendar.get(Calendar.YEAR);
                bean.setYear(year);
                bean.setMonth(calendar.get(Calendar.MONTH) + 1);
                bean.setDay(calendar.get(Calendar.DAY_OF_MONTH));
                // The first record always shows its year; later records show it only when their
                // year differs from the previous record's, which was set on the previous pass.
                if (i == 0) {
                    bean.setShowYear(true);
                } else {
                    bean.setShowYear(year != list.get(i - 1).getYear());
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            TextBean textBean = createTextBean(fontMetricsInt, plotBottom, labelOffset, bean, point);
            allTexts.add(textBean);
        }
        // Primes the visible lists and the curve for the current scroll.
        updateVisibleRange(scrollX);
    }

    private void updateVisibleRange(int scrollX) {
        visiblePoints.clear();
        visibleTexts.clear();
        // The absolute value is used, treating scrollX as a leftward distance.
        scrollX = Math.abs(scrollX);
        visibleStart = 0;
        visibleEnd = 0;
        int halfScreen = screenWidth / 2;
        // Until the scroll reaches half a screen, the window starts at 0; after that it starts
        // three columns before the left screen edge and ends three after the right one. Example:
        // screenWidth 1050, columnWidth 150, scrollX -1500: (1500 - 525) / 150 = 6, so indices 3
        // to 15 are taken, around record 10 at the centre.
        if (scrollX < halfScreen) {
            visibleStart = 0;
            visibleEnd = (scrollX + halfScreen) / columnWidth + 3;
        } else {
            visibleStart = (scrollX - halfScreen) / columnWidth - 3;
            visibleEnd = (scrollX - halfScreen) / columnWidth + screenWidth / columnWidth + 3;
        }
        // The end is exclusive and capped at the list size; the start is raised to at least 0.
        visibleEnd = dataList.size() <= visibleEnd ? dataList.size() : visibleEnd;
        visibleStart = visibleStart <= 0 ? 0 : visibleStart;

        for (int i = visibleStart; i < visibleEnd; i++) {
            PointF pointF = pointList.get(i);
            visiblePoints.add(pointF);
            TextBean textBean = allTexts.get(i);
            visibleTexts.add(textBean);
        }
        // The curve is rebuilt from the window alone, with coordinates already shifted by scrollX.
        buildCurve(visiblePoints);
    }

    @NonNull
    private TextBean createTextBean(Paint.FontMetricsInt fmi, int plotBottom, float labelOffset, TrendDataBean bean, PointF point) {
        TextBean textBean = new TextBean();
        float x = point.x;
        float y = point.y;
        String valueStr;
        // Mode 2 uses UnitConverter's one-decimal formatting; other modes show the converted
        // display value.
        if (displayMode == 2) {
            valueStr = UnitConverter.getInstance(getContext()).roundToOneDecimal((float) bean.getValue());
        } else {
            valueStr = String.valueOf(UnitConverter.getInstance(getContext()).toDisplayFloatValue((float) bean.getValue()));
        }
        float halfValueWidth = axisPaint.measureText(valueStr) / 2f;
        // The value label box ends labelOffset above the point, leaving room for the dot, its ring
        // and labelGap.
        valueLabelRect.set(x - halfValueWidth, y - labelHeight - labelOffset, halfValueWidth + x, y - labelOffset);
        int centerBaseLine = (int) (valueLabelRect.bottom + valueLabelRect.top - fmi.bottom - fmi.top) / 2;
        textBean.setCenterStr(valueStr);
        textBean.setCenterX(valueLabelRect.centerX());
        textBean.setCenterY(centerBaseLine);

        axisPaint.setTextSize(smallLabelSize);
        StringBuilder builder = new StringBuilder();
        // Dates read month-day with no zero padding; e.g. month 3 and day 7 give 3-7.
        builder.append(bean.getMonth());
        builder.append("-");
        builder.append(bean.getDay());
        float halfDateWidth = axisPaint.measureText(builder.toString()) / 2f;
        // The date box starts dateGap below the plot bottom.
        valueLabelRect.set(x - halfDateWidth, plotBottom + dateGap, halfDateWidth + x, plotBottom + dateGap + smallTextHeight);
        int bottomBaseLine = (int) (valueLabelRect.bottom + valueLabelRect.top - fmi.bottom - fmi.top) / 2;
        textBean.setBottomStr(builder.toString());
        textBean.setBottomX(valueLabelRect.centerX());
        textBean.setBottomY(bottomBaseLine);
        textBean.setCircleX(x);
        textBean.setCircleY(point.y);

        // A year change adds a dashed divider from topPadding to the plot bottom and a year label
        // starting yearOffset to its right; in Chinese the year gets a 年 suffix.
        if (bean.isShowYear()) {
            Path path = new Path();
            path.moveTo(x, topPadding);
            path.lineTo(x, plotTop + plotHeight);
            textBean.setPath(path);
            axisPaint.setTextSize(smallTextSize);
            String yearStr = bean.getYear() + (LanguageManager.getInstance().isChinese(getContext()) ? "年" : "");
            float yearWidth = axisPaint.measureText(yearStr);
            valueLabelRect.set(yearOffset + x, topPadding, x + yearOffset + yearWidth, topPadding + labelHeight);
            int yearBaseLine = (int) (valueLabelRect.bottom + valueLabelRect.top - fmi.bottom - fmi.top) / 2;
            textBean.setYearStr(yearStr);
            textBean.setYearX(valueLabelRect.centerX());
            textBean.setYearY(yearBaseLine);
        }
        return textBean;
    }

    private void drawGrid(Canvas canvas) {
        canvas.save();
        // Five equal rows give six lines from plotTop down. Integer division can leave the last
        // line a few pixels above the plot bottom; e.g. plotHeight 503 gives rows of 100 and a
        // last line at plotTop + 500.
        int rowHeight = plotHeight / 5;
        for (int i = 0; i < 6; i++) {
            float y = rowHeight * i + plotTop;
            canvas.drawLine(0, y, getMeasuredWidth(), y, gridPaint);
        }
        canvas.restore();
    }

    /**
     * 抬起手指后对齐到最近的一列; 点击时滚动到被点击的列.
     */
    private void snapToColumn() {
        int finalX = scroller.getFinalX();
        int targetX;
        // A move of more than 10 px counts as a drag, and the scroller's target is rounded to the
        // nearest multiple of columnWidth. With columnWidth 100, -230 gives -200 and -270 gives
        // -300.
        if (Math.abs(downX - upX) > 10) {
            snapOffset = Math.abs(finalX % columnWidth);
            if (snapOffset < columnWidth / 2) {
                targetX = finalX - finalX % columnWidth;
            } else {
                targetX = finalX - (columnWidth - snapOffset);
            }
        } else {
            // Otherwise it is a tap, and the tapped column is moved to the centre. distance is
            // positive when the tap is left of centre, which raises scrollX toward earlier
            // records.
            float distance = screenWidth / 2 - upX;
            snapOffset = (int) Math.abs(distance % columnWidth);
            // Example with centre 500 and columnWidth 100: a tap at 280 gives distance 220,
            // remainder 20 and a move of +200; at 230 the remainder 70 rounds up to +300; at 770
            // the move is -300. A tap within half a column of the centre keeps the target.
            int columns = (int) (distance / columnWidth);
            if (snapOffset < columnWidth / 2) {
                if (columns == 0) {
                    targetX = finalX;
                } else if (distance > 0) {
                    targetX = (int) (finalX + (distance - snapOffset));
                } else {
                    targetX = (int) (finalX + (distance + snapOffset));
                }
            } else if (distance > 0) {
                columns++;
                targetX = finalX + columns * columnWidth;
            } else {
                targetX = (int) (finalX + distance - (columnWidth - snapOffset));
            }
        }
        // The target is clamped between the last record's position and 0.
        if (targetX > 0) {
            targetX = 0;
        } else if (targetX <= -(dataList.size() - 1) * columnWidth) {
            targetX = -(dataList.size() - 1) * columnWidth;
        }
        smoothScrollTo(targetX, 0);
    }

    /**
     * Starts a scroller animation of default length from the previous target, moving by the given
     * delta, so successive drag deltas add up; postInvalidateOnAnimation then drives
     * computeScroll.
     */
    public void startScroll(int dx, int dy) {
        scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), dx, dy);
        postInvalidateOnAnimation();
    }

    /**
     * Holds one index range of TextBeans and points together with its path; beanCache maps integer
     * keys to such entries.
     */
    private class ChartCache {
        List<TextBean> texts;
        // 起始index
        int startIndex;
        // 结束index
        int endIndex;

        Path path;

        List<PointF> points;

        public ChartCache(List<TextBean> texts, List<PointF> points, int startIndex, int endIndex, Path path) {
            this.texts = texts;
            this.startIndex = startIndex;
            this.endIndex = endIndex;
            this.path = path;
            this.points = points;
        }
    }

    /**
     * Layout for one record: value text (center fields), date text (bottom fields), dot centre
     * (circle fields) and, only where the year changes, a divider path and year text; no x value
     * includes scrollX.
     */
    private class TextBean {
        private float centerX;
        private float centerY;
        private String centerStr;
        private float bottomX;
        private float bottomY;
        private String bottomStr;
        private float circleX, circleY;
        private Path path;
        private String yearStr;
        private float yearX;
        private float yearY;

        public TextBean() {
        }

        public float getYearX() {
            return yearX;
        }

        public float getYearY() {
            return yearY;
        }

        @Override
        public String toString() {
            return "TextBean{" +
                    "centerX=" + centerX +
                    ", centerY=" + centerY +
                    ", centerStr='" + centerStr + '\'' +
                    ", bottomX=" + bottomX +
                    ", bottomY=" + bottomY +
                    ", bottomStr='" + bottomStr + '\'' +
                    ", circleX=" + circleX +
                    ", circleY=" + circleY +
                    ", path=" + path +
                    ", yearStr='" + yearStr + '\'' +
                    ", yearX=" + yearX +
                    ", yearY=" + yearY +
                    '}';
        }

        public void setBottomX(float bottomX) {
            this.bottomX = bottomX;
        }

        public void setBottomStr(String bottomStr) {
            this.bottomStr = bottomStr;
        }

        public void setBottomY(float bottomY) {
            this.bottomY = bottomY;
        }

        public void setCenterStr(String centerStr) {
            this.centerStr = centerStr;
        }

        public void setCenterX(float centerX) {
            this.centerX = centerX;
        }

        public void setCenterY(float centerY) {
            this.centerY = centerY;
        }

        public float getCenterX() {
            return centerX;
        }

        public float getCenterY() {
            return centerY;
        }

        public float getCircleX() {
            return circleX;
        }

        public float getCircleY() {
            return circleY;
        }

        public Path getPath() {
            return path;
        }

        public void setYearStr(String yearStr) {
            this.yearStr = yearStr;
        }

        public void setPath(Path path) {
            this.path = path;
        }

        public String getYearStr() {
            return yearStr;
        }

        public String getBottomStr() {
            return bottomStr;
        }

        public float getBottomX() {
            return bottomX;
        }

        public float getBottomY() {
            return bottomY;
        }

        public String getCenterStr() {
            return centerStr;
        }

        public void setCircleX(float circleX) {
            this.circleX = circleX;
        }

        public void setCircleY(float circleY) {
            this.circleY = circleY;
        }

        public void setYearX(float yearX) {
            this.yearX = yearX;
        }

        public void setYearY(float yearY) {
            this.yearY = yearY;
        }
    }

    /**
     * Called on each finger release with the column the scroll will stop on and the scroller's
     * animation length in milliseconds.
     */
    public interface OnTableSelectListener {
        void onTableSelected(int currentPosition, int duration);
    }

    private class FlingListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return super.onDown(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Together the two clauses require more than minFlingDistance of horizontal travel in
            // either direction and a horizontal speed above minFlingVelocity.
            if ((e1.getX() - e2.getX() > minFlingDistance && Math.abs(velocityX) > minFlingVelocity)
                    || (e2.getX() - e1.getX() > minFlingDistance && Math.abs(velocityX) > minFlingVelocity)) {
                // Marks the gesture so that ACTION_UP skips snapToColumn.
                isFlingStarted = true;
                int minMove = getMinMove();
                float x1 = e1.getX();
                float x2 = e2.getX();
                // The fling starts at scrollX and is bounded to the scroll range, with no vertical
                // movement.
                scroller.fling(scrollX, 0, (int) velocityX, (int) velocityY, -minMove, 0, 0, 0);
                int currX = scroller.getFinalX();
                if (Math.abs(x1 - x2) > 0) {
                    snapOffset = Math.abs(currX % columnWidth);
                    // The fling's end is rounded to the nearest column, the same way snapToColumn
                    // rounds a drag, so a fling also stops on a record.
                    int finalX = snapOffset < columnWidth / 2 ? currX - currX % columnWidth : currX - (columnWidth - snapOffset);
                    scroller.setFinalX(finalX);
                } else {
                    scroller.setFinalX(currX);
                }
            }
            return false;
        }
    }
}
