/*
 * Abstract base screen that sets up a shared toolbar, hides the keyboard on outside taps, and
 * reports lifecycle events. Calling setContentView with a layout id first looks up the toolbar
 * views. It then runs the subclass hooks in order: initView, initListener, initData, initExtra.
 * Only after those does it create the InputHelper. Every toolbar setter and getter null-checks its
 * view, so a layout without a toolbar turns the setters into no-ops and makes the getters return
 * null. Each resume and pause is reported to the analytics agent, and each resume shows the
 * account error dialog while the stored flag is set.
 */
package com.valtador.app.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.valtador.app.R;
import com.valtador.app.activity.DialogActivity;
import com.valtador.app.cache.AppConfig;
import com.valtador.app.helper.InputHelper;
import com.valtador.app.helper.StatusBarUtil;
import com.valtador.app.listener.OnIdTextClickListener;
import com.zhy.autolayout.AutoLinearLayout;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Assigned in setContentView, so it stays null until a layout has been set.
     */
    protected Context context;
    /**
     * The toolbar fields below are filled by initToolbar, and any of them may be null when the
     * layout lacks the matching id.
     */
    public AutoLinearLayout toolbarLayout = null;
    public TextView backButton = null;
    public TextView menuButton = null;
    public TextView titleView = null;
    public View dividerView = null;
    /**
     * Created only after every init hook has run in setContentView, so it is still null inside
     * initView, initListener, initData and initExtra.
     */
    protected InputHelper presenter;

    /**
     * 设置点击事件监听器
     *
     * @param listener
     */
    public void setBackClickListener(final OnIdTextClickListener listener) {
        // A view keeps only one click listener, so this replaces the finish-on-click default
        // installed by initToolbar; a null listener leaves that default in place.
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
     * 设置点击事件监听器
     *
     * @param listener
     */
    public void setMenuClickListener(final OnIdTextClickListener listener) {
        // The listener gets the clicked view's id and getMenuText(), which is null whenever the
        // button is not VISIBLE.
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
     * 设置右边按钮文字的颜色
     *
     * @param paramColor
     */
    public void setMenuTextColor(int paramColor) {
        if (menuButton != null) {
            menuButton.setTextColor(paramColor);
        }
    }

    /**
     * 设置返回按钮的图片
     *
     * @param drawableResource
     */
    public void setBackIcon(int drawableResource) {
        if (backButton != null) {
            // 0表示隐藏功能按钮
            if (drawableResource == 0) {
                // A resource id of 0 means no icon, so the button is hidden rather than given an
                // empty background.
                backButton.setVisibility(View.GONE);
            } else {
                // 将图标设置到返回按钮中，并显示
                backButton.setVisibility(View.VISIBLE);
                // Clearing the text leaves only the background drawable visible, acting as the
                // icon.
                backButton.setText("");
                backButton.setBackgroundResource(drawableResource);
            }
        }
    }

    /**
     * 点击键盘以外的区域，隐藏键盘
     *
     * @param ev
     * @return
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked only on ACTION_UP, so the keyboard is hidden at most once per gesture, using
        // whichever view currently has focus.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            View v = getCurrentFocus();
            if (InputHelper.isTouchOutsideView(v, ev)) {
                InputHelper.hideKeyboard(BaseActivity.this, v);
            }
        }
        // The event is always passed on, so hiding the keyboard never swallows the touch.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Runs last of the hooks, after initData, when setContentView is called.
     */
    protected abstract void initExtra();

    /**
     * Runs right after the toolbar lookup, so the toolbar fields are already assigned here.
     */
    protected abstract void initView();

    /**
     * Runs after initView, so views found there can already receive listeners.
     */
    protected abstract void initListener();

    /**
     * Runs after initListener, so listeners are attached before data is loaded.
     */
    protected abstract void initData();

    /**
     * 设置工具条的背景
     *
     * @param paramResource
     */
    public void setToolbarBackground(int paramResource) {
        if (toolbarLayout != null) {
            toolbarLayout.setBackgroundResource(paramResource);
        }
    }

    /**
     * 设置工具条的背景
     *
     * @param paramColor
     */
    public void setToolbarBackgroundColor(int paramColor) {
        if (toolbarLayout != null) {
            toolbarLayout.setBackgroundColor(paramColor);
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
        // Returns null when the button is INVISIBLE or GONE as well as when it is missing, rather
        // than returning its stale text.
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
        // Follows the same rule as getMenuText: the result is null unless the title exists and is
        // VISIBLE.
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
        // Views are found by fixed ids, and findViewById returns null for ids absent from the
        // layout, which is why each setter checks its field.
        toolbarLayout = (AutoLinearLayout) findViewById(R.id.toolbar_layout);
        backButton = (TextView) findViewById(R.id.tool_back);
        // The default back action closes this screen; setBackClickListener replaces it.
        if (backButton!=null){
            // 设置返回按钮的单击事件，默认关闭当前界面
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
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
        StatusBarUtil.setStatusBar(this,true);

        //集成推送统计功能
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call below, so the analytics agent sees each period the screen
        // is in the foreground.
        MobclickAgent.onResume(this);
        // 账户异常时弹出提示
        if (AppConfig.getBoolean2("ACCOUNT_ERR", false)) {
            // This check runs on every resume, so the dialog is started again each time the screen
            // returns while the stored flag stays true.
            Intent intent = new Intent(this, DialogActivity.class);
            String message = AppConfig.getStringValue("ACCOUNT_ERR_INFO");
            intent.putExtra("message", message);
            startActivity(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 返回右边按钮是否可以点击
     *
     * @return
     */
    public boolean isMenuEnabled() {
        // A missing button reports false, so callers cannot tell an absent button from a disabled
        // one.
        if (menuButton != null) {
            return menuButton.isEnabled();
        }
        return false;
    }

    /**
     * Only the layout-id overload is overridden here, so setting content with a View object skips
     * the toolbar lookup and all init hooks.
     */
    @Override
    public void setContentView(int layoutResID) {
        // The layout must be inflated first so that initToolbar can find its views.
        super.setContentView(layoutResID);
        this.context = this;
        // 初始化导航条
        this.initToolbar();
        // 界面中控件的初始化，以及布局
        this.initView();
        // 界面中控件的监听事件
        this.initListener();
        // 初始化数据
        this.initData();
        //进行扩展处理
        this.initExtra();
        //实例化辅助器
        this.presenter = new InputHelper();
    }

    /**
     * 定义右边按钮中显示图标
     *
     * @param drawableResource
     */
    public void showMenuIcon(int drawableResource) {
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
     * 设置是否可以点击
     *
     * @param paramResource
     */
    public void setMenuEnabled(boolean paramResource) {
        // This sets both the enabled state and one of two fixed text colors, so any color set
        // earlier through setMenuTextColor is overwritten on every call.
        if (menuButton != null) {
            menuButton.setEnabled(paramResource);
            if (paramResource) {
                menuButton.setTextColor(Color.parseColor("#3272F1"));
            } else {
                menuButton.setTextColor(Color.parseColor("#FF999999"));
            }
        }
    }

    /**
     * 设置左边按钮文字的颜色
     *
     * @param paramColor
     */
    public void setBackTextColor(int paramColor) {
        if (backButton != null) {
            backButton.setTextColor(paramColor);
        }
    }

    /**
     * 设置右边按钮中的文字
     *
     * @param text
     */
    public void setMenuText(String text) {
        // The button is made visible even for null or empty text, so getMenuText then returns an
        // empty string rather than null.
        if (menuButton != null) {
            // 显示功能按钮
            menuButton.setVisibility(View.VISIBLE);
            // 若传入的是空值，则为空，否则则设置文本
            menuButton.setText(text == null ? "" : text);
        }
    }

    /**
     * 设置中间标题的文字
     *
     * @param text
     */
    public void setTitleText(String text) {
        // Like setMenuText, null text still shows the title, and getTitleText then returns an
        // empty string.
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
        // The result is null unless the back button exists and is VISIBLE; setBackIcon clears the
        // text, so after that call this returns an empty string.
        if (backButton != null && backButton.getVisibility() == View.VISIBLE) {
            return backButton.getText().toString();
        } else {
            return null;
        }
    }

    /**
     * 设置左边返回按钮中的文字
     *
     * @param text
     */
    public void setBackText(String text) {
        // This shows the button even if setBackIcon(0) had hidden it, and any background set by
        // setBackIcon stays in place.
        if (backButton != null) {
            // 显示功能按钮
            backButton.setVisibility(View.VISIBLE);
            // 设置返回按钮的文字
            backButton.setText(text == null ? "" : text);
        }
    }

}
