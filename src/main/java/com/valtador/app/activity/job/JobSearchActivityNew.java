/*
 * Runs a search screen that works in job mode or company mode, picked from the "search_type"
 * intent extra. onCreate loads cached history and hot tags from AppConfig, builds the views,
 * attaches listeners and creates a Handler, in that order. Searches go through performSearch,
 * which switches between the search panel (tag flow and history grid) and result_layout. There it
 * swaps in a new list fragment carrying a Bundle of keyword and classify values. The history
 * LinkedList is shared with HistoryAdapter and saved back to AppConfig in onStop, and city picks
 * update MyApplication.currentCity and send message 1002 to the list fragments.
 */
package com.valtador.app.activity.job;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.ArraySet;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.valtador.app.R;
import com.valtador.app.activity.city.CityPickerActivity;
import com.valtador.app.app.MyApplication;
import com.valtador.app.base.GdhBaseActivity;
import com.valtador.app.bean.job.ConditionEntity;
import com.valtador.app.bean.job.TypeEntity;
import com.valtador.app.fragment.job.JobCompanyListFragmentNew;
import com.valtador.app.fragment.job.JobListFragmentNew;
import com.valtador.app.helper.InputHelper;
import com.valtador.app.helper.LayoutUtil;
import com.valtador.app.cache.AppConfig;
import com.zhy.autolayout.utils.AutoUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * 搜索页面(公司、职位搜索)
 */
public class JobSearchActivityNew extends GdhBaseActivity {
    /** 职位 */
    public static final int SEARCH_TYPE_JOB = 1;
    /** 公司 */
    public static final int SEARCH_TYPE_COMPANY = 2;
    /** 回车键 */
    public static final int IME_ACTION_SEARCH = EditorInfo.IME_ACTION_SEARCH;
    /** 刷新列表消息 */
    public static final int REFRESH_LIST_MSG = 1001;
    /** 搜索类型:1-职位搜索 2-公司搜索 */
    public int searchType = SEARCH_TYPE_JOB;
    /**
     * Tapping this row opens CityPickerActivity; sortLocationText shows MyApplication.currentCity
     * and is refreshed in onStart and after a city pick.
     */
    private LinearLayout sortLocationLayout;
    private TextView sortLocationText;
    /**
     * searchLayout and resultLayout are shown one at a time: an active search shows resultLayout,
     * an inactive one shows searchLayout.
     */
    private LinearLayout searchLayout;
    private LinearLayout resultLayout;
    private EditText keywordEdit;
    private LinearLayout clearLayout;
    private ImageView clearIcon;
    private TextView cancelText;
    private TextView backToListText;
    private LinearLayout hotSearchLayout;
    private TextView hotSearchLabel;
    private TagFlowLayout hotSearchTags;
    private LinearLayout historySearchLayout;
    private GridView historyGrid;
    private TextView clearHistoryText;
    /**
     * Hot-search tags; tagAdapter wraps this same list and tag clicks read it by position, so its
     * order is the order of the tags on screen.
     */
    private List<TypeEntity> conditionList;
    private ConditionTagAdapter tagAdapter;
    /**
     * Search history, newest first; HistoryAdapter holds this same object, so edits here or
     * through the adapter's delete button change both.
     */
    private LinkedList<String> historyList;
    private HistoryAdapter historyAdapter;
    /**
     * Both are created in loadSearchData so listeners and onActivityResult can reach them before
     * any search; performSearch replaces the one for the current mode with a fresh instance.
     */
    private JobListFragmentNew jobListFragment;
    private JobCompanyListFragmentNew companyListFragment;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    /**
     * Created in initHandler and null until then; it reacts only to REFRESH_LIST_MSG.
     */
    private Handler handler;
    /**
     * When true, going back to the search panel also hides the current result fragment; the
     * back-to-list click sets it.
     */
    private boolean resultShown = false;
    /**
     * Request code matched in onActivityResult to recognise the city picker's reply.
     */
    private static final int CITY_PICKER_REQUEST = 101;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the first touch of a gesture is checked; if it lands outside the focused view the
        // soft keyboard is hidden, and the event is still dispatched so the touched view reacts.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();

