/*
 * Builds a configurable alert dialog from an inflated layout and scales sizes against a 1080×1920
 * portrait design (1920×1080 in landscape). The static H/W/HL/WL helpers read screen metrics that
 * obtainDisplayMetrics writes into shared static fields, so every instance overwrites the values
 * the others use. The constructor measures the screen, inflates the layout, sizes the window,
 * hides every part and dismisses the dialog. After that, setTitle, setMessage and setCheckBox show
 * it again and reveal their part. The button setters reveal the button row, and a button click
 * dismisses before calling its listener.
 */
package com.valtador.app.view;

import android.annotation.SuppressLint;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtador.app.R;
import com.valtador.app.helper.ToastUtil;

public class DialogView extends View {

	/**
	 * Defaults below stand in until obtainDisplayMetrics runs and are shared by all instances.
	 */
	public static int statusBarHeightPixels = 72;
	public static int widthPixels = 1080, heightPixels = 1920;
	public static float density = 3.0f;

	/**
	 * Scales a design height for the usable screen height. For example, 120 on a 2400-pixel screen
	 * gives 120*2400/1920 = 150, plus 0.5 truncated to 150. Zero and negative values pass through
	 * unchanged, so MATCH_PARENT and WRAP_CONTENT survive.
	 */
	public static int H(int padding) {

		return padding > 0 ? (int) (padding * heightPixels / 1920f + 0.5) : padding;
	}

	public static int H(int padding, boolean full) {
		return padding > 0 ? (int) (padding * (full ? heightPixels_full : heightPixels) / 1920f + 0.5) : padding;
	}

	/**
	 * Landscape height scaling, so the design height base is 1080 rather than 1920. With full set
	 * to true it uses the real screen height, including system bars.
	 */
	public static int HL(int height, boolean full) {
		return height > 0 ? (int) (height * (full ? heightPixels_full : heightPixels) / 1080f + 0.5) : height;
	}

	/**
	 * Scales a design width for the usable screen width. For example, 920 on a 1440-pixel screen
	 * gives 1226.67 plus 0.5, truncated to 1227.
	 */
	public static int W(int padding) {

		return padding > 0 ? (int) (padding * widthPixels / 1080f + 0.5) : padding;
	}

	public static int W(int padding, boolean full) {

		return padding > 0 ? (int) (padding * (full ? widthPixels_full : widthPixels) / 1080f + 0.5) : padding;
	}

	/**
	 * Landscape width scaling against a 1920-wide design.
	 */
	public static int WL(int width, boolean full) {

		return width > 0 ? (int) (width * (full ? widthPixels_full : widthPixels) / 1920f + 0.5) : width;
	}

	/**
	 * Real display size including system bars, filled by obtainDisplayMetrics.
	 */
	public static int widthPixels_full = 1080, heightPixels_full = 1920;

	/**
	 * Wraps the size and left/top margins in the params type of the view's current parent. If the
	 * parent is none of the three layouts, or there is no parent yet, the view's params are left
	 * untouched.
	 */
	public static void layout(View view, int w, int h, int marginLeft, int marginTop) {
		ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(new ViewGroup.LayoutParams(w, h));
		params.setMargins(marginLeft, marginTop, 0, 0);
		if (view.getParent() instanceof LinearLayout) {
			view.setLayoutParams(new LinearLayout.LayoutParams(params));
		}
		if (view.getParent() instanceof RelativeLayout) {
			view.setLayoutParams(new RelativeLayout.LayoutParams(params));
		}
		if (view.getParent() instanceof FrameLayout) {
			view.setLayoutParams(new FrameLayout.LayoutParams(params));
		}
	}

	private AlertDialog alertDialog;
	private LinearLayout btn_layout;
	private CheckBox checkBox;
	private TextView checkBoxText;
	private LinearLayout checkBoxLayout;
	private View divide_horizontal, divide_vertical;
	private TextView left, right, msg, title;
	/**
	 * isDialogShow guards the show() calls in setTitle, setMessage and setCheckBox. The left/right
	 * flags decide when the vertical divider between the buttons appears.
	 */
	private boolean isDialogShow = false, isLeftShow = false, isRightShow = false;

	private LinearLayout layout;

	public DialogView(Context context) {
		this(context, null);
	}

