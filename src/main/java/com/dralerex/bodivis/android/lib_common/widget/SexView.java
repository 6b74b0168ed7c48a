/*
 * Draws a white stroked outline of a figure: a circle for the head and a two-sided line path for
 * the body, which narrows at the waist and spreads at the feet. Its sizes come from XML
 * attributes. onMeasure derives a desired size from them, resolves it against the parent's spec,
 * and then calls computeLayout to fix anchor points around the view's centre. onDraw rebuilds the
 * path from those anchors and four scale factors. setSex starts a one-second animation that
 * changes the factors, recomputes waistY and redraws on each frame, so measurement must have run
 * before the anchors mean anything.
 */
package com.dralerex.bodivis.android.lib_common.widget;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.dralerex.bodivis.android.lib_common.R;

public class SexView extends View {
    private static final String TAG = "SexView";


    /**
     * Dimensions in pixels. They are set only when attributes are supplied, so with the
     * one-argument constructor every size and strokeWidth stays 0.
     */
    private float headRadius; // 头部半径
    private float shoulderHalfWidth; // 肩宽的一半
    private float waistHalfWidth; // 腰部宽度的一半
    private float footHalfWidth; // 脚部宽度的一半
    private float bodyHeight; // 躯干高度
    private float neckLength; // 脖子长度
    private int measuredWidth;
    private int measuredHeight;

    // 动画因子
    private float shoulderScale = 1f; // 肩宽缩放因子 --> 0.6 - 1
    /**
     * These scale factors multiply the half-widths at draw time. The ranges shown are the
     * endpoints that animate uses.
     */
    private float waistScale = 1f; // 腰宽缩放因子 --> 0.8 - 1
    private float footScale = 1f; // 脚宽缩放因子 --> 2.8 - 1
    /**
     * This moves the waist vertically as a fraction of bodyHeight from the top of the body. At
     * 0.28 it sits higher than at 0.5.
     */
    private float waistCenterRatio = 0.5f; // 腰部中心在bodyHeight上的百分点 --> 0.28 - 0.5

    private Paint paint;
    private Path path; // 路径
    private float strokeWidth; // 画笔的宽度

    // 计算之后的位置
    private float halfHeight; // 人形总高度（头部 + 脖子 + 躯干）的一半
    private float centerX; // 中点X
    private float centerY; // 中点Y
    private float headCenterX; // 头部圆心X --> centerX
    private float headCenterY; // 头部圆心Y --> centerY - halfHeight + headRadius
    private float neckX; // 脖子起始点X --> centerX
    private float neckY; // 脖子起始点Y --> centerY - halfHeight + headRadius * 2 + neckLength + strokeWidth
    private float waistX; // 腰部中心点X --> centerX
    private float waistY; // 腰部中心点Y --> centerY - halfHeight + headRadius * 2 + neckLength + bodyHeight * waistCenterRatio
    private float footX; // 脚部终点X --> centerX
    private float footY; // 脚部终点Y --> centerY + halfHeight

    public SexView(Context context) {
        this(context, null);
    }

