/*
 * Shows the signed-in user's followed companies as a paged list with pull-to-refresh and
 * load-more, and lets the user unfollow one company by swiping its row or several companies at
 * once in an edit mode. Both adapters wrap the fragment's one companies LinkedList, so list
 * changes and each entity's select flag appear in whichever adapter the ListView holds.
 * loadCompanies requests a page; parseCompanies records the page count and fillList replaces or
 * appends rows, while failures and empty results go to showError, which only acts when the list is
 * empty. A successful delete reloads from page one. findViews and initDataStore must run before
 * initContent and setListeners, which use the views and lists they create.
 */
package com.valtador.app.fragment.mycollection;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.valtador.app.R;
import com.valtador.app.activity.job.JobActivityNew;
import com.valtador.app.activity.job.JobCompanyActivity;
import com.valtador.app.base.BaseFragment;
import com.valtador.app.bean.center.mycompany.MyCompanyEntity;
import com.valtador.app.bean.center.mycompany.PublicEntity;
import com.valtador.app.bean.center.mycompany.TotalEntity;
import com.valtador.app.bean.common.PageEntity;
import com.valtador.app.config.ApiUrls;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.UserSession;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.util.image.ImageLoader;
import com.valtador.app.view.ProgressView;
import com.valtador.module.RefreshLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * FileName: CollectCompany.java
 * <p/>
 * Description: 我的收藏-企业
 */
public class CollectCompany extends BaseFragment {

	/**
	 * Normal-mode adapter with swipe actions and the edit-mode adapter with check icons;
	 * initContent gives both the same companies instance, and the edit button swaps between them.
	 */
	private SwipeCompanyAdapter swipeAdapter;
	private SelectCompanyAdapter selectAdapter;

	private ImageButton backButton;

	private SwipeRefreshLayout swipeRefreshLayout;
	private ProgressView progressView;
	private RefreshLayout refreshLayout;
	private ListView listView;

	private TextView editButton;
	private LinearLayout editLayout;
	private TextView selectAllButton;
	private TextView deleteAllButton;

	/**
	 * Shared by reference with both adapters, so clearing or appending here changes what either
	 * adapter shows once notified; releaseData clears it and sets the field to null.
	 */
	private LinkedList<MyCompanyEntity> companies; // 公司列表
	/**
	 * Filled by the batch-delete listener; it is cleared by fillList on a refresh and by leaving
	 * edit mode.
	 */
	private List<MyCompanyEntity> selectedCompanies; // 选择的公司子列表

	// 状态
	private boolean editMode = false; // 是否编辑模式(否则正常模式)
	private boolean allSelected = false; // 是否全选
	/**
	 * Comma-joined ubrid values with a trailing comma, built by the batch-delete listener; for
	 * example, rows with ubrid 5 and 9 give "5,9,".
	 */
	private String selectedIds = "";

	// 分页变量
	private int currentPage = 1; // 起始页,1开始
	private int pageSize = 20; // 每页数据条目数
	/**
	 * parseCompanies keeps this at least 1, and load-more stops once the incremented page would
	 * pass it.
	 */
	private int totalPages = 1; // (总共页数)下面会重新赋值
	private static final int ACTION_REFRESH = 1; // 动作：刷新(包括第一次加载)
	private static final int ACTION_LOAD_MORE = 2; // 动作：加载更多

	@Override
	protected void onCreateViewLazy(Bundle savedInstanceState) {
		super.onCreateViewLazy(savedInstanceState);
		setContentView(R.layout.activity_center_mycompany_list);

		// 初始化

		try {
			findViews();
			initDataStore();
		} catch (Exception e) {
			e.printStackTrace();
		}

		onViewReady();
	}

