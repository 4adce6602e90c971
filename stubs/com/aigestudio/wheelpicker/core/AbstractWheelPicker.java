// Stand-in for com.aigestudio.wheelpicker.core.AbstractWheelPicker (AigeStudio WheelPicker): a vertical wheel of
// text items; a drag moves it and, on release, the item nearest the centre is selected and reported.
package com.aigestudio.wheelpicker.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This stub has no onDraw, so it draws nothing, whereas the library's wheel picker renders its
 * text items.
 */
public abstract class AbstractWheelPicker extends View {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    protected static final int VISIBLE_ITEMS = 5;

    public interface OnWheelChangeListener {
        void onWheelScrolling(float deltaX, float deltaY);

        void onWheelSelected(int index, String data);

        void onWheelScrollStateChanged(int state);
    }

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected List<String> data = new ArrayList<>();
    protected int itemIndex;
    protected float scrollY;
    protected int textColor = Color.GRAY;
    protected int currentTextColor = Color.BLACK;
    private final Map<String, Float> textWidths = new HashMap<>();
    private OnWheelChangeListener listener;
    private float lastY;
    private boolean dragging;

    public AbstractWheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
    }

    public void setData(List<String> data) {
        this.data = data == null ? new ArrayList<String>() : data;
        itemIndex = Math.max(0, Math.min(itemIndex, this.data.size() - 1));
        scrollY = 0;
        requestLayout();
        invalidate();
    }

    public void setItemIndex(int index) {
        itemIndex = Math.max(0, Math.min(index, data.size() - 1));
        scrollY = 0;
        invalidate();
    }

    public void setCurrentTextColor(int color) {
        currentTextColor = color;
        invalidate();
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        this.listener = listener;
    }

    public void clearCache() {
        textWidths.clear();
    }

    protected float itemHeight() {
        return paint.getTextSize() * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float width = 0;
        for (String text : data) {
            Float w = textWidths.get(text);
            if (w == null) textWidths.put(text, w = paint.measureText(text));
            width = Math.max(width, w);
        }
        setMeasuredDimension(resolveSize((int) width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize((int) (itemHeight() * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastY;
                lastY = event.getY();
                if (!dragging) {
                    dragging = true;
                    if (listener != null) listener.onWheelScrollStateChanged(SCROLL_STATE_DRAGGING);
                }
                float h = itemHeight();
                scrollY = Math.max(-(data.size() - 1 - itemIndex) * h, Math.min(itemIndex * h, scrollY + dy));
                if (listener != null) listener.onWheelScrolling(0, dy);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int index = Math.max(0, Math.min(data.size() - 1, itemIndex - Math.round(scrollY / itemHeight())));
                itemIndex = index;
                scrollY = 0;
                invalidate();
                if (dragging) {
                    dragging = false;
                    if (listener != null) listener.onWheelScrollStateChanged(SCROLL_STATE_IDLE);
                }
                if (listener != null) listener.onWheelSelected(index, data.get(index));
                return true;
        }
        return super.onTouchEvent(event);
    }
}
