/*
 * Draws a looping loading figure. A four-lobed track is revealed over one second, then a white
 * center dot appears and the whole figure spins until the animation is cancelled. Each quadrant of
 * the track is a short lead-in and a 270-degree loop, joined to the next quadrant by a straight
 * piece. onSizeChanged sets an inset margin, builds the track and measures each contour. A path
 * ValueAnimator drives updatePath, which copies the first part of the track into visiblePath for
 * onDraw. An AnimatorSet starts the rotation only after the reveal ends. Detaching and reattaching
 * the view pauses and resumes the set, and a size change discards it.
 */
package com.dralerex.bodivis.android.lib_common.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

public class LoadingView extends View {

    /**
     * paint draws the track and is switched between STROKE and FILL by updatePath; fillPaint draws
     * only the center dot.
     */
    private Paint paint, fillPaint;

    private int strokeWidth;

    /**
     * trackPath is the full measured figure, segmentPath holds one extracted piece at a time,
     * visiblePath is what onDraw strokes, and dotPath is recreated by buildPath.
     */
    private Path trackPath, segmentPath, visiblePath, dotPath;

    /**
     * Center of the inner drawing box, in coordinates already shifted by inset; used both to build
     * the track and as the rotation pivot.
     */
    private float centerX, centerY;

    private float inset;

    private RectF arcRect;

    /**
     * Running total of contour lengths, up to and including the contour that updatePath is
     * currently examining.
     */
    private float segmentEnd;

    /**
     * Sum of all contour lengths of trackPath; the reveal animator runs from 0 to this value.
     */
    private float totalLength;

    private List<Float> segmentLengths;

    private PathMeasure pathMeasure;

    private AnimatorSet animators;

    /**
     * dotShown makes onDraw add the center dot; rotating makes onDraw apply the spin angle and is
     * only set once the reveal has ended.
     */
    private boolean dotShown, rotating;

    private float rotation;

