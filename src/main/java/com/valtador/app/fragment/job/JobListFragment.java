/*
 * Shows a paged, filterable list of job postings in a fragment, loading the filter choices and the
 * job pages from the server into a pull-to-refresh list. onCreateViewLazy runs findViews,
 * initFilterOptions (which reads the arguments through initParams), initViewState (which builds
 * the list adapter and starts loadConditions), setListeners and initHandler, in that order.
 * Choices made in the dropdown panels go into shared fields (majorId, salaryId, filterValues,
 * jobTypeParams), are copied into filterParams, and loadJobs sends them with keywordParams and the
 * page number. Responses pass through parseJobList and appendJobs into the shared jobs list behind
 * the adapter, and showEmptyState covers empty and failed results.
 */
package com.valtador.app.fragment.job;

import android.app.Activity;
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
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.request.PostRequest;
import com.lzy.okhttputils.model.HttpParams;
import com.valtador.app.R;
import com.valtador.app.config.ApiUrls;
import com.valtador.app.activity.city.CityPickerActivity;
import com.valtador.app.activity.job.JobActivity;
import com.valtador.app.activity.job.JobSearchActivity;
import com.valtador.app.adapter.job.JobListAdapter;
import com.valtador.app.app.MyApplication;
import com.valtador.app.base.BaseFragment;
import com.valtador.app.bean.common.PageEntity;
import com.valtador.app.bean.job.ConditionEntity;
import com.valtador.app.bean.job.ConditionPublicEntity;
import com.valtador.app.bean.job.PositionDetailEntity;
import com.valtador.app.bean.job.PublicEntity;
import com.valtador.app.bean.job.TotalEntity;
import com.valtador.app.bean.job.TypeEntity;
import com.valtador.app.helper.InputHelper;
import com.valtador.app.helper.LayoutUtil;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.view.ProgressView;
import com.valtador.module.RefreshLayout;
import com.zhy.autolayout.utils.AutoUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * The fragment's lifecycle comes through BaseFragment's lazy callbacks (onCreateViewLazy,
 * onResumeLazy, onDestroyViewLazy), and all UI work happens in them or in listeners they install.
 * Most state sits in fields read by both the anonymous listeners and the two inner adapters, so a
 * selection made in any panel affects the next request built anywhere in the class.
 */
public class JobListFragment extends BaseFragment {
    /**
     * Panel types. setFilterVisible uses them to choose which dropdown content to show, and both
     * inner adapters use them to choose which selection index they highlight and which field a
     * click writes. CLASSIFY, SALARY and the two TYPE_TAG values go to ConditionTagAdapter;
     * CLASSIFY, SALARY, SYNTHESIS_1, SYNTHESIS_2 and SYNTHESIS_TAG go to SortListAdapter.
     */
    public static final int FILTER_TYPE_CLASSIFY = 1;
    public static final int FILTER_TYPE_SALARY = 2;
    public static final int FILTER_TYPE_SYNTHESIS_1 = 3;
    public static final int FILTER_TYPE_SYNTHESIS_2 = 4;
    public static final int FILTER_TYPE_SYNTHESIS_TAG = 5;
    public static final int FILTER_TYPE_SYNTHESIS_TYPE_TAG = 6;
    public static final int FILTER_TYPE_SYNTHESIS_TYPE_TAG_MONTHLY = 7;

    /**
     * Load modes passed to loadJobs. FIRST resets to page 1 and replaces the list; MORE moves on
     * one page and appends. The callbacks branch on the same value to stop the matching spinner
     * and, on failure, to undo the page increment.
     */
    private static final int REQUEST_LOAD_FIRST = 1;
    private static final int REQUEST_LOAD_MORE = 2;

    /**
     * What codes the Handler from initHandler handles. MSG_HIDE_FILTER is also sent to
     * JobSearchActivity's handler when a hot-search tag is tapped, with arg1 holding the tag
     * position plus one.
     */
    public static final int MSG_HIDE_FILTER = 1001;
    public static final int MSG_REFRESH_LOCATION = 1002;
    public static final int MSG_REFRESH_BACK_TOP = 1003;

    public static final int MSG_SWITCH_TO_PUBLISH_HOME = 3000;

    /**
     * Request code for CityPickerActivity; onActivityResult acts only on results carrying this
     * code.
     */
    private static final int REQUEST_CODE_CITY = 101;

    private SwipeRefreshLayout emptySwipeRefresh;
    private ProgressView progressView;
    private LinearLayout emptyResultLayout;
    private TextView emptyResultLabel;
    private LinearLayout emptyHotSearchLayout;
    private TextView emptyHotSearchLabel;
    private TagFlowLayout emptyHotSearchTags;
    private View emptyHeaderView;

    private RefreshLayout refreshLayout;
    private ListView listView;
    private ImageButton backTopButton;

    private LinearLayout sortLayout;
    private LinearLayout sortLocationLayout;
    private View sortLocationDivider;
    private LinearLayout sortClassifyLayout;
    private LinearLayout sortSalaryLayout;
    private LinearLayout sortSynthesisLayout;

    private TextView locationText;
    private TextView classifyText;
    private TextView salaryText;
    private TextView synthesisText;

    private ImageView locationImg;
    private ImageView classifyImg;
    private ImageView salaryImg;
    private ImageView synthesisImg;

    private ListView classifyListView;
    private TagFlowLayout filterTagLayout;
    private ListView synthesisTagListView;
    private ListView synthesisListView1;
    private ListView synthesisListView2;
    private ListView classifyListView2;
    private ImageButton transparentBg;
    private LinearLayout synthesisLayout;
    private TextView synthesisOkButton;
    private TextView synthesisCancelButton;
    private LinearLayout synthesisTagLayout;
    private TextView synthesisTagOkButton;

    /**
     * majorsLoaded becomes true once majors has entries, and from then on applyConditions leaves
     * the condition lists as they are. conditionsFailed stops a loop: loadConditions' handleAfter
     * calls loadJobs, and loadJobs calls loadConditions again while majors is empty, so the flag
     * is set just before that call and cleared by loadJobs right after its check.
     */
    private boolean majorsLoaded = false;
    private boolean conditionsFailed = false;
    /**
     * Open state of each header's dropdown, used by the header click listeners to toggle.
     * setFilterVisible resets all three to false, so opening one header closes the state of the
     * others.
     */
    private boolean classifyExpanded = false;
    private boolean salaryExpanded = false;
    private boolean synthesisExpanded = false;
    /**
     * majorId stays 0 until a classify argument or a classify tap sets it, and salaryId starts at
     * -1. They are sent as "major" and "salary" by every filterParams rebuild.
     */
    private int majorId = 0;
    private int salaryId = -1;
    private int classifySynthesisId = 0;
    /**
     * One slot per row of sortItems: slot i holds the id chosen in row i and is sent under that
     * row's key. Monthly jobs use slots 0-3 (postTime, degree, cpSize, propertyId); other job
     * types use slots 0-6 (postTime, dayforweek, month, degree, positive, provideDormitory,
     * onlineInterview). Slot 4 starts at -1 and the rest at 0.
     */
    private int[] filterValues = new int[]{0, 0, 0, 0, -1, 0, 0};
    /**
     * Positions of the highlighted entry in the classify, salary and SYNTHESIS_1 panels, read when
     * the adapters render.
     */
    private int classifySelectedIndex = 0;
    private int salarySelectedIndex = 0;
    private int synthesisSelectedIndex = 0;
    /**
     * Highlighted tag position per sortItems row for the SYNTHESIS_TAG panel, and for the
     * SYNTHESIS_2 list indexed by synthesisSelectedIndex. For example, if row 2 is selected and
     * synthesisSelectedIndices[2] is 1, the second entry is highlighted.
     */
    private int[] synthesisSelectedIndices = new int[]{0, 0, 0, 0, 0, 0, 0};
    private int jobTypeId = 0;
    private int synthesisId = 0;

    /**
     * Condition lists from the server. initFilterOptions creates them empty, applyConditions fills
     * them and releaseData clears and nulls them. synthesisOptions keeps one inner list per
     * sortItems row in the same order, so row i of the tag panel shows synthesisOptions.get(i).
     */
    private List<TypeEntity> majors;
    private List<TypeEntity> salaryOptions;
    private List<TypeEntity> sortItems;
    private List<TypeEntity> jobTypeFilters;
    private List<List<TypeEntity>> synthesisOptions;
    /**
     * Highlight positions for the job-type tags (FILTER_TYPE_SYNTHESIS_TYPE_TAG) and for the tags
     * of condition list 3 (FILTER_TYPE_SYNTHESIS_TYPE_TAG_MONTHLY), both of which are used only in
     * homepage-search mode.
     */
    private int typeSelectedIndex = 0;
    private int synthesisTypeSelectedIndex = 0;

