/*
 * Base fragment screen with the same toolbar helpers as BaseActivity, plus status bar handling
 * that tries vendor-specific flags by reflection before the standard light-status-bar flag.
 * onCreate does four things: it makes the status and navigation bars translucent on API 19 to 22,
 * applies dark status bar text, registers the network change receiver, and reports app start to
 * the push SDK. initToolbar is not called here, so the toolbar fields stay null, and every setter
 * does nothing, until some caller runs it after a layout is set. Resume and pause are reported to
 * analytics, and each resume opens the account error dialog while the stored flag is set.
 */
package com.valtador.app.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.valtador.app.R;
import com.valtador.app.activity.DialogActivity;
import com.valtador.app.cache.AppConfig;
import com.valtador.app.listener.OnIdTextClickListener;
import com.valtador.app.listener.OnStatusBarModeListener;
import com.valtador.app.receiver.NetWorkChangeReceiver;
import com.zhy.autolayout.AutoLinearLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BaseFragmentActivity extends FragmentActivity implements OnStatusBarModeListener {
    public AutoLinearLayout toolbarLayout = null;
    public TextView backButton = null;
    public TextView menuButton = null;
    public TextView titleView = null;
    public View dividerView = null;

    /**
     * Starts at 0 and changes only when setStatusBarMode is called.
     */
    private int statusBarMode = 0;

    /**
     * Sets or clears a vendor dark-icon bit in the window's layout params by reading two
     * LayoutParams fields through reflection. Where those fields do not exist, the lookup throws,
     * the exception is swallowed, and the method returns false.
     */
    public static boolean setMeizuStatusBarDarkIcon(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The flag constant is static, hence the null target; the per-window flag word is
                // read from the current params.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                // For example, with bit 0x200 and value 0x1, dark gives 0x201 and not-dark gives
                // 0x1, leaving every other bit untouched.
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // The modified params must be written back before the window applies them.
                window.setAttributes(lp);
                // Reached only when every reflective step has succeeded.
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * Looks up a vendor LayoutParams class and its dark-mode flag by name, then calls
     * setExtraFlags on the window; a missing class, field or method throws, and the method returns
     * false.
     */
    public static boolean setMiuiStatusBarDarkMode(Window window, boolean darkmode) {
        boolean result = false;
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // The field is static, so the object passed to getInt is ignored.
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                // The flag is the second argument in both branches; only the first argument
                // switches between the flag and 0.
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
     * 设置导航框的背景图片
     *
     * @param drawableResource
     */
    public void setToolbarBackgroundResource(int drawableResource) {
        if (toolbarLayout != null) {
            toolbarLayout.setBackgroundResource(drawableResource);
        }
    }

    /**
     * 设置导航框底部分割线的是否显示的
     *
     * @param paramVisibility
     */
    public void setDividerVisibility(int paramVisibility) {
        if (dividerView != null) {
            dividerView.setVisibility(paramVisibility);
        }
    }

    /**
     * 右边按钮中设置为图标
     *
     * @param drawableResource
     */
    public void setMenuIcon(int drawableResource) {
        if (menuButton != null) {
            // 显示按钮
            menuButton.setVisibility(View.VISIBLE);
            // 设置文字为空
            menuButton.setText("");
            // 设置图标
            menuButton.setBackgroundResource(drawableResource);
        }
    }

    /**
     * 设置中间标题的文字
     *
     * @param text
     */
    public void setTitleText(String text) {
        // Null text still makes the title visible, so getTitleText then returns an empty string.
        if (titleView != null) {
            // 显示功能按钮
            titleView.setVisibility(View.VISIBLE);
            // 若传入的是空值，则为空，否则则设置文本
            titleView.setText(text == null ? "" : text);
        }
    }

    /**
     * 返回返回按钮中的文字
     *
     * @return
     */
    public String getBackText() {
        // The result is null unless the back button exists and is VISIBLE, so both INVISIBLE and
        // GONE give null.
        if (backButton != null && backButton.getVisibility() == View.VISIBLE) {
            return backButton.getText().toString();
        } else {
            return null;
        }
    }

    /**
     * 返回返回按钮对象
     *
     * @return
     */
    public TextView getBackButton() {
        return this.backButton;
    }

    /**
     * 获取右边按钮中的内容
     *
     * @return
     */
    public String getMenuText() {
        // The result is null unless the button exists and is VISIBLE, so a hidden button never
        // reports its old text.
        if (menuButton != null && menuButton.getVisibility() == View.VISIBLE) {
            return menuButton.getText().toString();
        } else {
            return null;
        }
    }

    /**
     * 返回右边按钮
     *
     * @return
     */
    public TextView getMenuButton() {
        return this.menuButton;
    }

    /**
     * 获取中间标题中的内容
     *
     * @return
     */
    public String getTitleText() {
        if (titleView != null && titleView.getVisibility() == View.VISIBLE) {
            return titleView.getText().toString();
        } else {
            return null;
        }
    }

    /**
     * 返回中间的标题对象
     *
     * @return
     */
    public TextView getTitleView() {
        return this.titleView;
    }

    /**
     * 返回工具条
     *
     * @return
     */
    public AutoLinearLayout getToolbarLayout() {
        return this.toolbarLayout;
    }

    /**
     * 初始化
     */
    public void initToolbar() {
        // This must run after a layout is set; until then all toolbar fields stay null and the
        // setters in this class do nothing.
        toolbarLayout = (AutoLinearLayout) findViewById(R.id.toolbar_layout);
        backButton = (TextView) findViewById(R.id.tool_back);
        // 设置返回按钮的单击事件，默认关闭当前界面
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 获取到右边按钮
        menuButton = (TextView) findViewById(R.id.tool_menu);
        // 获取到中间标题
        titleView = (TextView) findViewById(R.id.tool_title);
        // 底部分割线
        dividerView = findViewById(R.id.tool_divider);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Translucent bars are added only from API 19 up to, but not including, API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // Tries MIUI first, then Meizu, then the API 23 flag, stopping at the first one that
        // succeeds.
        setStatusBarDarkMode(this);
        NetWorkChangeReceiver.register(this);
        //集成推送统计功能
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // 账户异常时弹出提示
        if (AppConfig.getBoolean2("ACCOUNT_ERR", false)) {
            // Started on each resume while the stored flag remains true.
            Intent intent = new Intent(this, DialogActivity.class);
            String message = AppConfig.getStringValue("ACCOUNT_ERR_INFO");
            intent.putExtra("message", message);
            startActivity(intent);
        }
    }

    /**
     * Tries the vendors in a fixed order and stops at the first success. It returns 0 when nothing
     * applied, 1 for the MIUI path, 2 for the Flyme path and 3 for the standard API 23 flag. For
     * example, on a stock API 23 device both reflective calls fail, so the light-status-bar flag
     * is set and the result is 3; a stock API 19 to 22 device gets 0.
     */
    public static int setStatusBarDarkMode(Activity activity) {
        int result = 0;
        if (Build.VERSION.SDK_INT >= 19) {
            if (BaseFragmentActivity.setMiuiStatusBarDarkMode(activity.getWindow(), true)) {
                result = 1;// MIUI
            } else if (BaseFragmentActivity.setMeizuStatusBarDarkIcon(activity.getWindow(), true)) {
                result = 2;// Flyme
            } else if (Build.VERSION.SDK_INT >= 23) {
                // setSystemUiVisibility replaces the whole visibility value, so any other system
                // UI flags set earlier on the decor view are dropped.
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                // 6.0 google 官方
                result = 3;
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
    protected void onStart() {
        super.onStart();
    }

    /**
     * 设置左边返回按钮中的文字
     *
     * @param text
     */
    public void setBackText(String text) {
        // Makes the back button visible and keeps any background set earlier by setBackIcon.
        if (backButton != null) {
            // 显示功能按钮
            backButton.setVisibility(View.VISIBLE);
            // 设置返回按钮的文字
            backButton.setText(text == null ? "" : text);
        }
    }

    public int getStatusBarMode() {
        return statusBarMode;
    }

    /**
     * 设置右边按钮中的文字
     *
     * @param text
     */
    public void setMenuText(String text) {
        // The button is shown even for null text, so getMenuText then yields an empty string.
        if (menuButton != null) {
            // 显示功能按钮
            menuButton.setVisibility(View.VISIBLE);
            // 若传入的是空值，则为空，否则则设置文本
            menuButton.setText(text == null ? "" : text);
        }
    }

    /**
     * 设置点击事件监听器
     *
     * @param listener
     */
    public void setMenuClickListener(final OnIdTextClickListener listener) {
        // The listener gets the view id and getMenuText(), which is null if the button is not
        // VISIBLE.
        if (menuButton != null && listener != null) {
            menuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onIdTextClick(v.getId(), getMenuText());
                }
            });

        }
    }

    /**
     * 设置点击事件监听器
     *
     * @param listener
     */
    public void setBackClickListener(final OnIdTextClickListener listener) {
        // Replaces the finish-on-click default set by initToolbar; a null listener leaves that
        // default in place.
        if (backButton != null && listener != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onIdTextClick(v.getId(), getMenuText());
                }
            });
        }
    }

    /**
     * 设置返回按钮的图片
     *
     * @param drawableResource
     */
    public void setBackIcon(int drawableResource) {
        // Unlike BaseActivity.setBackIcon, an id of 0 does not hide the button; it goes to
        // setBackgroundResource, which removes the background.
        if (backButton != null) {
            // 将图标设置到返回按钮中，并显示
            backButton.setVisibility(View.VISIBLE);
            backButton.setText("");

            backButton.setBackgroundResource(drawableResource);
        }
    }

    /**
     * Changes only clickability, not the enabled state, so isEnabled checks are unaffected; the
     * text color comes from one of two color resources.
     */
    public void setMenuEnabled(boolean paramResource) {
        if (menuButton != null) {
            menuButton.setClickable(paramResource);
            if (paramResource) {
                menuButton.setTextColor(getResources().getColor(R.color.lightBlue));
            } else {
                menuButton.setTextColor(getResources().getColor(R.color.color99));
            }
        }
    }

    /**
     * 动态设置当前界面状态栏的模式
     *
     * @param type
     */
    @Override
    public void setStatusBarMode(int type) {
        // Only stores the value; no status bar flags are reapplied when it changes.
        statusBarMode = type;
    }
}
