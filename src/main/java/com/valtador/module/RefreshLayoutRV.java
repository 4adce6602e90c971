/*
 * The same load-more for the first descendant RecyclerView, found with RefreshLayout.findChild.
 * There is no footer: loadData only sets isLoading and calls the listener, and setLoading changes
 * only the flag. The caller must call setLoading(false) after each load, or no further load
 * starts. A load needs a load listener, no load in progress, an upward drag of at least the touch
 * slop and the last adapter item laid out.
 */
package com.valtador.module;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * RefreshLayout 的 RecyclerView 版本：子 RecyclerView 滑到底部后上拉时加载更多
 */
public class RefreshLayoutRV extends SwipeRefreshLayout {

    public interface OnLoadListener {
        void onLoad();
    }

    public interface OnRefreshScrollListener {
        void onScrollStateChanged(RecyclerView recyclerView, int newState);

        void onScrolled(RecyclerView recyclerView, int dx, int dy);
    }

    private final int touchSlop;
    private RecyclerView recyclerView;
    private OnLoadListener onLoadListener;
    private OnRefreshScrollListener onScrollListener;
    private boolean isLoading = false;
    private float downY, lastY;

    public RefreshLayoutRV(Context context) {
        this(context, null);
    }

    public RefreshLayoutRV(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Found once, then listened to with addOnScrollListener, which leaves other scroll
        // listeners on the RecyclerView in place.
        if (recyclerView == null) {
            recyclerView = RefreshLayout.findChild(this, RecyclerView.class);
            if (recyclerView != null) {
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView view, int newState) {
                        if (onScrollListener != null) onScrollListener.onScrollStateChanged(view, newState);
                    }

                    @Override
                    public void onScrolled(RecyclerView view, int dx, int dy) {
                        if (onScrollListener != null) onScrollListener.onScrolled(view, dx, dy);
                        // Checked on every scroll step, so a fling that reaches the end after an
                        // upward drag can also start a load.
                        if (canLoad()) loadData();
                    }
                });
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                lastY = event.getRawY();
                if (canLoad()) loadData();
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    private boolean canLoad() {
        // Positive when the finger moved up. With a slop of 16, down at 800 and latest at 780, the
        // drag of 20 passes.
        return onLoadListener != null && !isLoading && downY - lastY >= touchSlop && isBottom();
    }

    private boolean isBottom() {
        RecyclerView.LayoutManager manager = recyclerView == null ? null : recyclerView.getLayoutManager();
        // No layout manager, no items or no laid-out children all count as not at the bottom.
        if (manager == null || manager.getItemCount() == 0 || manager.getChildCount() == 0) return false;
        // With 20 items, the last child having adapter position 19 means the end is shown.
        return manager.getPosition(manager.getChildAt(manager.getChildCount() - 1)) == manager.getItemCount() - 1;
    }

    private void loadData() {
        // Zeroes the drag distance so the next scroll callback cannot start a second load straight
        // away.
        downY = lastY;
        isLoading = true;
        onLoadListener.onLoad();
    }

    /**
     * Changes only the flag. Passing false after a load is what allows the next one.
     */
    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        onLoadListener = listener;
    }

    public void setOnScrollListener(OnRefreshScrollListener listener) {
        onScrollListener = listener;
    }
}
