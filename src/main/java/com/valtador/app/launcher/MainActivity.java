/*
 * Hosts the four-tab main screen. onCreate builds the home, course library, deliver list and
 * account fragments and binds them to an SViewPager through IndicatorPagerHelper. TabPagerAdapter
 * inflates each bottom tab and stores its badge views in tabIconViews and tabCountViews.
 * loadTabStatus posts the user id to the read-flag endpoint and passes the parsed counts to
 * updateTabBadges, which sets the dot and unread count on the deliver tab; it runs from onStart
 * and from the page-change listener. Lifecycle callbacks save MyApplication globals and an exit
 * timestamp through AppConfig, and the static instance exposes the live activity until onDestroy.
 */
package com.valtador.app.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.request.PostRequest;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.viewpager.SViewPager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.valtador.app.R;
import com.valtador.app.activity.DialogActivity;
import com.valtador.app.app.MyApplication;
import com.valtador.app.bean.center.mydeliver.PublicEntity;
import com.valtador.app.bean.center.mydeliver.TotalEntity;
import com.valtador.app.bean.common.AppUserVo;
import com.valtador.app.bean.push.UmengPushAction;
import com.valtador.app.config.ApiUrls;
import com.valtador.app.fragment.AccountFragment;
import com.valtador.app.fragment.DeliverListFragment;
import com.valtador.app.fragment.HomeFragment;
import com.valtador.app.fragment.TabCourseLibFragment;
import com.valtador.app.helper.DeviceUtil;
import com.valtador.app.helper.StatusBarUtil;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.UserSession;
import com.valtador.app.cache.AppConfig;
import com.valtador.app.listener.TabTextTransition;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.view.DialogView;
import com.valtador.app.view.IndicatorPagerHelper;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Response;

public class MainActivity extends AppCompatActivity {

	/**
	 * Position of the deliver list fragment in fragments and of its slot in the badge arrays;
	 * updateTabBadges and loadTabStatus only ever make badges visible at this slot.
	 */
	private static final int DELIVER_TAB_INDEX = 2;
    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no MainActivity is alive
     * and callers must check for null.
     */
    public static MainActivity instance;
    /**
     * Set true by checkPermissions when storage and camera are already granted, or by
     * onRequestPermissionsResult when request code 7 returns its first result granted.
     */
    public boolean permissionsGranted = false;
    /**
     * Written by getTabView, loadTabStatus and switchTabSmoothly; updateCvGuide reads it to decide
     * whether the home-tab CV guide may show.
     */
    public int currentTab = 0;
    /**
     * Tab passed to loadTabStatus from onStart; the page-change listener overwrites it with the
     * previous page index.
     */
    public int selectedTab = 0;
    
    private IndicatorPagerHelper tabController = null;
    private List<Fragment> fragments = null;
    private String[] tabTitles = null;
    private Context appContext = null;
    private String placeholderText = null;
    private RelativeLayout statusBarLayout = null;
    /**
     * Time of the first back press in milliseconds; a second press within 2000 ms of it exits the
     * app.
     */
    private long lastBackPressTime = 0L;
    private SViewPager viewPager = null;
    /**
     * Time of the last touch on the home tab, used to detect two touches within 250 ms.
     */
    private long lastTabTouchTime = 0L;
    /**
     * Slots are filled by getTabView only when a tab view is first inflated and stay null until
     * then, which is why every reader checks for null.
     */
    private ImageView[] tabIconViews = new ImageView[4];
    private TextView[] tabCountViews = new TextView[4];
    /**
     * Scanner guide overlay, shown until tapped once; the SCANNER_GUIDE flag keeps it hidden on
     * later launches.
     */
    private View scannerGuideView;
    private View cvGuideView;
    private HomeFragment homeFragment;
    private DeliverListFragment deliverFragment;

    /**
     * Supplies tab views and fragments to IndicatorPagerHelper. The count comes from tabTitles, so
     * fragments needs at least as many entries as there are titles, or getItem goes past the end
     * of the list.
     */
    private class TabPagerAdapter extends IndicatorPagerHelper.IndicatorPagerAdapter {
        class TabViewHolder {
            ImageView iconView;
            LinearLayout fullLayout;
            TextView titleView;

        }