	public DialogView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DialogView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		obtainDisplayMetrics();
		initView(context);
	}

	/**
	 * In portrait the system bars are restored before closing. In landscape they stay hidden in
	 * immersive mode. The flag is reset so the next content setter shows the dialog again.
	 */
	public void dismiss() {
		if (isScreenPortrait()) {
			showSystemUi(true);
		} else {
			// 隐藏虚拟按键
			showSystemUi(false);
		}
		isDialogShow = false;
		alertDialog.dismiss();
	}

	/**
	 * 横竖屏
	 *
	 * @return 是否竖屏
	 */
	public boolean isScreenPortrait() {
		int result = getResources().getConfiguration().orientation;

		if (result == Configuration.ORIENTATION_LANDSCAPE) {
			return false;
		} else if (result == Configuration.ORIENTATION_PORTRAIT) {
			return true;
		}
		// Orientations other than landscape and portrait, such as undefined, count as portrait.
		return true;
	}

	@SuppressLint("DefaultLocale")
	public void obtainDisplayMetrics() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		widthPixels = metrics.widthPixels;
		heightPixels = metrics.heightPixels;

		density = metrics.density;
		// Looks up the platform's status bar height by resource name.
		statusBarHeightPixels = Resources.getSystem()
				.getDimensionPixelSize(Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android"));

		WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		Display d = windowManager.getDefaultDisplay();
		DisplayMetrics realDisplayMetrics = new DisplayMetrics();
		d.getMetrics(realDisplayMetrics);

		widthPixels_full = realDisplayMetrics.widthPixels;
		heightPixels_full = realDisplayMetrics.heightPixels;

		// On API 14 to 16 the raw size comes from getRawWidth and getRawHeight.
		if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 17) {
			try {
				widthPixels_full = (Integer) Display.class.getMethod("getRawWidth").invoke(d);
				heightPixels_full = (Integer) Display.class.getMethod("getRawHeight").invoke(d);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		// From API 17, getRealSize fills the point with the full display size.
		if (Build.VERSION.SDK_INT >= 17) {
			try {
				Point realSize = new Point();
				Display.class.getMethod("getRealSize", Point.class).invoke(d, realSize);
				widthPixels_full = realSize.x;
				heightPixels_full = realSize.y;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Binds every child view, then sets up the window with a 920-wide design width and a 120-high
	 * button row.
	 */
	private void initView(Context context) {
		View dialogView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_view, null);
		layout = (LinearLayout) dialogView.findViewById(R.id.layout);
		msg = (TextView) dialogView.findViewById(R.id.msg);
		title = (TextView) dialogView.findViewById(R.id.title);
		checkBoxLayout = (LinearLayout) dialogView.findViewById(R.id.checkbox_layout);
		checkBox = (CheckBox) dialogView.findViewById(R.id.checkbox);
		checkBoxText = (TextView) dialogView.findViewById(R.id.checkbox_text);

		divide_horizontal = dialogView.findViewById(R.id.divide_horizontal);
		btn_layout = (LinearLayout) dialogView.findViewById(R.id.btn_layout);
		left = (TextView) dialogView.findViewById(R.id.left);
		divide_vertical = dialogView.findViewById(R.id.divide_vertical);
		right = (TextView) dialogView.findViewById(R.id.right);
		alertDialog = new AlertDialog.Builder(context, R.style.StyleDialogView).create();
		// Content is set after show(), so the AlertDialog's own setup does not replace the
		// inflated view.
		alertDialog.show();
		alertDialog.getWindow().setContentView(dialogView);

		setWidth(920);
		setButtonHeight(120);

		msg.setVisibility(View.GONE);
		title.setVisibility(View.GONE);
		checkBoxLayout.setVisibility(View.GONE);
		divide_horizontal.setVisibility(View.GONE);
		btn_layout.setVisibility(View.GONE);
		left.setVisibility(View.GONE);
		divide_vertical.setVisibility(View.GONE);
		right.setVisibility(View.GONE);
		// Leaves the dialog hidden with isDialogShow false until a content setter is called.
		dismiss();
	}

	/**
	 * Portrait scales against the usable height. Landscape scales against the full height over a
	 * 1080 base.
	 */
	public void setButtonHeight(int height) {
		if (isScreenPortrait()) {
			layout(btn_layout, ViewGroup.LayoutParams.MATCH_PARENT, H(height), 0, 0);
		} else {
			layout(btn_layout, ViewGroup.LayoutParams.MATCH_PARENT, HL(height, true), 0, 0);
		}
	}

	public void setCancelable(boolean flag) {
		alertDialog.setCancelable(flag);
	}

	/**
	 * Shows the dialog if it is hidden and replaces any earlier checked-change listener. A null
	 * listener ignores changes.
	 */
	public void setCheckBox(CharSequence charSequence, final CheckedListener listener) {
		if (!isDialogShow) {
			isDialogShow = true;
			alertDialog.show();
		}
		checkBoxLayout.setVisibility(View.VISIBLE);
		checkBoxText.setText(charSequence);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (listener != null) {
					listener.onChecked(isChecked);
				}
			}
		});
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
	 * Sets the dialog window's height, picking the scaling the same way as setButtonHeight.
	 */
	public void setHeight(int height) {

		Window mWindow = alertDialog.getWindow();
		WindowManager.LayoutParams mWindowParams = mWindow.getAttributes();
		if (isScreenPortrait()) {
			mWindowParams.height = H(height);
		} else {
			mWindowParams.height = HL(height, true);
		}
		mWindow.setAttributes((android.view.WindowManager.LayoutParams) mWindowParams);

	}

	/**
	 * x and y are window offsets in design units, scaled by width and height respectively.
	 */
	public void setLayoutMargin(int x, int y) {
		Window mWindow = alertDialog.getWindow();
		WindowManager.LayoutParams mWindowParams = mWindow.getAttributes();
		mWindowParams.x = W(x);
		mWindowParams.y = H(y);
		mWindow.setAttributes((android.view.WindowManager.LayoutParams) mWindowParams);
	}

	/**
	 * Reveals the divider and button row. The vertical divider appears only once the right button
	 * has also been set, in either order. A click closes the dialog first, then calls the listener
	 * if one was given.
	 */
	public void setLeftButton(CharSequence charSequence, final ClickListener listener) {
		isLeftShow = true;
		divide_horizontal.setVisibility(View.VISIBLE);
		btn_layout.setVisibility(View.VISIBLE);
		left.setVisibility(View.VISIBLE);
		if (isLeftShow && isRightShow) {
			divide_vertical.setVisibility(View.VISIBLE);
		}
		left.setText(charSequence);
		left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null)
					listener.onClick2();
			}
		});
	}

	/**
	 * Same reveal as setLeftButton, but keeps any existing click handler.
	 */
	public void setLeftButtonText(CharSequence charSequence) {
		isLeftShow = true;
		divide_horizontal.setVisibility(View.VISIBLE);
		btn_layout.setVisibility(View.VISIBLE);
		left.setVisibility(View.VISIBLE);
		if (isLeftShow && isRightShow) {
			divide_vertical.setVisibility(View.VISIBLE);
		}
		left.setText(charSequence);
	}

	public void setLeftButtonTextColor(int color) {
		left.setTextColor(color);
	}

	public void setLeftButtonTextSize(float size) {
		// The size is truncated to an int, then width-scaled and applied in pixels. For example,
		// 48 on a 1440-wide screen gives 64.5, truncated to 64 px.
		left.setTextSize(TypedValue.COMPLEX_UNIT_PX, W((int) size));
	}

	/**
	 * Shows the dialog if it is hidden, then reveals the message.
	 */
	public void setMessage(CharSequence charSequence) {
		if (!isDialogShow) {
			isDialogShow = true;
			alertDialog.show();
		}

		msg.setVisibility(View.VISIBLE);
		msg.setText(charSequence);
	}

	public void setMessageBackgroud(Drawable drawable) {
		msg.setBackground(drawable);
	}

	public void setMessageBackgroudColor(int color) {
		msg.setBackgroundColor(color);
	}

	public void setMessageBackgroudResource(int resid) {
		msg.setBackgroundResource(resid);
	}

	public void setMessageGravity(int gravity) {
		msg.setGravity(gravity);
	}

	public void setMessageLineSpacing(float add, float mult) {
		// Only the extra spacing is scaled. The multiplier is applied as given.
		msg.setLineSpacing(W((int) add), mult);
	}

	public void setMessageLines(int lines) {
		msg.setLines(lines);
	}

	public void setMessageTextColor(int color) {
		msg.setTextColor(color);
	}

	public void setMessageTextSize(float size) {
		msg.setTextSize(TypedValue.COMPLEX_UNIT_PX, W((int) size));
	}

	/**
	 * Along with revealing the right button, this swaps the left button's background drawable to a
	 * left-side variant.
	 */
	public void setRightButton(CharSequence charSequence, final ClickListener listener) {
		isRightShow = true;
		divide_horizontal.setVisibility(View.VISIBLE);
		btn_layout.setVisibility(View.VISIBLE);
		right.setVisibility(View.VISIBLE);
		if (isLeftShow && isRightShow) {
			divide_vertical.setVisibility(View.VISIBLE);
		}
		right.setText(charSequence);
		right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null)
					listener.onClick2();
			}
		});
		left.setBackgroundResource(R.drawable.sel_clip_dialog_left_white_gray);
	}

	public void setRightButtonText(CharSequence charSequence) {
		isRightShow = true;
		divide_horizontal.setVisibility(View.VISIBLE);
		btn_layout.setVisibility(View.VISIBLE);
		right.setVisibility(View.VISIBLE);
		if (isLeftShow && isRightShow) {
			divide_vertical.setVisibility(View.VISIBLE);
		}
		right.setText(charSequence);
		// The left background changes here too, even when only the text is set.
		left.setBackgroundResource(R.drawable.sel_clip_dialog_left_white_gray);
	}

	public void setRightButtonTextColor(int color) {
		right.setTextColor(color);
	}

	public void setRightButtonTextSize(float size) {
		right.setTextSize(TypedValue.COMPLEX_UNIT_PX, W((int) size));
	}

	/**
	 * Shows the dialog if it is hidden, then reveals the title.
	 */
	public void setTitle(CharSequence charSequence) {
		if (!isDialogShow) {
			isDialogShow = true;
			alertDialog.show();
		}
		title.setVisibility(View.VISIBLE);
		title.setText(charSequence);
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

	public void setTitleTextSize(float size) {
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, W((int) size));
	}

	/**
	 * Portrait uses the usable width over 1080. Landscape uses the full width over 1920.
	 */
	@SuppressLint("NewApi")
	public void setWidth(int width) {

		Window mWindow = alertDialog.getWindow();
		WindowManager.LayoutParams mWindowParams = mWindow.getAttributes();

		if (isScreenPortrait()) {
			mWindowParams.width = W(width);
		} else {
			mWindowParams.width = WL(width, true);
		}

		// Logs the four metrics used by the scaling helpers.
		ToastUtil.logDebug(" ---------------------- widthPixels = " + widthPixels);
		ToastUtil.logDebug(" ----------------- widthPixels_full = " + widthPixels_full);
		ToastUtil.logDebug(" --------------------- heightPixels = " + heightPixels);
		ToastUtil.logDebug(" ---------------- heightPixels_full = " + heightPixels_full);

		mWindow.setAttributes(mWindowParams);

	}

	/**
	 * Same effect as setLeftButtonTextColor.
	 */
	public void setsetLeftButtonTextColor(int color) {
		left.setTextColor(color);
	}

	/**
	 * Same effect as setLeftButtonTextSize.
	 */
	public void setsetLeftButtonTextSize(float size) {
		left.setTextSize(TypedValue.COMPLEX_UNIT_PX, W((int) size));
	}

	public interface CheckedListener {
		public void onChecked(boolean isChecked);
	}

	public interface ClickListener {
		public void onClick2();
	}

	/**
	 * 设置虚拟按键的状态
	 *
	 * @param isShow
	 *            true显示 false隐藏
	 */
	public void showSystemUi(boolean isShow) {
		if (alertDialog == null)
			return;
		try {
			if (isShow) {
				alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				alertDialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
			} else {
				// Hiding adds the fullscreen window flag and sticky immersive mode, so swiped-in
				// bars hide again on their own.
				alertDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				int mUIFlag = View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
						| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
				alertDialog.getWindow().getDecorView().setSystemUiVisibility(mUIFlag);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
