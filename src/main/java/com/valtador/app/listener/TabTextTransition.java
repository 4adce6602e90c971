/*
 * Per-tab listener that blends a tab title's text color and size between two configured ends as
 * the indicator reports a transition offset. Builder-style final setters store a color gradient
 * and a size range. onTransition then applies both to the title view returned by getTabTitle.
 * Anything left unconfigured is skipped: with no gradient the color is unchanged, and sizes still
 * at their -1 defaults mean no size change.
 */
package com.valtador.app.listener;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.utils.ColorGradient;
import com.valtador.app.R;

/**
 * @see Indicator.OnTransitionListener 负责 tab的变化过程样式的更新
 */
public class TabTextTransition implements Indicator.OnTransitionListener {
    private ColorGradient colorEvaluator;
    /**
     * Both start at -1, which fails the greater-than-zero check in onTransition and so disables
     * size changes until a range is set.
     */
    private float startValue = -1;
    private float endValue = -1;
    /**
     * Start minus end, so that end plus delta times the offset runs from end at offset 0 to start
     * at offset 1.
     */
    private float delta = -1;
    /**
     * True means the sizes are in pixels and are applied with unit 0, which is
     * TypedValue.COMPLEX_UNIT_PX; false means setTextSize's default scaled-pixel unit.
     */
    private boolean dimenMode = false;

    public TabTextTransition() {
    }

    public final TabTextTransition setSizeRange(float start, float end) {
        // Resets pixel mode, which is why setDimenSizeRange must set dimenMode after calling this.
        dimenMode = false;
        startValue = start;
        this.endValue = end;
        // For example, start 16 and end 12 give a delta of 4.
        this.delta = startValue - endValue;
        return this;
    }

    public final TabTextTransition setDimenSizeRange(Context context, int startId, int endId) {
        Resources res = context.getResources();
        float start = res.getDimensionPixelSize(startId);
        float end = res.getDimensionPixelSize(endId);
        setSizeRange(start, end);
        // Set after setSizeRange, which would otherwise have cleared it.
        dimenMode = true;
        return this;
    }

    public final TabTextTransition setColorAndDimenRange(Context context, int colorFromId, int colorEndId, int dimenStartId, int dimenEndId) {
        setColorResRange(context, colorFromId, colorEndId);
        setDimenSizeRange(context, dimenStartId, dimenEndId);
        return this;
    }

    public TabTextTransition(float startValue, float endValue, int colorFrom, int colorEnd) {
        super();
        setColorRange(colorFrom, colorEnd);
        setSizeRange(startValue, endValue);
    }

    public final TabTextTransition setColorResRange(Context context, int fromId, int toId) {
        Resources resources = context.getResources();
        setColorRange(resources.getColor(fromId), resources.getColor(toId));
        return this;
    }

    public final TabTextTransition setColorRange(int colorStart, int colorEnd) {
        // The end color is passed first and the start color second, over 100 steps, matching
        // onTransition's step index from 0 to 100.
        colorEvaluator = new ColorGradient(colorEnd, colorStart, 100);
        return this;
    }

    /**
     * 获得用于展示文本的TextView
     *
     * @param tabLayout
     * @param index
     * @return 返回需要改变的颜色的TextView
     */
    public TextView getTabTitle(View tabLayout, int index) {
        // The index is ignored; the title is looked up by a fixed id inside the given tab view,
        // and subclasses can override this for other layouts.
        return (TextView) tabLayout.findViewById(R.id.tab_title);
    }

    @Override
    public void onTransition(View view, int position,
                             float positionOffset) {
        TextView tab_title = getTabTitle(view, position);
        if (colorEvaluator != null) {
            // An offset of 0.37 maps to step 37, because the cast truncates toward zero.
            tab_title.setTextColor(colorEvaluator.getColor((int) (100 * positionOffset)));
        }
        if (endValue > 0 && startValue > 0) {
            if (dimenMode) {
                // For example, end 12, delta 4 and offset 0.5 give 14 pixels.
                tab_title.setTextSize(0, endValue + delta * positionOffset);
            } else {
                tab_title.setTextSize(endValue + delta * positionOffset);
            }
        }
    }
}
