/*
 * Lets the user pick a school from a list that is fetched once from the server and then filtered
 * locally as they type. loadSchools fills two shared lists: allSchools keeps the full server
 * result, and schools holds what the adapter shows. A keystroke that leaves a 1–9 character
 * keyword starts a SchoolSearchTask, which scores every title by edit-distance similarity and puts
 * the ranked matches into schools. Clearing the input copies allSchools back. The searchAllowed
 * flag stops a new search from starting while one is running, and tapping a row returns that entry
 * to the caller with RESULT_OK, while cancel returns RESULT_CANCELED.
 */
package com.valtador.app.activity.center.account;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okhttputils.request.BaseRequest;
import com.lzy.okhttputils.request.PostRequest;
import com.valtador.app.R;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.bean.center.ResSearchSchool;
import com.valtador.app.bean.center.SearchSchoolVo;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.view.ProgressView;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class SearchSchoolActivity extends BaseActivity {

    private TextView       cancelTv;
    private EditText       inputEdt;
    private SearchSchoolActivity.SchListAdapter adapter;
    private ListView                            schoolListView;
    private ProgressView                        progressView;
    /**
     * Rows currently displayed; the adapter and the item click handler both index into this list,
     * so changes to it must be followed by notifyDataSetChanged.
     */
    private List<SearchSchoolVo>                schools;
    /**
     * Full server list, used as the search source and to restore the view when the input is
     * emptied.
     */
    private List<SearchSchoolVo>                allSchools;
    /**
     * Cleared in SchoolSearchTask.onPreExecute and set again in onPostExecute, so keystrokes
     * during a search start no new task.
     */
    private boolean                             searchAllowed = true;

    @Override
    protected void initView() {
        inputEdt = (EditText) findViewById(R.id.input_edt);
        cancelTv = (TextView) findViewById(R.id.cancel_tv);
        progressView = (ProgressView) this.findViewById(R.id.progressView);
        schoolListView = (ListView) findViewById(R.id.school_list_view);
        progressView.setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        context = this;
        schools = new ArrayList<>();
        allSchools = new ArrayList<>();
        // The adapter is built here and initData attaches it to the list view, so this method has
        // to run before initData.
        adapter = new SearchSchoolActivity.SchListAdapter();

        // Starts the single network fetch; searches run only against what it stores in allSchools.
        loadSchools();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_school);
    }

    @Override
    protected void initData() {
        schoolListView.setAdapter(adapter);
    }

    /**
     * Called after a search: an empty result shows the error layout with a not-found message in
     * place of the list, otherwise the progress view is hidden and the rows are redrawn.
     */
    private void refreshList() {
        if (schools.size() == 0) {
            //列表为空
            progressView.showErrorLayout(R.drawable.x_error_job, "没有找到");
        }
        else {
            progressView.gone();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initExtra() {
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        inputEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimmed, so spaces alone neither start a search nor count toward the length
                // limit.
                String keyword = s.toString().trim();
                int    len     = keyword.length();
                // Keywords of 1 to 9 characters start a search; a keystroke made while a search is
                // running is skipped, not queued.
                if (len > 0 && len < 10) {
                    if (searchAllowed) {
                        new SchoolSearchTask().execute(keyword);
                    }
                }
                else {
                    if (len == 0) {
                        // An emptied box restores the full list, but only once schools have loaded
                        // and no search is in flight.
                        if (allSchools.size() > 0 && searchAllowed) {
                            schools.clear();
                            schools.addAll(allSchools);
                            adapter.notifyDataSetChanged();

                            progressView.gone();
                        }
                    }
                    // Longer input is cut to its first 10 characters; setText fires this watcher
                    // again with the shorter text, and the caret is moved to the end.
                    if (len > 10) {
                        inputEdt.setText(keyword.substring(0, 10));
                        inputEdt.setSelection(10);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        schoolListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Takes the row from the displayed list, so the position matches what the user
                // saw, filtered or full.
                intent.putExtra("bean", schools.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * The scoring runs in doInBackground off the UI thread; onPreExecute and onPostExecute run on
     * the UI thread and are where views and the schools list are changed.
     */
    class SchoolSearchTask extends AsyncTask<String, String, String> {
        String keyword = "";
        List<SearchSchoolVo> results = new ArrayList<>();

        @Override
        protected String doInBackground(String... params) {
            keyword = params[0];

            for (SearchSchoolVo bean : allSchools) {
                String title = bean.getTitle();
                // Entries without a title cannot be scored and are left out of the results.
                if (title == null || TextUtils.isEmpty(title)) continue;

                float sim = similarity(keyword, title);
                // Only positive scores are kept, as new objects carrying the score; e.g. keyword
                // "ab" against title "xy" has distance 2, so 1 - 2/2 = 0 and it is dropped.
                if (sim > 0) {
                    results.add(new SearchSchoolVo(bean.getId(), title, sim));
                }
            }

            if (results.size() > 0) {
                // Compares o2 before o1, giving descending similarity so the closest titles come
                // first.
                Collections.sort(results, new Comparator<SearchSchoolVo>() {
                    @Override
                    public int compare(SearchSchoolVo o1, SearchSchoolVo o2) {
                        return Float.compare(o2.getSimilar(), o1.getSimilar());
                    }
                });

                // The return value only marks whether anything matched; onPostExecute adds results
                // either way.
                return "yes";
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            searchAllowed = false;

            // Clears the shown rows before scoring starts so results from the previous keyword are
            // not left on screen.
            schools.clear();
            adapter.notifyDataSetChanged();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The loading layout shows only until refreshList replaces it with the list or the
            // not-found layout.
            progressView.showLoadingLayout();
            searchAllowed = true;

            schools.addAll(results);
            refreshList();
        }
    }

    /**
     * 计算两个字符串差别
     */
    private int levenshteinDistance(String str1, String str2) {
        // Dynamic-programming edit distance: distance[i][j] is the fewest single-character
        // insertions, deletions or substitutions turning the first i chars of str1 into the first
        // j of str2. E.g. "ab" vs "abc" ends at distance[2][3] = 1, one insertion.
        int len1 = str1.length();
        int len2 = str2.length();
        // An empty side needs as many insertions as the other string's length.
        if (len1 == 0) return len2;
        if (len2 == 0) return len1;
        int[][] distance = new int[len1 + 1][len2 + 1];
        for (int i = 0; i <= len1; i++) {
            distance[i][0] = i;
        }
        for (int j = 0; j <= len2; j++) {
            distance[0][j] = j;
        }
        int cost;
        for (int i = 1; i <= len1; i++) {
            char char1 = str1.charAt(i - 1);
            for (int j = 1; j <= len2; j++) {
                char char2 = str2.charAt(j - 1);
                cost = char1 == char2 ? 0 : 1;
                // Cheapest of deletion, insertion, or match/substitution, where a match costs
                // nothing.
                distance[i][j] = minOfThree(distance[i - 1][j] + 1, distance[i][j - 1] + 1, distance[i - 1][j - 1] + cost);
            }
        }
        return distance[len1][len2];
    }

    /**
     * 取三者最小值
     */
    private int minOfThree(int a, int b, int c) {
        return a < b ? (a < c ? a : c) : (b < c ? b : c);
    }

    /**
     * 计算相似度
     */
    public float similarity(String str1, String str2) {
        // Divides the distance by the longer length to give a score from 0 to 1; e.g. "ab" vs
        // "abc" gives 1 - 1/3 ≈ 0.67, and identical strings give 1.
        int ld  = levenshteinDistance(str1, str2);
        int len = Math.max(str1.length(), str2.length());
        return 1.0f - (float) ld / len;
    }


    /**
     * 配置列表适配器
     */
    public class SchListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Returns zero while schools is still null.
            return schools != null ? schools.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return schools.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            SearchSchoolVo bean = schools.get(i);

            ViewHolder holder;
            // Inflates and sizes a row only when no recycled view is passed in; recycled rows
            // reuse the holder stored in their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_search_school, viewGroup, false);

                holder = new ViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.shool_name_tv);

                // Scales the inflated row with the autolayout library before its holder is cached.
                AutoUtils.autoSize(convertView);
                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }

            String title = bean.getTitle();
            // A null title is shown as an empty string.
            holder.nameView.setText(title == null ? "" : title);

            return convertView;
        }

        class ViewHolder {
            TextView nameView;
        }
    }

    /**
     * 加载学校列表
     */
    private void loadSchools() {
        // Fetches the full school list once; the callback fills allSchools and schools together,
        // and search then runs locally.
        PostRequest request = RequestFactory.userRequest("https://www.careerapp.example/app/school");
        request.tag(this).execute(new StringResultCallback(context) {
            @Override
            public void handleRequest(BaseRequest request) {
                super.handleRequest(request);
                progressView.showLoadingLayout();
            }

            @Override
            public void handleSuccess(String response, Call call, Response response1) {
                ResSearchSchool res  = new Gson().fromJson(response, ResSearchSchool.class);
                progressView.gone();
                // Any state other than "success" shows the data-error layout plus the server
                // message as a toast.
                if ("success".equals(res.getState())) {
                    List<SearchSchoolVo> scList = res.getScList();
                    if (scList != null && scList.size() > 0) {

                        // allSchools is cleared first so a repeat load replaces the master copy
                        // rather than duplicating it.
                        allSchools.clear();
                        allSchools.addAll(scList);

                        schools.addAll(scList);
                        adapter.notifyDataSetChanged();
                    }
                    else {
                        progressView.showErrorLayout(R.drawable.x_error_job, "列表为空");
                    }
                }
                else {
                    progressView.showErrorLayout(R.drawable.x_error_job, "数据异常");
                    ToastUtil.showToast(context, res.getMsg());
                }
            }

            @Override
            public void handleFailure(Call call, Response response, Exception e) {
                super.handleFailure(call, response, e);
                // Network failure replaces the loading layout with the error layout.
                progressView.showErrorLayout(R.drawable.x_error_job, "网络累了，想歇歇~");
            }

            @Override
            public void handleAfter(@Nullable String s, @Nullable Exception e) {
                super.handleAfter(s, e);
            }
        });
    }
}
