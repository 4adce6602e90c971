/*
 * Lets the user swipe between the details of several positions. The intent supplies a list of job
 * ids and the id to show first. One JobDetailFragment is built per id, and the pager opens at the
 * index of the matching id. currentIndex follows page changes, so the share button can take the
 * PositionDetailEntity from the fragment on screen. onCreate must call findViews, then
 * initFragments, then setupViewPager, because the adapter needs the fragment list and start index.
 * Each resume fetches a logged-in user's resume list, which getResumeList returns.
 */
package com.valtador.app.activity.job;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.lzy.okhttputils.request.PostRequest;
import com.lzy.okhttputils.model.HttpParams;
import com.shizhefei.view.viewpager.SViewPager;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.valtador.app.R;
import com.valtador.app.base.GdhBaseActivity;
import com.valtador.app.bean.center.mycv.cvlist.MyResume;
import com.valtador.app.bean.center.mycv.cvlist.ResMyResume;
import com.valtador.app.bean.center.mycv.cvlist.ResumeDefaultVo;
import com.valtador.app.bean.job.PositionDetailEntity;
import com.valtador.app.fragment.job.JobDetailFragment;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.UserSession;
import com.valtador.app.cache.AppConfig;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class JobDetailActivity extends GdhBaseActivity {
	private View hintView;
	private ImageButton backButton;
	private SViewPager viewPager;
	private LinearLayout transmitLayout;
	private ImageView transmitImage;

	private JobDetailPagerAdapter pagerAdapter;
	private List<Fragment> fragments;

	/**
	 * Id of the position to open first; initFragments compares it with each entry of jobIdList to
	 * choose currentIndex.
	 */
	private String jobId = "";
	/**
	 * Index of the visible page. initFragments sets it from the matching id, onPageSelected
	 * updates it, and the share button reads it.
	 */
	private int currentIndex = 0;
	/**
	 * Set by loadResumeList after a successful reply; null before that.
	 */
	private List<ResumeDefaultVo> resumeList;
	private ArrayList<String> jobIdList;

	private void readIntentExtras() {
		jobId = getIntent().getStringExtra("jobId");
		jobIdList = getIntent().getStringArrayListExtra("jobId_list");
	}

	private void setupViewPager() {
		// The swipe hint overlay shows until the user taps it once, which stores isClickHint as
		// true.
		boolean isClickHint = AppConfig.getBoolean3("isClickHint");
		if (!isClickHint) {
			hintView.setVisibility(View.VISIBLE);
		}

		// Keeps two pages on each side of the current one alive while swiping.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setCanScroll(true);
		pagerAdapter = new JobDetailPagerAdapter(this, getSupportFragmentManager(), fragments);

		viewPager.setAdapter(pagerAdapter);

		// Opens on the page found in initFragments; called after setAdapter so the pager has pages
		// to select.
		viewPager.setCurrentItem(currentIndex);

	}

	/**
	 * Returns fragments straight from the list it shares with the activity. getCount reports zero
	 * for a null list, and after clearFragments empties the shared list it reports zero as well.
	 */
	class JobDetailPagerAdapter extends FragmentPagerAdapter {
		private Context context;
		private List<Fragment> fragments;

		public JobDetailPagerAdapter(Context context, FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.context = context;
			this.fragments = fragments;
		}

		@Override
		public int getCount() {
			return fragments != null ? fragments.size() : 0;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}
	}

	private void setListeners() {
		hintView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Storing the flag keeps the hint hidden on later visits.
				AppConfig.putBoolean("isClickHint", true);
				hintView.setVisibility(View.GONE);
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		// 添加ViewPager页面切换监听
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				currentIndex = position;
			}
		});

		transmitLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The cast relies on every entry being a JobDetailFragment, as initFragments
				// builds them. A null detail makes the tap do nothing.
				JobDetailFragment fragment = (JobDetailFragment) fragments.get(currentIndex);
				if (fragment != null) {
					PositionDetailEntity detailEntity = fragment.getPositionDetail();
					if (detailEntity != null) {
						//开始分享。
						UMWeb web = new UMWeb(detailEntity.getPcUrl());
						web.setTitle("我在看" + detailEntity.getName() + "这个职位，你也来看看吧！");//标题
						web.setThumb(new UMImage(JobDetailActivity.this, "https://static.careerapp.example" + detailEntity.getCpImage()));  //缩略图
						web.setDescription(detailEntity.getCpName() + "，" + detailEntity.getCpSize() + "人，" + detailEntity.getCityName() + "，" + detailEntity.getPrice() + detailEntity.getPcUrl()); //描述

						// Opens the share board with six targets. All four callbacks are empty, so
						// success, error and cancel give no feedback.
						new ShareAction(JobDetailActivity.this).withMedia(web)
								.setDisplayList(SHARE_MEDIA.WEIXIN,
										SHARE_MEDIA.WEIXIN_CIRCLE,
										SHARE_MEDIA.QQ,
										SHARE_MEDIA.QZONE,
										SHARE_MEDIA.SINA,
										SHARE_MEDIA.ALIPAY)
								.setCallback(new UMShareListener() {
									@Override
									public void onStart(SHARE_MEDIA share_media) { }

									@Override
									public void onResult(SHARE_MEDIA share_media) { }

									@Override
									public void onError(SHARE_MEDIA share_media, Throwable throwable) { }

									@Override
									public void onCancel(SHARE_MEDIA share_media) { }
								})
								.open();
					}
				}
			}
		});
	}

	// 初始化数据(读取extra参数,设置Fragment参数)
	private void initFragments() {
		// jobIdList must be non-null, because the loop below calls size() on it.
		readIntentExtras();
		fragments = new ArrayList<Fragment>();

		long startTime = System.currentTimeMillis();
		for (int i = 0; i < jobIdList.size(); i++) {
			Fragment fragment = new JobDetailFragment();

			Bundle bundle = new Bundle();
			// Each fragment gets lazy loading turned off and its own id under jobId.
			bundle.putBoolean("intent_boolean_lazyLoad", false); //明确标识不需要懒加载

			bundle.putString("jobId", jobIdList.get(i)); // 职位Id
			fragment.setArguments(bundle);
			fragments.add(fragment);

			// Example: with ids [a, b, c] and jobId b, three fragments are built and currentIndex
			// becomes 1. If no id matches, currentIndex stays 0. If two match, the last one wins.
			if (jobId.equals(jobIdList.get(i))) {
				currentIndex = i;
			}
		}

		// Logs how many milliseconds building the fragments took.
		ToastUtil.logDebug("数据初始化时间" + (System.currentTimeMillis() - startTime));
	}

	// 初始化视图控件
	private void findViews() {
		hintView = findViewById(R.id.hint_view);
		backButton = (ImageButton) findViewById(R.id.back);
		viewPager = (SViewPager) findViewById(R.id.viewPager);
		transmitLayout = (LinearLayout) findViewById(R.id.transmit_layout);
		transmitImage = (ImageView) findViewById(R.id.transmit);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_detail);
		// Setup exceptions are printed and swallowed, so a failure leaves the activity open with
		// whatever was initialised.
		try {
			// 初始化视图控件
			findViews();

			// 初始化数据
			initFragments();

			// 初始化ViewPager
			setupViewPager();

			// 注册视图监听
			setListeners();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			clearFragments();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 清除数据
	private void clearFragments() {
		// Empties the list the adapter also holds, then drops this activity's reference to it.
		if (fragments != null) {
			fragments.clear();
			fragments = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the list is fetched again each time the user returns. A
		// logged-out user keeps whatever list was stored before.
		if (UserSession.isLoggedIn()) {
			// 加载用户的简历列表
			loadResumeList();
		}
	}

	private void loadResumeList() {
		HttpParams params = new HttpParams();
		params.put("userId", UserSession.getUserId());

		// Sends userId to a fixed resume endpoint. A successful reply with an entity stores its
		// list; otherwise the server message is shown as a toast. Parse errors, including a null
		// reply object, are only printed.
		RequestFactory.userRequest("https://www.careerapp.example/app/resume/testAndList").tag(this).params(params).execute(new StringResultCallback(context) {
			@Override
			public void handleSuccess(String result, Call call, Response response) {
				try {
					ResMyResume resData = new Gson().fromJson(result, ResMyResume.class);
					boolean isSuccess = resData.isSuccess();
					String message = resData.getMessage();
					MyResume myResume = resData.getEntity();
					if (isSuccess && myResume != null) {
						setResumeList(myResume.getResumeList());
					} else {
						ToastUtil.showToast(JobDetailActivity.this, message);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every activity result is also handed to UMShareAPI for the share flow opened by the
		// share button.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	public List<ResumeDefaultVo> getResumeList() {
		return resumeList;
	}

	public void setResumeList(List<ResumeDefaultVo> resumeList) {
		this.resumeList = resumeList;
	}
}
