/*
 * Draws a custom view made of a large main text, an optional smaller label to its right, an
 * optional bottom text of one or two lines below them, and an optional right-side drawable, over
 * an optional pill-shaped background. init reads dimension defaults, overrides them from XML
 * attributes, builds the paints and measures the fixed text heights. onMeasure computes the
 * content block's totalWidth and totalHeight, and layoutRects places each part's rectangle inside
 * that block; layoutRects is called from onSizeChanged and the content setters. onDraw then
 * centers the block in the view and draws each part in its rectangle. The isCenter flag picks
 * between two layout rules, and only the centered rule positions the drawable.
 */
package com.dralerex.bodivis.android.lib_common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.dralerex.bodivis.android.lib_common.R;

public class TestTextView extends View {

    private static final int TYPE_NORMAL = 0; // 默认字体
    private static final int TYPE_BOLD = 1;  // bold字体
    private static final int TYPE_IMPACT = 2;  // impact字体

    private Paint strokePaint;
    /**
     * Fills the background; its color is replaced with bgColor just before each draw.
     */
    private Paint fillPaint;
    /**
     * 字体颜色
     */
    private int resultColor;
    private int lableColor;
    private int bottomColor;
    /**
     * 0 is both the XML default and the value that makes onDraw skip the background.
     */
    private int bgColor;
    private int defaultColor;
    /**
     * 字体大小，单位px
     */
    private int resultSize;
    private int lableSize;
    private int bottomSize;
    /**
     * 字体样式
     */
    private int resultType;
    /**
     * 文字间隔
     */
    private int textMargin;
    /**
     * 底部文字距中间文字的间距
     */
    private int bottomMargin;
    /**
     * 右边图标
     */
    private Drawable rightDrawable;
    /**
     * 主文字
     */
    private String resultStr;
    private TextPaint resultPaint;
    private TextPaint lablePaint;
    private TextPaint bottomPaint;
    private Layout textLayout;
    /**
     * 辅文字
     */
    private String lable;
    /**
     * 尾部文字
     */
    private String bottomText;
    /**
     * Hides only the drawing of the label; measureWidth and layoutRects still reserve its width
     * whenever lable is non-empty.
     */
    private boolean isShowLable;
    private boolean isCenter;
    /**
     * When true, the drawable is centered on the view's full height instead of following the
     * result row; only the centered layout with a label reads it.
     */
    private boolean isDrawableCenter;
    /**
     * These rectangles are in content-block coordinates, whose origin onDraw moves with
     * canvas.translate before drawing.
     */
    private RectF resultRect;
    private RectF lableRect;
    private RectF bottomRect;
    private Rect  drawableBounds;
    /**
     * Covers the whole view and is used only for the rounded background.
     */
    private RectF viewBounds;
    private Typeface impactTypeface;

    /**
     * resultWidth and lableWidth are written by both measureWidth and layoutRects.
     */
    private int resultWidth;
    private int resultHeight;
    private int lableWidth;
    private int bottomTextWidth;
    private int bottomTextHeight;
    /**
     * Includes horizontal padding; onDraw subtracts it from the view width to center the content.
     */
    private int totalWidth;
    private int drawableWidth;
    private int totalHeight;
    private int drawableHeight;

    public TestTextView(Context context) {
        this(context, null);
    }

