// Stand-in for com.chauthai.swipereveallayout.SwipeRevealLayout (chthai64 swipe-reveal-layout): a list row whose
// second child (the main view) slides left to reveal the first child (its buttons) at the right edge.
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Slides the main view leftward only, with no other drag edge or mode: the AttributeSet reaches
 * only the superclass, so the library's dragEdge and mode attributes have no effect, and every
 * open, close and drag path here assumes the secondary view sits at the right edge.
 */
public class SwipeRevealLayout extends ViewGroup {
    interface DragStateListener {
        void onOpened(SwipeRevealLayout layout);

        void onClosed(SwipeRevealLayout layout);
    }

    private final ViewDragHelper dragHelper;
    private View mainView;
    private View secondaryView;
    private boolean opened;
    private DragStateListener dragStateListener;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return child == mainView && secondaryView != null;
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                return Math.max(closedLeft() - secondaryView.getWidth(), Math.min(left, closedLeft()));
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return secondaryView == null ? 0 : secondaryView.getWidth();
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // Any leftward release speed opens the row, with no minimum fling velocity as the
                // library applies; only a release at rest uses the half-width test, e.g. with an
                // 80 px secondary view, dragged 41 px opens, 40 closes.
                boolean open = xvel < 0 || (xvel == 0 && closedLeft() - mainView.getLeft() > secondaryView.getWidth() / 2);
                dragHelper.settleCapturedViewAt(open ? closedLeft() - secondaryView.getWidth() : closedLeft(), mainView.getTop());
                invalidate();
            }

            @Override
            public void onViewDragStateChanged(int state) {
                if (state == ViewDragHelper.STATE_IDLE && mainView != null) setOpenedState(mainView.getLeft() < closedLeft());
            }
        });
    }

    void setDragStateListener(DragStateListener listener) {
        dragStateListener = listener;
    }

    private int closedLeft() {
        return getPaddingLeft();
    }

    private void setOpenedState(boolean open) {
        if (open == opened) return;
        opened = open;
        if (dragStateListener != null) {
            if (open) dragStateListener.onOpened(this);
            else dragStateListener.onClosed(this);
        }
    }

    public boolean isOpened() {
        return opened;
    }

    public void open(boolean animation) {
        move(true, animation);
    }

    public void close(boolean animation) {
        move(false, animation);
    }

    private void move(boolean open, boolean animation) {
        if (mainView == null || secondaryView == null) {
            opened = open;
            return;
        }
        int left = open ? closedLeft() - secondaryView.getWidth() : closedLeft();
        if (animation && dragHelper.smoothSlideViewTo(mainView, left, mainView.getTop())) {
            invalidate();
        } else {
            dragHelper.abort();
            mainView.offsetLeftAndRight(left - mainView.getLeft());
            setOpenedState(open);
            requestLayout();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() >= 2) {
            secondaryView = getChildAt(0);
            mainView = getChildAt(1);
        } else if (getChildCount() == 1) {
            mainView = getChildAt(0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            width = Math.max(width, child.getMeasuredWidth());
            height = Math.max(height, child.getMeasuredHeight());
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = getPaddingTop();
        int right = r - l - getPaddingRight();
        if (secondaryView != null) {
            secondaryView.layout(right - secondaryView.getMeasuredWidth(), top, right, top + secondaryView.getMeasuredHeight());
        }
        if (mainView != null) {
            int left = closedLeft() - (opened && secondaryView != null ? secondaryView.getMeasuredWidth() : 0);
            mainView.layout(left, top, left + mainView.getMeasuredWidth(), top + mainView.getMeasuredHeight());
        }
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) postInvalidateOnAnimation();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        return true;
    }
}
