/*
 * Shows two assessment lists, job and fun, as swipeable tabs. initListener creates one fragment
 * per tab, and initData builds the tab indicator and pager. It links them through
 * IndicatorPagerHelper with TabPagerAdapter, which reads the shared fragments list and tabTitles
 * by position.
 */
package com.valtador.app.activity.assessment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.shizhefei.view.indicator.slidebar.ScrollBar;
import com.shizhefei.view.indicator.slidebar.LayoutBar;
import com.shizhefei.view.viewpager.SViewPager;
import com.valtador.app.R;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.base.BaseFragment;
import com.valtador.app.fragment.assess.FunnyAssessFragment;
import com.valtador.app.fragment.assess.JobAssessFragment;
import com.valtador.app.listener.OnIdTextClickListener;
import com.valtador.app.listener.TabTextTransition;
import com.valtador.app.view.IndicatorPagerHelper;

import java.util.ArrayList;
import java.util.List;

public class AssessListActivity extends BaseActivity {
    private SViewPager viewPager;
    private com.shizhefei.view.indicator.Indicator indicator;

    /**
     * Filled in initListener in tab order; the adapter indexes it by position, so it must exist
     * and match tabTitles before initData sets the adapter.
     */
    private List<BaseFragment> fragments = null;

    /**
     * Its length sets the tab count, so each title needs a fragment at the same index.
     */
    private String[] tabTitles = new String[]{"职业测评", "趣味测评"};

    @Override
    protected void initView() {
        viewPager = (SViewPager) findViewById(R.id.viewPager);
        indicator = (com.shizhefei.view.indicator.Indicator) findViewById(R.id.indicator);
    }

    @Override
    protected void initListener() {
        fragments = new ArrayList<>();
        fragments.add(new JobAssessFragment());
        fragments.add(new FunnyAssessFragment());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assess_list);
    }

    @Override
    protected void initData() {
        setBackIcon(R.drawable.z_sel_titlebar_back_150);

        //set tab
        int selectedColor = Color.parseColor("#FFFFFFFF");
        int unselectedColor = Color.parseColor("#FF13B6F7");
        // The scroll bar is drawn from a layout sized for two tabs, so adding tabs needs a
        // matching layout as well.
        indicator.setScrollBar(new LayoutBar(this, R.layout.layout_z_scrollbar_for_2_tab, ScrollBar.Gravity.CENTENT_BACKGROUND));

        // Tab text moves between the two colors as the selection changes.
        indicator.setOnTransitionListener(new TabTextTransition().setColorRange(selectedColor, unselectedColor));

        viewPager.setCanScroll(true);
        // A limit of 2 covers both pages, so neither fragment is destroyed when the user swipes
        // between tabs.
        viewPager.setOffscreenPageLimit(2);

        IndicatorPagerHelper indicatorPagerHelper = new IndicatorPagerHelper(indicator, viewPager);
        indicatorPagerHelper.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
        indicatorPagerHelper.setEnabled(true);
    }

    @Override
    protected void initExtra() {
        setBackClickListener(new OnIdTextClickListener() {

            @Override
            public void onIdTextClick(int id, String text) {
                finish();
            }
        });

    }

    private class TabPagerAdapter extends IndicatorPagerHelper.IndicatorPagerAdapter {

        public TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public View getTabView(int position, View convertView, ViewGroup container) {
            // Reuses a tab view when one is passed in and inflates a new one only when none
            // exists; the title is set each time because a reused view may hold another tab's
            // text.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.z_tab_title, container, false);
            }

            TextView tab_title = (TextView) convertView.findViewById(R.id.tab_title);
            tab_title.setText(tabTitles[position]);

            return convertView;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the same instances made in initListener rather than creating new ones, so
            // each fragment keeps its state.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }
    }
}
