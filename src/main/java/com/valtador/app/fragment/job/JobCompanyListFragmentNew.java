/*
 * Shows a paged list of companies filtered by industry, property and size tags plus an optional
 * keyword, and lets a logged-in user follow or unfollow each company. The filter options come from
 * a cached JSON string, or from a server request when no usable cache exists. applyConditions
 * makes the first option of each list the default code. Every filter tap, pull, keyword message,
 * retry or empty-list restart calls requestCompanies, which fills the shared httpParams from the
 * selected codes and page counters. parseCompanies and appendCompanies then rewrite companyItems,
 * the same list object CompanyAdapter reads, and notify the adapter. Load type 1 restarts at page
 * 1 and replaces the rows, type 2 fetches the next page and appends.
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
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.request.PostRequest;
import com.valtador.app.R;
import com.valtador.app.activity.job.JobCompanyActivity;
import com.valtador.app.activity.job.JobSearchActivity;
import com.valtador.app.activity.job.JobSearchActivityNew;
import com.valtador.app.activity.login.LoginActivity;
import com.valtador.app.app.MyApplication;
import com.valtador.app.base.BaseFragment;
import com.valtador.app.bean.common.PageEntity;
import com.valtador.app.bean.job.CompanyEntity;
import com.valtador.app.bean.job.ConditionEntity;
import com.valtador.app.bean.job.ConditionPublicEntity;
import com.valtador.app.bean.job.PublicEntity;
import com.valtador.app.bean.job.TotalEntity;
import com.valtador.app.bean.job.TypeEntity;
import com.valtador.app.config.ApiUrls;
import com.valtador.app.helper.InputHelper;
import com.valtador.app.helper.LayoutUtil;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.UserSession;
import com.valtador.app.cache.AppConfig;
import com.valtador.app.util.http.NSHttpParams;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.util.image.ImageLoader;
import com.valtador.app.view.DialogView;
import com.valtador.app.view.ProgressView;
import com.valtador.module.RefreshLayout;
import com.zhy.autolayout.utils.AutoUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Views exist only after onCreateViewLazy has run, so every field that holds a view is null before
 * then. BaseFragment's lazy start and destroy callbacks drive the reload and release steps further
 * down.
 */
public class JobCompanyListFragmentNew extends BaseFragment {
    // Layout and List
    private RefreshLayout refreshLayout;
    private ListView listView;
    /**
     * Hidden while the first visible row is row 0, shown once the list has scrolled past it;
     * tapping it jumps back to the top.
     */
    private ImageButton backTopButton;
    /**
     * Built on the same list instance as companyItems, so rows change by mutating companyItems and
     * then calling notifyDataSetChanged.
     */
    private CompanyAdapter companyAdapter;
    
    // Search and Sort views
    private View tabIndustry, tabProperty, tabSize;
    private TextView sortIndustryText, sortPropertyText, sortSizeText;
    private ImageView industryArrow, propertyArrow, sizeArrow;
    private View industryDataLayout, propertyDataLayout, sizeDataLayout;
    private TagFlowLayout tagIndustryLayout, tagPropertyLayout, tagSizeLayout;
    /**
     * Backdrop buttons behind the three open panels; a tap on any of them collapses every panel.
     */
    private ImageButton transparentBg1, transparentBg2, transparentBg3;
    /**
     * Pull-to-refresh layer shown over the empty or error state; parseCompanies hides it after a
     * parsed page and showEmptyMessage shows it again while the list is empty.
     */
    private SwipeRefreshLayout emptyRefreshLayout;
    private LinearLayout emptyResultLayout;
    private TextView emptyResultLabel;
    private LinearLayout emptyHotSearchLayout;
    private TextView emptyHotSearchLabel;
    private TagFlowLayout hotSearchTagLayout;
    /**
     * Holds the empty or error image, its message and an optional retry button.
     */
    private ProgressView progressView;
    
    // Constants
    public static final int REQUEST_CODE_LOGIN = 3000;
    /**
     * Message code for messageHandler: msg.obj's toString becomes the keyword, a null obj clears
     * it, and page 1 is then reloaded.
     */
    public static final int MSG_SET_KEYWORD = 1002;
    /**
     * Message code for messageHandler that only swaps the back-to-top button's background to its
     * pressed drawable.
     */
    public static final int MSG_BACK_TOP_PRESSED = 1003;
    
    /**
     * Created by createMessageHandler with the no-argument Handler constructor, so it is bound to
     * the looper of the thread that built it; here that is the main thread running
     * onCreateViewLazy.
     */
    private Handler messageHandler;
    
    // Data
    private List<CompanyItem> companyItems;
    /**
     * These three lists back the tag adapters; applyConditions replaces their contents with clear
     * and addAll rather than assigning new lists, because the adapters keep these exact instances.
     */
    private List<TypeEntity> industryTypes; // 行业
    private List<TypeEntity> propertyTypes; // 性质
    private List<TypeEntity> sizeTypes;     // 规模
    
    // Adapters
    private TypeTagAdapter industryAdapter;
    private TypeTagAdapter propertyAdapter;
    private TypeTagAdapter sizeAdapter;

    /**
     * Passed to TypeTagAdapter as its tagType; the values equal industryTab and propertyTab.
     */
    private static final int TAB_INDUSTRY_ID = 1;
    private static final int TAB_PROPERTY_ID = 2;

