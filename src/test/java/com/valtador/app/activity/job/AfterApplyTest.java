/*
 * Follows an application after it is sent and checks the screens that build on it, against the
 * backend tables. One test opens a delivery's progress trace, goes from it to the company rating
 * screen through the intent it starts, checks the length check on the comment, and finds the saved
 * rating in the assesses table. The other opens the job list recommended for a quiz result.
 */
package com.valtador.app.activity.job;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valtador.app.AppTestBase;
import com.valtador.app.R;
import com.valtador.app.bean.center.mydeliver.MyDeliverEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** A delivery's progress, rating the company it went to, and the jobs recommended after a test. */
public class AfterApplyTest extends AppTestBase {
    @Test
    public void progressThenRateTheCompany() {
        loginAs(200, "13800000200");
        MyDeliverEntity delivery = new MyDeliverEntity();   // as the delivered-CV list hands it on
        delivery.setId(200);
        delivery.setJobId(202);
        delivery.setCompanyId(3);
        JobViewInfoActivity info = Robolectric.buildActivity(JobViewInfoActivity.class, new Intent().putExtra("data", delivery)).setup().get();
        ListView trace = (ListView) info.findViewById(R.id.message_listView);
        // Four trace entries are expected, newest first, ending with the delivery itself.
        waitFor(() -> trace.getAdapter().getCount() == 4);
        assertEquals(Arrays.asList("企业邀请您参加面试", "企业下载了您的简历", "企业查看了您的简历", "简历投递成功，等待企业查看"), Lists.texts(trace, R.id.message_tv));
        assertEquals("陈经理", ((TextView) info.findViewById(R.id.view_connects_tv)).getText().toString());

        info.findViewById(R.id.comment).performClick();
        // The rating screen is built from the very intent the comment button started, so it gets
        // the delivery's company and job as passed on.
        Intent rate = shadowOf(info).getNextStartedActivity();
        JobCompanyCommentActivity c = Robolectric.buildActivity(JobCompanyCommentActivity.class, rate).setup().get();
        waitFor(() -> "新媒体运营实习生".equals(((TextView) c.findViewById(R.id.position_name)).getText().toString()));
        assertEquals("青禾教育", ((TextView) c.findViewById(R.id.company_name)).getText().toString());

        EditText text = (EditText) c.findViewById(R.id.editText);
        text.setText("很好");
        c.findViewById(R.id.submit).performClick();
        // A two-character comment is below the five-character minimum the toast names, so the
        // screen stays open.
        assertEquals("您发表的评价不足5个字~", ShadowToast.getTextOfLatestToast());

        text.setText("导师很负责，学到很多");
        ((RatingBar) c.findViewById(R.id.comment_star)).setRating(4);
        c.findViewById(R.id.submit).performClick();
        // A successful submit closes the rating screen, which the wait detects through
        // isFinishing.
        waitFor(c::isFinishing);
        // JobApplyTest.row returns the first assesses row with this content, or null, which would
        // fail the next line with NullPointerException.
        JsonObject rating = JobApplyTest.row("assesses", "content", "导师很负责，学到很多");
        // The four fields are joined into one string so a mismatch shows them all; company 3 and
        // job 202 must match what the delivery was given with setCompanyId and setJobId.
        assertEquals("company 3 job 202 by 200 score 4", "company " + rating.get("objectId").getAsString() + " job " + rating.get("objectSubId").getAsString()
                + " by " + rating.get("userId").getAsString() + " score " + rating.get("assessScore").getAsString());
    }

    @Test
    public void jobsRecommendedForATestResult() {
        JobRecommendListActivity a = Robolectric.buildActivity(JobRecommendListActivity.class,
                new Intent().putExtra("recommend_param", "3").putExtra("type", "quiz")).setup().get();
        ListView list = (ListView) a.findViewById(R.id.listView);
        // The adapter is checked for null first, since the list has none until the recommendations
        // arrive.
        waitFor(() -> list.getAdapter() != null && Lists.texts(list, R.id.name).size() > 0);
        assertEquals(Arrays.asList("Java开发实习生", "Java后端实习生"), Lists.texts(list, R.id.name));
        assertEquals(View.VISIBLE, list.getVisibility());
    }
}
