/*
 * Shows four job tabs (intern, graduate or full-time, company, all) with page swiping turned off,
 * and picks the starting tab and search UI from the "intent_param" extra. On job tabs a typed
 * search, and on any tab a city picked in CityPickerActivity, goes out through sendMessageToTab.
 * That method posts a Message with what 1002 to the handler of the fragment on the current page.
 * On the company tab a tap on the hint view opens JobSearchActivityNew instead. The chosen city
 * lives in MyApplication.currentCity; onStart shows it and onStop saves it.
 */
package com.valtador.app.activity.job;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.slidebar.LayoutBar;
import com.shizhefei.view.indicator.slidebar.ScrollBar;
import com.shizhefei.view.viewpager.SViewPager;
import com.valtador.app.R;
import com.valtador.app.activity.city.CityPickerActivity;
import com.valtador.app.app.MyApplication;
import com.valtador.app.base.GdhBaseActivity;
import com.valtador.app.cache.AppConfig;
import com.valtador.app.fragment.job.JobCompanyListFragmentNew;
import com.valtador.app.fragment.job.JobListFragmentNew;
import com.valtador.app.helper.InputHelper;
import com.valtador.app.listener.TabTextTransition;
import com.valtador.app.view.IndicatorPagerHelper;
import com.valtador.app.view.IndicatorPagerHelper.IndicatorPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 招聘信息主界面
 */
public class JobActivityNew extends GdhBaseActivity {
	/** 实习 */
	public static final int TAB_INTERN = 0;
	/** 应届 */
	public static final int TAB_GRADUATE = 1;
	/** 公司 */
	public static final int TAB_COMPANY = 2;

    /** 选择城市 requestCode */
    private static final int REQUEST_CITY = 101;
	/** 后退按钮 */
	private TextView backButton;
	/** 选择城市 布局 */
	private LinearLayout sortLocationLayout;
	/** 选择城市 （文字提示，如：北京） */
	private TextView sortLocationText;

	/** 搜索输入框 */
	private EditText searchEditText;
	/** 点击进入搜索（文字提示，如：搜索公司） */
	private TextView searchHintView;

	/** 标签分类指示器 */
    private FixedIndicatorView indicator;
	/** 标签分类页面 */
    private SViewPager viewPager;
	/** 正文分类指示器之间的分隔条 */
    private View indicatorDivider1;
	/** 正文分类指示器之间的分隔条 */
    private View indicatorDivider2;
	/** 搜索布局 */
    private LinearLayout searchLayout;
	/** 标题栏 控件 */
    private TextView titleView;
	/** 标签分类指示器控制器 */
    private IndicatorPagerHelper pagerController;
	/** 分类标题列表 */
    private List<String> titles;
	/** 分类页面列表 */
    private List<Fragment> fragments;
	/** 实习招聘列表 */
    private JobListFragmentNew internFragment;
	/** 全职 */
    private JobListFragmentNew fullTimeFragment;
	/** 公司列表 */
	private JobCompanyListFragmentNew companyFragment;
	/** 全部 */
	private JobListFragmentNew maxJobFragment;
    /**
     * Set from the extra in setupViewPager, then overwritten in sendMessageToTab with the name of
     * the page being shown.
     */
    private String intentParam = null;

	/**
	 * Must run after setContentView in onCreate, since every lookup reads that layout.
	 */
	private void findViews() {
		searchEditText = (EditText) findViewById(R.id.editText);
		searchHintView = (TextView) findViewById(R.id.textView);
		sortLocationLayout = (LinearLayout) findViewById(R.id.sort_location_layout);
		sortLocationText = (TextView) findViewById(R.id.sort_location);
		backButton = (TextView) findViewById(R.id.back);
        indicator = (FixedIndicatorView) findViewById(R.id.indicator);
        viewPager = (SViewPager) findViewById(R.id.viewPager);
        indicatorDivider1 = findViewById(R.id.indicator_divider_1);
        indicatorDivider2 = findViewById(R.id.indicator_divider_2);
        searchLayout = (LinearLayout) findViewById(R.id.search_layout);
        titleView = (TextView) findViewById(R.id.tool_title);

	}

