/*
 * Shows every cached city as a multiple-choice list and pre-checks the names passed in the
 * selectCity extra. When the menu button is pressed, it returns the checked cities as SortModel
 * items under the city extra with RESULT_OK. Row positions in the list line up with indices in
 * cities, which is what lets checked positions be mapped back to ids.
 */
package com.valtador.app.activity.center.mycv.citypicker;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valtador.app.R;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.bean.home.AppCityVo;
import com.valtador.app.bean.home.SortModel;
import com.valtador.app.cache.ConditionCache;
import com.valtador.app.listener.OnIdTextClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 期望工作地点(多选), 返回 "city": List<SortModel>
 */
public class CityActivity extends BaseActivity {

    private ListView listView;
    /**
     * Source rows for the list; never null after initData, so the menu handler can loop over it.
     */
    private List<AppCityVo> cities;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycv_city);
    }

    @Override
    protected void initView() {
        listView = (ListView) findViewById(R.id.city_list_view);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    }

    @Override
    protected void initListener() {
        setMenuClickListener(new OnIdTextClickListener() {
            @Override
            public void onIdTextClick(int position, String idtext) {
                // Walks positions 0..size-1 of cities and asks the ListView which are checked; for
                // example, rows 0 and 2 checked yields two models with those cities' ids and
                // names, in list order.
                ArrayList<SortModel> selected = new ArrayList<>();
                for (int i = 0; i < cities.size(); i++) {
                    if (listView.isItemChecked(i)) {
                        SortModel model = new SortModel();
                        model.setId(cities.get(i).getId());
                        model.setName(cities.get(i).getAreaName());
                        selected.add(model);
                    }
                }
                Intent data = new Intent();
                data.putExtra("city", selected);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        cities = ConditionCache.getAllCityList();
        if (cities == null) {
            // A missing cache gives an empty list, so the screen shows zero rows and confirming
            // returns an empty selection.
            cities = new ArrayList<>();
        }
        List<String> names = new ArrayList<>();
        for (AppCityVo city : cities) {
            names.add(city.getAreaName());
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));

        String selectCity = getIntent().getStringExtra("selectCity");
        if (!TextUtils.isEmpty(selectCity)) {
            // Matching is by exact area name: selectCity "A,B" checks the rows whose names equal
            // "A" or "B", and the split pieces are not trimmed.
            List<String> selectedNames = Arrays.asList(selectCity.split(","));
            for (int i = 0; i < names.size(); i++) {
                listView.setItemChecked(i, selectedNames.contains(names.get(i)));
            }
        }
    }

    @Override
    protected void initExtra() {
        setTitleText("期望工作地点");
        setMenuText("确定");
    }
}
