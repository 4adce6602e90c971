/*
 * Shows the user's saved items as three fixed tabs, each backed by its own fragment, under a tab
 * indicator linked to a view pager. onCreate binds views, builds matching title and fragment
 * lists, then wires the indicator, pager and adapter. That order matters because the adapter is
 * built from the lists and the indicator setup needs the bound views. onDestroy clears both lists,
 * which the adapter holds by reference.
 */
package com.valtador.app.activity.center.mycollection;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.viewpager.SViewPager;
import com.valtador.app.R;
import com.valtador.app.base.GdhBaseActivity;
import com.valtador.app.fragment.mycollection.CollectCompany;
import com.valtador.app.fragment.mycollection.CollectPosition;
import com.valtador.app.fragment.mycollection.CollectTopic;
import com.valtador.app.listener.TabTextTransition;
import com.valtador.app.view.IndicatorPagerHelper;
import com.valtador.app.view.TabTitleWidthBar;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class CollectionListActivity extends GdhBaseActivity {

    private ImageButton backButton;
    private FixedIndicatorView indicator;
    private SViewPager viewPager;
    private IndicatorPagerHelper indicatorViewPager;
    private List<String> tabTitles;
    private List<Fragment> fragments;
    private String intentParam = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);

        // Any exception stops the remaining setup steps and is only printed, so the screen can
        // appear partly wired.
        try {
            bindViews();
            initTabsAndFragments();
            initIndicatorAndPager();
            bindListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            releaseData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindViews() {
        backButton = (ImageButton) findViewById(R.id.back);
        indicator = (FixedIndicatorView) findViewById(R.id.indicator);
        viewPager = (SViewPager) findViewById(R.id.viewPager);
    }

    /**
     * Titles and fragments are paired by index, so both lists must keep the same order and length.
     */
    private void initTabsAndFragments() {
        initPlaceholder();

        tabTitles = new ArrayList<>();
        tabTitles.add("职位");
        tabTitles.add("公司");
        tabTitles.add("话题");

        fragments = new ArrayList<>();
        fragments.add(new CollectPosition());
        fragments.add(new CollectCompany());
        fragments.add(new CollectTopic());
    }

    private void initPlaceholder() {

    }

    private void initIndicatorAndPager() {
        // The highlight bar and the selected tab text share the same blue, and unselected text is
        // dark grey.
        indicator.setScrollBar(new TabTitleWidthBar(this, indicator, Color.parseColor("#3272F1"), 4));
        // Equal size bounds keep tab text at 15 while only the colour changes between tabs.
        indicator.setOnTransitionListener(new TabTextTransition().setColorRange(Color.parseColor("#3272F1"), Color.parseColor("#333333")).setSizeRange(15, 15));
        // With three pages, a limit of 2 keeps every fragment alive when switching tabs.
        viewPager.setOffscreenPageLimit(2);
        // Swiping is turned off, so pages change only through the indicator.
        viewPager.setCanScroll(false);
        indicatorViewPager = new IndicatorPagerHelper(indicator, viewPager);
        indicatorViewPager.setAdapter(new CollectionTabAdapter(this, getSupportFragmentManager(), tabTitles, fragments));
        indicatorViewPager.setEnabled(true);

        // Read after the pager setup and kept in a field.
        intentParam = getIntent().getStringExtra("intent_param");
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The adapter holds these same list objects, so clearing them here also drops its count to
     * zero.
     */
    private void releaseData() {
        if (tabTitles != null) {
            tabTitles.clear();
            tabTitles = null;
        }
        if (fragments != null) {
            fragments.clear();
            fragments = null;
        }
    }

    /**
     * Hands out the activity's prebuilt fragments by position instead of creating new ones.
     */
    private class CollectionTabAdapter extends IndicatorPagerHelper.IndicatorPagerAdapter {

        private Context context;
        private List<String> tabTitles;
        private List<Fragment> fragments;

        public CollectionTabAdapter(Context context, FragmentManager fragmentManager, List<String> tabTitles, List<Fragment> fragments) {
            super(fragmentManager);
            this.context = context;
            this.tabTitles = tabTitles;
            this.fragments = fragments;
        }

        @Override
        public View getTabView(int position, View convertView, ViewGroup container) {
            try {
                // A recycled tab view is reused and only inflated when none is given.
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.z_tab_title, container, false);
                }

                TextView textView = (TextView) convertView.findViewById(R.id.tab_title);
                textView.setText(tabTitles.get(position));

                // Padding is converted from dp, for example 10 dp at density 2.0 gives 20 px on
                // each side.
                int padding = dpToPx(10);
                textView.setPadding(padding, 0, padding, 0);

                // Scales the tab view to the screen through the AutoLayout utility after the
                // padding is set.
                AutoUtils.auto(convertView);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // A null list counts as no pages rather than throwing.
            return (fragments == null ? 0 : fragments.size());
        }
    }

    private int dpToPx(float dp) {
        // The float result is truncated, so 10 dp at density 1.5 gives 15.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
