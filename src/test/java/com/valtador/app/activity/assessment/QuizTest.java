/*
 * Robolectric tests of the quiz area: listing quizzes, the detail screen with its paid entry
 * button, payment and learning-card unlocking, comments, taking a quiz through its web page, and
 * the user's quiz history and reports. Screens are built with open, which also runs due
 * main-looper tasks, and next takes the following started intent after asserting its target class.
 * Server effects are checked with rows, which counts matching JSON rows of a LoginApi table, and
 * pages are fetched with page against the address in the valtador.baseUrl system property.
 * PayClient's paid flag is reset after every test.
 */
package com.valtador.app.activity.assessment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valtador.app.AppTestBase;
import com.valtador.app.R;
import com.valtador.app.activity.center.account.BangCardActivity;
import com.valtador.app.activity.center.account.BindLearnCardActivity;
import com.valtador.app.activity.center.myquiz.MyQuizListActivity;
import com.valtador.app.activity.center.myquiz.MyQuizReportActivity;
import com.valtador.app.activity.home.NewsListActivity;
import com.valtador.app.activity.job.JobRecommendListActivity;
import com.valtador.app.bean.assessment.AppQuizBeanVo;
import com.valtador.app.bean.common.CommentEntity;
import com.valtador.app.bean.pay.PayParams;
import com.valtador.app.pay.NewPayActivity;
import com.valtador.backend.LoginApi;
import com.valtador.billing.PayClient;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.stream.StreamSupport;

/** Browse tests, the detail with unlock and comments, taking a test, the history and its reports. */
public class QuizTest extends AppTestBase {
    /**
     * Resets the paid flag set in the payment test, so later tests see the unpaid state.
     */
    @After
    public void unpaid() {
        PayClient.setPaidForTest(false);
    }

