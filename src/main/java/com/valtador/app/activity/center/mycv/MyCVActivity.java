/*
 * Shows the user's resume as a single MyCVFragment in a pager that cannot scroll, wired to a tab
 * indicator through IndicatorPagerHelper. The fragment is created in initListener, with the
 * intent's resumeId passed as an argument when one is present. initData builds the adapter
 * afterwards, and the adapter always returns that same instance. A guide overlay is shown when the
 * stored "CV_GUIDE" flag is true; tapping it hides the overlay and stores false, so it is not
 * shown again.
 */
package com.valtador.app.activity.center.mycv;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.shizhefei.view.viewpager.SViewPager;
import com.valtador.app.R;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.cache.AppConfig;
import com.valtador.app.fragment.mycv.MyCVFragment;
import com.valtador.app.view.IndicatorPagerHelper;

public class MyCVActivity extends BaseActivity {

    private View guideView;
    private SViewPager viewPager;
    private IndicatorPagerHelper indicatorHelper = null;
    private com.shizhefei.view.indicator.Indicator tabIndicator = null;
    private MyCVFragment cvFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cv);
    }

    @Override
    protected void initView() {
        guideView = this.findViewById(R.id.cv_yd_view);
        viewPager = (SViewPager) this.findViewById(R.id.tabmain_viewPager);
        tabIndicator = (com.shizhefei.view.indicator.Indicator) this.findViewById(R.id.tabmain_indicator);
    }

    @Override
    protected void initListener() {
        String resumeId = this.getIntent().getStringExtra("resumeId");
        this.cvFragment = new MyCVFragment();

        // Arguments are only set when a resumeId is given; otherwise the fragment receives no
        // bundle.
        if (!TextUtils.isEmpty(resumeId)){
            Bundle bundle = new Bundle();
            bundle.putString("resumeId", String.valueOf(resumeId));
            this.cvFragment.setArguments(bundle);
        }
    }

    @Override
    protected void initData() {
        // Swiping is disabled on both the pager and the indicator, so the single page stays fixed.
        this.viewPager.setCanScroll(false);
        this.viewPager.setOffscreenPageLimit(1);
        this.indicatorHelper = new IndicatorPagerHelper(this.tabIndicator, this.viewPager);
        this.indicatorHelper.setAdapter(new CvPagerAdapter(this.getSupportFragmentManager()));
        this.indicatorHelper.setScrollEnabled(false);

        if (AppConfig.getBoolean2("CV_GUIDE", false)){
            this.guideView.setVisibility(View.VISIBLE);
        }else {
            this.guideView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initExtra() {
        this.guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                guideView.setVisibility(View.GONE);
                AppConfig.putBoolean("CV_GUIDE", false);
            }
        });
    }

    /**
     * Single-page adapter. getItem returns the fragment built in initListener, and the tab view is
     * a plain empty TextView.
     */
    private class CvPagerAdapter extends IndicatorPagerHelper.IndicatorPagerAdapter{

        public CvPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public View getTabView(int position, View convertView, ViewGroup container) {
            if (convertView == null){
                convertView = new TextView(context);
            }

            return convertView;
        }

        @Override
        public Fragment getItem(int position) {
            return cvFragment;
        }
    }
}
