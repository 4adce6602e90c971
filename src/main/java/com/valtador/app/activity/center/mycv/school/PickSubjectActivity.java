/*
 * Lets the user pick a subject name from stored SubjectInfoVo records, narrowing the list as they
 * type, and returns the chosen name to the caller under the "data" extra. The "data" extra
 * received on launch is copied into the search box, and the text watcher then filters the list.
 * Both the full list and the filtered list are held as fields; the adapter always draws from the
 * filtered list, and every change to it is followed by notifyDataSetChanged. Tapping a row returns
 * that name; the commit button returns the typed text and only shows when a search finds nothing.
 */
package com.valtador.app.activity.center.mycv.school;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import c.f.a.a_2;
import c.f.a.e.j;
import c.f.a.e.b_2;

import com.valtador.app.R;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.bean.db.subject.SubjectInfoVo;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class PickSubjectActivity extends BaseActivity {

    private View backView;
    private TextView cancelView;
    private TextView commitView;
    private EditText searchEdit;
    private ListView listView;

    private a_2 database;

    private List<SubjectInfoVo> allSubjects;
    private List<SubjectInfoVo> filteredSubjects;

    private SubjectAdapter adapter;
    /**
     * Cleared while a lookup runs and set back afterwards, so a text change fired during the
     * lookup skips querying.
     */
    private boolean isSearching = true;
    /**
     * Optional starting text from the launching intent; null or empty leaves the search box blank.
     */
    private String preset = null;

    @Override
    protected void initListener() {
        preset = getIntent().getStringExtra("data");
        database = a_2.a(context);
        filteredSubjects = new ArrayList<>();
        allSubjects = new ArrayList<>();
        // Both lists start as copies of every stored subject; a null or empty result leaves them
        // empty, not null.
        List<SubjectInfoVo> all = database.c(SubjectInfoVo.class);
        if (all != null && all.size() > 0) {
            allSubjects.addAll(all);
            filteredSubjects.addAll(all);
        }
        adapter = new SubjectAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_subject);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The lists are cleared and nulled here, which is why getCount checks for null.
        if (filteredSubjects != null) {
            filteredSubjects.clear();
            filteredSubjects = null;
        }
        if (allSubjects != null) {
            allSubjects.clear();
            allSubjects = null;
        }
    }


    /**
     * 按键点击
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Marks the result as cancelled before the default back handling finishes the activity.
        if (keyCode == event.KEYCODE_BACK) {
            setResult(RESULT_CANCELED);
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void initData() {
        // Needs the views from initView and the adapter from initListener to exist already.
        listView.setAdapter(adapter);
        cancelView.setVisibility(View.VISIBLE);
        commitView.setVisibility(View.GONE);
        // Setting the text fires the search watcher, so a preset value is filtered straight away.
        if (!TextUtils.isEmpty(preset)) {
            searchEdit.setText(preset);
        }
    }

    @Override
    protected void initExtra() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });

        commitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trimmed text is returned, so input made only of spaces counts as empty and
                // cancels.
                String text = searchEdit.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("data", text);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Searches use the trimmed text, so leading or trailing spaces never reach the
                // query.
                String key = s.toString().trim();
                int length = key.length();

                // Only keys of 1 to 9 characters are queried, e.g. "ma" matches subject names
                // containing "ma" anywhere, because the key is wrapped in % on both sides for the
                // like test on subjectName.
                if (length > 0 && length < 10 && isSearching) {
                        isSearching = false;
                        b_2 wh = j.d(SubjectInfoVo.class)
                                .a("subjectName", "like", "%" + key + "%");
                        List<SubjectInfoVo> subs = database.a(wh);
                        // With matches, the list shows only them and the user can cancel;
                        // committing free text is not offered.
                        if (subs != null && subs.size() > 0) {
                            filteredSubjects.clear();
                            for (SubjectInfoVo sub : subs) {
                                filteredSubjects.add(sub);
                            }
                            cancelView.setVisibility(View.VISIBLE);
                            commitView.setVisibility(View.GONE);
                        } else {
                            cancelView.setVisibility(View.GONE);
                            commitView.setVisibility(View.VISIBLE);
                            filteredSubjects.clear();
                        }
                        adapter.notifyDataSetChanged();
                        isSearching = true;
                }
                // Clearing the box restores the full list, but only when there are stored subjects
                // to show.
                if (length == 0 && allSubjects.size() > 0) {
                    filteredSubjects.clear();
                    filteredSubjects.addAll(allSubjects);
                    adapter.notifyDataSetChanged();
                }
                // Cuts the trimmed key to its first 10 characters and puts the cursor at the end;
                // this setText runs the watcher again with the shorter text.
                if (length > 10) {
                    searchEdit.setText(key.substring(0, 10));
                    searchEdit.setSelection(10);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                Intent intent = new Intent();
                // The position indexes the filtered list, which is the list the adapter draws, so
                // the tapped row and the returned name match.
                intent.putExtra("data", filteredSubjects.get(pos).getSubjectName());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        searchEdit = (EditText) findViewById(R.id.input_edt);
        cancelView = (TextView) findViewById(R.id.cancel_tv);
        commitView = (TextView) findViewById(R.id.commit_tv);
        backView = findViewById(R.id.back_menu);
        listView = (ListView) findViewById(R.id.school_list_view);
    }

    /**
     * Reads the activity's filteredSubjects directly rather than holding its own copy, so changes
     * show up after notifyDataSetChanged.
     */
    private class SubjectAdapter extends BaseAdapter {
        public SubjectAdapter() {
        }

        @Override
        public int getCount() {
            // Returns 0 once onDestroy has nulled the list, so a late redraw finds no rows to
            // fetch.
            return filteredSubjects != null ? filteredSubjects.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return filteredSubjects.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int index, View view, ViewGroup viewGroup) {
            SubjectInfoVo vo = filteredSubjects.get(index);
            ViewHolder holder;
            // Inflates a row only when there is no recycled view, and keeps its TextView in a
            // holder tag so reused rows skip the lookup.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_search_school, viewGroup, false);
                holder = new ViewHolder();
                holder.nameView = (TextView) view.findViewById(R.id.shool_name_tv);
                AutoUtils.autoSize(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            String sub = vo.getSubjectName();
            // A null subject name is shown as blank text rather than passed to setText.
            holder.nameView.setText(sub == null ? "" : sub);
            return view;
        }

        class ViewHolder {
            TextView nameView;
        }
    }
}
