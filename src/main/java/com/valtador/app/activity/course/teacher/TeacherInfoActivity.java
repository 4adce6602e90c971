/*
 * Shows one teacher's profile and a paged list of that teacher's courses, using the teacher id
 * passed in the launching intent. onCreate wires the views, list and listeners, then asks the
 * server once for the teacher's details, which fill both the list header and a separate info
 * block. onStart reloads page one of the course list each time the activity becomes visible.
 * Pull-to-refresh and scroll-to-load call loadCourses, which tracks the current page against the
 * server's page count. Results land in the shared courses list that the inner adapter renders, and
 * showEmptyState decides between the list and an empty or failure panel.
 */
package com.valtador.app.activity.course.teacher;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okhttputils.request.PostRequest;
import com.valtador.app.R;
import com.valtador.app.activity.course.PolyvPlayerActivity;
import com.valtador.app.base.GdhBaseActivity;
import com.valtador.app.bean.course.CourseEntity;
import com.valtador.app.bean.course.CourseListEntity;
import com.valtador.app.bean.course.CoursePageEntity;
import com.valtador.app.bean.course.PublicEntity;
import com.valtador.app.bean.course.TeacherInfo;
import com.valtador.app.config.ApiUrls;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.util.image.ImageLoader;
import com.valtador.app.util.image.ImageLoader2;
import com.valtador.app.view.ProgressView;
import com.valtador.module.RefreshLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class TeacherInfoActivity extends GdhBaseActivity {
	private ProgressView progressView;
	private SwipeRefreshLayout emptyRefreshLayout;
	private RefreshLayout refreshLayout;
	private ListView listView;

	private TeacherCourseListAdapter adapter;
	/**
	 * Same list object the adapter holds, so appendCourses only mutates it and then notifies the
	 * adapter instead of handing over a new list.
	 */
	private List<CourseListEntity> courses;

	private View teacherInfoView;

	private TextView titleTextView;
	private ImageView headerIconImage;
	private TextView headerFlagText;
	private TextView headerNameText;
	private TextView headerInfoText;

	private ImageView userIconImage;
	private TextView flagText;
	private TextView nameText;
	private TextView infoText;
	private ImageButton backButton;

	/**
	 * Request modes: refresh restarts at page one and replaces the list, load-more fetches the
	 * next page and appends to it.
	 */
	private static final int MODE_REFRESH = 1;
	private static final int MODE_LOAD_MORE = 2;

	/**
	 * Paging state shared by loadCourses and its callbacks; totalPages comes from the last
	 * successful response and is never below one.
	 */
	private int currentPage = 1;
	private int pageSize = 20;
	private int totalPages = 1;

	/**
	 * Stays null when the intent has no "teacherId" extra, and both loaders then refuse to make
	 * requests.
	 */
	private String teacherId = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_info);
		
		ToastUtil.logDebug(" MyDeliverFragment -------------------- onCreateViewLazy ");
		
		try {
			initViews();
			// initData must run before initListeners, because the adapter is built around the
			// courses list that initData creates.
			initData();
			initListeners();
			bindBackButton();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Starts in the list state; the empty panel only reappears through showEmptyState once a
		// response or failure leaves the list empty.
		progressView.setVisibility(View.GONE);
		emptyRefreshLayout.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);

		// Teacher details load only once here, while the course list is reloaded from onStart.
		loadTeacherInfo();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Empties the shared list and drops the field's reference to it.
			clearCourses();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Posted with a 20 ms delay on the refresh layout, so page one reloads on first display
		// and whenever the user comes back, such as after closing the player.
		refreshLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadCourses(MODE_REFRESH);
			}
		}, 20);
	}

	/**
	 * 处理课程列表回调
	 * 
	 * @param text
	 * @param mode
	 */
	private void handleCourseResponse(String text, int mode) {
		// Parses the response into a PublicEntity; when the response fails or has no entity, the
		// list is left as it was and only the empty-state check runs.
		Gson gson = new Gson();
		PublicEntity responseEntity = gson.fromJson(text, PublicEntity.class);
		if (responseEntity != null && responseEntity.isSuccess()) {
			CourseEntity courseData = responseEntity.getEntity();
			if (courseData != null) {
				CoursePageEntity page = courseData.getPage();
				if (page != null) {
					// Clamped so that a reported page count of 0 becomes 1; a later load-more then
					// moves to page 2, finds 2 > 1 and stops without a request.
					totalPages = page.getTotalPageSize();
					if (totalPages < 1) {
						totalPages = 1;
					}

					appendCourses(courseData, mode);
					emptyRefreshLayout.setVisibility(View.GONE);
					progressView.gone();

					// Called even after data arrives: it only shows the empty panel when the list
					// is still empty, and otherwise hides the standalone teacher block.
					showEmptyState("该教师暂无录播课程哦~", mode);
				}
			} else {
				showEmptyState("该教师暂无录播课程哦~", mode);
			}
		} else {
			showEmptyState("该教师暂无录播课程哦~", mode);
		}
	}

	private void showEmptyState(String flag, int mode) {
		// Acts only on an existing, empty list. With courses present, or after onDestroy has
		// nulled the field, it just hides the teacher info block.
		if (courses != null && courses.size() < 1) {
			emptyRefreshLayout.setVisibility(View.VISIBLE);
			progressView.visible();
			progressView.setImageBackgroundResource(R.drawable.no_data_collect_icon);
			progressView.setText(flag);
			progressView.setButton("再看看", new ProgressView.OnButtonClickListener() {
				@Override
				public void onButtonClick() {
					finish();
				}
			});

			// The failure message that handleFailure passes replaces the default close button with
			// a retry button that starts a full refresh.
			if ("网络累了，想歇歇~".equals(flag)) {
				progressView.setButton("再试试", new ProgressView.OnButtonClickListener() {
					@Override
					public void onButtonClick() {
						emptyRefreshLayout.setRefreshing(true);
						loadCourses(MODE_REFRESH);
					}
				});
			}

			// With no courses the header row has nothing under it, so the standalone teacher block
			// is shown beside the empty panel.
			teacherInfoView.setVisibility(View.VISIBLE);
		} else {
			teacherInfoView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 获取intent传递过来的数据
	 */
	private void readIntentExtras(){
		Intent intent = getIntent();
		teacherId = intent.getStringExtra("teacherId");
	}
	
	private void initListeners() {
		emptyRefreshLayout.setColorSchemeColors(Color.parseColor("#3272F1"));
		// The adapter is created with progress display off, so the progress label on every row
		// stays hidden on this screen.
		adapter = new TeacherCourseListAdapter(context, courses, false);
		listView.setAdapter(adapter);
		
		emptyRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadCourses(MODE_REFRESH);
			}
		});

		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadCourses(MODE_REFRESH);
			}
		});

		// The custom layout's load callback fetches the next page; its spinner is cleared in
		// handleAfter or by the page-limit check in loadCourses.
		refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				loadCourses(MODE_LOAD_MORE);
			}
		});
	}

	private void bindBackButton() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void initData() {
		readIntentExtras();
		courses = new ArrayList<CourseListEntity>();
	}

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.back);
		titleTextView = (TextView) findViewById(R.id.title);

		emptyRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.emptyRefreshLayout);
		progressView = (ProgressView) findViewById(R.id.progressView);
		refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
		listView = (ListView) findViewById(R.id.listView);
		teacherInfoView = findViewById(R.id.teacher_info_view);

		emptyRefreshLayout.setColorSchemeColors(Color.parseColor("#ff0000"));

		// Inflated with no parent, then added to the list as a header view so the teacher details
		// scroll with the courses.
		View headView = LayoutInflater.from(context).inflate(R.layout.activity_teacher_info_head, null, false);
		headerIconImage = (ImageView) headView.findViewById(R.id.user_icon_imv);
		headerFlagText = (TextView) headView.findViewById(R.id.teacher_flag_tv);
		headerNameText = (TextView) headView.findViewById(R.id.teacher_name_tv);
		headerInfoText = (TextView) headView.findViewById(R.id.teacher_info_tv);

		// Same ids, but looked up in the activity layout before the header is attached, so these
		// are the standalone block's views, not the header's.
		userIconImage = (ImageView) findViewById(R.id.user_icon_imv);
		flagText = (TextView) findViewById(R.id.teacher_flag_tv);
		nameText = (TextView) findViewById(R.id.teacher_name_tv);
		infoText = (TextView) findViewById(R.id.teacher_info_tv);

		listView.addHeaderView(headView);
		teacherInfoView.setVisibility(View.GONE);
	}

	/**
	 * 清理课程列表
	 */
	private void clearCourses() {
		if (courses != null) {
			courses.clear();
			courses = null;
		}
	}

	private void placeholder(){}
	
	private void loadTeacherInfo() {
		// Without an id nothing is requested, and a toast is shown instead.
		if(teacherId == null){
			ToastUtil.showToast(context, "教师信息不存在");
			return;
		}
		
		RequestFactory.userRequest(ApiUrls.teacherInfo).tag(this).params("teacherId", teacherId)
				.execute(new StringResultCallback(context) {
			@Override
			public void handleRequest(com.lzy.okhttputils.request.BaseRequest request) {
			}

			@Override
			public void handleSuccess(String text, Call call, Response response) {
				try {
					Gson gson = new Gson();
					PublicEntity responseEntity = gson.fromJson(text, PublicEntity.class);
					if (responseEntity == null || !responseEntity.isSuccess()) {
						return;
					}

					CourseEntity courseData = responseEntity.getEntity();
					if (courseData == null) {
						return;
					}

					// The teacher's details are read from the same response wrapper as the course
					// list; missing parts end the callback quietly.
					TeacherInfo info = courseData.getTeacher();
					if (info != null) {
						String imageUrl = info.getPicPath();
						// The picture goes into both the header image and the standalone image;
						// with an empty path, neither image is loaded.
						if (!TextUtils.isEmpty(imageUrl)) {
							ImageLoader2.loadImage(context, imageUrl, headerIconImage);
							ImageLoader2.loadImage(context, imageUrl, userIconImage);
						}

						titleTextView.setText(String.valueOf(info.getName()));
						headerNameText.setText(String.valueOf(info.getName()));
						headerFlagText.setText(String.valueOf(info.getEducation()));
						headerInfoText.setText(String.valueOf(info.getCareer()));

						nameText.setText(String.valueOf(info.getName()));
						flagText.setText(String.valueOf(info.getEducation()));
						infoText.setText(String.valueOf(info.getCareer()));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void handleFailure(Call call, Response response, Exception e) {
			}

			@Override
			public void handleAfter(@Nullable String text, @Nullable Exception e) {
			}
		});
	}
	
	private void loadCourses(final int mode) {
		if(teacherId == null){
			ToastUtil.showToast(context, "教师信息不存在");
			return;
		}
		
		// Refresh always restarts at page 1. Load-more first increments the page: with currentPage
		// 3 and totalPages 3 it becomes 4, exceeds the limit, clears both spinners and returns.
		if (mode == MODE_REFRESH) {
			currentPage = 1;
		} else if (mode == MODE_LOAD_MORE) {
			currentPage++;
			if (currentPage > totalPages) {
				refreshLayout.setLoading(false);
				emptyRefreshLayout.setRefreshing(false);
				return;
			}
		}

		// Page number, page size (20) and teacher id are sent as form parameters. The request is
		// tagged with this activity.
		RequestFactory.userRequest(ApiUrls.teacherCourseList).tag(this)
		.params("page.currentPage", String.valueOf(currentPage))
		.params("page.pageSize", String.valueOf(pageSize))
		.params("teacherId", teacherId)
				.execute(new StringResultCallback(context) {
			@Override
			public void handleRequest(com.lzy.okhttputils.request.BaseRequest request) {
			}

			@Override
			public void handleSuccess(String text, Call call, Response response) {
				try {
					// A parse or UI error while handling a good response is treated like an empty
					// result, so the empty panel can still appear.
					handleCourseResponse(text, mode);
				} catch (Exception e) {
					e.printStackTrace();
					String flag = "该教师暂无录播课程哦~";
					showEmptyState(flag,mode);
				}
			}

			@Override
			public void handleFailure(Call call, Response response, Exception e) {
					String flag = "网络累了，想歇歇~";
					// Undoes the increment made before the request: a failed load of page 2 sets
					// currentPage back to 1, and the same page is requested on the next scroll.
					if (mode == MODE_LOAD_MORE && currentPage > 1) {
						currentPage--;
					}
					// With courses already on screen, the failure is reported as a toast;
					// showEmptyState then changes nothing, because the list is not empty.
					if (courses != null && courses.size() > 0) {
						ToastUtil.showToast(context, flag);
					}
					showEmptyState(flag,mode);
			}

			@Override
			public void handleAfter(@Nullable String text, @Nullable Exception e) {
				// Stops the spinner that matches the mode the request was started with.
				if (mode == MODE_REFRESH) {
					emptyRefreshLayout.setRefreshing(false);
					refreshLayout.setRefreshing(false);
				} else if (mode == MODE_LOAD_MORE) {
					refreshLayout.setLoading(false);
				}
			}
		});
	}

	private void appendCourses(CourseEntity courseData, int mode) {
		// A refresh clears the old rows before adding page one, so rows are not duplicated across
		// refreshes.
		if (mode == MODE_REFRESH) {
			courses.clear();
		}

		List<CourseListEntity> page_data = courseData.getCourseList();
		// An empty page leaves the current rows in place; the empty panel only appears if nothing
		// was loaded before.
		if (page_data != null && page_data.size() > 0) {
			courses.addAll(page_data);
		} else {
			String flag = "该教师暂无录播课程哦~";
			showEmptyState(flag,mode);
		}

		adapter.notifyDataSetChanged();

		// After a refresh, the list jumps back to the first row, which is the header.
		if (mode == MODE_REFRESH) {
			listView.setSelection(0);
		}
	}

	/**
	 * 课程列表适配器
	 * 
	 *
	 */
	public class TeacherCourseListAdapter extends BaseAdapter {
		/**
		 * Holds the activity's courses list, so changes made by the activity show up after
		 * notifyDataSetChanged.
		 */
		private List<CourseListEntity> datas;
		private Context context;
		private boolean showProgress = false;

		public TeacherCourseListAdapter(Context context, List<CourseListEntity> datas, boolean showProgress) {
			this.context = context;
			this.datas = datas;
			this.showProgress = showProgress;
		}

		@Override
		public int getCount() {
			// With a null list the adapter reports zero rows.
			return (datas != null) ? datas.size() : 0;
		}

		@Override
		public Object getItem(int i) {
			// Returns the position itself; rows are read from datas directly in handleView.
			return i;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int position, View view, ViewGroup viewGroup) {
			try {
				ViewHolder holder;
				if (view == null) {
					holder = new ViewHolder();
					// Rows are inflated once per recycled view; later calls reuse the holder from
					// the tag and only rebind data in handleView.
					view = LayoutInflater.from(context).inflate(R.layout.item_course_listview_noswipe, viewGroup,false);
					initView(position, view, holder);
					view.setTag(holder);
					AutoUtils.autoSize(view);// 自动适配
				} else {
					holder = (ViewHolder) view.getTag();
				}
				handleView(position, view, holder);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return view;
		}

		/**
		 * 初始化View
		 * 
		 * @param position
		 * @param view
		 * @param holder
		 */
		private void initView(final int position, View view, ViewHolder holder) {
			holder.fullLayout = view.findViewById(R.id.full_layout);
			holder.coverImage = (ImageView) view.findViewById(R.id.img_url);

			holder.titleText = (TextView) view.findViewById(R.id.title);
			holder.learnCountIcon = (ImageView) view.findViewById(R.id.learn_count_img);
			holder.learnCountText = (TextView) view.findViewById(R.id.learn_count);
			holder.commentCountIcon = (ImageView) view.findViewById(R.id.comment_count_img);
			holder.commentCountText = (TextView) view.findViewById(R.id.comment_count);
			holder.gradeText = (TextView) view.findViewById(R.id.grade);
			holder.progressText = (TextView) view.findViewById(R.id.progress);
			holder.levelText = (TextView) view.findViewById(R.id.level);
			holder.priceText = (TextView) view.findViewById(R.id.price);
			holder.listenTestText = (TextView) view.findViewById(R.id.listen_test);

			holder.dividerView = view.findViewById(R.id.divider);
		}

		/**
		 * 处理View
		 * 
		 * @param position
		 * @param view
		 * @param holder
		 */
		private void handleView(final int position, View view, ViewHolder holder) {
			holder.fullLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Opens the player with the row's course id as text and the whole course entry
					// as a Serializable extra.
					if (datas != null && datas.size() > 0) {
						Intent intent = new Intent(context, PolyvPlayerActivity.class);
						intent.putExtra("courseId", String.valueOf(datas.get(position).getCourseId()));
						intent.putExtra("data", (Serializable) datas.get(position));
						context.startActivity(intent);
					}
				}
			});

			// Hides the divider on the last row only, so the bottom row has no trailing separator.
			if (position == getCount() - 1) {
				holder.dividerView.setVisibility(View.GONE);
			} else {
				holder.dividerView.setVisibility(View.VISIBLE);
			}

			CourseListEntity data = datas.get(position);
			ImageLoader.loadImage(context,
					data.getCourseMobileLogo(),
					R.drawable.x_img_url_default_course, // 默认图片
					R.drawable.x_img_url_error_course, // 加载失败图片
					holder.coverImage);

			if (showProgress) {
				holder.progressText.setVisibility(View.VISIBLE);
			} else {
				holder.progressText.setVisibility(View.GONE);
			}

			holder.titleText.setText(data.getCourseName());
			holder.learnCountText.setText(String.valueOf(data.getCourseWatchpersoncount()));
			holder.commentCountText.setText(String.valueOf(data.getCourseVommentcount()));
			// The rating line is a label plus the value and a percent sign, and the level line
			// joins the level, a middle dot and the lesson count.
			holder.gradeText.setText("好评率" + data.getGdu() + "%");
			holder.levelText.setText(data.getLevel() + "·" + data.getLessionnum() + "课时");
			holder.priceText.setText("¥ " + data.getCourseCurrentprice());
			holder.priceText.setTextColor(Color.parseColor("#333333"));

			// The "¥ " price text stays unless the price parses as a number at or below zero:
			// "0.00" turns into the limited-time free label in red, "19.9" stays "¥ 19.9", and
			// text that does not parse keeps the "¥ " form.
			try {
				double price = Double.parseDouble(data.getCourseCurrentprice());
				if (price <= 0) {
					holder.priceText.setText("限时免费");
					holder.priceText.setTextColor(Color.parseColor("#FFFF3333"));

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * 声明组件
		 * 
		 * 
		 */
		class ViewHolder {
			View fullLayout;
			ImageView coverImage;
			ImageView learnCountIcon;
			ImageView commentCountIcon;
			TextView titleText;
			TextView learnCountText;
			TextView commentCountText;
			TextView gradeText;
			TextView progressText;
			public TextView levelText;
			TextView priceText;
			TextView listenTestText;
			View dividerView;
		}
	}

}