    private List<PositionDetailEntity> jobs;
    private JobListAdapter jobAdapter;
    private SortListAdapter sortAdapter;
    /**
     * jobType comes from the arguments and is compared with jobTypeMonthly to pick labels,
     * condition lists and request keys. jobTypeParam is the server's value: 1 for monthly, 2
     * otherwise, set in initParams and sent by loadConditions and in jobTypeParams.
     */
    private int jobTypeDaily = 0;
    private int jobTypeMonthly = 1;
    private int jobType = 0;
    private int jobTypeParam = 2;

    /**
     * Three parameter sets merged into each job-list request. filterParams is cleared and rebuilt
     * from the selection fields whenever a filter is applied, keywordParams holds "kw" only in
     * search mode, and jobTypeParams holds "jobType" unless job types are mixed or the job-type
     * tag with id 0 is chosen.
     */
    private HttpParams filterParams;
    private HttpParams jobTypeParams;
    private HttpParams keywordParams;

    /**
     * Paging state. totalPages comes from each parsed response and is raised to at least 1, so a
     * load-more on an empty result stops at once.
     */
    private int currentPage = 1;
    private int pageSize = 20;
    private int totalPages = 1;

    /**
     * Mode flags read from the fragment arguments in initParams; they choose labels, which panel a
     * header opens, how the empty state behaves and whether a keyword is sent.
     */
    private boolean isJobTypeMix = false;
    private boolean isHomepageSearch = false;
    private boolean isSearch = false;
    private String searchKeyword = null;

    /**
     * Created in initHandler and handed out through getHandler; its pending messages are removed
     * in releaseData.
     */
    private Handler handler;

    /**
     * Makes sure the classify argument is matched against the loaded majors and shown in the
     * header label only once, on the first applyConditions.
     */
    private boolean classifyInitialized = false;
    private HttpParams extraParams;