	protected void onViewReady() {

		try {
			// initContent creates the adapters that the edit-button listener swaps later; an
			// exception in either call is only printed.
			initContent();
			setListeners();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onResumeLazy() {
		super.onResumeLazy();

	}

	@Override
	protected void onDestroyViewLazy() {
		super.onDestroyViewLazy();
		super.onDestroy();

		try {
			// Cancels requests started with tag(this) before the lists are cleared and nulled.
			releaseData();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 设置监听
	private void setListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// 空视图下拉刷新
		swipeRefreshLayout.setOnRefreshListener(
				new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Pull-down on the empty view and on the list both reload from page 1.
						loadCompanies(ACTION_REFRESH);
					}
				});
		// 列表下拉刷新
		refreshLayout.setOnRefreshListener(
				new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						loadCompanies(ACTION_REFRESH);
					}
				});
		// 列表加载更多
		refreshLayout.setOnLoadListener(
				new RefreshLayout.OnLoadListener() {
					@Override
					public void onLoad() {
						loadCompanies(ACTION_LOAD_MORE);
					}
				});

		// 编辑
		editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Leaving edit mode restores the swipe adapter and resets every piece of
					// selection state, so the label goes back to "删除(0)" and the select-all toggle
					// to off.
					if (editMode) {
						// 设置为正常模式
						editMode = false;
						editButton.setText("删除");
						editLayout.setVisibility(View.GONE);
						// 重置滑动视图
						listView.setAdapter(swipeAdapter);
						swipeAdapter.notifyDataSetChanged();
						// 重置
						selectedCompanies.clear();
						selectedIds = "";
						deleteAllButton.setText("删除(0)");
						allSelected = false;
						selectAllButton.setText("全选");
						int size = companies.size();
						// The flags live on the shared entities, so unless they are cleared here
						// the rows would still show as checked the next time edit mode opens.
						for (int i = 0; i < size; i++) {
							companies.get(i).setExtra_isSelect(false);
						}

					} else {
						// 设置为编辑模式
						editMode = true;
						editButton.setText("完成");
						editLayout.setVisibility(View.VISIBLE);
						// 切换为选择视图
						listView.setAdapter(selectAdapter);
						selectAdapter.notifyDataSetChanged();

					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		// 全选，取消全选
		selectAllButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Toggles every entity's flag in one direction; individual row taps update
					// allSelected through the select adapter.
					if (allSelected) {
						// 设置为不全选
						allSelected = false;
						selectAllButton.setText("全选");
						int size = companies.size();
						for (int i = 0; i < size; i++) {
							companies.get(i).setExtra_isSelect(false);
						}

					} else {
						// 设置为全选
						allSelected = true;
						selectAllButton.setText("取消全选");
						int size = companies.size();
						for (int i = 0; i < size; i++) {
							companies.get(i).setExtra_isSelect(true);
						}
					}
					selectAdapter.notifyDataSetChanged();
					// 更改已选择的条目数量
					int sum = 0;
					int size = companies.size();
					for (int i = 0; i < size; i++) {
						if (companies.get(i).isExtra_isSelect()) {
							sum++;
						}
					}
					deleteAllButton.setText("删除(" + sum + ")");

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		// 批量删除
		deleteAllButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// 选择该数据集合
					int size = companies.size();
					for (int i = 0; i < size; i++) {
						if (companies.get(i).isExtra_isSelect()) {
							selectedCompanies.add(companies.get(i));
							selectedIds = selectedIds + companies.get(i).getUbrid() + ",";
						}
					}

					// With nothing selected no request is sent; -1 is passed as the position for a
					// batch delete.
					if (selectedCompanies.size() > 0) {
						// 取消所选公司的收藏
						deleteCompanies(selectedIds, -1, selectedCompanies);

					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

	}

	// 初始化数据缓存
	private void initDataStore() {
		prepareState();

		// 初始化数据
		companies = new LinkedList<>();
		selectedCompanies = new ArrayList<>();

	}

	// 寻找组件
	private void findViews() {

		backButton = (ImageButton) findViewById(R.id.back);

		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.emptyRefreshLayout);
		progressView = (ProgressView) findViewById(R.id.progressView);
		refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
		listView = (ListView) findViewById(R.id.listView);

		editButton = (TextView) findViewById(R.id.edit);
		editLayout = (LinearLayout) findViewById(R.id.edit_layout);
		selectAllButton = (TextView) findViewById(R.id.select_all);
		deleteAllButton = (TextView) findViewById(R.id.delete_all);

	}

