/*
 * Robolectric tests for the resume editor, each starting from the resume overview that the @Before
 * method opens for resume 1 after logging in user 1. A test clicks a section's edit control,
 * follows the started editor with Cv.follow, fills fields through the Cv helpers or the search
 * helper, and saves. It then checks two things: the stored resume from Cv.resume, read only once
 * the editor is finishing, and what the list or overview shows after Cv.back. The field cv is
 * shared by the helpers and the tests, and one test replaces it with user 2's overview.
 */
package com.valtador.app.activity.center.mycv;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valtador.app.AppTestBase;
import com.valtador.app.R;
import com.valtador.app.bean.center.mycv.EduExpVo;
import com.valtador.app.activity.center.mycv.citypicker.CityActivity;
import com.valtador.app.activity.center.mycv.education.EduExpItemEditActivity;
import com.valtador.app.activity.center.mycv.education.EduExpListActivity;
import com.valtador.app.activity.center.mycv.school.PickPositionActivity;
import com.valtador.app.activity.center.mycv.school.PickSchoolActivity;
import com.valtador.app.activity.center.mycv.school.PickSubjectActivity;
import com.valtador.app.activity.center.mycv.school.SchExpDutyEditActivity;
import com.valtador.app.activity.center.mycv.school.SchExpHonorEditActivity;
import com.valtador.app.activity.center.mycv.school.SchExpListActivity;

import org.junit.Before;
import org.junit.Test;

/** Each section and its pickers, edited from the resume overview, saved to the backend's resume 1. */
public class SectionsTest extends AppTestBase {
    /**
     * Set before every test to the overview of resume 1. A test that logs in as another user must
     * reassign it before calling edit.
     */
    MyCVActivity cv;

    /**
     * Order matters: the login comes first, then Cv.dictionaries, and only then is the overview
     * for resume "1" opened and kept in cv.
     */
    @Before
    public void overview() {
        loginAs(1, "13800000001");
        Cv.dictionaries();
        cv = MyCVOverviewTest.overview("1");
    }

    /**
     * Several sections hold a view with the same R.id.edit, so the section container is looked up
     * first and the click goes to the edit view inside it. Callers cast the returned activity to
     * the editor class they passed.
     */
    Activity edit(int section, Class<? extends Activity> screen) {
        cv.findViewById(section).findViewById(R.id.edit).performClick();
        return Cv.follow(cv, screen);
    }

    /** Types into a picker's search field and picks its first hit from the list. */
    static void search(Activity picker, int list, String text) {
        // The list is fetched before typing so the wait lambda below can capture it as an
        // effectively final local.
        ListView l = (ListView) picker.findViewById(list);
        Cv.type(picker, R.id.input_edt, text);
        // Clicking position 0 while the adapter is still empty would hit no row, so the condition
        // requires at least one search result.
        Cv.waitFor(() -> l.getAdapter().getCount() > 0);
        // A null view and id 0 with position 0 select the first result row.
        l.performItemClick(null, 0, 0);
    }

    /**
     * "lin@" has no domain part, so the first save must produce the email-format toast and leave
     * the screen open. A second save with a full address then goes through.
     */
    @Test
    public void basicInfoSavesAndRejectsBadEmail() throws Exception {
        cv.findViewById(R.id.ger_edit_tv).performClick();
        GernalInfoActivity g = Cv.follow(cv, GernalInfoActivity.class);
        Cv.type(g, R.id.info_phone_num, "13900000009");
        Cv.type(g, R.id.info_email, "lin@");
        Cv.save(g);
        assertEquals("电子邮箱没填写或格式不正确~", Cv.toast());
        Cv.type(g, R.id.info_email, "linxiao@example.com");
        Cv.save(g);
        // Waiting for the editor to start finishing before reading the backend keeps the resume
        // read from racing the save.
        Cv.waitFor(g::isFinishing);
        JsonObject r = Cv.resume(1);
        assertEquals("13900000009", r.get("phone").getAsString());
        assertEquals("linxiao@example.com", r.get("email").getAsString());
        Cv.back(cv, g);
        // The overview line shows the saved phone and email joined by " | ".
        assertEquals("13900000009 | linxiao@example.com", ((TextView) cv.findViewById(R.id.edu_degree_more_tv)).getText().toString());
    }

