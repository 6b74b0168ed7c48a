/*
 * Draws a horizontal ruler of text labels that the user drags or flings; it then settles so that
 * one tick sits under a fixed center cursor and reports that tick's label. setData supplies the
 * labels and a starting index, which nothing else changes. All movement is held in offset, the
 * pixel shift of the whole scale, where offset 0 centers the starting label. onTouchEvent adds
 * finger movement to offset and fling momentum reaches offset through computeScroll. snapToNearest
 * then rounds or clamps offset to a whole tick and hands it to ScrollAnimation, which animates
 * offset and redraws through onDraw.
 */
package com.dralerex.bodivis.android.lib_common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.OverScroller;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dralerex.bodivis.android.lib_common.R;
import com.dralerex.bodivis.android.lib_common.utils.DensityUtils;

import java.util.ArrayList;

public class GraduatedScale extends View {
    private final String TAG = "GraduatedScale";
    private Paint linePaint = new Paint();
    private Paint textPaint = new Paint();
    // 标签间距
    private float interval;
    // 短刻度线长度
    private float shortLineLength;
    // 中刻度线长度
    private float middleLineLength;
    // 长刻度线长度
    private float longLineLength;
    // 中刻度线间隔
    private int middleLineInterval;
    // 长刻度线间隔
    private int longLineInterval;
    // 刻度线到view顶端距离
    private float lineMarginTop;
    // 下面到刻度线到标签的距离
    private float labelMarginTop;
    // 标签的字体大小
    private float labelTextSize;

    // 刻度尺偏移量
    private float offset = 0f;
    /**
     * The last x seen by onTouchEvent. Each ACTION_MOVE adds the difference from it to offset, and
     * ACTION_DOWN resets it to the touch point.
     */
    private float lastX = 0f;
    private Context context;
    private OverScroller scroller;

    //支持最低的滑动速度
    private int minFlingVelocity;
    /**
     * The current settle animation. It is cleared when a new one starts and when a new touch
     * begins, so only one animation writes offset at a time.
     */
    private ScrollAnimation scrollAnimation;
    // 当前中心位置的索引
    private int selectedIndex;
    // 当前中心位置的标签
    private String selectedLabel;
    // 刻度标签
    private ArrayList<String> labels = new ArrayList();
    //Scroll的速度
    private VelocityTracker velocityTracker;
    //滑动距离
    private float scrollDelta;
    private Rect srcRect = new Rect();
    private Rect dstRect = new Rect();
    private OnItemSelectedListener onItemSelectedListener;

    public GraduatedScale(Context context) {
        this(context, null);
    }

    public GraduatedScale(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GraduatedScale(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        scroller = new OverScroller(context);
        minFlingVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
        // Attributes are read before the paints are set up, because the text paint takes its size
        // from labelTextSize.
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, @Nullable AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GraduatedScale);
        // The fallback numbers are raw pixel values, not dp, because getDimension returns a
        // default unchanged when the attribute is absent.
        interval = typedArray.getDimension(R.styleable.GraduatedScale_interval, 20);
        shortLineLength = typedArray.getDimension(R.styleable.GraduatedScale_short_line_length, 20);
        middleLineLength = typedArray.getDimension(R.styleable.GraduatedScale_middle_line_length, 40);
        longLineLength = typedArray.getDimension(R.styleable.GraduatedScale_long_line_length, 56);
        // With the defaults, every 5th tick is middle length and every 10th is long and labeled. A
        // tick on a multiple of both counts as long, since the long check runs first.
        middleLineInterval = typedArray.getInt(R.styleable.GraduatedScale_middle_line_interval, 5);
        longLineInterval = typedArray.getInt(R.styleable.GraduatedScale_long_line_interval, 10);
        lineMarginTop = typedArray.getDimension(R.styleable.GraduatedScale_line_margin_top, 25);
        labelMarginTop = typedArray.getDimension(R.styleable.GraduatedScale_label_margin_top, 14);
        labelTextSize = typedArray.getDimension(R.styleable.GraduatedScale_label_text_size, 20);
        typedArray.recycle();
        initLinePaint();
        initTextPaint();
    }

    private void initTextPaint() {
        textPaint.setColor(ContextCompat.getColor(context, R.color.color_999999));
        textPaint.setTextSize(labelTextSize);
        textPaint.setAntiAlias(true);
    }

