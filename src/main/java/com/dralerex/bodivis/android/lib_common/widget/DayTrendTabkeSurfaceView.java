/*
 * Draws a horizontally scrollable trend chart on a SurfaceView and repaints it from a background
 * thread. setData stores the records, and computeLayout maps each value to a point one column
 * apart, with a column being a seventh of the screen width. buildTextBeans and buildPaths then
 * precompute the labels and a smoothed cubic curve. The thread started in surfaceCreated calls
 * drawFrame while running is true, and every frame shifts the grid-relative content by offsetX.
 * Drags, taps and flings drive a Scroller whose x is copied into offsetX; on release the target
 * snaps to a whole column, so the point under the center line becomes selected and is reported to
 * the listener. setData and the drawing both synchronize on the view instance.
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
import android.graphics.PathEffect;
import android.graphics.PathMeasure;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Scroller;

import androidx.annotation.Nullable;
import androidx.core.view.GestureDetectorCompat;

import com.dralerex.bodivis.android.lib_common.R;
import com.dralerex.bodivis.android.lib_common.base.LanguageManager;
import com.dralerex.bodivis.android.lib_common.base.UnitConverter;
import com.dralerex.bodivis.android.lib_common.bean.TrendDataBean;
import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;
import com.dralerex.bodivis.android.lib_common.utils.PreferenceHelper;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The UI thread writes the scroll and selection fields (offsetX, selectedIndex, dataList), and the
 * render thread reads them while drawing.
 */