    /**
     * Only the work-year field is changed, to check that it saves on its own. Wheel index 1 is
     * expected to be stored as "1-3年".
     */
    @Test
    public void basicInfoSavesWorkYearAlone() throws Exception {
        cv.findViewById(R.id.ger_edit_tv).performClick();
        GernalInfoActivity g = Cv.follow(cv, GernalInfoActivity.class);
        g.findViewById(R.id.info_job_exp).performClick();
        Cv.wheel(R.id.singlePicker, 1);
        Cv.pick();
        Cv.save(g);
        Cv.waitFor(g::isFinishing);
        assertEquals("1-3年", Cv.resume(1).get("workYearStr").getAsString());
    }

    /**
     * The province wheel is moved again after the city wheel. The field must then read the
     * province and a city of that province, separated by a comma.
     */
    @Test
    public void addressPickerGivesTheCityOfTheNewProvince() {
        cv.findViewById(R.id.ger_edit_tv).performClick();
        GernalInfoActivity g = Cv.follow(cv, GernalInfoActivity.class);
        g.findViewById(R.id.info_book_addr).performClick();
        Cv.wheel(R.id.providePicker, 1);
        Cv.wheel(R.id.cityPicker, 1);
        Cv.wheel(R.id.providePicker, 1);
        Cv.pick();
        assertEquals("浙江,杭州", ((TextView) g.findViewById(R.id.info_book_addr)).getText().toString());
    }

    /**
     * School and major come from searchable pickers; degree and the two years are set by opening
     * their pickers and confirming without moving a wheel. Resume 1 already holds one education,
     * so after saving, the list and the overview show 2 entries and the new one is index 1 in the
     * stored array.
     */
    @Test
    public void educationAddedWithSchoolAndMajorPickers() throws Exception {
        EduExpListActivity list = (EduExpListActivity) edit(R.id.cv_education_experience_view1, EduExpListActivity.class);
        list.findViewById(R.id.add_education_tv).performClick();
        EduExpItemEditActivity e = Cv.follow(list, EduExpItemEditActivity.class);
        e.findViewById(R.id.edit_school_name_edt).performClick();
        PickSchoolActivity school = Cv.follow(e, PickSchoolActivity.class);
        search(school, R.id.school_list_view, "岭南");
        Cv.back(e, school);
        e.findViewById(R.id.edit_major_edt).performClick();
        PickSubjectActivity major = Cv.follow(e, PickSubjectActivity.class);
        search(major, R.id.school_list_view, "统计");
        Cv.back(e, major);
        e.findViewById(R.id.edit_highest_edu_edt).performClick();
        Cv.pick();
        e.findViewById(R.id.edit_in_school_year).performClick();
        Cv.pick();
        e.findViewById(R.id.edit_left_school_year).performClick();
        Cv.pick();
        Cv.save(e);
        Cv.waitFor(e::isFinishing);
        Cv.back(list, e);
        assertEquals(2, ((ListView) list.findViewById(R.id.education_list_lv)).getAdapter().getCount());
        JsonObject added = Cv.resume(1).getAsJsonArray("educations").get(1).getAsJsonObject();
        assertEquals("岭南理工学院", added.get("school").getAsString());
        assertEquals("统计学", added.get("major").getAsString());
        assertEquals("本科", added.get("degree").getAsString());
        // The list screen is finished before going back so that the overview is what gets checked
        // next.
        list.finish();
        Cv.back(cv, list);
        assertEquals(2, ((ListView) cv.findViewById(R.id.cv_education_experience_view1).findViewById(R.id.list_lv)).getAdapter().getCount());
    }

    /**
     * Runs as user 2, whose resume has an education entry that is not complete. Tapping add shows
     * a dialog; pressing its right button leads to an editor for that existing entry, so after
     * saving only the end year the list still holds 1 entry.
     */
    @Test
    public void incompleteEducationIsCompletedBeforeAnother() throws Exception {
        loginAs(2, "13800000002");
        cv = MyCVOverviewTest.overview("2");
        EduExpListActivity list = (EduExpListActivity) edit(R.id.cv_education_experience_view1, EduExpListActivity.class);
        list.findViewById(R.id.add_education_tv).performClick();
        Cv.dialog(R.id.right);
        EduExpItemEditActivity e = Cv.follow(list, EduExpItemEditActivity.class);
        e.findViewById(R.id.edit_left_school_year).performClick();
        Cv.pick();
        Cv.save(e);
        Cv.waitFor(e::isFinishing);
        Cv.back(list, e);
        ListView l = (ListView) list.findViewById(R.id.education_list_lv);
        assertEquals(1, l.getAdapter().getCount());
        // The editor's view is still readable after it finishes, so its shown end year is compared
        // with the end date of list item 0.
        assertEquals(((TextView) e.findViewById(R.id.edit_left_school_year)).getText().toString(), ((EduExpVo) l.getAdapter().getItem(0)).getEndDate());
        // After the end year is filled in, the stored entry is expected to be marked isGood.
        assertEquals(true, Cv.resume(2).getAsJsonArray("educations").get(0).getAsJsonObject().get("isGood").getAsBoolean());
    }