    /**
     * Set when detaching cancels a running set, so that the next attach calls start again.
     */
    private boolean restartOnAttach;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initPaints(context);
    }

    private void initPaints(Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int color = Color.argb(0xff, 241, 155, 56);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke width is 5 raw pixels, not density-scaled; buildPath offsets every edge by
        // half of it so the stroke stays inside the inner box.
        strokeWidth = 5;
        paint.setStrokeWidth(strokeWidth);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);

        trackPath = new Path();
        segmentPath = new Path();
        visiblePath = new Path();
        arcRect = new RectF();
        pathMeasure = new PathMeasure();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The inset depends only on the width. A 100x100 view gets inset 20 and a 60x60 track; a
        // 100x150 view gets inset 20 and a 60x110 box.
        inset = w / 5f;

        buildPath(w - inset - inset, h - inset - inset);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (restartOnAttach) {
            restartOnAttach = false;
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only a running set is cancelled and flagged; a set that has not been started stays idle
        // after reattach.
        if (animators != null && animators.isRunning()) {
            restartOnAttach = true;
            animators.cancel();
        }
        super.onDetachedFromWindow();
    }

    private void initAnimators() {
        ValueAnimator pathAnimator = createPathAnimator();
        ValueAnimator rotateAnimator = createRotateAnimator();

        animators = new AnimatorSet();
        // The rotation is scheduled after the reveal. Because the rotate animator repeats
        // infinitely, the set keeps running until it is cancelled.
        animators.play(rotateAnimator).after(pathAnimator);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Track coordinates start at 0,0 of the inner box, so the canvas is moved by inset before
        // anything is drawn.
        canvas.translate(inset, inset);
        if (rotating) {
            canvas.rotate(rotation, centerX, centerY);
        }
        canvas.drawPath(visiblePath, paint);
        if (dotShown) {
            canvas.drawPath(dotPath, fillPaint);
        }
    }

    private void buildPath(float w, float h) {
        // The cast truncates w before halving, so a 61.5-pixel width gives a center of 30.0 rather
        // than 30.75.
        centerX = (int) w / 2f;
        centerY = (int) h / 2f;

        float cx = centerX;
        float cy = centerY;
        float halfStroke = strokeWidth / 2f;
        // Lead-in length: for cx 30 and halfStroke 2.5 it is (30 - 5) / 2 = 12.5. That ends the
        // lead-in at x 45, the horizontal middle of its quadrant's oval, where the arc begins.
        float segmentX = (cx - halfStroke * 2) / 2;
        trackPath.reset();
        arcRect.set(cx + halfStroke, halfStroke, (int) w - halfStroke, cy - halfStroke);
        // Each moveTo starts a new contour so that PathMeasure can measure the pieces one by one.
        // forceMoveTo false joins each arc to the lead-in before it.
        trackPath.moveTo(cx + halfStroke, cy - halfStroke);
        trackPath.lineTo(cx + halfStroke + segmentX, cy - halfStroke);
        // A sweep of -270 degrees from 90 runs counterclockwise on screen: from the oval's bottom,
        // through its right and top, to its left side, where the next moveTo continues.
        trackPath.arcTo(arcRect, 90, -270, false);
        trackPath.moveTo(cx + halfStroke, halfStroke + segmentX);
        trackPath.lineTo(cx + halfStroke, cy + halfStroke);
        trackPath.moveTo(cx + halfStroke, cy + halfStroke);
        trackPath.lineTo(cx + halfStroke, cy + halfStroke + segmentX);
        arcRect.set(cx + halfStroke, cy + halfStroke, (int) w - halfStroke, (int) h - halfStroke);
        trackPath.arcTo(arcRect, 180, -270, false);
        trackPath.moveTo(cx + halfStroke + segmentX, cy + halfStroke);
        trackPath.lineTo(cx - halfStroke, cy + halfStroke);
        trackPath.moveTo(cx - halfStroke, cy + halfStroke);
        trackPath.lineTo(cx - halfStroke - segmentX, cy + halfStroke);
        arcRect.set(halfStroke, cy + halfStroke, cx - halfStroke, (int) h - halfStroke);
        trackPath.arcTo(arcRect, -90, -270, false);
        trackPath.moveTo(cx - halfStroke, cy + halfStroke + segmentX);
        trackPath.lineTo(cx - halfStroke, cy - halfStroke);
        trackPath.moveTo(cx - halfStroke, cy - halfStroke);
        trackPath.lineTo(cx - halfStroke, cy - halfStroke - segmentX);
        arcRect.set(halfStroke, halfStroke, cx - halfStroke, cy - halfStroke);
        trackPath.arcTo(arcRect, 0, -270, false);
        trackPath.moveTo(halfStroke + segmentX, cy - halfStroke);
        trackPath.lineTo(cx + halfStroke, cy - halfStroke);

        // PathMeasure reports one contour at a time. The first length is read before nextContour,
        // and each later one is both stored and added to totalLength.
        PathMeasure measure = new PathMeasure();
        measure.setPath(trackPath, false);
        totalLength = measure.getLength();
        segmentLengths = new ArrayList<>();
        segmentLengths.add(measure.getLength());
        while (measure.nextContour()) {
            segmentLengths.add(measure.getLength());
            totalLength += measure.getLength();
        }

        this.dotPath = new Path();
        this.dotPath.moveTo(cx, cy);
        this.dotPath.addCircle(cx, cy, w / 10, Path.Direction.CW);

        // Dropping the set here makes the next start build a new one. A set that was running is
        // restarted at once, so the reveal replays from zero.
        if (animators != null) {
            boolean running = animators.isRunning();
            animators.cancel();
            animators = null;
            if (running) {
                start();
            }
        }
    }

    private ValueAnimator createPathAnimator() {
        // ValueAnimator's default accelerate-decelerate interpolator applies, so the reveal speeds
        // up and then slows down rather than moving at a constant rate.
        ValueAnimator animator = ValueAnimator.ofFloat(0, totalLength);
        animator.setDuration(1000);
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                rotating = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                dotShown = true;
                rotating = true;
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float pathLength = (float) animation.getAnimatedValue();

                String s = "pathLength" + pathLength;

                updatePath(pathLength);
                invalidate();
            }
        });
        return animator;
    }

    private ValueAnimator createRotateAnimator() {
        // Linear timing with infinite repeats gives a constant spin of just under a full turn
        // every 800 ms.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 359);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(800);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rotation = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        return animator;
    }

    /**
     * Rebuilds visiblePath on every frame. Whole contours are copied while pathLength runs past
     * them, and the contour that contains pathLength is copied only up to the remaining distance.
     * Example: with contour lengths 10 and 5 and pathLength 12, contour 0 is copied whole,
     * segmentEnd becomes 15, and contour 1 gets 12 - (15 - 5) = 2 units.
     */
    private void updatePath(float pathLength) {
        // Setting the path again rewinds the measure to the first contour, which the walk below
        // depends on.
        pathMeasure.setPath(trackPath, false);
        segmentPath.reset();
        visiblePath.reset();

        // segmentLengths is filled by buildPath once the view has a size.
        segmentEnd = segmentLengths.get(0);

        for (int i = 0; i < segmentLengths.size(); i++) {
            if (pathLength <= segmentEnd) {
                if (i == 0) {
                    pathMeasure.getSegment(0, pathLength, segmentPath, true);
                    visiblePath.addPath(segmentPath);
                    paint.setStyle(Paint.Style.STROKE);
                    dotShown = false;
                } else {
                    // Reaching the last contour switches the track paint to fill and shows the
                    // dot. The final frame of the reveal ends in this branch, so this style stays
                    // in place while the figure rotates.
                    if (i == segmentLengths.size() - 1) {
                        paint.setStyle(Paint.Style.FILL);
                        dotShown = true;
                    } else {
                        paint.setStyle(Paint.Style.STROKE);
                        dotShown = false;
                    }
                    // segmentEnd minus this contour's length is where the contour begins along the
                    // whole track, so the difference is the distance into this contour.
                    float remaining = pathLength - (segmentEnd - segmentLengths.get(i));
                    pathMeasure.getSegment(0, remaining, segmentPath, true);
                    visiblePath.addPath(segmentPath);
                }
                break;
            } else {
                paint.setStyle(Paint.Style.STROKE);
                dotShown = false;
                pathMeasure.getSegment(0, pathMeasure.getLength(), segmentPath, true);
                visiblePath.addPath(segmentPath);
                // segmentEnd and pathMeasure advance together, so segmentEnd always ends at the
                // contour that pathMeasure now points to.
                segmentEnd += segmentLengths.get(i + 1);
                pathMeasure.nextContour();
            }
        }
    }

    public void start() {
        dotShown = false;
        // Animators are rebuilt after buildPath measures a new size, so the reveal range matches
        // the current totalLength.
        if (animators == null) {
            initAnimators();
        }

        // A running set is cancelled first, so a repeated call begins again with the reveal.
        if (animators.isRunning()) {
            animators.cancel();
        }
        animators.start();
    }
}
