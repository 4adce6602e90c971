// Stand-in for com.shizhefei.view.indicator.slidebar.c (ViewPagerIndicator's LayoutBar under its obfuscated name).
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;

public class c_2 extends LayoutBar {
    public c_2(Context context, int layoutId, Gravity gravity) {
        super(context, layoutId, gravity);
    }
}
