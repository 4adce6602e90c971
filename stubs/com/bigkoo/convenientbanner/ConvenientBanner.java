// Stand-in for com.bigkoo.convenientbanner.ConvenientBanner (Bigkoo ConvenientBanner): a pager of pages made by
// holders from a data list, looping by default, with a row of indicator points, timed turning and page taps.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

public class ConvenientBanner extends RelativeLayout {
    private static final int LOOP_COPIES = 300;

    private interface PageMaker {
        View make(Context context, int position, Object item);
    }

    private final BannerPager viewPager;
    private final LinearLayout pointsView;
    private PageMaker pageMaker;
    private List<?> data = Collections.emptyList();
    private int[] indicatorIds;
    private boolean canLoop = true;
    private boolean turning;
    private long turningInterval;
    private OnItemClickListener onItemClickListener;

    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            if (!turning || data.isEmpty()) return;
            int next = viewPager.getCurrentItem() + 1;
            viewPager.setCurrentItem(next < adapter.getCount() ? next : 0, true);
            postDelayed(this, turningInterval);
        }
    };

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return looping() ? data.size() * LOOP_COPIES : data.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final int real = position % data.size();
            View page = pageMaker.make(getContext(), real, data.get(real));
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) onItemClickListener.onItemClick(real);
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new BannerPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pointsView = new LinearLayout(context);
        pointsView.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        lp.bottomMargin = (int) (10 * getResources().getDisplayMetrics().density);
        addView(pointsView, lp);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updatePoints();
            }
        });
    }

    private boolean looping() {
        return canLoop && data.size() > 1;
    }

    private int realItem() {
        return data.isEmpty() ? -1 : viewPager.getCurrentItem() % data.size();
    }

    /**
     * Returns void here, unlike the library, where setters such as setPages, setPageIndicator and
     * startTurning return the banner so calls can be chained.
     */
    public <T> void setPages(final CBViewHolderCreator<? extends Holder<T>> creator, List<T> data) {
        setPages(new PageMaker() {
            @SuppressWarnings("unchecked")
            @Override
            public View make(Context context, int position, Object item) {
                Holder<T> holder = creator.createHolder();
                View view = holder.createView(context);
                holder.UpdateUI(context, position, (T) item);
                return view;
            }
        }, data);
    }

    private void setPages(PageMaker maker, List<?> data) {
        pageMaker = maker;
        this.data = data == null ? Collections.emptyList() : data;
        viewPager.setAdapter(adapter);
        resetPosition(0);
    }

    public void notifyDataSetChanged() {
        int current = Math.max(0, realItem());
        adapter.notifyDataSetChanged();
        resetPosition(data.isEmpty() ? 0 : Math.min(current, data.size() - 1));
    }

    private void resetPosition(int realPosition) {
        int base = looping() ? data.size() * (LOOP_COPIES / 2) : 0;
        viewPager.setCurrentItem(base + realPosition, false);
        buildPoints();
    }

    public void setcurrentitem(int index) {
        if (data.isEmpty()) return;
        int base = looping() ? viewPager.getCurrentItem() - realItem() : 0;
        viewPager.setCurrentItem(base + index, false);
        updatePoints();
    }

    public void setPageIndicator(int[] indicatorIds) {
        this.indicatorIds = indicatorIds;
        buildPoints();
    }

    private void buildPoints() {
        pointsView.removeAllViews();
        if (indicatorIds == null) return;
        int gap = (int) (3 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < data.size(); i++) {
            ImageView point = new ImageView(getContext());
            point.setPadding(gap, 0, gap, 0);
            pointsView.addView(point);
        }
        updatePoints();
    }

    private void updatePoints() {
        if (indicatorIds == null) return;
        int current = realItem();
        for (int i = 0; i < pointsView.getChildCount(); i++) {
            ((ImageView) pointsView.getChildAt(i)).setImageResource(indicatorIds[i == current ? 1 : 0]);
        }
    }

    public void setPointViewVisible(boolean visible) {
        pointsView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setCanLoop(boolean canLoop) {
        int current = Math.max(0, realItem());
        this.canLoop = canLoop;
        adapter.notifyDataSetChanged();
        resetPosition(current);
    }

    public void setManualPageable(boolean manualPageable) {
        viewPager.manualPageable = manualPageable;
    }

    /**
     * Pressing the banner does not pause turning in this stub; the library's ConvenientBanner
     * stops turning on touch down and restarts it when the touch ends.
     */
    public void startTurning(long interval) {
        turningInterval = interval;
        turning = true;
        removeCallbacks(turnTask);
        postDelayed(turnTask, interval);
    }

    public void stopTurning() {
        turning = false;
        removeCallbacks(turnTask);
    }

    public void setScrollDuration(final int duration) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, new Scroller(getContext()) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
                    super.startScroll(startX, startY, dx, dy, duration);
                }
            });
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    private static class BannerPager extends ViewPager {
        boolean manualPageable = true;

        BannerPager(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return manualPageable && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return manualPageable && super.onTouchEvent(ev);
        }
    }
}