    /** A web page as the WebView would load it from the backend stand-in (path and query kept), or posted with a form. */
    static String page(String url, String form) throws Exception {
        // getFile keeps path and query, so a loaded URL ending in
        // "/app/quiz/content?quizId=1&userId=3" is refetched as valtador.baseUrl plus that tail;
        // the loaded URL's host and port are dropped.
        URL u = new URL(url), at = new URL(System.getProperty("valtador.baseUrl") + u.getFile());
        HttpURLConnection c = (HttpURLConnection) at.openConnection();
        // With a form, setDoOutput makes HttpURLConnection send a POST with the form bytes as
        // body; a null form keeps a plain GET.
        if (form != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // getInputStream throws for error status codes, so a failing page fails the test instead
        // of returning an error body.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static long rows(String table, java.util.function.Predicate<JsonObject> p) {
        // Each table element must be a JSON object, and the predicates read fields with
        // getAsString or getAsInt, so a row missing a queried field throws rather than being
        // skipped.
        return StreamSupport.stream(LoginApi.table(table).spliterator(), false).map(e -> e.getAsJsonObject()).filter(p).count();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        // Idling the main looper for 100 ms runs tasks posted with short delays during setup, so
        // views are bound before the caller reads them.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return a;
    }

    static Intent next(Activity a, Class<?> screen) {
        // The intent is consumed; when nothing was started it is null and the test fails on
        // getComponent.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void browseJobAndFunnyTestsAndOpenOne() {
        // Index 0 opens the job quiz listing, which holds two quizzes.
        NewsListActivity news = open(NewsListActivity.class, new Intent().putExtra("index", 0));
        ListView jobs = (ListView) news.findViewById(R.id.test_listview_test);
        waitFor(() -> jobs.getAdapter().getCount() > 0);
        assertEquals(2, jobs.getAdapter().getCount());
        assertEquals("职业兴趣测评", ((AppQuizBeanVo) jobs.getAdapter().getItem(0)).getName());
        assertEquals("职场能力倾向测评", ((AppQuizBeanVo) jobs.getAdapter().getItem(1)).getName());
        // Clicking row 0 passes the first quiz's id, "1", to the detail screen as assessId.
        jobs.performItemClick(row(jobs, 0), 0, 0);
        assertEquals("1", next(news, NewAssessDetailActivity.class).getStringExtra("assessId"));

        AssessListActivity list = open(AssessListActivity.class, null);
        ((ViewPager) list.findViewById(R.id.viewPager)).setCurrentItem(1, false);
        ShadowLooper.idleMainLooper();
        ListView funny = (ListView) ((ViewPager) list.findViewById(R.id.viewPager)).getChildAt(1).findViewById(R.id.test_listview_test);
        waitFor(() -> funny.getAdapter().getCount() > 0);
        assertEquals(2, funny.getAdapter().getCount());
        AppQuizBeanVo paid = (AppQuizBeanVo) funny.getAdapter().getItem(1);
        assertEquals("性格色彩测试", paid.getName());
        // The paid quiz's row shows its price, the same amount the detail button later shows.
        assertEquals("￥9.9", ((TextView) row(funny, 1).findViewById(R.id.test_item_tv_price)).getText().toString());
    }

    /**
     * The enter button gets its text only once the quiz detail has loaded, so an empty label means
     * the screen is not ready.
     */
    static NewAssessDetailActivity detail(String quizId) {
        NewAssessDetailActivity a = open(NewAssessDetailActivity.class, new Intent().putExtra("assessId", quizId));
        TextView enter = (TextView) a.findViewById(R.id.enter_quiz);
        waitFor(() -> enter.getText().length() > 0);
        return a;
    }

    @Test
    public void paidTestIsPaidForThenStarted() {
        // User 2 has not paid for quiz 2, so the button shows the price next to the start label.
        loginAs(2, "13800000002");
        NewAssessDetailActivity a = detail("2");
        TextView enter = (TextView) a.findViewById(R.id.enter_quiz);
        settle();
        assertEquals("开始测评 ￥9.9", enter.getText().toString());

        enter.performClick();
        Intent pay = next(a, NewPayActivity.class);
        // The pay screen receives a serialized PayParams whose goods id is the quiz id "2".
        PayParams params = (PayParams) pay.getSerializableExtra("bean");
        assertEquals("2", params.getGoodsId());
        // With the test flag on, PayClient reports success, so submitting finishes the pay screen
        // with RESULT_OK and writes one SUCCESS order.
        PayClient.setPaidForTest(true);
        NewPayActivity payScreen = open(NewPayActivity.class, pay);
        payScreen.findViewById(R.id.pay_submit_btn).performClick();
        waitFor(payScreen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(payScreen).getResultCode());
        assertEquals(1, rows("orders", o -> "2".equals(o.get("userId").getAsString()) && "quiz".equals(o.get("objectType").getAsString())
                && "SUCCESS".equals(o.get("trxStatus").getAsString())));

        // Replays the payment result to the detail screen as if returned from
        // startActivityForResult; RESULT_OK drops the price from the label.
        shadowOf(a).receiveResult(pay, Activity.RESULT_OK, null);
        assertEquals("开始测评", enter.getText().toString());
        enter.performClick();
        // Once unlocked, the button starts the quiz content with both id and title.
        Intent start = next(a, AssessContentActivity.class);
        assertEquals("2", start.getStringExtra("assessId"));
        assertEquals("性格色彩测试", start.getStringExtra("assessTitle"));
    }

    @Test
    public void paidTestOpensAtOnceForBuyersAndValidCards() {
        // Users 1 and 3 already have access to quiz 2, so the label reaches the plain start text
        // with no payment.
        String[][] users = {{"1", "13800000001"}, {"3", "13800000003"}};
        for (String[] u : users) {
            loginAs(Long.parseLong(u[0]), u[1]);
            TextView enter = (TextView) detail("2").findViewById(R.id.enter_quiz);
            waitFor(() -> "开始测评".equals(enter.getText().toString()));
        }

        // A card bound on the way from the test's page unlocks that open page.
        loginAs(501, "13900000501");
        // User 501 first sees the price; binding card LC2024A003 from this screen must unlock it.
        NewAssessDetailActivity a = detail("2");
        TextView enter = (TextView) a.findViewById(R.id.enter_quiz);
        settle();
        assertEquals("开始测评 ￥9.9", enter.getText().toString());
        a.findViewById(R.id.bind_card).performClick();
        Intent cardsIntent = next(a, BangCardActivity.class);
        BangCardActivity cards = open(BangCardActivity.class, cardsIntent);
        cards.findViewById(R.id.learn_card_ly).performClick();
        BindLearnCardActivity bind = open(BindLearnCardActivity.class, next(cards, BindLearnCardActivity.class));
        ((EditText) bind.findViewById(R.id.bind_card_ed)).setText("LC2024A003");
        // Saving binds the typed card code and finishes the bind screen.
        bind.findViewById(R.id.bind_card_save).performClick();
        waitFor(bind::isFinishing);
        // Back finishes the card list with its result code, which is then replayed to the detail
        // screen so it rechecks access.
        cards.onBackPressed();
        shadowOf(a).receiveResult(cardsIntent, shadowOf(cards).getResultCode(), null);
        waitFor(() -> "开始测评".equals(enter.getText().toString()));
    }

    /**
     * getGroupView with a null convert view builds a fresh row each call; clicks on it reach the
     * same handlers the adapter binds to the shown rows.
     */
    static View group(ExpandableListView list, int position) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        return adapter.getGroupView(position, true, null, list);
    }

