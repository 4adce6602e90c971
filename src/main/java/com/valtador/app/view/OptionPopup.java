/*
 * Presents a list of strings on a curved wheel picker inside a popup and reports the chosen
 * position and text when the commit button is tapped. The wheel's selection callback keeps
 * selectedIndex and selectedText current, starting from the initial index. onClick forwards that
 * pair to the result listener only when the index lies inside the list, and both buttons dismiss.
 * Releasing a touch above the wheel's top edge also dismisses.
 */
package com.valtador.app.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aigestudio.wheelpicker.core.AbstractWheelPicker;
import com.aigestudio.wheelpicker.view.WheelCurvedPicker;
import com.valtador.app.R;
import com.valtador.app.listener.OnIdTextResultListener;

import java.util.List;

public class OptionPopup extends PopupWindow implements View.OnClickListener {
	
	private OnIdTextResultListener listener = null;
	
	/**
	 * -1 means nothing chosen; commit ignores any value outside 0 to items.size()-1.
	 */
	private int selectedIndex = -1;
	private String selectedText = null;
	
	private List<String> items;
	
	public OptionPopup(Activity context, List<String> data, int initIndex, OnIdTextResultListener listener) {
		super(context);
		
		this.listener = listener;
		this.items = data;
		this.selectedIndex = initIndex;
		// An out-of-range initIndex leaves selectedText null: for data of size 3, initIndex 5
		// keeps index 5 and null text, so a commit without scrolling reports nothing.
		if (initIndex >= 0 && initIndex < data.size())
			this.selectedText = data.get(initIndex);
		
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		final View contentView = layoutInflater.inflate(R.layout.layout_single_picker, null);

		TextView commitButton = contentView.findViewById(R.id.picker_commite_tv);
		TextView cancelButton = contentView.findViewById(R.id.picker_cancel_tv);
		final WheelCurvedPicker singlePicker = (WheelCurvedPicker) contentView.findViewById(R.id.singlePicker);
		
		singlePicker.clearCache();
		singlePicker.setCurrentTextColor(context.getResources().getColor(R.color.mainBlue));
		singlePicker.setData(data);
		singlePicker.setItemIndex(initIndex);
		singlePicker.setOnWheelChangeListener(new AbstractWheelPicker.OnWheelChangeListener() {
			@Override
			public void onWheelScrollStateChanged(int position) {
				
			}

			@Override
			public void onWheelSelected(int position, String data) {
			    // Overwrites the initial pair each time the wheel settles on an item, so commit
			    // reports the last settled item.
			    selectedIndex = position;
			    selectedText = data;
            }

			@Override
			public void onWheelScrolling(float positionOffset, float positionOffsetPixels) {
				
			}
			
		});

		// 关闭Dialog                                                              
		commitButton.setOnClickListener(this);

		// 关闭Dialog                                      
		cancelButton.setOnClickListener(this);


		this.setContentView(contentView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(ContextCompat.getColor(context, R.color.x193A3A3B));
		this.setBackgroundDrawable(dw);
		// contentView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		contentView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// 获取选择框的坐标
				View pickerView = contentView.findViewById(R.id.singlePicker);
				// Compared with the touch y in content-view coordinates: with the wheel's top at
				// 200, a release at y 150 dismisses, while one at 250 does not.
				int y = pickerView.getTop();

				int tmpY = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// 如果触摸区域在弹窗区域之外，消失
					if (tmpY < y) {
						dismiss();
					}
				}
				// Returning true consumes every touch on the content view, including those that do
				// not dismiss.
				return true;
			}
		});
		
	}

	@Override
	public void onClick(View v) {

        switch (v.getId()) {
            case R.id.picker_commite_tv:
                // Commit with the -1 default or an out-of-range index skips the listener but still
                // dismisses below.
                if(selectedIndex >= 0 && selectedIndex < items.size())
                    listener.onIdTextResult(selectedIndex, selectedText);
                break;

            case R.id.picker_cancel_tv:
                break;
        }
        dismiss();
	}

}
