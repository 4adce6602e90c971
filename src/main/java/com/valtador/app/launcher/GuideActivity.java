/*
 * Shows a full-screen, three-page onboarding pager with a dot indicator. It leaves for the main
 * screen either through the enter button or a left swipe on the last page. Creating the screen
 * sets several in-app guide flags to true. Both exits set isFirstRun to true, which the splash
 * screen reads to skip this guide afterwards. onPageSelected keeps currentPage in step with the
 * pager, and onTouch uses it to decide whether the last page is showing.
 */
package com.valtador.app.launcher;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.shizhefei.view.indicator.Indicator;
import com.valtador.app.R;
import com.valtador.app.cache.AppConfig;
import com.valtador.app.view.IndicatorPagerHelper;

public class GuideActivity extends FragmentActivity implements View.OnTouchListener {

    // 当前滑动页签
    private int currentPage = 0;
    private IndicatorPagerHelper indicatorHelper;
    private LayoutInflater inflater;
    // 最后一页进入按钮控件
    private View enterView;
    // 引导页图片
    private int[] guideImages = new int[]{
            R.drawable.guide01_bg, R.drawable.guide02_bg,
            R.drawable.guide03_bg
    };
    // 定义适配器
    private IndicatorPagerHelper.IndicatorAdapter pagerAdapter = new IndicatorPagerHelper.SimpleIndicatorAdapter() {

        @Override
        public View getPageView(int position, View convertView, ViewGroup parent) {
            // A full-size plain View is created only when none is recycled. The background is set
            // every time, so a reused view shows the right page.
            if (convertView == null) {
                convertView = new View(getApplicationContext());
                convertView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
            convertView.setBackgroundResource(guideImages[position]);
            return convertView;
        }

        @Override
        public View getTabView(int position, View convertView, ViewGroup parent) {
            // Every tab uses the same layout; only the indicator's selected state tells them
            // apart.
            if (convertView == null)
                convertView = inflater.inflate(R.layout.tab_guide_guide,
                        parent, false);
            return convertView;
        }

        @Override
        public int getCount() {
            // The page count follows the array, so adding a drawable adds a page, and onTouch's
            // last-page check moves with it.
            return guideImages.length;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_guide);

        inflater = LayoutInflater.from(getApplicationContext());

        // These five guide flags are set to true every time this screen is created, before any
        // page is viewed.
        AppConfig.putBoolean("COMMENT_GUIDE", true);
        AppConfig.putBoolean("CV_GUIDE", true);
        AppConfig.putBoolean("ME_GUIDE", true);
        AppConfig.putBoolean("ME_GUIDE2", true);
        AppConfig.putBoolean("EXP_GUIDE", true);

        ViewPager pager = (ViewPager) findViewById(R.id.guide_viewPager);
        pager.setOnTouchListener(this);
        // 滑动的小圆点页签指示
        final Indicator indicator = (Indicator) findViewById(R.id.guide_indicator);

        enterView = findViewById(R.id.enter_view);
        enterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 触发点击事件后将引导界面设置为不再显示
                AppConfig.putBoolean("isFirstRun", true);
                // 跳转到MainActivity
                GuideActivity.this.startActivity(new Intent(GuideActivity.this, MainActivity.class));
                finish();
            }
        });
        indicatorHelper = new IndicatorPagerHelper(indicator, pager);
        indicatorHelper.setAdapter(pagerAdapter);

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int index) {
                // Stored for onTouch, which compares it with the last index to detect the final
                // page.
                currentPage = index;
                indicator.setCurrentItem(currentPage);
            }
        });
    }

    private float downX = 0;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Button visibility changes only on touch. Reaching the last page by a swipe shows the
        // button at the next touch there, and touching any other page hides it.
        if ((currentPage == guideImages.length - 1)
                && (v.getId() == R.id.guide_viewPager)) {
            enterView.setVisibility(View.VISIBLE);

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    break;

                case MotionEvent.ACTION_UP: // 左滑结束
                    float lastX = event.getX();
                    // Example: down at x=800 and up at x=550 gives 250, which is over 200, so the
                    // guide ends. Rightward drags or moves of 200 pixels or less do nothing.
                    if (downX - lastX > 200) {
                        AppConfig.putBoolean("isFirstRun", true);
                        Intent intent = new Intent(this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    break;
            }
        } else {
            enterView.setVisibility(View.GONE);
        }
        // Returning false leaves the event to the pager, so swiping between pages keeps working.
        return false;
    }
}
