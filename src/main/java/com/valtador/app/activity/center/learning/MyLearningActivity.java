/*
 * Hosts a single LearningFragment in a pager and indicator pair, passing it the "index" extra the
 * activity was started with. initListener stores that extra, and the adapter's getItem copies it
 * into the fragment's arguments, so the fragment gets the right value only if initListener ran
 * before the page was created. Swiping is turned off, and the single tab view is an empty
 * TextView.
 */
package com.valtador.app.activity.center.learning;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.viewpager.SViewPager;
import com.valtador.app.R;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.fragment.center.LearningFragment;
import com.valtador.app.view.IndicatorPagerHelper;

public class MyLearningActivity extends BaseActivity {

    private Indicator indicator = null;
    private SViewPager viewPager = null;
    /**
     * Stays 0 when the intent carries no "index" extra.
     */
    private int index = 0;

    private class LearningPagerAdapter extends IndicatorPagerHelper.IndicatorPagerAdapter {

        public LearningPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            // Exactly one page, so the indicator has a single tab.
            return 1;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = new LearningFragment();
            Bundle bundle = new Bundle();
            // index is read when the fragment is created, so it carries whatever initListener
            // stored by then.
            bundle.putInt("index", index);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public View getTabView(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                convertView = new TextView(context);
            }
            return convertView;
        }

    }

    @Override
    protected void initView() {
        viewPager = (SViewPager) findViewById(R.id.tabmain_viewPager);
        indicator = (Indicator) findViewById(R.id.tabmain_indicator);
    }

    @Override
    protected void initListener() {
        index = getIntent().getIntExtra("index", 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_learning);
    }

    @Override
    protected void initData() {
        // Swipe paging is disabled; pages change only through code.
        viewPager.setCanScroll(false);
        viewPager.setOffscreenPageLimit(1);

        IndicatorPagerHelper tabMain = new IndicatorPagerHelper(indicator, viewPager);
        tabMain.setAdapter(new LearningPagerAdapter(getSupportFragmentManager()));
        tabMain.setSmoothScroll(false);
    }

    @Override
    protected void initExtra() {

    }
}
