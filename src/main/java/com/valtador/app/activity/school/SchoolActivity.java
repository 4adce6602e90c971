/*
 * Shows three course-list tabs in a view pager under a fixed indicator, each tab backed by its own
 * SchoolCourseListFragment configured with a list type. onCreate builds everything in a fixed
 * order: views are looked up first, then the title and fragment lists are built, then the pager
 * and adapter are wired to those lists, then the back button is hooked up. The adapter holds the
 * same list objects as the activity, so releasing them in onDestroy also empties what the adapter
 * sees.
 */
package com.valtador.app.activity.school;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.slidebar.LayoutBar;
import com.shizhefei.view.indicator.slidebar.ScrollBar;
import com.shizhefei.view.viewpager.SViewPager;
import com.valtador.app.R;
import com.valtador.app.base.GdhBaseActivity;
import com.valtador.app.fragment.school.SchoolCourseListFragment;
import com.valtador.app.listener.TabTextTransition;
import com.valtador.app.view.IndicatorPagerHelper;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class SchoolActivity extends GdhBaseActivity {

	/**
	 * Values passed under the "list_type" argument key so each fragment knows which list it shows.
	 */
	public static final int TYPE_OFFLINE = 1;
	public static final int TYPE_LIVE = 2;
	public static final int TYPE_VIDEO = 3;
	public static final int LIST_TYPE_FOUR = 4;
	public static final int LIST_TYPE_FIVE = 5;


	private ImageButton backButton;
	private FixedIndicatorView indicatorView;
	private SViewPager viewPager;
	private IndicatorPagerHelper pagerHelper;
	private String intentParam = null;

	/**
	 * Needs bindViews and initData to have run first, since it reads indicatorView, viewPager,
	 * titles and fragments.
	 */
	private void initViewPager()
	{
		indicatorView.setScrollBar(new LayoutBar(this, R.layout.layout_scrollbar_222px, ScrollBar.Gravity.CENTENT_BACKGROUND));
		indicatorView.setOnTransitionListener(new TabTextTransition().setColorRange(Color.WHITE, Color.parseColor("#3272F1")));
		// With three pages, a limit of 3 keeps every tab's fragment alive instead of recreating it
		// on swipe.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setCanScroll(true);
		pagerHelper = new IndicatorPagerHelper(indicatorView, viewPager);
		// The adapter takes these lists by reference rather than copying them, so later changes to
		// them show up in the pager.
		pagerHelper.setAdapter(new TabTitleAdapter(this, getSupportFragmentManager(), titles, fragments));
		pagerHelper.setSmoothScroll(false);
		intentParam = getIntent().getStringExtra("intent_param");
	}

	private void initListeners() {
		

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
             finish();
			}
		});

		

	}
	/**
	 * Titles and fragments are added in the same order so that index i of titles labels index i of
	 * fragments.
	 */
	private void initData() {
		resetTitles();
		titles = new ArrayList<>();
		titles.add("线下培训");
		titles.add("在线直播");
		titles.add("视频辅导");
		Fragment fragmentOffline = new SchoolCourseListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("list_type", TYPE_OFFLINE);
		fragmentOffline.setArguments(bundle);
		Fragment fragmentLive = new SchoolCourseListFragment();
		Bundle bundle1 = new Bundle();
		bundle1.putInt("list_type", TYPE_LIVE);
		fragmentLive.setArguments(bundle1);
		Fragment fragmentVideo = new SchoolCourseListFragment();
		Bundle bundle2 = new Bundle();
		bundle2.putInt("list_type", TYPE_VIDEO);
		fragmentVideo.setArguments(bundle2);
		fragments = new ArrayList<>();
		fragments.add(fragmentOffline);
		fragments.add(fragmentLive);
		fragments.add(fragmentVideo);

	}

	private void bindViews()
	{
		backButton = (ImageButton) findViewById(R.id.back);
		indicatorView = (FixedIndicatorView) findViewById(R.id.indicator);
		viewPager = (SViewPager) findViewById(R.id.viewPager);
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school);
		// Any exception stops the remaining setup steps; it is only printed, so the activity stays
		// open, possibly with no adapter or back-button handler.
		try {
			bindViews();
			initData();
			initViewPager();
			initListeners();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Clears the shared lists, which also leaves the adapter's getCount returning 0.
			releaseLists();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private List<String> titles;
	private List<Fragment> fragments;

	private void resetTitles() {

	}

	private void releaseLists() {
		if (titles != null) {
			titles.clear();
			titles = null;
		}
		if (fragments != null) {
			fragments.clear();
			fragments = null;
		}
	}


	/**
	 * Holds its own references to the activity's lists; the activity nulling its fields does not
	 * clear these references, only the clear() calls reach them.
	 */
	private class TabTitleAdapter extends IndicatorPagerHelper.IndicatorPagerAdapter {
		private List<String> titles;
		private List<Fragment> fragments;
		private Context context;

		public TabTitleAdapter(Context context, FragmentManager fragmentManager, List<String> titles, List<Fragment> fragments) {
			super(fragmentManager);
			this.context = context;
			this.titles = titles;
			this.fragments = fragments;
		}
		@Override
		public View getTabView(int position, View convertView, ViewGroup container) {
			try {
				// Inflates the tab layout only when no view is offered for reuse; a reused view
				// just gets its title text replaced.
				if (convertView == null) {
					convertView = LayoutInflater.from(this.context).inflate(R.layout.z_tab_title, container, false);
				}
				TextView textView = (TextView) convertView.findViewById(R.id.tab_title);
				textView.setText(titles.get(position));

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
			// The page count comes from the fragment list, so titles must have at least as many
			// entries or getTabView would fail on a missing index.
			return fragments != null ? fragments.size() : 0;
		}

	}


}
