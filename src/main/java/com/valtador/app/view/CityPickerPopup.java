/*
 * Shows a popup with two curved wheels, one for provinces and one for the cities of the chosen
 * province, filled from the cached province list. The constructor inflates the layout, finds both
 * wheels, loads four parallel lists indexed by province position, and wires wheel listeners that
 * track the selected indices. Turning the province wheel swaps the city wheel's data and resets
 * the city index to 0. The confirm button passes the province and city at the tracked indices to
 * the listener. Either button, or a tap above the picker panel, dismisses the popup, which clears
 * and drops the lists.
 */
package com.valtador.app.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aigestudio.wheelpicker.core.AbstractWheelPicker;
import com.aigestudio.wheelpicker.view.WheelCurvedPicker;
import com.valtador.app.R;
import com.valtador.app.bean.common.city.AppAreaVo;
import com.valtador.app.bean.common.city.ProvideVo;
import com.valtador.app.bean.common.city.UserArea;
import com.valtador.app.cache.ConditionCache;
import com.valtador.app.listener.OnAreaSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择省市
 */
public class CityPickerPopup extends PopupWindow implements View.OnClickListener {

    private WheelCurvedPicker provincePicker = null;
    private WheelCurvedPicker cityPicker = null;

    /**
     * These four lists are parallel: index i in each refers to the same province, and inner lists
     * of cityLists and cityNames line up city by city.
     */
    private List<ProvideVo> provinces = new ArrayList<>();
    private List<List<UserArea>> cityLists = new ArrayList<>();
    private List<String> provinceNames = new ArrayList<>();
    private List<List<String>> cityNames = new ArrayList<>();

    private Context context = null;

    private OnAreaSelectedListener listener = null;

    /**
     * Start at -1 and are set to 0 by loadData, so they are valid positions only when data was
     * loaded.
     */
    private int selectedProvince = -1;
    private int selectedCity = -1;

    public CityPickerPopup(Activity context, OnAreaSelectedListener listener) {
        super(context);

        this.context = context;
        this.listener = listener;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View contentView = inflater.inflate(R.layout.layout_city_picker, null);

        TextView commite = contentView.findViewById(R.id.picker_commite_tv);
        TextView cancel = contentView.findViewById(R.id.picker_cancel_tv);

        commite.setOnClickListener(this);
        cancel.setOnClickListener(this);

        provincePicker = contentView.findViewById(R.id.providePicker);
        cityPicker = contentView.findViewById(R.id.cityPicker);

        // Colour applied to the wheel's current item.
        provincePicker.setCurrentTextColor(Color.parseColor("#FF13B6F7"));
        cityPicker.setCurrentTextColor(Color.parseColor("#FF13B6F7"));

        // Needs only the two wheel references found above, so it can run before the content view
        // is attached.
        loadData();

        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        // Black with alpha 0xb0 (176 of 255, about 69% opaque) dims the area around the panel.
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));

        //点击外部黑色透明部分Dialog消失
        contentView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                // The panel's top edge inside the content view separates the dimmed area from the
                // picker; returning true consumes every touch.
                int height = contentView.findViewById(R.id.picker_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // For example, with the panel top at 600 px, lifting a finger at y=200 closes
                    // the popup, while y=700 leaves it open.
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

    }

    @Override
    public void dismiss() {
        // The lists are cleared and set to null after the window closes, so this instance cannot
        // show data again; a new popup reloads from the cache.
        super.dismiss();

        provinces.clear();
        provinceNames.clear();
        cityLists.clear();
        cityNames.clear();

        provinces = null;
        provinceNames = null;
        cityLists = null;
        cityNames = null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.picker_commite_tv:
                // 选择省市

                if (this.provinces.size() <= 0 || this.cityLists.size() <= 0) {

                } else {

                    // Only the confirm path notifies the listener; the province index picks both
                    // the province and its city list, and the city index picks within that list.
                    if (this.selectedCity > -1 && this.selectedProvince > -1) {
                        this.listener.onAreaSelected(this.provinces.get(this.selectedProvince), this.cityLists.get(this.selectedProvince).get(this.selectedCity));
                    }
                }

                break;
            case R.id.picker_cancel_tv:
                break;
            default:
                break;
        }


        // Runs after every click, whether confirm, cancel or any other view.
        dismiss();
    }

    /**
     * 加载数据
     */
    private void loadData() {

        // 加载缓存数据
        List<AppAreaVo> areas = ConditionCache.getProvinceList();

        // With a null or empty cache the lists are left unchanged and the wheels get no new
        // entries.
        if (areas != null && areas.size() > 0) {

            provinces.clear();
            provinceNames.clear();
            cityLists.clear();
            cityNames.clear();

            provincePicker.clearCache();
            cityPicker.clearCache();

            for (AppAreaVo area : areas) {
                provinces.add(new ProvideVo(area.getId(), area.getProvince()));
                provinceNames.add(area.getProvince());
                // The city names below are built in the same order as this list, so position j
                // names the city at position j.
                cityLists.add(area.getCityList());

                List<String> cities = new ArrayList<>();
                for (UserArea userArea : area.getCityList()) {
                    cities.add(userArea.getAreaName());
                }

                cityNames.add(cities);
            }

        }

        // Matches the first item each wheel shows after its data is set.
        this.selectedProvince = 0;
        this.selectedCity = 0;

        provincePicker.setData(provinceNames);
        // The city wheel is filled only when at least one province exists, using the first
        // province's cities.
        if (cityNames != null && cityNames.size() > 0) {
            cityPicker.setData(cityNames.get(0));
        }

        bindWheelListeners();
    }

    private void bindWheelListeners() {

        provincePicker.setOnWheelChangeListener(new AbstractWheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrollStateChanged(int i) {

            }

            @Override
            public void onWheelScrolling(float v, float v1) {

            }

            @Override
            public void onWheelSelected(int i, String s) {
                // Empty items are ignored; choosing province 2, for example, loads
                // cityNames.get(2) and resets the city index to 0, so the index always points into
                // the current province's list.
                if (!s.equals("")) {
                    selectedProvince = i;
                    selectedCity = 0;
                    cityPicker.setData(cityNames.get(selectedProvince));
                    cityPicker.setItemIndex(0);
                }
            }
        });

        cityPicker.setOnWheelChangeListener(new AbstractWheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrollStateChanged(int i) {

            }

            @Override
            public void onWheelScrolling(float v, float v1) {

            }

            @Override
            public void onWheelSelected(int i, String s) {
                if (!s.equals("")) {
                    // Stays within the current province's cities because the city wheel's data
                    // always comes from that province.
                    selectedCity = i;
                }
            }
        });
    }
}
