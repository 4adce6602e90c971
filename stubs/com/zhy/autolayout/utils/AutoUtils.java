// Stand-in for com.zhy.autolayout.utils.AutoUtils (hongyangAndroid AutoLayout): scales a view's sizes, given in
// pixels of the 1080x1920 design (as LayoutUtil in the app), to the screen; each view is scaled once.
package com.zhy.autolayout.utils;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class AutoUtils {
    /**
     * The design size is fixed here, whereas the library reads design_width and design_height from
     * the manifest's meta-data.
     */
    private static final float DESIGN_WIDTH = 1080f;
    private static final float DESIGN_HEIGHT = 1920f;
    private static final Map<View, Boolean> sized = Collections.synchronizedMap(new WeakHashMap<View, Boolean>());
    private static final Map<View, Boolean> full = Collections.synchronizedMap(new WeakHashMap<View, Boolean>());

    private static int scaleX(View view, int px) {
        DisplayMetrics dm = view.getResources().getDisplayMetrics();
        return px > 0 ? Math.max(1, Math.round(px * dm.widthPixels / DESIGN_WIDTH)) : px;
    }

    private static int scaleY(View view, int px) {
        DisplayMetrics dm = view.getResources().getDisplayMetrics();
        return px > 0 ? Math.max(1, Math.round(px * dm.heightPixels / DESIGN_HEIGHT)) : px;
    }

    public static void autoSize(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null || sized.put(view, Boolean.TRUE) != null) return;
        lp.width = scaleX(view, lp.width);
        lp.height = scaleY(view, lp.height);
        view.setLayoutParams(lp);
    }

    public static void auto(View view) {
        autoSize(view);
        if (full.put(view, Boolean.TRUE) != null) return;
        view.setPadding(scaleX(view, view.getPaddingLeft()), scaleY(view, view.getPaddingTop()),
                scaleX(view, view.getPaddingRight()), scaleY(view, view.getPaddingBottom()));
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) lp;
            m.setMargins(scaleX(view, m.leftMargin), scaleY(view, m.topMargin), scaleX(view, m.rightMargin), scaleY(view, m.bottomMargin));
            view.setLayoutParams(m);
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleY(view, Math.round(text.getTextSize())));
        }
    }
}
