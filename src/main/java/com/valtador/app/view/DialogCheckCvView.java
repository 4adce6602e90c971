/*
 * Builds a hidden dialog with three single-choice rows, an optional title and up to two buttons,
 * and offers static helpers that scale sizes from a 1080x1920 portrait design (1920x1080 in
 * landscape) to the real screen. The constructor first reads screen sizes into static fields, then
 * inflates the layout into an AlertDialog, sizes it, hides the title and button bar and dismisses
 * it again. Callers then set a listener and configure text and buttons, and setTitle is the call
 * that shows the dialog. Row clicks pass through onClick to select, which reports an index and
 * swaps the row images.
 */
package com.valtador.app.view;

import android.app.AlertDialog;
import android.content.Context;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtador.app.R;
import com.valtador.app.helper.ToastUtil;

/**
 * The View instance itself is never placed in the dialog; it acts as a controller that owns the
 * dialog and the views found in the inflated layout.
 */
public class DialogCheckCvView extends View implements android.view.View.OnClickListener {

	/**
	 * Created once in initView and used by every setter, so all setters assume the constructor has
	 * finished.
	 */
	private AlertDialog alertDialog;

	private LinearLayout layout;
	private TextView title;

	private LinearLayout checkBoxLayout1;
	private ImageView checkBox1;
	private TextView checkBoxText1;
	private LinearLayout checkBoxLayout2;
	private ImageView checkBox2;
	private TextView checkBoxText2;
	private LinearLayout checkBoxLayout3;
	private ImageView checkBox3;
	private TextView checkBoxText3;
	private View divide_horizontal;

	private LinearLayout btn_layout;
	private TextView left;
	private View divide_vertical;
	private TextView right;

	/**
	 * Track which buttons have been configured so the vertical divider appears only once both
	 * exist; nothing here ever resets them to false.
	 */
	private boolean isLeftShow = false;
	/**
	 * Set by setTitle when it shows the dialog and cleared by dismiss, so a later setTitle shows
	 * it again.
	 */
	private boolean isDialogShow = false;
	private boolean isRightShow = false;

	private CheckChangeListener checkChangeListener;

	/**
	 * App-area screen size shared by all instances and overwritten by each constructor; the
	 * 1080x1920 defaults apply only until the first instance is built.
	 */
	public static int widthPixels = 1080;
	public static int heightPixels = 1920;

	/**
	 * Full display size, including system bars when the real size can be read; used by the
	 * landscape scaling paths.
	 */
	public static int widthPixels_full = 1080;
	public static int heightPixels_full = 1920;

	public static float density = 3.0f;
	public static int statusBarHeightPixels = 72;

	public DialogCheckCvView(Context context) {
		this(context, null);
	}

