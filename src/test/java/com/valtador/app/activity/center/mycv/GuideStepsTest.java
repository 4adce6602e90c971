/*
 * Walks a new user through the three guide screens and checks what the backend stores. step1 puts
 * a session user in place and builds the Step1 intent. Each step is filled through pickers,
 * Cv.wheel and child screens that are followed and handed back with Cv.back, and the save button
 * of one step starts the next. The first test ends by reading the new resume, row 601, and the
 * user's perfectType. The second checks that skipping the school step still passes the resume and
 * user ids on.
 */
package com.valtador.app.activity.center.mycv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.valtador.app.AppTestBase;
import com.valtador.app.R;
import com.valtador.app.bean.common.AppUserVo;
import com.valtador.app.helper.UserSession;
import com.valtador.app.activity.center.mycv.citypicker.CityActivity;
import com.valtador.app.activity.center.mycv.school.PickPositionActivity;
import com.valtador.app.activity.center.mycv.school.PickSchoolActivity;
import com.valtador.app.activity.center.mycv.school.PickSubjectActivity;
import com.valtador.app.activity.center.mycv.step.Step1Activity;
import com.valtador.app.activity.center.mycv.step.Step2Activity;
import com.valtador.app.activity.center.mycv.step.Step3Activity;
import com.valtador.app.activity.city.CityPickerActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The guided first resume a new user goes through after signing in (perfectType 0): basic info, school, intention. */
public class GuideStepsTest extends AppTestBase {
    /** As the login screens leave it for a user with perfectType 0: saved, not yet logged in (userState), Step1 opened. */
    static Intent step1(long userId) {
        // Only the id is set on the saved user, and the intent carries it as a String extra.
        AppUserVo vo = new AppUserVo();
        vo.setId(userId);
        UserSession.saveUser(vo);
        return new Intent(RuntimeEnvironment.getApplication(), Step1Activity.class).putExtra("userId", String.valueOf(userId));
    }

    static void city(Activity from) {
        CityPickerActivity city = Cv.follow(from, CityPickerActivity.class);
        ListView cities = (ListView) city.findViewById(R.id.listView);
        // The city list fills asynchronously; the wait ends once it has at least one row past its
        // headers, and that first data row sits at index getHeaderViewsCount().
        Cv.waitFor(() -> cities.getAdapter().getCount() > cities.getHeaderViewsCount());
        cities.getAdapter().getView(cities.getHeaderViewsCount(), null, cities).findViewById(R.id.text).performClick();
        Cv.back(from, city);
    }

    @Test
    public void threeStepsMakeTheFirstResume() throws Exception {
        // Waits for the degree and salary dictionaries before any picker on these screens is
        // opened.
        Cv.dictionaries();
        Step1Activity s1 = Cv.open(Step1Activity.class, step1(3));
        settle();
        Cv.type(s1, R.id.info_name_edt, "陈静");
        s1.findViewById(R.id.info_sex_tv).performClick();
        // The sex wheel is moved one row before confirming, so the second entry is stored, as the
        // genderStr assertion below checks.
        Cv.wheel(R.id.singlePicker, 1);
        Cv.pick();
        s1.findViewById(R.id.info_birthday_tv).performClick();
        Cv.pick();
        s1.findViewById(R.id.info_liveCity_tv).performClick();
        city(s1);
        s1.findViewById(R.id.input_main).performClick();
        // The next step starts only after the save has gone through, so the test polls for the
        // started intent before following it.
        Cv.waitFor(() -> shadowOf(s1).peekNextStartedActivity() != null);
        Step2Activity s2 = Cv.follow(s1, Step2Activity.class);
        settle();
        s2.findViewById(R.id.info_school_tv).performClick();
        PickSchoolActivity school = Cv.follow(s2, PickSchoolActivity.class);
        SectionsTest.search(school, R.id.school_list_view, "西湖");
        Cv.back(s2, school);
        s2.findViewById(R.id.info_profession_tv).performClick();
        PickSubjectActivity major = Cv.follow(s2, PickSubjectActivity.class);
        SectionsTest.search(major, R.id.school_list_view, "教育");
        Cv.back(s2, major);
        s2.findViewById(R.id.info_degree_tv).performClick();
        // Degree is confirmed at its default; so are the start and end dates below.
        Cv.pick();
        s2.findViewById(R.id.info_startSchool_tv).performClick();
        Cv.pick();
        s2.findViewById(R.id.info_endSchool_tv).performClick();
        Cv.pick();
        s2.findViewById(R.id.input_main).performClick();
        Cv.waitFor(() -> shadowOf(s2).peekNextStartedActivity() != null);
        Step3Activity s3 = Cv.follow(s2, Step3Activity.class);
        s3.findViewById(R.id.info_intentCity_tv).performClick();
        CityActivity cities = Cv.follow(s3, CityActivity.class);
        ((ListView) cities.findViewById(R.id.city_list_view)).performItemClick(null, 4, 4);
        cities.findViewById(R.id.tool_menu).performClick();
        Cv.back(s3, cities);
        s3.findViewById(R.id.info_intentJob_tv).performClick();
        // The position picker fills its lists with AsyncTasks, so it is opened through
        // followAfterTasks rather than follow.
        PickPositionActivity job = Cv.followAfterTasks(s3, PickPositionActivity.class);
        SectionsTest.search(job, R.id.first_list_view, "运营");
        Cv.back(s3, job);
        s3.findViewById(R.id.info_intentType_tv).performClick();
        Cv.wheel(R.id.singlePicker, 1);
        Cv.pick();
        s3.findViewById(R.id.info_intentSalary_tv).performClick();
        // Salary is moved two rows on; the chosen text is checked as salaryStr.
        Cv.wheel(R.id.singlePicker, 2);
        Cv.pick();
        s3.findViewById(R.id.input_main).performClick();
        // Step3 finishes itself once the intention is saved, which closes the guide.
        Cv.waitFor(s3::isFinishing);

        JsonObject r = Cv.resume(601);
        assertEquals("陈静", r.get("realname").getAsString());
        assertEquals("女", r.get("genderStr").getAsString());
        assertEquals("西湖师范大学", r.getAsJsonArray("educations").get(0).getAsJsonObject().get("school").getAsString());
        assertEquals("教育学", r.getAsJsonArray("educations").get(0).getAsJsonObject().get("major").getAsString());
        JsonObject i = r.getAsJsonObject("intension");
        assertEquals("杭州", i.get("workName").getAsString());
        assertEquals("新媒体运营", i.get("position").getAsString());
        assertEquals("实习", i.get("jobTypeStr").getAsString());
        assertEquals("5k-10k", i.get("salaryStr").getAsString());
        // The user's perfectType becomes 2 once all three steps are done.
        assertEquals(2, Cv.row("users", 3).get("perfectType").getAsInt());
    }

    @Test
    public void skippingASchoolKeepsTheResumeForTheIntention() {
        // Only the session user is needed here; the returned Step1 intent is not used.
        step1(2);
        Step2Activity s2 = Cv.open(Step2Activity.class, new Intent(RuntimeEnvironment.getApplication(), Step2Activity.class)
                .putExtra("userId", "2").putExtra("resumeId", "2"));
        // go_next skips the school without saving one, and the next screen's intent must still
        // carry both ids.
        s2.findViewById(R.id.go_next).performClick();
        Intent s3 = shadowOf(s2).getNextStartedActivity();
        assertEquals("2", s3.getStringExtra("resumeId"));
        assertEquals("2", s3.getStringExtra("userId"));
    }
}
