/*
 * Reports completion to the view's optional status listener once the final bounce animation ends;
 * it reaches the view through BounceStartListener and CancelReturnListener.
 */
package com.dralerex.bodivis.android.lib_common.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class BounceEndListener extends AnimatorListenerAdapter {
    final BounceStartListener startListener;

    BounceEndListener(BounceStartListener startListener) {
        this.startListener = startListener;
    }

    @Override public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (startListener.cancelListener.view.animatorStatusListener != null) {
            startListener.cancelListener.view.animatorStatusListener.onFinished(true);
        }
    }

}
