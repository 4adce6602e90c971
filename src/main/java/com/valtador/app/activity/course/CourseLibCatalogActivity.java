/*
 * Second-level course screen for one subject, received as the Serializable "bean" extra.
 * loadSubjects takes the subject's name as the title and majorType. If the subject has child
 * subjects, it hides layout_tab and the pager shows one tab per child, each page a
 * CourseLibFragment filtered by majorType and the child's id as theme. Otherwise it shows
 * layout_tab and puts one CourseLibFragment filtered only by majorType there. The menu button
 * opens CourseSearchActivity.
 */
package com.valtador.app.activity.course;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.viewpager.SViewPager;
import com.valtador.app.R;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.bean.course.CourseSortSubjectVo;
import com.valtador.app.fragment.course.CourseLibFragment;
import com.valtador.app.listener.OnIdTextClickListener;
import com.valtador.app.listener.TabTextTransition;
import com.valtador.app.view.IndicatorPagerHelper;
import com.valtador.app.view.ProgressView;
import com.valtador.app.view.TabTitleWidthBar;

import java.util.List;

/**
 * 课程库 二级页面
 */
public class CourseLibCatalogActivity extends BaseActivity {

    private IndicatorPagerHelper pagerHelper;
    private SViewPager viewPager;
    private View tabLayout;
    private ScrollIndicatorView indicator;

    /**
     * Subject name passed to every CourseLibFragment as majorType; it stays "" when the bean extra
     * is missing.
     */
    private String majorType = "";
    private List<CourseSortSubjectVo> subjects;
    private ProgressView progressView;
    private CatalogPagerAdapter adapter;


    private void loadSubjects() {
        // A missing bean skips everything below: no title, no fragment, and subjects stays null,
        // so the pager gets zero tabs.
        CourseSortSubjectVo vo = (CourseSortSubjectVo) getIntent().getSerializableExtra("bean");
        if (vo != null) {
            subjects = vo.getChildSubjectList();
            majorType = vo.getSubjectName();
            setTitleText(majorType);
            // With children, the pager lists them and layout_tab is hidden; with a null or empty
            // child list, the single fragment in layout_tab is shown and the pager has no tabs.
            if (null != subjects && subjects.size() > 0) {
                tabLayout.setVisibility(View.GONE);
            } else {
                tabLayout.setVisibility(View.VISIBLE);
                CourseLibFragment fragment = new CourseLibFragment();
                Bundle b = new Bundle();
                b.putString("majorType", majorType);
                b.putInt("INTENT_INT_INDEX", 0);
                fragment.setArguments(b);
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.replace(R.id.layout_tab, fragment);
                transaction.commit();
            }
        }
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initView() {
        // tabLayout is used by loadSubjects (called from initListener), so it must be bound before
        // then.
        this.tabLayout = (View) findViewById(R.id.layout_tab);
        this.progressView = (ProgressView) findViewById(R.id.progressView);
        indicator = (ScrollIndicatorView) findViewById(R.id.indicator);
        viewPager = (SViewPager) findViewById(R.id.viewpager);
    }

    @Override
    protected void initListener() {
        loadSubjects();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_lib_catalog);

    }

    @Override
    protected void initData() {
        setBackIcon(R.drawable.z_sel_titlebar_back_150);
        // The underline bar and the text colour shift both use #3272F1 for the tab highlight;
        // unselected text fades toward #333333.
        indicator.setScrollBar(new TabTitleWidthBar(this, indicator, Color.parseColor("#3272F1"), 4));
        indicator.setOnTransitionListener(new TabTextTransition()
                .setColorRange(Color.parseColor("#3272F1"), Color.parseColor("#333333")));
        // Keeps up to four pages on each side alive, so moving among the child subjects does not
        // recreate their fragments.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setCanScroll(true);

        pagerHelper = new IndicatorPagerHelper(indicator, viewPager);
        adapter = new CatalogPagerAdapter(getSupportFragmentManager());
        pagerHelper.setAdapter(adapter);
        // Tapping a tab jumps straight to its page without the scroll animation.
        pagerHelper.setSmoothScroll(false);

    }

    /**
     * 绑定点击事件
     */
    @Override
    protected void initExtra() {
        setMenuClickListener(new OnIdTextClickListener() {
            @Override
            public void onIdTextClick(int id, String text) {
                Intent intent = new Intent(context, CourseSearchActivity.class);
                startActivity(intent);
            }
        });
    }

    private class CatalogPagerAdapter extends IndicatorPagerHelper.IndicatorPagerAdapter {

        public CatalogPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public View getTabView(int position, View convertView, ViewGroup container) {
            // The tab position is bounded by getCount, which is subjects.size(), so this lookup
            // matches one child subject per tab.
            CourseSortSubjectVo vo = subjects.get(position);
            try {
                //获得View
                if (convertView == null) {
                    convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.tab_course_lib_catalog, container, false);
                }
                TextView txView = (TextView) convertView.findViewById(R.id.tab_title);
                txView.setText(vo.getSubjectName());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }

        @Override
        public Fragment getItem(int position) {
            CourseLibFragment fragment = new CourseLibFragment();
            Bundle b = new Bundle();
            b.putString("majorType", majorType);
            // theme is the child's numeric subject id as a string, e.g. id 12 becomes "12", next
            // to the parent's name in majorType.
            b.putString("theme", String.valueOf(subjects.get(position).getSubjectId()));
            b.putInt("INTENT_INT_INDEX", 0);
            fragment.setArguments(b);
            return fragment;
        }

        @Override
        public int getCount() {
            // A null subjects list (missing bean) gives zero pages rather than failing.
            return subjects != null ? subjects.size() : 0;
        }
    }
}