        private LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        /**
         * Selector drawables indexed by tab position; like the four-slot badge arrays, this only
         * covers positions 0 to 3.
         */
        private int[] tabIcons = new int[]{R.drawable.sel_tab_icon1, R.drawable.sel_tab_icon2, R.drawable.sel_tab_icon3, R.drawable.sel_tab_icon4};

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public View getTabView(int position, View convertView, ViewGroup container) {
            TabViewHolder holder;
            // Badge views are captured only on a fresh inflate; a recycled view reuses the holder
            // kept in its tag.
            if (convertView == null) {
                holder = new TabViewHolder();
                convertView = this.inflater.inflate(R.layout.tab_bottom, container, false);
                holder.fullLayout = (LinearLayout) convertView.findViewById(R.id.full_layout);
                holder.iconView = (ImageView) convertView.findViewById(R.id.tab_icon);
                holder.titleView = (TextView) convertView.findViewById(R.id.tab_title);
                tabIconViews[position] = (ImageView) convertView.findViewById(R.id.tab_status);
                tabCountViews[position] = (TextView) convertView.findViewById(R.id.tab_status_count);
                AutoUtils.autoSize(convertView);
                convertView.setTag(holder);
            } else {
                holder = (TabViewHolder) convertView.getTag();
            }
            holder.iconView.setImageResource(this.tabIcons[position]);
            holder.titleView.setText(tabTitles[position]);
            // Only the home tab gets the touch listener.
            if (position == 0) {
                holder.fullLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // 250ms 内连续点击首页标签时向首页发送消息
                        if (System.currentTimeMillis() - lastTabTouchTime < 250 && homeFragment != null && homeFragment.getHandler() != null) {
                            homeFragment.getHandler().sendEmptyMessage(1002);
                        }
                        lastTabTouchTime = System.currentTimeMillis();

                        return false;
                    }
                });
            }
            // Holds the position of the most recently built tab view, so after all tabs are built
            // it holds the last position until another write.
            currentTab = position;
            return convertView;
        }

        @Override
        public Fragment getItem(int position) {
            return (Fragment) fragments.get(position);
        }

        @Override
        public int getCount() {
            // Returns 0 once onDestroy has set tabTitles to null.
            return tabTitles != null ? tabTitles.length : 0;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        StatusBarUtil.setStatusBar(this, true);
        appContext = this;
        instance = this;
        // A push action passed in the launch intent is handled right away, before the tabs are
        // built.
        UmengPushAction jumpBean = (UmengPushAction) getIntent().getSerializableExtra("jumpBean");
        if (jumpBean != null) {
            DeviceUtil.handlePushAction(appContext, jumpBean, false);
        }
        this.scannerGuideView = findViewById(R.id.yd_scanner_view);
		this.cvGuideView = findViewById(R.id.yd_cv_view);
		// The overlay stays visible until the click handler below stores the flag.
		if (!AppConfig.getBoolean2("SCANNER_GUIDE", false)) {
			this.scannerGuideView.setVisibility(View.VISIBLE);
		} else {
			this.scannerGuideView.setVisibility(View.GONE);
		}
        this.scannerGuideView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppConfig.putBoolean("SCANNER_GUIDE", true);
				scannerGuideView.setVisibility(View.GONE);
			}
		});
		PushAgent.getInstance(this).onAppStart();

        /** 初始化一些成员变量 */
        MyApplication.isRequestEnabled = AppConfig.getBoolean2("is_firstStartApp", MyApplication.isRequestEnabled);
        MyApplication.currentCity = AppConfig.getString2("select_city", MyApplication.currentCity);
        MyApplication.isDebugMode = AppConfig.getBoolean2("is_location_success", MyApplication.isDebugMode);
        MyApplication.defaultCity = AppConfig.getString2("location_city", MyApplication.defaultCity);
        this.statusBarLayout = (RelativeLayout) findViewById(R.id.statusBar_layout);
        this.fragments = new ArrayList();

        Bundle args = new Bundle();
        // One Bundle with lazy loading off is shared by the home, deliver and account fragments;
        // TabCourseLibFragment gets no arguments.
        args.putBoolean("intent_boolean_lazyLoad", false);

        this.homeFragment = new HomeFragment();
        this.deliverFragment = new DeliverListFragment();
        
        Fragment accountFragment = new AccountFragment();
        homeFragment.setArguments(args);
        deliverFragment.setArguments(args);
        accountFragment.setArguments(args);
        this.fragments.add(this.homeFragment);
        this.fragments.add(new TabCourseLibFragment());
        this.fragments.add(this.deliverFragment);
        this.fragments.add(accountFragment);

        this.viewPager = (SViewPager) findViewById(R.id.tabmain_viewPager);
        this.viewPager.setCanScroll(true);
        // A limit of 4 keeps every page alive once created, so each fragment keeps its state
        // across tab switches.
        this.viewPager.setOffscreenPageLimit(4);
        Indicator indicator = (Indicator) findViewById(R.id.tabmain_indicator);
        int selectedColor = Color.parseColor("#3272F1");
        int unselectedColor = Color.parseColor("#999999");
        indicator.setOnTransitionListener(new TabTextTransition().setColorRange(selectedColor, unselectedColor));
        this.tabTitles = getResources().getStringArray(R.array.bottom_titles);
        this.tabController = new IndicatorPagerHelper(indicator, this.viewPager);
        this.tabController.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
        this.tabController.setScrollEnabled(false);
        this.tabController.setOnIndicatorPageChangeListener(new IndicatorPagerHelper.OnIndicatorPageChangeListener() {
            @Override
            public void onIndicatorPageChange(int index, int prevIndex) {
                String log = index + "---" + prevIndex;
                // Records prevIndex, not index, as selectedTab and loads badges for it.
                // updateCvGuide then reads the currentTab that loadTabStatus has just set.
                MainActivity.this.selectedTab = prevIndex;
                MainActivity.this.loadTabStatus(prevIndex);
                MainActivity.this.updateCvGuide();
            }
        });
        long currentTime = System.currentTimeMillis();
        // On first run the default equals currentTime, so the gap is 0 and the session is kept;
        // both branches store the current time.
        long lastExitTime = AppConfig.getLong2("EXIT_TIME", currentTime);
        // 距上次退出超过 7 天
        if (currentTime - lastExitTime > 604800000) {
			UserSession.clearSession();
			AppConfig.putLong("EXIT_TIME", currentTime);
		} else {
			AppConfig.putLong("EXIT_TIME", currentTime);
		}
        
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // loadTabStatus tags its request with this activity, so a pending badge request is
        // cancelled here.
        OkHttpUtils.getInstance().cancelTag(this);
        if (this.fragments != null) {
            this.fragments.clear();
        }
        this.fragments = null;
        this.tabTitles = null;
        instance = null;
		// Stored so the next onCreate measures the seven-day gap from this exit.
		AppConfig.putLong("EXIT_TIME", System.currentTimeMillis());

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is KEYCODE_BACK and action 0 is ACTION_DOWN; every other key or action gets
        // default handling.
        if (keyCode != 4 || event.getAction() != 0) {
            return super.onKeyDown(keyCode, event);
        }
        // Example: a first press at 0 ms shows the toast; a second at 1500 ms exits, but one at
        // 2500 ms shows the toast again and restarts the window.
        if (System.currentTimeMillis() - this.lastBackPressTime > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序", 0).show();
            this.lastBackPressTime = System.currentTimeMillis();
        } else {
            Random rand = new Random();
            // nextInt(5) yields 0 to 4; values 1 to 4 are stored as ACCOUNT_BG_INDEX, while 0
            // leaves the stored index unchanged.
            int nextIndex = rand.nextInt(5);
            ToastUtil.logDebug("nextIndex is " + nextIndex);
            if (nextIndex > 0 && nextIndex < 5) {
                AppConfig.putInt("ACCOUNT_BG_INDEX", nextIndex);
            }
            // Finishes every activity in the application's stack, not only this one; returning
            // true consumes the key.
            finishAllActivities();
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 7:
                // 0 is PERMISSION_GRANTED. Only the first entry is checked, which is the first
                // permission in the list checkPermissions requested.
                if (grantResults.length > 0 && grantResults[0] == 0) {
                    this.permissionsGranted = true;
                    return;
                }
                return;
            case 123:
                // For request code 123, a granted first result makes the home fragment reload its
                // jobs before the default handling.
                if (grantResults.length > 0 && grantResults[0] == 0 && this.homeFragment != null) {
                	this.homeFragment.refreshJobs();
                }
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        String token = AppConfig.getStringValue("UMENG_DEVICE_TOKEN");
        String device = "" + (token == null || "".equals(token) ? PushAgent.getInstance(this).getRegistrationId() : token);
    }

	@Override
	protected void onStart() {
		super.onStart();
		// While ACCOUNT_BG flag ACCOUNT_ERR is set, each onStart opens DialogActivity with the
		// stored message; nothing in this class clears it.
		boolean flag = AppConfig.getBoolean2("ACCOUNT_ERR", false);
		if (flag) {
			Intent intent = new Intent(this,DialogActivity.class);
			String message = AppConfig.getStringValue("ACCOUNT_ERR_INFO");
			intent.putExtra("message", message);
			startActivity(intent);
		}
		// Refreshes the badges every time the screen returns to the foreground.
		loadTabStatus(this.selectedTab);
	}

    @Override
    protected void onStop() {
        super.onStop();
        // isRequestEnabled and is_firstStartApp are forced to false, so the next onCreate restores
        // false.
        MyApplication.isRequestEnabled = false;

        AppConfig.putBoolean("is_firstStartApp", false);
        AppConfig.putString("select_city", MyApplication.currentCity);
        AppConfig.putBoolean("is_location_success", MyApplication.isDebugMode);
        AppConfig.putString("location_city", MyApplication.defaultCity);
    }
    
    private void loadTabStatus(final int tab) {
    	this.currentTab = tab;
    	String userId = UserSession.getUserId();
    	// A user id of "0" means there is no user: the deliver dot is hidden and no request is
    	// sent.
    	if ("0".equals(userId)) {
    		if (this.tabIconViews[DELIVER_TAB_INDEX] != null) {
    			this.tabIconViews[DELIVER_TAB_INDEX].setVisibility(View.INVISIBLE);
    		}
    		return;
    	}
    	RequestFactory.userRequest(ApiUrls.readFlag).tag(this)
    			.params("userId", UserSession.getUserId()).execute(new StringResultCallback(appContext) {

    		@Override
    		public void handleAfter(@Nullable String result, @Nullable Exception exception) {
    		}

    		@Override
    		public void handleRequest(com.lzy.okhttputils.request.BaseRequest request) {
    		}

    		@Override
    		public void handleFailure(Call call, Response response, Exception exception) {
    		}

    		// The other callbacks are empty, so a failed request, an unsuccessful response or a
    		// parse error, which is caught here, leaves the badges unchanged.
    		@Override
    		public void handleSuccess(String result, Call call, Response response) {
    			try {
    				PublicEntity entity = new Gson().fromJson(result, PublicEntity.class);
    				if (entity != null && entity.isSuccess()) {
    					TotalEntity totalEntity = entity.getEntity();
    					if (totalEntity != null) {
    						// 该职位的求职状态
    						int deliverStatus = totalEntity.getIsviewStatus()
    								+ totalEntity.getIsfitStatus()
    								+ totalEntity.getIsloadStatus()
    								+ totalEntity.getIscallStatus();
    						// Any positive sum of the four status flags shows the deliver dot; for
    						// example 0+1+0+0 = 1 shows it unless tab is the deliver tab.
    						int unReadCount = totalEntity.getUnReadCount();
    						// tab is the value captured when loadTabStatus was called, not the tab
    						// selected when the response arrives.
    						MainActivity.this.updateTabBadges(tab, deliverStatus, unReadCount);
    					}
    				}
    			} catch (Exception e) {e.printStackTrace();}
    		}
    	});
    }

    public void setStatusBarColor( int color) {
        // statusBarLayout is assigned in onCreate, so this is only usable after onCreate has run.
        this.statusBarLayout.setBackgroundColor(color);
    }

    public void selectTabInstantly(int pos) {
        // Jumps without animation and, unlike switchTabSmoothly, does not write currentTab itself.
        this.tabController.setCurrentItem(pos, false);
    }

    public void switchTabSmoothly(int pos) {
        this.currentTab = pos;
        this.tabController.setCurrentItem(pos, true);
    }

    public void finishAllActivities() {
        // MyApplication maintains the list of open activities that this loop finishes.
        List<Activity> activityList = ((MyApplication) getApplication()).activityStack;
        for (Activity activity : activityList) {
            activity.finish();
        }
    }

    /**
     * Returns true only when storage and camera are both granted. If either needs a rationale, it
     * shows the settings dialog and returns false without requesting anything. Otherwise it
     * requests the missing ones with code 7, returns false, and the answer arrives in
     * onRequestPermissionsResult.
     */
    public boolean checkPermissions() {
        int writeExternalResult = ContextCompat.checkSelfPermission(this.appContext, "android.permission.WRITE_EXTERNAL_STORAGE");
        int cameraPermission = ContextCompat.checkSelfPermission(this.appContext, "android.permission.CAMERA");
        List<String> permissions = new ArrayList();
        // A result other than 0 (PERMISSION_GRANTED) means the permission is missing.
        if (writeExternalResult != 0) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                ToastUtil.logDebug("shouldShowReq WRITE_EXTERNAL_STORAGE = true");
                showPermissionDeniedDialog();
                return false;
            }
            ToastUtil.logDebug("shouldShowReq WRITE_EXTERNAL_STORAGE = false");
            permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
        }
        if (cameraPermission != 0) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.CAMERA")) {
                ToastUtil.logDebug("shouldShowReq CAMERA = true");
                showPermissionDeniedDialog();
                return false;
            }
            ToastUtil.logDebug("shouldShowReq CAMERA = false");
            permissions.add("android.permission.CAMERA");
        }
        if (!permissions.isEmpty()) {
            ActivityCompat.requestPermissions(this, (String[]) permissions.toArray(new String[permissions.size()]), 7);
            return false;
        }
        this.permissionsGranted = true;
        return true;
    }

    public void showPermissionDeniedDialog() {
        DialogView dialogView = new DialogView(appContext);
        dialogView.setTitle("权限被拒绝");
        dialogView.setMessage("现在去把权限开了吧~");
        // The left button does nothing; the right button opens this package's app-details settings
        // page, where the user can grant permissions.
        dialogView.setLeftButton("就是要拒绝", new DialogView.ClickListener() {
            @Override
            public void onClick2() {
            }
        });
        dialogView.setRightButton("准奏", new DialogView.ClickListener() {
            @Override
            public void onClick2() {
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
            }
        });
    }
    
	/**
	 * The CV guide shows only on tab 0, for a logged-in user whose getIsCVReadyDeliver is 0, and
	 * only until CV_FLAG_GUIDE is stored; every other path hides it.
	 */
	public void updateCvGuide() {
		if (this.currentTab != 0) {
			cvGuideView.setVisibility(View.GONE);
			return;
		} else {
			if (!UserSession.isLoggedIn()) {
				cvGuideView.setVisibility(View.GONE);
				return;
			}
			AppUserVo localAppUserVo = UserSession.getUser();
			if (localAppUserVo == null) {
				cvGuideView.setVisibility(View.GONE);
				return;
			}
			if (localAppUserVo.getIsCVReadyDeliver() == 0) {
				if (!AppConfig.getBoolean2("CV_FLAG_GUIDE", false)) {
					cvGuideView.setVisibility(View.VISIBLE);
				} else {
					cvGuideView.setVisibility(View.GONE);
				}
			} else {
				cvGuideView.setVisibility(View.GONE);
			}
		}
		// The click listener is attached only on the path that reaches this point, and it is set
		// again on each such call.
		cvGuideView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppConfig.putBoolean("CV_FLAG_GUIDE", true);
				cvGuideView.setVisibility(View.GONE);
			}
		});
	}
	
	public void updateTabBadges(int tab, int deliverStatusAmount, int unReadAmount) {
    	for(int i = 0; i < 4; i++) {
    		if (this.tabIconViews[i] != null) {
    			this.tabIconViews[tab].setVisibility(View.INVISIBLE);
    		}
    		if (this.tabCountViews[i] != null) {
    			this.tabCountViews[tab].setVisibility(View.INVISIBLE);
    		}
    	}
    	// The deliver dot stays hidden while the deliver tab is the one passed in; otherwise a
    	// positive status sum shows it.
    	if (this.tabIconViews[DELIVER_TAB_INDEX] != null) {
    		if (tab == DELIVER_TAB_INDEX) {
    			this.tabIconViews[DELIVER_TAB_INDEX].setVisibility(View.INVISIBLE);
    		} else if (deliverStatusAmount > 0) {
				this.tabIconViews[DELIVER_TAB_INDEX].setVisibility(View.VISIBLE);
    		} else {
    			this.tabIconViews[DELIVER_TAB_INDEX].setVisibility(View.INVISIBLE);
    		}
    	}
		if (this.tabCountViews[DELIVER_TAB_INDEX] != null) {
			if (unReadAmount > 0) {
				String unReadText = String.valueOf(unReadAmount);
				// Example: 5 shows "5" and 150 shows "99+"; zero or a negative count hides the
				// view with GONE.
				if (unReadAmount > 99) {
					unReadText = "99+";
				}
				this.tabCountViews[DELIVER_TAB_INDEX].setVisibility(View.VISIBLE);
				this.tabCountViews[DELIVER_TAB_INDEX].setText(unReadText);
			} else {
				this.tabCountViews[DELIVER_TAB_INDEX].setVisibility(View.GONE);
			}
		}
	}
}
