/*
 * Drives the home tab inside MainActivity and the screens it starts under Robolectric. launch()
 * builds MainActivity and keeps its controller, the activity and the root view of the first
 * fragment. text(), feed() and pullUp() read that root view, so launch() must come first. next()
 * waits for the given activity's next started intent and consumes it. Started screens are built by
 * hand from those intents, and results are passed back with receiveResult. MyApplication and
 * AppConfig hold static state across tests, so reset() restores the cities and the request flag,
 * and tests set the consent flag they need.
 */
package com.valtador.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.valtador.app.AppTestBase;
import com.valtador.app.R;
import com.valtador.app.activity.ScannerActivity;
import com.valtador.app.activity.ShowImageActivity;
import com.valtador.app.activity.WebURLActivity;
import com.valtador.app.activity.assessment.AssessListActivity;
import com.valtador.app.activity.assessment.NewAssessDetailActivity;
import com.valtador.app.activity.center.setting.NewVerionActivity;
import com.valtador.app.activity.city.CityPickerActivity;
import com.valtador.app.activity.city.CitySearchActivity;
import com.valtador.app.activity.course.CourseLibActivity;
import com.valtador.app.activity.home.NewsListActivity;
import com.valtador.app.activity.job.JobActivityNew;
import com.valtador.app.activity.job.JobCompanyJobfairActivity;
import com.valtador.app.activity.job.JobDetailActivity;
import com.valtador.app.activity.job.JobSearchActivityNew1;
import com.valtador.app.activity.login.LoginActivity;
import com.valtador.app.activity.school.SchoolActivity;
import com.valtador.app.activity.signup.SignUpActivity;
import com.valtador.app.app.MyApplication;
import com.valtador.app.cache.AppConfig;
import com.valtador.app.launcher.MainActivity;
import com.valtador.app.service.DownLoadService;
import com.valtador.app.view.DialogCommentGuide;
import com.valtador.app.view.PrivacyDialog2;
import com.valtador.module.RefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** The home tab: job feed (paging, city), header (banners, slots, courses, version prompt and update), shortcuts, consent. */
public class HomeTest extends AppTestBase {
    /**
     * Kept so a test can pause, resume or destroy MainActivity and then launch a new one.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private View home;

    @Before
    public void reset() {
        // The current and default cities go back to the nationwide value, and requests are turned
        // back on, because these statics outlive each test.
        MyApplication.currentCity = MyApplication.defaultCity = "全国";
        MyApplication.isRequestEnabled = true;
    }

    private void launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // The home tab is taken to be the first fragment of the support fragment manager.
        home = main.getSupportFragmentManager().getFragments().get(0).getView();
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /**
     * Consumes the intent it returns, so two calls in a row return two different started screens.
     */
    private Intent next(Activity a) {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** The feed's rows as shown: "name|place". */
    private List<String> feed() {
        ListView list = (ListView) home.findViewById(R.id.listView);
        // The cast relies on the list having header views; only the wrapped adapter is read, so
        // header rows are left out of the feed.
        ListAdapter jobs = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < jobs.getCount(); i++) {
            View row = jobs.getView(i, null, list);
            // A row reads as name, a bar, then the synthesize text, as in "生产管理实习生|成都高新区 | 本科 |
            // 经验不限".
            rows.add(((TextView) row.findViewById(R.id.name)).getText() + "|" + ((TextView) row.findViewById(R.id.synthesize)).getText());
        }
        return rows;
    }

    private void pullUp() {
        ListView list = (ListView) home.findViewById(R.id.listView);
        // Moves to the last row and idles the looper so the scroll is applied before the drag
        // starts.
        list.setSelection(list.getCount() - 1);
        ShadowLooper.idleMainLooper();
        RefreshLayout layout = (RefreshLayout) home.findViewById(R.id.refreshLayout);
        long t = SystemClock.uptimeMillis();
        // A press at y=400, then a move to y=100 and a release there 50 ms apart each, make a
        // 300-pixel upward drag over 100 ms.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 100, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 100, 0));
    }

