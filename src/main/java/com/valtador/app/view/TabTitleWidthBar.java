/*
 * Sizes a ColorBar slide indicator to the text width of the tab titles. getWidth measures the
 * current tab's title once and caches the result. onPageScrolled recomputes the cache on each
 * scroll step by blending the widths of the titles on either side of the scroll position, so the
 * bar resizes smoothly between tabs. Titles are looked up as the view with id tab_title inside
 * each indicator item.
 */
package com.valtador.app.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.View;
import android.widget.TextView;

import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.valtador.app.R;

public class TabTitleWidthBar extends ColorBar {

    private Indicator indicator;
    /**
     * Bar width in pixels; zero means not yet measured, which makes getWidth try again.
     */
    private int cachedWidth = 0;

    public TabTitleWidthBar(Context context, Indicator indicator, int width, int colorId) {
        super(context, width, colorId);

        this.indicator = indicator;
    }

    /**
     * 获取文字宽度
     */
    private int measureTextWidth(TextView title) {
        // A missing title, such as the one past the last tab, counts as zero width.
        if (title == null) {
            return 0;
        }

        Rect bounds = new Rect();
        String text = title.getText().toString();
        TextPaint paint = title.getPaint();
        // 获得文字的宽度
        paint.getTextBounds(text, 0, text.length(), bounds);

        // Equals bounds.right, the distance from the text origin to the right edge of the drawn
        // glyphs.
        return bounds.left + bounds.width();
    }

    protected TextView getTitleView(int tabIndex) {
        TextView tabTitleView = null;
        View view = this.indicator.getItemView(tabIndex);
        if (view != null)
            tabTitleView = (TextView) view.findViewById(R.id.tab_title);

        return tabTitleView;
    }

    @Override
    public int getWidth(int tabIndex) {

        // Measures only while nothing is cached, and always measures the current item rather than
        // tabIndex.
        if (this.cachedWidth == 0) {

            // Without an adapter there are no items, so the width stays zero and is retried on the
            // next call.
            if (indicator.getIndicatorAdapter() == null) {

            } else {
                int curItem = indicator.getCurrentItem();
                TextView tabTitleView = getTitleView(curItem);
                if (tabTitleView != null) {
                    // 获取当前对应的view
                    cachedWidth = this.measureTextWidth(tabTitleView);
                }
            }
        }

        return this.cachedWidth;
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {

        // 获取左右两侧标题
        TextView left = getTitleView(position);
        TextView right = getTitleView(position + 1);

        int leftWidth = this.measureTextWidth(left);
        int rightWidth = this.measureTextWidth(right);

        // Linear blend by scroll offset: widths 100 and 60 at offset 0.25 give 100*0.75 + 60*0.25
        // = 90.
        cachedWidth = (int) (leftWidth * (1 - offset) + rightWidth * offset);
    }
}
