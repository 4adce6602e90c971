package com.valtador.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 自定义ScrollView：横向滑动时不拦截触摸事件，交给子View处理
 * */
public class NSScrollView extends ScrollView{
    /**
     * Touch-down coordinates saved on ACTION_DOWN; every later move in the same gesture is
     * measured against them.
     */
    private float mDownPosX = 0;
    private float mDownPosY = 0;

    public NSScrollView(Context context) {

        this(context,null);
    }

    public NSScrollView(Context context, AttributeSet attrs) {

        this(context, attrs,0);
    }

    public NSScrollView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final float x = ev.getX();
        final float y = ev.getY();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownPosX = x;
                mDownPosY = y;
                break;

            case MotionEvent.ACTION_MOVE:

                // Uses total displacement since the down event, not the step since the last move;
                // e.g. down at (10,10), move to (40,20) gives deltaX 30 and deltaY 10.
                final float deltaX = Math.abs(x - mDownPosX);
                final float deltaY = Math.abs(y - mDownPosY);

                // right or left move
                if (deltaX > deltaY) {
                    // Returning false skips the super call, so ScrollView does not take the
                    // gesture on this move; a tie (deltaX equal to deltaY) falls through to super.
                    return false;
                }
                break;
        }
        // Down events and mostly vertical moves reach ScrollView's own interception logic, which
        // can start a vertical scroll.
        return super.onInterceptTouchEvent(ev);
    }
}
