/*
 * Wraps an AlertDialog built from R.layout.layout_update_dialog, which holds a message field and
 * up to two buttons, and sizes it against a 1080x1920 reference screen. The constructor reads
 * display metrics into static fields and inflates the layout. It then shows the dialog once so its
 * window can take the custom view, applies a default width and button height, hides every part,
 * and dismisses. After that, callers fill in buttons and styles, and setMessage is what shows the
 * dialog again. The static scaling helpers read the shared static screen fields, so the values
 * from the instance that last ran obtainDisplayMetrics apply to every caller.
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtador.app.R;
import com.valtador.app.helper.ToastUtil;

/**
 * 版本更新对话框
 */
public class UpdateDialogView extends View {

	/**
	 * Replaced by the display density in obtainDisplayMetrics; none of the scaling helpers here
	 * read it.
	 */
	public static float density = 3f;


	/** 设备屏幕高度 */
	public static int heightPixels = 1920;

	/** 设备屏幕高度(包括状态栏和导航栏高度) */
	public static int heightPixels_full = 1920;

	/** 状态栏的高度 */

	public static int statusBarHeightPixels = 72;

	/** 设备屏幕宽度 */
	public static int widthPixels = 1080;

	/** 设备屏幕宽度(包括状态栏和导航栏高度) */
	public static int widthPixels_full = 1080;

	/**
	 * Created once in initView and reused for every show and dismiss; all size, position and
	 * system bar changes go through its window.
	 */
	private AlertDialog alertDialog;


	/**
	 * Lets setMessage call show only when the dialog is not already marked shown; dismiss clears
	 * it.
	 */
	private boolean isDialogShow = false;
	/**
	 * Set by the button setters and never cleared; the vertical divider appears only once both are
	 * true, whichever side is set first.
	 */
	private boolean isLeftShow = false, isRightShow = false;


	// 按钮结构层
	private LinearLayout layout, btn_layout;

	private EditText msg;
	private View divide_horizontal;
	private TextView left;
	private View divide_vertical;
	private TextView right;

	/**
	 * 按钮点击回调接口
	 */
	public interface ClickListener {

		/**
		 * 触发点击事件
		 */
		void onClick3();

	}

	/**
	 * 事件回调接口
	 */
	public interface VisibilityListener {

		/**
		 * 触发可见性事件的回调方法
		 */
		public void onVisibilityChanged(boolean isShow);

	}

	public UpdateDialogView(Context context) {
		this(context, null);
	}

