/*
 * Shows a popup with three wheels for hour, minute and second, whose labels carry 时, 分 and 秒
 * suffixes. init reads the target TextView's text as HH:mm:ss, or uses the current time when the
 * text has no colon, then builds the wheel lists and preselects the matching entries. Wheel
 * listeners keep selectedHour, selectedMinute and selectedSecond current. On confirm those strings
 * are joined into a display text and a colon form; both go to the callback, and the display text
 * is written back to the target view. Either button, or a tap above the picker panel, closes the
 * popup.
 */
package com.valtador.app.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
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
import com.valtador.app.helper.format.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 时间选择弹框
 */
public class TimePickerPopup extends PopupWindow implements View.OnClickListener {

    private WheelCurvedPicker hourPicker = null;
    private WheelCurvedPicker minutePicker = null;
    private WheelCurvedPicker secondPicker = null;

    private Context context = null;
    private OnTimeSelectedListener callback = null;
    /**
     * Selected wheel labels such as "08时"; init seeds them and the wheel listeners update them.
     */
    private String selectedHour = null;
    private String selectedMinute = null;
    private String selectedSecond = null;
    private TextView targetView = null;
    /**
     * Preselected wheel positions; each stays 0 when the target text finds no matching label.
     */
    private int hourIndex = 0;
    private int minuteIndex = 0;
    private int secondIndex = 0;

    public TimePickerPopup(Activity context, TextView targetView, OnTimeSelectedListener callback) {
        super(context);

        this.context = context;
        this.callback = callback;

        this.targetView = targetView;

        // init reads targetView's text, so a target view must be passed in here.
        init();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.picker_commite_tv:

                // For "08时05分09秒" the display text stays as it is and the value becomes
                // "08:05:09": 时 and 分 turn into colons and 秒 is dropped.
                final String timeText = selectedHour + selectedMinute + selectedSecond;
                final String timeVal = timeText.replace("时", ":").replace("分", ":").replace("秒", "");
                callback.onTimeSelected(timeText, timeVal);
                if (targetView != null) {
                    targetView.setText(timeText);
                }

                break;
            case R.id.picker_cancel_tv:
                ToastUtil.showToast(context, "取消");
                break;
        }

        // Runs after either button, so confirm and cancel both close the popup.
        dismiss();
    }

    private void init() {

        String targetTime = targetView.getText().toString().trim();
        String targetHour = null;
        String targetMinute = null;
        String targetSecond = null;

        // "08:05:09" gives "08时", "05分" and "09秒", which are later matched against the wheel
        // labels.
        if (targetTime.contains(":")) {
            String[] vals = targetTime.split(":");
            targetHour = vals[0] + "时";
            targetMinute = vals[1] + "分";
            targetSecond = vals[2] + "秒";
        } else {
            String currentTime = DateUtils.formatMillisDefaultLocale(System.currentTimeMillis(), "HH:mm:ss");
            String[] vals = currentTime.split(":");
            targetHour = vals[0] + "时";
            targetMinute = vals[1] + "分";
            targetSecond = vals[2] + "秒";
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View contentView = inflater.inflate(R.layout.layout_time_picker, null);

        TextView commite = contentView.findViewById(R.id.picker_commite_tv);
        TextView cancel = contentView.findViewById(R.id.picker_cancel_tv);

        commite.setOnClickListener(this);
        cancel.setOnClickListener(this);

        hourPicker = contentView.findViewById(R.id.hourPicker);
        minutePicker = contentView.findViewById(R.id.minPicker);
        secondPicker = contentView.findViewById(R.id.secPicker);

        hourPicker.setCurrentTextColor(Color.parseColor("#5FACF1"));
        minutePicker.setCurrentTextColor(Color.parseColor("#5FACF1"));
        secondPicker.setCurrentTextColor(Color.parseColor("#5FACF1"));

        Calendar c = Calendar.getInstance();
        int h = c.get(Calendar.HOUR_OF_DAY);
        int m = c.get(Calendar.MINUTE);
        int s = c.get(Calendar.SECOND);


        List<String> hours = new ArrayList<>();
        List<String> minutes = new ArrayList<>();
        List<String> seconds = new ArrayList<>();

        for (int i = 0; i < 24; i++) {
            String v = null;
            // Zero-padding to two digits lets labels equal parsed parts like "08"; an unpadded
            // target such as "8" finds no match and index 0 stays.
            if (i < 10) {
                v = "0" + i + "时";

            } else {
                v = i + "时";
            }

            hours.add(v);

            if (!TextUtils.isEmpty(targetHour) && TextUtils.equals(v, targetHour)) {
                hourIndex = i;
            }

        }

        for (int i = 0; i < 60; i++) {
            String v = null;
            if (i < 10) {
                v = "0" + i + "分";
            } else {
                v = i + "分";
            }

            minutes.add(v);

            if (!TextUtils.isEmpty(targetMinute) && TextUtils.equals(targetMinute, v)) {
                minuteIndex = i;
            }
        }

        for (int i = 0; i < 60; i++) {
            String v = null;
            if (i < 10) {
                v = "0" + i + "秒";
            } else {
                v = i + "秒";
            }

            seconds.add(v);

            if (!TextUtils.isEmpty(targetSecond) && TextUtils.equals(targetSecond, v)) {
                secondIndex = i;
            }
        }

        hourPicker.setData(hours);
        minutePicker.setData(minutes);
        secondPicker.setData(seconds);

        // Positions are applied after setData so they index into the new lists.
        hourPicker.setItemIndex(hourIndex);
        minutePicker.setItemIndex(minuteIndex);
        secondPicker.setItemIndex(secondIndex);

        // Seeds the selections so confirming without scrolling returns the preselected time.
        this.selectedHour = hours.get(hourIndex);
        this.selectedMinute = minutes.get(minuteIndex);
        this.selectedSecond = seconds.get(secondIndex);

        bindWheelListeners();

        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        // The translucent dark background fills the popup area outside the picker panel.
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

    /**
     * Each wheel uses only onWheelSelected, storing the label of its newly selected item; the
     * scroll callbacks are left empty.
     */
    private void bindWheelListeners() {
        hourPicker.setOnWheelChangeListener(new AbstractWheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrollStateChanged(int i) {

            }

            @Override
            public void onWheelScrolling(float v, float v1) {

            }

            @Override
            public void onWheelSelected(int i, String s) {
                selectedHour = s;
            }
        });

        minutePicker.setOnWheelChangeListener(new AbstractWheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrollStateChanged(int i) {

            }

            @Override
            public void onWheelScrolling(float v, float v1) {

            }

            @Override
            public void onWheelSelected(int i, String s) {
                selectedMinute = s;
            }
        });

        secondPicker.setOnWheelChangeListener(new AbstractWheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrollStateChanged(int i) {

            }

            @Override
            public void onWheelScrolling(float v, float v1) {

            }

            @Override
            public void onWheelSelected(int i, String s) {
                selectedSecond = s;
            }
        });
    }

    /**
     * timeText is the labelled form and timeVal the colon-separated HH:mm:ss form.
     */
    public interface OnTimeSelectedListener {

        void onTimeSelected(String timeText, String timeVal);
    }
}
