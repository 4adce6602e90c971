/*
 * Drives the topic screens in Robolectric and checks what they show against the backend's JSON
 * tables, read through LoginApi.table. The helpers carry each test: open builds an activity and
 * lets short delayed work run, next checks which screen was started and returns its intent so it
 * can be opened in turn, rows counts table rows that pass a predicate, and page fetches a loaded
 * URL's path and query from the base URL in the valtador.baseUrl property. Tests that act as a
 * user call loginAs before opening the screen.
 */
package com.valtador.app.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valtador.app.AppTestBase;
import com.valtador.app.R;
import com.valtador.app.activity.center.topic.MyTopicListActivity;
import com.valtador.app.bean.push.UmengPushAction;
import com.valtador.app.bean.topic.assess.ForumTopicReply;
import com.valtador.app.bean.topic.detail.TopicVo;
import com.valtador.app.fragment.topic.TopicList1Fragment;
import com.valtador.app.helper.DeviceUtil;
import com.valtador.backend.LoginApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.stream.StreamSupport;

/** Topics by section, a topic with its collect/like and replies, news pages, my kept topics. */
public class TopicTest extends AppTestBase {
    /**
     * setup() takes the activity through create, start and resume; idling the main looper for 100
     * ms then runs tasks posted with delays up to that, so views filled by short delayed posts are
     * ready on return.
     */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return a;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so a second call yields the start
     * after it, or null; a null here fails with NullPointerException rather than an assertion
     * message.
     */
    static Intent next(Activity a, Class<?> screen) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }

    /**
     * Each element is read as a JSON object and only those the predicate accepts are counted; a
     * row without a field the predicate reads makes the count throw rather than skip the row.
     */
    static long rows(String table, Predicate<JsonObject> p) {
        return StreamSupport.stream(LoginApi.table(table).spliterator(), false).map(e -> e.getAsJsonObject()).filter(p).count();
    }

    /** A page as the WebView would load it from the backend stand-in (path and query kept). */
    static String page(String url) throws Exception {
        URL u = new URL(url);
        try (InputStream in = new URL(System.getProperty("valtador.baseUrl") + u.getFile()).openStream()) {
            // Decoding as UTF-8 keeps the Chinese text intact for the contains checks that follow.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Throws NullPointerException if the id is not in the activity's layout, or ClassCastException
     * if that view is not a TextView.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void sectionListsItsTopicsAndOpensOne() {
        NewsListActivity news = open(NewsListActivity.class, new Intent().putExtra("index", 2));
        // findFirst().get() throws NoSuchElementException unless a TopicList1Fragment is already
        // attached once open has returned.
        Fragment part = news.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof TopicList1Fragment).findFirst().get();
        ListView list = (ListView) part.getView().findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(2, list.getAdapter().getCount());
        // Passing a null convertView makes the adapter inflate a fresh row, which is also the view
        // handed to performItemClick below.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("无领导小组讨论的五个角色", ((TextView) first.findViewById(R.id.title)).getText().toString());
        // The expected count comes from the topicReplies table instead of a fixed number, so seed
        // replies added to topic 400 do not break the check; the text is that count followed by
        // 评论.
        assertEquals(rows("topicReplies", x -> x.get("topicId").getAsInt() == 400) + "评论", ((TextView) first.findViewById(R.id.comment_count)).getText().toString());
        assertEquals("群面如何不冷场", ((TopicVo) list.getAdapter().getItem(1)).getTitle());
        // performItemClick calls the list's item listener for position 0, which should start the
        // detail screen with the TopicVo under "item".
        list.performItemClick(first, 0, 0);
        assertEquals(400, ((TopicVo) next(news, NewTopicDetailActivity.class).getSerializableExtra("item")).getId());
    }

    /**
     * The TopicVo carries only the id, and the wait ends once the title view is non-empty, meaning
     * the detail for that id has been shown.
     */
    static NewTopicDetailActivity topic(long id) {
        TopicVo item = new TopicVo();
        item.setId(id);
        NewTopicDetailActivity a = open(NewTopicDetailActivity.class, new Intent().putExtra("item", item));
        waitFor(() -> text(a, R.id.topic_title_tv).length() > 0);
        return a;
    }

    @Test
    public void topicIsReadKeptAndLiked() throws Exception {
        loginAs(1, "13800000001");
        NewTopicDetailActivity a = topic(400);
        assertEquals("无领导小组讨论的五个角色", text(a, R.id.topic_title_tv));
        assertEquals("求职技巧", text(a, R.id.topic_type_tv));
        assertEquals("131", text(a, R.id.topic_pv_tv));
        assertEquals("1", text(a, R.id.art_up_tv));
        String url = shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, page(url).contains("领导者、时间控制者"));

        // First tap on collect: the label becomes 取消收藏 and exactly one forum collection row for
        // user 1 and topic 400 must exist.
        a.findViewById(R.id.art_collect_ly).performClick();
        waitFor(() -> "取消收藏".equals(text(a, R.id.art_collect_tv)));
        assertEquals(1, rows("collections", c -> c.get("userId").getAsInt() == 1 && "forum".equals(c.get("objectType").getAsString()) && c.get("objectId").getAsInt() == 400));
        a.findViewById(R.id.art_collect_ly).performClick();
        waitFor(() -> "收藏".equals(text(a, R.id.art_collect_tv)));
        // This count has no userId filter, so after the second tap no forum collection on topic
        // 400 may remain for any user.
        assertEquals(0, rows("collections", c -> "forum".equals(c.get("objectType").getAsString()) && c.get("objectId").getAsInt() == 400));

        a.findViewById(R.id.art_up_ly).performClick();
        // Checked without waiting: the like count in the view must go from 1 to 2 at tap time,
        // while the behaviors row is waited for next.
        assertEquals("2", text(a, R.id.art_up_tv));
        // Counts every forum behavior of user 1, not only those on topic 400, and expects exactly
        // one.
        waitFor(() -> rows("behaviors", b -> b.get("userId").getAsInt() == 1 && "forum".equals(b.get("objectType").getAsString())) == 1);
        // No assertion follows; the menu tap only has to run without throwing.
        a.findViewById(R.id.tool_menu).performClick();
    }

    static ForumTopicReply reply(ExpandableListView list, int group) {
        // Group entries are ReplyItem wrappers read through their reply field, while child entries
        // are ForumTopicReply objects themselves.
        return ((NewTopicDetailActivity.ReplyItem) list.getExpandableListAdapter().getGroup(group)).reply;
    }

    @Test
    public void repliesArePostedAnsweredAndLiked() {
        loginAs(2, "13800000002");
        NewTopicDetailActivity a = topic(400);
        ExpandableListView list = (ExpandableListView) a.findViewById(R.id.expandableListView);
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals("记录者也能出彩吗？", reply(list, 0).getContent());
        assertEquals("小林", reply(list, 0).getUserNickName());
        assertEquals("能，关键是最后的总结陈词。", ((ForumTopicReply) list.getExpandableListAdapter().getChild(0, 0)).getContent());

        EditText edit = (EditText) a.findViewById(R.id.reply_edit);
        edit.setText("我一般争取做总结者");
        a.findViewById(R.id.reply_commit).performClick();
        // The displayed total must reach 评论(3) once the new top-level reply is accepted.
        waitFor(() -> "评论(3)".equals(text(a, R.id.assess_count)));
        // The new reply shows as group 0, which pushes the earlier reply to group 1, the one the
        // next steps answer and like.
        assertEquals("我一般争取做总结者", reply(list, 0).getContent());
        // A top-level reply is stored with parentId 0 under the topic.
        assertEquals(1, rows("topicReplies", x -> x.get("topicId").getAsInt() == 400 && x.get("userId").getAsInt() == 2 && x.get("parentId").getAsInt() == 0));

        // A fresh group view bound to group 1 is built; tapping its group_layout makes the next
        // commit from the same edit box an answer to that reply.
        View group = list.getExpandableListAdapter().getGroupView(1, true, null, list);
        group.findViewById(R.id.group_layout).performClick();
        edit.setText("记录者可以整理观点");
        a.findViewById(R.id.reply_commit).performClick();
        // Two children under group 1 means the answer joined the one already there.
        waitFor(() -> list.getExpandableListAdapter().getChildrenCount(1) == 2);
        assertEquals(1, rows("topicReplies", x -> x.get("parentId").getAsInt() == 400 && x.get("reUserId").getAsInt() == 1 && "记录者可以整理观点".equals(x.get("content").getAsString())));

        // A new group view is built again because the list changed since the earlier one was made.
        list.getExpandableListAdapter().getGroupView(1, true, null, list).findViewById(R.id.praise_up_layout).performClick();
        // getUp is the current user's like flag and getUpNum the total; both must reach 1 after
        // one tap.
        waitFor(() -> reply(list, 1).getUp() == 1);
        assertEquals(1, reply(list, 1).getUpNum());
        assertEquals(1, rows("behaviors", b -> "forumTopicReply".equals(b.get("objectType").getAsString()) && b.get("objectId").getAsInt() == 400));
    }

    @Test
    public void newsPageOpensFromItsLinkAndMyKeptTopicsAreListedAndDropped() throws Exception {
        // A null intent still lets Robolectric start the activity; this screen only serves as the
        // host that handles the push.
        NewsListActivity host = open(NewsListActivity.class, null);
        DeviceUtil.handlePushAction(host, new UmengPushAction(UmengPushAction.TYPE_NEWS, "400#2"), false);
        // The intent next returns is the one the push started, so the details screen gets exactly
        // the extras the push produced.
        NewsDetailsActivity news = open(NewsDetailsActivity.class, next(host, NewsDetailsActivity.class));
        String url = shadowOf((WebView) news.findViewById(R.id.webView)).getLastLoadedUrl();
        // The expected URL shows how the push payload "400#2" ends up: 400 as newsId and 2 as
        // classifyId.
        assertTrue(url, url.endsWith("/app/news/info?classifyId=2&newsId=400"));
        assertTrue(page(url).contains("春招进入尾声"));

        loginAs(1, "13800000001");
        MyTopicListActivity mine = open(MyTopicListActivity.class, null);
        ListView list = (ListView) mine.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() == 2);
        View kept = list.getAdapter().getView(0, null, list);
        assertEquals("简历模板分享", ((TextView) kept.findViewById(R.id.name)).getText().toString());
        assertEquals("2024-05-20 20:15", ((TextView) kept.findViewById(R.id.date)).getText().toString());
        kept.findViewById(R.id.delete).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        // After the delete, user 1 must hold no collection on object 3, whatever its type.
        assertEquals(0, rows("collections", c -> c.get("userId").getAsInt() == 1 && c.get("objectId").getAsInt() == 3));

        // For user 3 the list ends in the state that shows progress_error_button, and tapping it
        // must open the section list at index 2.
        loginAs(3, "13800000003");
        MyTopicListActivity none = open(MyTopicListActivity.class, null);
        waitFor(() -> none.findViewById(R.id.progress_error_button).getVisibility() == View.VISIBLE);
        none.findViewById(R.id.progress_error_button).performClick();
        assertEquals(2, next(none, NewsListActivity.class).getIntExtra("index", -1));
    }
}
