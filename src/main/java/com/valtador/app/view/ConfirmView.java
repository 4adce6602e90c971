/*
 * Draws a spinning 270° arc while progressing, or, for success and failure, a circle that closes
 * while a check mark or a cross is drawn over it. animatedWithState stores the state and restarts
 * a ValueAnimator from 0 to 1. Each frame writes the value into fraction and invalidates, and
 * onDraw chooses the figure from state and scales it by fraction. Progressing repeats every 1000
 * ms without end; the other two states run once over 500 ms and stay drawn at fraction 1.
 */
package com.valtador.app.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 加载中（转圈）/ 成功（对勾）/ 失败（叉）的动画视图
 */
public class ConfirmView extends View {

    public enum State {Progressing, Success, Fail}

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private State state = State.Progressing;
    private ValueAnimator animator;
    /**
     * Last animator value, from 0 to 1, shared between the update listener and onDraw; before any
     * animation it is 0, so a progressing view shows a still arc.
     */
    private float fraction = 0f;

    public ConfirmView(Context context) {
        this(context, null);
    }

    public ConfirmView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.parseColor("#3272F1"));
        // 4 dp converted to pixels (density 2 gives 8 px); onDraw also uses it as the inset so the
        // round stroke is not clipped at the view edges.
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void animatedWithState(State state) {
        this.state = state;
        // Stops the earlier animator's listener from writing fraction; otherwise an endless
        // progress animation would keep overwriting the new one.
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(state == State.Progressing ? 1000 : 500);
        if (state == State.Progressing) animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels a still-running animator, such as the endless progress one, so it stops
        // invalidating a view that has left the window.
        if (animator != null) animator.cancel();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), pad = paint.getStrokeWidth();
        oval.set(pad, pad, w - pad, h - pad);
        if (state == State.Progressing) {
            // The start angle turns from 0 to 360° once per second while the sweep stays fixed at
            // 270°.
            canvas.drawArc(oval, 360 * fraction, 270, false, paint);
            return;
        }
        // Success and failure start from an empty circle, and it closes as the mark is drawn.
        canvas.drawArc(oval, 0, 360 * fraction, false, paint);
        if (state == State.Success) {
            // The two strokes grow together: the first goes from (0.28, 0.52) to (0.44, 0.68) of
            // the size, and the second starts at that point and goes to (0.74, 0.34). With w = h =
            // 100 and fraction 0.5, the first ends at (36, 60).
            canvas.drawLine(w * 0.28f, h * 0.52f, w * (0.28f + 0.16f * fraction), h * (0.52f + 0.16f * fraction), paint);
            canvas.drawLine(w * 0.44f, h * 0.68f, w * (0.44f + 0.3f * fraction), h * (0.68f - 0.34f * fraction), paint);
        } else {
            // The two diagonals start at the top corners (0.32, 0.32) and (0.68, 0.32) and meet
            // the opposite lower corners at fraction 1.
            canvas.drawLine(w * 0.32f, h * 0.32f, w * (0.32f + 0.36f * fraction), h * (0.32f + 0.36f * fraction), paint);
            canvas.drawLine(w * 0.68f, h * 0.32f, w * (0.68f - 0.36f * fraction), h * (0.32f + 0.36f * fraction), paint);
        }
    }
}
