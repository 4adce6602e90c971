/*
 * Tests the resume sections other than basic information. Each test starts on the overview of
 * resume "1" for user 1, with the dictionaries loaded first. edit() opens a section's list screen
 * through the edit button of a filled section, and more() opens one through the overview's "more"
 * area. Each test then works the list and item screens, saves or deletes, and checks the list's
 * row count and the JSON of resume 1. The overview is kept in cv as the screen every list returns
 * to, so its views can be checked after each back step.
 */
package com.valtador.app.activity.center.mycv;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.valtador.app.AppTestBase;
import com.valtador.app.R;
import com.valtador.app.activity.center.mycv.attach.AttachAddItActivity;
import com.valtador.app.activity.center.mycv.attach.AttachAddWorkActivity;
import com.valtador.app.activity.center.mycv.attach.AttachInfoActivity;
import com.valtador.app.activity.center.mycv.cert.CertItemEditActivity;
import com.valtador.app.activity.center.mycv.cert.CertListActivity;
import com.valtador.app.activity.center.mycv.jobexp.JobExpItemEditActivity;
import com.valtador.app.activity.center.mycv.jobexp.JobExpListActivity;
import com.valtador.app.activity.center.mycv.language.LangItemEditActivity;
import com.valtador.app.activity.center.mycv.language.LangListActivity;
import com.valtador.app.activity.center.mycv.project.ProjExpItemEditActivity;
import com.valtador.app.activity.center.mycv.project.ProjExpListActivity;
import com.valtador.app.activity.center.mycv.train.TrainExpItemEditActivity;
import com.valtador.app.activity.center.mycv.train.TrainExpListActivity;

import org.junit.Before;
import org.junit.Test;

/** The other sections, added, edited and deleted from the resume overview, kept in the backend's resume 1. */
public class MoreSectionsTest extends AppTestBase {
    MyCVActivity cv;

    @Before
    public void overview() {
        loginAs(1, "13800000001");
        Cv.dictionaries();
        cv = MyCVOverviewTest.overview("1");
    }

    <T extends Activity> T edit(int section, Class<T> screen) {
        // Several sections share the button id edit, so the lookup is first narrowed to the given
        // section view; otherwise findViewById would return the first edit button anywhere on the
        // overview.
        cv.findViewById(section).findViewById(R.id.edit).performClick();
        return Cv.follow(cv, screen);
    }

    /** An empty section is opened from the "more" part of the overview. */
    <T extends Activity> T more(int section, Class<T> screen) {
        // Tapping cv_end_view first is needed before the chosen section's entry can be clicked.
        cv.findViewById(R.id.cv_end_view).performClick();
        cv.findViewById(section).performClick();
        return Cv.follow(cv, screen);
    }

    /**
     * Saves the item screen, waits until it is finishing, then goes back to the list, so counts
     * and resume JSON read afterwards include the save.
     */
    static void saved(Activity list, Activity item) {
        Cv.save(item);
        Cv.waitFor(item::isFinishing);
        Cv.back(list, item);
    }

    /**
     * Row count of the ListView's adapter; if the list has header views, its adapter is a wrapper
     * whose count includes them.
     */
    static int count(Activity a, int list) {
        return ((ListView) a.findViewById(list)).getAdapter().getCount();
    }

    @Test
    public void workExperienceEditedThenDeleted() throws Exception {
        // The list's first row is then tapped with a null view, position 0 and id 0 to open the
        // editor on the existing work experience.
        JobExpListActivity list = edit(R.id.cv_job_experience_view1, JobExpListActivity.class);
        ((ListView) list.findViewById(R.id.education_list_lv)).performItemClick(null, 0, 0);
        JobExpItemEditActivity e = Cv.follow(list, JobExpItemEditActivity.class);
        Cv.type(e, R.id.job_comp_name_edt, "星海科技集团");
        saved(list, e);
        // The new company name is stored in the first workexps entry.
        assertEquals("星海科技集团", Cv.resume(1).getAsJsonArray("workexps").get(0).getAsJsonObject().get("company").getAsString());
        ((ListView) list.findViewById(R.id.education_list_lv)).performItemClick(null, 0, 0);
        JobExpItemEditActivity d = Cv.follow(list, JobExpItemEditActivity.class);
        // The delete button asks for confirmation, and the dialog's left button confirms.
        d.findViewById(R.id.info_delete_btn).performClick();
        Cv.dialog(R.id.left);
        Cv.waitFor(d::isFinishing);
        Cv.back(list, d);
        // Removing the only entry also finishes the list screen, and back on the overview the
        // empty-section view cv_job_experience_view is shown.
        assertEquals(true, list.isFinishing());
        assertEquals(0, Cv.resume(1).getAsJsonArray("workexps").size());
        Cv.back(cv, list);
        assertEquals(View.VISIBLE, cv.findViewById(R.id.cv_job_experience_view).getVisibility());
    }

