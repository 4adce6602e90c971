/*
 * Shows a popup with a year wheel and a month wheel, optionally with a 至今 entry after the last
 * year. Years run from the current year plus startYearOffset to the current year plus
 * endYearOffset. The target TextView's text, in the form yyyy.MM, picks the initial items and
 * overrides the index arguments when it matches. Selecting 至今 hides the month wheel. Confirming
 * reports either 至今 twice or the labelled date plus its dotted form through the
 * OnStringPairListener, and both buttons, as well as a tap above the picker panel, close the
 * popup.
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
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.listener.OnStringPairListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 年月选择器
 */
public class YearMonthPickerPopup extends PopupWindow implements View.OnClickListener {

    private WheelCurvedPicker yearPicker = null;
    private WheelCurvedPicker monthPicker = null;

    private Context context = null;
    private OnStringPairListener callback = null;
    private String selectedYear = null;
    private String selectedMonth = null;
    private TextView targetView = null;
    /**
     * Year range relative to the current year, both ends inclusive: offsets -2 and 1 in year Y
     * list Y-2 through Y+1.
     */
    private int startYearOffset = 0;
    private int endYearOffset = 1;
    /**
     * Initial wheel positions from the constructor; init replaces them when the target text
     * matches a listed year or month, or is 至今.
     */
    private int selectedYearIndex = 0;
    private int selectedMonthIndex = 0;
    private boolean showPresent = false; // 显示至今


    public YearMonthPickerPopup(Activity context, TextView targetView, int startYearOffset, int endYearOffset, int selectedYearIndex, int selectedMonthIndex, boolean showPresent, OnStringPairListener callback) {
        super(context);

        this.context = context;
        this.showPresent = showPresent;
        this.startYearOffset = startYearOffset;
        this.endYearOffset = endYearOffset;
        this.selectedYearIndex = selectedYearIndex;
        this.selectedMonthIndex = selectedMonthIndex;

        this.callback = callback;
        this.targetView = targetView;

        init();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.picker_commite_tv:

                // 至今 is passed as both text and value and written to the target view; no month is
                // involved.
                if (showPresent && "至今".equals(selectedYear)) {
                    callback.onStringPair(selectedYear, selectedYear);
                    if (targetView != null) {
                        targetView.setText(selectedYear);
                    }
                } else {
                    // For "N年03月" the value becomes "N.03": 年 turns into a dot and 月 is dropped.
                    String dateText = selectedYear + selectedMonth;
                    String dateVal = dateText.replace("年", ".").replace("月", "");
                    callback.onStringPair(dateText, dateVal);
                }



                break;
            case R.id.picker_cancel_tv:
                ToastUtil.showToast(context, "取消");
                break;
        }

        dismiss();
    }

    private void init() {

        String targetVal = targetView.getText().toString();
        String targetYear = null;
        String targetMonth = null;
        // The dot is escaped because split takes a regex; the parts match wheel labels only when
        // the month is two digits, since the labels are zero-padded.
        if (targetVal.contains(".")) {
            String[] vals = targetVal.split("\\.");
            targetYear = vals[0] + "年";
            targetMonth = vals[1] + "月";
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View contentView = inflater.inflate(R.layout.layout_city_picker, null);

        TextView commite = contentView.findViewById(R.id.picker_commite_tv);
        TextView cancel = contentView.findViewById(R.id.picker_cancel_tv);

        commite.setOnClickListener(this);
        cancel.setOnClickListener(this);

        yearPicker = contentView.findViewById(R.id.providePicker);
        monthPicker = contentView.findViewById(R.id.cityPicker);

        yearPicker.setCurrentTextColor(Color.parseColor("#3272F1"));
        monthPicker.setCurrentTextColor(Color.parseColor("#3272F1"));

        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);

        List<String> years = new ArrayList<>();
        List<String> months = new ArrayList<>();

        // Inclusive on both ends, so equal offsets list exactly one year.
        for (int i = year + startYearOffset; i <= year + endYearOffset; i++) {
            String yearVal = i + "年";
            years.add(yearVal);
            // years.size() - 1 is the index of the item just added.
            if (targetYear != null && yearVal.equals(targetYear)) {
                // 判断当前年度
                selectedYearIndex = years.size() - 1;
            }
        }

        for (int i = 1; i < 13; i++) {

            String monthVal = null;

            if (i < 10) {
                monthVal = "0" + i + "月";
                months.add(monthVal);
            } else {
                monthVal = i + "月";
                months.add(monthVal);
            }

            if (targetMonth != null && monthVal.equals(targetMonth)) {
                // 判断当前月份
                selectedMonthIndex = months.size() - 1;
            }
        }

        // 至今 is added after the numeric years so it is always last, which the size() - 1 index
        // below relies on.
        if (showPresent) {
            years.add("至今");
        }

        yearPicker.setData(years);
        monthPicker.setData(months);

        if (showPresent) {
            // A target of 至今 selects the last year item and hides the months, overriding any index
            // passed in.
            if (targetVal.equals("至今")) {
                selectedYearIndex = years.size() - 1;
                monthPicker.setVisibility(View.INVISIBLE);
            }
        }

        yearPicker.setItemIndex(selectedYearIndex);
        monthPicker.setItemIndex(selectedMonthIndex);

        // Seeds the selections so confirming without scrolling returns the preselected year and
        // month.
        this.selectedYear = years.get(selectedYearIndex);
        this.selectedMonth = months.get(selectedMonthIndex);

        bindWheelListeners();

        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));

        //点击外部黑色透明部分Dialog消失
        contentView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                // The top edge of picker_layout splits the popup: an ACTION_UP above it, in the
                // dimmed area, dismisses, and every touch is consumed.
                int height = contentView.findViewById(R.id.picker_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

    }


    private void bindWheelListeners() {

        yearPicker.setOnWheelChangeListener(new AbstractWheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrollStateChanged(int i) {

            }

            @Override
            public void onWheelScrolling(float v, float v1) {

            }

            @Override
            public void onWheelSelected(int i, String s) {
                selectedYear = s;

                // The month wheel is hidden rather than removed, so the layout keeps its space and
                // selectedMonth keeps its last value.
                if (showPresent && "至今".equals(selectedYear)) {
                    monthPicker.setVisibility(View.INVISIBLE);
                } else {
                    monthPicker.setVisibility(View.VISIBLE);
                }
            }
        });

        monthPicker.setOnWheelChangeListener(new AbstractWheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrollStateChanged(int i) {

            }

            @Override
            public void onWheelScrolling(float v, float v1) {

            }

            @Override
            public void onWheelSelected(int i, String s) {
                selectedMonth = s;
            }
        });

    }
}
