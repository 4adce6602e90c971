/*
 * Shows a paged list of companies with pull-to-refresh, load-more paging and a follow button on
 * each row. The lazy creation hook reads the search arguments, builds the views, then posts a
 * first refresh. loadCompanies sends the page request with the keyword and industry params, and
 * its callback hands the body to parseResponse. parseResponse stores the page count, fills the
 * shared companies list through addCompanies and updates the empty state. The inner adapter
 * renders that same list. A Handler lets other components trigger a keyword refresh. Destroying
 * the view cancels this fragment's tagged requests and nulls the list, so onResumeLazy no longer
 * reloads.
 */
package com.valtador.app.fragment.job;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.model.HttpParams;
import com.valtador.app.R;
import com.valtador.app.config.ApiUrls;
import com.valtador.app.activity.job.JobActivity;
import com.valtador.app.activity.job.JobCompanyActivity;
import com.valtador.app.activity.job.JobSearchActivity;
import com.valtador.app.app.MyApplication;
import com.valtador.app.base.BaseFragment;
import com.valtador.app.bean.common.PageEntity;
import com.valtador.app.bean.job.CompanyEntity;
import com.valtador.app.bean.job.PublicEntity;
import com.valtador.app.bean.job.TotalEntity;
import com.valtador.app.bean.job.TypeEntity;
import com.valtador.app.helper.InputHelper;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.util.image.ImageLoader;
import com.valtador.app.view.ProgressView;
import com.valtador.module.RefreshLayout;
import com.zhy.autolayout.utils.AutoUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 企业列表
 */
public class JobCompanyListFragment extends BaseFragment {

    /**
     * When handled in initHandler, the search params are rebuilt from searchKeyword and the
     * default city, then a page-1 reload starts.
     */
    public static final int MSG_SEARCH_REFRESH = 1002; // 刷新搜索结果

    private LinearLayout emptyResultLayout; // 搜索空状态
    private TextView emptyResultLabel;
    private LinearLayout emptyHotSearchLayout; // 热门搜索空状态
    private TextView emptyHotSearchLabel;
    private TagFlowLayout hotSearchTags; // 热门搜索按钮
    private ImageButton backTop;

    private SwipeRefreshLayout swipeRefresh; // 初始空状态
    private ProgressView progressView; // 加载图标布局
    private RefreshLayout refreshLayout; // 下拉刷新布局
    private ListView listView; // 列表视图

    private List<CompanyItem> companies; // 列表数据源
    private List<TypeEntity> industries; // 行业分类列表
    private HttpParams searchParams; // 搜索参数
    private HttpParams classifyParams; // 分类参数

    private CompanyAdapter adapter;

    private Handler messageHandler;
    /**
     * Handling this only swaps the back-to-top button's background drawable.
     */
    public static final int MSG_SCROLL_TOP = 1003; // 回到顶部按钮
    public static final int MSG_RESERVED = 3000;

    private static final int MODE_REFRESH = 1;
    private static final int MODE_LOAD_MORE = 2;
    /**
     * Pages are 1-based. Refresh resets to 1; load-more increments before checking against
     * totalPages.
     */
    private int currentPage = 1;
    private int pageSize = 20;
    /**
     * Clamped to at least 1 by parseResponse. Example: totalPages 3 with currentPage 3, then
     * load-more makes 4 > 3, so the footer stops and no request is sent.
     */
    private int totalPages = 1;

