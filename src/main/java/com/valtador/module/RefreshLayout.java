/*
 * Adds load-more to a SwipeRefreshLayout. After each layout, until a ListView is found, it
 * searches for the first descendant ListView and becomes that list's scroll listener.
 * dispatchTouchEvent records the finger's first and latest screen y. When the finger lifts or the
 * list scrolls, a load starts if a load listener is set, nothing is loading, the upward drag is at
 * least the touch slop and the last row is visible. A load adds the footer. The caller must then
 * call setLoading(false), which removes the footer and allows the next load.
 */
package com.valtador.module;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.valtador.app.R;

/**
 * 下拉刷新；子 ListView 滑到底部后上拉时加载更多，加载中在列表底部显示 footer
 */
public class RefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

    public interface OnLoadListener {
        void onLoad();
    }

    public interface OnScrollListener {
        void onScrollStateChanged(AbsListView view, int scrollState);

        void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    private final int touchSlop;
    private final View footerView;
    private ListView listView;
    private OnLoadListener onLoadListener;
    private OnScrollListener onScrollListener;
    private boolean isLoading = false;
    private boolean showBottom = true;
    private float downY, lastY;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Inflated once without a parent and reused for every load; setLoading removes it before
        // adding it, so it is never added twice.
        footerView = LayoutInflater.from(context).inflate(R.layout.view_refresh_footer, null, false);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Searches on each layout until a ListView appears, then stops.
        if (listView == null) {
            listView = findChild(this, ListView.class);
            // Takes over the list's single scroll listener; callers get scroll events through
            // setOnScrollListener instead.
            if (listView != null) listView.setOnScrollListener(this);
        }
    }

    /** The first view of the type among the group's descendants (the list this layout loads more for). */
    static <T extends View> T findChild(ViewGroup group, Class<T> type) {
        // Depth-first and pre-order: a matching child wins over its own descendants, and null
        // means no match.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child)) return type.cast(child);
            if (child instanceof ViewGroup) {
                T found = findChild((ViewGroup) child, type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used, so list scrolling does not shift the measured
                // drag.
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
        // downY − lastY is positive for an upward drag. With a slop of 16, down at 800 and up at
        // 780, 20 ≥ 16 passes this test.
        return onLoadListener != null && !isLoading && downY - lastY >= touchSlop && isBottom();
    }

    private boolean isBottom() {
        // A list with rows counts as at bottom when the last visible position equals the adapter's
        // last index.
        return listView != null && listView.getAdapter() != null && listView.getCount() > 0
                && listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1;
    }

    private void loadData() {
        // Setting downY to lastY zeroes the drag, so the next onScroll check cannot start a second
        // load without another upward drag.
        downY = lastY;
        setLoading(true);
        onLoadListener.onLoad();
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
        // Until the ListView is found, only the flag changes.
        if (listView == null) return;
        // Removing first keeps repeated setLoading(true) calls from stacking footers;
        // setLoading(false) only removes it.
        listView.removeFooterView(footerView);
        if (loading && showBottom) {
            listView.addFooterView(footerView, null, false);
        }
    }

    /** 加载更多时是否显示底部布局 */
    public void showBottomLayout(boolean show) {
        showBottom = show;
        if (!show && listView != null) listView.removeFooterView(footerView);
    }

    /** 底部加载视图类型：0 显示进度圈和文字，其它只显示进度圈 */
    public void setLoadingViewType(int type) {
        // Type 0 shows the footer text; any other value hides it and leaves the progress circle.
        footerView.findViewById(R.id.refresh_footer_text).setVisibility(type == 0 ? View.VISIBLE : View.GONE);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        onLoadListener = listener;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (onScrollListener != null) onScrollListener.onScrollStateChanged(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (onScrollListener != null) onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        // Also checked while scrolling, so a list that reaches its end after an upward drag loads
        // even after the finger has lifted.
        if (canLoad()) loadData();
    }
}
