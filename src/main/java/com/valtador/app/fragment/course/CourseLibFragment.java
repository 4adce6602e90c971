/*
 * Builds a course library screen: a tab strip over a swipeable pager of three course list
 * fragments, plus a dropdown of sort options. When the view is first created lazily, it finds
 * views, reads the arguments and the cached sort list, and creates one list fragment per tab that
 * shares the filter arguments and the initial order. It then wires up the pager and the listeners.
 * Picking a sort option marks it as checked, updates the label and posts a message to the handler
 * of the tab currently shown. The tab lists are cleared when the view is destroyed.
 */
package com.valtador.app.fragment.course;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.viewpager.SViewPager;
import com.valtador.app.R;
import com.valtador.app.base.BaseFragment;
import com.valtador.app.bean.common.SortVo;
import com.valtador.app.bean.common.enumtype.SortType;
import com.valtador.app.cache.ConditionCache;
import com.valtador.app.listener.TabTextTransition;
import com.valtador.app.view.IndicatorPagerHelper;
import com.valtador.app.view.ProgressView;
import com.valtador.app.view.WrapFixedIndicatorView;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class CourseLibFragment extends BaseFragment {
    private WrapFixedIndicatorView indicator;
    private SViewPager viewPager;
    private IndicatorPagerHelper pagerHelper;
    private TabPagerAdapter pagerAdapter;
    private List<String> tabTitles;
    private List<CourseListFragmentNew> tabFragments;
    /**
     * These defaults are used only when the fragment has no arguments at all; see readArguments.
     */
    private String majorType = "全部";
    private String searchKeyword = null;
    private String theme = "0";

    private ProgressView progressView;

    /**
     * The message code a tab's handler receives when the sort order changes; obj carries the
     * chosen sort id as a string.
     */
    public final static int MSG_FILTER_CHANGED = 1001;

    /**
     * The sort options shown in the dropdown; the checked one is highlighted and its label is
     * shown in sortTextView.
     */
    private List<SortVo> sortList;
    private TextView sortTextView;
    /**
     * Shown and hidden by taps on sortTextView; a click on this view itself hides it.
     */
    private View sortView;
    private ListView sortListView;
    private SortAdapter sortAdapter;

    /**
     * When arguments exist, all three fields are overwritten, and Bundle.getString returns null
     * for an absent key, so the field defaults survive only when there are no arguments.
     */
    private void readArguments() {
        if (getArguments() != null) {
            majorType = getArguments().getString("majorType");
            theme = getArguments().getString("theme");
            searchKeyword = getArguments().getString("search_keyword");
        }
    }

    private void setupTabs() {
        // The underline bar and the selected and unselected text colours for the tabs.
        indicator.setScrollBar(new ColorBar(getActivity(), Color.parseColor("#3272F1"), 4));

        indicator.setOnTransitionListener(new TabTextTransition().setColorRange(Color.parseColor("#3272F1"), Color.parseColor("#999999")));

        // With only three tabs, a limit of four keeps every other page within the off-screen
        // range.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setCanScroll(true);
        pagerHelper = new IndicatorPagerHelper(indicator, viewPager);
        // Depends on tabTitles and tabFragments, which loadSortAndTabs creates, so that method
        // must run first.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), tabTitles);
        pagerHelper.setAdapter(pagerAdapter);
        pagerHelper.setSmoothScroll(false);

        sortListView.setAdapter(sortAdapter);
    }

    private void bindListeners() {
        sortTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the dropdown between shown and gone.
                sortView.setVisibility(sortView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        sortView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortView.setVisibility(View.GONE);
            }
        });

        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sortView.setVisibility(View.GONE);

                // Only one option stays checked: every flag is cleared, the tapped one is set, and
                // the list is redrawn so the highlight colours update.
                for (SortVo sortVo : sortList) {
                    sortVo.setChecked(false);
                }

                sortList.get(position).setChecked(true);
                sortAdapter.notifyDataSetChanged();

                sortTextView.setText(sortList.get(position).getSort());

                // Only the tab currently shown gets the new order; the other tabs keep the order
                // they were created with. The index into tabFragments matches the pager position
                // because getItem returns tabFragments.get(position).
                Message msg = Message.obtain();
                msg.what = MSG_FILTER_CHANGED;
                msg.obj = String.valueOf(sortList.get(position).getId());
                tabFragments.get(indicator.getCurrentItem()).getHandler().sendMessage(msg);
            }

        });
    }

    /**
     * Must run after findViews, because it writes to sortTextView, and before setupTabs, which
     * uses sortAdapter, tabTitles and tabFragments.
     */
    private void loadSortAndTabs() {
        readArguments();

        // A missing cache entry becomes an empty list, so the adapter and the click handler never
        // see null.
        sortList = (List<SortVo>) ConditionCache.getSortList(SortType.courseSortList.toString());

        if (null == sortList) {
            sortList = new ArrayList<>();
        }

        // Sets the initial order for every tab: the first cached option is checked and its id is
        // used. For example, a list with ids 3 and 5 gives "3" and shows option 3's label. With an
        // empty list, the order stays "0" and the label is left as laid out.
        String order = "0";
        if (sortList.size() > 0) {
            SortVo tempSortVo = sortList.get(0);
            tempSortVo.setChecked(true);
            order = String.valueOf(tempSortVo.getId());
            sortTextView.setText(String.valueOf(tempSortVo.getSort()));
        }

        sortAdapter = new SortAdapter();

        // Titles and fragments are matched by index: positions 0, 1 and 2 in both lists belong to
        // the same tab.
        tabTitles = new ArrayList<>();
        tabTitles.add("全部");
        tabTitles.add("付费");
        tabTitles.add("免费");

        tabFragments = new ArrayList<>();

        // Each tab gets the same filters and order and differs only in its isPay value.
        CourseListFragmentNew all = new CourseListFragmentNew();
        Bundle bundle1 = new Bundle();
        bundle1.putString("isPay", "-1");
        bundle1.putString("majorType", majorType);
        bundle1.putString("theme", theme);
        bundle1.putString("order", order);
        bundle1.putString("search_keyword", searchKeyword);
        all.setArguments(bundle1);

        CourseListFragmentNew pay = new CourseListFragmentNew();
        Bundle bundle2 = new Bundle();
        bundle2.putString("search_keyword", searchKeyword);
        bundle2.putString("isPay", "1");
        bundle2.putString("order", order);
        bundle2.putString("majorType", majorType);
        bundle2.putString("theme", theme);
        pay.setArguments(bundle2);

        CourseListFragmentNew free = new CourseListFragmentNew();
        Bundle bundle3 = new Bundle();
        bundle3.putString("search_keyword", searchKeyword);
        bundle3.putString("isPay", "0");
        bundle3.putString("order", order);
        bundle3.putString("majorType", majorType);
        bundle3.putString("theme", theme);
        free.setArguments(bundle3);

        tabFragments.add(all);
        tabFragments.add(pay);
        tabFragments.add(free);

    }

    private void findViews() {
        progressView = (ProgressView) findViewById(R.id.progressView);
        indicator = (WrapFixedIndicatorView) findViewById(R.id.indicator);
        viewPager = (SViewPager) findViewById(R.id.viewpager);

        sortTextView = (TextView) findViewById(R.id.order_sort_tv);
        sortView = (View) findViewById(R.id.sort_view);
        sortListView = (ListView) findViewById(R.id.sort_listview);
    }

    /**
     * Feeds the indicator and the pager: tab views come from titles, pages from tabFragments, and
     * the count from titles, so both lists need the same length.
     */
    private class TabPagerAdapter extends IndicatorPagerHelper.IndicatorPagerAdapter {
        private List<String> titles;

        public TabPagerAdapter(FragmentManager fm, List<String> titles) {
            super(fm);
            this.titles = titles;
        }

        @Override
        public View getTabView(int position, View convertView, ViewGroup container) {
            // A failure while inflating or binding is only printed, and convertView is returned as
            // it stands, which may be null.
            try {
                if (convertView == null) {
                    convertView = LayoutInflater.from(getActivity()).inflate(
                            R.layout.tab_deliver_list, container, false);
                }
                TextView titleTv = (TextView) convertView.findViewById(R.id.tab_title);
                titleTv.setText(String.valueOf(titles.get(position)));
            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }

        @Override
        public Fragment getItem(int position) {
            return (Fragment) tabFragments.get(position);
        }

        @Override
        public int getCount() {
            // A null titles list gives zero tabs.
            return titles == null ? 0 : titles.size();
        }
    }

    /**
     * Reads the outer sortList on every call, so changes to the list appear after
     * notifyDataSetChanged.
     */
    private class SortAdapter extends BaseAdapter {

        public SortAdapter() {
        }

        @Override
        public int getCount() {
            return sortList == null ? 0 : sortList.size();
        }

        @Override
        public Object getItem(int position) {
            return sortList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SortViewHolder sortViewHolder = null;

            // Reuses row views: a new row is inflated, scaled by AutoUtils and tagged with its
            // holder, while a recycled row gets its holder back from the tag.
            if (convertView == null) {
                sortViewHolder = new SortViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_course_sort_listview, parent, false);
                sortViewHolder.title = (TextView) convertView.findViewById(R.id.title);

                AutoUtils.auto(convertView);
                convertView.setTag(sortViewHolder);
            } else {
                sortViewHolder = (SortViewHolder) convertView.getTag();
            }

            SortVo sortVo = sortList.get(position);
            sortViewHolder.title.setText(sortVo.getSort());

            // The checked option is drawn in the same accent colour as the tabs; the others are
            // drawn in grey.
            if (sortVo.isChecked()) {
                sortViewHolder.title.setTextColor(Color.parseColor("#3272F1"));
            } else {
                sortViewHolder.title.setTextColor(Color.parseColor("#666666"));
            }

            return convertView;
        }

        class SortViewHolder {
            TextView title;
        }
    }


    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_course_lib);

        // Order matters: views first, then data, then adapters, then listeners. Any exception
        // stops the rest of the sequence and is only printed.
        try {
            findViews();
            loadSortAndTabs();
            setupTabs();
            bindListeners();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        super.onDestroy();

        try {
            releaseLists();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Empties and drops the tab lists; loadSortAndTabs rebuilds them on the next view creation.
     */
    private void releaseLists() {
        if (tabTitles != null) {
            tabTitles.clear();
            tabTitles = null;
        }

        if (tabFragments != null) {
            tabFragments.clear();
            tabFragments = null;
        }
    }

    @Override
    protected void onPauseLazy() {
        super.onPauseLazy();
        // Hides the dropdown so that it is closed when the screen comes back.
        sortView.setVisibility(View.GONE);
    }

    @Override
    protected void onFragmentStopLazy() {
        super.onFragmentStopLazy();
    }

}