    @Test
    public void trainingAndProjectAddedToEmptySections() throws Exception {
        // The training section starts empty, so it is opened through more(); no add button is
        // tapped before the item editor is followed from the list.
        TrainExpListActivity train = more(R.id.train_experience_view, TrainExpListActivity.class);
        TrainExpItemEditActivity t = Cv.follow(train, TrainExpItemEditActivity.class);
        Cv.type(t, R.id.train_org_edt, "青禾教育");
        Cv.type(t, R.id.train_course_edt, "Java进阶");
        Cv.type(t, R.id.train_content_edt, "并发编程");
        t.findViewById(R.id.train_start_time_edt).performClick();
        Cv.pick();
        t.findViewById(R.id.train_end_time_edt).performClick();
        // The end-time wheel is turned before it is accepted, while the start time was accepted
        // without turning.
        Cv.wheel(R.id.providePicker, 100);
        Cv.pick();
        saved(train, t);
        assertEquals(1, count(train, R.id.train_list_lv));
        // The list screen is finished by the test, because saving leaves it open, and only then
        // does the overview take it back.
        train.finish();
        Cv.back(cv, train);

        ProjExpListActivity proj = more(R.id.project_experience_view, ProjExpListActivity.class);
        ProjExpItemEditActivity p = Cv.follow(proj, ProjExpItemEditActivity.class);
        Cv.type(p, R.id.project_name_edt, "校园二手平台");
        Cv.type(p, R.id.project_descr_edt, "基于微信小程序的二手交易平台");
        Cv.type(p, R.id.project_duty_edt, "负责后端接口开发");
        p.findViewById(R.id.project_start_time_edt).performClick();
        Cv.pick();
        p.findViewById(R.id.project_end_time_edt).performClick();
        Cv.wheel(R.id.providePicker, 100);
        Cv.pick();
        saved(proj, p);
        // Both the training and the project entries are checked in one read of resume 1, as the
        // first entry of their arrays.
        JsonObject r = Cv.resume(1);
        assertEquals("青禾教育", r.getAsJsonArray("trainexps").get(0).getAsJsonObject().get("organization").getAsString());
        assertEquals("校园二手平台", r.getAsJsonArray("projectexps").get(0).getAsJsonObject().get("title").getAsString());
        proj.finish();
        Cv.back(cv, proj);
        // With one entry each, the overview shows the filled views of both sections.
        assertEquals(View.VISIBLE, cv.findViewById(R.id.train_experience_view1).getVisibility());
        assertEquals(View.VISIBLE, cv.findViewById(R.id.project_experience_view1).getVisibility());
    }

    @Test
    public void certificateAddedThenFirstDeleted() throws Exception {
        CertListActivity list = edit(R.id.certification_view1, CertListActivity.class);
        // This section already has an entry, so the add button on the list is used to reach a
        // blank editor.
        list.findViewById(R.id.add_education_tv).performClick();
        CertItemEditActivity add = Cv.follow(list, CertItemEditActivity.class);
        Cv.type(add, R.id.certification_name_edt, "计算机二级");
        add.findViewById(R.id.certification_abtain_time_edt).performClick();
        Cv.pick();
        saved(list, add);
        ((ListView) list.findViewById(R.id.education_list_lv)).performItemClick(null, 0, 0);
        // After the delete, one row is left and it is the certificate just added, so the first
        // row, the one deleted, must be the entry resume 1 held before the test.
        CertItemEditActivity first = Cv.follow(list, CertItemEditActivity.class);
        first.findViewById(R.id.info_delete_btn).performClick();
        Cv.dialog(R.id.left);
        Cv.waitFor(first::isFinishing);
        Cv.back(list, first);
        assertEquals(1, count(list, R.id.education_list_lv));
        assertEquals("计算机二级", Cv.resume(1).getAsJsonArray("certs").get(0).getAsJsonObject().get("certname").getAsString());
        assertEquals(1, Cv.resume(1).getAsJsonArray("certs").size());
    }

