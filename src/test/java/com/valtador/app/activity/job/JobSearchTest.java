/*
 * Tests the search screens reached from three places: the combined search from the home page, the
 * company search from the job browser, and the older browser's search by job category or industry.
 * search types into the screen's edit box, fires its search action and runs pending main-looper
 * work; tapTag picks a tag on the older search page. Each screen is opened with the intent its
 * caller started, so the extras it reads are exactly what the caller sent. The combined search
 * test also checks that a search stays in the history after its screen is destroyed.
 */
package com.valtador.app.activity.job;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.valtador.app.AppTestBase;
import com.valtador.app.R;
import com.valtador.app.fragment.job.JobListFragmentNew;
import com.valtador.app.fragment.school.SchoolCourseListFragment;
import com.valtador.app.fragment.search.SearchResultFragment;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/** Searching, as the home page (combined search) and the job browser (company search) open it, with the history. */
public class JobSearchTest extends AppTestBase {
    static void search(android.app.Activity a, String words) {
        EditText edit = (EditText) a.findViewById(R.id.editText);
        edit.setText(words);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Idling the main looper runs the work the search posted before the caller reads the
        // results.
        ShadowLooper.idleMainLooper();
    }

    /** Taps a tag (category or industry) of the old browser's search page. */
    static void tapTag(JobSearchActivity a, int index) {
        TagFlowLayout tags = (TagFlowLayout) a.findViewById(R.id.hot_search_tagFlowLayout);
        // The tag's full_layout gets a touch-up event at (0, 0) dispatched to it instead of a
        // performClick.
        tags.getChildAt(index).findViewById(R.id.full_layout).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void combinedSearchFindsJobsAndTrainingsAndIsRemembered() {
        // search_type 3 selects the combined search; the controller is kept so the screen can be
        // torn down later.
        ActivityController<JobSearchActivityNew1> c = Robolectric.buildActivity(JobSearchActivityNew1.class,
                new Intent().putExtra("search_type", 3)).setup();
        JobSearchActivityNew1 a = c.get();
        search(a, "Java");
        // Results come in the fragment tagged all_list, whose pager holds jobs at page 1 and
        // trainings at page 2.
        SearchResultFragment result = (SearchResultFragment) a.getSupportFragmentManager().findFragmentByTag("all_list");
        ViewPager tabs = (ViewPager) result.findViewById(R.id.viewpager);
        tabs.setCurrentItem(1);
        // The tab fragments live in the result fragment's child manager, so they are looked up
        // there.
        JobListFragmentNew jobs = (JobListFragmentNew) result.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof JobListFragmentNew).findFirst().get();
        ListView jobList = (ListView) jobs.findViewById(R.id.listView);
        waitFor(() -> Lists.texts(jobList, R.id.name).size() == 2);
        assertEquals(Arrays.asList("Java开发实习生", "Java后端实习生"), Lists.texts(jobList, R.id.name));
        tabs.setCurrentItem(2);
        SchoolCourseListFragment trainings = (SchoolCourseListFragment) result.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SchoolCourseListFragment).findFirst().get();
        ListView trainingList = (ListView) trainings.findViewById(R.id.listView);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);   // the list loads 20 ms after it shows
        waitFor(() -> Lists.texts(trainingList, R.id.name_tv).equals(Collections.singletonList("Java求职训练营")));

        // Destroying the first screen before opening a second one shows that the history outlives
        // the screen.
        c.pause().stop().destroy();
        JobSearchActivityNew1 again = Robolectric.buildActivity(JobSearchActivityNew1.class, new Intent().putExtra("search_type", 3)).setup().get();
        // The new screen's history grid must hold only the one word searched, Java.
        assertEquals(Collections.singletonList("Java"), Lists.texts((GridView) again.findViewById(R.id.history_search_gridview), R.id.title));
    }

    @Test
    public void companySearchFromTheJobBrowser() {
        JobActivityNew browser = Robolectric.buildActivity(JobActivityNew.class, new Intent().putExtra("intent_param", "company")).setup().get();
        // In company mode the browser's textView starts the company search, whose intent is opened
        // next.
        browser.findViewById(R.id.textView).performClick();
        Intent intent = shadowOf(browser).getNextStartedActivity();
        JobSearchActivityNew a = Robolectric.buildActivity(JobSearchActivityNew.class, intent).setup().get();
        search(a, "星海");
        // The list view may not exist until results arrive, so it is checked for null before its
        // rows are read.
        waitFor(() -> a.findViewById(R.id.listView) != null
                && Lists.texts((ListView) a.findViewById(R.id.listView), R.id.company).equals(Collections.singletonList("星海科技")));
        ListView list = (ListView) a.findViewById(R.id.listView);
        shadowOf(list).performItemClick(0);
        // Tapping the only result starts that company's page with companyId "1".
        assertEquals("1", shadowOf(a).getNextStartedActivity().getStringExtra("companyId"));
    }

    @Test
    public void oldBrowserSearchesByJobCategory() {
        // The browser the web page's app://zqt/sear_job/main link opens, and its category search
        JobActivity browser = Robolectric.buildActivity(JobActivity.class).setup().get();
        ListView jobs = (ListView) browser.findViewById(R.id.listView);
        waitFor(() -> jobs.getAdapter() != null && jobs.getAdapter().getCount() > 0);
        browser.findViewById(R.id.search_layout).performClick();
        Intent intent = shadowOf(browser).getNextStartedActivity();
        // The search intent carries the category titles; entry 2 is 统计学, the tag tapped next.
        assertEquals("统计学", intent.getStringArrayListExtra("classify_title_list").get(2));

        JobSearchActivity a = Robolectric.buildActivity(JobSearchActivity.class, intent).setup().get();
        // Tapping tag 2, 统计学, leaves 数据分析师 as the only job.
        tapTag(a, 2);
        waitFor(() -> Lists.texts((ListView) a.findViewById(R.id.listView), R.id.name).equals(Collections.singletonList("数据分析师")));

        // The company tab's search offers the industries its list came with; one tag finds that industry's companies.
        ((ViewPager) browser.findViewById(R.id.viewPager)).setCurrentItem(2, false);
        // A one-element array lets the lambda below store the intent it reads.
        Intent[] search = new Intent[1];
        // Each try taps search again and takes the newly started intent, until its industry list
        // is no longer empty.
        waitFor(() -> {
            browser.findViewById(R.id.search_layout).performClick();
            search[0] = shadowOf(browser).getNextStartedActivity();
            return !search[0].getStringArrayListExtra("industry_title_list").isEmpty();
        });
        // Five industry tags are passed; index 2 is 金融, so tapping tag 2 must leave only 蓝鲸金融.
        assertEquals(Arrays.asList("不限", "互联网", "金融", "教育培训", "制造业"), search[0].getStringArrayListExtra("industry_title_list"));
        JobSearchActivity c = Robolectric.buildActivity(JobSearchActivity.class, search[0]).setup().get();
        tapTag(c, 2);
        waitFor(() -> Lists.texts((ListView) c.findViewById(R.id.listView), R.id.company).equals(Collections.singletonList("蓝鲸金融")));
    }
}