    public TestTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TestTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    /**
     * Order matters: defaults are set first because readAttributes uses them as fallbacks, and the
     * paints are built afterwards so they pick up the attribute values.
     */
    private void init(Context context, AttributeSet attrs) {

        isDrawableCenter = false;
        lableWidth = 0;
        resultWidth = 0;
        defaultColor = context.getResources().getColor(R.color.color_333333);
        resultSize = (int) getResources().getDimension(R.dimen.sp_24);
        lableSize = (int) getResources().getDimension(R.dimen.sp_12);
        bottomSize = (int) getResources().getDimension(R.dimen.sp_12);
        textMargin = (int) getResources().getDimension(R.dimen.dp_5);
        bottomMargin = (int) getResources().getDimension(R.dimen.dp_11);

        resultRect = new RectF();
        lableRect = new RectF();
        bottomRect = new RectF();
        drawableBounds = new Rect();
        viewBounds = new RectF();
        readAttributes(context, attrs);

        resultPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        resultPaint.setTextSize(resultSize);
        resultPaint.setColor(resultColor);
        resultPaint.setTextAlign(Paint.Align.CENTER);
        // Must follow the creation of resultPaint, since it sets that paint's typeface.
        applyResultType();

        lablePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        lablePaint.setTextSize(lableSize);
        lablePaint.setColor(lableColor);
        lablePaint.setTextAlign(Paint.Align.CENTER);

        bottomPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        bottomPaint.setTextSize(bottomSize);
        bottomPaint.setColor(bottomColor);
        bottomPaint.setTextAlign(Paint.Align.CENTER);


        // resultHeight is assigned only here, from the final size and typeface, so later calls to
        // setResultSize or setResultType leave it as it is. Example: ascent -28 and descent 7 give
        // 35.
        resultHeight = (int) (resultPaint.descent() - resultPaint.ascent());

        // The bottom text is measured here and again in updateContentWithBottom. With no bottom
        // text both sizes are 0, so the bottom row adds only bottomMargin to the height.
        measureBottomText();

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);//绘制空心圆或 空心矩形
        strokePaint.setStrokeWidth(2);//设置空心边框宽度
        strokePaint.setColor(getResources().getColor(R.color.color_5DD592));

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);//设置填充
        fillPaint.setColor(getResources().getColor(R.color.color_5DD592));

    }

    /**
     * Each attribute falls back to the current field value or a fixed default when absent; the
     * TypedArray is recycled as the platform requires.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TestTextView);
        resultColor = ta.getColor(R.styleable.TestTextView_tt_result_color, defaultColor);
        lableColor = ta.getColor(R.styleable.TestTextView_tt_lable_color, defaultColor);
        bottomColor = ta.getColor(R.styleable.TestTextView_tt_bottom_color, defaultColor);
        bgColor = ta.getColor(R.styleable.TestTextView_tt_bg_color, 0);
        resultSize = ta.getDimensionPixelSize(R.styleable.TestTextView_tt_result_size, resultSize);
        lableSize = ta.getDimensionPixelSize(R.styleable.TestTextView_tt_lable_size, lableSize);
        bottomSize = ta.getDimensionPixelSize(R.styleable.TestTextView_tt_bottom_size, bottomSize);
        bottomMargin = ta.getDimensionPixelSize(R.styleable.TestTextView_tt_bottomMargin, bottomMargin);
        resultType = ta.getInt(R.styleable.TestTextView_tt_result_type, TYPE_NORMAL);
        isCenter = ta.getBoolean(R.styleable.TestTextView_tt_isCenter, false);
        isShowLable = ta.getBoolean(R.styleable.TestTextView_tt_isShowlable, true);
        isDrawableCenter = ta.getBoolean(R.styleable.TestTextView_tt_isDrawableCenter, false);

        rightDrawable = ta.getDrawable(R.styleable.TestTextView_tt_src);

        resultStr = ta.getString(R.styleable.TestTextView_tt_result);
        lable = ta.getString(R.styleable.TestTextView_tt_lable);
        bottomText = ta.getString(R.styleable.TestTextView_tt_bottom);

        ta.recycle();
    }


    /**
     * Places each part in content coordinates. Bottom text sits flush with the measured bottom
     * edge, and whichever row is wider starts at x = 0 while the other is centered on it.
     */
    private void layoutRects() {
        viewBounds.set(0f, 0f, getWidth(), getHeight());
        int selfWidth = getMeasuredWidth();
        int selfHeight = getMeasuredHeight();
        // 每一块矩形区域
        if (!TextUtils.isEmpty(resultStr))
            resultWidth = (int) resultPaint.measureText(resultStr); // 主文字宽度
        if (!TextUtils.isEmpty(lable))
            lableWidth = (int) lablePaint.measureText(lable);


        // Non-centered rule: the result and the bottom text share a center line, and the label
        // hangs to the right of the result.
        if (!isCenter) {
            if (bottomTextWidth > resultWidth) {
                bottomRect.set(0, selfHeight - bottomTextHeight, bottomTextWidth + 0, selfHeight);
                // Example: bottom 80 wide and result 40 gives a result from 20 to 60 above it.
                resultRect.set(bottomRect.centerX() - resultWidth / 2, 0, bottomRect.centerX() + resultWidth / 2, resultHeight);
                lableRect.set(resultRect.right + textMargin, 0, resultRect.right + textMargin + lableWidth, resultHeight);
            } else {
                resultRect.set(0, 0, resultWidth, resultHeight);
                lableRect.set(resultRect.right + textMargin, 0, resultRect.right + textMargin + lableWidth, resultHeight);
                bottomRect.set(resultRect.centerX() - bottomTextWidth / 2, selfHeight - bottomTextHeight,
                        resultRect.centerX() - bottomTextWidth / 2 + bottomTextWidth, selfHeight);
            }

        } else {
            // 图标比文字矮时图标的上偏移量
            int drawablePadding = 0;
            // 图标比文字高时文字的上偏移量
            int top = drawablePadding;
            // Centered rule with a label: the result and label form one group of width total, and
            // the drawable follows it.
            if (!TextUtils.isEmpty(lable)) {
                // 结果+定语+间隔=总宽度
                int total = resultWidth + lableWidth + textMargin;
                if (rightDrawable != null) {
                    drawableHeight = rightDrawable.getIntrinsicHeight();
                    // Vertically aligns the drawable and the text row. Example: text 32 high and
                    // drawable 20 gives drawablePadding 6; a drawable 40 high instead pushes the
                    // text down by 4.
                    if (drawableHeight <= resultHeight) {
                        drawablePadding = (resultHeight - drawableHeight) / 2;
                        top = 0;
                    } else {
                        drawablePadding = 0;
                        top = (drawableHeight - resultHeight) / 2;
                    }
                }
                // Example: bottom 120 and total 85 starts the group at 60 - 42 = 18, so it is
                // centered over the bottom text.
                if (bottomTextWidth > total) {
                    bottomRect.set(0, selfHeight - bottomTextHeight, bottomTextWidth, selfHeight);
                    resultRect.set(bottomTextWidth / 2 - total / 2, top, bottomTextWidth / 2 - total / 2 + resultWidth, top + resultHeight);
                    lableRect.set(resultRect.right + textMargin, top, resultRect.right + textMargin + lableWidth, top + resultHeight);

                } else {
                    resultRect.set(0, top, resultWidth, top + resultHeight);
                    lableRect.set(resultRect.right + textMargin, top, resultRect.right + textMargin + lableWidth, top + resultHeight);
                    bottomRect.set(total / 2 - bottomTextWidth / 2, selfHeight - bottomTextHeight,
                            total / 2 + bottomTextWidth / 2, selfHeight);
                }
                // Local drawableHeight below shadows the field with the same intrinsic height.
                if (rightDrawable != null) {

                    drawableWidth = rightDrawable.getIntrinsicWidth();
                    int drawableHeight = rightDrawable.getIntrinsicHeight();

                    if (bottomTextWidth > total) {
                        // With a wider bottom row, the drawable starts at whichever right edge is
                        // further out, with no textMargin gap.
                        float maxRight = Math.max(lableRect.right, bottomRect.right);
                        if (isDrawableCenter) {
                            // 设置drawable居中
                            drawableBounds.set((int) maxRight, getHeight() / 2 - drawableHeight / 2, (int) (maxRight + drawableWidth),
                                    getHeight() / 2 + drawableHeight / 2);
                        } else {
                            // Top aligns with the text row using drawablePadding plus one pixel.
                            drawableBounds.set((int) maxRight, 0 + drawablePadding + 1, (int) (maxRight + drawableWidth),
                                    0 + drawablePadding + rightDrawable.getIntrinsicHeight() + 1);
                        }
                    } else {
                        if (isDrawableCenter) {
                            drawableBounds.set((int) (lableRect.right + textMargin), getHeight() / 2 - drawableHeight / 2, (int) (lableRect.right + textMargin + drawableWidth),
                                    getHeight() / 2 + drawableHeight / 2);
                        } else {
                            drawableBounds.set((int) (lableRect.right + textMargin), 0 + drawablePadding + 1, (int) (lableRect.right + textMargin + drawableWidth),
                                    0 + drawablePadding + rightDrawable.getIntrinsicHeight() + 1);
                        }
                    }
                }
            } else {
                // Centered rule without a label: the same centering as above with the result
                // alone.
                if (bottomTextWidth > resultWidth) {
                    bottomRect.set(0, selfHeight - bottomTextHeight, bottomTextWidth, selfHeight);
                    resultRect.set(bottomRect.centerX() - resultWidth / 2, 0, bottomRect.centerX() + resultWidth / 2, resultHeight);
                } else {
                    resultRect.set(0, 0, resultWidth, resultHeight);
                    bottomRect.set(resultWidth / 2 - bottomTextWidth / 2, selfHeight - bottomTextHeight,
                            resultWidth / 2 + bottomTextWidth / 2, selfHeight);
                }
                if (rightDrawable != null) {
                    drawableWidth = rightDrawable.getIntrinsicWidth();
                    int drawableHeight = rightDrawable.getIntrinsicHeight();
                    // The drawable is centered on the result row's height here, regardless of
                    // isDrawableCenter.
                    drawableBounds.set((int) (resultRect.right + textMargin), (resultHeight) / 2 - drawableHeight / 2,
                            (int) (resultRect.right + textMargin + drawableWidth), (resultHeight) / 2 + drawableHeight / 2);
                }
            }
        }
    }

    public int getBgColor() {
        return bgColor;
    }

    public int getBottomColor() {
        return bottomColor;
    }

    public int getBottomMargin() {
        return bottomMargin;
    }

    public int getBottomSize() {
        return bottomSize;
    }

    public String getBottomText() {
        return bottomText;
    }

    public int getDefaultColor() {
        return defaultColor;
    }

    public String getLable() {
        return lable;
    }

    public int getLableColor() {
        return lableColor;
    }

    public int getLableSize() {
        return lableSize;
    }

    public int getResultColor() {
        return resultColor;
    }

    public int getResultSize() {
        return resultSize;
    }

    public String getResultStr() {
        return resultStr;
    }

    public int getResultType() {
        return resultType;
    }

    public Drawable getRightDrawable() {
        return rightDrawable;
    }

    public int getmTextMaigin() {
        return textMargin;
    }

    /**
     * Paint colors and sizes are reapplied from the fields before each text is drawn, so plain
     * setters take effect on the next draw.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bgColor != 0) {
            fillPaint.setColor(bgColor);
            // A corner radius of half the height gives pill-shaped ends.
            canvas.drawRoundRect(viewBounds, getHeight()/2, getHeight()/2, fillPaint);
        }

        // Centers the content block. Example: view 200 wide and totalWidth 105 shift x by 47.
        canvas.translate((getWidth() - totalWidth) / 2, (getHeight() - totalHeight) / 2);

        Paint.FontMetricsInt fontMetrics = resultPaint.getFontMetricsInt();

        // Baseline that centers the font box in resultRect. Example: rect 0..32, top -30, bottom 8
        // gives (32 - 8 + 30) / 2 = 27.
        int baseLine = (int) ((resultRect.bottom + resultRect.top - fontMetrics.bottom - fontMetrics.top) / 2);

        if (!TextUtils.isEmpty(resultStr)) {
            resultPaint.setColor(resultColor);
            resultPaint.setTextSize(resultSize);
            canvas.drawText(resultStr, resultRect.centerX(), baseLine, resultPaint);
        }

        // The label reuses the result baseline, so both texts sit on one line despite different
        // sizes.
        if (isShowLable && !TextUtils.isEmpty(lable)) {
            lablePaint.setColor(lableColor);
            lablePaint.setTextSize(lableSize);
            canvas.drawText(lable, lableRect.centerX(), baseLine, lablePaint);
        }

        if (!TextUtils.isEmpty(bottomText)) {
            // Text is split at the first newline only; the layout width is the wider of the two
            // parts.
            int index = bottomText.indexOf("\n");
            if (index != -1) {
                String bt1 = bottomText.substring(0, index);
                String bt2 = bottomText.substring(index + 1, bottomText.length());
                StaticLayout staticLayout = new StaticLayout(bottomText, bottomPaint,
                        (int)Math.max(bottomPaint.measureText(bt1), bottomPaint.measureText(bt2)),
                        Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                // save and restore undo the extra translate so the drawable below keeps the
                // content origin.
                canvas.save();
                canvas.translate(bottomRect.centerX(), bottomRect.top);
                staticLayout.draw(canvas);
                canvas.restore();
            } else {
                Paint.FontMetricsInt fontMetricsInt = bottomPaint.getFontMetricsInt();
                // Same baseline centering as the result, applied to bottomRect.
                int baseLineBottom = (int) ((bottomRect.bottom + bottomRect.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2);
                if (!TextUtils.isEmpty(bottomText)) {
                    bottomPaint.setColor(bottomColor);
                    bottomPaint.setTextSize(bottomSize);
                    canvas.drawText(bottomText, bottomRect.centerX(), baseLineBottom, bottomPaint);
                }
            }
        }
        if (rightDrawable != null) {
            rightDrawable.setBounds(drawableBounds);
            rightDrawable.draw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measureWidth and measureHeight also store totalWidth and totalHeight for onDraw.
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rectangles are recomputed here only when the size actually changes; otherwise they keep
        // the values from the setter's own layoutRects call.
        if (w != oldw || h != oldh) {
            layoutRects();
        }
    }

    /**
     * These plain setters only store the value; nothing is remeasured or redrawn until another
     * call triggers it.
     */
    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setBottomColor(int bottomColor) {
        this.bottomColor = bottomColor;
    }

    public void setBottomMargin(int bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    public void setBottomSize(int bottomSize) {
        this.bottomSize = bottomSize;
    }

    /**
     * bottomTextWidth and bottomTextHeight keep their earlier values here; updateContentWithBottom
     * is the path that remeasures them.
     */
    public void setBottomText(String bottomText) {
        this.bottomText = bottomText;
    }

    /**
     * Re-lays out and requests a measure, since the width formula differs between the two rules.
     */
    public void setCenter(boolean center) {
        isCenter = center;
        layoutRects();
        requestLayout();
    }

    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
    }

    public void setLable(String lable) {
        this.lable = lable;
    }

    public void setLableColor(int lableColor) {
        this.lableColor = lableColor;
    }

    public void setLableSize(int lableSize) {
        this.lableSize = lableSize;
    }

    /**
     * Only a redraw is needed, because color affects no size.
     */
    public void setResultColor(int resultColor) {
        this.resultColor = resultColor;
        invalidate();
    }

    public void setResultSize(int resultSize) {
        this.resultSize = resultSize;
    }

    public void setResultStr(String resultStr) {
        this.resultStr = resultStr;
        layoutRects();
        requestLayout();
    }

    public void setResultStr(double resultDouble) {
    }

    /**
     * The typeface changes text widths, so the rectangles and measure are redone before the
     * redraw.
     */
    public void setResultType(int resultType) {
        this.resultType = resultType;
        applyResultType();
        layoutRects();
        requestLayout();
        invalidate();
    }

    public void setRightDrawable(Drawable rightDrawable) {
        this.rightDrawable = rightDrawable;
        layoutRects();
        requestLayout();
    }

    public void setShowlable(boolean showlable) {
        isShowLable = showlable;
    }

    public void setmTextMaigin(int textMaigin) {
        this.textMargin = textMaigin;
    }

    /**
     * Builds the content width from the current texts and then applies the spec. EXACTLY keeps the
     * larger of content and spec, AT_MOST the smaller, and UNSPECIFIED the content.
     */
    private int measureWidth(int widthMeasureSpec) {

        int measuredWidth;
        int specSize = MeasureSpec.getSize(widthMeasureSpec);
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        if (!TextUtils.isEmpty(resultStr))
            resultWidth = (int) resultPaint.measureText(resultStr);
        totalWidth = resultWidth;
        if (!isCenter) {
            if (!TextUtils.isEmpty(lable)) {
                lableWidth = (int) lablePaint.measureText(lable);

                // Width is the left half (the wider of half result and half bottom) plus the right
                // side (half result + margin + label) when that side passes half the bottom.
                // Example: result 60, label 20, margin 5, bottom 40 gives 30 + 20 + 5 = 55 > 20,
                // so 55 + 30 = 85.
                if (resultWidth / 2 + lableWidth + textMargin > bottomTextWidth / 2) {
                    totalWidth = resultWidth / 2 + lableWidth + textMargin + Math.max(resultWidth / 2, bottomTextWidth / 2);
                }  else {
                    totalWidth = bottomTextWidth;
                }
            } else {
                lableWidth = 0;
                totalWidth = Math.max(resultWidth, bottomTextWidth);
            }
        } else {
            if (!TextUtils.isEmpty(lable)) {
                lableWidth = (int) lablePaint.measureText(lable);
                totalWidth += lableWidth;
                totalWidth += textMargin;
            } else {
                lableWidth = 0;
                totalWidth = resultWidth;
            }

            // Example: result 60, label 20, margin 5 gives 85; drawable 16 and bottom 40 give
            // rightHalf 42 + 5 + 16 = 63 > 20, so 63 + 42 = 105.
            if (rightDrawable != null) {
                int drawableWidth = rightDrawable.getIntrinsicWidth();
                // 文字中线右侧的宽度
                int rightHalf = totalWidth / 2 + textMargin + drawableWidth;
                // With a label and a wider bottom row, the bottom row plus the drawable set the
                // width.
                if (!TextUtils.isEmpty(lable) && bottomTextWidth > totalWidth) {
                    totalWidth = bottomTextWidth + drawableWidth;
                } else if (rightHalf > bottomTextWidth / 2) {
                    totalWidth = rightHalf + Math.max(totalWidth / 2, bottomTextWidth / 2);
                } else {
                    totalWidth = bottomTextWidth;
                }
            } else {
                totalWidth = Math.max(totalWidth, bottomTextWidth);
            }
        }
        int width = totalWidth;
        // With non-negative padding this equals width plus both paddings.
        totalWidth = Math.max(width, getPaddingLeft() + width + getPaddingRight());
        // 与最小宽度比较
        totalWidth = Math.max(totalWidth, getSuggestedMinimumWidth());
        // 与widthMeasureSpec的参数比较
        if (specMode == MeasureSpec.EXACTLY) {
            measuredWidth = Math.max(totalWidth, specSize);
        } else if (specMode == MeasureSpec.AT_MOST) {
            measuredWidth = Math.min(totalWidth, specSize);
        } else {
            measuredWidth = totalWidth;
        }

        return measuredWidth;
    }

    /**
     * Static and unrelated to the view: prints "abcdefg", then "asdad", the part after the newline
     * at index 7.
     */
    public static void printDemo(String a[]) {
        System.out.println("abcdefg");
        System.out.println("abcdefg\nasdad".substring(8, 13));

    }

    /**
     * Content height is the taller of the result row and the drawable, plus bottomMargin and the
     * bottom text. Example: 32, 40, 11 and 16 give 67, before minimum height and padding.
     */
    private int measureHeight(int heightMeasureSpec) {
        int measuredHeight;
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        int specSize = MeasureSpec.getSize(heightMeasureSpec);
        int height;
        totalHeight = resultHeight;

        if (rightDrawable != null) {
            totalHeight = Math.max(totalHeight, rightDrawable.getIntrinsicHeight());
        }

        totalHeight = totalHeight + bottomMargin + bottomTextHeight;
        totalHeight = Math.max(totalHeight, getSuggestedMinimumHeight());
        height = totalHeight;
        totalHeight = Math.max(height, getPaddingTop() + height + getPaddingBottom());

        if (specMode == MeasureSpec.EXACTLY) {
            measuredHeight = Math.max(totalHeight, specSize);
        } else if (specMode == MeasureSpec.AT_MOST) {
            measuredHeight = Math.min(totalHeight, specSize);
        } else {
            measuredHeight = totalHeight;
        }
        return measuredHeight;
    }

    public boolean isShowLable() {
        return isShowLable;
    }

    public boolean isCenter() {
        return isCenter;
    }

    /**
     * Replaces the main content at once; the bottom text and its measured size stay unchanged.
     */
    public void updateContent(String resultStr, String lable, Drawable rightDrawable, boolean isCenter) {
        this.resultStr = resultStr;
        this.lable = lable;
        this.rightDrawable = rightDrawable;
        this.isCenter = isCenter;
        layoutRects();
        requestLayout();
    }

    /**
     * Like updateContent, but bottom text is also replaced, and remeasured before layoutRects uses
     * its size.
     */
    public void updateContentWithBottom(String resultStr, String lable, Drawable rightDrawable, boolean isCenter, String bottom) {
        this.resultStr = resultStr;
        this.lable = lable;
        this.rightDrawable = rightDrawable;
        this.isCenter = isCenter;
        // bottomTextWidth and bottomTextHeight are measured again for the new bottom text.
        this.bottomText = bottom;
        measureBottomText();
        layoutRects();
        requestLayout();
    }

    /**
     * Any value other than TYPE_BOLD or TYPE_IMPACT falls back to the default typeface. The impact
     * option creates a new Typeface from the asset on every call.
     */
    private void applyResultType() {
        if (resultType == TYPE_BOLD) {
            resultPaint.setTypeface(Typeface.DEFAULT_BOLD);
        } else if (resultType == TYPE_IMPACT) {
            resultPaint.setTypeface(Typeface.DEFAULT);
            impactTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/impact.ttf");
            resultPaint.setTypeface(impactTypeface);
        } else {
            resultPaint.setTypeface(Typeface.DEFAULT);
        }
    }

    /**
     * Resets both sizes to 0 first, so empty text contributes nothing. Two-line text takes the
     * width of the wider part and the height of the StaticLayout; single-line text uses its
     * measured width and the font's ascent-to-descent height.
     */
    private void measureBottomText() {
        bottomTextWidth = 0;
        bottomTextHeight = 0;
        if (!TextUtils.isEmpty(bottomText)) {
            int index = bottomText.indexOf("\n");
            if (index != -1) {
                String bt1 = bottomText.substring(0, index);
                String bt2 = bottomText.substring(index + 1, bottomText.length());
                StaticLayout staticLayout = new StaticLayout(bottomText, bottomPaint,
                        (int)Math.max(bottomPaint.measureText(bt1), bottomPaint.measureText(bt2)),
                        Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
                bottomTextWidth = staticLayout.getWidth();
                bottomTextHeight = staticLayout.getHeight();

            } else {
                bottomTextWidth = (int) bottomPaint.measureText(bottomText);
                bottomTextHeight = (int) (bottomPaint.descent() - bottomPaint.ascent());
            }
        }
    }

    /**
     * Forces the non-centered rule with no drawable.
     */
    public void updateResultAndLable(String resultStr, String lable) {
        this.resultStr = resultStr;
        this.lable = lable;
        this.rightDrawable = null;
        this.isCenter = false;
        layoutRects();
        requestLayout();
    }

    /**
     * Clearing the label to an empty string sends layoutRects and measureWidth down their no-label
     * branches.
     */
    public void updateResultAndCenter(String resultStr,  boolean isCenter) {
        this.resultStr = resultStr;
        this.lable = "";
        this.rightDrawable = null;
        this.isCenter = isCenter;
        layoutRects();
        requestLayout();
    }

}
