/*
 * Watches the view's idle sweep animator: a cancel builds and starts the needle-return and
 * arc-fill animations as one set, while a plain end reports onFinished(true). The cancelled flag
 * carries state between the two callbacks, because Android calls onAnimationEnd right after
 * onAnimationCancel.
 */
package com.dralerex.bodivis.android.lib_common.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;

/**
 * Starts the settle animations when the sweep animation is cancelled and reports when it ends.
 */
class CancelReturnListener extends AnimatorListenerAdapter {
    final DaskView view;
    ValueAnimator bounceAnimator;
    boolean cancelled;

    CancelReturnListener(DaskView view) {
        this.view = view;
    }

    @Override public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
        cancelled = true;
        view.returnAnimator = ValueAnimator.ofFloat(view.rotationAngle, view.targetAngle);

        view.returnAnimator.addUpdateListener(new RotationUpdateListener(this));
        view.returnAnimator.addListener(new BounceStartListener(this));

        // With a single value the animator treats targetAngle as its end value; it grows the
        // progress arc through sweepAngle while the needle returns.
        view.settleAnimator = ValueAnimator.ofFloat(view.targetAngle);
        view.settleAnimator.setInterpolator(view.linearInterpolator);
        view.settleAnimator.addUpdateListener(new SweepUpdateListener(this));
        view.animatorSet = new AnimatorSet();
        view.animatorSet.playTogether(view.returnAnimator, view.settleAnimator);
        // Delays only the arc fill by 200 ms; the needle starts returning at once.
        view.settleAnimator.setStartDelay(200);
        view.animatorSet.start();
    }

    @Override public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // Skips the end event that follows a cancel, leaving the report to the bounce, and clears
        // the flag for the next sweep.
        if (cancelled) {
            cancelled = false;
            return;
        }
        if (view.animatorStatusListener != null) {
            view.animatorStatusListener.onFinished(true);
        }
    }

}
