/*
 * Filters the application's city list as the user types and returns the chosen name to the caller
 * as a "city" extra with RESULT_OK. onCreate creates the shared results list before the result
 * adapter is built around it, so each text change refills that same list and the adapter shows it
 * after notifyDataSetChanged. A city matches when its name, full spelling or first-letter spelling
 * starts with the trimmed input, and each name is listed once. With no match, the list switches to
 * a one-row empty adapter, and switches back on the next match.
 */
package com.valtador.app.activity.city;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.valtador.app.R;
import com.valtador.app.app.MyApplication;
import com.valtador.app.base.GdhBaseActivity;
import com.valtador.app.bean.city.CityModel;
import com.valtador.app.helper.InputHelper;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class CitySearchActivity extends GdhBaseActivity {

    private TextView cancelButton;
    private EditText searchEditText;
    private LinearLayout clearLayout;
    private ListView resultListView;

    private SearchResultAdapter resultAdapter;
    /**
     * This is the same instance that resultAdapter holds. It is cleared and refilled on each text
     * change, and never replaced after initState.
     */
    private List<String> results;

    private void prepareResults() {

    }

    /**
     * Focuses the field and asks for the keyboard right away, so the user can type without tapping
     * first.
     */
    private void setupSearchInput() {
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEditText.setFocusable(true);
        searchEditText.setFocusableInTouchMode(true);
        searchEditText.requestFocus();

        InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(searchEditText, 0);

        resultAdapter = new SearchResultAdapter(results, CitySearchActivity.this);
        resultListView.setAdapter(resultAdapter);
        resultListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InputHelper.hideKeyboard(CitySearchActivity.this, searchEditText);
                // While the empty-result row is shown, results is empty. A tap on that row then
                // only hides the keyboard.
                if (results != null && results.size() > 0) {
                    Intent i = new Intent();
                    i.putExtra("city", results.get(position));
                    setResult(Activity.RESULT_OK, i);
                    finish();
                }
            }
        });
    }

    private void bindListeners() {
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Returning true consumes every editor action, including the search key. The list is
        // already refreshed on each text change instead.
        searchEditText.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return true;
            }
        });


        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming makes a blank or spaces-only input count as empty. An empty key matches
                // every city, since startsWith("") is true, so the list then shows all names.
                String key = s.toString().trim();
                if (TextUtils.isEmpty(key)) {
                    clearLayout.setVisibility(View.GONE);
                } else {
                    clearLayout.setVisibility(View.VISIBLE);
                }

                // Rebuilds from scratch on every change, going through every city.
                results.clear();
                for (CityModel mcity : MyApplication.cities) {
                    if (mcity.getName().startsWith(key) && !results.contains(mcity.getName())) {
                        results.add(mcity.getName());
                    }

                    if (mcity.getFullSpell().startsWith(key) && !results.contains(mcity.getName())) {
                        results.add(mcity.getName());
                    }

                    // The first-letter spelling is compared against the upper-cased key, so typing
                    // "bj" checks for "BJ". The full spelling is compared with the key as typed.
                    if (mcity.getFirstSpell().startsWith(key.toUpperCase()) && !results.contains(mcity.getName())) {
                        results.add(mcity.getName());
                    }

                }


                if (results.size() > 0) {
                    // The result adapter is set again because an earlier empty result may have
                    // swapped in EmptyResultAdapter.
                    resultListView.setAdapter(resultAdapter);
                    resultAdapter.notifyDataSetChanged();
                } else {
                    resultListView.setAdapter(new EmptyResultAdapter(CitySearchActivity.this));
                }

            }
        });
        clearLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher again, which hides this clear button and
                // lists every city.
                searchEditText.setText("");
                searchEditText.setFocusable(true);
                searchEditText.setFocusableInTouchMode(true);
                searchEditText.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(searchEditText, 0);
            }
        });
    }

    /**
     * results must exist before setupSearchInput hands it to the adapter, and onCreate calls this
     * method first.
     */
    private void initState() {
        prepareResults();
        results = new ArrayList<String>();
    }

    private void findViews() {
        cancelButton = ((TextView) findViewById(R.id.cancel));
        searchEditText = ((EditText) findViewById(R.id.editText));
        clearLayout = ((LinearLayout) findViewById(R.id.clear_layout));
        resultListView = ((ListView) findViewById(R.id.listView));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_search);
        // Any exception in setup is only printed, and the steps after it are skipped.
        try {
            findViews();
            initState();
            setupSearchInput();
            bindListeners();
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
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void releaseResources() {

    }

    class SearchResultAdapter extends BaseAdapter {
        private List<String> resultList;
        private Context context;

        public SearchResultAdapter(List<String> list, Context context) {
            this.resultList = list;
            this.context = context;
        }

        @Override
        public int getCount() {
            return resultList != null ? resultList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return resultList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ViewHolder {
            TextView nameText;
            View dividerView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_citysearch_listview, null);
                holder = new ViewHolder();
                holder.nameText = (TextView) convertView.findViewById(R.id.area);
                holder.dividerView = convertView.findViewById(R.id.divide);
                convertView.setTag(holder);

                //对布局做屏幕适配
                AutoUtils.autoSize(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameText.setText(resultList.get(position));

            // The last row's divider is removed with GONE, so it takes no space.
            if (position == resultList.size() - 1) {
                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }

            return convertView;
        }
    }

    /**
     * Always shows one fixed "no result" row. The row is inflated fresh on each call without
     * reuse, and getItem returns null.
     */
    class EmptyResultAdapter extends BaseAdapter {
        private Context context;

        public EmptyResultAdapter(Context context) {
            this.context = context;
        }

        public void refreshData(List<String> datas) {
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_empty_searchcity_listview, null);
            AutoUtils.autoSize(convertView);
            return convertView;
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Object getItem(int paramInt) {
            return null;
        }

        @Override
        public long getItemId(int paramInt) {
            return paramInt;
        }
    }
}
