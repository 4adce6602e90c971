/*
 * Splash screen that records screen metrics into MyApplication globals, then routes onward. A
 * background thread sleeps about one second and posts a message to routeHandler on the main
 * thread. routeHandler opens GuideActivity when the isFirstRun flag reads false and ADActivity
 * otherwise, then finishes this activity. onDestroy sets destroyed and clears pending messages, so
 * no routing happens after the activity is gone.
 */
package com.valtador.app.launcher;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.valtador.app.R;
import com.valtador.app.app.MyApplication;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.cache.AppConfig;

public class StartActivity extends BaseActivity {

	private boolean initialized = false;
	/**
	 * Checked first in the handler, so a message that arrives after onDestroy starts nothing.
	 */
	private volatile boolean destroyed = false;
	private Handler routeHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (destroyed) return true;
			// A false value routes to GuideActivity; both branches finish this activity so back
			// does not return to the splash.
			boolean firstExecutionEntireApp = AppConfig.getBoolean3("isFirstRun");
			if (!firstExecutionEntireApp) {
				Intent intent = new Intent(StartActivity.this, GuideActivity.class);
				startActivity(intent);
				finish();
			} else {
				Intent intent = new Intent(StartActivity.this, ADActivity.class);
				startActivity(intent);
				finish();
			}
			return true;
		}
	});

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		if (!initialized) {
			initialized = true;
			initScreenMetrics();	
		}
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		ToastUtil.logDebug("---  getMemoryClass      = " + am.getMemoryClass());
		ToastUtil.logDebug("---  getLargeMemoryClass = " + am.getLargeMemoryClass());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The message is sent in finally, so routing still happens if the sleep is
					// interrupted; the handler ignores the message code.
					Thread.sleep(1000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					routeHandler.sendEmptyMessage(10010);
				}
			}
		}).start();
	}
	
	@Override
	protected void onDestroy() {
		destroyed = true;
		// Drops a message still queued when the activity dies.
		routeHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	 
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus)
	{
		super.onWindowFocusChanged(hasWindowFocus);
		// initialized is already true after onCreate, so this returns at once.
		if (this.initialized) return;
		this.initialized = true;
	}
	
	/**
	 * 初始化屏幕的一些信息
	 */
	public void initScreenMetrics() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		MyApplication.screenWidth = dm.widthPixels;
		MyApplication.screenHeight = dm.heightPixels;
		MyApplication.density = dm.density;
		// Status bar height read from the platform's status_bar_height dimension resource and
		// stored in baseDpi.
		int lowDpi = Resources.getSystem().getDimensionPixelSize(Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android"));
		MyApplication.baseDpi = lowDpi;
		Rect frame = new Rect();
		this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		Rect rect = new Rect();
		this.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getDrawingRect(rect);
		// Difference between the visible display frame height and the content view height,
		// measured during onCreate and stored as highDpi.
		int highDpi = frame.height() - rect.height();
		MyApplication.highDpi = highDpi;
		ToastUtil.logDebug("屏幕宽度    = " + MyApplication.screenWidth);
		ToastUtil.logDebug("屏幕高度    = " + MyApplication.screenHeight);
		ToastUtil.logDebug("屏幕密度    = " + MyApplication.density);
		ToastUtil.logDebug("状态栏高度  = " + MyApplication.baseDpi);
		ToastUtil.logDebug("标题栏高度  = " + MyApplication.highDpi);
	
		
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);  
		Display display = windowManager.getDefaultDisplay();  
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);
		int widthPixels = displayMetrics.widthPixels;
		int heightPixels = displayMetrics.heightPixels;
		// API 14 to 16 reads the raw size by reflection and API 17 and up uses getRealSize; if
		// reflection fails, the getMetrics values are kept.
		if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 17) {  
            try {   
                widthPixels = (Integer) Display.class.getMethod("getRawWidth").invoke(display);   
                heightPixels = (Integer) Display.class.getMethod("getRawHeight").invoke(display);   
            } catch (Exception e) {  
            	e.printStackTrace();
            }   
        }  
        if (Build.VERSION.SDK_INT >= 17) {  
            try {  
                Point realSize = new Point();   
                Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);   
                widthPixels = realSize.x;   
                heightPixels = realSize.y;   
            } catch (Exception e) { 
            	e.printStackTrace();
            }   
        }
        // Stores the full-screen size, which can differ from screenWidth and screenHeight taken
        // from resource metrics.
        MyApplication.designWidth = widthPixels;
        MyApplication.designHeight = heightPixels;
        ToastUtil.logDebug("全屏宽度    = " + MyApplication.designWidth);
        ToastUtil.logDebug("全屏高度    = " + MyApplication.designHeight);
	}	

	/**
	 * The init hooks are left empty; all setup and routing happen in onCreate.
	 */
	@Override
	protected void initView() {
		
	}

	@Override
	protected void initListener() {
		
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void initExtra() {
		
	}
}