            if (InputHelper.isTouchOutsideView(v, ev)) {
                InputHelper.hideKeyboard(this, v);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a city picker reply with RESULT_OK is handled; other codes and null data are
        // ignored.
        if (null != data) {
            switch (resultCode) {
                case RESULT_OK:
                    if (requestCode == CITY_PICKER_REQUEST && null != data) {
                        try {
                            // The global city is set before comparing, so it takes the picked
                            // value even when the label already shows it.
                            MyApplication.currentCity = data.getStringExtra("city");
                            String oldData = InputHelper.getRawText(sortLocationText);
                            String newData = MyApplication.currentCity;
                            // Lists reload only when the picked city differs from the label;
                            // picking the same city sends nothing. Message 1002 goes to each list
                            // fragment whose handler is not null.
                            if (!oldData.equals(newData)) {
                                sortLocationText.setText(newData);
                                if (jobListFragment != null && jobListFragment.getHandler() != null) {
                                    jobListFragment.getHandler().sendEmptyMessage(1002);
                                }
                                if (companyListFragment != null && companyListFragment.getMessageHandler() != null) {
                                    companyListFragment.getMessageHandler().sendEmptyMessage(1002);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_search_new);
        // The steps run in this order because initViews needs the found views and the lists and
        // searchType set by loadSearchData, and the listeners bind to those views. An exception in
        // any step skips the rest, which leaves handler null.
        try {
            //初始化控件
            findViews();

            // 加载搜索关键词
            loadSearchData();

            // 初始化控件
            initViews();

            // 绑定Listeners
            bindListeners();

            // 初始化Handler
            initHandler();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            releaseResources();
        } catch (Exception e) {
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
        // Runs each time the screen becomes visible, so the label picks up a city changed while
        // this activity was stopped.
        sortLocationText.setText(MyApplication.currentCity);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saves the city and the history each time the screen leaves view; history goes to the key
        // for the current mode, and as a Set it does not keep the newest-first order of
        // historyList.
        AppConfig.putString("select_city", MyApplication.currentCity);
        // releaseResources sets historyList to null, hence the check.
        if (null != historyList) {
            Set<String> hotword_job = new ArraySet<>();
            for (String s : historyList) {
                hotword_job.add(s);
            }
            if (searchType == 2) {//公司搜索
                AppConfig.putStringSet("CACHE_HISTORY_COMPANY", hotword_job);
            } else if (searchType == 1) {//职位搜索
                AppConfig.putStringSet("CACHE_HISTORY_JOB", hotword_job);
            }
        }
    }

    /**
     * 读取搜索类型
     */
    private void readSearchType() {
        Intent intent = getIntent();
        // Keeps the field's default, job search, when the extra is absent.
        searchType = intent.getIntExtra("search_type", searchType);
    }

    /**
     * 初始化View
     */
    private void initViews() {

        // Company mode opens straight into results; this setSearchActive(true) runs before
        // historyAdapter exists, and the still-empty keyword is what keeps performSearch from
        // touching it.
        if (searchType == SEARCH_TYPE_COMPANY) {
            keywordEdit.setHint("搜索公司");
            hotSearchLabel.setText("热门公司");
            setSearchActive(true);
        } else if (searchType == SEARCH_TYPE_JOB) {
            keywordEdit.setHint("请输入职位或公司名");
            hotSearchLabel.setText("职位类别（根据职位类别找工作）");
            backToListText.setVisibility(View.GONE);
        }

        // Gives the keyboard a search key, whose action onEditorAction handles.
        keywordEdit.setImeOptions(IME_ACTION_SEARCH);

        // Adapters are built here, after loadSearchData has filled the lists they wrap.
        tagAdapter = new ConditionTagAdapter(conditionList);
        hotSearchTags.setAdapter(tagAdapter);
        tagAdapter.notifyDataChanged();

        historyAdapter = new HistoryAdapter(this, historyList);
        historyGrid.setAdapter(historyAdapter);
        historyAdapter.notifyDataSetChanged();

        Intent intent = getIntent();
        // newFlag skips the search panel by searching with the first hot tag as if it were tapped
        // (isClassify false), or with title "0" and id 0 when no tags loaded. In company mode this
        // opens JobCompanyActivity for that id.
        boolean newFlag = intent.getBooleanExtra("newFlag", false);

        if (newFlag) {
            // 直接按第一个条件展示搜索结果
            if (conditionList != null && conditionList.size() > 0) {
                performSearch(true, conditionList.get(0).getValue(), conditionList.get(0).getId(), false);
            } else {
                performSearch(true, "0", 0, false);
            }
        }
    }

    /**
     * 绑定Listeners
     */
    private void bindListeners() {

        // 停止编辑
        backToListText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves editing and returns to company results: hides the keyboard, shows
                // result_layout, puts the existing companyListFragment back and sends it message
                // 1002 with the current keyword as obj. Unlike performSearch it reuses the
                // fragment and records no history.
                backToListText.setVisibility(View.GONE);
                cancelText.setVisibility(View.VISIBLE);

                InputHelper.hideKeyboard(context, keywordEdit);
                keywordEdit.clearFocus();

                cancelText.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.GONE);
                resultLayout.setVisibility(View.VISIBLE);
                // Marks a fragment as shown so a later switch to the search panel hides it.
                resultShown = true;
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.result_layout, companyListFragment, "job_list");
                fragmentTransaction.show(companyListFragment);
                fragmentTransaction.commit();
                Message msg = Message.obtain();
                msg.obj = keywordEdit.getText().toString();
                msg.what = 1002;
                companyListFragment.getMessageHandler().sendMessage(msg);
            }
        });

        // 跳转到城市选择
        sortLocationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reply arrives in onActivityResult under CITY_PICKER_REQUEST.
                Intent intent = new Intent(JobSearchActivityNew.this, CityPickerActivity.class);
                startActivityForResult(intent, CITY_PICKER_REQUEST);
            }
        });

        // 关键词监听
        keywordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Emptying the box, by typing or by setText(""), hides the clear icon and returns
                // to the search panel; non-empty text only shows the icon and does not search.
                if (InputHelper.isTextEmpty(keywordEdit)) {
                    if (clearIcon != null) {
                        clearIcon.setVisibility(View.GONE);
                    }

                    setSearchActive(false);
                } else {
                    if (clearIcon != null) {
                        clearIcon.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // 关键词监听
        keywordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {

                // Only the search key with non-blank text starts a search; returning true consumes
                // every editor action, so the keyboard's default handling does not run.
                if (actionId == IME_ACTION_SEARCH) {
                    if (!InputHelper.isTrimmedTextEmpty(keywordEdit)) {
                        setSearchActive(true);
                    }
                }
                return true;
            }
        });

        // 获得焦点时
        keywordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // In company mode, focusing the box leaves the results for the search panel and
                // shows the back-to-list link; job mode keeps the results on screen.
                if (hasFocus) {
                    if (searchType == SEARCH_TYPE_COMPANY) {
                        setSearchActive(false);
                    }
                }
            }
        });

        keywordEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each touch asks the job list fragment to refresh; returning false lets the
                // EditText still take focus and place the cursor.
                if (jobListFragment != null && jobListFragment.getHandler() != null) {
                    jobListFragment.getHandler().sendEmptyMessage(REFRESH_LIST_MSG);
                }
                return false;
            }
        });

        // 输入框清除按钮
        clearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empties the box, shows the search panel through setSearchActive(false), then
                // opens the keyboard for new input.
                keywordEdit.setText("");

                setSearchActive(false);

                // 清空文本编辑框并弹出软件盘
                InputHelper.showKeyboard(JobSearchActivityNew.this, keywordEdit);
            }
        });

        // 取消事件
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the screen still saves the history, since onStop runs on the way out.
                finish();
            }
        });

        // 清空历史搜索
        clearHistoryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the shared list in memory; the empty set is written to AppConfig in
                // onStop.
                historyList.clear();
                historyAdapter.notifyDataSetChanged();
            }
        });

        // 热搜
        hotSearchTags.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Tag searches pass isClassify false: in job mode the tag's title and id still
                // reach the fragment Bundle, in company mode the tag id opens JobCompanyActivity.
                String classifyTitle = conditionList.get(position).getValue();
                int classifyId = conditionList.get(position).getId();
                performSearch(true, classifyTitle, classifyId, false);
                return false;
            }
        });
    }

    /**
     * 加载搜索关键词
     */
    private void loadSearchData() {
        // searchType must be read first because it picks which history key and which tag list
        // load.
        readSearchType();

        jobListFragment = new JobListFragmentNew();
        companyListFragment = new JobCompanyListFragmentNew();
        fragmentManager = getSupportFragmentManager();
        conditionList = new ArrayList<>();
        historyList = new LinkedList<>();

        if (searchType == SEARCH_TYPE_COMPANY) {
            Set<String> hotword_job_set = new ArraySet<>();
            // The cached set is copied into the LinkedList in the Set's iteration order, not in
            // the order the searches were made.
            hotword_job_set = AppConfig.getStringSet2("CACHE_HISTORY_COMPANY", hotword_job_set);
            Iterator iterator = hotword_job_set.iterator();
            while (iterator.hasNext()) {
                historyList.add((String) iterator.next());
            }
            // Both modes read the same cached condition JSON; company mode takes its hotCps list,
            // and conditionList stays empty when the JSON or that list is empty.
            String condition_txt = AppConfig.getStringValue("CACHE_JOB_CONDITION");
            if (!TextUtils.isEmpty(condition_txt)) {
                Gson gson = new Gson();
                ConditionEntity conditionBean = gson.fromJson(condition_txt, ConditionEntity.class);
                List<TypeEntity> classifyList = conditionBean.getHotCps();
                if (classifyList != null && classifyList.size() > 0) {
                    conditionList.clear();
                    conditionList.addAll(classifyList);
                }
            }
        } else if (searchType == SEARCH_TYPE_JOB) {
            Set<String> hotWordSet = new ArraySet<>();
            hotWordSet = AppConfig.getStringSet2("CACHE_HISTORY_JOB", hotWordSet);
            Iterator iterator = hotWordSet.iterator();
            while (iterator.hasNext()) {
                historyList.add((String) iterator.next());
            }
            String condition_txt = AppConfig.getStringValue("CACHE_JOB_CONDITION");
            if (!TextUtils.isEmpty(condition_txt)) {
                Gson gson = new Gson();
                ConditionEntity conditionBean = gson.fromJson(condition_txt, ConditionEntity.class);
                // Job mode takes majors and drops the entry whose value is "不限", so only concrete
                // categories become tags.
                List<TypeEntity> classifyList = conditionBean.getMajors();
                if (classifyList != null && classifyList.size() > 0) {
                    conditionList.clear();
                    for (TypeEntity typeEntity : classifyList) {
                        if (!"不限".equals(typeEntity.getValue())) {
                            conditionList.add(typeEntity);
                        }
                    }
                }
            }
        }
    }

    /**
     * 初始化Handler
     */
    private void initHandler() {
        // Built without a Looper argument, so it runs on the thread calling initHandler, the main
        // thread here.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // REFRESH_LIST_MSG clears the keyword and runs an active classify search whose
                // Bundle gets the literal title "classify_title" and id 0.
                if (msg.what == REFRESH_LIST_MSG) {
                    int requestType = msg.arg1;
                    keywordEdit.setText("");
                    performSearch(true, "classify_title", 0, true);
                }
            }
        };
    }

    /**
     * 查询View
     */
    private void findViews() {
        // Every other setup step reads these fields, so this must run first.
        sortLocationLayout = (LinearLayout) findViewById(R.id.sort_location_layout);
        sortLocationText = (TextView)findViewById(R.id.sort_location);
        searchLayout = (LinearLayout) findViewById(R.id.search_layout);
        resultLayout = (LinearLayout) findViewById(R.id.result_layout);
        keywordEdit = (EditText) findViewById(R.id.editText);
        clearLayout = (LinearLayout) findViewById(R.id.clear_layout);
        clearIcon = (ImageView) findViewById(R.id.clear);
        cancelText = (TextView) findViewById(R.id.cancel);
        backToListText = (TextView) findViewById(R.id.back_to_list);
        hotSearchLayout = (LinearLayout) findViewById(R.id.hot_search_layout);
        hotSearchLabel = (TextView) findViewById(R.id.hot_search_label);
        hotSearchTags = (TagFlowLayout) findViewById(R.id.hot_search_tagFlowLayout);
        historySearchLayout = (LinearLayout) findViewById(R.id.history_search_layout);
        historyGrid = (GridView) findViewById(R.id.history_search_gridview);
        clearHistoryText = (TextView) findViewById(R.id.clear_history);
    }

    /**
     * 释放资源
     */
    private void releaseResources() {
        // Cancels OkHttpUtils requests tagged with this activity, drops queued handler messages so
        // none reach torn-down views, then empties both lists and sets them to null.
        OkHttpUtils.getInstance().cancelTag(this);

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (null != historyList) {
            historyList.clear();
            historyList = null;
        }

        if (conditionList != null) {
            conditionList.clear();
            conditionList = null;
        }
    }

    /**
     * Returns null until initHandler has run.
     */
    public Handler getHandler() {
        return handler;
    }

    public String getKeyword() {
        // Raw, untrimmed text, unlike the trimmed value performSearch records and sends.
        return keywordEdit.getText().toString();
    }

    /**
     * 设置搜索模式
     */
    private void setSearchActive(boolean active) {
        // Always a classify search with empty title and id 0, so the Bundle carries the keyword
        // plus blank classify values; false returns to the search panel.
        performSearch(active, "", 0, true);
    }

    /**
     * 点击搜索
     */
    private void performSearch(boolean active, String classifyTitle, int classifyId, boolean isClassify) {
        // Company mode outside the results swaps the cancel button for the back-to-list link;
        // every other case shows cancel.
        if (!active && searchType == SEARCH_TYPE_COMPANY) {
            backToListText.setVisibility(View.VISIBLE);
            cancelText.setVisibility(View.GONE);
        } else {
            backToListText.setVisibility(View.GONE);
            cancelText.setVisibility(View.VISIBLE);
        }

        try {
            if (active) {
                // A non-blank keyword goes to the head, later copies are removed as the loop finds
                // them, and one entry is dropped from the tail when more than six remain. Example:
                // six distinct entries plus a new word make seven and the oldest goes; repeating
                // an existing word removes its old copy, leaving six, and nothing is dropped.
                if (!InputHelper.isTrimmedTextEmpty(keywordEdit)) {
                    historyList.addFirst(InputHelper.getTrimmedText(keywordEdit));
                    for (int i = 1; i < historyList.size(); i++) {
                        if (InputHelper.getTrimmedText(keywordEdit).equals(historyList.get(i))) {
                            historyList.remove(i);
                        }
                    }
                    if (historyList.size() > 6) {
                        historyList.removeLast();
                    }
                    historyAdapter.notifyDataSetChanged();
                }

                // Hiding the keyboard and clearing focus come before the panel switch so the
                // result list is not covered.
                InputHelper.hideKeyboard(this, keywordEdit);

                keywordEdit.clearFocus();
                cancelText.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.GONE);
                resultLayout.setVisibility(View.VISIBLE);

                Bundle bundle = new Bundle();

                // search_keyword is put only for non-blank text, so a fragment sees the key
                // missing rather than empty.
                if (!InputHelper.isTrimmedTextEmpty(keywordEdit)) {
                    bundle.putString("search_keyword", InputHelper.getTrimmedText(keywordEdit));
                }

                // Classify fields are added only for classify searches; the job branch below adds
                // them in every case.
                if (isClassify) {
                    bundle.putString("classify_title", classifyTitle);
                    bundle.putInt("classify_id", classifyId);
                }

                if (searchType == SEARCH_TYPE_COMPANY) {
                    //搜索公司
                    companyListFragment = new JobCompanyListFragmentNew();
                    if (!isClassify) {
                        keywordEdit.setText("");
                        Intent intent = new Intent(context, JobCompanyActivity.class);
                        intent.putExtra("companyId", String.valueOf(classifyId));
                        startActivity(intent);
                    } else {
                        companyListFragment.setArguments(bundle);
                    }
                    fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.result_layout, companyListFragment, "job_list");
                    fragmentTransaction.show(companyListFragment);
                    fragmentTransaction.commit();
                } else if (searchType == SEARCH_TYPE_JOB) {
                    //搜索职位
                    jobListFragment = new JobListFragmentNew();
                    // Job searches always put job_type 0 and the classify title and id, whatever
                    // isClassify is, so tag picks and keyword searches both reach the fragment.
                    bundle.putInt("job_type", 0);
                    bundle.putString("classify_title", classifyTitle);
                    bundle.putInt("classify_id", classifyId);
                    jobListFragment.setArguments(bundle);
                    fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.result_layout, jobListFragment, "job_list");
                    fragmentTransaction.show(jobListFragment);
                    fragmentTransaction.commit();
                } else if (searchType == SEARCH_TYPE_COMPANY) {
                    //公司搜索
                    resultShown = true;
                }
            } else {
                // Inactive: back to the search panel with result_layout hidden.
                searchLayout.setVisibility(View.VISIBLE);
                resultLayout.setVisibility(View.GONE);
                // The fragment itself is hidden only once resultShown is set; otherwise only
                // result_layout is made GONE.
                if (resultShown) {
                    if (searchType == SEARCH_TYPE_COMPANY) {
                        fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.hide(companyListFragment);
                        fragmentTransaction.commit();
                    } else {
                        fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.hide(jobListFragment);
                        fragmentTransaction.commit();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 历史记录
     */
    private class HistoryAdapter extends BaseAdapter {
        private Context context;
        /**
         * Same list object as the activity's historyList.
         */
        private List<String> history;

        public HistoryAdapter(Context context, List<String> history) {
            this.context = context;
            this.history = history;
        }

        @Override
        public int getCount() {
            // Shows at most six entries even when the list is longer; seven loaded entries display
            // the first six.
            if (null != history) {
                if (history.size() < 6) {
                    return history.size();
                }
                return 6;
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the string; the text is read from history directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                HistoryViewHolder holder;
                // New rows are inflated, given a holder and scaled by AutoUtils once; recycled
                // rows reuse their holder, and both are rebound below because the position
                // changes.
                if (convertView == null) {
                    holder = new HistoryViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_course_search_history_gridview, null);
                    bindHistoryViews(position, convertView, holder);
                    convertView.setTag(holder);
                    AutoUtils.autoSize(convertView);
                } else {
                    holder = (HistoryViewHolder) convertView.getTag();
                }
                bindHistoryItem(position, convertView, holder);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        /**
         * Listeners are set on every bind so they capture the current position, which a click uses
         * as the index into the shared list.
         */
        private void bindHistoryItem(final int position, View convertView, HistoryViewHolder holder) {

            holder.titleText.setText(history.get(position));

            holder.titleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Putting the text in the box and calling setSearchActive(true) runs the same
                    // keyword search as typing it, which also moves it to the head of the history.
                    keywordEdit.setText(history.get(position));

                    InputHelper.moveCursorToEnd(keywordEdit);

                    setSearchActive(true);
                }
            });

            holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Deletes from the shared historyList, so the removal is saved in onStop.
                    history.remove(position);
                    notifyDataSetChanged();
                }
            });
        }

        /**
         * Looks up the row's views once per inflated row; recycled rows get them from the holder.
         */
        private void bindHistoryViews(int menuIndex, View convertView, HistoryViewHolder holder) {
            holder.titleText = (TextView) convertView.findViewById(R.id.title);
            holder.deleteLayout = (LinearLayout) convertView.findViewById(R.id.clear_layout);
        }

        class HistoryViewHolder {
            TextView titleText;
            LinearLayout deleteLayout;
        }
    }

    /**
     * 条件列表
     */
    private class ConditionTagAdapter extends TagAdapter<TypeEntity> {
        private List<TypeEntity> conditions;

        /**
         * Passes the same list to TagAdapter, so tag count and order follow conditionList.
         */
        public ConditionTagAdapter(List<TypeEntity> datas) {
            super(datas);
            conditions = datas;
        }

        @Override
        public View getView(FlowLayout parent, int position, TypeEntity typeItem) {
            // Inflates a new view for each tag, with a minimum width scaled from 180 by
            // LayoutUtil.scaleWidth. Selected tags get white text on the main fill, others gray
            // text on a bordered background, and a failure returns null.
            View view = null;
            try {
                view = LayoutInflater.from(context).inflate(R.layout.tag_flow_view_job_condition, null);
                LinearLayout fullLayout = (LinearLayout)view.findViewById(R.id.full_layout);
                TextView tag = (TextView) view.findViewById(R.id.tag_title);
                tag.setMinWidth(LayoutUtil.scaleWidth(180));
                tag.setText(typeItem.getValue());
                if (typeItem.isSelected()) {
                    tag.setTextColor(0xffffffff);
                    tag.setBackgroundResource(R.drawable.x_fillet_bg_main_5dp);
                } else {
                    tag.setTextColor(Color.parseColor("#666666"));
                    tag.setBackgroundResource(R.drawable.x_fillet_border_job_tag);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return view;
        }
    }
}
