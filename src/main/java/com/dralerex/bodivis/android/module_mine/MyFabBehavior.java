/*
 * A CoordinatorLayout behaviour that slides its child off the bottom of the coordinator when
 * nested content scrolls with a non-negative dy and slides it back when dy is negative.
 * onStartNestedScroll measures, once, how far the child must travel to leave the layout and
 * accepts only vertical scrolls; onNestedPreScroll then calls hide or show by the sign of dy. Each
 * callback exists in the typed and the older untyped signature with the same body, so either
 * dispatch path behaves alike. The animating flag, set and cleared by the animator listeners,
 * stops a new slide from starting while one runs.
 */
package com.dralerex.bodivis.android.module_mine;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

public class MyFabBehavior extends CoordinatorLayout.Behavior<View> {
    /**
     * One interpolator instance is shared by every behaviour instance and by both slide
     * directions.
     */
    private static final Interpolator interpolator = new FastOutSlowInInterpolator();
    /**
     * Pixels from the child's top to the coordinator's bottom; zero means not yet measured.
     * Example: coordinator height 1920 and child y 1700 give 220, moving the child just out of
     * view.
     */
    private float translationYHidden;
    /**
     * True from animation start to end; checked before starting a slide so repeated scroll events
     * do not restart it.
     */
    private boolean animating;

    public MyFabBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout,
        @NonNull View child,
        @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        // dy of zero or more hides a visible child, a negative dy shows a gone one; the visibility
        // check keeps each direction from firing twice.
        if (dy >= 0 && !animating && child.getVisibility() == View.VISIBLE) {
            hide(child);
        } else if (dy < 0 && !animating && child.getVisibility() == View.GONE) {
            show(child);
        }
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout,
        @NonNull View child,
        @NonNull View directTargetChild, @NonNull View target, int nestedScrollAxes, int type) {
        // Measured only while visible and unmeasured, since after a slide getY would already
        // include the translation.
        if (child.getVisibility() == View.VISIBLE && translationYHidden == 0) {
            translationYHidden = coordinatorLayout.getHeight() - child.getY();
        }
        return (nestedScrollAxes & View.SCROLL_AXIS_VERTICAL) != 0;
    }

    private void show(View view) {
        ViewPropertyAnimator animator = view.animate()
            .translationY(0)
            .setInterpolator(interpolator)
            .setDuration(200);
        animator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Visibility is restored when the slide starts so the child is seen moving in.
                view.setVisibility(View.VISIBLE);
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled show slides the view back out, and a cancelled hide slides it back
                // in, so the view settles in one of the two states.
                hide(view);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    private void hide(View view) {
        ViewPropertyAnimator animator = view
            .animate()
            .translationY(translationYHidden)
            .setInterpolator(interpolator)
            .setDuration(200);
        animator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // GONE is set only after the slide ends, which is the state onNestedPreScroll
                // requires before it will show the view again.
                view.setVisibility(View.GONE);
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                show(view);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }
    /**
     * 重写此方法来确定是否观察子View的嵌套滚动
     */
    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child,
        View directTargetChild, View target, int nestedScrollAxes) {
        // Same one-time measurement as the typed overload, sharing the same field.
        if (child.getVisibility() == View.VISIBLE && translationYHidden == 0) {
            translationYHidden = coordinatorLayout.getHeight() - child.getY();
        }
        //只接受垂直方向的滚动
        return (nestedScrollAxes & View.SCROLL_AXIS_VERTICAL) != 0;
    }

    /**
     * 子控件滚动前回调，根据滚动方向dy隐藏或显示View
     */
    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target,
        int dx, int dy, int[] consumed) {
        // Same logic as the typed onNestedPreScroll; this signature lacks the input type argument.
        if (dy >= 0 && !animating && child.getVisibility() == View.VISIBLE) {
            hide(child);
        } else if (dy < 0 && !animating && child.getVisibility() == View.GONE) {
            show(child);
        }
    }

}