public class DayTrendTabkeSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    private SurfaceHolder holder;
    private boolean running;//定义一个线程运行状态变量
    private int contentWidth;

    private RectF tempRectF;
    private Rect tempRect;
    private int screenWidth;
    private int screenHeight;
    private Path curvePath;
    private android.graphics.PathMeasure pathMeasure;
    private Path areaPath;
    private Calendar calendar;
    private SimpleDateFormat dateFormat;
    private int unitType;
    private String language;
    private String unitLabel;
    private boolean useUnitName;
    private TextPaint labelPaint;
    private TextPaint valueTextPaint;
    private int labelPaddingBottom;
    private int textLineHeight;        // 纯文本信息高度
    private int smallTextHeight;
    private int bottomAreaHeight;
    private int yearTextHeight;

    private Paint linePaint;
    private Paint gridPaint;
    private Paint dotStrokePaint;
    private int valueTextSize;
    private Paint areaPaint;
    private TextPaint bubbleTextPaint;
    private TextPaint unitTextPaint;
    private Paint dotFillPaint;
    private float dotRadius;
    private int topSpacing;
    private Paint dashPaint;
    private Paint bubblePaint;
    private Paint bubbleFillPaint;
    private int bubbleGap;
    private int bubblePaddingX, bubblePaddingY;
    private int unitLabelTop, unitLabelHeight, unitLabelRight;
    private int bubbleTextSize, bubbleTextHeight;
    private int arrowSize;
    private Path bubblePath;
    private int bubbleTop;
    private float unitLabelWidth;
    private int labelSpacing;
    private Path scratchPath;
    private int bubbleRadius;
    private int dateTextSize;
    private Path linePath;
    private int yearOffsetX;
    private int yearLineTop;
    private int labelTextSize;//每个点的横纵坐标标签文本的大小
    private int labelOffset;
    private float dotStrokeWidth;
    private float highlightBoost;
    private int headerHeight;
    private int dashWidth;
    private int textColor;
    private int chartTop;
    private int lineWidth;
    private int dividerHeight;
    private int verticalGap;
    private int gradientStartColor;
    private int areaGradientEnd;
    private int lineColor;
    private int bubbleStartColor;
    private int bubbleEndColor;
    private int dividerColor;

    /**
     * dataList, pointList and textBeans are parallel: index i in each refers to the same record,
     * and computeLayout rebuilds the last two from the first.
     */
    private List<TrendDataBean> dataList = new ArrayList<>();
    private List<PointF> pointList = new ArrayList<>();
    private List<TextBean> textBeans = new ArrayList<>();

    /**
     * Used as the curve tension in buildPaths: each Bézier control point sits 0.2 of the
     * neighbouring points' span away from its end point.
     */
    private float zoomStep = 0.2f;
    private int downX, upX;//按下与抬起时对应的x坐标
    /**
     * Target that ACTION_UP snaps back to after a fling leaves offsetX above zero.
     */
    private int originOffsetX;//回弹时的X轴起始偏移量
    /**
     * Set to dpToPx(0), which is 0 px, so offsetX may not go above zero. With offsetX at 0 the
     * first point sits on the center line.
     */
    private int maxOffsetX;    //向右滚动的最大偏移量
    private int viewHeight;
    private int selectedIndex = 0;
    /**
     * Static, so all instances share it. computeLayout overwrites it with peak minus low of the
     * current data.
     */
    private static double valueRange = 150;

    private boolean isFling; // 本次手势是否为快速滑动
    private int lastIndex;//最后一个点的索引值

    private Scroller scroller;
    private DayTrendTable.OnTableSelectListener selectListener;

    private GestureDetectorCompat gestureDetector;

    // 快速滑动判定的最小距离与最小速度
    private int minFlingDistance = 50;
    /**
     * A threshold of 0 means any nonzero horizontal fling velocity passes the check in onFling.
     */
    private int minFlingVelocity = 0;
    /**
     * Set to screenWidth / 7 by computeLayout and 0 before that. onTouchEvent ignores gestures
     * while it is 0 because the snapping math divides by it.
     */
    private int columnWidth; // 每个数据点之间的间隔
    /**
     * Horizontal shift added to every point, label and path when drawing. -k * columnWidth puts
     * point k on the center line.
     */
    private int offsetX;
    /**
     * Remainder of a target x modulo columnWidth, reused by the snap calculations in onTouchEvent
     * and onFling.
     */
    private int distance;
    private int scrollableWidth;
    /**
     * Pixel height of the value area between chartTop and the chart bottom line, derived in
     * computeLayout.
     */
    private int chartHeight;


    public DayTrendTabkeSurfaceView(Context context) {
        this(context, null);
    }

    /**
     * 向左滚动的最大距离
     */
    private int getMinMove() {
        // With no points this returns Integer.MIN_VALUE. Otherwise it returns the pixel span from
        // the first to the last point, e.g. 10 records at 154 px give 1386, so offsetX may go down
        // to -1386. Callers negate the result.
        int minMove = Integer.MIN_VALUE;
        if (pointList != null && pointList.size() > 0) {
            minMove = (dataList.size() - 1) * columnWidth;
        }

        return minMove;
    }

    /**
     * 触发滑动
     */
    @Override
    public void computeScroll() {
        // Only acts while the scroller is still animating. It copies the interpolated x and clamps
        // it to the range [-getMinMove(), maxOffsetX] before the render thread reads it.
        if (scroller.computeScrollOffset()) {
            LogUtils2.log("computeScroll");
            offsetX = scroller.getCurrX();
            //滚动中出现超过大值，直接跳到最大值
            if (offsetX >= 0 && offsetX > maxOffsetX) {
                offsetX = maxOffsetX;
            } else if (offsetX <= 0 && offsetX < -getMinMove()) {//跳到左滑动最大距离
                offsetX = -getMinMove();
            }

            // Asks for another pass so the scroller keeps being sampled until computeScrollOffset
            // returns false.
            postInvalidate();
        }

    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        event.getRawX();
        event.getRawY();
        // Stops a scrolling parent from taking over horizontal drags that start on this view.
        getParent().requestDisallowInterceptTouchEvent(true);

        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected synchronized void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // computeLayout reads dataList.get(0), so it is skipped until data has been set.
        if (dataList != null && !dataList.isEmpty()) {
            computeLayout();
        }
    }

    /**
     * x of the previous touch event. ACTION_MOVE scrolls by the difference between it and the
     * current x.
     */
    private int lastTouchX;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a column width the snap math below would divide by zero, so the event goes to
        // the default handling.
        if (columnWidth == 0) return super.onTouchEvent(event);
        // The detector runs before the switch, so on ACTION_UP onFling has already set isFling and
        // redirected the scroller when the release counts as a fling.
        gestureDetector.onTouchEvent(event);
        int x = (int) event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: // 按下处理
                LogUtils2.log("ACTION_DOWN");
                // A new touch freezes any running animation, so the drag continues from the
                // position now on screen. Returning true keeps the rest of the gesture coming
                // here.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                isFling = false;
                lastTouchX = x;
                downX = x;
                return true;
            case MotionEvent.ACTION_MOVE:
                // A drag is ignored while offsetX lies outside [-getMinMove(), maxOffsetX]. Inside
                // that range the view moves by the finger's delta since the last event.
                if (offsetX < 0 || offsetX > maxOffsetX) {
                    if (offsetX <= 0 && offsetX >= -getMinMove()) {
                    } else {

                        break;
                    }
                }
                LogUtils2.log("ACTION_MOVE mMove=" + offsetX);
                startScrollBy(x - lastTouchX, 0);
                break;
            case MotionEvent.ACTION_UP:
                LogUtils2.log("ACTION_UP");
                upX = (int) event.getX();
                if (!isFling) {
                    int fx = scroller.getFinalX();
                    // Dragged, not tapped: round the scroller's final x to the nearest column.
                    // With a column of 150, -420 gives a remainder of 120, which is at least 75,
                    // so the target becomes -450. -320 gives a remainder of 20, so it becomes
                    // -300.
                    if (Math.abs(downX - upX) > 0) {
                        distance = Math.abs(fx % columnWidth);
                        LogUtils2.logTag("TAG", "distance =" + distance);//小于0.5个格子取当前格子，大于0.5格子取下一格子。
                        if (distance < columnWidth / 2) {
                            fx -= fx % columnWidth;
                        } else {
                            fx -= (columnWidth - distance);
                        }
                    } else {
                        // A tap: x2 is the distance from the tap to the center line, positive when
                        // the tap is left of center. nub is how many whole columns that distance
                        // spans.
                        float x2 = screenWidth / 2 - upX;
                        distance = (int) Math.abs(x2 % columnWidth);
                        int nub = (int) (x2 / columnWidth);//相差格子
                        LogUtils2.logTag("TAG", "距离目标的位置 =x" + x2 + " final x = " + fx + ",distance=" + distance + ",nub=" + nub+ ",rectWidth="+columnWidth);
                        // With a width of 1080 and a column of 154, a tap at 700 gives x2 -160,
                        // distance 6 and nub -1. fx then changes by -160 + 6 = -154, so the next
                        // point moves to the center. A tap at 560 gives nub 0 and returns without
                        // scrolling or notifying the listener.
                        if (distance < columnWidth / 2) {
                            if (nub == 0) {
                                //触点在中间格子
                                return false;
                            } else {
                                if (x2 > 0) {
                                    fx += x2 - distance;
                                } else {
                                    fx += x2 + distance;
                                }
                            }
                        } else {
                            // Tapped more than half a column away from a grid position. For
                            // example, x2 -110 with a column of 154 adds -110 - 44 = -154, and x2
                            // 110 adds (0 + 1) * 154.
                            if (x2 > 0) {
                                fx += (nub + 1) * columnWidth;
                            } else {
                                fx += x2 - (columnWidth - distance);
                            }
                        }
                    }

                    LogUtils2.log("click finalx=" + fx);
                    // Keeps the target between the first point centered (0) and the last point
                    // centered (-(n - 1) * columnWidth).
                    if (fx > 0) {
                        fx = 0;
                    } else if (fx <= -(dataList.size() - 1) * columnWidth) {
                        fx = -(dataList.size() - 1) * columnWidth;
                    }
                    smoothScrollTo(fx, 0);

                } else {
                    // onFling already set a snapped target. Only an overshoot past either end is
                    // pulled back here.
                    if (offsetX > 0) {
                        smoothScrollTo(originOffsetX, 0);
                    } else if (offsetX <= -getMinMove()) {
                        smoothScrollTo(-getMinMove(), 0);
                    }
                }

                // Selection comes from the animation's end, not the current frame. A final x of
                // -450 with a column of 150 selects index 3, which is then clamped into the list.
                selectedIndex = Math.abs(scroller.getFinalX() / columnWidth);
                if (selectedIndex < 0) {
                    selectedIndex = 0;
                }
                if (selectedIndex > pointList.size() - 1) {
                    selectedIndex = pointList.size() - 1;
                }
                if (selectListener != null) {
                    // Passing the scroller duration lets the listener time its own update to match
                    // the animation.
                    selectListener.onTableSelected(selectedIndex, scroller.getDuration());
                }
                break;
        }
        // Updated after every event that reaches this point, so the next MOVE measures only the
        // newest movement.
        lastTouchX = x;
        return super.onTouchEvent(event);
    }


    /**
     * 绘制操作函数
     */
    @Override
    public void run() {
        long lastFrameTime;//记录首帧的绘制时间
        // 锁定画布，拿到当前的 Canvas
        Canvas canvas = holder.lockCanvas();
        // 绘制首帧
        drawGridLines(canvas);
        // Locks on the view so setData cannot swap the list mid-draw. The bubble reads
        // dataList.get, so it is drawn only when data exists.
        synchronized (this) { if (!dataList.isEmpty()) drawBubble(canvas); }
        // 解锁画布，提交绘制内容
        holder.unlockCanvasAndPost(canvas);
        lastFrameTime = System.currentTimeMillis();
        // Loops only while running is true. surfaceCreated and setData set it and surfaceDestroyed
        // clears it.
        while (running) {
            drawFrame();
            int sleepTime = (int) (System.currentTimeMillis() - lastFrameTime);
            while (sleepTime <= 50) { // 等待距首帧超过50ms
                sleepTime = (int) (System.currentTimeMillis() - lastFrameTime);
                Thread.yield(); // 让出CPU资源
            }
        }
    }

    public void setOnTableSelectListener(DayTrendTable.OnTableSelectListener listener) {
        selectListener = listener;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Each surface creation starts a new render thread running run(). surfaceDestroyed ends
        // its loop by clearing running.
        running = true;
        new Thread(this).start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        running = false;//将线程运行状态置为false，从而停止循环
    }

    public interface OnScrollListener {
        void onScroll(int position, int duration);
    }

    public DayTrendTabkeSurfaceView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 加载尺寸与颜色资源
     */
    private void loadDimensions(Context context) {
        // The full display width, not the view width, sets the column width and where points
        // start.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        valueTextSize = (int) getResources().getDimension(R.dimen.sp_16);
        yearTextSize = (int) getResources().getDimension(R.dimen.sp_12);
        textColor = getResources().getColor(R.color.color_999999);
        unitLabelTop = (int) getResources().getDimension(R.dimen.dp_12);
        arrowSize = (int) getResources().getDimension(R.dimen.dp_9);
        bubbleGap = (int) getResources().getDimension(R.dimen.dp_5);
        bubblePaddingX = (int) getResources().getDimension(R.dimen.dp_10);
        bubblePaddingY = (int) getResources().getDimension(R.dimen.dp_5);
        unitLabelRight = (int) getResources().getDimension(R.dimen.dp_19);
        bubbleTop = (int) getResources().getDimension(R.dimen.dp_11);
        bubbleRadius = (int) getResources().getDimension(R.dimen.dp_5);
        lineWidth = (int) getResources().getDimension(R.dimen.dp_1);
        labelPaddingBottom = (int) getResources().getDimension(R.dimen.dp_9);
        yearLineTop = (int) getResources().getDimension(R.dimen.dp_12);
        bottomPadding = (int) getResources().getDimension(R.dimen.dp_36);
        yearOffsetX = (int) getResources().getDimension(R.dimen.dp_5);
        labelTextSize = (int) getResources().getDimension(R.dimen.sp_16);
        headerHeight = (int) getResources().getDimension(R.dimen.dp_69);
        topSpacing = (int) getResources().getDimension(R.dimen.dp_35);
        labelSpacing = (int) getResources().getDimension(R.dimen.dp_5);
        dateTextSize = (int) getResources().getDimension(R.dimen.sp_12);
        dividerHeight = (int) getResources().getDimension(R.dimen.dp_0_5);
        verticalGap = (int) getResources().getDimension(R.dimen.dp_9);


        gradientStartColor = getResources().getColor(R.color.color_7047DE69);
        areaGradientEnd = getResources().getColor(R.color.color_0679D58E);
        lineColor = getResources().getColor(R.color.color_63D798);
        dividerColor = getResources().getColor(R.color.color_EEEEEE);
        bubbleStartColor = getResources().getColor(R.color.color_63D798);
        bubbleEndColor = getResources().getColor(R.color.color_58DBAE);
        dotRadius = getResources().getDimension(R.dimen.dp_3);
        dotStrokeWidth = getResources().getDimension(R.dimen.dp_2);
        dashWidth = (int) getResources().getDimension(R.dimen.dp_1);
        labelOffset = (int) getResources().getDimension(R.dimen.dp_3);
        highlightBoost = getResources().getDimension(R.dimen.dp_1);

        new PreferenceHelper(context, "languageSP");
        // Read once at construction.
        language = LanguageManager.getInstance().getSavedLanguage(context);
    }


    /**
     * 渲染循环
     */
    private void drawFrame() {
        Canvas canvas = null;
        try {
            // Each frame locks the surface, fills it white and redraws everything, so nothing from
            // the previous frame survives.
            canvas = holder.lockCanvas();
            canvas.drawColor(Color.WHITE);
            // Held only while drawing, so setData never waits on lockCanvas.
            synchronized (this) {
                // Returning here still passes through finally, so an empty frame is posted as
                // plain white.
                if (dataList.isEmpty()) return;
                drawGridLines(canvas);
                drawAreaAndLine(canvas, offsetX);
                drawLabels(canvas, offsetX);
                drawBubble(canvas);
            }
        } catch (Exception e) {
        } finally {
            if (canvas != null) {
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }

    public DayTrendTabkeSurfaceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        holder = getHolder();
        holder.addCallback(this);
        // 关键：设置 SurfaceView 为透明
        holder.setFormat(PixelFormat.TRANSPARENT);
        // 确保内容渲染到窗口上层（穿透父容器背景）
        setZOrderOnTop(true);
        setFocusable(true);
        scroller = new Scroller(getContext());
        gestureDetector = new GestureDetectorCompat(getContext(), new TouchGestureListener());
        // dpToPx of 0 is 0 px at any density.
        maxOffsetX = (int) dpToPx(context, 0);
        //画笔载入
        loadDimensions(context);
        initPaints(context);
    }


    public static float dpToPx(Context context, float dp) {
        // Scales by the display density; 4 dp at density 2.75 gives 11 px.
        float scale = context.getResources().getDisplayMetrics().density;
        return dp * scale;
    }


    /**
     * 画笔初始化加载
     */
    private void initPaints(Context context) {
        bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bubbleFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bubbleFillPaint.setStyle(Paint.Style.FILL);
        bubbleFillPaint.setStrokeJoin(Paint.Join.ROUND); // 圆角连接
        labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setColor(textColor);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        valueTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        valueTextPaint.setTextSize(valueTextSize);
        valueTextPaint.setColor(Color.WHITE);
        valueTextPaint.setTextAlign(Paint.Align.CENTER);
        valueTextPaint.setFakeBoldText(true);

        Paint.FontMetrics valueMetrics = labelPaint.getFontMetrics();
        // A text line's height is ceil(descent - ascent) + 1. The same formula is used for every
        // text height below.
        textLineHeight = (int) (Math.ceil(valueMetrics.descent - valueMetrics.ascent) + 1);


        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND); // 圆角连接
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

        dotStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotStrokePaint.setStyle(Paint.Style.STROKE);
        dotStrokePaint.setColor(lineColor);
        dotStrokePaint.setStrokeWidth(dotStrokeWidth);

        bubbleTextSize = (int) getResources().getDimension(R.dimen.sp_10);
        bubbleTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        bubbleTextPaint.setTextSize(bubbleTextSize);
        bubbleTextPaint.setColor(Color.WHITE);
        bubbleTextPaint.setTextAlign(Paint.Align.CENTER);

        unitTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        unitTextPaint.setTextSize(getResources().getDimension(R.dimen.sp_12));
        unitTextPaint.setColor(getResources().getColor(R.color.color_63D798));
        unitTextPaint.setTextAlign(Paint.Align.CENTER);

        Paint.FontMetrics bubbleMetrics = bubbleTextPaint.getFontMetrics();
        bubbleTextHeight = (int) (Math.ceil(bubbleMetrics.descent - bubbleMetrics.ascent) + 1);

        tempRectF = new RectF();

        bubblePath = new Path();

        // The width of this label is measured once here. drawBubble rebuilds the text each frame
        // but positions it with this width.
        unitName = UnitConverter.getInstance(context).getUnitName();
        unitLabel = getResources().getString(R.string.unit) + "：" + unitName;
        unitLabelWidth = unitTextPaint.measureText(unitLabel);

        Paint.FontMetrics unitMetrics = unitTextPaint.getFontMetrics();
        unitLabelHeight = (int) (Math.ceil(unitMetrics.descent - unitMetrics.ascent) + 1);


        // labelPaint serves three sizes (value, date, year). It is measured at each size in turn,
        // and its size is set again before use while drawing.
        labelPaint.setTextSize(labelTextSize);
        Paint.FontMetrics metrics = labelPaint.getFontMetrics();
        textLineHeight = (int) (Math.ceil(metrics.descent - metrics.ascent) + 1);
        labelPaint.setTextSize(dateTextSize);
        Paint.FontMetrics metrics2 = labelPaint.getFontMetrics();
        smallTextHeight = (int) (Math.ceil(metrics2.descent - metrics2.ascent) + 1);
        // The date band plus padding above and below. drawBubble stops the indicator line just
        // above it.
        bottomAreaHeight = smallTextHeight + labelPaddingBottom * 2;

        labelPaint.setTextSize(yearTextSize);
        Paint.FontMetrics yearMetrics = labelPaint.getFontMetrics();
        yearTextHeight = (int) (Math.ceil(yearMetrics.descent - yearMetrics.ascent) + 1);
        // Pattern used by computeLayout to parse each record's recordDate.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        calendar = Calendar.getInstance();

        tempRectF = new RectF();
        tempRect = new Rect();
        curvePath = new Path();
        areaPath = new Path();
        scratchPath = new Path();
        linePath = new Path();


        float length = getResources().getDimension(R.dimen.dp_5);
        // Dashes and gaps are each one length long, starting one length into the pattern.
        PathEffect pathEffect = new DashPathEffect(new float[]{length, length, length, length}, length);
        dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashPaint.setColor(getResources().getColor(R.color.color_CECECE));
        dashPaint.setPathEffect(pathEffect);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(dashWidth);
    }

    /**
     * Positions are stored without offsetX. drawLabels adds the current scroll, so these beans are
     * rebuilt only when the layout changes.
     */
    private void buildTextBeans() {
        textBeans.clear();
        //坐标像素信息
        Paint.FontMetricsInt metrics = labelPaint.getFontMetricsInt();
        //获取table底部Y轴坐标到线条的距离
        int lineBottomY = chartTop + chartHeight;
        // 数值文本距圆点的偏移：圆点半径 + 间距 + 圆点描边 + 标签间距
        float yoffsetHolder = dotRadius + getResources().getDimension(R.dimen.dp_1_5) + dotStrokeWidth + labelOffset;
        for (int i = 0; i < pointList.size(); i++) {
            TextBean textBean = new TextBean();
            PointF point = pointList.get(i);
            float x = point.x;
            float y = point.y;
            //数据信息
            TrendDataBean tableBean = dataList.get(i);
            // Type 2 shows the raw value. Other types go through UnitConverter for display.
            if (unitType == 2) {
                textBean.setCenterText(String.valueOf(tableBean.getValue()));
            } else {
                textBean.setCenterText(String.valueOf(UnitConverter.getInstance(getContext()).toDisplayFloat((float) tableBean.getValue())));
            }
            //判断标题显示
            float totalW = labelPaint.measureText(textBean.getCenterText());
            // The value label's box ends yoffsetHolder above the dot's center, which clears the
            // dot, its stroke and the gap.
            tempRectF.set(x - (totalW / 2), y - yearTextHeight - yoffsetHolder, x + (totalW / 2), y - yoffsetHolder);    // 顶部标题显示在圆点上方
            // 计算文本基线
            int cacl = (int) (tempRectF.bottom + tempRectF.top - metrics.bottom - metrics.top);
            int baseLineY = cacl / 2;
            textBean.setCenterY(baseLineY);
            textBean.setCenterX(tempRectF.centerX());
            //底部日期显示
            labelPaint.setTextSize(dateTextSize);
            String bottomStr = tableBean.getMonth() + "-" + tableBean.getDay();
            float bottomTotalW = labelPaint.measureText(bottomStr);
            // The date label sits verticalGap below the chart bottom line.
            tempRectF.set(x - (bottomTotalW / 2), lineBottomY + verticalGap, x + (bottomTotalW / 2), lineBottomY + verticalGap + smallTextHeight);    // 底部日月显示坐标
            // 计算文本基线
            int cacl1 = (int) (tempRectF.bottom + tempRectF.top - metrics.bottom - metrics.top);
            int baseLineY1 = cacl1 / 2;
            textBean.setBottomText(bottomStr);
            textBean.setBottomX(tempRectF.centerX());
            textBean.setBottomY(baseLineY1);
            //圆点信息
            textBean.setCircleX(x);
            textBean.setCircleY(point.y);
            //判断虚线和年份的显示
            if (tableBean.isShowYear()) {

                // A vertical path from yearLineTop down to the chart bottom. Its presence is what
                // drawLabels tests to draw the year.
                Path path = new Path();
                path.moveTo(x, yearLineTop);
                path.lineTo(x, chartTop + chartHeight);
                textBean.setPath(path);


                labelPaint.setTextSize(yearTextSize);
                // Chinese locales append the year character, and other locales show the bare
                // number.
                String yearStr = tableBean.getYear() + (LanguageManager.getInstance().isChinese(getContext()) ? "年" : "");
                float yearWidth = labelPaint.measureText(yearStr);
                // The year text starts yearOffsetX to the right of the marker line.
                tempRectF.set(yearOffsetX + x, yearLineTop, yearOffsetX + x + yearWidth, yearLineTop + yearTextHeight);
                int cacl2 = (int) (tempRectF.bottom + tempRectF.top - metrics.bottom - metrics.top);
                int topLineY = cacl2 / 2;
                textBean.setYearText(yearStr);
                textBean.setYearX(tempRectF.centerX());
                textBean.setYearY(topLineY);
            }
            textBeans.add(textBean);
        }
    }

    /**
     * Unshifted drawing positions for one point's value label, date label, dot and optional year
     * marker. A non-null path marks a year-change point.
     */
    private class TextBean {
        //标题坐标信息，方便平移
        private float centerX;
        private float centerY;
        private String centerText;

        private float bottomX;
        private float bottomY;
        private String bottomText;
        //圆点坐标
        private float circleX;
        private float circleY;
        //年份文本
        private float yearX;
        private float yearY;
        private String yearText;
        private Path path;

        public TextBean() {
        }

        @Override
        public String toString() {
            return "TextBean{" +
                    "centerX=" + centerX +
                    ", centerY=" + centerY +
                    ", centerStr='" + centerText + '\'' +
                    ", bottomX=" + bottomX +
                    ", bottomY=" + bottomY +
                    ", bottomStr='" + bottomText + '\'' +
                    ", circleX=" + circleX +
                    ", circleY=" + circleY +
                    ", path=" + path +
                    ", yearStr='" + yearText + '\'' +
                    ", yearX=" + yearX +
                    ", yearY=" + yearY +
                    '}';
        }

        public void setBottomX(float bottomX) {
            this.bottomX = bottomX;
        }

        public void setCenterText(String centerText) {
            this.centerText = centerText;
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

        public String getYearText() {
            return yearText;
        }

        public float getYearX() {
            return yearX;
        }

        public float getYearY() {
            return yearY;
        }

        public String getBottomText() {
            return bottomText;
        }

        public float getBottomX() {
            return bottomX;
        }

        public float getBottomY() {
            return bottomY;
        }

        public String getCenterText() {
            return centerText;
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

        public void setBottomText(String bottomText) {
            this.bottomText = bottomText;
        }

        public void setBottomY(float bottomY) {
            this.bottomY = bottomY;
        }

        public void setYearText(String yearText) {
            this.yearText = yearText;
        }

        public void setPath(Path path) {
            this.path = path;
        }
    }

    /**
     * Display unit from UnitConverter, shown in the bubble unless unitType is 2, where "%" is
     * used.
     */
    private String unitName;
    /**
     * Added to chartTop and taken out of chartHeight, leaving room above the chart for the bubble.
     */
    private int bottomPadding;


    public synchronized void setData(List<TrendDataBean> dataBeans, int type) {
        // A null or empty list is ignored, so the previous chart stays on screen.
        if (dataBeans == null || dataBeans.isEmpty()) return;
        unitType = type;
        // Selection starts at the last record, matching the scroll to the end below.
        selectedIndex = dataBeans.size() - 1;
        // Type 2 values are shown with "%" instead of the unit name.
        useUnitName = !(unitType == 2);
        dataList.clear();
        dataList.addAll(dataBeans);
        if (dataList.size() > 1) {
            lastIndex = dataList.size() - 1;
        }
        // Layout must exist before scrolling, because getMinMove uses columnWidth. The scroll then
        // brings the last point to the center.
        computeLayout();
        smoothScrollTo(-getMinMove(), 0);
        running = true;
    }

    // 顶部轮廓和单位
    private void drawBubble(Canvas canvas) {

        // The index nearest the center line: offsetX -230 with a column of 150 gives (230 + 75) /
        // 150, which is 2.
        int currentIndex = (int) ((Math.abs(offsetX) + columnWidth / 2.0f) / columnWidth);
        TrendDataBean dataDTO = dataList.get(currentIndex);
        float value = (float) dataDTO.getValue();
        float unitValue = 0;
        // Type 2 rounds to one decimal half-up, e.g. 12.36 becomes 12.4. Other types use the
        // converter's display value.
        if (unitType == 2) {
            BigDecimal b = new BigDecimal(value);
            unitValue = b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue(); // 保留一位小数
        } else {
            unitValue = UnitConverter.getInstance(getContext()).toDisplayFloatValue(value);
        }
        // A zero or negative value skips the whole bubble, including the unit label, indicator
        // line and bottom divider.
        if (unitValue <= 0) {
            return;
        }
        int canvasWidth = getWidth();
        int canvasHeight = getHeight();
        String valueText = String.valueOf(unitValue);
        float valueTextWidth = labelPaint.measureText(valueText);
        float unitTextWidth;
        if (useUnitName) {
            unitTextWidth = bubbleTextPaint.measureText(unitName);
        } else {
            unitTextWidth = bubbleTextPaint.measureText("%");
        }
        // Content width is the value text, the unit text and the gap between them. The padding is
        // added on both sides next.
        float w = valueTextWidth + unitTextWidth + bubbleGap;

        // The box is centered on the view with its top at bubbleTop. Its height is the vertical
        // padding twice plus one text line.
        tempRectF.set(canvasWidth / 2 - w / 2 - bubblePaddingX, bubbleTop, canvasWidth / 2 + w / 2 + bubblePaddingX, bubbleTop + bubblePaddingY * 2 + textLineHeight);

        bubblePaint.setStyle(Paint.Style.FILL);
        // A diagonal gradient across the box, created anew each frame because the box width
        // follows the text.
        LinearGradient shader = new LinearGradient(tempRectF.left, tempRectF.top,
                tempRectF.right, tempRectF.bottom,
                bubbleStartColor, bubbleEndColor, Shader.TileMode.REPEAT);
        bubblePaint.setShader(shader);

        canvas.save();
        //画矩形
        canvas.clipRect(tempRectF.left, tempRectF.top, tempRectF.right, tempRectF.bottom + arrowSize);
        canvas.drawRoundRect(tempRectF, bubbleRadius, bubbleRadius, bubblePaint);
        //画三角形
        bubblePath.reset();
        // A downward triangle hanging from the box's bottom edge, arrowSize wide and half that
        // deep.
        bubblePath.moveTo(tempRectF.centerX() - (arrowSize / 2), bubbleTop + tempRectF.height());
        bubblePath.lineTo(tempRectF.centerX(), bubbleTop + tempRectF.height() + (arrowSize / 2));
        bubblePath.lineTo(tempRectF.centerX() + (arrowSize / 2), bubbleTop + tempRectF.height());
        bubblePath.close();
        canvas.drawPath(bubblePath, bubblePaint);

        //画字体
        tempRectF.set(canvasWidth / 2 - w / 2, bubbleTop, canvasWidth / 2 + w / 2, bubbleTop + bubblePaddingY * 2 + textLineHeight);
        Paint.FontMetricsInt metrics = labelPaint.getFontMetricsInt();
        int baseLineY = (int) (tempRectF.bottom + tempRectF.top - metrics.bottom - metrics.top) / 2;

        // The value is centered in the left part of the content and the unit in the right part,
        // sharing one baseline.
        float valueX = tempRectF.centerX() - w / 2 + valueTextWidth / 2;
        canvas.drawText(valueText, valueX, baseLineY, valueTextPaint);

        float xOffset = tempRectF.centerX() + w / 2 - unitTextWidth / 2;
        canvas.drawText(useUnitName ? unitName : "%", xOffset, baseLineY, bubbleTextPaint);

        //上方单位显示
        unitLabel = getResources().getString(R.string.unit) + "：" + (useUnitName ? unitName : "%");
        canvas.drawText(unitLabel, getWidth() - unitLabelRight - unitLabelWidth / 2, unitLabelTop + unitLabelHeight / 2, unitTextPaint);
        // Removes the bubble clip before the full-height lines are drawn.
        canvas.restore();

        // 画元素指示线
        bubblePaint.setShader(null);
        bubblePaint.setColor(bubbleStartColor);
        bubblePaint.setStyle(Paint.Style.STROKE);
        bubblePaint.setStrokeWidth(lineWidth);
        // A vertical line from the text box bottom to just above the date band marks the selected
        // column.
        canvas.drawLine(canvasWidth / 2, tempRectF.bottom, canvasWidth / 2, canvasHeight - bottomAreaHeight - 1, bubblePaint);
        //画底部分割线
        bubblePaint.setColor(dividerColor);
        canvas.drawLine(0, canvasHeight - lineWidth, canvasWidth, canvasHeight - lineWidth, bubblePaint);
    }


    private void computeLayout() {
        contentWidth = getMeasuredWidth();
        scrollableWidth = 0;
        if (dataList.size() > 1) {
            // For n > 1 records, one screen plus (n - 1) columns, which lets both end points reach
            // the center line.
            scrollableWidth = screenWidth + columnWidth * (dataList.size() - 1);
        }
        contentWidth = Math.max(screenWidth, scrollableWidth);


        viewHeight = getMeasuredHeight();
        // The height left after the year band, the top offsets, two gaps, the divider and the date
        // line.
        chartHeight = viewHeight - yearTextHeight - yearLineTop - bottomPadding - verticalGap * 2 - dividerHeight - smallTextHeight;
        chartTop = yearTextHeight + yearLineTop + bottomPadding;
        double peak;
        double low;
        // 1080 px wide gives 154 px per column, so seven points fit on one screen.
        columnWidth = screenWidth / 7;  // 一屏显示7个数据点
        peak = dataList.get(0).getValue();
        low = dataList.get(0).getValue();
        for (TrendDataBean entry : dataList) {
            double y = entry.getValue();
            peak = y > peak ? y : peak;
            low = y < low ? y : low;
        }
        valueRange = peak - low;
        // Pixels per value unit, chosen so peak-to-low spans 80% of chartHeight. With peak 80, low
        // 60 and a height of 500, this is 20 px per unit, so 70 maps to chartTop + 200. Equal
        // values give an infinite scale, and 0 * Infinity becomes NaN, which casts to 0, so every
        // point lands on chartTop.
        double space = (chartHeight) * 0.8f / valueRange;      // 80%
        pointList.clear();
        for (int i = 0; i < dataList.size(); i++) {
            TrendDataBean entry = dataList.get(i);
            Double value = entry.getValue();
            int y = chartTop + (int) ((peak - value) * space);
            // Point i sits i columns right of screen center, so offsetX 0 centers the first point.
            PointF point = new PointF(screenWidth / 2 + i * columnWidth, y);
            pointList.add(point);

            // The parsed year, month and day are written back onto the beans, which are the
            // caller's own objects.
            String recordDate = String.valueOf(entry.getRecordDate());
            try {
                Date date = dateFormat.parse(recordDate);
                calendar.setTime(date);
                int year = calendar.get(Calendar.YEAR);
                entry.setYear(year);
                int month = calendar.get(Calendar.MONTH) + 1;
                entry.setMonth(month);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                entry.setDay(day);
                if (i == 0) {
                    entry.setShowYear(true);
                } else {
                    TrendDataBean prevEntry = dataList.get(i - 1);
                    entry.setShowYear(year != prevEntry.getYear());
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Both builders read pointList, chartTop and chartHeight, so they must run after the loop
        // above.
        buildTextBeans();
        buildPaths();

    }

    /**
     * Builds a smooth curve through every point from cubic segments. p2, p0, p1 and p3 hold the
     * points two back, one back, current and next. At the ends the missing neighbours repeat the
     * edge point.
     */
    private void buildPaths() {
        curvePath.reset();
        areaPath.reset();
        int size = pointList.size();
        float cp1x, cp1y, cp2x, cp2y;
        float p0x = Float.NaN, p0y = Float.NaN;
        float p1x = Float.NaN, p1y = Float.NaN;
        float p2x = Float.NaN, p2y = Float.NaN;
        float p3x = Float.NaN, p3y = Float.NaN;
        float tension = zoomStep;
        for (int i = 0; i < size; i++) {
            // The NaN checks succeed only on the first pass. After that the four points are
            // shifted forward at the end of each iteration.
            if (Float.isNaN(p1x)) {
                PointF pi = pointList.get(i);
                p1x = pi.x;
                p1y = pi.y;
            }
            if (Float.isNaN(p0x)) {
                if (i > 0) {
                    PointF pi_1 = pointList.get(i - 1);
                    p0x = pi_1.x;
                    p0y = pi_1.y;
                } else {
                    p0x = p1x;
                    p0y = p1y;
                }
            }
            if (Float.isNaN(p2x)) {
                if (i > 1) {
                    PointF pi_2 = pointList.get(i - 2);
                    p2x = pi_2.x;
                    p2y = pi_2.y;
                } else {
                    p2x = p0x;
                    p2y = p0y;
                }
            }
            if (i < size - 1) {
                PointF pi1 = pointList.get(i + 1);
                p3x = pi1.x;
                p3y = pi1.y;
            } else {
                p3x = p1x;
                p3y = p1y;
            }
            // The area starts on the chart bottom under the first point and rises to it, so
            // closing it later fills down to the bottom line.
            if (i == 0) {
                areaPath.moveTo(p1x, chartTop + chartHeight);
                areaPath.lineTo(p1x, p1y);
                curvePath.moveTo(p1x, p1y);
            } else {
                // With points 154 px apart and tension 0.2, cp1 lies 61.6 px right of the previous
                // point and cp2 lies 61.6 px left of the current one. For the second point the
                // neighbour before is the first point repeated, giving 30.8 px.
                cp1x = p0x + (p1x - p2x) * tension;
                cp1y = p0y + (p1y - p2y) * tension;
                cp2x = p1x - (p3x - p0x) * tension;
                cp2y = p1y - (p3y - p0y) * tension;
                curvePath.cubicTo(cp1x, cp1y, cp2x, cp2y, p1x, p1y);
                areaPath.cubicTo(cp1x, cp1y, cp2x, cp2y, p1x, p1y);
            }
            p2x = p0x;
            p2y = p0y;
            p0x = p1x;
            p0y = p1y;
            p1x = p3x;
            p1y = p3y;
        }
        // With more than one point the area drops to the bottom under the last point and closes. A
        // single point leaves an open path.
        if (pointList.size() > 1) {
            areaPath.lineTo(pointList.get(pointList.size() - 1).x, chartTop + chartHeight);
            areaPath.close();
        }
        pathMeasure = new PathMeasure(curvePath, false);
    }


    private void drawGridLines(Canvas canvas) {
        // Six lines spaced chartHeight / 5 apart with integer rounding, from chartTop to about the
        // chart bottom. A height of 503 puts them 100 px apart. They are not shifted by offsetX,
        // so the grid stays fixed while scrolling.
        int gridSemCount = chartHeight / 5;
        for (int i = 0; i < 6; i++) {
            float y = gridSemCount * i + chartTop;
            canvas.drawLine(0, y, getMeasuredWidth(), y, gridPaint);
        }

    }

    /**
     * 绘制标签文本
     */
    @SuppressLint("WrongConstant")
    private void drawLabels(Canvas canvas, int offsetX) {
        canvas.save();
        for (int i = 0; i < textBeans.size(); i++) {
            TextBean textBean = textBeans.get(i);
            canvas.drawText(textBean.getCenterText(), textBean.getCenterX() + offsetX, textBean.getCenterY(), this.labelPaint);
            this.labelPaint.setTextSize(dateTextSize);
            canvas.drawText(textBean.getBottomText(), textBean.getBottomX() + offsetX, textBean.getBottomY(), this.labelPaint);
            if (textBean.getPath() != null) {
                this.labelPaint.setTextSize(yearTextSize);
                canvas.drawText(textBean.getYearText(), textBean.getYearX() + offsetX, textBean.getYearY(), this.labelPaint);
                linePath.reset();
                // Copies the stored marker path shifted by offsetX, leaving the bean's own path
                // unshifted.
                linePath.addPath(textBean.getPath(), offsetX, 0);
                canvas.drawPath(linePath, dashPaint);
            }
            // index is the point nearest the center. remainder is how far offsetX lies past the
            // last whole column.
            int remainder = Math.abs(offsetX) % columnWidth; //相对columnWidth 剩余的部分
            int index = (int) ((Math.abs(offsetX) + columnWidth / 2f) / columnWidth);//滚动到第几个
            //画点
            float radius = dotRadius;
            float distance = columnWidth / 2f;
            float remainderX = columnWidth / 2f - remainder;
            if (index == i) {
                // The centered dot grows by up to highlightBoost, at full size when offsetX is a
                // whole column and nothing at half a column. With a column of 150 and a remainder
                // of 30, it grows by |75 - 30| / 75, which is 0.6 of the boost.
                radius += highlightBoost * Math.abs(remainderX) / distance;
            }
            canvas.drawCircle(textBean.getCircleX() + offsetX, textBean.getCircleY(), radius, dotFillPaint);
            // The ring's stroke is centered half a stroke outside the fill, so its inner edge
            // meets the white dot.
            canvas.drawCircle(textBean.getCircleX() + offsetX, textBean.getCircleY(), radius + dotStrokeWidth / 2, dotStrokePaint);
        }
        canvas.restore();

    }

    /**
     * 绘制面积填充与趋势线
     */
    @SuppressLint("WrongConstant")
    private void drawAreaAndLine(Canvas canvas, int offsetX) {
        // The layout is rebuilt every frame from dataList and the current measured size, so the
        // points, labels and paths used below are fresh.
        computeLayout();
        scratchPath.reset();
        // The shifted copy goes into scratchPath so curvePath stays in unscrolled coordinates.
        scratchPath.addPath(curvePath, offsetX, 0);
        // A vertical gradient from 50 px above chartTop to the chart bottom.
        LinearGradient shader = new LinearGradient(0, chartTop - 50, 0, chartTop + chartHeight, gradientStartColor, areaGradientEnd, Shader.TileMode.REPEAT);
        areaPaint.setShader(shader);
        areaPaint.setStyle(Paint.Style.FILL);
        if (pointList.size() > 0) {

            canvas.save();
            // Clips off the band above yearLineTop + verticalGap, where the bubble is drawn.
            canvas.clipRect(0, yearLineTop + verticalGap, getMeasuredWidth(), getHeight());
            float startX = pointList.get(0).x;
            float endX = pointList.get(pointList.size() - 1).x;
            // The line is stroked before the path is extended, so the stroke has no bottom edges.
            // The same path is then closed along the chart bottom and filled.
            canvas.drawPath(scratchPath, linePaint);
            scratchPath.lineTo(endX + offsetX, chartTop + chartHeight);
            scratchPath.lineTo(startX + offsetX, chartTop + chartHeight);
            scratchPath.close();

            canvas.drawPath(scratchPath, areaPaint);
            canvas.restore();
        }


    }

    private int yearTextSize;//年份文本的大小

    public void startScrollBy(int dx, int dy) {
        // Starts from the scroller's final position rather than its current one, so back-to-back
        // calls stack their deltas. It uses the Scroller's default duration.
        scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), dx, dy);
        // Schedules the next animation frame so computeScroll starts sampling the new scroll.
        postInvalidateOnAnimation();
    }

    /**
     * 使用滚动条到指定位置
     */
    public void smoothScrollTo(int fx, int fy) {
        LogUtils2.log("smoothScrollTo" + " fx=" + fx + "，mScroller.getFinalX()=" + scroller.getFinalX());
        // Turns the absolute target into a delta from the current end point. A final of -300 and a
        // target of -450 gives dx -150.
        int dx = fx - scroller.getFinalX();
        int dy = fy - scroller.getFinalY();
        startScrollBy(dx, dy);
    }
    /**
     * Only onFling changes behaviour. The other overrides log and defer to the defaults.
     */
    private class TouchGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return super.onDown(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            LogUtils2.log("onFling");
            // The fling must move more than minFlingDistance px horizontally in either direction
            // with nonzero horizontal velocity.
            if (e1.getX() - e2.getX() > minFlingDistance && Math.abs(velocityX) > minFlingVelocity
                    || e2.getX() - e1.getX() > minFlingDistance && Math.abs(velocityX) > minFlingVelocity) {
                isFling = true;
                // 根据手指滑动速度计算滚动距离（带减速效果）
                int mMinMove = getMinMove();
                float fx = e1.getX();
                float fx1 = e2.getX();
                LogUtils2.log("mMove=" + offsetX + ",velocityX=" + velocityX + "mMinMove=" + mMinMove + "e1x=" + e1.getX() + ",e2x=" + e2.getX());
                // Flings from the current offsetX, bounded between the last point centered and 0,
                // with y fixed at 0.
                scroller.fling(offsetX, 0,
                        (int) velocityX,
                        (int) velocityY,
                        -mMinMove, 0,
                        0, 0
                );
                //使得终点坐标处于当前点到下一个点的范围之内。越接近一个点，mScroller.getFinalX()-mScroller.getCurrX()差值越小。
                int finalx = scroller.getFinalX();
                // Rounds the fling's end to the nearest column, with the same rule as the drag
                // case in onTouchEvent.
                if (Math.abs(fx - fx1) > 0) {
                    // 手指抬起后向距离最近的格子位置进行滚动
                    distance = Math.abs(finalx % columnWidth);
                    LogUtils2.logTag("TAG", "distance =" + distance);
                    //小于0.5个格子取当前格子，大于0.5格子取下一格子。
                    if (distance < columnWidth / 2) {
                        finalx -= finalx % columnWidth;
                    } else {
                        finalx -= (columnWidth - distance);
                    }
                }
                // Moves the end of the running fling to the snapped column while keeping its
                // duration.
                scroller.setFinalX(finalx);
            }
            // The ACTION_UP branch in onTouchEvent still runs after this. Because isFling is now
            // true, it only corrects an overshoot.
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            LogUtils2.log("onScroll");
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public void onShowPress(MotionEvent e) {
            super.onShowPress(e);
            LogUtils2.log("onShowPress");
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            LogUtils2.log("onSingleTapConfirmed");
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            LogUtils2.log("onSingleTapUp");
            return super.onSingleTapUp(e);
        }
    }

}