	// 初始化容器
	private void initContent() {

		// 初始化下拉刷新组件
		swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#3272F1"));
		// 绑定滑动视图
		swipeAdapter = new SwipeCompanyAdapter(getActivity(), companies);
		// 绑定选择视图
		selectAdapter = new SelectCompanyAdapter(getActivity(), companies);
		// The list starts in normal mode on the swipe adapter.
		listView.setAdapter(swipeAdapter);
		// 设置初始删除数量
		deleteAllButton.setText("删除(0)");

		// 延时自动刷新
		swipeRefreshLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				swipeRefreshLayout.setRefreshing(true);
				loadCompanies(ACTION_REFRESH);
			}
		}, 50);

	}

	// 释放数据
	private void releaseData() {
		OkHttpUtils.getInstance().cancelTag(this);
		if (companies != null) {
			companies.clear();
			companies = null;
		}

		if (selectedCompanies != null) {
			selectedCompanies.clear();
			selectedCompanies = null;
		}

	}

	// 请求并填充数据
	private void loadCompanies(final int action) {
		// Refresh always restarts at page 1. Load-more increments first and returns without a
		// request once past the last page; for example, with totalPages 3 and currentPage 3 the
		// page becomes 4, the loader stops and nothing is sent.
		if (action == ACTION_REFRESH) {
			// 刷新
			currentPage = 1;

		} else if (action == ACTION_LOAD_MORE) {
			// 加载更多
			++currentPage;
			if (currentPage > totalPages) {
				refreshLayout.setLoading(false);
				return;

			}

		}

		// Sends userId, currentPage and pageSize; the tag lets releaseData cancel the call.
		RequestFactory.userRequest(ApiUrls.companyConcern)
				.tag(this)
				.params("userId", String.valueOf(UserSession.getUserId()))
				.params("currentPage", String.valueOf(currentPage))
				.params("pageSize", String.valueOf(pageSize))
				.execute(new StringResultCallback(getActivity()) {

					@Override
					public void handleSuccess(String result, Call call, Response response) {
						ToastUtil.logDebug("------------    try_onResponse    ----------");
						try {
							// A parse exception falls back to the empty-list prompt, which shows
							// only when no rows are loaded.
							parseCompanies(result, action);
						} catch (Exception e) {
							e.printStackTrace();
							showError("想掌握公司最新动态，那就快去关注公司吧");
						}
					}

					@Override
					public void handleRequest(com.lzy.okhttputils.request.BaseRequest request) {
						ToastUtil.logDebug("------------    try_onBefore    ----------");

					}

					@Override
					public void handleFailure(Call call, Response response, Exception e) {
						ToastUtil.logDebug("------------    try_onError    ----------");
						// A failed load-more rolls the page back so the next attempt asks for the
						// same page; for example, a failure on page 2 sets currentPage back to 1
						// and the next load-more requests 2 again.
						if (action == ACTION_LOAD_MORE && currentPage > 1) {
							// 加载失败，回退页码
							--currentPage;
						}
						showError("网络累了，想歇歇~");
					}

					@Override
					public void handleAfter(@Nullable String result, @Nullable Exception e) {
						ToastUtil.logDebug("------------    try_onAfter    ----------");
						// Stops only the indicators that match the action: both refresh spinners
						// for a refresh, the footer loader for a load-more.
						if (action == ACTION_REFRESH) {
							// 隐藏刷新进度
							swipeRefreshLayout.setRefreshing(false);
							refreshLayout.setRefreshing(false);

						} else if (action == ACTION_LOAD_MORE) {
							// 隐藏加载更多进度
							refreshLayout.setLoading(false);

						}

					}
				});
	}

	// 异常信息显示（仅在列表为空时）
	private void showError(String error) {
		// Only an empty list shows the placeholder; with rows present the message is dropped and
		// the rows stay visible.
		if (companies.size() < 1) {
			swipeRefreshLayout.setVisibility(View.VISIBLE);
			progressView.visible();
			progressView.setImageBackgroundResource(R.drawable.x_error_job);
			progressView.setText(error);
			// The default button opens JobActivityNew with "company"; for the network-failure
			// text, setButton is called again with a retry action that reloads page 1. The match
			// is on the exact message text.
			progressView.setButton("去看公司", new ProgressView.OnButtonClickListener() {
				@Override
				public void onButtonClick() {
					// 跳转到公司列表
					Intent intent = new Intent(getActivity(), JobActivityNew.class);
					intent.putExtra("intent_param", "company");
					startActivity(intent);

				}
			});
			if ("网络累了，想歇歇~".equals(error)) {
				progressView.setButton("再试试", new ProgressView.OnButtonClickListener() {
					@Override
					public void onButtonClick() {
						swipeRefreshLayout.setRefreshing(true);
						loadCompanies(ACTION_REFRESH);
					}
				});
			}

			// The empty state hides the edit button and sets the edit flag and button text to
			// normal mode.
			editButton.setVisibility(View.GONE);
			editMode = false;
			editButton.setText("删除");
			editLayout.setVisibility(View.GONE);

		}

	}

	// 显示数据
	private void parseCompanies(String result, int action) {

		// A response is used only when it parses to a non-null entity whose isSuccess is true and
		// which has both an entity and a page; if the entity or page is null, nothing on screen
		// changes.
		PublicEntity responseEntity = new Gson().fromJson(result, PublicEntity.class);
		if (responseEntity != null && responseEntity.isSuccess()) {
			TotalEntity entity = responseEntity.getEntity();
			if (entity != null) {
				PageEntity pageEntity = entity.getPage();
				if (pageEntity != null) {
					// The count is clamped; for example, a server value of 0 becomes 1, so a
					// load-more from page 1 reaches page 2, which is greater than 1, and stops.
					totalPages = pageEntity.getTotalPageSize(); // 总共页数
					if (totalPages < 1) {
						totalPages = 1;
					}
					// 填充数据
					fillList(entity, action);

					// 显示
					swipeRefreshLayout.setVisibility(View.GONE);
					progressView.gone();

					// 准备编辑数据
					editButton.setVisibility(View.VISIBLE);

					// 列表为空时显示提示
					showError("想掌握公司最新动态，那就快去关注公司吧");

				}

			}

		} else {
			showError("想掌握公司最新动态，那就快去关注公司吧");

		}

	}

	// 填充列表
	private void fillList(TotalEntity entity, int action) {
		// On refresh the list and selection are cleared before adding, so page 1 replaces the old
		// rows; on load-more the rows are appended.
		if (action == ACTION_REFRESH) {
			// 清除数据
			companies.clear();
			selectedCompanies.clear();
			selectedIds = "";
			deleteAllButton.setText("删除(0)");

		}

		List<MyCompanyEntity> companieList = entity.getCplist();
		if (companieList != null && companieList.size() > 0) {
			// 填充数据
			companies.addAll(companieList);

		}

		// 设置列表显示
		swipeAdapter.notifyDataSetChanged();
		selectAdapter.notifyDataSetChanged();
		// Scrolling back to the top happens only on a refresh, so a load-more keeps the current
		// scroll position.
		if (action == ACTION_REFRESH) {
			// 重置列表
			listView.setSelection(0);

		}

		// 更改已选择的条目数量
		int selectNum = 0;
		int size = companies.size();
		for (int i = 0; i < size; i++) {
			if (companies.get(i).isExtra_isSelect()) {
				selectNum++;
			}
		}
		deleteAllButton.setText("删除(" + selectNum + ")");
		if (size == selectNum) {
			allSelected = true;
			selectAllButton.setText("取消全选");
		} else {
			allSelected = false;
			selectAllButton.setText("全选");
		}

	}

	// 删除收藏
	private void deleteCompanies(String companyId, final int position, final List<MyCompanyEntity> selectedCompanies) {
		// Shows the list spinner and posts companyId as ids with objectType "company". On success
		// a toast is shown and page 1 is reloaded, which clears the list and selection through
		// fillList; a response whose isSuccess is false shows nothing.
		refreshLayout.setRefreshing(true);

		RequestFactory.userRequest(ApiUrls.companyDelConcern)
				.tag(this)
				.params("ids", String.valueOf(companyId))
				.params("objectType", "company")
				.params("userId", UserSession.getUserId())
				.execute(new StringResultCallback(getActivity()) {

					@Override
					public void handleSuccess(String result, Call call, Response response) {

						try {
							PublicEntity responseEntity = new Gson().fromJson(result, PublicEntity.class);
							if (responseEntity != null && responseEntity.isSuccess()) {
								ToastUtil.showToast(getActivity(), "删除成功");
								// 重新请求刷新列表
								refreshLayout.setRefreshing(true);
								loadCompanies(ACTION_REFRESH);
							}

						} catch (Exception e) {
							e.printStackTrace();
							ToastUtil.showToast(getActivity(), "系统繁忙");
						}
					}

					@Override
					public void handleFailure(Call call, Response response, Exception e) {
						ToastUtil.showToast(getActivity(), "网络累了，想歇歇~");
					}

					@Override
					public void handleAfter(@Nullable String result, @Nullable Exception e) {
						refreshLayout.setRefreshing(false);
					}
				});

	}

	// 准备状态
	private void prepareState() {
	}

	// 消除状态
	private void clearState() {
	}

	/**
     * 编辑数据适配器
     */
	class SelectCompanyAdapter extends BaseAdapter{
		/**
		 * Edit-mode adapter: each row shows a check icon, and tapping a row flips the select flag
		 * on the shared entity.
		 */
		private Context context;
		private LinkedList<MyCompanyEntity> companies;

		public SelectCompanyAdapter(Context context, LinkedList<MyCompanyEntity> companies) {
			this.context = context;
			this.companies = companies;

		}

		@Override
		public int getCount() {
            // A null list reports 0 rows.
            return companies != null ? companies.size() : 0;
        }

		@Override
		public long getItemId(int i) {
            return i;
        }

		@Override
		public Object getItem(int i) {
            // Returns the position itself, not the entity.
            return i;
        }

		@Override
		public View getView(final int i, View view, ViewGroup viewGroup) {
			try {
				final SelectHolder holder;
				// Inflates a row only when there is no view to recycle, storing the holder in the
				// tag so later calls reuse the found children.
				if (view == null) {
					holder = new SelectHolder();
					view = LayoutInflater.from(context).inflate(R.layout.item_center_mycompany_listview_select, null);
					findSelectViews(i, view, holder);
					view.setTag(holder);
					AutoUtils.autoSize(view);

				} else {
					holder = (SelectHolder) view.getTag();

				}

				bindSelectItem(i, view, holder);

			} catch (Exception e) {
				e.printStackTrace();

			}

			return view;
		}

		// 寻找查看选择组件
		private void findSelectViews(final int position, View convertView, SelectHolder holder) {
			holder.selectLayout = (LinearLayout) convertView.findViewById(R.id.select_layout);
			holder.selectIcon = (ImageView) convertView.findViewById(R.id.select);
			holder.aboveLayout = (LinearLayout) convertView.findViewById(R.id.above_layout);
			holder.logoImage = (ImageView) convertView.findViewById(R.id.img_url);
			holder.certificationImage = (ImageView) convertView.findViewById(R.id.certification);
			holder.nameText = (TextView) convertView.findViewById(R.id.name);
			holder.industryText = (TextView) convertView.findViewById(R.id.industry);
			holder.addressText = (TextView) convertView.findViewById(R.id.address);
			holder.positionText = (TextView) convertView.findViewById(R.id.position);
			holder.dividerView = convertView.findViewById(R.id.divider);

		}

		// 绑定选择Item
		private void bindSelectItem(final int position, View convertView, final SelectHolder holder) {
			// Both branches are set because recycled views keep their last visibility; only the
			// last row hides its divider.
			if (position == getCount() - 1) {
				// 最后一个Item去掉分割线
				holder.dividerView.setVisibility(View.GONE);
			} else {
				holder.dividerView.setVisibility(View.VISIBLE);
			}

			final MyCompanyEntity entity = companies.get(position);
			//绑定数据
			ImageLoader.loadImage(getActivity(), entity.getLogoUrl(), holder.logoImage);
			holder.nameText.setText(entity.getBriefname());
			holder.industryText.setText(entity.getIndustryStr());
			holder.addressText.setText(entity.getCity());
			holder.positionText.setText(entity.getJobcount() + "个职位正在热招");
			// Only a certification state of 2 shows the badge; other values use INVISIBLE, which
			// keeps the badge's space in the layout.
			if (entity.getCertifiState() == 2) {
				holder.certificationImage.setVisibility(View.VISIBLE);
			} else {
				holder.certificationImage.setVisibility(View.INVISIBLE);
			}

			// 绑定选择
			if (entity.isExtra_isSelect()) {
				holder.selectIcon.setBackgroundResource(R.drawable.x_select_sel);
			} else {
				holder.selectIcon.setBackgroundResource(R.drawable.x_select);
			}
			// The tap flips the flag and the icon directly without notifying the adapter, then
			// recounts every row to update the label and select-all state; for example, 2 of 3
			// selected gives "删除(2)" and "全选".
			holder.aboveLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if (entity.isExtra_isSelect()) {
							// 原来为选择，现设置为未选择
							entity.setExtra_isSelect(false);
							holder.selectIcon.setBackgroundResource(R.drawable.x_select);
						} else {
							// 原来为未选择，现设置为选择
							entity.setExtra_isSelect(true);
							holder.selectIcon.setBackgroundResource(R.drawable.x_select_sel);
						}

						// 更改已选择的条目数量
						int selectNum = 0;
						int size = companies.size();
						for (int i = 0; i < size; i++) {
							if (companies.get(i).isExtra_isSelect()) {
								selectNum++;
							}
						}
						deleteAllButton.setText("删除(" + selectNum + ")");
						if (size == selectNum) {
							allSelected = true;
							selectAllButton.setText("取消全选");
						} else {
							allSelected = false;
							selectAllButton.setText("全选");
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});

		}

		/**
		 * Caches the row's child views so getView avoids repeated findViewById calls on recycled
		 * rows.
		 */
		class SelectHolder {
			LinearLayout selectLayout;
			ImageView selectIcon;
			LinearLayout aboveLayout;
			ImageView logoImage;
			ImageView certificationImage;
			TextView nameText;
			TextView industryText;
			TextView addressText;
			TextView positionText;
			View dividerView;

		}

	}

	/**
     * 公司列表滑动适配器
     */
	private class SwipeCompanyAdapter extends BaseAdapter {

		private Context context;
		/**
		 * setOpenOnlyOne(true) makes opening one row's swipe menu close any other row's menu; rows
		 * are bound by their position as the key.
		 */
		private final ViewBinderHelper viewBinderHelper;
		private LinkedList<MyCompanyEntity> companies; // 公司列表

		public SwipeCompanyAdapter(Context context, LinkedList<MyCompanyEntity> companies) {
			this.context = context;
			viewBinderHelper = new ViewBinderHelper();
			viewBinderHelper.setOpenOnlyOne(true);
			this.companies = companies;

		}

		@Override
		public int getCount() {
			// A null list reports 0 rows.
			return companies != null ? companies.size() : 0;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public Object getItem(int i) {
			// Returns the position itself, not the entity.
			return i;
		}

		@Override
		public View getView(final int i, View view, ViewGroup viewGroup) {
			try {
				final SwipeHolder holder;
				// Same holder reuse as the edit adapter, using the swipe row layout.
				if (view == null) {
					holder = new SwipeHolder();
					view = LayoutInflater.from(getActivity()).inflate(R.layout.item_center_mycompany_listview_swipe, null);
					findSwipeViews(i, view, holder);
					view.setTag(holder);
					AutoUtils.autoSize(view);

				} else {
					holder = (SwipeHolder) view.getTag();

				}

				bindSwipeItem(i, view, holder);

			} catch (Exception e) {
				e.printStackTrace();

			}

			return view;
		}

		// 寻找查看组件
		private void findSwipeViews(final int position, View convertView, SwipeHolder holder) {
			holder.swipeLayout = (SwipeRevealLayout) convertView.findViewById(R.id.swipe_layout);
			holder.stickButton = (TextView) convertView.findViewById(R.id.stick);
			holder.deleteButton = (TextView) convertView.findViewById(R.id.delete);
			holder.aboveLayout = (LinearLayout) convertView.findViewById(R.id.above_layout);
			holder.logoImage = (ImageView) convertView.findViewById(R.id.img_url);
			holder.certificationImage = (ImageView) convertView.findViewById(R.id.certification);
			holder.nameText = (TextView) convertView.findViewById(R.id.name);
			holder.industryText = (TextView) convertView.findViewById(R.id.industry);
			holder.addressText = (TextView) convertView.findViewById(R.id.address);
			holder.positionText = (TextView) convertView.findViewById(R.id.position);
			holder.dividerView = convertView.findViewById(R.id.divider);

		}

		// 绑定Item
		private void bindSwipeItem(final int position, View convertView, final SwipeHolder holder) {
			// Both branches are set because recycled views keep their last visibility; only the
			// last row hides its divider.
			if (position == getCount() - 1) {
				// 最后一个Item去掉分割线
				holder.dividerView.setVisibility(View.GONE);
			} else {
				holder.dividerView.setVisibility(View.VISIBLE);
			}

			final MyCompanyEntity entity = companies.get(position);
			// 绑定数据
			ImageLoader.loadImage(getActivity(), entity.getLogoUrl(), holder.logoImage);
			holder.nameText.setText(entity.getBriefname());
			holder.industryText.setText(entity.getIndustryStr());
			holder.addressText.setText(entity.getCity());
			holder.positionText.setText(entity.getJobcount() + "个职位正在热招");
			// Only a certification state of 2 shows the badge; other values use INVISIBLE, which
			// keeps the badge's space in the layout.
			if (entity.getCertifiState() == 2) {
				holder.certificationImage.setVisibility(View.VISIBLE);
			} else {
				holder.certificationImage.setVisibility(View.INVISIBLE);
			}

			// 正常视图
			holder.aboveLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				// 跳转到公司详情页
					if(entity.getDeleteFlag() == 1){
						ToastUtil.showToast(getActivity(),"该公司账号已注销，不能查看公司主页");
					}else {
						Intent intent = new Intent(getActivity(), JobCompanyActivity.class);
						intent.putExtra("intent_param", 1);
						intent.putExtra("companyId", String.valueOf(entity.getId()));
						startActivity(intent);

					}

				}
			});

			// 点击置顶
			holder.stickButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// 关闭展开Item
						viewBinderHelper.closeAll();
						viewBinderHelper.forgetAll();
						// 移除
						companies.remove(position);
						// 置顶，放到首项
						companies.addFirst(entity);
						notifyDataSetChanged();

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});

			// Unfollows only this row's ubrid, after closing the open swipe menus; the list
			// reloads once the server reports success.
			holder.deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// 关闭展开Item
						viewBinderHelper.closeAll();
						viewBinderHelper.forgetAll();
						// 点击移除该公司的收藏
						List<MyCompanyEntity> selectedCompanies = null;
						deleteCompanies(String.valueOf(entity.getUbrid()), position, selectedCompanies);

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});

			// Binds the swipe layout using the position string as its key, so the open or closed
			// state follows the position, not the company.
			viewBinderHelper.bind(holder.swipeLayout, String.valueOf(position));

		}

		/**
		 * Caches the swipe row's child views, including the pin and delete buttons behind the
		 * swipe layout.
		 */
		class SwipeHolder {
			SwipeRevealLayout swipeLayout;
			TextView stickButton;
			TextView deleteButton;
			LinearLayout aboveLayout;
			ImageView logoImage;
			ImageView certificationImage;
			TextView nameText;
			TextView industryText;
			TextView addressText;
			TextView positionText;
			View dividerView;

		}

	}

}