    private String searchKeyword = ""; // 保存搜索关键词
    /**
     * Set only from the "search_flag" argument. showEmptyState uses it to choose between the
     * no-result layout and the progress view.
     */
    private boolean searchFlag = false; // 保存搜索状态标志

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        // The order matters. findViews fills the view fields, initData creates the list the
        // adapter wraps in initView, initListeners needs both, and the Handler comes last. An
        // exception skips the remaining steps and is only printed.
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_jobcompany_list);
        try {
            findViews();
            initData();
            initView();
            initListeners();
            initHandler();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        try {
            // Cancelling requests also nulls companies, which makes later resume and empty-state
            // calls skip their work.
            cancelRequests();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        if (getActivity() instanceof JobActivity) {
            // Reloads only when hosted in JobActivity and the list exists but is empty. After
            // cancelRequests the list is null, so nothing runs.
            if (null != companies && companies.size() < 1) {
                // Posting defers the spinner and the load until the current UI message has
                // finished.
                swipeRefresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefresh.setRefreshing(true);
                        loadCompanies(MODE_REFRESH);
                    }
                }, 0);
            }
        }
    }

    @Override
    protected void onPauseLazy() {
        super.onPauseLazy();
    }

    private void initSearchParams() {
        // 设置默认参数
        if (getArguments() != null) {
            searchFlag = getArguments().getBoolean("search_flag", searchFlag);
            if (searchFlag) {
                // 设置搜索关键字
                searchParams = new HttpParams();
                searchParams.clear();
                searchKeyword = getArguments().getString("search_keyword", searchKeyword);
                if (!TextUtils.isEmpty(searchKeyword)) {
                    searchParams.put("kw", searchKeyword);
                }
                // 设置行业参数
                classifyParams = new HttpParams();
                classifyParams.clear();
                // -1929 serves as the "argument missing" default. Any other int, including 0 or
                // negatives, is sent as "industry". For example, classify_id 5 sends industry "5".
                int classifyId = getArguments().getInt("classify_id", -1929);
                if (classifyId != -1929) {
                    classifyParams.put("industry", String.valueOf(classifyId));
                }
            }
        }
    }

    private void initView() {
        swipeRefresh.setColorSchemeColors(Color.parseColor("#13B6F7"));

        // The adapter keeps the same list object, so later add or clear calls in addCompanies show
        // up after notifyDataSetChanged.
        adapter = new CompanyAdapter(getActivity(), companies);
        listView.setAdapter(adapter);

        // Hot-search tags are filled only under JobSearchActivity with a non-empty title list.
        // Elsewhere the tag layout gets no adapter.
        if (getActivity() instanceof JobSearchActivity) {
            JobSearchActivity activity = (JobSearchActivity) getActivity();
            if (activity.getTitles() != null && activity.getTitles().size() > 0) {
                hotSearchTags.setAdapter(new com.zhy.view.flowlayout.TagAdapter<String>(activity.getTitles()) {
                    @Override
                    public View getView(FlowLayout parent, int position, String tag) {
                        try {
                            View view = LayoutInflater.from(getActivity()).inflate(R.layout.tag_flow_view_search, null);
                            TextView titleText = (TextView) view.findViewById(R.id.tag_title);
                            titleText.setText(tag);
                            return view;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                });
            }
        }
        // Every view creation starts with a page-1 load while the empty-state spinner shows.
        swipeRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);
                loadCompanies(MODE_REFRESH);
            }
        }, 0);
    }

    private void initListeners() {
        // 空数据状态下拉刷新
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCompanies(MODE_REFRESH);
            }
        });

        // 热门搜索标签点击事件
        hotSearchTags.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                if (getActivity() instanceof JobSearchActivity) {
                    JobSearchActivity activity = (JobSearchActivity) getActivity();
                    if (activity.getHandler() != null) {
                        android.os.Message msg = new android.os.Message();
                        // The activity's handler receives what 1001 with the clicked tag index in
                        // arg1. Returning false leaves the click unconsumed.
                        msg.what = 1001;
                        msg.arg1 = position;
                        activity.getHandler().sendMessage(msg);
                    }
                }
                return false;
            }
        });

        // 下拉刷新
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCompanies(MODE_REFRESH);
            }
        });

        // 加载更多
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                loadCompanies(MODE_LOAD_MORE);
            }
        });

        // 列表单击
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent it = new Intent(getActivity(), JobCompanyActivity.class);
                // This treats the list position as a direct index into companies, because no
                // header views are added to this list.
                it.putExtra("companyId", String.valueOf(companies.get(position).getCompany().getId()));
                startActivity(it);
            }
        });

        refreshLayout.setOnScrollListener(new RefreshLayout.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The back-to-top button appears once the first visible row index is 1 or more,
                // and hides again at the top.
                if (firstVisibleItem < 1) {
                    backTop.setVisibility(View.GONE);
                } else {
                    backTop.setVisibility(View.VISIBLE);
                }
            }
        });

        backTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setSelection jumps straight to row 0 without animation.
                listView.setSelection(0);
            }
        });
    }

    private void initData() {
        // Search params are read before the lists are created, and initView relies on companies
        // being non-null here.
        initSearchParams();
        // 设置列表数据源
        companies = new ArrayList<CompanyItem>();
        // 行业分类列表
        industries = new ArrayList<TypeEntity>();
    }

    private void findViews() {
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.emptyRefreshLayout);
        progressView = (ProgressView) findViewById(R.id.progressView);
        emptyResultLayout = (LinearLayout) findViewById(R.id.empty_result_layout);
        emptyResultLabel = (TextView) findViewById(R.id.empty_result_label);
        emptyHotSearchLayout = (LinearLayout) findViewById(R.id.empty_hot_search_layout);
        emptyHotSearchLabel = (TextView) findViewById(R.id.empty_hot_search_label);
        hotSearchTags = (TagFlowLayout) findViewById(R.id.empty_hot_search_tagFlowLayout);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        listView = (ListView) findViewById(R.id.listView);
        backTop = (ImageButton) findViewById(R.id.back_top);
    }

    private void cancelRequests() {
        // This matches the tag(this) set in loadCompanies, so only this fragment's list requests
        // are cancelled.
        OkHttpUtils.getInstance().cancelTag(this);
        if (null != companies) {
            companies.clear();
            companies = null;
        }
    }

    public List<TypeEntity> getIndustries() {
        // Returns the live list. addCompanies replaces its contents whenever a response carries a
        // non-empty industry list.
        return industries;
    }

    /** 初始化Handler */
    public void initHandler() {
        // Handler() binds to the looper of the thread running onCreateViewLazy.
        messageHandler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // 搜索匹配刷新
                    case JobCompanyListFragment.MSG_SEARCH_REFRESH:
                        // A non-empty keyword means initSearchParams created searchParams, since
                        // both are set only under search_flag. With an empty keyword the existing
                        // params are reused and the reload still runs.
                        if (!TextUtils.isEmpty(searchKeyword)) {
                            searchParams.clear();
                            searchParams.put("kw", searchKeyword);
                            if (!TextUtils.isEmpty(MyApplication.getDefaultCityId())) {
                                searchParams.put("ctId", MyApplication.getDefaultCityId());
                            }
                        }
                        refreshLayout.setRefreshing(true);
                        loadCompanies(MODE_REFRESH);
                        break;
                    // 返回顶部
                    case JobCompanyListFragment.MSG_SCROLL_TOP:
                        backTop.setBackgroundResource(R.drawable.x_back_top_pressed);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    public Handler getHandler() {
        return messageHandler;
    }

    /**
     * 显示空白状态界面
     *
     * @param error 错误信息
     */
    private void showEmptyState(String error) {
        // 如果列表无数据，显示空状态
        if (null != companies && companies.size() < 1) {
            // 显示空界面
            progressView.setImageBackgroundResource(R.drawable.x_error_nodata);
            progressView.setText(error);
            // The retry button is added only when the message is exactly the network-error text.
            // The other messages show the image and text alone.
            if ("网络累了，想歇歇~".equals(error)) {
                // 仅网络错误类型设置按钮
                progressView.setButton("再试试", new ProgressView.OnButtonClickListener() {
                    @Override
                    public void onButtonClick() {
                        swipeRefresh.setRefreshing(true);
                        loadCompanies(MODE_REFRESH);
                    }
                });
            }
            swipeRefresh.setVisibility(View.VISIBLE);
            // 为搜索页面特殊处理
            if (getActivity() instanceof JobSearchActivity) {
                if (searchFlag) {
                    // 显示无结果状态
                    swipeRefresh.setBackgroundColor(Color.parseColor("#f2f2f2")); // 搜索的时候背景色F2F2F2
                    emptyResultLayout.setVisibility(View.VISIBLE);
                    progressView.gone();
                } else {
                    swipeRefresh.setBackgroundColor(Color.parseColor("#ffffff"));
                    emptyResultLayout.setVisibility(View.GONE);
                    progressView.visible();
                }
            } else {
                swipeRefresh.setBackgroundColor(Color.parseColor("#ffffff"));
                emptyResultLayout.setVisibility(View.GONE);
                progressView.visible();
            }
        }
    }

    /**
     * 加载企业列表数据
     *
     * @param mode loadmore/refresh
     */
    private void loadCompanies(final int mode) {
        // Modes other than MODE_REFRESH and MODE_LOAD_MORE keep currentPage unchanged and still
        // send a request.
        if (mode == MODE_REFRESH) {
            currentPage = 1;
        } else if (mode == MODE_LOAD_MORE) {
            currentPage = currentPage + 1;
            if (currentPage > totalPages) {
                refreshLayout.setLoading(false);
                return;
            }
        }
        // Classify and search params go before the paging params. Both may be null outside search
        // mode.
        RequestFactory.userRequest(ApiUrls.companyList).tag(this)
                .params(classifyParams)
                .params(searchParams)
                .params("currentPage", String.valueOf(currentPage))
                .params("pageSize", String.valueOf(pageSize))
                .execute(new StringResultCallback(getActivity()) {
                    @Override
                    public void handleFailure(Call call, Response response, Exception e) {
                        if (mode == MODE_LOAD_MORE) {
                            // This rolls back the increment so the next load-more asks for the
                            // same page. For example, page 2 goes to 3, fails, and returns to 2,
                            // so the retry requests 3 again.
                            currentPage = currentPage - 1;
                        }
                        showEmptyState("网络累了，想歇歇~");
                    }

                    @Override
                    public void handleSuccess(String s, Call call, Response response) {
                        try {
                            JobCompanyListFragment.this.parseResponse(s, mode);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any exception thrown while parsing or binding the reply falls back
                            // to the "no data yet" empty state.
                            showEmptyState("暂时还没有数据哦~");
                        }
                    }

                    @Override
                    public void handleAfter(@Nullable String s, @Nullable Exception e) {
                        // A refresh stops both spinners, since either layout may have started it.
                        // A load-more only stops the list footer.
                        if (mode == MODE_REFRESH) {
                            swipeRefresh.setRefreshing(false);
                            refreshLayout.setRefreshing(false);
                        } else {
                            if (mode == MODE_LOAD_MORE) {
                                refreshLayout.setLoading(false);
                            }
                        }
                    }

                    @Override
                    public void handleRequest(com.lzy.okhttputils.request.BaseRequest request) {
                    }
                });
    }

    /**
     * 数据处理
     *
     * @param result
     * @param mode
     */
    private void parseResponse(String result, int mode) {
        // A null parse or non-success state shows the network-error state. A missing entity or
        // page returns with no UI change, and the spinners are still stopped by handleAfter.
        PublicEntity pubEntity = new Gson().fromJson(result, PublicEntity.class);
        if (pubEntity != null && "success".equals(pubEntity.getState())) {
            TotalEntity totalEntity = pubEntity.getEntity();
            if (totalEntity == null) {
                return;
            }

            PageEntity page = totalEntity.getPage();
            if (page == null) {
                return;
            }
            totalPages = page.getTotalPageSize();
            // A page count of 0 or less becomes 1, so load-more stops after the first page.
            if (totalPages < 1) {
                totalPages = 1;
            }

            // 设置并处理数据
            addCompanies(totalEntity, mode);

            // The empty-state layout is hidden first. showEmptyState then shows it again only if
            // the list is still empty after adding this page.
            swipeRefresh.setVisibility(View.GONE);
            progressView.gone();
            // 空数据状态
            showEmptyState("暂时还没有数据哦~");
        } else {
            // 空数据状态
            showEmptyState("网络累了，想歇歇~");
        }
    }

    /**
     * 添加企业数据
     *
     * @param totalEntity
     * @param mode
     */
    private void addCompanies(TotalEntity totalEntity, int mode) {
        // A refresh replaces the list, while a load-more appends to it. An empty or null company
        // array on refresh leaves the list empty.
        if (mode == MODE_REFRESH) {
            companies.clear();
        }
        List<CompanyEntity> temp = totalEntity.getCompanys();
        if (temp != null && temp.size() > 0) {
            for (int i = 0; i < temp.size(); i++) {
                CompanyItem item = new CompanyItem();
                item.setCompany(temp.get(i));
                companies.add(item);
            }
        }
        // 获取分类数据源
        if (totalEntity.getIndustrys() != null && totalEntity.getIndustrys().size() > 0) {
            industries.clear();
            industries.addAll(totalEntity.getIndustrys());
        }
        adapter.notifyDataSetChanged();
        if (mode == MODE_REFRESH) {
            // Only a refresh jumps back to the first row. A load-more keeps the scroll position.
            listView.setSelection(0);
        }
        // 延迟再次刷新列表
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        }, 50);
    }

    private void placeholder() {};

    /**
     * Pairs one company entity with a selection flag, which starts as false.
     */
    class CompanyItem {

        private CompanyEntity company;
        private boolean selected = false;

        public CompanyEntity getCompany() {
            return company;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setCompany(CompanyEntity company) {
            this.company = company;
        }

        public CompanyItem(CompanyEntity company, boolean selected) {
            super();
            this.company = company;
            this.selected = selected;
        }

        public CompanyItem() {
            super();
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

    }

    /**
     * Renders the fragment's company list, reusing row views through ViewHolder. Both getItem and
     * getItemId return the position, not the entity.
     */
    class CompanyAdapter extends BaseAdapter {
        private List<CompanyItem> items;
        Context context;
        // 外部 Fragment，供关注相关的回调使用
        final JobCompanyListFragment fragment = JobCompanyListFragment.this;

        public CompanyAdapter(Context context, List<CompanyItem> items) {
            super();
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            // After cancelRequests, the fragment's field is nulled but this reference still holds
            // the cleared list, so the count drops to 0.
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                ViewHolder holder = null;
                // Rows are inflated only when there is no recycled view. The holder is then stored
                // as the tag so recycled rows skip the lookups.
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_jobcompany_listview, parent, false);
                    initHolder(position, convertView, holder);
                    convertView.setTag(holder);
                    AutoUtils.autoSize(convertView);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                // Data is bound on every call, so a recycled row always shows the item at its new
                // position.
                bindData(position, convertView, holder);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }

        private void bindData(final int position, final View convertView, final ViewHolder holder) {
            // Only the last row hides its divider. The others show it again, which matters for
            // recycled views.
            if (position == getCount() - 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }

            CompanyItem item = items.get(position);
            ImageLoader.loadImage(context, item.getCompany().getIdxImg(), R.drawable.x_img_url_error_company, R.drawable.x_img_url_error_company, holder.officeImage);
            ImageLoader.loadLogo(context, item.getCompany().getLogoUrl(), holder.logoImage);

            holder.companyName.setText(item.getCompany().getName()); // 标题名称
            holder.skimCount.setText(String.valueOf(item.getCompany().getConcernCount())); // 关注数量
            // setText resets the field on each bind, so the appends below never pile up across
            // recycles.
            holder.industryText.setText(item.getCompany().getIndustrys()); // 行业
            holder.personCount.setText(item.getCompany().getSizeStr() + "人");

            // Industry and size are joined when both exist. For example, "IT" and "50-99" give "IT
            // | 50-99人". An empty industry gives "50-99人" alone.
            if (!InputHelper.isTextEmpty(holder.industryText) && !TextUtils.isEmpty(item.getCompany().getSizeStr())) {
                holder.industryText.append(" | ");
                holder.industryText.append(item.getCompany().getSizeStr() + "人");
            } else if (!TextUtils.isEmpty(item.getCompany().getSizeStr())) {
                holder.industryText.append(item.getCompany().getSizeStr() + "人");
            }

            holder.positionCount.setText(String.valueOf(item.getCompany().getJobCount() + "个职位正在热招"));
            // Highlights only the leading count digits. For example, jobCount 12 gives
            // "12个职位正在热招", and characters 0 to 2 are coloured.
            InputHelper.highlightSpan(holder.positionCount, Color.parseColor("#FF13B6F7"), 0, String.valueOf(item.getCompany().getJobCount()).length());

            // Only certification state 2 shows the badge. INVISIBLE keeps its space, so the row
            // layout does not shift.
            if (item.getCompany().getCertifiState() == 2) {
                holder.certificationImage.setVisibility(View.VISIBLE);
            } else {
                holder.certificationImage.setVisibility(View.INVISIBLE);
            }

            // Only isConcern 1 shows the followed label. Any other value shows "+关注".
            if (item.getCompany().getIsConcern() == 1) {
                holder.concernButton.setText("已关注");
            } else {
                holder.concernButton.setText("+关注");
            }

            // 关注
            holder.concernButton.setOnClickListener(new ConcernClickListener(this, holder, item));

        }

        private void initHolder(int position, View convertView, ViewHolder holder) {
            holder.officeImage = (ImageView) convertView.findViewById(R.id.office_img_url);
            holder.logoImage = (ImageView) convertView.findViewById(R.id.img_url);
            holder.certificationImage = (ImageView) convertView.findViewById(R.id.certification);
            holder.companyName = (TextView) convertView.findViewById(R.id.company);
            holder.skimCount = (TextView) convertView.findViewById(R.id.skim_count);
            holder.concernButton = (TextView) convertView.findViewById(R.id.concern);
            holder.industryText = (TextView) convertView.findViewById(R.id.company_industry);
            holder.personCount = (TextView) convertView.findViewById(R.id.company_person);
            holder.positionCount = (TextView) convertView.findViewById(R.id.position_count);
            holder.divider = convertView.findViewById(R.id.divider);
        }

        /**
         * Caches the row's child views, stored as the row's tag in getView.
         */
        public class ViewHolder {
            ImageView officeImage;// 头部背景图
            ImageView logoImage;// 公司logo
            ImageView certificationImage;// 企业认证
            TextView companyName;// 公司名称
            TextView skimCount;// 关注数
            TextView concernButton;// 已关注
            TextView industryText; // 行业
            TextView personCount;// 公司人数
            TextView positionCount;// 职位正在热招
            View divider;
        }

    }
}
