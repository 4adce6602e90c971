/*
 * Scales the praise icon in the given PraiseClickListener's holder uniformly, setting both its X
 * and Y scale to each animated value. The animator must produce Float values, or the cast fails.
 */
package com.valtador.app.fragment.course;

import android.animation.ValueAnimator;

class ScaleAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final PraiseClickListener praiseClickListener;

    ScaleAnimatorUpdateListener(PraiseClickListener praiseClickListener) {
        this.praiseClickListener = praiseClickListener;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float t = (Float) animation.getAnimatedValue();
        praiseClickListener.holder.praiseUpIcon.setScaleX(t);
        praiseClickListener.holder.praiseUpIcon.setScaleY(t);
    }
}
