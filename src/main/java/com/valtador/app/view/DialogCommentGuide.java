/*
 * Shows a three-option dialog built on an AlertDialog, and offers static helpers that scale sizes
 * designed for a 1080×1920 screen to the real display. The constructor first records the display
 * metrics in static fields shared by every instance. It then inflates the layout, puts it in the
 * dialog window, sizes it full width and leaves it hidden. The caller shows it with setTitle, can
 * add left and right buttons, and gets 1, 2 or 3 through CheckChangeListener when an option row is
 * tapped, which also closes the dialog. Each dismissal also sets system bar visibility for the
 * current orientation.
 */
package com.valtador.app.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtador.app.R;
import com.valtador.app.helper.ToastUtil;

public class DialogCommentGuide extends View {

    /**
     * Static, so each new instance's obtainDisplayMetrics overwrites it for all callers; the 1080
     * here is only used until that first runs.
     */
    public static int widthPixels = 1080;

    /**
     * Landscape width scaling: the design width becomes 1920 because the design screen is turned
     * on its side. With widthPixels_full 2340, WL(100, true) = 100*2340/1920 = 121.875, +0.5
     * truncates to 122. Zero and negative values come back unchanged, so the MATCH_PARENT (-1) and
     * WRAP_CONTENT (-2) constants pass through.
     */
    public static int WL(int value, boolean isFull) {
        int numValue = widthPixels;
        if (isFull) {
            numValue = widthPixels_full;
        }

        if (value > 0) {
            // The product is taken in int before the float division, and adding 0.5 before the
            // cast rounds positive results to the nearest pixel.
            return (int) ((value * numValue / (float) 1920) + 0.5);
        }

        return value;
    }

    /**
     * Holds the real display size, including system bars where the platform reports it, and is
     * used by the landscape and isFull variants.
     */
    public static int widthPixels_full = 1080;

    public static int heightPixels = 1920;

    public static int heightPixels_full = 1920;

    /**
     * Landscape height scaling against a design height of 1080; with heightPixels_full 1080 the
     * value is returned as is, e.g. HL(300, true) = 300.
     */
    public static int HL(int value, boolean isFull) {
        int numValue = heightPixels;
        if (isFull) {
            numValue = heightPixels_full;
        }

        if (value > 0) {
            return (int) ((value * numValue / (float) 1080) + 0.5);
        }

        return value;
    }

    /**
     * Only written by obtainDisplayMetrics; nothing else in the class reads it.
     */
    public static float density = 3F;

    public static int statusBarHeightPixels = 72;

    /**
     * Portrait width scaling against the 1080 design width: with widthPixels 1440, W(100) = 133.33
     * + 0.5, which truncates to 133.
     */
    public static int W(int value) {

        int numValue = widthPixels;
        if (value > 0) {
            return (int) ((value * numValue / (float) 1080) + 0.5);
        }
        return value;
    }

    /**
     * Portrait height scaling against the 1920 design height: with heightPixels 2560, H(200) =
     * 266.67 + 0.5, which truncates to 267.
     */
    public static int H(int value) {

        int numValue = heightPixels;
        if (value > 0) {
            return (int) ((value * numValue / (float) 1920) + 0.5);
        }
        return value;
    }

    /**
     * Same as W(int) unless isFull picks the real display width, which can be wider than the app
     * area.
     */
    public static int W(int value, boolean isFull) {

        int numValue = widthPixels;
        if (isFull) {
            numValue = widthPixels_full;
        }
        if (value > 0) {
            return (int) ((value * numValue / (float) 1080) + 0.5);
        }
        return value;
    }

    public static int H(int value, boolean isFull) {

        int numValue = heightPixels;
        if (isFull) {
            numValue = heightPixels_full;
        }
        if (value > 0) {
            return (int) ((value * numValue / (float) 1920) + 0.5);
        }
        return value;
    }

    public interface ButtonClickListener {
        void onAction();
    }

    /**
     * Views from the inflated layout; title1 to title3 are the tappable options that report ids 1
     * to 3.
     */
    private TextView title, title1, title2, title3;
    private TextView left, right;
    private LinearLayout layout;
    private LinearLayout btn_layout;
    private View divide_horizontal;
    private View divide_vertical;
    private AlertDialog alertDialog;