    /**
     * Cities are chosen from the city list and confirmed with the toolbar menu, and the position
     * is chosen by searching "Web". The stored intention keeps city names and their ids as
     * comma-joined lists in matching order.
     */
    @Test
    public void intentionTakesCitiesAndPosition() throws Exception {
        IntentionActivity in = (IntentionActivity) edit(R.id.cv_job_intention_view1, IntentionActivity.class);
        in.findViewById(R.id.intention_addr_edt).performClick();
        CityActivity city = Cv.follow(in, CityActivity.class);
        ((ListView) city.findViewById(R.id.city_list_view)).performItemClick(null, 0, 0);
        city.findViewById(R.id.tool_menu).performClick();
        Cv.back(in, city);
        in.findViewById(R.id.intention_position_edt).performClick();
        // The position picker is followed with Cv.followAfterTasks instead of Cv.follow.
        PickPositionActivity pos = Cv.followAfterTasks(in, PickPositionActivity.class);
        search(pos, R.id.first_list_view, "Web");
        Cv.back(in, pos);
        Cv.save(in);
        Cv.waitFor(in::isFinishing);
        JsonObject i = Cv.resume(1).getAsJsonObject("intension");
        assertEquals("北京,上海", i.get("workName").getAsString());
        assertEquals("1,2", i.get("workAids").getAsString());
        assertEquals("Web前端", i.get("position").getAsString());
        Cv.back(cv, in);
        assertEquals("Web前端", ((TextView) cv.findViewById(R.id.cv_intention_pos_tv)).getText().toString());
    }

    /**
     * Adds one honor and one duty from the school-experience list. Resume 1 already holds one
     * honor, so the new honor is index 1 while the duty is index 0, and the overview then shows 2
     * honor rows and 1 duty row.
     */
    @Test
    public void schoolHonorAndDutyAdded() throws Exception {
        SchExpListActivity list = (SchExpListActivity) edit(R.id.cv_school_experience_view1, SchExpListActivity.class);
        list.findViewById(R.id.add_sch_honor_tv).performClick();
        SchExpHonorEditActivity h = Cv.follow(list, SchExpHonorEditActivity.class);
        Cv.type(h, R.id.prize_name_edt, "数学建模二等奖");
        h.findViewById(R.id.prize_abtain_time_edt).performClick();
        Cv.pick();
        Cv.save(h);
        Cv.waitFor(h::isFinishing);
        Cv.back(list, h);
        list.findViewById(R.id.add_sch_duty_tv).performClick();
        SchExpDutyEditActivity d = Cv.follow(list, SchExpDutyEditActivity.class);
        Cv.type(d, R.id.post_name_edt, "学生会主席");
        Cv.type(d, R.id.post_descripe_edt, "组织迎新晚会");
        d.findViewById(R.id.post_start_time_edt).performClick();
        Cv.pick();
        d.findViewById(R.id.post_end_time_edt).performClick();
        // The end-time picker's province wheel is moved to index 100 before confirming.
        Cv.wheel(R.id.providePicker, 100);
        Cv.pick();
        Cv.save(d);
        Cv.waitFor(d::isFinishing);
        Cv.back(list, d);
        JsonObject r = Cv.resume(1);
        assertEquals("数学建模二等奖", r.getAsJsonArray("honors").get(1).getAsJsonObject().get("name").getAsString());
        // The duty's title is stored under the key "zw".
        assertEquals("学生会主席", r.getAsJsonArray("duties").get(0).getAsJsonObject().get("zw").getAsString());
        list.finish();
        Cv.back(cv, list);
        assertEquals(2, ((ListView) cv.findViewById(R.id.shool_exp_cert_lv)).getAdapter().getCount());
        assertEquals(1, ((ListView) cv.findViewById(R.id.shool_exp_duty_lv)).getAdapter().getCount());
    }
}