    private void initLinePaint() {
        // Tick lines are 1 dp wide and share the grey of the labels.
        linePaint.setStrokeWidth(DensityUtils.dp2px(context, 1));
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(ContextCompat.getColor(context, R.color.color_999999));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    /**
     * Without an exact size, the width is capped at 1000 px. When the parent sets no limit, the
     * width is exactly 1000 px.
     */
    private int measureWidth(int widthMeasureSpec) {
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int size = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.EXACTLY == mode) {
        } else if (MeasureSpec.AT_MOST == mode) {
            size = Math.min(1000, size);
        } else {
            size = 1000;
        }
        return size;
    }

    private int measureHeight(int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int size = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.EXACTLY == mode) {
        } else if (MeasureSpec.AT_MOST == mode) {
            // The height fits the top margin, a long tick, the label gap and one label line. With
            // the default attributes that is 25 + 56 + 14 + 20 = 115 px.
            int height = (int) (longLineLength + labelMarginTop + labelTextSize + lineMarginTop);
            size = Math.min(height, size);
        } else {
            size = (int) (longLineLength + labelMarginTop + labelTextSize + lineMarginTop);
        }
        return size;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The scale is drawn first so the cursor bitmap lies on top of the ticks.
        drawScale(canvas);
        drawCursor(canvas);
    }

    /**
     * Renders a drawable into a new bitmap of its intrinsic size. RGB_565 is used only for opaque
     * drawables, so transparent ones keep their alpha. Bitmap.createBitmap throws when that size
     * is zero or negative, so the drawable needs a positive intrinsic size.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    private void drawCursor(Canvas canvas) {
        // The cursor drawable is loaded and converted to a bitmap on every draw.
        Drawable drawable = getResources().getDrawable(R.drawable.scale_cursor_line);
        Bitmap bitmap = drawableToBitmap(drawable);
        srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The cursor is centered horizontally and stretched from the top down to the dp_43
        // dimension, whatever the bitmap's own height.
        dstRect.set(getMeasuredWidth() / 2 - bitmap.getWidth() / 2, 0, getMeasuredWidth() / 2 + bitmap.getWidth() / 2, getResources().getDimensionPixelOffset(R.dimen.dp_43));
        canvas.drawBitmap(bitmap, srcRect, dstRect, null);
    }

    private void drawScale(Canvas canvas) {
        if (labels == null ){
            return;
        }
        for (int i = 0; i < labels.size(); i++) {
            // Ticks are interval pixels apart, counted from the center. For a view 400 px wide
            // with interval 20, selectedIndex 5 and offset 0, tick 3 sits at 200 - 40 = 160. A
            // positive offset moves every tick to the right.
            float x = getMeasuredWidth() / 2 - (selectedIndex - i) * interval + offset;
            // Ticks outside the view are skipped, so only the visible part of a long list is
            // drawn.
            if (!(x >= 0 && x <= getMeasuredWidth())) {
                continue;
            }
            float lineStartY = lineMarginTop;
            float lineEndY = lineMarginTop;
            float textX;
            float textY;
            if (i % longLineInterval == 0) {
                String label = labels.get(i);
                lineEndY += longLineLength;
                // Places the label baseline labelMarginTop below the long tick, adjusted by the
                // font metrics so the label sits in a band one text height tall.
                textY = lineEndY + labelMarginTop + getTextHeight(textPaint) / 2 + textPaint.getTextSize() / 2 - textPaint.getFontMetrics().descent;
                // Labels are drawn only on long ticks, centered horizontally on the tick's x.
                textX = x - measureTextWidth(textPaint, label) / 2;
                canvas.drawText(label, textX, textY, textPaint);
            } else {
                if (i % middleLineInterval == 0) {
                    lineEndY += middleLineLength;
                } else {
                    lineEndY += shortLineLength;
                }
            }
            canvas.drawLine(x, lineStartY, x, lineEndY, linePaint);
        }
    }

    public float measureTextWidth(Paint paint, String text) {
        return paint.measureText(text);
    }

    public float getTextHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    @Override
    public void computeScroll() {
        // While a fling runs, half of the gap between the scroller's current and final x is added
        // to offset on each frame. Once offset lies in the range where a tick can be centered,
        // snapToNearest takes over with a settle animation.
        if (scroller.computeScrollOffset()) {
            float deltaX = scroller.getFinalX() - scroller.getCurrX();
            offset += deltaX * scrollFactor();
            // selectedIndex * interval is the offset that centers the first label, and the
            // negative value below is the offset that centers the last one.
            float min = selectedIndex * interval;
            float max = -(labels.size() - 1 - selectedIndex) * interval;
            if (offset <= min && offset >= max) {
                snapToNearest();
            }
        }
        super.computeScroll();
    }

    private float scrollFactor() {
        return 0.5f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // One tracker is obtained on the first touch and reused for later gestures.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        float currentX = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (scrollAnimation != null) {
                    // A new touch stops any settle animation and fling in progress, so the finger
                    // takes over from the current offset.
                    clearAnimation();
                }
                scroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Movement is measured from the previous event, so offset follows the finger pixel
                // for pixel.
                scrollDelta = currentX - lastX;
                offset += scrollDelta;
                postInvalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // On release the fling is started and snapToNearest runs at once from the current
                // offset. Returning false skips the lastX update below.
                startFling(event);
                snapToNearest();
                return false;
            default:
                break;
        }
        lastX = currentX;
        return true;
    }

    private void startFling(MotionEvent event) {
        // Velocity is computed in pixels per 800 ms and clamped to 800. A fling starts only when
        // that value exceeds the system's minimum fling velocity.
        velocityTracker.computeCurrentVelocity(800, 800f);
        float horizontal = velocityTracker.getXVelocity();
        if (Math.abs(horizontal) > minFlingVelocity) {
            // The fling starts at 0 with no bounds; computeScroll uses only the distance between
            // its current and final x.
            scroller.fling(0, 0, (int) horizontal, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
        }
    }

    private void snapToNearest() {
        // Rounds offset to a whole tick when it lies inside the scale and otherwise springs back
        // to the nearest end. For example, with interval 20, selectedIndex 5 and offset 47,
        // rint(2.35) gives 2, so offset animates to 40 over 200 ms and label 3 is reported. Past
        // the first label it returns to label 0 over 300 ms.
        float max = selectedIndex * interval;
        // The lower bound is the offset that brings the last label to the center: 10 labels with
        // selectedIndex 5 give -4 * interval.
        float min = -(labels.size() - 1 - selectedIndex);
        min = min * interval;
        if (!(offset < min) && !(offset > max)) {
            // 位于刻度尺中间
            int index = (int) Math.rint(offset / interval);
            animateToIndex(index, 200);
        } else if (offset > max) {
            animateToIndex(selectedIndex, 300);
        } else {
            animateToIndex(selectedIndex - (labels.size() - 1), 300);
        }
    }

    /**
     * Here index counts ticks of offset, not a label position. The target offset is index *
     * interval, and the label reported is selectedIndex - index. The listener is told when the
     * animation starts, not when it ends.
     */
    private void animateToIndex(int index, int duration) {
        if (scrollAnimation != null) {
            clearAnimation();
        }
        scrollAnimation = new ScrollAnimation(index * interval, offset);
        scrollAnimation.setDuration(duration);
        startAnimation(scrollAnimation);
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(labels.get(selectedIndex - index));
        }
    }

    /**
     * Moves offset linearly between two values over the animation's duration. It invalidates on
     * each frame so onDraw shows the positions in between.
     */
    private class ScrollAnimation extends Animation {
        float fromOffset = 0f;
        float toOffset = 0f;

        /**
         * The target offset comes first and the starting offset second.
         */
        public ScrollAnimation(float to, float from) {
            this.fromOffset = from;
            this.toOffset = to;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            offset = fromOffset + (toOffset - fromOffset) * interpolatedTime;
            invalidate();
        }
    }

    /**
     * Copies the labels into the scale's own list, so later changes to the caller's list do not
     * affect the scale. index must be a valid position in labels, because labels.get throws
     * otherwise.
     */
    public void setData(ArrayList<String> labels, int index) {
        this.labels.clear();
        this.labels.addAll(labels);
        selectedIndex = index;
        selectedLabel = labels.get(index);
        postInvalidate();
    }

    public interface OnItemSelectedListener {
        void onItemSelected(String data);
    }

    /**
     * Replaces any earlier listener; null stops notifications.
     */
    public void setOnItemSelectedListener(OnItemSelectedListener l) {
        onItemSelectedListener = l;
    }
}
