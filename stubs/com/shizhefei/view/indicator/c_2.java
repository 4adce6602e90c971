// Stand-in for com.shizhefei.view.indicator.c (ViewPagerIndicator's IndicatorViewPager under its obfuscated name);
// c_3 is its IndicatorFragmentPagerAdapter: a = tab view, c() = count, c(int) = page fragment, a(Object) = item position.
package com.shizhefei.view.indicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

public class c_2 extends IndicatorViewPager {
    public c_2(Indicator indicator, ViewPager viewPager) {
        super(indicator, viewPager);
    }

    public void a(c_3 adapter) {
        setAdapter(adapter);
    }

    public static abstract class c_3 extends IndicatorFragmentPagerAdapter {
        public c_3(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public abstract View a(int position, View convertView, ViewGroup container);

        public abstract int c();

        public abstract Fragment c(int position);

        public int a(Object object) {
            return PagerAdapter.POSITION_UNCHANGED;
        }

        @Override
        public final int getCount() {
            return c();
        }

        @Override
        public final View getViewForTab(int position, View convertView, ViewGroup container) {
            return a(position, convertView, container);
        }

        @Override
        public final Fragment getFragmentForPage(int position) {
            return c(position);
        }

        @Override
        public final int getItemPosition(Object object) {
            return a(object);
        }
    }
}
