/*
 * A ListView that always measures itself as tall as all its rows, so a scrolling parent sees its
 * whole content.
 */
package com.valtador.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不滚动、按全部条目高度展开的 ListView（嵌套在 ScrollView / 列表中使用）
 */
public class NSListView extends ListView {

    public NSListView(Context context) {
        super(context);
    }

    public NSListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits in a MeasureSpec's size bits; with
        // AT_MOST, ListView measures every row and reports their total height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
