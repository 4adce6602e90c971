/*
 * Robolectric tests for the learning centres and the teacher page. Each screen is built directly,
 * and its visible list is read with shownList and titles inside settle until the expected course
 * titles appear. One test also checks editing in the learning centre against the courseFavs and
 * studies backend tables.
 */
package com.valtador.app.activity.course;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;

import com.valtador.app.R;
import com.valtador.app.activity.center.learning.MyLearningActivity;
import com.valtador.app.activity.center.mycourse.MyCourseActivity;
import com.valtador.app.activity.center.mycourse.MyCourseActivity1;
import com.valtador.app.activity.course.teacher.TeacherInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** My learning centre, teacher page, the other learning centres. */
public class MyLearningTest extends CourseUi {
    /**
     * User 2 has one studied course, showing one lesson learned, and one kept course on tab 2.
     * Select-all and delete in edit mode must empty the kept list and remove user 2's courseFavs
     * rows while the studies row stays.
     */
    @Test
    public void learningCentreListsStudiesAndRemovesKeptCourses() {
        loginAs(2, "13800000002");
        MyCourseActivity a = Robolectric.buildActivity(MyCourseActivity.class).setup().get();
        FragmentManager fm = a.getSupportFragmentManager();
        settle(() -> titles(shownList(fm)).equals(List.of("简历写作入门")));
        assertEquals("已学 1课时", text(shownList(fm).getAdapter().getView(0, null, shownList(fm)), R.id.progress));
        tapTab(a.findViewById(R.id.indicator), 2);
        settle(() -> titles(shownList(fm)).equals(List.of("求职面试全攻略")));
        a.findViewById(R.id.edit).performClick();
        // The select-all and delete controls live in the page two parents above the visible list.
        View page = (View) shownList(fm).getParent().getParent();
        page.findViewById(R.id.select_all).performClick();
        assertEquals("删除(1)", text(page, R.id.delete_all));
        page.findViewById(R.id.delete_all).performClick();
        settle(() -> titles(shownList(fm)).isEmpty() && rows("courseFavs", "userId", "2") == 0);
        assertEquals(1, rows("studies", "userId", "2"));
    }

    /**
     * Teacher 2's page shows the name and two courses. The adapter has a header row without a
     * title, so adapter position 2 is the second course, and tapping it opens course 300.
     */
    @Test
    public void teacherPageShowsTeacherAndCourses() {
        TeacherInfoActivity a = Robolectric.buildActivity(TeacherInfoActivity.class, new Intent().putExtra("teacherId", "2")).setup().get();
        ListView list = (ListView) a.findViewById(R.id.listView);
        settle(() -> text(a, R.id.title).equals("陈老师") && titles(list).equals(List.of("Excel数据处理", "求职面试全攻略")));
        list.getAdapter().getView(2, null, list).findViewById(R.id.full_layout).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(PolyvPlayerActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("300", open.getStringExtra("courseId"));
    }

    /**
     * MyCourseActivity1 shows course names in R.id.name rather than R.id.title, so that id is
     * passed to titles. MyLearningActivity lists one course for user 1, and CourseListActivity
     * lists all four.
     */
    @Test
    public void otherLearningCentresListTheUsersCourses() {
        loginAs(1, "13800000001");
        MyCourseActivity1 watched = Robolectric.buildActivity(MyCourseActivity1.class).setup().get();
        FragmentManager fm = watched.getSupportFragmentManager();
        settle(() -> titles(shownList(fm), R.id.name).equals(List.of("简历写作入门", "Excel数据处理")));
        tapTab(watched.findViewById(R.id.indicator), 1);
        settle(() -> titles(shownList(fm), R.id.name).equals(List.of("结构化面试")));

        MyLearningActivity learning = Robolectric.buildActivity(MyLearningActivity.class).setup().get();
        settle(() -> titles(shownList(learning.getSupportFragmentManager())).equals(List.of("简历写作入门")));

        CourseListActivity courses = Robolectric.buildActivity(CourseListActivity.class).setup().get();
        settle(() -> titles(shownList(courses.getSupportFragmentManager())).size() == 4);
    }
}
