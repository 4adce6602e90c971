/*
 * Makes the status bar transparent and lets window content draw beneath it, where layouts keep a
 * status_bar placeholder; it can optionally switch to dark status bar icons.
 */
package com.valtador.app.helper;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 沉浸式状态栏: 内容延伸到透明状态栏下(布局里的 status_bar 占位), darkText 时用深色状态栏文字
 */
public class StatusBarUtil {

    public static void setStatusBar(Activity activity, boolean darkText) {
        Window window = activity.getWindow();
        // The translucent flag must be cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, or
        // setStatusBarColor has no visible effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (darkText) {
            // The light status bar flag draws the icons and text dark for light backgrounds; it
            // only has effect from API 23.
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }
}
