/*
 * When the needle's return animation ends, starts a 500 ms bounce that swings the indicator 30
 * degrees below and above its landing angle and back, with listeners that redraw each step and
 * report completion at the end.
 */
package com.dralerex.bodivis.android.lib_common.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

class BounceStartListener extends AnimatorListenerAdapter {
    final CancelReturnListener cancelListener;

    BounceStartListener(CancelReturnListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // Reads the angle at this moment, so the bounce centres where the return left the needle;
        // e.g. 90 gives 90, 60, 120, 90.
        cancelListener.bounceAnimator = ValueAnimator.ofFloat(cancelListener.view.rotationAngle,
                cancelListener.view.rotationAngle - 30f, cancelListener.view.rotationAngle + 30f,
                cancelListener.view.rotationAngle);
        cancelListener.bounceAnimator.setDuration(500);
        cancelListener.bounceAnimator.addUpdateListener(new BounceUpdateListener(this));
        cancelListener.bounceAnimator.start();

        cancelListener.bounceAnimator.addListener(new BounceEndListener(this));
    }
}