    /**
     * Handles the city picker's result. It needs non-null data, RESULT_OK and REQUEST_CODE_CITY,
     * stores the city in the shared MyApplication field, and reloads only when the city differs
     * from the header label, so picking the same city again sends no request. Because the label is
     * updated here, a later run of the same check in onResumeLazy finds no change.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == REQUEST_CODE_CITY) {
                    MyApplication.currentCity = data.getStringExtra("city");
                    if (!InputHelper.getRawText(locationText).equals(MyApplication.currentCity)) {
                        locationText.setText(MyApplication.currentCity);
                        refreshLayout.setRefreshing(true);
                        loadJobs(REQUEST_LOAD_FIRST);
                    }
                }
            }
        }
    }

    /**
     * Sets the header labels and the list adapter, fills the hot-search tags for search screens,
     * and starts the condition request. It must run after initFilterOptions, because the adapter
     * is built over the jobs list that method creates and the labels depend on jobType and
     * isHomepageSearch as read by initParams.
     */
    private void initViewState() {
        if (jobType == jobTypeMonthly) {
            salaryText.setText("月薪");
        } else {
            salaryText.setText("日薪");
        }

        // In homepage-search mode the salary header opens the job-type tags and the synthesis
        // header opens the tags of condition list 3, so both labels are replaced whatever the job
        // type.
        if (isHomepageSearch) {
            salaryText.setText("应届/实习");
            synthesisText.setText("学历");
        }

        locationText.setText(MyApplication.currentCity);

        emptySwipeRefresh.setColorSchemeColors(Color.parseColor("#13B6F7"));
        // Mixed listings use the three-argument JobListAdapter constructor, the same choice the
        // job-type tag handler makes when the tag with id 0 is picked.
        if (isJobTypeMix) {
            jobAdapter = new JobListAdapter(getActivity(), this.jobs, true);
        } else {
            jobAdapter = new JobListAdapter(getActivity(), this.jobs);
        }
        listView.setAdapter(jobAdapter);

        // Hot-search tags for the empty-result view come from JobSearchActivity's titles without
        // the first and last entries. For example, titles [A, B, C, D] give tags [B, C]; with two
        // titles or fewer no tag is left and no tag adapter is set.
        if (getActivity() instanceof JobSearchActivity) {
            JobSearchActivity activity = (JobSearchActivity) getActivity();
            List<String> items = new ArrayList<>();
            items.clear();

            // the first and the last search tag are left out
            if (activity.getTitles() != null && activity.getTitles().size() > 0) {
                int index = 0;
                for (int i = 0, size = activity.getTitles().size(); i < size; i++) {
                    index = i;
                    if ((index != 0) && (index != (size - 1))) {
                        items.add(activity.getTitles().get(i));
                    }
                }
            }

            if (items.size() > 0) {
                // Each tag is inflated from the search tag layout. If inflation fails the
                // exception is printed and null is returned to the flow layout.
                emptyHotSearchTags.setAdapter(new TagAdapter<String>(items) {
                    @Override
                    public View getView(FlowLayout parent, int position, String text) {
                        try {
                            View view = LayoutInflater.from(getActivity()).inflate(R.layout.tag_flow_view_search, null);
                            TextView textView = (TextView) view.findViewById(R.id.tag_title);
                            textView.setText(text);
                            return view;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        return null;
                    }
                });
            }
        }

        // The condition request goes last, after the adapter and tags exist; in JobSearchActivity
        // its handleAfter triggers the first job load.
        loadConditions();
    }

    /**
     * Installs every touch handler. Each route that applies a filter ends the same way: close the
     * panel, start the refresh spinner, rebuild filterParams from the shared selection fields and
     * load page 1.
     */
    private void setListeners() {
        // Pulling the empty-state layer reloads the first page, so an empty screen can be retried
        // by a swipe as well as by the retry button.
        this.emptySwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadJobs(REQUEST_LOAD_FIRST);
            }
        });
        // Tapping a hot-search tag asks JobSearchActivity's handler to act with arg1 = position +
        // 1. The plus one lines the position back up with the activity's titles, since
        // initViewState dropped the first title: tag 0 is title 1. Returning false leaves the tag
        // flow's own click handling in place.
        this.emptyHotSearchTags.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                if (getActivity() instanceof JobSearchActivity) {
                    JobSearchActivity activity = (JobSearchActivity) getActivity();
                    if (activity.getHandler() != null) {
                        Message message = new Message();
                        message.what = MSG_HIDE_FILTER;
                        message.arg1 = position + 1;
                        activity.getHandler().sendMessage(message);
                    }
                }
                return false;
            }
        });
        // Pull-down on the main list reloads page 1, and the load listener below asks for the next
        // page; both end in loadJobs, which decides the page number.
        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadJobs(REQUEST_LOAD_FIRST);
            }
        });
        this.refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                loadJobs(REQUEST_LOAD_MORE);
            }
        });
        this.refreshLayout.setOnScrollListener(new RefreshLayout.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The back-to-top button shows once the first visible row is past index 0 and
                // hides again at the top.
                if (firstVisibleItem < 1) {
                    backTopButton.setVisibility(View.GONE);
                } else {
                    backTopButton.setVisibility(View.VISIBLE);
                }
            }
        });
        this.backTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps straight to the first row without a smooth scroll.
                listView.setSelection(0);
            }
        });

        // Opens the city picker for a result; the chosen city comes back through onActivityResult
        // under REQUEST_CODE_CITY.
        this.sortLocationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CityPickerActivity.class);
                startActivityForResult(intent, REQUEST_CODE_CITY);
            }
        });

        // Toggles the classify dropdown. When opening, setFilterVisible runs first because it
        // resets all expanded flags and header colours; the lines after it then set this header's
        // flag and highlight, and in the other order they would be undone at once.
        this.sortClassifyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (classifyExpanded) {
                        setFilterVisible(false, 0);
                        classifyExpanded = false;
                    } else {
                        setFilterVisible(true, FILTER_TYPE_CLASSIFY);
                        classifyExpanded = true;
                        classifyText.setTextColor(Color.parseColor("#FF13B6F7"));
                        classifyImg.setBackgroundResource(R.drawable.x_arrow_up_sel);
                        // A new adapter is built on each opening, so the tags show the current
                        // majors and the current classifySelectedIndex.
                        ConditionTagAdapter adapter1 = new ConditionTagAdapter(majors, FILTER_TYPE_CLASSIFY);
                        filterTagLayout.setAdapter(adapter1);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        this.sortSalaryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (salaryExpanded) {
                        setFilterVisible(false, 0);
                        salaryExpanded = false;
                    } else {
                        setFilterVisible(true, FILTER_TYPE_SALARY);
                        salaryExpanded = true;
                        salaryText.setTextColor(Color.parseColor("#FF13B6F7"));
                        salaryImg.setBackgroundResource(R.drawable.x_arrow_up_sel);
                        // salaryOptions already holds monthly or daily values, as chosen in
                        // applyConditions, so the adapter is built from it for either job type. In
                        // homepage-search mode the panel shows the job-type tags instead.
                        ConditionTagAdapter adapter2 = null;
                        if (jobType == jobTypeMonthly) {
                            adapter2 = new ConditionTagAdapter(salaryOptions, FILTER_TYPE_SALARY);
                        } else {
                            adapter2 = new ConditionTagAdapter(salaryOptions, FILTER_TYPE_SALARY);
                        }
                        if (isHomepageSearch) {
                            adapter2 = new ConditionTagAdapter(jobTypeFilters, FILTER_TYPE_SYNTHESIS_TYPE_TAG);
                        }
                        filterTagLayout.setAdapter(adapter2);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // Toggles the synthesis dropdown. Outside homepage search it shows the tag-list panel with
        // one row per sortItems entry. In homepage search it passes FILTER_TYPE_SALARY so that
        // setFilterVisible shows the shared tag flow, and fills it with condition list 3, which
        // needs applyConditions to have filled synthesisOptions; otherwise get(3) throws and the
        // catch prints it.
        this.sortSynthesisLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (synthesisExpanded) {
                        setFilterVisible(false, 0);
                        synthesisExpanded = false;
                    } else {
                        if (isHomepageSearch) {
                            setFilterVisible(true, FILTER_TYPE_SALARY);
                        } else {
                            setFilterVisible(true, FILTER_TYPE_SYNTHESIS_TAG);
                        }
                        synthesisExpanded = true;
                        synthesisText.setTextColor(Color.parseColor("#FF13B6F7"));
                        synthesisImg.setBackgroundResource(R.drawable.x_arrow_up_sel);
                        if (isHomepageSearch) {
                            ConditionTagAdapter tagAdapter = new ConditionTagAdapter(synthesisOptions.get(3), FILTER_TYPE_SYNTHESIS_TYPE_TAG_MONTHLY);
                            filterTagLayout.setAdapter(tagAdapter);
                        } else {
                            sortAdapter = new SortListAdapter(getActivity(), sortItems, FILTER_TYPE_SYNTHESIS_TAG);
                            synthesisTagListView.setAdapter(sortAdapter);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // Tapping the dimmed background closes whatever dropdown is open without applying
        // anything.
        this.transparentBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFilterVisible(false, 0);
            }
        });
        // Confirms the two-column synthesis panel. SYNTHESIS_2 taps have already written
        // filterValues, so this only turns the fields into request keys. For example, for a daily
        // listing with id 3 chosen in row 1, the request carries "dayforweek" = "3".
        this.synthesisOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFilterVisible(false, 0);
                refreshLayout.setRefreshing(true);
                // Clearing first leaves only the current mode's keys, four for monthly and seven
                // otherwise, before the set is rebuilt.
                filterParams.clear();
                if (jobType == jobTypeMonthly) {
                    filterParams.put("major", String.valueOf(majorId));
                    filterParams.put("salary", String.valueOf(salaryId));
                    filterParams.put("postTime", String.valueOf(filterValues[0]));
                    filterParams.put("degree", String.valueOf(filterValues[1]));
                    filterParams.put("cpSize", String.valueOf(filterValues[2]));
                    filterParams.put("propertyId", String.valueOf(filterValues[3]));
                } else {
                    filterParams.put("major", String.valueOf(majorId));
                    filterParams.put("salary", String.valueOf(salaryId));
                    filterParams.put("postTime", String.valueOf(filterValues[0]));
                    filterParams.put("dayforweek", String.valueOf(filterValues[1]));
                    filterParams.put("month", String.valueOf(filterValues[2]));
                    filterParams.put("degree", String.valueOf(filterValues[3]));
                    filterParams.put("positive", String.valueOf(filterValues[4]));
                    filterParams.put("provideDormitory", String.valueOf(filterValues[5]));
                    filterParams.put("onlineInterview", String.valueOf(filterValues[6]));
                }
                loadJobs(REQUEST_LOAD_FIRST);
            }
        });

        // Cancel only hides the panel. Values already written into filterValues by list taps stay
        // there and go out with the next filter that is applied.
        this.synthesisCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFilterVisible(false, 0);
            }
        });
        // Confirms the tag-list panel: its tag taps have only written filterValues and
        // synthesisSelectedIndices, and this listener is where they are sent to the server.
        this.synthesisTagOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFilterVisible(false, 0);
                refreshLayout.setRefreshing(true);
                filterParams.clear();
                if (jobType == jobTypeMonthly) {
                    filterParams.put("major", String.valueOf(majorId));
                    filterParams.put("salary", String.valueOf(salaryId));
                    filterParams.put("postTime", String.valueOf(filterValues[0]));
                    filterParams.put("degree", String.valueOf(filterValues[1]));
                    filterParams.put("cpSize", String.valueOf(filterValues[2]));
                    filterParams.put("propertyId", String.valueOf(filterValues[3]));
                } else {
                    filterParams.put("major", String.valueOf(majorId));
                    filterParams.put("salary", String.valueOf(salaryId));
                    filterParams.put("postTime", String.valueOf(filterValues[0]));
                    filterParams.put("dayforweek", String.valueOf(filterValues[1]));
                    filterParams.put("month", String.valueOf(filterValues[2]));
                    filterParams.put("degree", String.valueOf(filterValues[3]));
                    filterParams.put("positive", String.valueOf(filterValues[4]));
                    filterParams.put("provideDormitory", String.valueOf(filterValues[5]));
                    filterParams.put("onlineInterview", String.valueOf(filterValues[6]));
                }
                loadJobs(REQUEST_LOAD_FIRST);
            }
        });
    }

    /**
     * Prepares the data holders. initParams must run first, because jobType from the arguments
     * decides which sortItems rows are built. The rows' order matches the filterValues slots, the
     * order of synthesisOptions in applyConditions and the keys in every filterParams rebuild, so
     * all four must change together. Only the row labels are read, by SortListAdapter's titles.
     */
    private void initFilterOptions() {
        initParams();
        extraParams = new HttpParams();
        jobs = new ArrayList<>();
        majors = new ArrayList<>();
        salaryOptions = new ArrayList<>();
        sortItems = new ArrayList<>();
        synthesisOptions = new ArrayList<>();
        if (jobType == jobTypeMonthly) {
            TypeEntity typeEntity1 = new TypeEntity(0, "发布时间");
            TypeEntity typeEntity2 = new TypeEntity(0, "学历要求");
            TypeEntity typeEntity3 = new TypeEntity(0, "公司规模");
            TypeEntity typeEntity4 = new TypeEntity(0, "公司性质");
            sortItems.add(typeEntity1);
            sortItems.add(typeEntity2);
            sortItems.add(typeEntity3);
            sortItems.add(typeEntity4);
        } else {
            TypeEntity typeEntity1 = new TypeEntity(0, "发布时间");
            TypeEntity typeEntity2 = new TypeEntity(0, "每周实习天数");
            TypeEntity typeEntity3 = new TypeEntity(0, "实习月数");
            TypeEntity typeEntity4 = new TypeEntity(0, "最低学历");
            TypeEntity typeEntity5 = new TypeEntity(0, "转正机会");
            TypeEntity typeEntity6 = new TypeEntity(0, "提供住宿");
            TypeEntity typeEntity7 = new TypeEntity(0, "在线面试");
            sortItems.add(typeEntity1);
            sortItems.add(typeEntity2);
            sortItems.add(typeEntity3);
            sortItems.add(typeEntity4);
            sortItems.add(typeEntity5);
            sortItems.add(typeEntity6);
            sortItems.add(typeEntity7);
        }

        // Job-type tags for homepage search. The chosen id becomes jobTypeId: 0 removes the
        // jobType key and switches to the mixed adapter, any other id is sent as "jobType".
        jobTypeFilters = new ArrayList<>();
        TypeEntity typeEntity1 = new TypeEntity(0, "不限");
        TypeEntity typeEntity2 = new TypeEntity(1, "应届");
        TypeEntity typeEntity3 = new TypeEntity(2, "实习");
        jobTypeFilters.add(typeEntity1);
        jobTypeFilters.add(typeEntity2);
        jobTypeFilters.add(typeEntity3);
    }

    /**
     * Looks up every view into fields. It must run before initFilterOptions, because initParams
     * shows or hides sortLocationLayout and its divider. The no-data header is inflated here but
     * not attached: showEmptyState adds it and parseJobList removes it.
     */
    private void findViews() {
        emptyHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_job_nodata_head, null, false);
        emptySwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.emptyRefreshLayout);
        progressView = (ProgressView) findViewById(R.id.progressView);
        emptyResultLayout = (LinearLayout) findViewById(R.id.empty_result_layout);
        emptyResultLabel = (TextView) findViewById(R.id.empty_result_label);
        emptyHotSearchLayout = (LinearLayout) findViewById(R.id.empty_hot_search_layout);
        emptyHotSearchLabel = (TextView) findViewById(R.id.empty_hot_search_label);
        emptyHotSearchTags = (TagFlowLayout) findViewById(R.id.empty_hot_search_tagFlowLayout);

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        listView = (ListView) findViewById(R.id.listView);
        backTopButton = (ImageButton) findViewById(R.id.back_top);
        sortLayout = (LinearLayout) findViewById(R.id.sort_layout);
        sortLocationLayout = (LinearLayout) findViewById(R.id.sort_location_layout);
        sortClassifyLayout = (LinearLayout) findViewById(R.id.sort_classify_layout);
        sortSalaryLayout = (LinearLayout) findViewById(R.id.sort_salary_layout);
        sortSynthesisLayout = (LinearLayout) findViewById(R.id.sort_synthesis_layout);

        sortLocationDivider = findViewById(R.id.sort_location_layout_divider);

        locationText = (TextView) findViewById(R.id.sort_location);
        classifyText = (TextView) findViewById(R.id.sort_classify);
        salaryText = (TextView) findViewById(R.id.sort_salary);
        synthesisText = (TextView) findViewById(R.id.sort_synthesis);

        locationImg = (ImageView) findViewById(R.id.sort_location_img);
        classifyImg = (ImageView) findViewById(R.id.sort_classify_img);
        salaryImg = (ImageView) findViewById(R.id.sort_salary_img);
        synthesisImg = (ImageView) findViewById(R.id.sort_synthesis_img);
        classifyListView = (ListView) findViewById(R.id.sort_classify_listview);
        classifyListView2 = (ListView) findViewById(R.id.sort_classify_listview);
        filterTagLayout = (TagFlowLayout) findViewById(R.id.sort_tagFlowLayout);
        synthesisTagListView = (ListView) findViewById(R.id.sort_synthesis_tag_listview);
        synthesisListView1 = (ListView) findViewById(R.id.sort_synthesis_listview1);
        synthesisListView2 = (ListView) findViewById(R.id.sort_synthesis_listview2);

        transparentBg = (ImageButton) findViewById(R.id.transparent_bg);
        synthesisLayout = (LinearLayout) findViewById(R.id.synthesis_layout);
        synthesisOkButton = (TextView) findViewById(R.id.synthesis_ok);
        synthesisCancelButton = (TextView) findViewById(R.id.synthesis_cancel);

        synthesisTagLayout = (LinearLayout) findViewById(R.id.synthesis_tag_layout);
        synthesisTagOkButton = (TextView) findViewById(R.id.synthesis_tag_ok);
    }

    /**
     * Cancels every request tagged with this fragment (all requests in this class use tag(this)),
     * drops pending handler messages, then clears and nulls the lists. showEmptyState returns
     * early when jobs is null, so a late callback does not touch the list.
     */
    private void releaseData() {
        OkHttpUtils.getInstance().cancelTag(this);
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }

        if (majors != null) {
            majors.clear();
            majors = null;
        }

        if (salaryOptions != null) {
            salaryOptions.clear();
            salaryOptions = null;
        }

        if (sortItems != null) {
            sortItems.clear();
            sortItems = null;
        }

        if (synthesisOptions != null) {
            synthesisOptions.clear();
            synthesisOptions = null;
        }

        if (jobs != null) {
            jobs.clear();
            jobs = null;
        }
    }

    /**
     * Fetches the filter conditions for jobTypeParam. A parsed response with state "success" goes
     * to applyConditions; a null parse result returns, and parse exceptions are caught and
     * printed.
     */
    private void loadConditions() {
        RequestFactory.userRequest(ApiUrls.conditionsAll).tag(this)
                .params("jobType", jobTypeParam)
                .execute(new StringResultCallback(getActivity()) {
                    @Override
                    public void handleSuccess(String response, Call call, okhttp3.Response response2) {
                        try {
                            ConditionPublicEntity publicEntity = new Gson().fromJson(response, ConditionPublicEntity.class);
                            if (publicEntity == null) {
                                return;
                            }
                            if ("success".equals(publicEntity.getState())) {
                                applyConditions(publicEntity);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void handleAfter(@Nullable String code, @Nullable Exception exception) {
                        if (getActivity() instanceof JobSearchActivity) {
                            emptySwipeRefresh.setRefreshing(true);

                            filterParams.clear();
                            if (jobType == jobTypeMonthly) {
                                filterParams.put("major", String.valueOf(majorId));
                                filterParams.put("salary", String.valueOf(salaryId));
                                filterParams.put("postTime", String.valueOf(filterValues[0]));
                                filterParams.put("degree", String.valueOf(filterValues[1]));
                                filterParams.put("cpSize", String.valueOf(filterValues[2]));
                                filterParams.put("propertyId", String.valueOf(filterValues[3]));
                            } else {
                                filterParams.put("major", String.valueOf(majorId));
                                filterParams.put("salary", String.valueOf(salaryId));
                                filterParams.put("postTime", String.valueOf(filterValues[0]));
                                filterParams.put("dayforweek", String.valueOf(filterValues[1]));
                                filterParams.put("month", String.valueOf(filterValues[2]));
                                filterParams.put("degree", String.valueOf(filterValues[3]));
                                filterParams.put("positive", String.valueOf(filterValues[4]));
                                filterParams.put("provideDormitory", String.valueOf(filterValues[5]));
                                filterParams.put("onlineInterview", String.valueOf(filterValues[6]));
                            }
                            // Set just before loadJobs so that loadJobs, still seeing an empty
                            // majors list, does not start another condition request whose
                            // handleAfter would call loadJobs again.
                            conditionsFailed = true;
                            loadJobs(REQUEST_LOAD_FIRST);
                        }
                    }
                });
    }

    private void resetState() {

    }

    /**
     * Reads the fragment arguments into the mode fields and builds the keyword and job-type
     * parameters. Without arguments only the two empty parameter sets are created, jobTypeParams
     * is not, and jobTypeParam keeps its starting value 2.
     */
    private void initParams() {
        this.filterParams = new HttpParams();
        this.keywordParams = new HttpParams();

        if (getArguments() != null) {
            this.jobType = getArguments().getInt("job_type", this.jobType);
            this.isJobTypeMix = getArguments().getBoolean("is_jobType_mix", this.isJobTypeMix);
            this.isHomepageSearch = getArguments().getBoolean("is_homepage_search", this.isHomepageSearch);

            this.isSearch = getArguments().getBoolean("search_flag", this.isSearch);
            this.searchKeyword = getArguments().getString("search_keyword", searchKeyword);
            // -1929 is the default passed to getInt, so any other stored value, 0 included,
            // replaces majorId.
            int classifyId_ = getArguments().getInt("classify_id", -1929);

            if (classifyId_ != -1929) {
                majorId = classifyId_;
            }

            // The keyword is sent as "kw" only when non-empty; otherwise the set is emptied.
            if (!TextUtils.isEmpty(searchKeyword)) {
                this.keywordParams.put("kw", searchKeyword);
            } else {
                this.keywordParams.clear();
            }

            // Outside search mode both parameter sets are emptied again, even if a keyword was
            // read above, and the location header is shown. In search mode the location header is
            // hidden and "search_type", when present, replaces jobType.
            if (!this.isSearch) {
                this.keywordParams.clear();
                this.filterParams.clear();
                this.sortLocationLayout.setVisibility(View.VISIBLE);
                this.sortLocationDivider.setVisibility(View.VISIBLE);
            } else {
                this.sortLocationLayout.setVisibility(View.GONE);
                this.sortLocationDivider.setVisibility(View.GONE);
                this.jobType = getArguments().getInt("search_type", this.jobType);
            }

            // Turns jobType into the server's value: monthly becomes 1, every other type becomes
            // 2.
            if (this.jobType == this.jobTypeMonthly) {
                this.jobTypeParam = 1;
            } else {
                this.jobTypeParam = 2;
            }

            this.jobTypeParams = new HttpParams();
            // Mixed listings send no jobType key, so the job list is not narrowed to one type.
            if (this.isJobTypeMix) {
                this.jobTypeParams.clear();
            } else {
                this.jobTypeParams.put("jobType", String.valueOf(this.jobTypeParam));
            }
        }
    }

    /**
     * On each lazy resume, reloads page 1 when MyApplication.currentCity no longer matches the
     * header label. In JobActivity it also starts a first load when the list is empty; the null
     * check covers the list after releaseData. The post puts the spinner start and the load on a
     * later pass of the main message queue.
     */
    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();

        if (!InputHelper.getRawText(locationText).equals(MyApplication.currentCity)) {
            locationText.setText(MyApplication.currentCity);
            refreshLayout.setRefreshing(true);
            loadJobs(REQUEST_LOAD_FIRST);
        }

        if (getActivity() instanceof JobActivity) {
            if (jobs != null && jobs.size() < 1) {
                emptySwipeRefresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        emptySwipeRefresh.setRefreshing(true);
                        loadJobs(REQUEST_LOAD_FIRST);
                    }
                }, 0L);
            }
        }
    }

    @Override
    protected void onPauseLazy() {
        super.onPauseLazy();
    }

    @Override
    protected void onFragmentStopLazy() {
        super.onFragmentStopLazy();
    }

    /**
     * Returns null until initHandler has run, so senders must check for null.
     */
    public Handler getHandler() {
        return handler;
    }

    /**
     * Hands out the live majors list, not a copy; it is empty until applyConditions fills it and
     * null after releaseData.
     */
    public List<TypeEntity> getMajors() {
        return majors;
    }

    /**
     * The no-argument Handler binds to the Looper of the calling thread; here that is the thread
     * running onCreateViewLazy. MSG_REFRESH_LOCATION reloads page 1 with the shared city, much as
     * onResumeLazy does.
     */
    public void initHandler() {
        this.handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_HIDE_FILTER:
                        setFilterVisible(false, 0);
                        break;
                    case MSG_REFRESH_LOCATION:
                        locationText.setText(MyApplication.currentCity);
                        refreshLayout.setRefreshing(true);
                        loadJobs(REQUEST_LOAD_FIRST);
                        break;
                    // Only changes the back-to-top drawable; it does not scroll the list.
                    case MSG_REFRESH_BACK_TOP:
                        backTopButton.setBackgroundResource(R.drawable.x_back_top_pressed);
                        break;
                }
            }
        };
    }

    /**
     * Releases requests, messages and lists when the view goes away; an exception there is printed
     * rather than thrown.
     */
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
     * Builds the view and runs the setup steps in the order they depend on each other. They share
     * one try block, so an exception in one step skips all later ones, for example leaving
     * listeners or the handler unset.
     */
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_job_list);

        try {
            findViews();
            initFilterOptions();
            initViewState();
            setListeners();
            initHandler();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests one page of jobs. If majors is still empty and no condition request has just run,
     * it first starts loadConditions. For MORE, the page is checked against totalPages: with
     * currentPage 3 and totalPages 3, it becomes 4, which is past the last page, so the load
     * spinner stops and no request is sent. FIRST always goes back to page 1.
     */
    private void loadJobs(final int postType) {
        if (majors.size() < 1 && !conditionsFailed) {
            loadConditions();
        }
        conditionsFailed = false;

        if (postType == REQUEST_LOAD_FIRST) {
            currentPage = 1;
        } else if (postType == REQUEST_LOAD_MORE) {
            currentPage++;
            if (currentPage > totalPages) {
                refreshLayout.setLoading(false);
                return;
            }
        }

        String url = ApiUrls.jobList;
        // Each request sends the filter, keyword and job-type sets plus the page number and
        // pageSize 20; handleRequest adds "ctId" only when a default city id is set.
        RequestFactory.userRequest(url).tag(this)
                .params(filterParams)
                .params(keywordParams)
                .params(jobTypeParams)
                .params("currentPage", String.valueOf(currentPage))
                .params("pageSize", String.valueOf(pageSize))
                .execute(new StringResultCallback(getActivity()) {
                    @Override
                    public void handleSuccess(String response, Call call, okhttp3.Response response2) {
                        // A parse exception shows the no-match empty state; showEmptyState does
                        // nothing while the list still has rows.
                        try {
                            parseJobList(response, postType);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            showEmptyState("暂无满足条件职位", postType);
                        }
                    }

                    @Override
                    public void handleRequest(com.lzy.okhttputils.request.BaseRequest request) {
                        if (!TextUtils.isEmpty(MyApplication.getDefaultCityId())) {
                            request.params("ctId", MyApplication.getDefaultCityId());
                        }
                    }

                    @Override
                    public void handleAfter(@Nullable String code, @Nullable Exception exception) {
                        // Stops the spinner that matches the load mode: both pull spinners for a
                        // first load, the bottom loader for load-more.
                        if (postType == REQUEST_LOAD_FIRST) {
                            emptySwipeRefresh.setRefreshing(false);
                            refreshLayout.setRefreshing(false);
                        } else if (postType == REQUEST_LOAD_MORE) {
                            refreshLayout.setLoading(false);
                        }
                    }

                    @Override
                    public void handleFailure(Call call, okhttp3.Response response, Exception exception) {
                        // A failed load-more steps the page back, so a retry asks for the same
                        // page again; for example, a failed page 2 returns currentPage to 1. The
                        // network-failure text is the one showEmptyState matches to show a retry
                        // button.
                        if (postType == REQUEST_LOAD_MORE) {
                            currentPage--;
                        }
                        showEmptyState("网络累了，想歇歇~", postType);
                    }
                });
    }

    /**
     * Turns a job-list response into list rows. The fallback header is removed first, so real
     * results never keep the nationwide header. A failed state shows the no-match empty state,
     * while a missing entity or page returns with the list unchanged and the spinner stopped by
     * handleAfter.
     */
    private void parseJobList(String jsonString, int postType) {
        listView.removeHeaderView(emptyHeaderView);

        PublicEntity publicEntity = new Gson().fromJson(jsonString, PublicEntity.class);
        if (publicEntity == null || !"success".equals(publicEntity.getState())) {
            showEmptyState("暂无满足条件职位", postType);
            return;
        }
        TotalEntity entity = publicEntity.getEntity();
        if (entity == null) {
            return;
        }

        PageEntity pageEntity = entity.getPage();
        if (pageEntity == null) {
            return;
        }

        totalPages = pageEntity.getTotalPageSize();
        if (totalPages < 1) {
            totalPages = 1;
        }

        // After appending, the empty layer and progress view are hidden, then showEmptyState runs
        // again: it returns early when rows exist, so only a page that left the list empty brings
        // the empty state back.
        appendJobs(entity, postType);
        emptySwipeRefresh.setVisibility(View.GONE);
        progressView.gone();
        showEmptyState("暂无满足条件职位", postType);
    }

    /**
     * Shows the empty or failed state, and only while jobs is non-null and empty. The retry button
     * appears only for the network-failure text. If majors is empty the sort header is hidden;
     * applyConditions shows it again once majors load. Then: a search in JobSearchActivity shows
     * the grey empty-result layout; any other JobSearchActivity screen shows the progress view
     * with the message; any other host hides the empty layer and fetches a fallback list.
     */
    private void showEmptyState(String errorText, int postType) {
        if (null == jobs || jobs.size() >= 1) {
            return;
        }

        progressView.setImageBackgroundResource(R.drawable.x_error_deliver);
        progressView.setText(errorText);
        if ("网络累了，想歇歇~".equals(errorText)) {
            progressView.setButton("再试试", new ProgressView.OnButtonClickListener() {
                @Override
                public void onButtonClick() {
                    emptySwipeRefresh.setRefreshing(true);
                    loadJobs(REQUEST_LOAD_FIRST);
                }
            });
        }

        if (majors.size() < 1) {
            sortLayout.setVisibility(View.GONE);
        }
        emptySwipeRefresh.setVisibility(View.VISIBLE);
        if (isSearch && getActivity() instanceof JobSearchActivity) {
            emptySwipeRefresh.setBackgroundColor(Color.parseColor("#f2f2f2"));
            emptyResultLayout.setVisibility(View.VISIBLE);
            progressView.gone();
        } else {
            if (getActivity() instanceof JobSearchActivity) {
                emptySwipeRefresh.setBackgroundColor(Color.parseColor("#ffffff"));
                emptyResultLayout.setVisibility(View.GONE);
                progressView.visible();
            } else {
                emptySwipeRefresh.setBackgroundColor(Color.parseColor("#ffffff"));
                emptyResultLayout.setVisibility(View.GONE);
                progressView.gone();

                // nothing matched: show nationwide jobs under a "no data" header
                emptySwipeRefresh.setVisibility(View.GONE);
                // Fallback request: the first page of 20 jobs with the fixed "ctName" value and
                // the current jobType, leaving out the selected filters, the keyword and the city
                // id.
                RequestFactory.userRequest(ApiUrls.jobList).tag(this)
                        .params("ctName", "全国")
                        .params("jobType", jobType)
                        .params("pageSize", 20)
                        .params("currentPage", 1)
                        .execute(new StringResultCallback(getActivity()) {
                            @Override
                            public void handleSuccess(String response, Call call, okhttp3.Response response2) {
                                PublicEntity entity = new Gson().fromJson(response, PublicEntity.class);
                                if (entity == null) {
                                    return;
                                }
                                if ("success".equals(entity.getState())) {
                                    TotalEntity totalEntity = entity.getEntity();
                                    if (totalEntity == null || totalEntity.getJobs() == null) {
                                        return;
                                    }
                                    // The no-data header goes in above the fallback rows so they
                                    // are marked as replacement results; the next successful
                                    // parseJobList removes it.
                                    listView.addHeaderView(emptyHeaderView);
                                    jobs.clear();
                                    jobs.addAll(totalEntity.getJobs());
                                    jobAdapter.notifyDataSetChanged();
                                }
                            }
                        });
            }
        }
    }

    /**
     * Puts a parsed page into the shared list. A first load clears the old rows even when the new
     * page is empty, and notifying in that case is what shows the empty list. Only a first load
     * scrolls to the top, so load-more keeps the reader's position.
     */
    private void appendJobs(TotalEntity entity, int postType) {
        if (postType == REQUEST_LOAD_FIRST) {
            jobs.clear();
        }

        List<PositionDetailEntity> tempJobs = entity.getJobs();
        if (tempJobs != null && tempJobs.size() > 0) {
            jobs.addAll(tempJobs);
        }

        jobAdapter.notifyDataSetChanged();
        if (postType == REQUEST_LOAD_FIRST) {
            listView.setSelection(0);
        }
    }

    /**
     * Fills the condition lists from the server, but only until majors has loaded once
     * (majorsLoaded). Salary values come from the monthly or daily field by jobType.
     * synthesisOptions is rebuilt in the same row order as sortItems and the filterValues slots;
     * for monthly jobs index 3 holds the company property list, otherwise the degree list.
     */
    public void applyConditions(ConditionPublicEntity publicEntity) {
        new ConditionEntity();
        ConditionEntity entity = publicEntity.getEntity();
        if (entity != null && !majorsLoaded) {
            List<TypeEntity> items = new ArrayList<>();
            if (jobType == jobTypeMonthly) {
                items = entity.getMajors();
                if (items != null && items.size() > 0) {
                    majors.clear();
                    majors.addAll(items);
                }
            } else {
                items = entity.getMajors();
                if (items != null && items.size() > 0) {
                    majors.clear();
                    majors.addAll(items);
                }
            }

            if (jobType == jobTypeMonthly) {
                items = entity.getSalaryMonths();
                if (items != null && items.size() > 0) {
                    salaryOptions.clear();
                    salaryOptions.addAll(items);
                }
            } else {
                items = entity.getSalarydays();
                if (items != null && items.size() > 0) {
                    salaryOptions.clear();
                    salaryOptions.addAll(items);
                }
            }

            synthesisOptions.clear();
            if (jobType == jobTypeMonthly) {
                items = entity.getPostTimes();
                synthesisOptions.add(items);
                items = entity.getDegrees();
                synthesisOptions.add(items);
                items = entity.getCompSizes();
                synthesisOptions.add(items);
                items = entity.getCompropertys();
                synthesisOptions.add(items);
            } else {
                items = entity.getPostTimes();
                synthesisOptions.add(items);
                items = entity.getDayforweeks();
                synthesisOptions.add(items);
                items = entity.getMonths();
                synthesisOptions.add(items);
                items = entity.getDegrees();
                synthesisOptions.add(items);
                items = entity.getPositives();
                synthesisOptions.add(items);
                items = entity.getProvideDormitorys();
                synthesisOptions.add(items);
                items = entity.getOnlineInterviews();
                synthesisOptions.add(items);
            }

            // The classify argument is read again here so majorId keeps the argument's value after
            // the lists are filled; this assumes arguments are set, since getArguments() is used
            // without a null check.
            int classifyId_ = getArguments().getInt("classify_id", -1929);
            if (classifyId_ != -1929) {
                majorId = classifyId_;
            }
        }

        // Runs once per fragment: finds the major whose id equals the classify argument and shows
        // its label and highlight. With no match the label stays as it was while majorId keeps the
        // argument's value. The flag is set even when majors is still empty, so a later fill does
        // not retry the match.
        if (getArguments() != null && !classifyInitialized) {
            classifyInitialized = true;
            int classifyId_ = getArguments().getInt("classify_id", -1929);
            if (classifyId_ != -1929) {
                int size = majors.size();
                for (int i = 0; i < size; i++) {
                    int tid = majors.get(i).getId();
                    if (classifyId_ == tid) {
                        classifyText.setText(majors.get(i).getValue());
                        classifySelectedIndex = i;
                        majorId = majors.get(i).getId();
                        break;
                    }
                }
            }
        }

        // The sort header appears, and later fills stop, only after at least one major has
        // arrived.
        if (majors.size() > 0) {
            majorsLoaded = true;
            sortLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows or hides the dropdown area. When showing, every content view is hidden and then the
     * one for type is shown: CLASSIFY and SALARY share the tag flow, SYNTHESIS_1 and SYNTHESIS_2
     * share the two list columns, SYNTHESIS_TAG uses the tag list. The two panel containers follow
     * type whether or not visible is set, and every call resets all expanded flags, header colours
     * and arrows, so callers add their own highlight afterwards.
     */
    public void setFilterVisible(boolean visible, int type) {
        try {
            if (visible) {
                filterTagLayout.setVisibility(View.GONE);
                classifyListView.setVisibility(View.GONE);
                classifyListView2.setVisibility(View.GONE);
                synthesisTagListView.setVisibility(View.GONE);
                synthesisListView1.setVisibility(View.GONE);
                synthesisListView2.setVisibility(View.GONE);
                if (type == FILTER_TYPE_CLASSIFY) {
                    filterTagLayout.setVisibility(View.VISIBLE);
                }
                if (type == FILTER_TYPE_SALARY) {
                    filterTagLayout.setVisibility(View.VISIBLE);
                }
                if (type == FILTER_TYPE_SYNTHESIS_1) {
                    synthesisListView1.setVisibility(View.VISIBLE);
                    synthesisListView2.setVisibility(View.VISIBLE);
                }
                if (type == FILTER_TYPE_SYNTHESIS_2) {
                    synthesisListView1.setVisibility(View.VISIBLE);
                    synthesisListView2.setVisibility(View.VISIBLE);
                }
                if (type == FILTER_TYPE_SYNTHESIS_TAG) {
                    synthesisTagListView.setVisibility(View.VISIBLE);
                }
                transparentBg.setVisibility(View.VISIBLE);
            } else {
                filterTagLayout.setVisibility(View.GONE);
                classifyListView.setVisibility(View.GONE);
                classifyListView2.setVisibility(View.GONE);
                synthesisTagListView.setVisibility(View.GONE);
                synthesisListView1.setVisibility(View.GONE);
                synthesisListView2.setVisibility(View.GONE);
                transparentBg.setVisibility(View.GONE);
                synthesisLayout.setVisibility(View.GONE);
                synthesisTagLayout.setVisibility(View.GONE);
            }

            if (type == FILTER_TYPE_SYNTHESIS_1) {
                synthesisLayout.setVisibility(View.VISIBLE);
            } else {
                synthesisLayout.setVisibility(View.GONE);
            }
            if (type == FILTER_TYPE_SYNTHESIS_TAG) {
                synthesisTagLayout.setVisibility(View.VISIBLE);
            } else {
                synthesisTagLayout.setVisibility(View.GONE);
            }

            this.classifyExpanded = false;
            this.salaryExpanded = false;
            this.synthesisExpanded = false;
            classifyText.setTextColor(Color.parseColor("#FF666666"));
            salaryText.setTextColor(Color.parseColor("#FF666666"));
            synthesisText.setTextColor(Color.parseColor("#FF666666"));
            classifyImg.setBackgroundResource(R.drawable.x_arrow_down);
            salaryImg.setBackgroundResource(R.drawable.x_arrow_down);
            synthesisImg.setBackgroundResource(R.drawable.x_arrow_down);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void resetFilterPlaceholder() {
    }

    /**
     * Renders a list of TypeEntity values as tags in the shared flow layout. tagType decides which
     * selection index is highlighted and which fields a tap writes; a tap then applies the filters
     * and reloads page 1 at once.
     */
    class ConditionTagAdapter extends TagAdapter<TypeEntity> {
        private List<TypeEntity> items;
        private int tagType;
        private boolean fullWidth = false;

        public ConditionTagAdapter(List<TypeEntity> items, int type) {
            super(items);
            this.items = items;
            this.tagType = type;
        }

        /**
         * The extra flag picks the wide tag layout with a different minimum width and side margin.
         */
        public ConditionTagAdapter(List<TypeEntity> items, int type, boolean wholeRow) {
            super(items);
            this.items = items;
            this.tagType = type;
            this.fullWidth = wholeRow;
        }

        @Override
        public View getView(FlowLayout parent, final int position, final TypeEntity t) {
            try {
                final TypeEntity item = items.get(position);
                View view;
                LinearLayout layout;
                final TextView textView;
                if (fullWidth) {
                    view = LayoutInflater.from(getActivity()).inflate(R.layout.tag_flow_view_job_condition_synthesis, null);
                    layout = (LinearLayout) view.findViewById(R.id.full_layout);
                    textView = (TextView) view.findViewById(R.id.tag_title);
                    // Each rendered tag also resets the layout parameters of the shared
                    // filterTagLayout, so the adapter in use sets the flow's margins; sizes are
                    // scaled through LayoutUtil.
                    textView.setMinWidth(LayoutUtil.scaleWidth(312));
                    LayoutUtil.setMarginsAndParams(filterTagLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                            LayoutUtil.scaleWidth(34), LayoutUtil.scaleHeight(56));
                } else {
                    view = LayoutInflater.from(getActivity()).inflate(R.layout.tag_flow_view_job_condition, null);
                    layout = (LinearLayout) view.findViewById(R.id.full_layout);
                    textView = (TextView) view.findViewById(R.id.tag_title);
                    textView.setMinWidth(LayoutUtil.scaleWidth(282));
                    LayoutUtil.setMarginsAndParams(filterTagLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                            LayoutUtil.scaleWidth(60), LayoutUtil.scaleHeight(56));
                }
                textView.setText(t.getValue());

                // The entry at the matching selection index gets the filled style and white text,
                // the others the bordered style; the TYPE_TAG types use their own index fields.
                if (tagType == FILTER_TYPE_CLASSIFY) {
                    if (classifySelectedIndex == position) {
                        textView.setTextColor(Color.WHITE);
                        textView.setBackgroundResource(R.drawable.x_fillet_bg_main_5dp);
                    } else {
                        textView.setTextColor(Color.parseColor("#666666"));
                        textView.setBackgroundResource(R.drawable.x_fillet_border_job_tag);
                    }
                } else if (tagType == FILTER_TYPE_SALARY) {
                    if (salarySelectedIndex == position) {
                        textView.setTextColor(Color.WHITE);
                        textView.setBackgroundResource(R.drawable.x_fillet_bg_main_5dp);
                    } else {
                        textView.setTextColor(Color.parseColor("#666666"));
                        textView.setBackgroundResource(R.drawable.x_fillet_border_job_tag);
                    }
                } else if (tagType == FILTER_TYPE_SYNTHESIS_TYPE_TAG) {
                    if (typeSelectedIndex == position) {
                        textView.setTextColor(Color.WHITE);
                        textView.setBackgroundResource(R.drawable.x_fillet_bg_main_5dp);
                    } else {
                        textView.setTextColor(Color.parseColor("#666666"));
                        textView.setBackgroundResource(R.drawable.x_fillet_border_job_tag);
                    }
                } else if (tagType == FILTER_TYPE_SYNTHESIS_TYPE_TAG_MONTHLY) {
                    if (synthesisTypeSelectedIndex == position) {
                        textView.setTextColor(Color.WHITE);
                        textView.setBackgroundResource(R.drawable.x_fillet_bg_main_5dp);
                    } else {
                        textView.setTextColor(Color.parseColor("#666666"));
                        textView.setBackgroundResource(R.drawable.x_fillet_border_job_tag);
                    }
                }

                // A tap records the choice in the fields for tagType, closes the panel, rebuilds
                // filterParams and loads page 1. notifyDataChanged runs even after a caught
                // exception, so the tags show the new highlight the next time the panel opens.
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (tagType == FILTER_TYPE_CLASSIFY) {
                                classifyText.setText(item.getValue());
                                classifySelectedIndex = position;
                                majorId = item.getId();
                            } else if (tagType == FILTER_TYPE_SALARY) {
                                salaryText.setText(item.getValue());
                                salarySelectedIndex = position;
                                salaryId = item.getId();
                            } else if (tagType == FILTER_TYPE_SYNTHESIS_TYPE_TAG) {
                                // In homepage search the salary header hosts the job-type tags, so
                                // their label goes there. A fresh jobTypeParams replaces the one
                                // from initParams, and the list adapter is replaced to match mixed
                                // or single-type rows while still sharing the jobs list.
                                salaryText.setText(item.getValue());
                                typeSelectedIndex = position;
                                jobTypeId = item.getId();
                                jobTypeParams = new HttpParams();
                                if (jobTypeId == 0) {
                                    jobTypeParams.clear();
                                    jobAdapter = new JobListAdapter(getActivity(), jobs, true);
                                } else {
                                    jobTypeParams.put("jobType", String.valueOf(jobTypeId));
                                    jobAdapter = new JobListAdapter(getActivity(), jobs);
                                }
                                listView.setAdapter(jobAdapter);
                            } else if (tagType == FILTER_TYPE_SYNTHESIS_TYPE_TAG_MONTHLY) {
                                // Tags from condition list 3 write filterValues[3], which is sent
                                // as "propertyId" for monthly listings and as "degree" otherwise,
                                // in step with the list that applyConditions put at index 3.
                                synthesisText.setText(item.getValue());
                                synthesisTypeSelectedIndex = position;
                                synthesisId = item.getId();
                                filterValues[3] = synthesisId;
                            }
                            setFilterVisible(false, 0);
                            refreshLayout.setRefreshing(true);
                            filterParams.clear();
                            if (jobType == jobTypeMonthly) {
                                filterParams.put("major", String.valueOf(majorId));
                                filterParams.put("salary", String.valueOf(salaryId));
                                filterParams.put("postTime", String.valueOf(filterValues[0]));
                                filterParams.put("degree", String.valueOf(filterValues[1]));
                                filterParams.put("cpSize", String.valueOf(filterValues[2]));
                                filterParams.put("propertyId", String.valueOf(filterValues[3]));
                            } else {
                                filterParams.put("major", String.valueOf(majorId));
                                filterParams.put("salary", String.valueOf(salaryId));
                                filterParams.put("postTime", String.valueOf(filterValues[0]));
                                filterParams.put("dayforweek", String.valueOf(filterValues[1]));
                                filterParams.put("month", String.valueOf(filterValues[2]));
                                filterParams.put("degree", String.valueOf(filterValues[3]));
                                filterParams.put("positive", String.valueOf(filterValues[4]));
                                filterParams.put("provideDormitory", String.valueOf(filterValues[5]));
                                filterParams.put("onlineInterview", String.valueOf(filterValues[6]));
                            }
                            loadJobs(REQUEST_LOAD_FIRST);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        ConditionTagAdapter.this.notifyDataChanged();
                    }
                });

                return view;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }
    }

    /**
     * List adapter for the vertical filter panels; mode picks the row layout and what a tap does.
     * CLASSIFY and SALARY apply at once, SYNTHESIS_1 picks a row of conditions, SYNTHESIS_2 and
     * SYNTHESIS_TAG only record values until an OK button is pressed.
     */
    class SortListAdapter extends BaseAdapter {
        private Context context;
        private List<TypeEntity> items;
        private int mode;

        public SortListAdapter(Context ctx, List<TypeEntity> items, int sortType) {
            this.context = ctx;
            this.items = items;
            this.mode = sortType;
        }

        @Override
        public int getCount() {
            return this.items != null ? this.items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Hands back the position boxed as an Integer rather than the entity; callers read
            // items directly.
            return Integer.valueOf(position);
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                ViewHolder holder;

                // A row is inflated only when no recycled view is given, using the layout for this
                // adapter's mode, so recycled rows are expected to come from the same adapter
                // instance. The holder is stored as the view's tag for reuse.
                if (convertView == null) {
                    holder = new ViewHolder();
                    if (mode == FILTER_TYPE_CLASSIFY) {
                        convertView = LayoutInflater.from(context).inflate(R.layout.item_job_sort_classify_listview, null);
                    }
                    if (mode == FILTER_TYPE_SALARY) {
                        convertView = LayoutInflater.from(context).inflate(R.layout.item_job_sort_classify_listview, null);
                    }

                    if (mode == FILTER_TYPE_SYNTHESIS_1) {
                        convertView = LayoutInflater.from(context).inflate(R.layout.item_job_sort_synthesis_listview1, null);
                    }
                    if (mode == FILTER_TYPE_SYNTHESIS_2) {
                        convertView = LayoutInflater.from(context).inflate(R.layout.item_job_sort_synthesis_listview2, null);
                    }
                    if (mode == FILTER_TYPE_SYNTHESIS_TAG) {
                        convertView = LayoutInflater.from(context).inflate(R.layout.item_job_sort_synthesis_listview_tag, null);
                    }

                    initHolder(position, convertView, holder);
                    convertView.setTag(holder);
                    // Scales the new row's sizes through AutoUtils once, at inflation; recycled
                    // rows keep that scaling.
                    AutoUtils.autoSize(convertView);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                this.bindView(position, convertView, holder);
                return convertView;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // After a caught exception the incoming convertView is returned, which is null if the
            // failure came before inflation.
            return convertView;
        }

        /**
         * Binds one row. Every mode but SYNTHESIS_TAG gets a title, a highlight and a tap handler;
         * SYNTHESIS_TAG rows get a title from sortItems and a nested tag flow of that row's
         * conditions.
         */
        private void bindView(final int position, View convertView, final ViewHolder holder) {
            if (mode != FILTER_TYPE_SYNTHESIS_TAG) {
                holder.titleText.setText(this.items.get(position).getValue());

                if (mode == FILTER_TYPE_CLASSIFY) {
                    if (classifySelectedIndex == position) {
                        holder.titleText.setTextColor(Color.parseColor("#FF13B6F7"));
                    } else {
                        holder.titleText.setTextColor(Color.parseColor("#FF333333"));
                    }
                }

                if (mode == FILTER_TYPE_SALARY) {
                    if (salarySelectedIndex == position) {
                        holder.titleText.setTextColor(Color.parseColor("#FF13B6F7"));
                    } else {
                        holder.titleText.setTextColor(Color.parseColor("#FF333333"));
                    }
                }

                if (mode == FILTER_TYPE_SYNTHESIS_1) {
                    if (synthesisSelectedIndex == position) {
                        holder.titleText.setTextColor(Color.parseColor("#FF13B6F7"));
                    } else {
                        holder.titleText.setTextColor(Color.parseColor("#FF333333"));
                    }
                }

                if (mode == FILTER_TYPE_SYNTHESIS_2) {
                    // The right-hand column highlights by the choice stored for the row picked on
                    // the left: with synthesisSelectedIndex 2 and synthesisSelectedIndices[2] = 1,
                    // the second entry is highlighted.
                    if (synthesisSelectedIndices[synthesisSelectedIndex] == position) {
                        holder.titleText.setTextColor(Color.parseColor("#FF13B6F7"));
                    } else {
                        holder.titleText.setTextColor(Color.parseColor("#FF333333"));
                    }
                }

                // The chosen left-column row gets a white background and the rest a grey one,
                // marking which row the right-hand column is showing.
                if (mode == FILTER_TYPE_SYNTHESIS_1) {
                    if (position == synthesisSelectedIndex) {
                        holder.titleLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                    } else {
                        holder.titleLayout.setBackgroundColor(Color.parseColor("#f2f2f2"));
                    }
                }

                holder.titleLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (mode == FILTER_TYPE_CLASSIFY) {
                                classifyText.setText(items.get(position).getValue());
                                classifySelectedIndex = position;
                                majorId = items.get(position).getId();
                            } else if (mode == FILTER_TYPE_SALARY) {
                                salaryText.setText(items.get(position).getValue());
                                salarySelectedIndex = position;
                                salaryId = items.get(position).getId();
                            } else if (mode == FILTER_TYPE_SYNTHESIS_1) {
                                synthesisSelectedIndex = position;
                                classifySynthesisId = items.get(position).getId();
                                notifyDataSetChanged();
                                if (synthesisOptions.size() > position) {
                                    SortListAdapter adapter = new SortListAdapter(getActivity(), synthesisOptions.get(position), FILTER_TYPE_SYNTHESIS_2);
                                    synthesisListView2.setAdapter(adapter);
                                }
                            } else if (mode == FILTER_TYPE_SYNTHESIS_2) {
                                synthesisSelectedIndices[synthesisSelectedIndex] = position;
                                TypeEntity entity = items.get(position);
                                filterValues[synthesisSelectedIndex] = entity.getId();
                                notifyDataSetChanged();
                            }
                            // Only classify and salary taps apply at once: close the panel,
                            // rebuild filterParams and load page 1.
                            if ((mode == FILTER_TYPE_CLASSIFY) || (mode == FILTER_TYPE_SALARY)) {
                                setFilterVisible(false, 0);
                                refreshLayout.setRefreshing(true);
                                filterParams.clear();
                                if (jobType == jobTypeMonthly) {
                                    filterParams.put("major", String.valueOf(majorId));
                                    filterParams.put("salary", String.valueOf(salaryId));
                                    filterParams.put("postTime", String.valueOf(filterValues[0]));
                                    filterParams.put("degree", String.valueOf(filterValues[1]));
                                    filterParams.put("cpSize", String.valueOf(filterValues[2]));
                                    filterParams.put("propertyId", String.valueOf(filterValues[3]));
                                } else {
                                    filterParams.put("major", String.valueOf(majorId));
                                    filterParams.put("salary", String.valueOf(salaryId));
                                    filterParams.put("postTime", String.valueOf(filterValues[0]));
                                    filterParams.put("dayforweek", String.valueOf(filterValues[1]));
                                    filterParams.put("month", String.valueOf(filterValues[2]));
                                    filterParams.put("degree", String.valueOf(filterValues[3]));
                                    filterParams.put("positive", String.valueOf(filterValues[4]));
                                    filterParams.put("provideDormitory", String.valueOf(filterValues[5]));
                                    filterParams.put("onlineInterview", String.valueOf(filterValues[6]));
                                }
                                loadJobs(REQUEST_LOAD_FIRST);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }

            // Only the first row shows its divider. Rows whose condition list is empty, or whose
            // lists are not loaded, keep only their title and get no tags.
            if (mode == FILTER_TYPE_SYNTHESIS_TAG) {
                if (position == 0) {
                    holder.divider.setVisibility(View.VISIBLE);
                } else {
                    holder.divider.setVisibility(View.GONE);
                }

                holder.titleText.setText(sortItems.get(position).getValue());

                if (synthesisOptions == null || synthesisOptions.get(position).size() <= 0) {
                    return;
                }
                // Each row's nested tags highlight the position stored for this row in
                // synthesisSelectedIndices, using the same filled and bordered styles as
                // ConditionTagAdapter.
                holder.tagLayout.setAdapter(new TagAdapter<TypeEntity>(synthesisOptions.get(position)) {
                    @Override
                    public View getView(FlowLayout parent, int tagPosition, TypeEntity entity) {
                        try {
                            View view = LayoutInflater.from(getActivity()).inflate(R.layout.tag_flow_view_job_condition_synthesis, null);
                            TextView textView = (TextView) view.findViewById(R.id.tag_title);
                            textView.setMinWidth(LayoutUtil.scaleWidth(212));
                            textView.setText(entity.getValue());
                            if (synthesisSelectedIndices[position] == tagPosition) {
                                textView.setTextColor(Color.WHITE);
                                textView.setBackgroundResource(R.drawable.x_fillet_bg_main_5dp);
                            } else {
                                textView.setTextColor(Color.parseColor("#666666"));
                                textView.setBackgroundResource(R.drawable.x_fillet_border_job_tag);
                            }
                            return view;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        return null;
                    }
                });
                // A tag tap stores the position and writes the tag's id into filterValues[row],
                // then re-renders this row's tags. For example, tag 2 with id 7 in row 0 makes
                // filterValues[0] = 7, sent as "postTime" = "7" when the tag OK button is pressed.
                holder.tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                    @Override
                    public boolean onTagClick(View view, int tagPosition, FlowLayout parent) {
                        try {
                            synthesisSelectedIndices[position] = tagPosition;
                            TypeEntity entity = synthesisOptions.get(position).get(tagPosition);
                            filterValues[position] = entity.getId();
                            holder.tagLayout.getAdapter().notifyDataChanged();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        return false;
                    }
                });
            }
        }

        /**
         * Looks up the title views for every mode; the divider and nested tag flow exist only in
         * the SYNTHESIS_TAG layout, so they stay null in other modes.
         */
        private void initHolder(int position, View convertView, ViewHolder holder) {
            holder.titleText = (TextView) convertView.findViewById(R.id.title);
            holder.titleLayout = (LinearLayout) convertView.findViewById(R.id.title_layout);

            if (mode == FILTER_TYPE_SYNTHESIS_TAG) {
                holder.divider = convertView.findViewById(R.id.divider);
                holder.tagLayout = (TagFlowLayout) convertView.findViewById(R.id.tagFlowLayout);
            }
        }

        /**
         * Holds the looked-up row views between recycles so getView does not search the row again
         * on each bind.
         */
        class ViewHolder {
            LinearLayout titleLayout;
            TextView titleText;
            View divider;
            TagFlowLayout tagLayout;
        }
    }
}