	public DialogCheckCvView(Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * All constructors end here; metrics must be read before initView because initView sizes the
	 * window and button bar with the scaling helpers.
	 */
	public DialogCheckCvView(Context context, final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		obtainDisplayMetrics();

		initView(context);
	}

	/**
	 * Receives the selected index: 1 for the first row, 2 for the second, 0 for the third.
	 */
	public interface CheckChangeListener {
		public void onSelected(int index);
	}

	public interface ButtonClickListener {
		public void onButtonClick();
	}

	/**
	 * Scales a width given in 1080-wide design units to pixels and rounds to nearest, e.g. 920 on
	 * a 720-pixel-wide screen gives 920*720/1080 = 613.33, then 613; zero or negative values are
	 * returned unchanged.
	 */
	public static int W(final int value) {
		final float scale = value / 1080f;
		return scale > 0 ? (int) (value * widthPixels / 1080f + 0.5) : value;
	}

	/**
	 * Landscape width scaling against a 1920-wide design; with full set it uses the full display
	 * width, e.g. 920 on a 2340-pixel display gives 1121.25, then 1121.
	 */
	public static int WL(final int value, boolean full) {
		final float scale = value / 1920f;
		return scale > 0 ? (int) (value * (full ? widthPixels_full : widthPixels) / 1920f + 0.5) : value;
	}

	/**
	 * Scales a height from the 1920-high portrait design, rounding to nearest; non-positive values
	 * pass through unchanged.
	 */
	public static int H(final int value) {
		final float scale = value / 1920f;
		return scale > 0 ? (int) (value * heightPixels / 1920f + 0.5) : value;
	}

	/**
	 * Landscape height scaling against a 1080-high design, optionally from the full display
	 * height.
	 */
	public static int HL(final int value, boolean full) {
		final float scale = value / 1080f;
		return scale > 0 ? (int) (value * (full ? heightPixels_full : heightPixels) / 1080f + 0.5) : value;
	}

	public static int W(final int value, final boolean full) {
		final float scale = value / 1080f;
		return scale > 0 ? (int) (value * (full ? widthPixels_full : widthPixels) / 1080f + 0.5) : value;
	}

	public static int H(final int value, final boolean full) {
		final float scale = value / 1920f;
		return scale > 0 ? (int) (value * (full ? heightPixels_full : heightPixels) / 1920f + 0.5) : value;
	}

	/**
	 * Any orientation other than landscape (value 2), including undefined, counts as portrait.
	 */
	public boolean isScreenPortrait() {
		return getResources().getConfiguration().orientation != 2;
	}

	/**
	 * Fills the shared static fields: app-area size and density from resources, status bar height
	 * from the system dimension, then the full display size.
	 */
	public void obtainDisplayMetrics() {

		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		widthPixels = displayMetrics.widthPixels;
		heightPixels = displayMetrics.heightPixels;
		density = displayMetrics.density;

		int statusBarId = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android");
		statusBarHeightPixels = Resources.getSystem().getDimensionPixelSize(statusBarId);

		// getMetrics gives the starting full size; the branches below replace it with the raw size
		// where it can be read, and keep it if reflection fails.
		Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		widthPixels_full = metrics.widthPixels;
		heightPixels_full = metrics.heightPixels;

		// On API 14 to 16 the raw size comes from getRawWidth and getRawHeight, looked up by
		// reflection.
		if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 17) {
			try {
				widthPixels_full = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
				heightPixels_full = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// From API 17 getRealSize reports the whole display including navigation areas.
		if (Build.VERSION.SDK_INT >= 17) {
			try {
				Point realSize = new Point();
				Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
				widthPixels_full = realSize.x;
				heightPixels_full = realSize.y;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * The layout is inflated without a parent, so its root layout params come only from later
	 * calls.
	 */
	private void initView(final Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_check_cv_view, null);

		layout = (LinearLayout) view.findViewById(R.id.layout);

		title = (TextView) view.findViewById(R.id.title);

		checkBoxLayout1 = (LinearLayout) view.findViewById(R.id.checkbox_layout1);
		checkBox1 = (ImageView) view.findViewById(R.id.checkbox1);
		checkBoxText1 = (TextView) view.findViewById(R.id.checkbox_text1);
		checkBoxLayout2 = (LinearLayout) view.findViewById(R.id.checkbox_layout2);
		checkBox2 = (ImageView) view.findViewById(R.id.checkbox2);
		checkBoxText2 = (TextView) view.findViewById(R.id.checkbox_text2);
		checkBoxLayout3 = (LinearLayout) view.findViewById(R.id.checkbox_layout3);
		checkBox3 = (ImageView) view.findViewById(R.id.checkbox3);
		checkBoxText3 = (TextView) view.findViewById(R.id.checkbox_text3);
		divide_horizontal = (View) view.findViewById(R.id.divide_horizontal);

		btn_layout = (LinearLayout) view.findViewById(R.id.btn_layout);
		left = (TextView) view.findViewById(R.id.left);
		divide_vertical = view.findViewById(R.id.divide_vertical);
		right = (TextView) view.findViewById(R.id.right);

		checkBoxLayout1.setOnClickListener(this);
		checkBoxLayout2.setOnClickListener(this);
		checkBoxLayout3.setOnClickListener(this);
		// The dialog is shown before setContentView so the inflated layout replaces the content
		// AlertDialog installs; the window then exists for the size calls below.
		alertDialog = new AlertDialog.Builder(context, R.style.StyleDialogView).create();
		alertDialog.show();
		alertDialog.getWindow().setContentView(view);

		// Default sizing in design units: dialog width 920 and button bar height 120, scaled for
		// the current orientation.
		setWidth(920);
		setButtonHeight(120);

		title.setVisibility(View.GONE);

		divide_horizontal.setVisibility(View.GONE);
		btn_layout.setVisibility(View.GONE);
		left.setVisibility(View.GONE);
		divide_vertical.setVisibility(View.GONE);
		right.setVisibility(View.GONE);

		// Leaves the dialog hidden and isDialogShow false; nothing appears until setTitle is
		// called.
		dismiss();
	}

	/**
	 * Portrait shows the status and navigation bars; otherwise the dialog window goes fullscreen
	 * with sticky immersive hiding. Errors are printed and ignored.
	 */
	public void showSystemUi(final boolean show) {

		if (alertDialog == null)
			return;
		try {

			if (show) {
				alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				alertDialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
			} else {
				alertDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				alertDialog.getWindow().getDecorView()
						.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
								| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the view's layout params with the given size and left/top margins, typed for its
	 * parent; if the parent is none of the three types, or absent, the params are left unchanged.
	 */
	public static void layout(final View view, final int width, final int height, final int left, final int top) {
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);

		ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(layoutParams);
		margin.setMargins(left, top, 0, 0);

		if (view.getParent() instanceof LinearLayout) {
			view.setLayoutParams(new LinearLayout.LayoutParams(margin));
		}

		if (view.getParent() instanceof RelativeLayout) {
			view.setLayoutParams(new RelativeLayout.LayoutParams(margin));
		}

		if (view.getParent() instanceof FrameLayout) {
			view.setLayoutParams(new FrameLayout.LayoutParams(margin));
		}

	}

	@Override
	public void onClick(final View view) {

		// Row 3 maps to index 0, not 3, matching the index scheme select expects.
		switch (view.getId()) {
			case R.id.checkbox_layout1:
				select(1);
				break;

			case R.id.checkbox_layout2:
				select(2);
				break;

			case R.id.checkbox_layout3:
				select(0);
				break;
			default:
				break;
		}
	}

	/*** @param index 1 marks the first box, 2 the second, 0 the third */
	public void select(final int index) {
		// The listener is called before the images change and without a null check, so
		// setCheckBoxLinstener must be called before any click or select; indices other than 0, 1
		// and 2 do nothing.
		switch (index) {
			case 0:
				checkChangeListener.onSelected(0);
				checkBox1.setBackgroundResource(R.mipmap.section);
				checkBox2.setBackgroundResource(R.mipmap.section);
				checkBox3.setBackgroundResource(R.mipmap.selected);
				break;
			case 1:
				checkChangeListener.onSelected(1);
				checkBox1.setBackgroundResource(R.mipmap.selected);
				checkBox2.setBackgroundResource(R.mipmap.section);
				checkBox3.setBackgroundResource(R.mipmap.section);
				break;
			case 2:
				checkChangeListener.onSelected(2);
				checkBox1.setBackgroundResource(R.mipmap.section);
				checkBox2.setBackgroundResource(R.mipmap.selected);
				checkBox3.setBackgroundResource(R.mipmap.section);
				break;
		}

	}

	/** Dismiss dialog */
	public void dismiss() {
		// System UI is set on the dialog window before it closes: visible in portrait, immersive
		// in landscape.
		if (isScreenPortrait()) {
			showSystemUi(true);
		} else {
			showSystemUi(false);
		}

		isDialogShow = false;

		alertDialog.dismiss();
	}

	public void setCheckBoxLinstener(CheckChangeListener checkChangeListener) {
		this.checkChangeListener = checkChangeListener;
	}

	public void setCancelable(final boolean cancelable) {
		alertDialog.setCancelable(cancelable);
	}

	/**
	 * The width is given in design units; portrait scales against the app width, landscape against
	 * the full display width with a 1920 base.
	 */
	public void setWidth(final int width) {
		Window window = alertDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		if (isScreenPortrait()) {
			lp.width = W(width);
		} else {
			lp.width = WL(width, true);
		}

		// Logs the four shared sizes each time the width is set, to help check the scaling.
		ToastUtil.logDebug(" ---------------------- widthPixels = " + widthPixels);
		ToastUtil.logDebug(" ----------------- widthPixels_full = " + widthPixels_full);

		ToastUtil.logDebug(" --------------------- heightPixels = " + heightPixels);
		ToastUtil.logDebug(" ---------------- heightPixels_full = " + heightPixels_full);

		window.setAttributes(lp);
	}

	public void setHeight(final int height) {
		Window window = alertDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		if (isScreenPortrait()) {
			lp.height = H(height);
		} else {
			lp.height = HL(height, true);
		}
		window.setAttributes(lp);
	}

	/**
	 * Offsets always use the portrait scaling, whatever the orientation.
	 */
	public void setLayoutMargin(final int x, final int y) {
		Window window = alertDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = W(x);
		lp.y = H(y);
		window.setAttributes(lp);
	}

	/**
	 * Depends on layout(), so it only takes effect if btn_layout's parent is a LinearLayout,
	 * RelativeLayout or FrameLayout.
	 */
	public void setButtonHeight(final int height) {
		if (isScreenPortrait()) {
			layout(btn_layout, android.widget.FrameLayout.LayoutParams.MATCH_PARENT, H(height), 0, 0);
		} else {
			layout(btn_layout, android.widget.FrameLayout.LayoutParams.MATCH_PARENT, HL(height, true),
					0, 0);
		}
	}

	/**
	 * Of the methods in this class, only this one shows the dialog, and only when isDialogShow is
	 * false.
	 */
	public void setTitle(final CharSequence title) {
		if (!isDialogShow) {
			isDialogShow = true;
			alertDialog.show();
		}
		this.title.setVisibility(View.VISIBLE);
		this.title.setText(title);
	}

	public void setTitleTextColor(final int color) {
		this.title.setTextColor(color);
	}

	public void setTitleBackgroud(final Drawable drawable) {
		this.title.setBackground(drawable);
	}

	public void setTitleBackgroudColor(final int color) {
		this.title.setBackgroundColor(color);
	}

	public void setDivideHorizontalBackgroud(final Drawable drawable) {
		this.divide_horizontal.setBackground(drawable);
	}

	public void setDivideHorizontalBackgroudColor(final int color) {
		this.divide_horizontal.setBackgroundColor(color);
	}

	public void setDivideHorizontalBackgroudResource(final int res) {
		this.divide_horizontal.setBackgroundResource(res);
	}

	public void setDivideVerticalBackgroud(final Drawable drawable) {
		this.divide_vertical.setBackground(drawable);
	}

	public void setDivideVerticalBackgroudColor(final int color) {
		this.divide_vertical.setBackgroundColor(color);
	}

	public void setDivideVerticalBackgroudResource(final int res) {
		this.divide_vertical.setBackgroundResource(res);
	}

	/**
	 * The size is truncated to an int, scaled as a width and applied in pixels, e.g. 48 on a
	 * 720-wide screen gives 32 px.
	 */
	public void setsetLeftButtonTextSize(final float size) {
		this.left.setTextSize(TypedValue.COMPLEX_UNIT_PX, W((int) size));
	}

	public void setsetRightButtonTextSize(final float size) {
		this.right.setTextSize(TypedValue.COMPLEX_UNIT_PX, W((int) size));
	}

	public void setsetLeftButtonTextColor(final int color) {
		this.left.setTextColor(color);
	}

	public void setsetRightButtonTextColor(final int color) {
		this.right.setTextColor(color);
	}

	/**
	 * Showing either button also shows the horizontal divider and button bar; these are never
	 * hidden again.
	 */
	public void setLeftButton(final CharSequence text, final ButtonClickListener listener) {
		isLeftShow = true;
		divide_horizontal.setVisibility(View.VISIBLE);
		btn_layout.setVisibility(View.VISIBLE);
		left.setVisibility(View.VISIBLE);
		if (isLeftShow && isRightShow) {
			divide_vertical.setVisibility(View.VISIBLE);
		}

		left.setText(text);
		left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View view) {
				// The left button dismisses the dialog before the listener runs, so the listener
				// sees it already closed.
				dismiss();
				if (null != listener) {
					listener.onButtonClick();
				}
			}
		});

	}

	public void setLeftButtonText(final CharSequence text) {
		isLeftShow = true;
		divide_horizontal.setVisibility(View.VISIBLE);
		btn_layout.setVisibility(View.VISIBLE);
		left.setVisibility(View.VISIBLE);
		if (isLeftShow && isRightShow) {
			divide_vertical.setVisibility(View.VISIBLE);
		}

		left.setText(text);
	}

	public void setRightButton(final CharSequence text, final ButtonClickListener listener) {
		isRightShow = true;
		divide_horizontal.setVisibility(View.VISIBLE);
		btn_layout.setVisibility(View.VISIBLE);
		right.setVisibility(View.VISIBLE);
		if (isLeftShow && isRightShow) {
			divide_vertical.setVisibility(View.VISIBLE);
		}
		right.setText(text);
		// Unlike the left button, this handler does not dismiss the dialog; the listener alone
		// decides what happens.
		right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View view) {
				if (null != listener) {
					listener.onButtonClick();
				}
			}
		});
		// The left button's background is swapped whenever a right button is configured, in
		// whichever order the two are set.
		left.setBackgroundResource(R.drawable.sel_clip_dialog_left_white_gray);
	}

	public void setRightButtonText(CharSequence text) {
		isRightShow = true;
		divide_horizontal.setVisibility(View.VISIBLE);
		btn_layout.setVisibility(View.VISIBLE);
		right.setVisibility(View.VISIBLE);
		if (isLeftShow && isRightShow) {
			divide_vertical.setVisibility(View.VISIBLE);
		}

		right.setText(text);
		left.setBackgroundResource(R.drawable.sel_clip_dialog_left_white_gray);
	}

}
