/*
 * Shows a full-width popup with a single-column wheel listing the titles of the SortVo list that
 * ConditionCache returns for the given type. The constructor preselects the entry whose title
 * matches the passed TextView's text, and the wheel listener keeps selectedIndex in step with
 * scrolling. On commit, onClick passes the chosen entry's type, id and title to the listener.
 * Every click then dismisses the popup, and dismiss empties the list and drops it.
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
import com.valtador.app.bean.common.SortVo;
import com.valtador.app.bean.common.enumtype.SortType;
import com.valtador.app.cache.ConditionCache;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.listener.OnStringIntStringListener;

import java.util.ArrayList;
import java.util.List;

public class OptionPopupWindow extends PopupWindow implements View.OnClickListener{

	private OnStringIntStringListener listener = null;

	// 当前选择项
	private int selectedIndex = 0;
	// 类型：学历/学科
	private String sortType = null;
	// 是否有数据
	private boolean hasSortData = false;
	private Context context = null;

	// 数据
	private List<SortVo> sortList = null;

	public OptionPopupWindow(Activity context, String type,TextView currentTV,
			OnStringIntStringListener listener) {
		super(context);

		this.listener = listener;

		this.sortType = type;
		this.context = context;
		// If this text equals, say, the third title, the loop below sets selectedIndex to 2.
		String currentText = currentTV.getText().toString();

		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		final View contentView = layoutInflater.inflate(
				R.layout.layout_single_picker, null);

		TextView commitButton = contentView.findViewById(R.id.picker_commite_tv);
		TextView cancelButton = contentView.findViewById(R.id.picker_cancel_tv);
		final WheelCurvedPicker singlePicker = (WheelCurvedPicker) contentView
				.findViewById(R.id.singlePicker);

		// 数据
		sortList = ConditionCache.getSortList(type);


		List<String> dataList = new ArrayList<String>();
		// A null or empty list leaves dataList empty and hasSortData false.
		if (sortList != null && sortList.size() > 0) {
			hasSortData = true;
			dataList.clear();
			int len = sortList.size();

			for (int i = 0; i < len; i++) {
				String title = sortList.get(i).getSort();
				dataList.add(title);

				// 设置当前init项
				if(currentText.equals(title)) {
					// The loop does not stop on a match, so with duplicate titles the last one
					// wins.
					selectedIndex = i;
				}
			}

			// The degree default applies only when the TextView is empty, so it never overrides a
			// shown choice.
			if(TextUtils.isEmpty(currentText)){
				if (type.equals(SortType.eduDegreeList.toString())){

					for(int i=0; i < dataList.size(); i++) {
						String sort = dataList.get(i);

						// 选中本科
						if(sort.contains("本科")) {
							// Breaks at the first title containing that substring; if none
							// matches, selectedIndex keeps its value of 0.
							selectedIndex = i;
							break;
						}
					}

				}
			}
		} else {
			// 数据错误
			dismiss();
		}

		singlePicker.clearCache();
		singlePicker.setData(dataList);
		singlePicker.setItemIndex(selectedIndex);
		singlePicker.setCurrentTextColor(Color.parseColor("#3272F1"));
		singlePicker.setDrawingCacheBackgroundColor(Color.parseColor("#FFFF4081"));
		singlePicker.setOnWheelChangeListener(new AbstractWheelPicker.OnWheelChangeListener() {
			@Override
			public void onWheelScrollStateChanged(int position) {

			}

			@Override
			public void onWheelSelected(int position, String data) {
				// onClick later uses this position as the index into sortList.
				selectedIndex = position;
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
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
		// contentView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		contentView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 获取选择框的坐标
				View pickerView = contentView.findViewById(R.id.singlePicker);
				// Top edge of the picker, in contentView coordinates, which marks where the
				// visible panel starts.
				int y = pickerView.getTop();

				int tmpY = (int) event.getY();
				// Only a release above that edge closes the popup; touches on or below it do
				// nothing here.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// 如果触摸区域在弹窗区域之外，消失
					if (tmpY < y) {
						dismiss();
					}
				}
				// Returning true on ACTION_DOWN keeps the rest of the gesture coming to this
				// listener, so ACTION_UP arrives.
				return true;
			}
		});

	}

	@Override
	public void dismiss() {
		super.dismiss();

		// Empties the list object itself, not just this field, before dropping the reference.
		if(sortList != null) {
			this.sortList.clear();
		}
		this.sortList = null;

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.picker_commite_tv:
			// A commit needs a loaded list and an index inside it; anything else shows the
			// data-error toast instead.
			if (hasSortData && sortList != null) {
				if(selectedIndex >-1 && selectedIndex<sortList.size()) {
					int id = sortList.get(selectedIndex).getId();
					String sort = sortList.get(selectedIndex).getSort();
					// The listener must be non-null here, because it is called without a check.
					listener.onStringIntString(sortType, id, sort);
				} else {
					ToastUtil.showToast(context, "数据错误");
				}
			}else{
				ToastUtil.showToast(context, "数据错误");
			}
			break;

		case R.id.picker_cancel_tv:
			break;
		}
		// Every click, whether commit or cancel and valid or not, ends by closing the popup.
		dismiss();
	}

}