    /**
     * One params object reused by every company request; requestCompanies clears it first so
     * values from an earlier request are not carried over.
     */
    private NSHttpParams httpParams;
    /**
     * These are final ints with constant initializers, which makes them constant expressions; that
     * is what allows them as case labels in setSortLabel and setTabExpanded.
     */
    public final int industryTab = 1;
    public final int propertyTab = 2;
    public final int sizeTab = 3;
    
    /**
     * At most one of these flags is true at a time, because setTabExpanded resets all three before
     * it sets one.
     */
    private boolean industryExpanded = false;
    private boolean propertyExpanded = false;
    private boolean sizeExpanded = false;
    
    /**
     * Stay "0" until applyConditions stores the id of the first option, and are sent as string
     * parameters on every company request.
     */
    private String selectedIndustryCode = "0";
    private String selectedPropertyCode = "0";
    private String selectedSizeCode = "0";
    
    /**
     * One-based page number; a type 2 load increments it before the request and the failure paths
     * decrement it again, so the next load-more asks for the same page.
     */
    private int currentPage = 1;
    /**
     * Fixed at 20 and sent with every request as the page size.
     */
    private int pageSize = 20;
    /**
     * Total page count from the last parsed response, never below 1; a type 2 load stops once
     * currentPage would exceed it.
     */
    private int totalPages = 1;
    /**
     * Set from the "search_keyword" argument or by MSG_SET_KEYWORD; the kw parameter is only added
     * when this is non-empty.
     */
    private String searchKeyword = "";

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_jobcompany_list_new);

        try {
            findViews();
            initState();
            initAdapters();
            bindListeners();
            createMessageHandler();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void findViews() {
        tabIndustry = findViewById(R.id.tab_hy_layout);
        tabProperty = findViewById(R.id.tab_xz_layout);
        tabSize = findViewById(R.id.tab_gm_layout);
        
        sortIndustryText = (TextView) findViewById(R.id.sort_hy_tv);
        sortPropertyText = (TextView) findViewById(R.id.sort_xz_tv);
        sortSizeText = (TextView) findViewById(R.id.sort_gm_tv);
        
        industryArrow = (ImageView) findViewById(R.id.sort_hy_img);
        propertyArrow = (ImageView) findViewById(R.id.sort_xz_img);
        sizeArrow = (ImageView) findViewById(R.id.sort_gm_img);
        
        industryDataLayout = findViewById(R.id.hy_data_layout);
        propertyDataLayout = findViewById(R.id.xz_data_layout);
        sizeDataLayout = findViewById(R.id.gm_data_layout);
        
        tagIndustryLayout = (TagFlowLayout) findViewById(R.id.hy_data_tf);
        tagPropertyLayout = (TagFlowLayout) findViewById(R.id.xz_data_tf);
        tagSizeLayout = (TagFlowLayout) findViewById(R.id.gm_data_tf);
        
        transparentBg1 = (ImageButton) findViewById(R.id.transparent_bg1);
        transparentBg2 = (ImageButton) findViewById(R.id.transparent_bg2);
        transparentBg3 = (ImageButton) findViewById(R.id.transparent_bg3);
        
        emptyRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.emptyRefreshLayout);
        progressView = (ProgressView) findViewById(R.id.progressView);
        emptyResultLayout = (LinearLayout) findViewById(R.id.empty_result_layout);
        emptyResultLabel = (TextView) findViewById(R.id.empty_result_label);
        emptyHotSearchLayout = (LinearLayout) findViewById(R.id.empty_hot_search_layout);
        emptyHotSearchLabel = (TextView) findViewById(R.id.empty_hot_search_label);
        hotSearchTagLayout = (TagFlowLayout) findViewById(R.id.empty_hot_search_tagFlowLayout);
        
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        listView = (ListView) findViewById(R.id.listView);
        backTopButton = (ImageButton) findViewById(R.id.back_top);
    }

    /**
     * loadArguments runs first so the keyword is already set when initAdapters posts the first
     * company request.
     */
    private void initState() {
        loadArguments();
        industryTypes = new ArrayList<>();
        propertyTypes = new ArrayList<>();
        sizeTypes = new ArrayList<>();
        httpParams = new NSHttpParams();
        companyItems = new ArrayList<>();
    }

    private void loadArguments() {
        Bundle args = getArguments();
        if (args != null) {
            // The current value is passed as the default, so a missing argument keeps the empty
            // keyword.
            searchKeyword = args.getString("search_keyword", searchKeyword);
        }
    }

    /**
     * Wires the three tag adapters to their layouts, loads the filter options, attaches the
     * company adapter, sets up hot-search tags when the host allows it, and schedules the first
     * page load.
     */
    private void initAdapters() {
        industryAdapter = new TypeTagAdapter(industryTypes, TAB_INDUSTRY_ID);
        propertyAdapter = new TypeTagAdapter(propertyTypes, TAB_PROPERTY_ID);
        // The literal 3 equals sizeTab.
        sizeAdapter = new TypeTagAdapter(sizeTypes, 3);

        tagIndustryLayout.setAdapter(industryAdapter);
        tagPropertyLayout.setAdapter(propertyAdapter);
        tagSizeLayout.setAdapter(sizeAdapter);
        
        // Load Conditions
        String conditionsJson = AppConfig.getString2("CACHE_JOB_CONDITION", (String) null);
        // An empty cache or JSON that Gson cannot parse both fall back to the server request, so
        // the options are rebuilt either way.
        if (!TextUtils.isEmpty(conditionsJson)) {
            ConditionEntity conditionEntity = null;
            try {
                conditionEntity = new Gson().fromJson(conditionsJson, ConditionEntity.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (conditionEntity != null) {
                // false because the data came from the cache and does not need writing back.
                applyConditions(conditionEntity, false);
            } else {
                loadConditionsFromServer();
            }
        } else {
            loadConditionsFromServer();
        }
        
        emptyRefreshLayout.setColorSchemeColors(Color.parseColor("#3272F1"));
        
        // The adapter gets the same list instance that appendCompanies and releaseData later
        // change.
        companyAdapter = new CompanyAdapter(getActivity(), companyItems);
        listView.setAdapter(companyAdapter);
        
        // Hot Search if activity is JobSearchActivity
        if (getActivity() instanceof JobSearchActivity) {
            JobSearchActivity activity = (JobSearchActivity) getActivity();
            if (activity.getTitles() != null && activity.getTitles().size() > 0) {
                hotSearchTagLayout.setAdapter(new TagAdapter<String>(activity.getTitles()) {
                    @Override
                    public View getView(FlowLayout parent, int position, String info) {
                        try {
                            View view = LayoutInflater.from(getActivity()).inflate(
                                    R.layout.tag_flow_view_search, null);
                            TextView t = (TextView) view.findViewById(R.id.tag_title);
                            t.setText(info);
                            return view;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                });
            }
        }

        // Initial Load
        emptyRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                emptyRefreshLayout.setRefreshing(true);
                requestCompanies(1);
            }
        }, 0L);
    }

    /**
     * Only a response whose state equals "success" is applied, and it is also cached. A failure or
     * a parse error leaves the lists empty and the selected codes at "0".
     */
    private void loadConditionsFromServer() {
        RequestFactory.userRequest(ApiUrls.conditionsAll).tag(this).execute(new StringResultCallback(getActivity()) {
            @Override
            public void handleSuccess(String body, Call call, Response response) {
                try {
                    Gson gson = new Gson();
                    ConditionPublicEntity condition = gson.fromJson(body, ConditionPublicEntity.class);
                    if (condition != null && "success".equals(condition.getState())) {
                        applyConditions(condition.getEntity(), true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void handleAfter(@Nullable String body, @Nullable Exception e) {}
        });
    }

    /**
     * Each of the three option lists is handled on its own. A null or empty list leaves that
     * filter's earlier options and selected code unchanged. A non-empty one replaces the options
     * and selects the first. Example: sizes with ids 5 and 7 give selectedSizeCode "5", and only
     * the id-5 entry is flagged selected.
     */
    public void applyConditions(ConditionEntity condition, boolean cache) {
        if (condition != null) {
            if (cache) {
                // The whole ConditionEntity is serialized, so the next initAdapters can rebuild
                // every filter from the cache without a request.
                AppConfig.putString("CACHE_JOB_CONDITION", new Gson().toJson(condition));
            }
            
            condition.getJobTypes();
            
            // Handle Industries
            List<TypeEntity> industries = condition.getJobIndustries();
            if (industries != null && industries.size() > 0) {
                industryTypes.clear();
                industryTypes.addAll(industries);
                selectedIndustryCode = String.valueOf(industryTypes.get(0).getId());
                // Mark first as selected
                industryTypes.get(0).setSelected(true);
                // TagAdapter's notifyDataChanged makes the TagFlowLayout rebuild its tag views
                // from the list that now holds the new options.
                industryAdapter.notifyDataChanged();
            }
            
            // Handle Properties
            List<TypeEntity> properties = condition.getCompropertys();
            if (properties != null && properties.size() > 0) {
                propertyTypes.clear();
                propertyTypes.addAll(properties);
                selectedPropertyCode = String.valueOf(propertyTypes.get(0).getId());
                // Mark first as selected
                propertyTypes.get(0).setSelected(true);
                propertyAdapter.notifyDataChanged();
            }
            
            // Handle Sizes
            List<TypeEntity> sizes = condition.getCompSizes();
            if (sizes != null && sizes.size() > 0) {
                sizeTypes.clear();
                sizeTypes.addAll(sizes);
                selectedSizeCode = String.valueOf(sizeTypes.get(0).getId());
                // Mark first as selected
                sizeTypes.get(0).setSelected(true);
                sizeAdapter.notifyDataChanged();
            }
        }
    }

    private void bindListeners() {
        tabIndustry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing the inverse of the current flag makes the tab a toggle: a tap on the
                // open tab closes it, a tap on another tab opens that one and closes the rest.
                setTabExpanded(!industryExpanded, industryTab);
            }
        });
        
        tabProperty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTabExpanded(!propertyExpanded, propertyTab);
            }
        });
        
        tabSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTabExpanded(!sizeExpanded, sizeTab);
            }
        });
        
        transparentBg1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetSortTabs();
            }
        });
        
        transparentBg2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetSortTabs();
            }
        });
        
        transparentBg3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetSortTabs();
            }
        });
        
        // On a tag tap, every option is unflagged and then the tapped one is flagged, so exactly
        // one stays selected. Its id becomes the filter code, the panels collapse, its text
        // becomes the tab label, and page 1 is reloaded with the new code.
        tagIndustryLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // releaseData nulls the list, so the guard also covers taps that arrive after the
                // view is torn down.
                if (industryTypes != null && industryTypes.size() > 0) {
                    // Turns on the list's spinner; the type 1 handleAfter turns it off.
                    refreshLayout.setRefreshing(true);
                    for (TypeEntity item : industryTypes) {
                        item.setSelected(false);
                    }
                    industryTypes.get(position).setSelected(true);
                    industryAdapter.notifyDataChanged();
                    selectedIndustryCode = String.valueOf(industryTypes.get(position).getId());
                    
                    resetSortTabs();
                    sortIndustryText.setText(industryTypes.get(position).getValue());
                    
                    requestCompanies(1);
                }
                return true;
            }
        });
        
        // Same flow as the industry tags, applied to the property list, its code and its tab
        // label.
        tagPropertyLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                if (propertyTypes != null && propertyTypes.size() > 0) {
                    refreshLayout.setRefreshing(true);
                    for (TypeEntity item : propertyTypes) {
                        item.setSelected(false);
                    }
                    propertyTypes.get(position).setSelected(true);
                    propertyAdapter.notifyDataChanged();
                    selectedPropertyCode = String.valueOf(propertyTypes.get(position).getId());

                    resetSortTabs();
                    sortPropertyText.setText(propertyTypes.get(position).getValue());
                    
                    requestCompanies(1);
                }
                return true;
            }
        });
        
        // Same flow as the industry tags, applied to the size list, its code and its tab label.
        tagSizeLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                if (sizeTypes != null && sizeTypes.size() > 0) {
                    refreshLayout.setRefreshing(true);
                    for (TypeEntity item : sizeTypes) {
                        item.setSelected(false);
                    }
                    sizeTypes.get(position).setSelected(true);
                    sizeAdapter.notifyDataChanged();
                    selectedSizeCode = String.valueOf(sizeTypes.get(position).getId());

                    resetSortTabs();
                    sortSizeText.setText(sizeTypes.get(position).getValue());
                    
                    requestCompanies(1);
                }
                return true;
            }
        });
        
        // A pull on the empty-state layer reloads from page 1.
        emptyRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestCompanies(1);
            }
        });
        
        // Sends what 1001 with arg1 set to the tapped index to the host's handler. Nothing is sent
        // when the host is another activity or has no handler.
        hotSearchTagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                if (getActivity() instanceof JobSearchActivity) {
                    JobSearchActivity activity = (JobSearchActivity) getActivity();
                    if (activity.getHandler() != null) {
                        Message msg = new Message();
                        msg.what = 1001;
                        msg.arg1 = position;
                        activity.getHandler().sendMessage(msg);
                    }
                }
                return false;
            }
        });
        
        // A pull on the list reloads from page 1 and replaces all rows.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                 requestCompanies(1);
            }
        });
        
        // Reaching the bottom asks for the next page; requestCompanies stops when no page is left.
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                requestCompanies(2);
            }
        });
        
        refreshLayout.setOnScrollListener(new RefreshLayout.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: firstVisibleItem 0 hides the button, and 3 shows it.
                if (firstVisibleItem < 1) {
                    backTopButton.setVisibility(View.GONE);
                } else {
                    backTopButton.setVisibility(View.VISIBLE);
                }
            }
        });
        
        backTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setSelection jumps straight to the first row without a smooth scroll.
                listView.setSelection(0);
            }
        });
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The row position indexes companyItems directly. intent_param is 0 for a row tap,
                // while a tap on the job-count text sends 1.
                Intent intent = new Intent(getActivity(), JobCompanyActivity.class);
                intent.putExtra("companyId", String.valueOf(companyItems.get(position).getCompany().getId()));
                intent.putExtra("intent_param", 0);
                startActivity(intent);
            }
        });
    }

    /**
     * Messages are handled on the looper of the thread that calls this method. MSG_SET_KEYWORD
     * reloads page 1 and MSG_BACK_TOP_PRESSED only changes a drawable; other codes are ignored.
     */
    public void createMessageHandler() {
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_SET_KEYWORD:
                         // A null obj clears the keyword, so the next request is sent without kw.
                         if (msg.obj != null) {
                             searchKeyword = msg.obj.toString();
                         } else {
                             searchKeyword = "";
                         }
                         refreshLayout.setRefreshing(true);
                         requestCompanies(1);
                        break;
                    case MSG_BACK_TOP_PRESSED:
                        backTopButton.setBackgroundResource(R.drawable.x_back_top_pressed);
                        break;
                }
            }
        };
    }

    /**
     * Collapses all three filters: grey text, down arrows, panels gone. Every tab toggle calls it
     * before opening a panel, and every tag selection calls it as well.
     */
    private void resetSortTabs() {
        try {
            industryExpanded = false;
            propertyExpanded = false;
            sizeExpanded = false;
            sortIndustryText.setTextColor(Color.parseColor("#FF666666"));
            sortPropertyText.setTextColor(Color.parseColor("#FF666666"));
            sortSizeText.setTextColor(Color.parseColor("#FF666666"));
            industryArrow.setBackgroundResource(R.drawable.x_arrow_down);
            propertyArrow.setBackgroundResource(R.drawable.x_arrow_down);
            sizeArrow.setBackgroundResource(R.drawable.x_arrow_down);
            industryDataLayout.setVisibility(View.GONE);
            propertyDataLayout.setVisibility(View.GONE);
            sizeDataLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the label on the matching tab, then collapses every panel; an unknown tabType only
     * collapses.
     */
    private void setSortLabel(String txt, int tabType) {
        try {
            switch (tabType) {
                case industryTab:
                    sortIndustryText.setText(txt);
                    break;
                case propertyTab:
                    sortPropertyText.setText(txt);
                    break;
                case sizeTab:
                    sortSizeText.setText(txt);
                    break;
            }
            resetSortTabs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets first so at most one panel is ever open. When isExpanded is false it stops right
     * after the reset, which is how a second tap closes the open panel.
     */
    private void setTabExpanded(boolean isExpanded, int tabType) {
        try {
            resetSortTabs();
            if (!isExpanded) return;
            switch (tabType) {
                case industryTab:
                    industryExpanded = true;
                    sortIndustryText.setTextColor(Color.parseColor("#3272F1"));
                    industryArrow.setBackgroundResource(R.drawable.x_arrow_down_sel);
                    industryDataLayout.setVisibility(View.VISIBLE);
                    break;
                case propertyTab:
                    propertyExpanded = true;
                    sortPropertyText.setTextColor(Color.parseColor("#3272F1"));
                    propertyArrow.setBackgroundResource(R.drawable.x_arrow_down_sel);
                    propertyDataLayout.setVisibility(View.VISIBLE);
                    break;
                case sizeTab:
                    sizeExpanded = true;
                    sortSizeText.setTextColor(Color.parseColor("#3272F1"));
                    sizeArrow.setBackgroundResource(R.drawable.x_arrow_down_sel);
                    sizeDataLayout.setVisibility(View.VISIBLE);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * setSortLabel collapses every panel, then only the given tab's panel is shown again. The end
     * state is that one panel visible while all tab texts stay grey and all arrows point down.
     */
    private void showTabData(int tabType) {
        if (tabType == industryTab) {
            setSortLabel("应届", industryTab);
            industryDataLayout.setVisibility(View.VISIBLE);
            propertyDataLayout.setVisibility(View.GONE);
            sizeDataLayout.setVisibility(View.GONE);
        } else if (tabType == propertyTab) {
            setSortLabel("实习", propertyTab);
            industryDataLayout.setVisibility(View.GONE);
            propertyDataLayout.setVisibility(View.VISIBLE);
            sizeDataLayout.setVisibility(View.GONE);
        } else if (tabType == sizeTab) {
            setSortLabel("应届/实习", sizeTab);
            industryDataLayout.setVisibility(View.GONE);
            propertyDataLayout.setVisibility(View.GONE);
            sizeDataLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * loadType 1 restarts at page 1 and loadType 2 moves to the next page; any other value reuses
     * currentPage. Example: with totalPages 3 and currentPage 3, a type 2 load makes it 4, which
     * exceeds 3, so the loading footer stops and no request is sent.
     */
    private void requestCompanies(final int loadType) {
        if (loadType == 1) {
            currentPage = 1;
        } else if (loadType == 2) {
            currentPage++;
            if (currentPage > totalPages) {
                 refreshLayout.setLoading(false);
                 return;
            }
        }
        
        // Clearing first matters because kw is added only conditionally; without it, an earlier
        // keyword would still be sent after it was cleared.
        httpParams.clear();
        // The session's user id is sent as is; the follow button treats "0" as not logged in.
        httpParams.putUnique("userId", UserSession.getUserId());
        httpParams.putUnique("industryCode", selectedIndustryCode);
        httpParams.putUnique("cpSize", selectedSizeCode);
        httpParams.putUnique("propertyId", selectedPropertyCode);
        // The city filter comes from the application's default city id, not from any tab.
        httpParams.putUnique("ctId", MyApplication.getDefaultCityId());
        httpParams.putUnique("currentPage", String.valueOf(currentPage));
        httpParams.putUnique("pageSize", String.valueOf(pageSize));
        
        if (!TextUtils.isEmpty(searchKeyword)) {
            httpParams.putUnique("kw", searchKeyword); // Keyword param
        }

        // Tagged with the fragment so releaseData's cancelTag can drop it when the view is
        // destroyed.
        RequestFactory.userRequest(ApiUrls.companyList).tag(this).params(httpParams).execute(new StringResultCallback(getActivity()) {
            @Override
            public void handleSuccess(String body, Call call, Response response) {
                // An exception while parsing shows the no-data message, and that message only
                // appears if the list is still empty.
                try {
                    parseCompanies(body, loadType);
                } catch (Exception e) {
                    e.printStackTrace();
                    showEmptyMessage("暂时还没有数据哦~");
                }
            }
            
            @Override
            public void handleFailure(Call call, Response response, Exception e) {
                 // Undoes the page increment so the next load-more asks for the same page again.
                 if (loadType == 2) currentPage--;
                 showEmptyMessage("网络累了，想歇歇~");
            }

            @Override
            public void handleAfter(@Nullable String body, @Nullable Exception e) {
                // Stops the indicator that matches the load type: both pull spinners for type 1,
                // the load-more footer for type 2.
                if (loadType == 1) {
                    emptyRefreshLayout.setRefreshing(false);
                    refreshLayout.setRefreshing(false);
                } else if (loadType == 2) {
                    refreshLayout.setLoading(false);
                }
            }

            @Override
            public void handleRequest(com.lzy.okhttputils.request.BaseRequest r) {}
        });
    }
    
    /**
     * A response counts only if its state is "success" and both entity and page are present.
     * Example: a server total of 0 is raised to 1, so a later load-more that reaches page 2 stops
     * without a request. After the rows are applied, the empty layer is hidden and
     * showEmptyMessage brings it back only if no rows arrived.
     */
    private void parseCompanies(String body, int loadType) {
        Gson gson = new Gson();
        PublicEntity publicEntity = gson.fromJson(body, PublicEntity.class);
        if (publicEntity != null && "success".equals(publicEntity.getState())) {
            TotalEntity total = publicEntity.getEntity();
            if (total != null) {
                PageEntity page = total.getPage();
                if (page != null) {
                    totalPages = page.getTotalPageSize();
                    if (totalPages < 1) totalPages = 1;
                    appendCompanies(total, loadType);
                    emptyRefreshLayout.setVisibility(View.GONE);
                    progressView.gone();
                    showEmptyMessage("暂时还没有数据哦~");
                }
            }
        } else {
            // Non-success state: undo the page increment and show the network message.
            if (loadType == 2) currentPage--;
            showEmptyMessage("网络累了，想歇歇~");
        }
    }

    /**
     * Type 1 empties the list first, so a refresh replaces the rows while type 2 appends. Each
     * entity is wrapped in a CompanyItem whose local flag starts false. A null or empty page adds
     * nothing.
     */
    private void appendCompanies(TotalEntity total, int loadType) {
        if (loadType == 1) {
            companyItems.clear();
        }
        List<CompanyEntity> subList = total.getCompanys();
        if (subList != null && subList.size() > 0) {
            for (int i = 0; i < subList.size(); i++) {
                CompanyItem companyItem = new CompanyItem();
                companyItem.setCompany(subList.get(i));
                companyItems.add(companyItem);
            }
        }
        companyAdapter.notifyDataSetChanged();
        // Only a fresh first page scrolls back to the top; appending keeps the user's scroll
        // position.
        if (loadType == 1) listView.setSelection(0);
        
        // Force update after delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                companyAdapter.notifyDataSetChanged();
            }
        }, 50L);
    }
    
    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
        if(companyItems != null && companyItems.size() < 1) {
             emptyRefreshLayout.postDelayed(new Runnable() {
                 @Override
                 public void run() {
                     emptyRefreshLayout.setRefreshing(true);
                     requestCompanies(1);
                 }
             }, 0L);
        }
    }

    @Override
    protected void onFragmentStopLazy() {
        super.onFragmentStopLazy();
    }
    
    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        try {
             releaseData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels requests tagged with this fragment, then empties and nulls each list. Clearing
     * before nulling matters because the adapters still hold these same instances, so they then
     * report zero items.
     */
    private void releaseData() {
        OkHttpUtils.getInstance().cancelTag(this);
        if (companyItems != null) {
            companyItems.clear();
            companyItems = null;
        }
        if (industryTypes != null) {
            industryTypes.clear();
            industryTypes = null;
        }
        if (propertyTypes != null) {
            propertyTypes.clear();
            propertyTypes = null;
        }
        if (sizeTypes != null) {
            sizeTypes.clear();
            sizeTypes = null;
        }
    }

    /**
     * Does nothing once any row exists, so it only takes over the screen when the list is empty.
     * It sets the image and text, adds a retry button for the network message, and shows the empty
     * layer with a white background for either host activity.
     */
    private void showEmptyMessage(String msg) {
        if (companyItems != null && companyItems.size() < 1) {
            progressView.setImageBackgroundResource(R.drawable.x_error_nodata);
            progressView.setText(msg);
            // Only the network-failure message gets a retry button. The check compares string
            // content, so a message passed with different text gets no button.
            if ("网络累了，想歇歇~".equals(msg)) {
                progressView.setButton("再试试", new ProgressView.OnButtonClickListener() {
                    @Override
                    public void onButtonClick() {
                        emptyRefreshLayout.setRefreshing(true);
                        requestCompanies(1);
                    }
                });
            }
            emptyRefreshLayout.setVisibility(View.VISIBLE);
            if (getActivity() instanceof JobSearchActivityNew) {
             emptyRefreshLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                emptyResultLayout.setVisibility(View.GONE);
                progressView.visible();
            } else {
              emptyRefreshLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                emptyResultLayout.setVisibility(View.GONE);
                progressView.visible();
            }
        }
    }
    
    private void emptyHook() {}

    // Adapter classes
    class CompanyItem {
         private CompanyEntity company;
         private boolean concerned = false;
         
         public CompanyItem(){}
         
         public CompanyItem(CompanyEntity company, boolean concerned) {
             this.company = company;
             this.concerned = concerned;
         }
         
         public void setCompany(CompanyEntity company) { this.company = company; }
         public CompanyEntity getCompany() { return company; }
         public void setConcerned(boolean c) { concerned = c; }
         public boolean isConcerned() { return concerned; }
    }

    /**
     * Renders one filter option per tag. The selected option gets white text on the filled
     * background, the rest get grey text with a bordered background. The minimum width is
     * LayoutUtil.scaleWidth(282).
     */
    private class TypeTagAdapter extends TagAdapter<TypeEntity> {
        private List<TypeEntity> items;
        private int tagType;

        public TypeTagAdapter(List<TypeEntity> items, int tagType) {
            // The same list goes to the TagAdapter base class, so notifyDataChanged picks up
            // applyConditions' clear and addAll without a new adapter.
            super(items);
            this.items = items;
            this.tagType = tagType;
        }

        @Override
        public View getView(FlowLayout parent, int position, TypeEntity info) {
            try {
                View view = LayoutInflater.from(getActivity()).inflate(
                        R.layout.tag_flow_view_job_condition, null);
                LinearLayout itemLayout = (LinearLayout) view.findViewById(R.id.full_layout);
                
                TextView t = (TextView) view.findViewById(R.id.tag_title);
                t.setMinWidth(LayoutUtil.scaleWidth(282));
                
                t.setText(info.getValue());
                if (info.isSelected()) {
                    t.setTextColor(Color.WHITE);
                    t.setBackgroundResource(R.drawable.x_fillet_bg_main_5dp);
                } else {
                    t.setTextColor(Color.parseColor("#666666"));
                    t.setBackgroundResource(R.drawable.x_fillet_border_job_tag);
                }
                return view;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    private class CompanyAdapter extends BaseAdapter {
        private Context context;
        private List<CompanyItem> items;

        public CompanyAdapter(Context ctx, List<CompanyItem> items) {
            this.context = ctx;
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null list reports zero rows instead of throwing.
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int pos) {
            // Returns the position itself, not the CompanyItem; callers here index companyItems
            // directly instead.
            return pos;
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            try {
                ViewHolder holder;
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_jobcompany_listview, null);
                    initViews(position, convertView, holder);
                    convertView.setTag(holder);
                    AutoUtils.autoSize(convertView);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                bindView(position, convertView, holder);
                return convertView;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        private void initViews(int position, View convertView, ViewHolder holder) {
            holder.officeImage = (ImageView) convertView.findViewById(R.id.office_img_url);
            holder.logoImage = (ImageView) convertView.findViewById(R.id.img_url);
            holder.certifiedIcon = (ImageView) convertView.findViewById(R.id.certification);
            holder.companyName = (TextView) convertView.findViewById(R.id.company);
            holder.skimCount = (TextView) convertView.findViewById(R.id.skim_count);
            holder.concernButton = (TextView) convertView.findViewById(R.id.concern);
            holder.industryText = (TextView) convertView.findViewById(R.id.company_industry);
            holder.personCountText = (TextView) convertView.findViewById(R.id.company_person);
            holder.positionCountText = (TextView) convertView.findViewById(R.id.position_count);
            holder.divider = convertView.findViewById(R.id.divider);
            holder.fullLayout = convertView.findViewById(R.id.full_layout);
            holder.starBar = (RatingBar) convertView.findViewById(R.id.star);
        }

        /**
         * The divider is hidden only on the last row; with 20 rows, position 19 has none. The
         * click listeners are replaced on every bind, so they capture this row's position, item
         * and holder.
         */
        private void bindView(final int position, View convertView, final ViewHolder holder) {
           if (position == getCount() - 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            
            final CompanyItem item = items.get(position);
            
            // The office image falls back to the company placeholder drawable; the logo call
            // passes no placeholder.
            ImageLoader.loadImage(context, item.getCompany().getIdxImg(), R.drawable.x_img_url_error_company,R.drawable.x_img_url_error_company,holder.officeImage);
            ImageLoader.loadImage(context, item.getCompany().getLogoUrl(), holder.logoImage);
            holder.companyName.setText(item.getCompany().getName());
            // This counter shows the company's concern count.
            holder.skimCount.setText(String.valueOf(item.getCompany().getConcernCount()));
            
            // Industry | Size
            holder.industryText.setText(item.getCompany().getIndustrys());
            holder.personCountText.setText(item.getCompany().getSizeStr() + "人");
            if (!InputHelper.isTextEmpty(holder.industryText) && !TextUtils.isEmpty(item.getCompany().getSizeStr())) {
                holder.industryText.append(" | ");
                holder.industryText.append(item.getCompany().getSizeStr() + "人");
            } else if (!TextUtils.isEmpty(item.getCompany().getSizeStr())) {
                holder.industryText.append(item.getCompany().getSizeStr() + "人");
            }
            
            // Job Count
            holder.positionCountText.setText(String.valueOf(item.getCompany().getJobCount() +"个职位正在热招"));
            InputHelper.highlightSpan(holder.positionCountText, Color.parseColor("#FFFF3333"), 0,
                    String.valueOf(item.getCompany().getJobCount()).length());
            
            // Certified
            if (item.getCompany().getCertifiState() == 2) {
                holder.certifiedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.certifiedIcon.setVisibility(View.INVISIBLE);
            }
            
            // The access score is cast to float and used directly as the star rating.
            float score = (float) item.getCompany().getAccessScore();
            holder.starBar.setRating(score);
            ToastUtil.logDebug("starCount : " + score);
            
            // Concern Logic
            if (item.getCompany().getIsConcern() == 1) {
                holder.concernButton.setText("已关注");
                holder.concernButton.setBackgroundResource(R.drawable.x_fillet_border_13b6f7_3dp);
            } else {
                holder.concernButton.setText("+关注");
                holder.concernButton.setBackgroundResource(R.drawable.x_fillet_border_dcdcdc_3dp);
            }
            
            // Opens the same company screen as a row tap, but with intent_param 1.
            holder.positionCountText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), JobCompanyActivity.class);
                    intent.putExtra("companyId", String.valueOf(items.get(position).getCompany().getId()));
                    intent.putExtra("intent_param", 1);
                    startActivity(intent);
                }
            });
            
            // A user id of "0" counts as not logged in: a login-or-cancel dialog is built and the
            // method returns with no request. Otherwise the entity's isConcern at tap time picks
            // unconcern or concern.
            holder.concernButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   try {
                        String uid = UserSession.getUserId();
                        if ("0".equals(uid)) {
                            DialogView dialogView = new DialogView(getActivity());
                            dialogView.setTitle("您还未登录，请登录后再关注");
                            dialogView.setLeftButton("再看看", new DialogView.ClickListener() {
                                @Override
                                public void onClick2() {}
                            });
                            dialogView.setRightButton("去登录", new DialogView.ClickListener() {
                                @Override
                                public void onClick2() {
                                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                                    startActivity(loginIntent);
                                }
                            });
                            return;
                        }
                        
                        // Disabled while the request runs so repeated taps cannot send duplicate
                        // requests; both callbacks' handleAfter enable it again.
                        holder.concernButton.setEnabled(false);
                        if (item.getCompany().getIsConcern() == 1) {
                            // Cancel
                            PostRequest r = RequestFactory.userRequest(ApiUrls.companyConcern)
                                    .tag(this)
                                    .params("userId", UserSession.getUserId())
                                    .params("objectType", "company")
                                    .params("object", "unconcern")
                                    .params("objectId", String.valueOf(item.getCompany().getId()));
                            
                            r.execute(new StringResultCallback(context) {
                                @Override
                                public void handleSuccess(String body, Call call, Response response) {
                                    try {
                                        PublicEntity publicEntity = new Gson().fromJson(body, PublicEntity.class);
                                        if (publicEntity != null && "success".equals(publicEntity.getState())) {
                                            holder.concernButton.setText("+关注");
                                            holder.concernButton.setBackgroundResource(R.drawable.x_fillet_border_dcdcdc_3dp);
                                            // Updating the entity as well as the button keeps the
                                            // new state when the row is rebound or recycled.
                                            item.getCompany().setIsConcern(0);
                                            ToastUtil.showToast(getActivity(), "取消关注成功");
                                        } else {
                                            // A non-success state leaves both the entity and the
                                            // button unchanged.
                                            ToastUtil.showToast(getActivity(), "网络累了，想歇歇~");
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
                                public void handleAfter(@Nullable String body, @Nullable Exception e) {
                                     holder.concernButton.setEnabled(true);
                                }
                            });
                            
                        } else {
                            // Add
                            PostRequest r = RequestFactory.userRequest(ApiUrls.companyConcern)
                                    .tag(this)
                                    .params("userId", UserSession.getUserId())
                                    .params("objectType", "company")
                                    .params("object", "concern")
                                    .params("objectId", String.valueOf(item.getCompany().getId()));
                                    
                             // Mirror of the unfollow path: on success the button shows the
                             // followed style and isConcern becomes 1.
                             r.execute(new StringResultCallback(context) {
                                @Override
                                public void handleSuccess(String body, Call call, Response response) {
                                    try {
                                        PublicEntity publicEntity = new Gson().fromJson(body, PublicEntity.class);
                                        if (publicEntity != null && "success".equals(publicEntity.getState())) {
                                            holder.concernButton.setText("已关注");
                                            holder.concernButton.setBackgroundResource(R.drawable.x_fillet_border_13b6f7_3dp);
                                            // Stored on the entity so that bindView and the next
                                            // tap both see the row as followed.
                                            item.getCompany().setIsConcern(1);
                                            ToastUtil.showToast(getActivity(), "关注成功");
                                        } else {
                                            ToastUtil.showToast(getActivity(), "网络累了，想歇歇~");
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
                                public void handleAfter(@Nullable String body, @Nullable Exception e) {
                                     holder.concernButton.setEnabled(true);
                                }
                            });
                        }
                   } catch (Exception e) {
                       e.printStackTrace();
                   }
                }
            });
        }

        /**
         * Caches a row's child views so recycled rows skip findViewById; initViews fills every
         * field.
         */
        class ViewHolder {
            View fullLayout;
            ImageView officeImage;
            ImageView logoImage;
            ImageView certifiedIcon;
            TextView companyName;
            TextView skimCount;
            TextView concernButton;
            TextView industryText;
            TextView personCountText;
            TextView positionCountText;
            View divider;
            public RatingBar starBar;
        }
    }
    /**
     * Returns null until createMessageHandler has run in onCreateViewLazy.
     */
    public Handler getMessageHandler() { return messageHandler; }
}