    /**
     * isLeftShow and isRightShow are never reset, so once both buttons are set, later setters keep
     * the vertical divider visible.
     */
    private boolean isLeftShow = false;
    /**
     * Tracks whether setTitle has shown the dialog; dismiss clears it so the next setTitle shows
     * it again.
     */
    private boolean isDialogShow = false;
    private boolean isRightShow = false;

    public DialogCommentGuide(Context context) {
        this(context, null);
    }

    public DialogCommentGuide(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * obtainDisplayMetrics must run before initView, because initView calls setWidth, which reads
     * the freshly stored metrics.
     */
    public DialogCommentGuide(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        obtainDisplayMetrics();
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater mInflate = LayoutInflater.from(context);
        View view = mInflate.inflate(R.layout.layout_dialog_home_comment_view, null);
        layout = (LinearLayout) view.findViewById(R.id.layout);
        title = (TextView) view.findViewById(R.id.title);
        title1 = (TextView) view.findViewById(R.id.title1);
        title2 = (TextView) view.findViewById(R.id.title2);
        title3 = (TextView) view.findViewById(R.id.title3);
        divide_horizontal = view.findViewById(R.id.divide_horizontal);
        btn_layout = (LinearLayout) view.findViewById(R.id.btn_layout);
        left = (TextView) view.findViewById(R.id.left);
        divide_vertical = view.findViewById(R.id.divide_vertical);
        right = (TextView) view.findViewById(R.id.right);
        // Each option reports its fixed id before dismissing, so the listener runs while the
        // dialog is still on screen.
        title1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                checkChangeListener.onCheckChanged(1);
                dismiss();
            }
        });
        title2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                checkChangeListener.onCheckChanged(2);
                dismiss();
            }
        });
        title3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                checkChangeListener.onCheckChanged(3);
                dismiss();
            }
        });
        // show() comes before setContentView so the AlertDialog has already set up its own
        // content; the custom view set afterwards replaces it instead of being overwritten.
        alertDialog = new AlertDialog.Builder(context, R.style.StyleDialogView).create();
        alertDialog.setCancelable(false);
        alertDialog.show();

        alertDialog.getWindow().setContentView(view);

        // 1080 design pixels is the full design width, so in portrait the dialog gets exactly
        // widthPixels. In landscape it gets 1080*full/1920, e.g. 1316 on a 2340-wide display.
        setWidth(1080);

        title.setVisibility(View.GONE);

        // The constructor leaves the dialog hidden and the title gone; setTitle is what first
        // makes it visible.
        dismiss();
    }

    /**
     * The option rows call this listener with no null check, so it should be set before the dialog
     * is shown.
     */
    public void setOnChangeLinstener(CheckChangeListener checkChangeListener) {
        this.checkChangeListener = checkChangeListener;
    }

    private CheckChangeListener checkChangeListener;

    public interface CheckChangeListener {

        void onCheckChanged(int id);
    }

    /**
     * Builds margin params of the given size with left and top margins, then wraps them in the
     * params type of the view's parent. If the parent is none of the three checked layouts, the
     * view's params stay as they were.
     */
    public static void layout(View view, int width, int height, int left, int top) {
        ViewGroup.LayoutParams parentParams = new ViewGroup.LayoutParams(width, height);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(parentParams);
        params.setMargins(left, top, 0, 0);
        if (view.getParent() instanceof android.widget.LinearLayout) {
            view.setLayoutParams(new android.widget.LinearLayout.LayoutParams(params));
        }
        if (view.getParent() instanceof android.widget.RelativeLayout) {
            view.setLayoutParams(new android.widget.RelativeLayout.LayoutParams(params));
        }
        if (view.getParent() instanceof android.widget.FrameLayout) {
            view.setLayoutParams(new android.widget.FrameLayout.LayoutParams(params));
        }
    }

    public void setCancelable(boolean cancelable) {
        alertDialog.setCancelable(cancelable);
    }

    /**
     * The height is in design pixels: portrait uses heightPixels and the 1920 base, landscape uses
     * the full display height and the 1080 base.
     */
    public void setHeight(int height) {
        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        if (isScreenPortrait()) {
            lp.height = H(height);
        } else {
            lp.height = HL(height, true);
        }
        window.setAttributes(lp);
    }

    public void setWidth(int width) {
        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        if (isScreenPortrait()) {
            lp.width = W(width);
        } else {
            lp.width = WL(width, true);
        }

        ToastUtil.logDebug(" ---------------------- widthPixels = " + widthPixels);
        ToastUtil.logDebug(" ----------------- widthPixels_full = " + widthPixels_full);
        ToastUtil.logDebug(" --------------------- heightPixels = " + heightPixels);
        ToastUtil.logDebug(" ---------------- heightPixels_full = " + heightPixels_full);

        window.setAttributes(lp);
    }

    /**
     * Offsets are scaled with the portrait helpers whatever the orientation; the window applies x
     * and y relative to its gravity.
     */
    public void setLayoutMargin(int x, int y) {
        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = W(x);
        lp.y = H(y);
        window.setAttributes(lp);
    }

    public void setTitle(CharSequence title) {
        // Showing happens here, not in the constructor, so the dialog appears only after the
        // caller supplies a title.
        if (!isDialogShow) {// 首次
            isDialogShow = true;
            alertDialog.show();
        }
        this.title.setVisibility(View.VISIBLE);
        this.title.setText(title);
    }

    public void setTitleBackgroud(Drawable drawable) {
        title.setBackground(drawable);
    }

    public void setTitleBackgroudColor(int color) {
        title.setBackgroundColor(color);
    }

    public void setTitleTextColor(int color) {
        title.setTextColor(color);
    }

    public void setDivideHorizontalBackgroud(Drawable drawable) {
        divide_horizontal.setBackground(drawable);
    }

    public void setDivideHorizontalBackgroudColor(int color) {
        divide_horizontal.setBackgroundColor(color);
    }

    public void setDivideHorizontalBackgroudResource(int resid) {
        divide_horizontal.setBackgroundResource(resid);
    }

    public void setDivideVerticalBackgroud(Drawable drawable) {
        divide_vertical.setBackground(drawable);
    }

    public void setDivideVerticalBackgroudColor(int color) {
        divide_vertical.setBackgroundColor(color);
    }

    public void setDivideVerticalBackgroudResource(int resid) {
        divide_vertical.setBackgroundResource(resid);
    }

    /**
     * Shows the left button and its row without attaching a click listener; the vertical divider
     * appears only once both sides have been set.
     */
    public void setLeftButtonText(CharSequence leftButton) {
        isLeftShow = true;
        divide_horizontal.setVisibility(View.VISIBLE);
        btn_layout.setVisibility(View.VISIBLE);
        left.setVisibility(View.VISIBLE);
        if (isLeftShow && isRightShow) {
            divide_vertical.setVisibility(View.VISIBLE);
        }
        left.setText(leftButton);
    }

    public void setsetLeftButtonTextColor(int color) {
        left.setTextColor(color);
    }

    /**
     * Size is in design pixels, truncated to int, then scaled and applied as raw pixels: 48.7
     * becomes 48, which is 64 px on a 1440-wide screen.
     */
    public void setsetLeftButtonTextSize(float size) {
        left.setTextSize(TypedValue.COMPLEX_UNIT_PX, W((int) size));
    }

    /**
     * Clicking dismisses first and then calls the listener, so the listener runs with the dialog
     * already closed; a null listener just closes it.
     */
    public void setLeftButton(CharSequence leftButton, final ButtonClickListener listener) {
        isLeftShow = true;
        divide_horizontal.setVisibility(View.VISIBLE);
        btn_layout.setVisibility(View.VISIBLE);
        left.setVisibility(View.VISIBLE);
        if (isLeftShow && isRightShow) {
            divide_vertical.setVisibility(View.VISIBLE);
        }
        left.setText(leftButton);
        left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onAction();
                }
            }
        });
    }

    public void setRightButtonText(CharSequence rightButton) {
        isRightShow = true;
        divide_horizontal.setVisibility(View.VISIBLE);
        btn_layout.setVisibility(View.VISIBLE);
        right.setVisibility(View.VISIBLE);
        if (isLeftShow && isRightShow) {
            divide_vertical.setVisibility(View.VISIBLE);
        }
        right.setText(rightButton);
        // Setting the right button also swaps the left button's background to this drawable;
        // setting only the left button never does.
        left.setBackgroundResource(R.drawable.sel_clip_dialog_left_white_gray);
    }

    public void setsetRightButtonTextColor(int color) {
        right.setTextColor(color);
    }

    public void setsetRightButtonTextSize(float size) {
        right.setTextSize(TypedValue.COMPLEX_UNIT_PX, W((int) size));
    }

    /**
     * Unlike the left button, a right-button click does not dismiss, so the listener decides
     * whether to close the dialog.
     */
    public void setRightButton(CharSequence rightButton, final ButtonClickListener listener) {
        isRightShow = true;
        divide_horizontal.setVisibility(View.VISIBLE);
        btn_layout.setVisibility(View.VISIBLE);
        right.setVisibility(View.VISIBLE);
        if (isLeftShow && isRightShow) {
            divide_vertical.setVisibility(View.VISIBLE);
        }
        right.setText(rightButton);
        right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAction();
                }
            }
        });
        left.setBackgroundResource(R.drawable.sel_clip_dialog_left_white_gray);
    }

    public void dismiss() {
        // In portrait the system bars are made visible again; in landscape the dialog window goes
        // to sticky immersive fullscreen.
        if (isScreenPortrait()) {
            showSystemUi(true);
        } else {
            showSystemUi(false);
        }
        isDialogShow = false;
        alertDialog.dismiss();
    }

    public boolean isScreenPortrait() {
        Configuration configuration = getResources().getConfiguration();
        // Any orientation other than landscape, including an undefined one, counts as portrait.
        return configuration.orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public void obtainDisplayMetrics() {
        // These are the app-area metrics, used by the portrait helpers W and H.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        widthPixels = dm.widthPixels;
        heightPixels = dm.heightPixels;
        density = dm.density;
        Resources resources = Resources.getSystem();
        // Reads the platform's status bar height resource by name from the system resources.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeightPixels = resources.getDimensionPixelSize(resourceId);

        Display defaultDisplay = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        DisplayMetrics dm1 = new DisplayMetrics();
        defaultDisplay.getMetrics(dm1);

        widthPixels_full = dm1.widthPixels;
        heightPixels_full = dm1.heightPixels;

        // On API 14 to 16 the raw size comes from getRawWidth and getRawHeight, called by
        // reflection. If a call fails, the stack trace is printed and the getMetrics values are
        // kept.
        if (Build.VERSION.SDK_INT >= 14) {
            if (Build.VERSION.SDK_INT < 17) {// # 14-16
                try {
                    widthPixels_full = (Integer) Display.class.getMethod("getRawWidth").invoke(defaultDisplay);
                    heightPixels_full = (Integer) Display.class.getMethod("getRawHeight").invoke(defaultDisplay);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // On API 17 and up, getRealSize gives the full display size including system decorations,
        // and it replaces the values from the earlier steps.
        if (Build.VERSION.SDK_INT >= 17) {// # 17+
            try {
                Point realSize = new Point();
                Display.class.getMethod("getRealSize", Point.class).invoke(defaultDisplay, realSize);
                widthPixels_full = realSize.x;
                heightPixels_full = realSize.y;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showSystemUi(boolean isShow) {
        // Returns quietly if called before the dialog exists; any failure while changing flags is
        // printed and ignored.
        if (alertDialog == null) {
            return;
        }
        try {
            int Uioptions = 0;
            if (isShow) {
                // Clearing FLAG_FULLSCREEN together with SYSTEM_UI_FLAG_VISIBLE brings back the
                // status and navigation bars for the dialog's window.
                alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);// 全屏
                Uioptions = View.SYSTEM_UI_FLAG_VISIBLE;
                alertDialog.getWindow().getDecorView().setSystemUiVisibility(Uioptions);
            } else {
                alertDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);// 全屏
                // Hides both the status and navigation bars; IMMERSIVE_STICKY lets a swipe show
                // them for a moment without leaving this mode.
                Uioptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                alertDialog.getWindow().getDecorView().setSystemUiVisibility(Uioptions);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