    static CommentEntity comment(ExpandableListView list, int position) {
        // Groups are NewAssessDetailActivity.CommentGroup objects; their comment field is the
        // top-level comment, while children are the replies.
        return ((NewAssessDetailActivity.CommentGroup) list.getExpandableListAdapter().getGroup(position)).comment;
    }

    @Test
    public void commentsArePostedRepliedToAndLiked() {
        loginAs(1, "13800000001");
        NewAssessDetailActivity a = detail("1");
        ExpandableListView list = (ExpandableListView) a.findViewById(R.id.expandableListView);
        // Quiz 1 starts with one thread holding one reply.
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals("测得挺准的，推荐", comment(list, 0).getContent());
        assertEquals("同感，结果很准", ((CommentEntity) list.getExpandableListAdapter().getChild(0, 0)).getContent());
        assertEquals("阿杰", comment(list, 0).getNickname());

        EditText edit = (EditText) a.findViewById(R.id.reply_edit);
        edit.setText("好");
        // A text shorter than five characters is refused with a toast and nothing is posted.
        a.findViewById(R.id.reply_commit).performClick();
        assertEquals("您发表的评价不足5个字~", ShadowToast.getTextOfLatestToast());

        edit.setText("题目设计得很用心");
        a.findViewById(R.id.reply_commit).performClick();
        // A new top-level comment is inserted at group 0, so the existing thread moves to index 1.
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 2);
        assertEquals("题目设计得很用心", comment(list, 0).getContent());
        // parentId 0 marks a top-level comment, as opposed to a reply.
        assertEquals(1, rows("assesses", c -> "quiz".equals(c.get("objectType").getAsString()) && "题目设计得很用心".equals(c.get("content").getAsString())
                && c.get("parentId").getAsInt() == 0 && "1".equals(c.get("userId").getAsString())));

        // Clicking a group makes it the reply target, shown in the hint; the next commit posts a
        // child reply instead of a new thread.
        group(list, 1).findViewById(R.id.group_layout).performClick();
        assertEquals("回复 阿杰 : ", edit.getHint().toString());
        edit.setText("谢谢你的分享");
        a.findViewById(R.id.reply_commit).performClick();
        // The thread at index 1 goes from one to two replies, the new one last.
        waitFor(() -> list.getExpandableListAdapter().getChildrenCount(1) == 2);
        assertEquals("谢谢你的分享", ((CommentEntity) list.getExpandableListAdapter().getChild(1, 1)).getContent());

