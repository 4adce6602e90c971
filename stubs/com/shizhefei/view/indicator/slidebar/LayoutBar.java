// Stand-in for com.shizhefei.view.indicator.slidebar.LayoutBar (ViewPagerIndicator): a bar inflated from a layout,
// sized by the layout's own width/height (the tab's size where it says match_parent).
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class LayoutBar implements ScrollBar {
    protected final View view;
    protected final Gravity gravity;

    public LayoutBar(Context context, int layoutId, Gravity gravity) {
        view = LayoutInflater.from(context).inflate(layoutId, new LinearLayout(context), false);
        this.gravity = gravity;
    }

    private int size(int declared, int tabSize, boolean width) {
        if (declared >= 0) return declared;
        if (declared == ViewGroup.LayoutParams.MATCH_PARENT) return tabSize;
        int spec = View.MeasureSpec.makeMeasureSpec(tabSize, View.MeasureSpec.AT_MOST);
        view.measure(spec, spec);
        return width ? view.getMeasuredWidth() : view.getMeasuredHeight();
    }

    @Override
    public int getHeight(int tabHeight) {
        return size(view.getLayoutParams().height, tabHeight, false);
    }

    @Override
    public int getWidth(int tabWidth) {
        return size(view.getLayoutParams().width, tabWidth, true);
    }

    @Override
    public View getSlideView() {
        return view;
    }

    @Override
    public Gravity getGravity() {
        return gravity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
}