	public UpdateDialogView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Metrics must be read before initView, because setWidth and setButtonHeight scale against the
	 * static screen fields.
	 */
	public UpdateDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		obtainDisplayMetrics();
		initView(context);
	}

	private void initView(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.layout_update_dialog, null);

		layout = (LinearLayout) view.findViewById(R.id.layout);
		msg = (EditText)view.findViewById(R.id.update_message_tv);

		divide_horizontal = view.findViewById(R.id.divide_horizontal);
		btn_layout = (LinearLayout)view.findViewById(R.id.btn_layout);
		left = (TextView)view.findViewById(R.id.update_ignore_tv);
		divide_vertical = view.findViewById(R.id.divide_vertical);
		right = (TextView)view.findViewById(R.id.update_update_tv);
		alertDialog = new AlertDialog.Builder(context, R.style.StyleDialogView).create();
		// The dialog is shown before its window content is replaced, so the AlertDialog's own
		// content setup during show does not overwrite the custom view.
		alertDialog.show();
		alertDialog.getWindow().setContentView(view);



		// 920 of the 1080 reference width; on a portrait screen 720 px wide this gives
		// (920*720)/1080+0.5 = 613.8, stored as 613.
		setWidth(920);
		setButtonHeight(120);

		// Every part starts hidden, and each message or button setter turns on only what it fills.
		msg.setVisibility(View.GONE);

		divide_horizontal.setVisibility(View.GONE);
		btn_layout.setVisibility(View.GONE);
		left.setVisibility(View.GONE);
		divide_vertical.setVisibility(View.GONE);
		right.setVisibility(View.GONE);

		// Leaves the dialog hidden after setup; nothing appears until setMessage is called.
		dismiss();
	}


	/**
	 * 设置按钮高度
	 *
	 * @param btnHeight
	 */
	public void setButtonHeight(int btnHeight) {
        // Portrait scales against the 1920 reference height and landscape against the full screen
        // height over 1080. For example, 120 on a portrait screen 1280 px high gives
        // (120*1280)/1920+0.5 = 80.5, stored as 80.
        btnHeight = isScreenPortrait() ? H(btnHeight) : HL(btnHeight, true);
		// Replaces the button row's params with MATCH_PARENT width and no margins, so any width or
		// margin from the layout file is lost.
		UpdateDialogView.layout(btn_layout, ViewGroup.LayoutParams.MATCH_PARENT, btnHeight, 0, 0);
	}

	/**
	 * 设置是否允许取消弹出框
	 *
	 * @param cancelable
	 */
	public void setCancelable(boolean cancelable) {
		alertDialog.setCancelable(cancelable);
	}

	/**
	 * 设置左右分割线的背景
	 *
	 * @param drawable void
	 */
	public void setDivideHorizontalBackgroud(Drawable drawable) {
		divide_horizontal.setBackground(drawable);
	}

	/**
	 * 设置左右分割线的背景色
	 *
	 * @param backgroudColor void
	 */
	public void setDivideHorizontalBackgroudColor(int backgroudColor) {
		divide_horizontal.setBackgroundColor(backgroudColor);
	}

	/**
	 * 设置左右分割线的背景
	 *
	 * @param resId
	 */
	public void setDivideHorizontalBackgroudResource(int resId) {
		divide_horizontal.setBackgroundResource(resId);
	}

	/**
	 * 设置上下分割线的背景
	 *
	 * @param drawable void
	 */
	public void setDivideVerticalBackgroud(Drawable drawable) {
		divide_vertical.setBackground(drawable);
	}

	/**
	 * 设置上下分割线的背景
	 *
	 * @param backgroudColor
	 */
	public void setDivideVerticalBackgroudColor(int backgroudColor) {
		divide_vertical.setBackgroundColor(backgroudColor);
	}

	/**
	 * 设置上下分割线的背景
	 *
	 * @param resId
	 */
	public void setDivideVerticalBackgroudResource(int resId) {
		divide_vertical.setBackgroundResource(resId);
	}

	/**
	 * 设置高度
	 *
	 * @param height
	 */
	public void setHeight(int height) {
		Window window = alertDialog.getWindow();
		WindowManager.LayoutParams lp;
		lp = window.getAttributes();
		// Same orientation split as setWidth: portrait uses H, and landscape uses HL with the full
		// screen height.
		if(isScreenPortrait()) {
			height = H(height);
		} else {
			height = HL(height, true);
		}
		lp.height = height; // 设置高度
		window.setAttributes(lp);
	}

	/**
	 * 设置布局摆放位置 距离左上角的距离
	 *
	 * @param left
	 * @param top
	 */
	public void setLayoutMargin(int left, int top) {
		Window window = alertDialog.getWindow();
		WindowManager.LayoutParams lp;
		lp = window.getAttributes();
		// Both offsets use the portrait helpers in either orientation and go straight into the
		// window's x and y.
		left = W(left);
		top = H(top);
		lp.x = left; // 新位置X坐标
		lp.y = top; // 新位置Y坐标
		window.setAttributes(lp);
	}

	/**
	 * 设置左侧透明按钮的文本和点击监听事件
	 *
	 * @param leftText
	 * @param listener void
	 */
	public void setLeftButton(CharSequence leftText, final ClickListener listener) {
		// Marked before the divider check so that calling the right button first and this second
		// still turns on the vertical divider.
		isLeftShow = true;

		divide_horizontal.setVisibility(View.VISIBLE);
		btn_layout.setVisibility(View.VISIBLE);
		left.setVisibility(View.VISIBLE);

		if (isLeftShow && isRightShow) {
			divide_vertical.setVisibility(View.VISIBLE);
		}

		left.setText(leftText);
		left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses before the callback, so the listener runs with the dialog already
				// hidden; a null listener only dismisses.
				dismiss();
				if (listener != null)
					listener.onClick3();
			}
		});
	}

	/**
	 * 设置左侧透明按钮的文本
	 *
	 * @param leftText void
	 */
	public void setLeftButtonText(CharSequence leftText) {
		isLeftShow = true;

		divide_horizontal.setVisibility(View.VISIBLE);
		btn_layout.setVisibility(View.VISIBLE);
		left.setVisibility(View.VISIBLE);

		if (isLeftShow && isRightShow) {
			divide_vertical.setVisibility(View.VISIBLE);
		}

		left.setText(leftText);
	}

	/**
	 * 设置消息内容
	 *
	 * @param message void
	 */
	public void setMessage(CharSequence message) {
		// The only call here that shows the dialog after construction; while isDialogShow is true,
		// repeat calls just update the text.
		if (!isDialogShow) {
			isDialogShow = true;
			alertDialog.show();
		}

		msg.setVisibility(View.VISIBLE);

		msg.setText(message);
	}

	/**
	 * 设置消息结构层的背景
	 *
	 * @param drawable void
	 */
	public void setMessageBackgroud(Drawable drawable) {
		msg.setBackground(drawable);
	}

	/**
	 * 设置消息结构层的背景色
	 *
	 * @param backgroudColor
	 */
	public void setMessageBackgroudColor(int backgroudColor) {
		msg.setBackgroundColor(backgroudColor);
	}

	/**
	 * 设置消息结构层的背景
	 *
	 * @param resId
	 */
	public void setMessageBackgroudResource(int resId) {
		msg.setBackgroundResource(resId);
	}

	/**
	 * 设置行间距
	 *
	 * @param add
	 * @param mult
	 */
	public void setMessageLineSpacing(float add, float mult) {
		// The extra spacing is cast to int before W scales it, so any fraction is dropped; mult
		// passes through unscaled.
		msg.setLineSpacing(W((int) add), mult);
	}

	/**
	 * 设置消息行数
	 *
	 * @param lines void
	 */
	public void setMessageLines(int lines) {
		msg.setLines(lines);
	}

	/**
	 * 设置消息内容文本颜色
	 *
	 * @param color void
	 */
	public void setMessageTextColor(int color) {
		msg.setTextColor(color);
	}

	/**
	 * 设置消息内容文本大小
	 *
	 * @param size
	 */
	public void setMessageTextSize(float size) {
		// The size is taken as reference pixels, scaled by width and applied in raw pixels, so it
		// ignores the user's font scale. For example, 48 on a screen 720 px wide gives
		// (48*720)/1080+0.5 = 32.5, stored as 32.
		size = W((int) size);
		msg.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	/**
	 * 设置右侧透明按钮的文本和点击监听事件
	 *
	 * @param rightText
	 * @param listener void
	 */
	public void setRightButton(CharSequence rightText, final ClickListener listener) {
		isRightShow = true;

		divide_horizontal.setVisibility(View.VISIBLE);
		btn_layout.setVisibility(View.VISIBLE);
		right.setVisibility(View.VISIBLE);

		if (isLeftShow && isRightShow) {
			divide_vertical.setVisibility(View.VISIBLE);
		}

		right.setText(rightText);
		// 给确定按钮赋予点击监听事件
		right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null)
					listener.onClick3();
			}
		});
		// Once a right button exists, the left one takes this drawable; with only left setters
		// called, it keeps its inflated background.
		left.setBackgroundResource(R.drawable.sel_clip_dialog_left_white_gray);
	}

	/**
	 * 设置右侧透明按钮的文本
	 *
	 * @param rightText
	 */
	public void setRightButtonText(CharSequence rightText) {
		isRightShow = true;

		divide_horizontal.setVisibility(View.VISIBLE);
		btn_layout.setVisibility(View.VISIBLE);
		right.setVisibility(View.VISIBLE);

		if (isLeftShow && isRightShow) {
			divide_vertical.setVisibility(View.VISIBLE);
		}

		right.setText(rightText);
		left.setBackgroundResource(R.drawable.sel_clip_dialog_left_white_gray);
	}


	/**
	 * 设置宽度
	 *
	 * @param width
	 */
	public void setWidth(int width) {
		Window window = alertDialog.getWindow();
		WindowManager.LayoutParams lp;
		lp = window.getAttributes();
		if(isScreenPortrait()) {
			width = W(width);
		} else {
			// Landscape width is scaled against the full screen width over a 1920 reference. For
			// example, 920 with a real width of 2340 gives (920*2340)/1920+0.5 = 1121.75, stored
			// as 1121.
			width = WL(width, true);
		}
		lp.width = width;
		// Logs the static metrics that the scaling above just used.
		ToastUtil.logDebug(" ---------------------- widthPixels = " + widthPixels);
		ToastUtil.logDebug(" ----------------- widthPixels_full = " + widthPixels_full);
		ToastUtil.logDebug(" --------------------- heightPixels = " + heightPixels);
		ToastUtil.logDebug(" ---------------- heightPixels_full = " + heightPixels_full);
		window.setAttributes(lp);
	}

	/**
	 * 设置左侧透明按钮的文本颜色
	 *
	 * @param color void
	 */
	public void setsetLeftButtonTextColor(int color) {
		left.setTextColor(color);
	}

	/**
	 * 设置左侧透明按钮的文本大小
	 *
	 * @param size void
	 */
	public void setsetLeftButtonTextSize(float size) {
		size = W((int) size);
		left.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	/**
	 * 设置右侧透明按钮的文本颜色
	 *
	 * @param color void
	 */
	public void setsetRightButtonTextColor(int color) {
		right.setTextColor(color);
	}

	/**
	 * 设置右侧透明按钮的文本大小
	 *
	 * @param size void
	 */
	public void setsetRightButtonTextSize(float size) {
		size = W((int) size);
		right.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}



	public void dismiss() {
		// Before hiding the dialog, portrait restores the system bars on its window and landscape
		// hides them.
		if(isScreenPortrait()) {
			showSystemUi(true);
		} else {
			showSystemUi(false);
		}
		isDialogShow = false;
		alertDialog.dismiss();
	}


	/**
	 * 显示或隐藏虚拟键盘和状态栏
	 *
	 * @param isShow void
	 */
	public void showSystemUi(boolean isShow) {
		// Returns without effect if the dialog has not been created yet.
		if (alertDialog == null) {
			return;
		}

		// 隐藏状态栏
		// 隐藏虚拟键盘
		try {
			// Showing clears fullscreen and resets the decor flags. Hiding uses sticky immersive
			// mode, so bars swiped into view hide again by themselves. Any exception is printed
			// and swallowed.
			if (isShow) {
				alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				alertDialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
			} else {
				alertDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				alertDialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取屏幕分辨率
	 */
	public void obtainDisplayMetrics() {
		// These values come from the resources and can leave out system decoration; the _full pair
		// below aims for the real screen size.
		DisplayMetrics mDisplayMetrics = getResources().getDisplayMetrics();
		widthPixels = mDisplayMetrics.widthPixels;
		heightPixels = mDisplayMetrics.heightPixels;
		density = mDisplayMetrics.density;

		statusBarHeightPixels = Resources.getSystem().getDimensionPixelSize(Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android"));

		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		Display defaultDisplay = wm.getDefaultDisplay();

		DisplayMetrics dm = new DisplayMetrics();

		defaultDisplay.getMetrics(dm);
		widthPixels_full = dm.widthPixels;
		heightPixels_full = dm.heightPixels;

		// On API 14 to 16 the raw size comes through reflection, and 17 and above use getRealSize.
		// If reflection fails, the getMetrics values stay.
		if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 17) {
			try {
				widthPixels_full = (Integer) Display.class.getMethod("getRawWidth").invoke(defaultDisplay);
				heightPixels_full = (Integer) Display.class.getMethod("getRawHeight").invoke(defaultDisplay);
			} catch (Exception ignored) {
				ignored.printStackTrace();
			}
		}

		if (Build.VERSION.SDK_INT >= 17) {
			try {
				Point realSize = new Point();
				Display.class.getMethod("getRealSize", Point.class).invoke(defaultDisplay, realSize);
				widthPixels_full = realSize.x;
				heightPixels_full = realSize.y;

			} catch (Exception ignored) {
				ignored.printStackTrace();
			}
		}

	}

	/**
	 * 判断当前屏幕是否为竖屏
	 *
	 * @return
	 */
	public boolean isScreenPortrait() {
		Configuration configuration = getResources().getConfiguration();
		// Any orientation other than landscape, including undefined, counts as portrait.
		return configuration.orientation != Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * 根据分辨率获取设备上的实际高度
	 *
	 * @param copy
	 * @return int
	 */
	public static int H(int copy) {
		// Scales from a 1920-high reference and rounds half up. Zero and negative values, such as
		// MATCH_PARENT (-1), pass through unchanged. For example, 120 with heightPixels 2340 gives
		// 280800/1920+0.5 = 146.75, stored as 146.
		int f = heightPixels;
		int n = copy;
		if (n > 0)
			return (int) ((n * f) / 1920.0F + 0.5); // 0.5为四舍五入
		return copy;
	}

	/**
	 * 横屏和全屏 根据分辨率获取设备上的实际高度
	 *
	 * @param copy
	 * @param full 是否包含状态栏高度
	 * @return int
	 */
	public static int HL(int copy, boolean full) {
		// In landscape the reference height is 1080, the rotated 1080x1920 reference; full picks
		// the real screen height.
		int f = heightPixels;
		if (full) {
			f = heightPixels_full;
		}
		int n = copy;
		if (n > 0)
			return (int) ((n * f) / 1080.0F + 0.5); // 0.5为四舍五入
		return copy;
	}

	/**
	 * 根据分辨率获取设备上的实际宽度
	 *
	 * @param copy
	 * @return int
	 */
	public static int W(int copy) {
		// Scales from a 1080-wide reference with half-up rounding; values of zero or less pass
		// through.
		int f = widthPixels;
		int n = copy;
		if (n > 0)
			return (int) ((n * f) / 1080.0F + 0.5);
		return copy;
	}

	/**
	 * 横屏和全屏 根据分辨率获取设备上的实际宽度
	 *
	 * @param copy
	 * @param full 是否包含宽度
	 * @return int
	 */
	public static int WL(int copy, boolean full) {
		// In landscape the reference width is 1920; full picks the real screen width.
		int f = widthPixels;
		if(full) {
			f = widthPixels_full;
		}
		int n = copy;
		if (n > 0)
			return (int) ((n * f) / 1920.0F + 0.5);
		return copy;
	}


	/**
	 * 根据分辨率获取设备上的实际宽度
	 *
	 * @param copy
	 * @param full   是否包含状态栏高度
	 * @return int
	 */
	public static int W(int copy, boolean full) {
		// Same as the single-argument W, with the option of the real screen width.
		int f = widthPixels;
		if (full) {
			f = widthPixels_full;
		}
		int n = copy;
		if (n > 0)
			return (int) ((n * f) / 1080.0F + 0.5);
		return copy;
	}

	/**
	 * Same as the single-argument H, with the option of the real screen height.
	 */
	public static int H(int copy, boolean full) {
		int f = heightPixels;
		if (full) {
			f = heightPixels_full;
		}
		int n = copy;
		if (n > 0)
			return (int) ((n * f) / 1920.0F + 0.5); // 0.5为四舍五入
		return copy;
	}


	/**
	 * 设置 控件的位置
	 *
	 * @param view   控件
	 * @param width  宽
	 * @param height 高
	 * @param x      距离左上角的距离
	 * @param y      距离左上角的距离
	 */
	public static void layout(View view, int width, int height, int x, int y) {
		// The margin params are rewrapped in the parent's own LayoutParams type. For any other
		// parent type the view's params stay unchanged. Only the left and top margins are set.
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
		ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(layoutParams);
		marginLayoutParams.setMargins(x, y, 0, 0);
		if (view.getParent() instanceof LinearLayout) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(marginLayoutParams);
			view.setLayoutParams(params);
		}
		if (view.getParent() instanceof RelativeLayout) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(marginLayoutParams);
			view.setLayoutParams(params);
		}
		if (view.getParent() instanceof FrameLayout) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(marginLayoutParams);
			view.setLayoutParams(params);
		}

	}


}
