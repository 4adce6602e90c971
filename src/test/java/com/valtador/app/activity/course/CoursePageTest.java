/*
 * Robolectric tests for the course page opened through openCourse. One test covers the lesson
 * catalogue, locked paid lessons, keeping a course and buying it. The other covers course
 * comments: posting, rating, replying and liking. Every UI action is checked against the backend
 * tables through rows, with settle used wherever the page updates asynchronously.
 */
package com.valtador.app.activity.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RatingBar;

import com.easefun.polyvsdk.video.PolyvVideoView;
import com.valtador.app.R;
import com.valtador.app.bean.pay.PayParams;
import com.valtador.app.pay.NewPayActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The course page and playing, course comments. */
public class CoursePageTest extends CourseUi {
    /**
     * Course 300 opens on its first lesson with a price label. In the catalogue tab, a paid lesson
     * gives a toast and no playback while a free one plays. Keeping the course adds a courseFavs
     * row and keeping it again removes that row, and the buy button starts NewPayActivity with the
     * course's id and price.
     */
    @Test
    public void playsFreeLessonsLocksPaidOnesKeepsAndBuys() {
        loginAs(1, "13800000001");
        PolyvPlayerActivity a = openCourse("300");
        PolyvVideoView video = (PolyvVideoView) a.findViewById(R.id.videoView);
        assertEquals("了解目标公司", text(a, R.id.video_title));
        assertEquals("购买 ￥99.00", text(a, R.id.buy_text));
        tapTab(a.findViewById(R.id.indicator), 1);
        ExpandableListView catalogue = (ExpandableListView) a.findViewById(R.id.expandableListView);
        settle(() -> catalogue.isGroupExpanded(0));
        // In the expanded catalogue, flat position 0 is group 0's header, so position 2 is its
        // second lesson and position 1 its first.
        catalogue.performItemClick(null, 2, 0);
        assertEquals("购买课程后才能学习哦~", ShadowToast.getTextOfLatestToast());
        assertFalse(video.isPlaying());
        catalogue.performItemClick(null, 1, 0);
        assertTrue(video.isPlaying());
        assertEquals("了解目标公司", text(a, R.id.video_title));

        a.findViewById(R.id.collect_layout).performClick();
        settle(() -> "取消收藏".equals(text(a, R.id.collect_text)));
        assertEquals(1, rows("courseFavs", "userId", "1", "courseId", "300"));
        a.findViewById(R.id.collect_layout).performClick();
        settle(() -> "收藏".equals(text(a, R.id.collect_text)));
        assertEquals(0, rows("courseFavs", "userId", "1", "courseId", "300"));

        a.findViewById(R.id.buy_text).performClick();
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(NewPayActivity.class.getName(), pay.getComponent().getClassName());
        PayParams params = (PayParams) pay.getSerializableExtra("bean");
        assertEquals("300", params.getGoodsId());
        // The price is passed as "99.0" while the button shows "￥99.00".
        assertEquals("99.0", params.getGoodsPrice());
    }

    /**
     * Course 1 starts with one comment. "很好" is two characters, below the five-character minimum,
     * so it gets a toast. A longer comment with rating 4 is stored as a top-level row with
     * parentId 0 and shows first. The seeded comment moves to group 1, where the test replies to
     * it and likes it.
     */
    @Test
    public void commentsRatesRepliesAndLikes() {
        loginAs(1, "13800000001");
        PolyvPlayerActivity a = openCourse("1");
        tapTab(a.findViewById(R.id.indicator), 2);
        settle(() -> text(a, R.id.comment_all).equals("全部(1)"));
        ExpandableListView comments = (ExpandableListView) a.findViewById(R.id.expandableListView);
        ExpandableListAdapter list = comments.getExpandableListAdapter();

        a.findViewById(R.id.comment_text).performClick();
        EditText input = (EditText) a.findViewById(R.id.editText);
        input.setText("很好");
        a.findViewById(R.id.submit_layout).performClick();
        assertEquals("您发表的评价不足5个字~", ShadowToast.getTextOfLatestToast());
        input.setText("讲得非常实用的课程");
        ((RatingBar) a.findViewById(R.id.comment_container).findViewById(R.id.star_rv)).setRating(4);
        a.findViewById(R.id.submit_layout).performClick();
        settle(() -> text(a, R.id.comment_all).equals("全部(2)"));
        assertEquals(1, rows("assesses", "objectType", "course", "objectId", "1", "userId", "1", "content", "讲得非常实用的课程", "parentId", "0", "assessScore", "4"));
        assertEquals("讲得非常实用的课程", text(list.getGroupView(0, true, null, comments), R.id.content));

        // Since the new comment is group 0, the seeded one is now group 1.
        View seeded = list.getGroupView(1, true, null, comments);
        assertEquals("讲得很清楚，受益匪浅", text(seeded, R.id.content));
        seeded.findViewById(R.id.group_layout).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.reply_layout).getVisibility());
        ((EditText) a.findViewById(R.id.reply_edit)).setText("同意，收获很多");
        a.findViewById(R.id.reply_commit).performClick();
        // A reply shows as a child row of the comment it answers.
        settle(() -> list.getChildrenCount(1) == 1);
        assertEquals("同意，收获很多", text(list.getChildView(1, 0, true, null, comments), R.id.content));
        assertEquals(1, rows("assesses", "content", "同意，收获很多", "parentId", "300"));

        // The adapter is asked for group 1's view again, because the earlier view may be stale
        // after the reply refresh. The like must raise the count to "1" and add a behaviors row
        // for objectType "assess" and objectId 300.
        list.getGroupView(1, true, null, comments).findViewById(R.id.praise_up_layout).performClick();
        settle(() -> "1".equals(text(list.getGroupView(1, true, null, comments), R.id.praise_up_count)));
        assertEquals(1, rows("behaviors", "userId", "1", "objectType", "assess", "objectId", "300"));
    }
}
