/*
 * Tests the job detail pager: keeping a job, applying with a chosen resume, and the two ways an
 * application can fail to be sent. open starts the pager with a job id and the list of ids it can
 * page through, page finds the fragment for one id by its arguments, and row scans a backend table
 * for the first matching row. Each test waits until the job is shown and the activity's resume
 * list is loaded before tapping deliver.
 */
package com.valtador.app.activity.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valtador.app.AppTestBase;
import com.valtador.app.R;
import com.valtador.app.fragment.job.JobDetailFragment;
import com.valtador.backend.LoginApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

/** A job's page (JobDetailActivity as the job lists open it): keep it, apply with a picked resume, swipe to the next job. */
public class JobApplyTest extends AppTestBase {
    /**
     * jobId is the job shown first and jobId_list the ids the pager can page through.
     */
    static JobDetailActivity open(String jobId, String... ids) {
        Intent i = new Intent().putExtra("jobId", jobId).putStringArrayListExtra("jobId_list", new ArrayList<>(Arrays.asList(ids)));
        return Robolectric.buildActivity(JobDetailActivity.class, i).setup().get();
    }

    /**
     * Matches fragments by the jobId in their arguments; an attached fragment without arguments
     * makes this throw NullPointerException.
     */
    static JobDetailFragment page(JobDetailActivity a, String jobId) {
        return (JobDetailFragment) a.getSupportFragmentManager().getFragments().stream()
                .filter(f -> jobId.equals(f.getArguments().getString("jobId"))).findFirst().get();
    }

    static String text(JobDetailFragment f, int id) {
        return ((TextView) f.findViewById(id)).getText().toString();
    }

    static JsonObject row(String table, String key, String value) {
        // Values are compared through getAsString, so a numeric id 200 matches the string "200"; a
        // row without the key throws NullPointerException.
        for (JsonElement e : LoginApi.table(table)) if (value.equals(e.getAsJsonObject().get(key).getAsString())) return e.getAsJsonObject();
        // null means no row matched; callers that read a field from it then fail with
        // NullPointerException.
        return null;
    }

    @Test
    public void keepAndApplyWithPickedResume() {
        loginAs(200, "13800000200");
        JobDetailActivity a = open("200", "200", "201");
        JobDetailFragment f = page(a, "200");
        // Waiting for getResumeList as well ensures the resume list is in place before deliver is
        // tapped.
        waitFor(() -> "Java后端实习生".equals(text(f, R.id.position_name_internship)) && a.getResumeList() != null);
        assertEquals("云帆数据", text(f, R.id.company_name));
        assertEquals("抢投简历", text(f, R.id.deliver));

        f.findViewById(R.id.collect).performClick();
        waitFor(() -> row("users", "id", "200").has("favJobs"));
        // Keeping the job writes user 200's favJobs array as exactly [200].
        assertEquals("[200]", row("users", "id", "200").get("favJobs").toString());

        f.findViewById(R.id.deliver).performClick();
        // With usable resumes, deliver opens the resume picker in place; resume 2 is labelled as
        // incomplete and cannot be sent.
        assertEquals(View.VISIBLE, f.findViewById(R.id.deliver_resume_layout).getVisibility());
        assertEquals("后端方向", text(f, R.id.resume_name1_tv));
        assertEquals("(该简历未完善，不可投递)", text(f, R.id.resume2_state_tv));
        f.findViewById(R.id.resume1_select_layout).performClick();
        f.findViewById(R.id.setting_resume_select_layout).performClick();
        f.findViewById(R.id.deliver_resume_send).performClick();
        waitFor(() -> "已投递".equals(text(f, R.id.deliver)));
        // The delivery for job 200 must name user 200 and resume 200.
        JsonObject d = row("deliveries", "jobId", "200");
        assertEquals("200", d.get("userId").getAsString());
        assertEquals("200", d.get("resumeId").getAsString());
        assertEquals(1, row("resumes", "id", "200").get("defaultFlag").getAsInt());

        // swiping shows the next job of the list
        ((android.support.v4.view.ViewPager) a.findViewById(R.id.viewPager)).setCurrentItem(1);
        JobDetailFragment next = page(a, "201");
        waitFor(() -> "数据分析师".equals(text(next, R.id.position_name_fulltime)));
        // Job 201 is shown through the fulltime layout, unlike job 200's internship fields.
        assertEquals(View.VISIBLE, next.findViewById(R.id.position_layout_fulltime).getVisibility());
    }

    @Test
    public void incompleteResumeIsSentToTheResumeList() {
        loginAs(2, "13800000002");
        JobDetailActivity a = open("2", "2");
        JobDetailFragment f = page(a, "2");
        waitFor(() -> "产品助理".equals(text(f, R.id.position_name_internship)) && a.getResumeList() != null);
        // The delivery count is taken before the tap so the test can show that no row was added.
        int before = LoginApi.table("deliveries").size();
        f.findViewById(R.id.deliver).performClick();
        // The dialog's title view may not exist when it first opens, so each part is checked for
        // null before the text is compared.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.title) != null
                && "拿offer，完善简历是第一步哦~".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString()));
        assertEquals(before, LoginApi.table("deliveries").size());
        // The dialog's right button must lead to the resume list screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.right).performClick();
        assertTrue(shadowOf(a).getNextStartedActivity().getComponent().getClassName().endsWith("MyCVListActivity"));
    }

    @Test
    public void refusedApplyLeavesTheJobUnapplied() {
        loginAs(1, "13800000001");
        JobDetailActivity a = open("2", "2");
        JobDetailFragment f = page(a, "2");
        waitFor(() -> "抢投简历".equals(text(f, R.id.deliver)) && a.getResumeList() != null);
        for (int i = 0; i < 10; i++) {   // ten applications sent today since the page was shown: the reply is type 3
            JsonObject d = new JsonObject();
            d.addProperty("userId", 1);
            d.addProperty("jobId", 900 + i);
            // createDate is today's date, so all ten rows count toward today's total.
            d.addProperty("createDate", java.time.LocalDate.now().toString());
            LoginApi.table("deliveries").add(d);
        }
        f.findViewById(R.id.deliver).performClick();
        // The wait ends when deliver is enabled again, and its label must still be 抢投简历, meaning
        // the job stays unapplied.
        waitFor(() -> f.findViewById(R.id.deliver).isEnabled());
        assertEquals("抢投简历", text(f, R.id.deliver));
    }
}
