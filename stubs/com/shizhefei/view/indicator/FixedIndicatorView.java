// Stand-in for com.shizhefei.view.indicator.FixedIndicatorView (ViewPagerIndicator): tabs side by side, the
// selected one marked, with a scroll bar drawn under (or behind) it that follows the pager.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

public class FixedIndicatorView extends LinearLayout implements Indicator {
    public static final int SPLITMETHOD_EQUALS = 0;
    public static final int SPLITMETHOD_WEIGHT = 1;
    public static final int SPLITMETHOD_WRAP = 2;

    private IndicatorAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private OnTransitionListener onTransitionListener;
    private ScrollBar scrollBar;
    private int splitMethod = SPLITMETHOD_EQUALS;
    private int selected;
    private int preSelected = -1;
    private int scrollPosition;
    private float scrollOffset;
    private final Runnable dataObserver = new Runnable() {
        @Override
        public void run() {
            buildTabs();
        }
    };

    public FixedIndicatorView(Context context) {
        this(context, null);
    }

    public FixedIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
    }

    public void setSplitMethod(int splitMethod) {
        this.splitMethod = splitMethod;
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setLayoutParams(tabParams());
    }

    @Override
    public void setAdapter(IndicatorAdapter adapter) {
        if (this.adapter != null) this.adapter.unregisterObserver(dataObserver);
        this.adapter = adapter;
        if (adapter != null) adapter.registerObserver(dataObserver);
        buildTabs();
    }

    @Override
    public IndicatorAdapter getIndicatorAdapter() {
        return adapter;
    }

    private LayoutParams tabParams() {
        if (splitMethod == SPLITMETHOD_WRAP) return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        int width = splitMethod == SPLITMETHOD_WEIGHT ? LayoutParams.WRAP_CONTENT : 0;
        return new LayoutParams(width, LayoutParams.MATCH_PARENT, 1);
    }

    private void buildTabs() {
        int count = adapter == null ? 0 : adapter.getCount();
        View[] old = new View[getChildCount()];
        for (int i = 0; i < old.length; i++) {
            FrameLayout holder = (FrameLayout) getChildAt(i);
            old[i] = holder.getChildCount() > 0 ? holder.getChildAt(0) : null;
            holder.removeAllViews();
        }
        removeAllViews();
        for (int i = 0; i < count; i++) {
            FrameLayout holder = new FrameLayout(getContext());
            View tab = adapter.getView(i, i < old.length ? old[i] : null, holder);
            if (tab != null) {
                ViewGroup.LayoutParams lp = tab.getLayoutParams();
                int w = lp != null ? lp.width : FrameLayout.LayoutParams.WRAP_CONTENT;
                int h = lp != null ? lp.height : FrameLayout.LayoutParams.MATCH_PARENT;
                holder.addView(tab, new FrameLayout.LayoutParams(w, h, android.view.Gravity.CENTER));
            }
            final int position = i;
            holder.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pre = selected;
                    setCurrentItem(position);
                    if (onItemSelectedListener != null) onItemSelectedListener.onItemSelected(getItemView(position), position, pre);
                }
            });
            addView(holder, tabParams());
        }
        if (selected >= count) selected = Math.max(0, count - 1);
        scrollPosition = selected;
        scrollOffset = 0;
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getItemView(i);
            if (tab == null) continue;
            tab.setSelected(i == selected);
            if (onTransitionListener != null) onTransitionListener.onTransition(tab, i, i == selected ? 1 : 0);
        }
        invalidate();
    }

    @Override
    public void setOnItemSelectListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    @Override
    public void setOnTransitionListener(OnTransitionListener listener) {
        onTransitionListener = listener;
        updateTabs();
    }

    @Override
    public void setScrollBar(ScrollBar scrollBar) {
        this.scrollBar = scrollBar;
        invalidate();
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    /**
     * The anim flag is ignored here, so the selection and the scroll bar jump straight to the new
     * tab. ViewPagerIndicator's FixedIndicatorView instead slides the bar over from the previous
     * tab when anim is true and the tabs have been measured.
     */
    @Override
    public void setCurrentItem(int item, boolean anim) {
        int count = getChildCount();
        if (count == 0) {
            selected = item;
            return;
        }
        item = Math.max(0, Math.min(item, count - 1));
        if (item != selected) {
            preSelected = selected;
            selected = item;
        }
        scrollPosition = item;
        scrollOffset = 0;
        updateTabs();
    }

    @Override
    public int getCurrentItem() {
        return selected;
    }

    @Override
    public int getPreSelectItem() {
        return preSelected;
    }

    @Override
    public View getItemView(int item) {
        if (item < 0 || item >= getChildCount()) return null;
        ViewGroup holder = (ViewGroup) getChildAt(item);
        return holder.getChildCount() > 0 ? holder.getChildAt(0) : null;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        scrollPosition = position;
        scrollOffset = positionOffset;
        if (scrollBar != null) scrollBar.onPageScrolled(position, positionOffset, positionOffsetPixels);
        if (onTransitionListener != null && positionOffset > 0) {
            View left = getItemView(position);
            View right = getItemView(position + 1);
            if (left != null) onTransitionListener.onTransition(left, position, 1 - positionOffset);
            if (right != null) onTransitionListener.onTransition(right, position + 1, positionOffset);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        boolean behind = scrollBar != null && scrollBar.getGravity() == ScrollBar.Gravity.CENTENT_BACKGROUND;
        if (behind) drawScrollBar(canvas);
        super.dispatchDraw(canvas);
        if (!behind) drawScrollBar(canvas);
    }

    private void drawScrollBar(Canvas canvas) {
        if (scrollBar == null || scrollPosition < 0 || scrollPosition >= getChildCount()) return;
        View tab = getChildAt(scrollPosition);
        View next = scrollPosition + 1 < getChildCount() ? getChildAt(scrollPosition + 1) : tab;
        float tabWidth = tab.getWidth() + (next.getWidth() - tab.getWidth()) * scrollOffset;
        float centre = tab.getLeft() + tab.getWidth() / 2f
                + (next.getLeft() + next.getWidth() / 2f - tab.getLeft() - tab.getWidth() / 2f) * scrollOffset;
        int tabHeight = getHeight();
        int w = scrollBar.getWidth((int) tabWidth);
        int h = scrollBar.getHeight(tabHeight);
        View slide = scrollBar.getSlideView();
        slide.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        slide.layout(0, 0, w, h);
        float top;
        switch (scrollBar.getGravity()) {
            case TOP:
            case TOP_FLOAT:
                top = 0;
                break;
            case CENTENT:
            case CENTENT_BACKGROUND:
                top = (tabHeight - h) / 2f;
                break;
            default:
                top = tabHeight - h;
        }
        int save = canvas.save();
        canvas.translate(centre - w / 2f, top);
        slide.draw(canvas);
        canvas.restoreToCount(save);
    }
}