    @Test
    public void languageRejectsDuplicateThenAdds() throws Exception {
        // The first option of the language picker is already in resume 1, so the save is refused
        // with a toast naming that language and the editor stays open.
        LangListActivity list = edit(R.id.language_view1, LangListActivity.class);
        list.findViewById(R.id.add_education_tv).performClick();
        LangItemEditActivity l = Cv.follow(list, LangItemEditActivity.class);
        l.findViewById(R.id.language_type_edt).performClick();
        Cv.pick();
        l.findViewById(R.id.language_write_ability_edt).performClick();
        Cv.pick();
        l.findViewById(R.id.language_listen_ability_edt).performClick();
        Cv.pick();
        Cv.save(l);
        assertEquals("您的简历中已经包含 英语 信息，不能重复添加", Cv.toast());
        l.findViewById(R.id.language_type_edt).performClick();
        // Turning the type wheel selects another language; this time the save succeeds, and the
        // language becomes the second langs entry.
        Cv.wheel(R.id.singlePicker, 100);
        Cv.pick();
        saved(list, l);
        assertEquals(2, count(list, R.id.education_list_lv));
        assertEquals("日语", Cv.resume(1).getAsJsonArray("langs").get(1).getAsJsonObject().get("name").getAsString());
    }

    @Test
    public void additionalInfoLosesReportGetsSkillAndWorksLink() throws Exception {
        AttachInfoActivity info = edit(R.id.attached_view1, AttachInfoActivity.class);
        ListView reports = (ListView) info.findViewById(R.id.assess_report_lv);
        // The first report row's edit_action deletes that report after the left dialog button;
        // both the list and the reports array end up empty, so there was exactly one report.
        reports.getAdapter().getView(0, null, reports).findViewById(R.id.edit_action).performClick();
        Cv.dialog(R.id.left);
        Cv.waitFor(() -> reports.getAdapter().getCount() == 0);
        assertEquals(0, Cv.resume(1).getAsJsonArray("reports").size());
        info.findViewById(R.id.attach_add_it_tv).performClick();
        AttachAddItActivity it = Cv.follow(info, AttachAddItActivity.class);
        Cv.type(it, R.id.attach_it_ability_edt, "Java");
        it.findViewById(R.id.attach_it_level_edt).performClick();
        Cv.pick();
        // The period is typed as plain digits.
        Cv.type(it, R.id.attach_it_period_edt, "12");
        saved(info, it);
        info.findViewById(R.id.attach_add_works_tv).performClick();
        AttachAddWorkActivity work = Cv.follow(info, AttachAddWorkActivity.class);
        // The works link points at the test server, whose base URL comes from the valtador.baseUrl
        // system property.
        String link = System.getProperty("valtador.baseUrl") + "/files/pic.png";
        Cv.type(work, R.id.works_link_edt, link);
        saved(info, work);
        info.findViewById(R.id.attach_add_works_tv).performClick();
        AttachAddWorkActivity again = Cv.follow(info, AttachAddWorkActivity.class);
        Cv.type(again, R.id.works_link_edt, link);
        // A second work with the same link is refused with a toast, so only one links entry is
        // stored.
        Cv.save(again);
        assertEquals("您已经添加过该作品链接", Cv.toast());
        // The refused editor stays open, so it is finished by hand.
        again.finish();
        JsonObject r = Cv.resume(1);
        assertEquals(1, r.getAsJsonArray("links").size());
        assertEquals("Java", r.getAsJsonArray("skills").get(0).getAsJsonObject().get("skill").getAsString());
        assertEquals(link, r.getAsJsonArray("links").get(0).getAsJsonObject().get("link").getAsString());
        info.finish();
        Cv.back(cv, info);
        // Back on the overview, the ability and works lists each show one row, matching the saved
        // skill and link.
        assertEquals(1, ((ListView) cv.findViewById(R.id.cv_ability_lv)).getAdapter().getCount());
        assertEquals(1, ((ListView) cv.findViewById(R.id.cv_works_lv)).getAdapter().getCount());
    }
}
