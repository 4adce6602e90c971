/*
 * EditText that shows a clear icon at its right end only while it is focused and non-empty;
 * tapping the icon empties the field. The icon is any right drawable from the layout, or else a
 * system icon, sized to the text. Every text or focus change reruns updateClearIcon, and
 * onTouchEvent detects taps inside the right drawable area.
 */
package com.valtador.app.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：有焦点且有内容时右侧显示清除图标，点击清空
 */
public class ClearEditTextNew extends EditText {

    private Drawable clearDrawable;

    public ClearEditTextNew(Context context) {
        this(context, null);
    }

    public ClearEditTextNew(Context context, AttributeSet attrs) {
        // Passing editTextStyle keeps the standard EditText look when the view is created from
        // code.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditTextNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Index 2 is the right drawable in the left, top, right, bottom order.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        }
        int size = (int) getTextSize();
        // Square bounds the size of the text, in pixels. setCompoundDrawables, unlike its
        // intrinsic-bounds variant, needs bounds set first.
        clearDrawable.setBounds(0, 0, size, size);
        // Runs once during construction, so the icon stays hidden until the field has both focus
        // and text.
        updateClearIcon();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearIcon();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void updateClearIcon() {
        Drawable[] drawables = getCompoundDrawables();
        boolean show = hasFocus() && length() > 0;
        // The other three drawables are passed back unchanged, so only the right slot toggles.
        setCompoundDrawables(drawables[0], drawables[1], show ? clearDrawable : null, drawables[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap counts only on ACTION_UP while the icon is showing, with x between the start of
        // the right drawable area (width minus total right padding) and the inner edge of the
        // right padding.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight() && event.getX() < getWidth() - getPaddingRight()) {
            // Clearing the text fires onTextChanged, which hides the icon again; returning true
            // consumes the tap.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
