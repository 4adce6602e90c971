/*
 * Runs a search screen for either jobs or companies, chosen by the "search_type" intent extra,
 * which also picks which category lists, hints and history keys are used. onCreate must run
 * findViews before initData, because reading the extras already sets the box's hint and the city
 * row's visibility. The suggestion panel shows category tags and up to six recent keywords kept in
 * SharedPrefsCache. Typing, tapping a tag or a history entry, or a message to the handler all end
 * in performSearch. performSearch records the keyword and swaps a fresh list fragment into
 * result_layout, with a Bundle carrying the type, keyword and category. Clearing the box calls
 * performSearch with false, which shows the panel again and hides that fragment.
 */
package com.valtador.app.activity.job;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okhttputils.OkHttpUtils;
import com.valtador.app.R;
import com.valtador.app.activity.city.CityPickerActivity;
import com.valtador.app.app.MyApplication;
import com.valtador.app.base.GdhBaseActivity;
import com.valtador.app.cache.AppConfig;
import com.valtador.app.cache.SharedPrefsCache;
import com.valtador.app.fragment.job.JobCompanyListFragment;
import com.valtador.app.fragment.job.JobListFragmentNew;
import com.valtador.app.helper.InputHelper;
import com.zhy.autolayout.utils.AutoUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class JobSearchActivity extends GdhBaseActivity {

    /**
     * Request code passed to startActivityForResult; onActivityResult only acts on results that
     * carry this same code.
     */
    private static final int REQUEST_CITY_PICKER = 101;
    /**
     * Public message code. This activity's own handler reads arg1 as a category index, and the
     * search box's touch listener sends the same code, as an empty message, to the job list
     * fragment's handler.
     */
    public static final int MSG_SEARCH = 1001;
    private LinearLayout sortLocationLayout;
    private TextView sortLocationText;
    private LinearLayout searchLayout;
    private LinearLayout resultLayout;
    private ImageView searchIcon;
    private EditText searchEditText;
    private LinearLayout clearLayout;
    private ImageView clearIcon;
    private TextView cancelText;
    private LinearLayout hotSearchLayout;
    private TextView hotSearchLabel;
    private GridView hotSearchGridView;
    private TagFlowLayout hotSearchTagLayout;
    private LinearLayout historySearchLayout;
    private GridView historySearchGridView;
    private TextView clearHistoryText;
    /**
     * Recent keywords, newest first, capped at six by performSearch. HistoryAdapter holds this
     * same list object, so edits made here show after notifyDataSetChanged, and onStop saves it.
     */
    private LinkedList<String> historyList;
    private HistoryAdapter historyAdapter;
    private HotSearchAdapter hotSearchAdapter;
    private Handler handler;
    private FragmentTransaction transaction;
    /**
     * Parallel to ids: titles.get(i) and ids.get(i) describe the same category, and every click
     * handler reads both at one index. Either may be null when the intent lacks the extra.
     */
    private ArrayList<String> titles;
    private ArrayList<String> ids;
    private JobListFragmentNew jobListFragment;
    private FragmentManager fragmentManager;
    private JobCompanyListFragment companyListFragment;
    private boolean isJobTypeMix = false;
    private boolean isHomepageSearch = false;
    private int searchType = 0;
    /**
     * Set after the first result fragment is committed, so performSearch(false) only runs a hide
     * transaction once a fragment exists.
     */
    private boolean resultShown = false;
    private int jobType = 0;
    private List<String> keywords;
    private int TYPE_JOB = 1;
    private int TYPE_COMPANY = 2;

    /**
     * Fills the suggestion panel from titles and binds the history grid. It needs findViews and
     * initData to have run first, since it reads titles, historyList and the views.
     */
    private void setupSearchViews() {
        if (searchType == TYPE_COMPANY) {
            this.hotSearchLabel.setText("热门公司");
        } else {
            this.hotSearchLabel.setText("职位类别（根据职位找工作）");
        }
        // 3 is IME_ACTION_SEARCH; onEditorAction checks for this same action id before searching.
        this.searchEditText.setImeOptions(3);
        // The grid is used only when searchType equals this exact value. Types 1 and 2, and the
        // default 0, all take the tag layout below.
        if (this.searchType == 14543) {
            this.hotSearchGridView.setVisibility(View.VISIBLE);
            this.hotSearchTagLayout.setVisibility(View.GONE);
            this.hotSearchAdapter = new HotSearchAdapter(this, this.titles);
            this.hotSearchGridView.setAdapter(this.hotSearchAdapter);

        } else {
            this.hotSearchGridView.setVisibility(View.GONE);
            this.hotSearchTagLayout.setVisibility(View.VISIBLE);
            // Copies titles into a fresh list for the TagAdapter; both branches add the same
            // title, and a null or empty titles leaves no tags.
            List<String> list = new ArrayList<>();
            list.clear();
            if (this.titles!=null&&this.titles.size() > 0) {
                int size = this.titles.size();
                for (int i = 0; i < size; i++) {
                    if (this.searchType == TYPE_COMPANY) {
                        list.add(this.titles.get(i));
                    } else {
                        list.add(this.titles.get(i));
                    }
                }
            }
            this.hotSearchTagLayout.setAdapter(new TagAdapter<String>(list) {

                @Override
                public View getView(FlowLayout parent, final int position, final String value) {
                    try {
                        View view = LayoutInflater.from(JobSearchActivity.this).inflate(R.layout.tag_flow_view_search, null);
                        LinearLayout full_layout = (LinearLayout) view.findViewById(R.id.full_layout);
                        final TextView titleView = (TextView) view.findViewById(R.id.tag_title);
                        titleView.setText(value);
                        // Gives the tag hand-made press feedback. DOWN and MOVE show the pressed
                        // border, and UP restores the normal one and starts the search for this
                        // tag.
                        full_layout.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {

                                switch (event.getAction()) {
                                    case MotionEvent.ACTION_UP:
                                        titleView.setBackgroundResource(R.drawable.x_fillet_border_job_tag);
                                        // Clearing the box first means the search below records no
                                        // history and sends no keyword, only this tag's category
                                        // title and id.
                                        JobSearchActivity.this.searchEditText.setText("");
                                        if (JobSearchActivity.this.searchType == TYPE_COMPANY) {
                                            JobSearchActivity.this.performSearch(true, JobSearchActivity.this.titles.get(position),
                                                    JobSearchActivity.this.ids.get(position), true);
                                        } else {
                                            JobSearchActivity.this.performSearch(true, JobSearchActivity.this.titles.get(position),
                                                    JobSearchActivity.this.ids.get(position), true);
                                        }

                                        break;
                                    case MotionEvent.ACTION_DOWN:
                                        titleView.setBackgroundResource(R.drawable.x_fillet_border_job_tag_pressed);

                                        break;
                                    case MotionEvent.ACTION_MOVE:
                                        titleView.setBackgroundResource(R.drawable.x_fillet_border_job_tag_pressed);

                                        break;
                                    default:
                                        break;
                                }
                                // Returning true consumes every event on the tag, so the layout's
                                // own click handling never sees it.
                                return true;
                            }
                        });
                        return view;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });
        }
        // Both adapters are built here, so setupSearchViews must run before anything calls
        // notifyDataSetChanged on historyAdapter.
        this.historyAdapter = new HistoryAdapter(this, historyList);
        this.historySearchGridView.setAdapter(historyAdapter);
    }

    private void setListeners() {
        this.sortLocationLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(JobSearchActivity.this, CityPickerActivity.class);
                // The result comes back through onActivityResult under REQUEST_CITY_PICKER.
                startActivityForResult(intent, REQUEST_CITY_PICKER);
            }
        });

        this.searchEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Typing alone never searches. An empty box hides the clear icon and falls back to the
            // suggestion panel through setSearchMode(false).
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (InputHelper.isTextEmpty(searchEditText)) {
                    JobSearchActivity.this.clearIcon.setVisibility(View.GONE);
                    setSearchMode(false);
                } else {
                    JobSearchActivity.this.clearIcon.setVisibility(View.VISIBLE);
                }

            }
        });
        this.searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Searches only on the search action and only when the trimmed text is non-empty.
                // Returning true consumes every editor action, including one with blank text.
                if (actionId == 3 && !InputHelper.isTrimmedTextEmpty(searchEditText)) {
                    setSearchMode(true);
                }
                return true;
            }
        });
        this.searchEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Every touch on the box, whether down, move or up, sends MSG_SEARCH to the job
                // list fragment's handler, if one exists. Returning false lets the EditText still
                // take focus and place the cursor.
                if (jobListFragment != null) {
                    if (jobListFragment.getHandler() != null) {
                        jobListFragment.getHandler().sendEmptyMessage(MSG_SEARCH);

                    }
                }
                return false;
            }
        });
        this.clearLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                JobSearchActivity.this.searchEditText.setText("");
                JobSearchActivity.this.setSearchMode(false);
                // Sets the text to empty and leaves the result view before reopening the keyboard,
                // so the user lands back on the suggestion panel ready to type.
                InputHelper.showKeyboard(JobSearchActivity.this, JobSearchActivity.this.searchEditText);
            }
        });
        this.cancelText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                JobSearchActivity.this.finish();
            }
        });

        this.clearHistoryText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clears only the list in memory; onStop then writes all six saved slots as empty
                // strings.
                JobSearchActivity.this.historyList.clear();
                JobSearchActivity.this.historyAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Loads the extras, creates both fragments and rebuilds the history from six saved slots. It
     * uses searchEditText and sortLocationLayout through readIntentExtras, so findViews must come
     * first.
     */
    private void initData() {
        readIntentExtras();
        this.jobListFragment = new JobListFragmentNew();
        this.companyListFragment = new JobCompanyListFragment();
        this.fragmentManager = getSupportFragmentManager();

        this.keywords = new ArrayList<String>();
        this.historyList = new LinkedList<String>();
        this.historyList.clear();
        for (int i = 0; i < 6; i++) {
            String key = "";
            if (this.searchType == TYPE_COMPANY) {
                key = SharedPrefsCache.getString3("search_history_company" + i);
            } else {
                key = SharedPrefsCache.getString3("search_history_job" + i);
            }
            // Blank slots are skipped, so the list closes up. For example, saved values "a", "",
            // "b" load as [a, b].
            if (!TextUtils.isEmpty(key)) {
                this.historyList.add(key);
            }
        }
    }

    private void initHandler() {
        // Handles MSG_SEARCH sent through getHandler(). arg1 must be a valid index into both
        // titles and ids; an index out of range is not caught here.
        this.handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == MSG_SEARCH) {
                    int position = msg.arg1;
                    JobSearchActivity.this.searchEditText.setText("");
                    // Clears the box first, as the tag click does, so only the category title and
                    // id at arg1 drive the search.
                    JobSearchActivity.this.performSearch(true, JobSearchActivity.this.titles.get(position),
                            JobSearchActivity.this.ids.get(position), true);
                }
            }
        };
    }

    private void findViews() {
        this.sortLocationLayout = (LinearLayout) findViewById(R.id.sort_location_layout);
        this.sortLocationText = (TextView) findViewById(R.id.sort_location);
        this.searchLayout = (LinearLayout) findViewById(R.id.search_layout);
        this.resultLayout = (LinearLayout) findViewById(R.id.result_layout);
        this.searchIcon = (ImageView) findViewById(R.id.search);
        this.searchEditText = (EditText) findViewById(R.id.editText);
        this.clearLayout = (LinearLayout) findViewById(R.id.clear_layout);
        this.clearIcon = (ImageView) findViewById(R.id.clear);
        this.cancelText = (TextView) findViewById(R.id.cancel);
        this.hotSearchLayout = (LinearLayout) findViewById(R.id.hot_search_layout);
        this.hotSearchLabel = (TextView) findViewById(R.id.hot_search_label);
        this.hotSearchGridView = (GridView) findViewById(R.id.hot_search_gridview);
        this.hotSearchTagLayout = (TagFlowLayout) findViewById(R.id.hot_search_tagFlowLayout);
        this.historySearchLayout = (LinearLayout) findViewById(R.id.history_search_layout);
        this.historySearchGridView = (GridView) findViewById(R.id.history_search_gridview);
        this.clearHistoryText = (TextView) findViewById(R.id.clear_history);
    }

    private void releaseResources() {
        // Cancels OkHttp requests tagged with this activity.
        OkHttpUtils.getInstance().cancelTag(this);
        if (handler != null) {
            // Drops pending messages so a queued MSG_SEARCH cannot reach views after destroy.
            this.handler.removeCallbacksAndMessages(null);
        }
        if (keywords != null) {
            this.keywords.clear();
            this.keywords = null;
        }
        if (historyList != null) {
            this.historyList.clear();
            this.historyList = null;

        }
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        // Action 0 is ACTION_DOWN. A press outside the focused view hides the keyboard, and the
        // event is always passed on to the normal dispatch.
        if (event.getAction() == 0) {
            View v = getCurrentFocus();
            if (InputHelper.isTouchOutsideView(v, event)) {
                InputHelper.hideKeyboard(this, v);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores cancelled results and results with no data before the request code is checked.
        if (data == null)
            return;
        if (Activity.RESULT_OK != resultCode)
            return;
        switch (requestCode) {
            case REQUEST_CITY_PICKER:
                try {
                    MyApplication.currentCity = data.getStringExtra("city");
                    // Notifies the list fragments only when the chosen city differs from the one
                    // shown, sending message 1002 to each fragment whose handler exists.
                    if (!InputHelper.getRawText(this.sortLocationText).equals(MyApplication.currentCity)) {
                        this.sortLocationText.setText(MyApplication.currentCity);
                        if (jobListFragment != null) {
                            if (jobListFragment.getHandler() != null) {
                                jobListFragment.getHandler().sendEmptyMessage(1002);
                            }
                        }
                        if (companyListFragment != null) {
                            if (companyListFragment.getHandler() != null) {
                                companyListFragment.getHandler().sendEmptyMessage(1002);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * The setup calls share one try block in dependency order, so an exception in one step skips
     * every step after it; for example, a failure in setupSearchViews leaves the handler unset.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_search);
        try {
            findViews();
            initData();
            setupSearchViews();
            setListeners();
            initHandler();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected void onDestroy() {
        super.onDestroy();
        try {
            releaseResources();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshes the city row from the shared static city each time the screen becomes visible,
        // including after CityPickerActivity returns.
        this.sortLocationText.setText(MyApplication.currentCity);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppConfig.putString("select_city", MyApplication.currentCity);
        // Writes all six slots on every stop, using the same per-type key prefix that initData
        // reads.
        for (int i = 0; i < 6; i++) {
            if (this.searchType == TYPE_COMPANY) {
                if (i < this.historyList.size()) {
                    SharedPrefsCache.putString("search_history_company" + i, this.historyList.get(i));
                } else {
                    // Unused slots are overwritten with empty strings, which initData skips, so
                    // old entries beyond the current list are not loaded again.
                    SharedPrefsCache.putString("search_history_company" + i, "");
                }
            } else {
                if (i < this.historyList.size()) {
                    SharedPrefsCache.putString("search_history_job" + i, this.historyList.get(i));
                } else {
                    SharedPrefsCache.putString("search_history_job" + i, "");
                }
            }
        }
    }

    private void readIntentExtras() {
        this.titles = new ArrayList();
        this.ids = new ArrayList();
        // With no "search_type" extra, searchType stays 0 and takes every job branch.
        this.searchType = this.getIntent().getIntExtra("search_type", this.searchType);
        if (this.searchType == TYPE_COMPANY) {
            // getStringArrayListExtra returns null for a missing extra, which replaces the empty
            // lists made just above.
            this.titles = this.getIntent().getStringArrayListExtra("industry_title_list");
            this.ids = this.getIntent().getStringArrayListExtra("industry_id_list");
        } else {
            this.titles = this.getIntent().getStringArrayListExtra("classify_title_list");
            this.ids = this.getIntent().getStringArrayListExtra("classify_id_list");
        }
        // Company search hides the city row, so city changes only apply to job search.
        if (this.searchType == TYPE_COMPANY) {
            this.searchEditText.setHint("搜索公司");
            this.sortLocationLayout.setVisibility(View.GONE);
        } else {
            this.searchEditText.setHint("搜索职位");
            this.sortLocationLayout.setVisibility(View.VISIBLE);
        }
        this.isJobTypeMix = this.getIntent().getBooleanExtra("is_jobType_mix", this.isJobTypeMix);
        this.isHomepageSearch = this.getIntent().getBooleanExtra("is_homepage_search", this.isHomepageSearch);
    }

    public Handler getHandler() {
        return handler;
    }

    public ArrayList<String> getTitles() {
        return titles;
    }

    /**
     * Lists the shared history, showing at most six entries. Tapping an entry searches for it, and
     * its clear view removes it from the shared list.
     */
    class HistoryAdapter extends BaseAdapter {

        private Context context;
        private List<String> items;

        class HistoryHolder {
            TextView titleView;
            LinearLayout clearView;

        }

        public HistoryAdapter(Context context, List<String> items) {
            this.context = context;
            this.items = items;
        }

        /**
         * Rebinds the listeners each time a row is bound, so a recycled view always acts on its
         * current position.
         */
        private void bindItem(final int position, View convertView, HistoryHolder historyButton) {
            historyButton.titleView.setText(this.items.get(position));
            historyButton.titleView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    JobSearchActivity.this.searchEditText.setText(items.get(position));
                    InputHelper.moveCursorToEnd(JobSearchActivity.this.searchEditText);
                    // The text is already set, so setSearchMode(true) moves this keyword to the
                    // front of the history and searches with category id 0.
                    setSearchMode(true);
                }
            });
            historyButton.clearView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Removes the entry by position from the activity's historyList, so the
                    // removal is also saved in onStop.
                    HistoryAdapter.this.items.remove(position);
                    HistoryAdapter.this.notifyDataSetChanged();
                }
            });
        }

        private void findItemViews(int position, View convertView, HistoryHolder historyButton) {
            historyButton.titleView = (TextView) convertView.findViewById(R.id.title);
            historyButton.clearView = (LinearLayout) convertView.findViewById(R.id.clear_layout);
        }

        /**
         * The count is capped at six. For example, seven items give 6 and three give 3, and a null
         * list gives 0.
         */
        public int getCount() {
            if (this.items != null) {
                if (this.items.size() < 6) {
                    return this.items.size();
                }
                return 6;
            }
            return 0;
        }

        /**
         * Returns the position rather than the keyword; callers that need the text read items
         * directly.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                HistoryHolder historyButton;
                // Inflates and measures a row only when no recycled view is supplied; otherwise it
                // reuses the holder stored in the view's tag.
                if (convertView == null) {
                    historyButton = new HistoryHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_course_search_history_gridview, null);
                    findItemViews(position, convertView, historyButton);
                    convertView.setTag(historyButton);
                    AutoUtils.autoSize(convertView);
                } else {
                    historyButton = (HistoryHolder) convertView.getTag();
                }
                bindItem(position, convertView, historyButton);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }

    class HotSearchAdapter extends BaseAdapter {
        private Context context;
        private List<String> items;

        class HotSearchHolder {
            TextView titleView;
            View dividerView;
        }

        public HotSearchAdapter(Context context, List<String> items) {
            this.context = context;
            this.items = items;
        }

        private void bindItem(final int position, View convertView, HotSearchHolder hotSearchHolder) {
            // Hides the divider on the last cell only; with three titles, position 2 has no
            // divider.
            if (position == getCount() - 1) {
                hotSearchHolder.dividerView.setVisibility(View.GONE);
            } else {
                hotSearchHolder.dividerView.setVisibility(View.VISIBLE);
            }
            hotSearchHolder.titleView.setText(this.items.get(position));
            hotSearchHolder.titleView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    JobSearchActivity.this.searchEditText.setText("");
                    // Reads titles and ids from the activity at this position, which assumes items
                    // is the same titles list passed in setupSearchViews.
                    JobSearchActivity.this.performSearch(true, JobSearchActivity.this.titles.get(position),
                            JobSearchActivity.this.ids.get(position), true);
                }
            });
        }

        private void findItemViews(int position, View convertView, HotSearchHolder hotSearchHolder) {
            hotSearchHolder.titleView = (TextView) convertView.findViewById(R.id.title);
            hotSearchHolder.dividerView = convertView.findViewById(R.id.divider);
        }

        public int getCount() {
            // A null list, such as a missing titles extra, shows an empty grid.
            return this.items != null ? this.items.size() : 0;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                HotSearchHolder hotSearchHolder;
                if (convertView == null) {
                    hotSearchHolder = new HotSearchHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_job_search_hot_gridview, null);
                    findItemViews(position, convertView, hotSearchHolder);
                    convertView.setTag(hotSearchHolder);
                    AutoUtils.autoSize(convertView);
                } else {
                    hotSearchHolder = (HotSearchHolder) convertView.getTag();
                }
                bindItem(position, convertView, hotSearchHolder);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }

    /**
     * Entry point for free-text search and for going back. With true, it searches with category
     * title "" and id "0", which parses to 0.
     */
    private void setSearchMode(boolean isSearch) {
        performSearch(isSearch, "", "0", true);
    }

    /**
     * With isSearch true, it records the keyword, hides the keyboard, switches to the result panel
     * and commits a new list fragment built from a Bundle of the current state. With false, it
     * shows the suggestion panel again and hides the last fragment. Any exception is printed, and
     * steps already done stay in effect.
     */
    private void performSearch(boolean isSearch, String title, String id, boolean isSelectClassify) {
        try {
            if (isSearch) {
                if (!InputHelper.isTrimmedTextEmpty(this.searchEditText)) {
                    // The keyword is put first, then later equal entries are removed. For example,
                    // [a, b, c] with "b" becomes [b, a, b, c], and the loop removes the b at index
                    // 2, giving [b, a, c].
                    this.historyList.addFirst(InputHelper.getTrimmedText(this.searchEditText));
                    for (int i = 1; i < this.historyList.size(); i++) {
                        if (InputHelper.getTrimmedText(this.searchEditText).equals(this.historyList.get(i))) {
                            this.historyList.remove(i);
                        }
                    }
                    // A new keyword added to six entries gives seven, and dropping the oldest
                    // restores the cap.
                    if (this.historyList.size() > 6) {
                        this.historyList.removeLast();
                    }
                    this.historyAdapter.notifyDataSetChanged();
                }
                // Clearing focus also stops the box from showing the cursor over the result list.
                InputHelper.hideKeyboard(this, this.searchEditText);
                this.searchEditText.clearFocus();
                this.cancelText.setVisibility(View.VISIBLE);
                this.searchLayout.setVisibility(View.GONE);
                this.resultLayout.setVisibility(View.VISIBLE);
                Bundle bundle = new Bundle();
                bundle.putInt("search_type", this.searchType);
                bundle.putInt("job_type", this.jobType);
                bundle.putBoolean("search_flag", true);
                bundle.putBoolean("is_jobType_mix", this.isJobTypeMix);
                bundle.putBoolean("is_homepage_search", this.isHomepageSearch);
                // The keyword is added only when the trimmed text is non-empty, so category
                // searches started from a cleared box carry no keyword.
                if (!InputHelper.isTrimmedTextEmpty(this.searchEditText)) {
                    bundle.putString("search_keyword", InputHelper.getTrimmedText(this.searchEditText));
                }
                if (isSelectClassify) {
                    bundle.putString("classify_title", title);
                    // The id must parse as an int. A non-numeric id throws here, and the catch
                    // then skips the fragment commit after the panels have already switched.
                    bundle.putInt("classify_id", Integer.parseInt(id));
                }
                // A new fragment is created on every search rather than reused, so each result
                // list starts from its own arguments. Both types use the tag "job_list".
                if (this.searchType == TYPE_COMPANY) {
                    this.companyListFragment = new JobCompanyListFragment();
                    this.companyListFragment.setArguments(bundle);
                    this.transaction = this.fragmentManager.beginTransaction();
                    this.transaction.replace(R.id.result_layout, this.companyListFragment, "job_list");
                    this.transaction.show(this.companyListFragment);
                    this.transaction.commit();
                } else {
                    this.jobListFragment = new JobListFragmentNew();
                    this.jobListFragment.setArguments(bundle);
                    this.transaction = this.fragmentManager.beginTransaction();
                    this.transaction.replace(R.id.result_layout, this.jobListFragment, "job_list");
                    this.transaction.show(this.jobListFragment);
                    this.transaction.commit();
                }
                // Marks that a fragment now exists, so a later performSearch(false) has something
                // to hide.
                this.resultShown = true;
                return;
            }
            // Reached only when isSearch is false; the early return above keeps this branch apart
            // from the search path.
            this.searchLayout.setVisibility(View.VISIBLE);
            this.resultLayout.setVisibility(View.GONE);
            // Hides the fragment for the current type without removing it; the next search
            // replaces it with a new one.
            if (this.resultShown) {
                if (this.searchType == TYPE_COMPANY) {
                    this.transaction = this.fragmentManager.beginTransaction();
                    this.transaction.hide(this.companyListFragment);
                    this.transaction.commit();
                } else {
                    this.transaction = this.fragmentManager.beginTransaction();
                    this.transaction.hide(this.jobListFragment);
                    this.transaction.commit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
