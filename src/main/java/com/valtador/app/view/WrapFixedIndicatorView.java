/*
 * A FixedIndicatorView that uses SPLITMETHOD_WRAP from construction onward. Both constructors
 * reach the two-argument one; a later setSplitMethod call, such as setAutoAdjust, replaces the
 * setting.
 */
package com.valtador.app.view;

import android.content.Context;
import android.util.AttributeSet;

import com.shizhefei.view.indicator.FixedIndicatorView;

/**
 * 标签宽度随内容的 FixedIndicatorView
 */
public class WrapFixedIndicatorView extends FixedIndicatorView {

    public WrapFixedIndicatorView(Context context) {
        this(context, null);
    }

    public WrapFixedIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSplitMethod(SPLITMETHOD_WRAP);
    }
}