        // Counted before the likes so the test can show liking writes no new behavior rows of this
        // type.
        long before = rows("behaviors", b -> "assess".equals(b.get("objectType").getAsString()));
        View liked = group(list, 1);
        assertEquals("1", ((TextView) liked.findViewById(R.id.praise_up_count)).getText().toString());
        // The older thread shows one like and its getUp drops to 0 after the click, so the click
        // toggles an existing like off.
        liked.findViewById(R.id.praise_up_layout).performClick();
        waitFor(() -> comment(list, 1).getUp() == 0);
        // Liking the new comment sets both the user's like state and the count to 1.
        group(list, 0).findViewById(R.id.praise_up_layout).performClick();
        waitFor(() -> comment(list, 0).getUp() == 1);
        assertEquals(1, comment(list, 0).getUpCount());
        assertEquals(before, rows("behaviors", b -> "assess".equals(b.get("objectType").getAsString())));
    }

    @Test
    public void testPageIsTakenAndItsResultLinkOpensJobs() throws Exception {
        loginAs(3, "13800000003");
        AssessContentActivity a = open(AssessContentActivity.class, new Intent().putExtra("assessId", "1")
                .putExtra("assessType", "1").putExtra("assessTitle", "职业兴趣测评"));
        WebView web = (WebView) a.findViewById(R.id.webView);
        String url = shadowOf(web).getLastLoadedUrl();
        // The WebView loads the quiz content path with quiz id and logged-in user id.
        assertTrue(url, url.endsWith("/app/quiz/content?quizId=1&userId=3"));
        String test = page(url, null);
        assertTrue(test.contains("周末你更愿意做什么？") && test.contains("action=\"/app/ajax/quiz/resultPage\""));

        String result = page(url.replaceAll("/app/quiz/content.*", "/app/ajax/quiz/resultPage"), "quizId=1&userId=3&q0=R&q1=I&q2=I");
        assertTrue(result, result.contains("研究型"));
        assertEquals(1, rows("quizExps", x -> x.get("userId").getAsInt() == 3 && x.get("quizId").getAsInt() == 1 && "I".equals(x.get("result").getAsString())));
        // (?s) lets . cross line breaks and the leading .* is greedy, so the last href in the page
        // replaces the whole text; with no href the text stays unchanged.
        String link = result.replaceAll("(?s).*href=\"([^\"]*)\".*", "$1");
        // The client claims the link (returns true) and starts the job recommendations with param
        // "5" and type "quiz".
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        Intent jobs = next(a, JobRecommendListActivity.class);
        assertEquals("5", jobs.getStringExtra("recommend_param"));
        assertEquals("quiz", jobs.getStringExtra("type"));
    }

    static ListView history() {
        // The history opens for the logged-in user and is read only after at least one row has
        // loaded.
        MyQuizListActivity a = open(MyQuizListActivity.class, null);
        ListView list = (ListView) a.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() > 0);
        return list;
    }

    /** The row the list shows at a position, bound by its adapter. */
    static View row(ListView list, int position) {
        // A null convert view inflates a new row on every call, so a row read after the data
        // changes must be fetched again.
        return list.getAdapter().getView(position, null, list);
    }

    static String name(ListView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.name)).getText().toString();
    }

    @Test
    public void historyIsPinnedAndDeleted() {
        loginAs(1, "13800000001");
        ListView list = history();
        Activity a = (Activity) list.getContext();
        // User 1 has three history rows.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("职场能力倾向测评", name(list, 0));
        assertEquals("性格色彩测试", name(list, 1));

        // Pinning row 1 moves it to the top once the main looper runs the update.
        row(list, 1).findViewById(R.id.stick).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("性格色彩测试", name(list, 0));

        // Deleting the top row also removes quiz record 401 on the server.
        row(list, 0).findViewById(R.id.delete).performClick();
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(0, rows("quizExps", x -> x.get("id").getAsInt() == 401));

        a.findViewById(R.id.edit).performClick();
        a.findViewById(R.id.select_all).performClick();
        // In edit mode select-all marks both remaining rows, and the delete button shows that
        // count.
        assertEquals("删除(2)", ((TextView) a.findViewById(R.id.delete_all)).getText().toString());
        a.findViewById(R.id.delete_all).performClick();
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals(0, rows("quizExps", x -> x.get("userId").getAsInt() == 1));
        // The empty state's button opens the job quiz listing at index 0.
        a.findViewById(R.id.progress_error_button).performClick();
        assertEquals(0, next(a, NewsListActivity.class).getIntExtra("index", -1));
    }

    @Test
    public void reportsOpenTheKeptResultOrTheReportLink() throws Exception {
        loginAs(2, "13800000002");
        ListView list = history();
        Activity a = (Activity) list.getContext();
        // Row 1 has no report URL, so the report screen loads the kept result page for quiz record
        // 403.
        row(list, 1).findViewById(R.id.enter).performClick();
        Intent kept = next(a, MyQuizReportActivity.class);
        assertNull(kept.getStringExtra("assess_report_url"));
        MyQuizReportActivity report = open(MyQuizReportActivity.class, kept);
        WebView web = (WebView) report.findViewById(R.id.webView);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/app/quiz/resultPage?quizExpId=403"));
        String page = page(url, null);
        assertTrue(page, page.contains("社会型"));
        // Following the result page's last link opens the job recommendations with param "8".
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page.replaceAll("(?s).*href=\"([^\"]*)\".*", "$1"));
        assertEquals("8", next(report, JobRecommendListActivity.class).getStringExtra("recommend_param"));

        // Row 0 carries a report URL, which the report screen loads as it is.
        row(list, 0).findViewById(R.id.enter).performClick();
        MyQuizReportActivity linked = open(MyQuizReportActivity.class, next(a, MyQuizReportActivity.class));
        assertEquals("https://www.apesk.com/color/showresult?id=9901", shadowOf((WebView) linked.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
