// Stand-in for com.zhy.autolayout.AutoLinearLayout (hongyangAndroid AutoLayout): a plain LinearLayout; sizes in
// the layout XML are taken as they stand, not rescaled from design pixels.
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AutoLinearLayout extends LinearLayout {
    public AutoLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
