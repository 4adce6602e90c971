/*
 * Minimal base screen without toolbar helpers: onCreate records the context, styles the status bar
 * through StatusBarUtil and reports app start to the push SDK. The class also carries static
 * helpers that set or clear vendor dark status bar text through reflection, falling back to the
 * standard API 23 flag when setting. Resume and pause go to analytics, and each resume opens the
 * account error dialog while the stored flag is set.
 */
package com.valtador.app.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.valtador.app.activity.DialogActivity;
import com.valtador.app.cache.AppConfig;
import com.valtador.app.helper.StatusBarUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class GdhBaseActivity extends AppCompatActivity {
    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned here in onCreate, whereas BaseActivity waits until setContentView.
        this.context = this;
        StatusBarUtil.setStatusBar(this,true);
        //集成推送统计功能
        PushAgent.getInstance(this).onAppStart();
    }

    /**
     * 动态修改MIUI状态栏字体颜色
     *
     * @param window
     * @param darkmode true=深色字体，false=白色字体
     * @return
     */
    public static boolean setMiuiStatusBarDarkMode(Window window, boolean darkmode) {
        boolean result = false;
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                // On builds without this class the call throws, so the method returns false and
                // callers move on to the next vendor.
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                // The flag is always the second argument; the first argument chooses between
                // setting it (the flag) and clearing it (0).
                if (darkmode) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * 动态修改魅族状态栏字体颜色
     *
     * @param window
     * @param dark true=深色，false=白色
     * @return
     */
    public static boolean setMeizuStatusBarDarkIcon(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            try {
                // setAccessible lets the reflected fields be used even if they are not public; a
                // missing field throws, and the method returns false.
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                // For example, bit 0x200 with value 0x1 gives 0x201 for dark and 0x1 otherwise.
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * 适配Android6，flyme，MIUI的状态栏颜色改变
     *
     * @param activity 当前界面
     * @return 0:无 1:MIUI 2:Flyme 3:6.0（google 官方）
     */
    public static int setStatusBarDarkMode(Activity activity) {
        int result = 0;
        if (Build.VERSION.SDK_INT >= 19) {
            // Order matters: MIUI is tried first, and the API 23 flag is used only when both
            // vendor calls fail.
            if (setMiuiStatusBarDarkMode(activity.getWindow(), true)) {
                result = 1;// MIUI
            } else if (setMeizuStatusBarDarkIcon(activity.getWindow(), true)) {
                result = 2;// Flyme
            } else if (Build.VERSION.SDK_INT >= 23) {
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                // 6.0 google 官方
                result = 3;
            }
        }
        return result;
    }

    /**
     * 将MIUI、flyme的状态栏字体设为白色
     *
     * @param activity 当前界面
     * @return 0:无 1:MIUI 2:Flyme
     */
    public static int getStatusBarDarkMode(Activity activity) {
        // Calls both helpers with false to clear dark text; because there is no API 23 branch, the
        // result is only 0, 1 or 2.
        int result = 0;
        if (Build.VERSION.SDK_INT >= 19) {
            if (setMiuiStatusBarDarkMode(activity.getWindow(), false)) {
                result = 1;// MIUI
            } else if (setMeizuStatusBarDarkIcon(activity.getWindow(), false)) {
                result = 2;// Flyme
            }
        }
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Checked on every resume, so the dialog opens again each time while the flag stays true.
        if (AppConfig.getBoolean2("ACCOUNT_ERR", false)) {
            Intent intent = new Intent(this, DialogActivity.class);
            String message = AppConfig.getStringValue("ACCOUNT_ERR_INFO");
            intent.putExtra("message",message);
            startActivity(intent);
        }
    }

}
