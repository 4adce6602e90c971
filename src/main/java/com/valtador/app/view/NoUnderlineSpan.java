/*
 * Styles clickable text in the paint's link colour without an underline; clicks do nothing unless
 * a subclass overrides onClick.
 */
package com.valtador.app.view;

import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 移除TextView 下划线
 */
public class NoUnderlineSpan extends ClickableSpan {

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.setColor(ds.linkColor); // 设置文本颜色
        // 去除下划线
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(@NonNull View widget) {

    }

}
