/*
 * Hosts two assessment lists as swipeable pages under a tab indicator. onCreateViewLazy builds the
 * two child fragments, gives the indicator a centered background bar and a tab text color
 * transition, then hands indicator and SViewPager to IndicatorPagerHelper together with
 * AssessTabAdapter. The adapter takes its page count and titles from tabTitles and its pages from
 * fragments. Both must stay the same length and order, since one position indexes both.
 */
package com.valtador.app.fragment.assess;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.slidebar.ScrollBar;
import com.shizhefei.view.indicator.slidebar.LayoutBar;
import com.shizhefei.view.viewpager.SViewPager;
import com.valtador.app.R;
import com.valtador.app.base.BaseFragment;
import com.valtador.app.listener.TabTextTransition;
import com.valtador.app.view.IndicatorPagerHelper;

import java.util.ArrayList;
import java.util.List;

public class AssessFragment extends BaseFragment {
    /**
     * Rebuilt each time the view is created; index 0 pairs with the first title and index 1 with
     * the second.
     */
    private List<BaseFragment> fragments = null;
    private String[] tabTitles = {"个性测评", "职业测评"};

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_test);
        fragments = new ArrayList<>();
        fragments.add(new FunnyAssessFragment());
        fragments.add(new JobAssessFragment());

        SViewPager viewPager = (SViewPager) findViewById(R.id.viewPager);
        Indicator indicator = (Indicator) findViewById(R.id.indicator);
        indicator.setScrollBar(new LayoutBar(getActivity(), R.layout.layout_scrollbar_course, ScrollBar.Gravity.CENTENT_BACKGROUND));
        // Tab text color moves between white and the mainGreen resource as the selection changes.
        indicator.setOnTransitionListener(new TabTextTransition()
                .setColorRange(
                        Color.WHITE,
                        getResources().getColor(R.color.mainGreen)
                ));
        viewPager.setCanScroll(true);
        // With two pages, a limit of 2 keeps both within range, so neither page is torn down when
        // the other is shown.
        viewPager.setOffscreenPageLimit(2);
        IndicatorPagerHelper pagerHelper = new IndicatorPagerHelper(indicator, viewPager);
        // The child fragment manager is used because the pages are nested inside this fragment, so
        // their lifecycle follows it.
        AssessTabAdapter adapter = new AssessTabAdapter(getChildFragmentManager());
        pagerHelper.setAdapter(adapter);
    }

    private class AssessTabAdapter extends IndicatorPagerHelper.IndicatorPagerAdapter {

        public AssessTabAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }


        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public View getTabView(int position, View convertView, ViewGroup container) {
            // A recycled tab view is reused when offered; only a null convertView inflates a new
            // title layout.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.z_tab_title, container, false);
            }
            TextView titleText = (TextView) convertView.findViewById(R.id.tab_title);
            titleText.setText(tabTitles[position]);
            return convertView;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances built in onCreateViewLazy: position 0 gives
            // FunnyAssessFragment and position 1 gives JobAssessFragment.
            return fragments.get(position);
        }

    }
}