    @Test
    public void feedPagesOnPullUpOpensAJobAndFollowsTheCityPicked() {
        // Consent is marked as given beforehand, the same flag that agreeing to the privacy dialog
        // sets in another test.
        AppConfig.putBoolean("REQUEST_PROMISS", true);
        launch();
        // The first page shows 20 rows.
        waitFor(() -> feed().size() == 20);
        List<String> all = feed();
        // Keeps pulling up until a pull adds no rows: before is the size ahead of the pull, and
        // the loop ends when the feed is still that size once refreshing has stopped.
        while (true) {
            int before = all.size();
            pullUp();
            waitFor(() -> !((RefreshLayout) home.findViewById(R.id.refreshLayout)).isRefreshing() && feed().size() >= before);
            ShadowLooper.idleMainLooper();
            all = feed();
            if (all.size() == before) break;
        }
        // All rows over all pages are distinct, so no page was added twice.
        assertEquals(all.size(), new HashSet<>(all).size());
        assertTrue(all.contains("生产管理实习生|成都高新区 | 本科 | 经验不限"));

        ListView list = (ListView) home.findViewById(R.id.listView);
        ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list).findViewById(R.id.full_layout).performClick();
        // Opening the first job passes one id per loaded row in jobId_list.
        Intent detail = next(main);
        assertEquals(JobDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(all.size(), detail.getStringArrayListExtra("jobId_list").size());

        home.findViewById(R.id.city_name_layout).performClick();
        Intent pick = next(main);
        assertEquals(CityPickerActivity.class.getName(), pick.getComponent().getClassName());
        // Robolectric does not start activities from intents, so the picker is built from the
        // captured intent and its result is delivered later with receiveResult.
        CityPickerActivity picker = Robolectric.buildActivity(CityPickerActivity.class, pick).setup().get();
        waitFor(() -> MyApplication.cities.size() >= 5);
        long t = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (5, 5) on the search entry is enough to start the city search.
        picker.findViewById(R.id.search_enter_layout).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Intent search = next(picker);
        assertEquals(CitySearchActivity.class.getName(), search.getComponent().getClassName());
        CitySearchActivity finder = Robolectric.buildActivity(CitySearchActivity.class, search).setup().get();
        EditText key = (EditText) finder.findViewById(R.id.editText);
        ListView results = (ListView) finder.findViewById(R.id.listView);
        // Filtering happens as the text is set: an unmatched key leaves one row whose item is
        // null, and the key "hz" puts 杭州 first.
        key.setText("xyz");
        assertEquals(1, results.getAdapter().getCount());
        assertEquals(null, results.getAdapter().getItem(0));
        key.setText("hz");
        assertEquals("杭州", results.getAdapter().getItem(0));
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(finder).getResultCode());
        // The search result is handed to the picker, which then finishes; the picker's result is
        // handed to main, which updates the city label and reloads the feed.
        shadowOf(picker).receiveResult(search, Activity.RESULT_OK, shadowOf(finder).getResultIntent());
        assertTrue(picker.isFinishing());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("杭州", text(R.id.city_name));
        // Every row's text after the bar must start with the new city.
        waitFor(() -> !feed().isEmpty() && feed().stream().allMatch(row -> row.contains("|杭州")));
    }

    @Test
    public void headerShowsBannersSlotsAndCoursesAndTheVersionPromptDownloadsTheUpdate() throws Exception {
        AppConfig.putBoolean("REQUEST_PROMISS", true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
        launch();
        // Waiting for the second course title to be filled means the course data has arrived
        // before any header field is read.
        waitFor(() -> text(R.id.title2).length() > 0);
        assertEquals("结构化面试", text(R.id.title1));
        assertEquals("中级·3课时", text(R.id.level1));
        assertEquals("￥49.00", text(R.id.price1));
        assertEquals("简历写作入门", text(R.id.title2));
        assertEquals("限时免费", text(R.id.price2));
        ConvenientBanner banner = (ConvenientBanner) home.findViewById(R.id.convenientBanner);
        // The banner's second child must hold two views, one per banner.
        assertEquals(2, ((ViewGroup) banner.getChildAt(1)).getChildCount());
        banner.getViewPager().getChildAt(0).performClick();
        // The first banner page opens with assessId "4", and the first slot opens
        // NewAssessDetailActivity with assessId "2".
        assertEquals("4", next(main).getStringExtra("assessId"));
        home.findViewById(R.id.enter_activity1_imv).performClick();
        Intent slot = next(main);
        assertEquals(NewAssessDetailActivity.class.getName(), slot.getComponent().getClassName());
        assertEquals("2", slot.getStringExtra("assessId"));

        // The version prompt is the latest dialog; its message is the release notes, one numbered
        // item per line.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("1. 新增课程下载\n2. 修复已知问题", ((TextView) prompt.findViewById(R.id.update_message_tv)).getText().toString());
        prompt.findViewById(R.id.update_update_tv).performClick();
        Intent update = next(main);
        assertEquals(NewVerionActivity.class.getName(), update.getComponent().getClassName());
        NewVerionActivity version = Robolectric.buildActivity(NewVerionActivity.class, update).setup().get();
        assertEquals("V9.0.0", ((TextView) version.findViewById(R.id.newVersion_name)).getText().toString());
        version.findViewById(R.id.action_update).performClick();
        // Installs not yet allowed: the system's screen is asked; allowing there starts the download.
        Intent allow = next(version);
        assertEquals(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, allow.getAction());
        // The install permission is changed before the result is delivered, so the screen finds it
        // granted when it handles that result.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(version).receiveResult(allow, Activity.RESULT_OK, null);
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownLoadService.class.getName(), download.getComponent().getClassName());
        // The service is built and run by hand with startId 1. When it is done, the version screen
        // asks to install an Android package archive, and the file stored under APK_DOWNLOAD_PATH
        // exists.
        Robolectric.buildService(DownLoadService.class, download).create().startCommand(0, 1);
        Intent install = next(version);
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(AppConfig.getStringValue("APK_DOWNLOAD_PATH"));
        assertTrue(apk.exists());

        // Once that version is installed, the next header reply clears the downloaded package.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).versionName = "9.0.0";
        // The old activity is fully destroyed before the relaunch, so only the new home tab
        // handles the header reply.
        controller.pause().stop().destroy();
        launch();
        waitFor(() -> !apk.exists());
        // The saved version info is also cleared to an empty string.
        assertEquals("", AppConfig.getStringValue("NEW_VERSION_INFO"));
    }

    @Test
    public void updateScreenWithNoVersionKeptCloses() {
        AppConfig.putString("NEW_VERSION_INFO", "");
        // With NEW_VERSION_INFO empty there is no version to show, and the screen finishes during
        // setup.
        NewVerionActivity version = Robolectric.buildActivity(NewVerionActivity.class).setup().get();
        assertTrue(version.isFinishing());
    }

    @Test
    public void shortcutsOpenTheirScreensAndConsentStartsTheSdks() {
        // Only the camera is granted here; REQUEST_PROMISS is left unset, so the privacy dialog is
        // shown at launch.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
        launch();
        // The consent dialog is chosen by its type from all shown dialogs rather than taken as the
        // latest.
        Dialog consent = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof PrivacyDialog2).findFirst().get();
        assertTrue(consent.isShowing());
        consent.findViewById(R.id.private_protocol_agree_tv).performClick();
        // Agreeing stores the flag, creates the push agent on the application instance and closes
        // the dialog.
        assertTrue(AppConfig.getBoolean3("REQUEST_PROMISS"));
        assertNotNull(MyApplication.getInstance().pushAgent);
        assertFalse(consent.isShowing());

        home.findViewById(R.id.search_layout).performClick();
        // The search shortcut passes search_type 3, the same value the combined search test uses
        // below.
        assertEquals(3, next(main).getIntExtra("search_type", 0));
        home.findViewById(R.id.enter_course_layout).performClick();
        assertEquals(CourseLibActivity.class.getName(), next(main).getComponent().getClassName());
        home.findViewById(R.id.enter_job_layout).performClick();
        Intent jobs = next(main);
        assertEquals(JobActivityNew.class.getName(), jobs.getComponent().getClassName());
        assertEquals("max_job", jobs.getStringExtra("intent_param"));
        home.findViewById(R.id.enter_school_layout).performClick();
        assertEquals(SchoolActivity.class.getName(), next(main).getComponent().getClassName());
        home.findViewById(R.id.scaner_view).performClick();
        assertEquals(ScannerActivity.class.getName(), next(main).getComponent().getClassName());
        // The tap is repeated inside the wait; it passes only once the started intent targets
        // NewsListActivity and carries a data extra.
        waitFor(() -> {
            home.findViewById(R.id.enter_search_layout).performClick();
            Intent discover = shadowOf(main).getNextStartedActivity();
            return discover.getComponent().getClassName().equals(NewsListActivity.class.getName()) && discover.hasExtra("data");
        });
    }

    @Test
    public void ratingPromptAfterALongStayCanBeTurnedOff() throws Exception {
        AppConfig.putBoolean("REQUEST_PROMISS", true);
        // COMMENT_GUIDE set to true allows the rating prompt.
        AppConfig.putBoolean("COMMENT_GUIDE", true);
        launch();
        // The prompt waits for 30 minutes on the home tab: the stay counter stands in for the wait.
        Fragment fragment = main.getSupportFragmentManager().getFragments().get(0);
        java.lang.reflect.Field stayed = fragment.getClass().getDeclaredField("stayedSeconds");
        stayed.setAccessible(true);
        // The counter is set to 1801 seconds, one more than 30 × 60, through reflection on the
        // private field; the pause and resume that follow make the fragment check it.
        stayed.setInt(fragment, 30 * 60 + 1);
        controller.pause().resume();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        assertEquals("稀罕我就夸夸我吧", ((TextView) rate.findViewById(R.id.title)).getText().toString());
        // title3 closes the prompt and stores COMMENT_GUIDE as false, so it is turned off.
        rate.findViewById(R.id.title3).performClick();
        assertFalse(rate.isShowing());
        assertFalse(AppConfig.getBoolean3("COMMENT_GUIDE"));

        // The same dialog with a button of the caller's: it shows the word and runs the action.
        DialogCommentGuide guide = new DialogCommentGuide(main);
        guide.setTitle("稀罕我就夸夸我吧");
        boolean[] acted = {false};
        // The action sets a one-element array because a lambda can only capture locals that are
        // effectively final.
        guide.setLeftButton("以后再说", () -> acted[0] = true);
        TextView left = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.left);
        assertEquals("以后再说", left.getText().toString());
        left.performClick();
        assertTrue(acted[0]);
    }

    @Test
    public void combinedSearchTabsLeaveTheDeliveryStatusesAlone() throws Exception {
        loginAs(1, "13800000001");
        // search_type 3 opens the combined search, whose results fragment is tagged all_list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JobSearchActivityNew1.class).putExtra("search_type", 3);
        JobSearchActivityNew1 search = Robolectric.buildActivity(JobSearchActivityNew1.class, intent).setup().get();
        EditText key = (EditText) search.findViewById(R.id.editText);
        key.setText("开发");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShadowLooper.idleMainLooper();
        View results = search.getSupportFragmentManager().findFragmentByTag("all_list").getView();
        ViewGroup tabs = (ViewGroup) results.findViewById(R.id.indicator);
        // Tab index 1 is the job tab, which the pager switches to below.
        assertEquals("职位", ((TextView) tabs.getChildAt(1).findViewById(R.id.tab_title)).getText().toString());
        ((ViewPager) results.findViewById(R.id.viewpager)).setCurrentItem(1);
        // The main looper is run for one wall-clock second so the job tab's requests can finish
        // before the server is asked.
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) ShadowLooper.idleMainLooper();
        // The read flags are fetched straight from the test server with OkHttp; isviewStatus 1
        // still being there shows the job tab left the delivery statuses unchanged, and
        // try-with-resources closes the reply.
        okhttp3.Request flags = new okhttp3.Request.Builder().url(System.getProperty("valtador.baseUrl") + "/app/getReadFlag?userId=1").build();
        try (okhttp3.Response reply = new okhttp3.OkHttpClient().newCall(flags).execute()) {
            assertTrue(reply.body().string().contains("\"isviewStatus\":1"));
        }
    }

    @Test
    public void webPageLinksOpenTheAppsScreens() {
        // The url extra is relative; the WebView loads it under the site's address, and the title
        // extra becomes the toolbar title.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebURLActivity.class).putExtra("url", "act/list").putExtra("title", "活动");
        WebURLActivity page = Robolectric.buildActivity(WebURLActivity.class, intent).setup().get();
        WebView web = (WebView) page.findViewById(R.id.webView);
        assertEquals("活动", ((TextView) page.findViewById(R.id.tool_title)).getText().toString());
        assertEquals("https://cn.campus-jobs.example/app/act/list", shadowOf(web).getLastLoadedUrl());
        // The page's WebViewClient is called with each link directly, as a tap in the page would
        // call it.
        WebViewClient links = shadowOf(web).getWebViewClient();

        links.shouldOverrideUrlLoading(web, "app://zqt/sear_job/main");
        assertEquals(LoginActivity.class.getName(), next(page).getComponent().getClassName());
        // A job-detail link opens the job with the id from its path, "3", and a jobId_list of ids
        // "1" to "7".
        links.shouldOverrideUrlLoading(web, "https://cn.campus-jobs.example/job/details/3?from=app");
        Intent job = next(page);
        assertEquals("3", job.getStringExtra("jobId"));
        assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6", "7"), job.getStringArrayListExtra("jobId_list"));
        // Other pages of the site are loaded in the same WebView instead of starting a screen.
        links.shouldOverrideUrlLoading(web, "https://cn.campus-jobs.example/act/info/9");
        assertEquals("https://cn.campus-jobs.example/act/info/9", shadowOf(web).getLastLoadedUrl());

        loginAs(1, "13800000001");
        // Once signed in, the quiz link opens AssessListActivity, and an apply link opens
        // SignUpActivity with the full link as visitUrl.
        links.shouldOverrideUrlLoading(web, "app://zqt/quiz/quizList");
        assertEquals(AssessListActivity.class.getName(), next(page).getComponent().getClassName());
        links.shouldOverrideUrlLoading(web, "https://cn.campus-jobs.example/act/apply/5");
        Intent signUp = next(page);
        assertEquals(SignUpActivity.class.getName(), signUp.getComponent().getClassName());
        assertEquals("https://cn.campus-jobs.example/act/apply/5", signUp.getStringExtra("visitUrl"));
    }

    @Test
    public void jobFairImageOpensInTheViewer() {
        // The job fair id is passed in the extra jobfair_Id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JobCompanyJobfairActivity.class).putExtra("jobfair_Id", "1");
        JobCompanyJobfairActivity fair = Robolectric.buildActivity(JobCompanyJobfairActivity.class, intent).setup().get();
        WebView web = (WebView) fair.findViewById(R.id.webView);
        String image = System.getProperty("valtador.baseUrl") + "/files/pic.png";
        ((JobCompanyJobfairActivity.ImageJsBridge) shadowOf(web).getJavascriptInterface("imagelistner")).openImage(image);
        // The JavaScript bridge registered as imagelistner is called as the page's script would
        // call it, and the viewer opens with that image URL in its image extra.
        Intent open = next(fair);
        assertEquals(image, open.getStringExtra("image"));
        ShowImageActivity viewer = Robolectric.buildActivity(ShowImageActivity.class, open).setup().get();
        ImageView picture = (ImageView) viewer.findViewById(R.id.scale_image_view);
        // One tap on the picture closes the viewer.
        picture.performClick();
        assertTrue(viewer.isFinishing());
    }
}
