/*
 * Each animation frame, copies the animator's current value onto both the X and Y scale of the
 * praise icon held by the click listener's holder.
 */
package com.valtador.app.fragment.course;

import android.animation.ValueAnimator;

class ScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final PraiseClickListener clickListener;

    ScaleUpdateListener(PraiseClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast assumes the animator yields Float values, as ofFloat does; any other value type
        // throws ClassCastException.
        float scale = (float) animation.getAnimatedValue();
        clickListener.assessHolder.praiseUpIcon.setScaleX(scale);
        clickListener.assessHolder.praiseUpIcon.setScaleY(scale);
    }
}
