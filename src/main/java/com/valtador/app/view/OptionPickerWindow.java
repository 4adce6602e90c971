/*
 * Shows a popup with one wheel picker of sort options for a category, drawn from ConditionCache.
 * The constructor builds two lists that stay in step: the labels shown on the wheel and the SortVo
 * entries behind them. It also picks the starting row whose label matches the given TextView's
 * text. The wheel listener keeps the chosen row up to date. On confirm, that row's category, id
 * and label are passed to the listener, and every button or outside tap ends in dismiss, which
 * drops the sort list.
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
import com.valtador.app.bean.common.SortVo;
import com.valtador.app.cache.ConditionCache;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.listener.OnStringIntStringListener;

import java.util.ArrayList;
import java.util.List;

public class OptionPickerWindow extends PopupWindow implements View.OnClickListener{
    private OnStringIntStringListener listener = null;
    /**
     * Row index shared by the wheel, pickerList and pickerSorts. It stays 0, the first row, when
     * no label matches the current text.
     */
    private int selectedIndex = 0;
    private String category = null;
    /**
     * Set only when the cache returned a non-empty list; confirm refuses to report anything while
     * it is false.
     */
    private boolean hasData = false;

    private List<SortVo> sorts = null;
    /**
     * Parallel to the wheel's labels: wheel position i maps to pickerSorts.get(i), which is how a
     * position becomes an id.
     */
    private List<SortVo> pickerSorts = new ArrayList<>();

    private Context context = null;

    public OptionPickerWindow(final Activity context, String category, TextView textView, String sortType, OnStringIntStringListener listener){
        super(context);

        this.listener = listener;
        this.category = category;
        this.context = context;

        // The text already shown in the field, used only to preselect the matching row.
        String pickerText = textView.getText().toString();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View contentView = inflater.inflate(R.layout.layout_single_picker, null);

        TextView picker_commite_tv = contentView.findViewById(R.id.picker_commite_tv);
        TextView picker_cancel_tv = contentView.findViewById(R.id.picker_cancel_tv);
        WheelCurvedPicker singlePicker = contentView
                .findViewById(R.id.singlePicker);

        singlePicker.clearCache();

        sorts = ConditionCache.getSortList(category);

        List<String> pickerList = new ArrayList<>();

        pickerSorts.clear();
        pickerList.clear();

        if(sorts != null && sorts.size()>0) {
            hasData = true;
            // For example, with ten cached sorts, "实习" shows indices 0 to 5, while any other type
            // shows indices 0, 6, 7, 8 and 9, so wheel position 1 there is cache index 6.
            if(sortType.equals("实习")){
                //添加 只显示前六个 实习类

                for(int i=0; i<sorts.size(); i++){
                    if(i<6){
                        pickerSorts.add(sorts.get(i));
                        String sort = sorts.get(i).getSort();
                        pickerList.add(sort);
                        if(pickerText.equals(sort)){
                            // size()-1 is the position of the label just appended; if several
                            // labels match, the last one wins.
                            selectedIndex = pickerList.size()-1;
                        }
                    }
                }
            }else {
                //添加 去掉前六个 只显示从第七个开始的

                //前六个中 只显示第一个
                pickerSorts.add(sorts.get(0));
                pickerList.add(sorts.get(0).getSort());

                for(int i=0; i<sorts.size(); i++){
                    if(i>5){
                        pickerSorts.add(sorts.get(i));
                        String sort = sorts.get(i).getSort();
                        pickerList.add(sort);
                        if(pickerText.equals(sort)){
                            selectedIndex = pickerList.size()-1;
                        }
                    }
                }
            }
        }
        else{
            // With no data the wheel gets an empty list, and hasData stays false, so confirm shows
            // the error toast instead of calling the listener.
            dismiss();
        }

        singlePicker.setData(pickerList);
        singlePicker.setItemIndex(selectedIndex);
        singlePicker.setCurrentTextColor(Color.parseColor("#3272F1"));
        singlePicker.setDrawingCacheBackgroundColor(Color.parseColor("#FFFF4081"));
        singlePicker.setOnWheelChangeListener(new AbstractWheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelSelected(int position, String value) {
                // Only the settled position is kept; scrolling callbacks are ignored.
                selectedIndex = position;
            }

            @Override
            public void onWheelScrolling(float deltaX, float deltaY) {}

            @Override
            public void onWheelScrollStateChanged(int state) {}
        });

        picker_commite_tv.setOnClickListener(this);
        picker_cancel_tv.setOnClickListener(this);

        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //点击选择器上方区域时关闭
                int height = contentView.findViewById(R.id.singlePicker).getTop();
                // The y value is relative to the content view, so a release above the wheel's top
                // edge counts as a tap on the dimmed area. Returning true consumes every touch on
                // this view.
                int y=(int) event.getY();
                if(event.getAction()==MotionEvent.ACTION_UP){
                    if(y<height){
                        dismiss();
                    }
                }
                return true;
            }
        });
    }


    @Override
    public void dismiss() {
        super.dismiss();

        // dismiss can run several times (in the constructor, after a button, after an outside
        // tap), so sorts may already be null.
        if(sorts!=null) {
            sorts.clear();
        }
        sorts = null;

    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.picker_commite_tv){
            // The bounds check keeps selectedIndex a valid index into pickerSorts before it is
            // read.
            if(hasData
                    && pickerSorts != null
                    && selectedIndex>-1 && selectedIndex<pickerSorts.size()){
                int sortId = pickerSorts.get(selectedIndex).getId();
                String sortName = pickerSorts.get(selectedIndex).getSort();
                listener.onStringIntString(category,sortId,sortName);
            }else{
                ToastUtil.showToast(this.context,"数据错误");
            }
        }
        // Runs for confirm and cancel alike, so any button closes the window.
        dismiss();
    }



}
