/*
 * Drives the launch path under Robolectric: StartActivity is set up, the intent it starts is read
 * from its shadow, and that intent builds the next screen, until MainActivity is reached. The
 * first test goes through the guide and then reads the main frame's tab bar, the home job list,
 * the course tab's subject tabs and the account tab's logged-out layout. The second test sets the
 * isFirstRun flag to true, so the start screen opens the ad screen instead of the guide.
 */
package com.valtador.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.shizhefei.view.indicator.Indicator;
import com.valtador.app.cache.AppConfig;
import com.valtador.app.launcher.ADActivity;
import com.valtador.app.launcher.GuideActivity;
import com.valtador.app.launcher.MainActivity;
import com.valtador.app.launcher.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The start (README's start command): StartActivity routes on, and the main frame shows the stand-in's data. */
public class StartTest extends AppTestBase {
    /** The screen the activity opens (the splash waits 1 s on its own thread). */
    private static Intent opened(Activity a) {
        // peekNextStartedActivity leaves the intent in the shadow's queue, so the wait can poll it
        // safely; getNextStartedActivity then removes it, so a later call on the same activity
        // sees the next start, not this one.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Reads one title per adapter position from each tab item's R.id.tab_title; the cast requires
     * the passed view to implement Indicator.
     */
    private static List<String> tabTitles(View indicator) {
        Indicator tabs = (Indicator) indicator;
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getIndicatorAdapter().getCount(); i++) titles.add(texts(tabs.getItemView(i), R.id.tab_title));
        return titles;
    }

    private static String texts(View v, int... ids) {
        StringBuilder s = new StringBuilder();
        // The separator is added only before the second and later texts, so ids name and company
        // give "name | company" and no ids give an empty string.
        for (int id : ids) s.append(s.length() > 0 ? " | " : "").append(((TextView) v.findViewById(id)).getText());
        return s.toString();
    }

    @Test
    public void firstRunGoesThroughTheGuideToTheMainFrame() {
        // With isFirstRun not set, StartActivity routes to the guide.
        Intent guide = opened(Robolectric.setupActivity(StartActivity.class));
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        GuideActivity welcome = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        welcome.findViewById(R.id.enter_view).performClick();
        Intent main = opened(welcome);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity frame = Robolectric.buildActivity(MainActivity.class, main).setup().get();

        Indicator bar = (Indicator) frame.findViewById(R.id.tabmain_indicator);
        System.out.println("Tabs: " + tabTitles((View) bar));
        assertEquals("[首页, 课程, 投递, 我的]", tabTitles((View) bar).toString());

        // Fragment 0 is the home tab; its list has header views, so the adapter is a
        // HeaderViewListAdapter and the wrapped adapter counts only job rows.
        ListView feed = (ListView) frame.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.listView);
        ListAdapter jobs = ((HeaderViewListAdapter) feed.getAdapter()).getWrappedAdapter();
        // Jobs arrive after setup, so the test waits for a non-empty adapter before reading rows.
        waitFor(() -> jobs.getCount() > 0);
        List<String> rows = new ArrayList<>();
        // Four ids give six segments in the expected row because the synthesize text itself holds
        // place, degree and experience joined by " | ".
        for (int i = 0; i < jobs.getCount(); i++) rows.add(texts(jobs.getView(i, null, feed), R.id.name, R.id.company, R.id.synthesize, R.id.salary));
        System.out.println("Home feed, first jobs:\n  " + String.join("\n  ", rows.subList(0, 5)));
        assertEquals(20, rows.size());
        assertTrue(rows.contains("Java开发实习生 | 星海科技 | 北京海淀区 | 本科 | 经验不限 | 200元/天"));

        ((View) bar.getItemView(1).getParent()).performClick();
        View courses = frame.getSupportFragmentManager().getFragments().get(1).getView();
        List<String> subjects = tabTitles(courses.findViewById(R.id.moretab_indicator));
        System.out.println("Course tab subjects: " + subjects);
        assertTrue(subjects.contains("求职技能"));

        View account = frame.getSupportFragmentManager().getFragments().get(3).getView();
        // Logged out only when the login entry is visible and the logged-in layout is GONE; either
        // check alone is not enough.
        boolean loggedOut = account.findViewById(R.id.ly_unready_login).getVisibility() == View.VISIBLE
                && account.findViewById(R.id.ly_ready_login).getVisibility() == View.GONE;
        System.out.println("Account tab: " + (loggedOut ? "logged out, the login entry shown" : "logged in"));
        assertTrue(loggedOut);
    }

    @Test
    public void laterRunGoesThroughTheSplashAd() {
        // With this flag set to true, StartActivity skips the guide and opens ADActivity.
        AppConfig.putBoolean("isFirstRun", true);
        Intent ad = opened(Robolectric.setupActivity(StartActivity.class));
        assertEquals(ADActivity.class.getName(), ad.getComponent().getClassName());
        Intent main = opened(Robolectric.buildActivity(ADActivity.class, ad).setup().get());
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }
}