	private void setListeners() {

		// Hides the keyboard and clears focus from the search box before closing the activity.
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputHelper.hideKeyboard(context, searchEditText);
				searchEditText.clearFocus();
				finish();
			}
		});

		sortLocationLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picked city comes back in onActivityResult, matched by REQUEST_CITY.
				Intent intent = new Intent(JobActivityNew.this, CityPickerActivity.class);
				startActivityForResult(intent, REQUEST_CITY);
			}
		});
		
		searchHintView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
            	 // setupViewPager shows this view only in the company case, so the search type
            	 // sent is always TAB_COMPANY.
            	 Intent intent = new Intent(context, JobSearchActivityNew.class);
            	 intent.putExtra("search_type", TAB_COMPANY);
            	 startActivity(intent);
			}
		});

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				//按下搜索键
				if(actionId == EditorInfo.IME_ACTION_SEARCH ){ 
					// Blank or whitespace-only input sends nothing but still hides the keyboard.
					// Example: typing "Java" sends what 1002 with obj "Java" to the current tab.
					// Returning true consumes every editor action, not only search.
					if(!InputHelper.isTrimmedTextEmpty((TextView) searchEditText)){
						String title = searchEditText.getText().toString();
						sendMessageToTab(1002, title);
					}
					
					InputHelper.hideKeyboard(context, searchEditText);
					searchEditText.clearFocus();
					
				} 
				return true;
			}
        });
	}

	/**
	 * Page order (intern, graduate, company, all) must match the TAB_ constants and the name array
	 * in sendMessageToTab. The "job_type" values differ from the page indexes: intern gets 2,
	 * full-time 1 and all 0.
	 */
	private void initFragments() {
		placeholder();

		titles = new ArrayList<String>();
		titles.add("实习");
		titles.add("应届");
		titles.add("公司");
		titles.add("全部");

		internFragment = new JobListFragmentNew();
		Bundle internBundle = new Bundle();
		internBundle.putInt("job_type", 2);
		internFragment.setArguments(internBundle);
	
		fullTimeFragment = new JobListFragmentNew();
		Bundle fullTimeBundle = new Bundle();
		fullTimeBundle.putInt("job_type", 1);
		fullTimeFragment.setArguments(fullTimeBundle);

		companyFragment = new JobCompanyListFragmentNew();
		
		maxJobFragment = new JobListFragmentNew();
		Bundle noJobBundle = new Bundle();
		noJobBundle.putInt("job_type", 0);
		maxJobFragment.setArguments(noJobBundle);
		
		fragments = new ArrayList<Fragment>();
		fragments.add(internFragment);
		fragments.add(fullTimeFragment);
        fragments.add(companyFragment);
		fragments.add(maxJobFragment);
	}

	/**
	 * Keeps the activity's list references, so clearing them in releaseData empties the adapter
	 * too.
	 */
	private class JobTabAdapterNew extends IndicatorPagerAdapter {
		private Context context;
		private List<String> titles;
		private List<Fragment> fragments;


		public JobTabAdapterNew(Context context, FragmentManager fragmentManager, List<String> titles, List<Fragment> fragments) {
			super(fragmentManager);
			this.context = context;
			this.titles = titles;
			this.fragments = fragments;
		}

		@Override
		public View getTabView(int position, View convertView, ViewGroup container) {
			// Reuses convertView or inflates the tab layout; on any exception it returns the view
			// unchanged, which is null if inflation failed.
			View view = convertView;
			try{
			if (null == view) {
				view = LayoutInflater.from(this.context).inflate(R.layout.z_tab_title, container, false);
			}
			TextView textView = (TextView) view.findViewById(R.id.tab_title);
			textView.setText(this.titles.get(position));
			return view;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}

		@Override
		public Fragment getItem(int position) {
			return this.fragments.get(position);
		}

		@Override
		public int getCount() {
			// Reports zero pages after releaseData has set the list to null.
			return this.fragments != null ? this.fragments.size() : 0;
		}

	}

	private void setupViewPager() {
		// Gives the keyboard a search key, whose action reaches the IME_ACTION_SEARCH branch of
		// the editor listener.
		searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		
		indicator.setScrollBar(new LayoutBar(this, R.layout.layout_scrollbar_job, ScrollBar.Gravity.CENTENT_BACKGROUND));
		indicator.setOnTransitionListener(new TabTextTransition().setColorRange(Color.WHITE, Color.parseColor("#FF13B6F7")));
		// With four pages, a limit of 3 keeps every page retained.
		viewPager.setOffscreenPageLimit(3);
		// Swiping between pages is turned off, so the starting page is set below from the extra.
		viewPager.setCanScroll(false);
		pagerController = new IndicatorPagerHelper(indicator, viewPager);
		pagerController.setAdapter(new JobTabAdapterNew(this, getSupportFragmentManager(), titles, fragments));
		pagerController.setIndicatorScrollable(false);
		intentParam = getIntent().getStringExtra("intent_param");
		// The company case shows the tap-to-search hint and hides the edit box, and the job cases
		// do the reverse with their own hint text. A missing or unknown value changes neither, so
		// both keep their layout state.
		if ("company".equals(intentParam)) {
			pagerController.setCurrentItem(TAB_COMPANY, false);
			searchHintView.setHint("搜索公司");
            searchHintView.setVisibility(View.VISIBLE);
			searchEditText.setVisibility(View.GONE);
		} else if ("full_time".equals(intentParam)) {
			pagerController.setCurrentItem(TAB_GRADUATE, false);
			titleView.setText("全职");
			searchEditText.setHint("搜索全职岗位");
			searchHintView.setVisibility(View.GONE);
			searchEditText.setVisibility(View.VISIBLE);
		} else if ("train_job".equals(intentParam)) {
			pagerController.setCurrentItem(TAB_INTERN, false);
			titleView.setText("实习");
			searchEditText.setHint("搜索实习岗位");
			searchHintView.setVisibility(View.GONE);
			searchEditText.setVisibility(View.VISIBLE);
		}else if ("max_job".equals(intentParam)) {
			pagerController.setCurrentItem(3, false);
			titleView.setText("实习/全职");
			searchEditText.setHint("搜索岗位");
			searchHintView.setVisibility(View.GONE);
			searchEditText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Ignores results without data, results that are not RESULT_OK and other request codes.
		if (null != data && resultCode == RESULT_OK && requestCode == REQUEST_CITY) {
			try{
			MyApplication.currentCity = data.getStringExtra("city");

			sortLocationText.setText(MyApplication.currentCity);

				// Sends message code 1002 with a null obj to the current tab, the same code a
				// typed search uses, but without text.
				sendMessageToTab(1002, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		setContentView(R.layout.fragment_job_new);
		try{
		// 绑定控件
		findViews();
		// 初始化分类列表
		initFragments();
		// 初始化分类页面控制器
		setupViewPager();
		// 设置控件监听器
		setListeners();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 释放缓存数据
	 */
	private void releaseData() {
		if (titles != null) {
			titles.clear();
			titles = null;
		}
		if (fragments != null) {
			fragments.clear();
			fragments = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try{
		// Exceptions here are printed and swallowed, so a missing search box skips the list
		// release.
		InputHelper.hideKeyboard(context, searchEditText);
		searchEditText.clearFocus();
				releaseData();

		}catch (Exception e) {
			e.printStackTrace();
		}
	
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Refreshes the city label on every start, so a change made to MyApplication.currentCity
		// while the activity was stopped is shown.
		sortLocationText.setText(MyApplication.currentCity);

	}

	@Override
	protected void onStop() {
		super.onStop();
        AppConfig.putString("select_city", MyApplication.currentCity);
	}

	/**
	 * Message.obtain takes a message from the platform pool. The current page index picks a name
	 * from the array: 0 is "train_job", 1 "full_time", 2 "company" and 3 "max_job". The message
	 * then goes to that page's fragment, through getMessageHandler for the company fragment and
	 * getHandler for the others. If the fragment or its handler is null, the message is not sent.
	 */
	private void sendMessageToTab(int what, String obj) {
		Message message = Message.obtain();
		message.what = what;
		message.obj = obj;
		
		intentParam = new String[]{"train_job", "full_time", "company", "max_job"}[viewPager.getCurrentItem()];
		if("company".equals(intentParam)){
			if (companyFragment != null && companyFragment.getMessageHandler() != null){
				companyFragment.getMessageHandler().sendMessage(message);
			}
		}else if ("full_time".equals(intentParam)) {
			if (fullTimeFragment != null && fullTimeFragment.getHandler() != null){
				fullTimeFragment.getHandler().sendMessage(message);
			}
		}else if ("train_job".equals(intentParam)) {
			if (internFragment != null && internFragment.getHandler() != null){
				internFragment.getHandler().sendMessage(message);
			}
		}else if ("max_job".equals(intentParam)) {
			if (maxJobFragment != null && maxJobFragment.getHandler() != null) {
				maxJobFragment.getHandler().sendMessage(message);
			}
		}
	}

	/**
	 * Replaces the box text with title and hides the keyboard, but only when the box already holds
	 * some text.
	 */
	public void fillSearchText(String title) {
		if (!TextUtils.isEmpty(searchEditText.getText())) {
			searchEditText.setText(String.valueOf(title));
			InputHelper.hideKeyboard(context, searchEditText);
		}
	}
	/**
	 * Does nothing; initFragments calls it first.
	 */
	private void placeholder() {

	}
}
