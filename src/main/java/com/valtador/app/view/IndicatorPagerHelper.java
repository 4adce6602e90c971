/*
 * Keeps a tab Indicator and a ViewPager in step. Choosing a tab moves the pager; dragging or
 * selecting a page moves the indicator and reports the previous and the new index to an optional
 * listener. An IndicatorAdapter subclass supplies the page count and tab views, plus either
 * Fragment pages or plain View pages, and setAdapter installs both halves. The constructor
 * attaches both listeners once, so the flag setters take effect from the next event. currentItem
 * remembers the last selected page, which is how the listener gets the previous index.
 */
package com.valtador.app.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.viewpager.SViewPager;

/**
 * 标签指示器与 ViewPager 联动：点击标签切换页面，滑动页面时标签跟随
 */
public class IndicatorPagerHelper {

    public interface OnIndicatorPageChangeListener {
        void onIndicatorPageChange(int preItem, int currentItem);
    }

    /** 标签 + 页面的适配器 */
    public static abstract class IndicatorAdapter {
        /**
         * Package-private so setAdapter can hand it to the indicator. It forwards the count and
         * tab views to the abstract methods, so tabs and pages share one getCount.
         */
        final Indicator.IndicatorAdapter indicatorAdapter = new Indicator.IndicatorAdapter() {
            @Override
            public int getCount() {
                return IndicatorAdapter.this.getCount();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return getTabView(position, convertView, parent);
            }
        };

        public abstract int getCount();

        public abstract View getTabView(int position, View convertView, ViewGroup container);

        /**
         * Package-private, so only the two subclasses below can supply it; setAdapter and
         * notifyDataSetChanged both read it.
         */
        abstract PagerAdapter getPagerAdapter();

        /**
         * Refreshes both adapters together; refreshing only one would leave the tab count and the
         * page count out of step.
         */
        public void notifyDataSetChanged() {
            getPagerAdapter().notifyDataSetChanged();
            indicatorAdapter.notifyDataSetChanged();
        }
    }

    /** 页面为 Fragment */
    public static abstract class IndicatorPagerAdapter extends IndicatorAdapter {
        private final FragmentPagerAdapter pagerAdapter;

        public IndicatorPagerAdapter(FragmentManager fragmentManager) {
            // Forwards getItem, getCount and getItemPosition to the outer adapter, so subclasses
            // only override those methods.
            pagerAdapter = new FragmentPagerAdapter(fragmentManager) {
                @Override
                public Fragment getItem(int position) {
                    return IndicatorPagerAdapter.this.getItem(position);
                }

                @Override
                public int getCount() {
                    return IndicatorPagerAdapter.this.getCount();
                }

                @Override
                public int getItemPosition(Object object) {
                    return IndicatorPagerAdapter.this.getItemPosition(object);
                }
            };
        }

        public abstract Fragment getItem(int position);

        /**
         * POSITION_UNCHANGED keeps existing pages in place on notifyDataSetChanged; return
         * PagerAdapter.POSITION_NONE for an object to have it recreated.
         */
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_UNCHANGED;
        }

        @Override
        PagerAdapter getPagerAdapter() {
            return pagerAdapter;
        }
    }

    /** 页面为 View */
    public static abstract class SimpleIndicatorAdapter extends IndicatorAdapter {
        private final PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return SimpleIndicatorAdapter.this.getCount();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Pages are keyed by the View itself, because instantiateItem returns the view it
                // added.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // convertView is always null here, so getPageView must build a new view each time;
                // destroyItem removes it from the container again.
                View view = getPageView(position, null, container);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        };

        public abstract View getPageView(int position, View convertView, ViewGroup container);

        @Override
        PagerAdapter getPagerAdapter() {
            return pagerAdapter;
        }
    }

    private final Indicator indicator;
    private final ViewPager viewPager;
    private OnIndicatorPageChangeListener listener;
    private boolean smoothScroll = true;
    private boolean tabClickable = true;
    private boolean indicatorScrollable = true;
    private int currentItem;

    public IndicatorPagerHelper(Indicator indicator, ViewPager viewPager) {
        this.indicator = indicator;
        this.viewPager = viewPager;
        indicator.setOnItemSelectListener(new Indicator.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View selectItemView, int select, int preSelect) {
                // With tab clicks disabled, the indicator is put back on the pager's current page
                // without animation, which undoes the tap.
                if (tabClickable) {
                    IndicatorPagerHelper.this.viewPager.setCurrentItem(select, smoothScroll);
                } else {
                    IndicatorPagerHelper.this.indicator.setCurrentItem(IndicatorPagerHelper.this.viewPager.getCurrentItem(), false);
                }
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // With this flag off, the slider no longer follows the drag offset, but
                // onPageSelected still moves the selection.
                if (indicatorScrollable) {
                    IndicatorPagerHelper.this.indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Runs for swipes and for setCurrentItem calls alike, so a tab click also reaches
                // the listener. Moving from page 0 to page 2 reports onIndicatorPageChange(0, 2).
                IndicatorPagerHelper.this.indicator.setCurrentItem(position, true);
                int pre = currentItem;
                currentItem = position;
                if (listener != null) listener.onIndicatorPageChange(pre, position);
            }
        });
    }

    public void setAdapter(IndicatorAdapter adapter) {
        viewPager.setAdapter(adapter.getPagerAdapter());
        indicator.setAdapter(adapter.indicatorAdapter);
        // Syncs currentItem with the pager after the new adapter is installed, so the first
        // reported preItem is the page actually shown.
        currentItem = viewPager.getCurrentItem();
        indicator.setCurrentItem(currentItem, false);
    }

    public void setCurrentItem(int item, boolean anim) {
        // If the page changes, onPageSelected also updates the indicator and notifies the
        // listener.
        viewPager.setCurrentItem(item, anim);
        indicator.setCurrentItem(item, anim);
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    public void setOnIndicatorPageChangeListener(OnIndicatorPageChangeListener listener) {
        this.listener = listener;
    }

    /** 点击标签切换页面时是否平滑滚动 */
    public void setSmoothScroll(boolean smoothScroll) {
        this.smoothScroll = smoothScroll;
    }

    /** 能否左右滑动切换页面 */
    public void setScrollEnabled(boolean enabled) {
        // Only an SViewPager can turn swiping off; for any other ViewPager this does nothing.
        if (viewPager instanceof SViewPager) ((SViewPager) viewPager).setCanScroll(enabled);
    }

    /** 点击标签能否切换页面 */
    public void setEnabled(boolean enabled) {
        tabClickable = enabled;
    }

    /** 滑动页面时标签下的滑块是否跟随滑动 */
    public void setIndicatorScrollable(boolean scrollable) {
        indicatorScrollable = scrollable;
    }

    /** 标签宽度是否随内容调整 */
    public void setAutoAdjust(boolean autoAdjust) {
        // Has an effect only on a FixedIndicatorView: true selects the weight split, false equal
        // widths.
        if (indicator instanceof FixedIndicatorView) {
            ((FixedIndicatorView) indicator).setSplitMethod(autoAdjust ? FixedIndicatorView.SPLITMETHOD_WEIGHT : FixedIndicatorView.SPLITMETHOD_EQUALS);
        }
    }
}