    public SexView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SexView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs);
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SexView);

            headRadius = typedArray.getDimension(R.styleable.SexView_headRadius, 50f);
            shoulderHalfWidth = typedArray.getDimension(R.styleable.SexView_shoulderHalf, 100f);
            waistHalfWidth = typedArray.getDimension(R.styleable.SexView_waistHalf, 25f);
            footHalfWidth = typedArray.getDimension(R.styleable.SexView_footHalf, 25f);
            bodyHeight = typedArray.getDimension(R.styleable.SexView_bodyHeight, 400f);
            neckLength = typedArray.getDimension(R.styleable.SexView_neckLength, 10f);
            strokeWidth = typedArray.getDimension(R.styleable.SexView_strokeWidth, 30f);

            typedArray.recycle();
        }

        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setFilterBitmap(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setDither(true);

        path = new Path();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call is followed by setMeasuredDimension, so only the size computed below
        // takes effect.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The desired size is the figure plus one stroke width on each side. With the defaults,
        // width is 100*2+30*2 = 260 and height is 50*2+10+400+60 = 570.
        float width = shoulderHalfWidth * 2;
        float height = headRadius * 2 + neckLength + bodyHeight;
        width += strokeWidth * 2;
        height += strokeWidth * 2;

        measuredWidth = resolveMeasuredSize((int) width, widthMeasureSpec);
        measuredHeight = resolveMeasuredSize((int) height, heightMeasureSpec);

        setMeasuredDimension(measuredWidth, measuredHeight);

        // Anchors depend on the measured size, so they are recomputed on every measure pass.
        computeLayout();
    }

    private int resolveMeasuredSize(int size, int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec) ;

        // Only EXACTLY replaces the desired size. AT_MOST and UNSPECIFIED both return the computed
        // size unchanged.
        switch (specMode) {
            case MeasureSpec.AT_MOST : // 至多
            case MeasureSpec.UNSPECIFIED : // 未指定
                break;
            case MeasureSpec.EXACTLY : // 精确
                size = specSize;
                break;
        }

        return size;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawFigure(canvas);
    }

    private void drawFigure(Canvas canvas) {
        // The path object is reused across frames, so it must be cleared first or earlier outlines
        // would accumulate.
        path.reset();

        // 头部圆形
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(headCenterX, headCenterY, headRadius, paint);

        paint.setStyle(Paint.Style.STROKE);
        // 左边
        path.moveTo(neckX, neckY);
        path.lineTo(neckX - shoulderHalfWidth * shoulderScale, neckY);
        path.lineTo(waistX - waistHalfWidth * waistScale, waistY);
        path.lineTo(footX - footHalfWidth * footScale, footY);
        path.lineTo(footX, footY);
        // 右边
        path.moveTo(neckX, neckY);
        path.lineTo(neckX + shoulderHalfWidth * shoulderScale, neckY);
        path.lineTo(waistX + waistHalfWidth * waistScale, waistY);
        path.lineTo(footX + footHalfWidth * footScale, footY);
        path.lineTo(footX, footY);

        canvas.drawPath(path, paint);
    }

    public void setSex(boolean man) {
        // Each call starts a new animator from a fixed starting pose, so the figure jumps to the
        // opposite shape before animating.
        animate(man);
    }

    private void updateWaistY() {
        // This must stay identical to the waistY formula in computeLayout. waistY is the only
        // anchor that depends on an animated value.
        waistY = centerY - halfHeight + headRadius * 2 + neckLength + bodyHeight * waistCenterRatio;
    }

    private void animate(boolean man) {
        // The string names are only keys for getAnimatedValue in the listener. No setters are
        // called, because this is a plain ValueAnimator.
        PropertyValuesHolder pvhShoulder = man ?
                PropertyValuesHolder.ofFloat("shoulder", 0.6f, 1f) :
                PropertyValuesHolder.ofFloat("shoulder", 1f, 0.6f);
        PropertyValuesHolder pvhWaist = man ?
                PropertyValuesHolder.ofFloat("waist", 0.8f, 1f) :
                PropertyValuesHolder.ofFloat("waist", 1f, 0.8f);
        PropertyValuesHolder pvhFoot = man ?
                PropertyValuesHolder.ofFloat("foot", 2.8f, 1f) :
                PropertyValuesHolder.ofFloat("foot", 1f, 2.8f);
        PropertyValuesHolder pvhWaistCy = man ?
                PropertyValuesHolder.ofFloat("waistCy", 0.28f, 0.5f) :
                PropertyValuesHolder.ofFloat("waistCy", 0.5f, 0.28f);

        ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(pvhShoulder, pvhWaist, pvhFoot, pvhWaistCy);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                shoulderScale = (float) animation.getAnimatedValue("shoulder");
                waistScale = (float) animation.getAnimatedValue("waist");
                footScale = (float) animation.getAnimatedValue("foot");
                waistCenterRatio = (float) animation.getAnimatedValue("waistCy");
                // The other factors are read directly in drawFigure, but waistY is cached, so it
                // needs recomputing here before the redraw.
                updateWaistY();

                invalidate();
            }
        });
        animator.setDuration(1000);
        animator.start();
    }

    /**
     * 计算相关图标的位置、他们的中心点
     */
    private void computeLayout() {
        // This uses integer division, so an odd size rounds down: for example, 261 gives 130.
        centerX = measuredWidth / 2;
        centerY = measuredHeight / 2;

        // With the defaults, halfHeight is (100+10+400)/2 = 255. With a measured height of 570,
        // centerY is 285, headCenterY is 80, footY is 540 and neckY is 285-255+100+10+30 = 170. At
        // ratio 0.5, waistY is 340.
        halfHeight = (headRadius * 2 + neckLength + bodyHeight) / 2;
        headCenterX = centerX;
        headCenterY = centerY - halfHeight + headRadius;
        neckX = centerX;
        neckY = centerY - halfHeight + headRadius * 2 + neckLength + strokeWidth;
        waistX = centerX;
        waistY = centerY - halfHeight + headRadius * 2 + neckLength + bodyHeight * waistCenterRatio;
        footX = centerX;
        footY = centerY + halfHeight;
    }
}
