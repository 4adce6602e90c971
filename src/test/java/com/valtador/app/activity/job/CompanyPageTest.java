/*
 * Walks a company's page tab by tab as user 1 and checks each against the backend tables. The tab
 * helper moves the pager to a page and then looks up that page's fragment by type, so each tab's
 * views are read from the fragment the pager created. The test checks the header and intro,
 * follows the company, lists its jobs, likes and replies to a review through the page's shared
 * reply box, and opens a campus talk from its list.
 */
package com.valtador.app.activity.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valtador.app.AppTestBase;
import com.valtador.app.R;
import com.valtador.app.fragment.job.JobCompanyCommentFragmentRV;
import com.valtador.app.fragment.job.JobCompanyIntroduceFragment;
import com.valtador.app.fragment.job.JobCompanyJobfairListFragmentRV;
import com.valtador.app.fragment.job.JobCompanyPositionListFragmentRV;
import com.valtador.backend.LoginApi;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

/** A company's page (JobCompanyActivity, as the company list opens it): intro, jobs, reviews, follow, job fairs. */
public class CompanyPageTest extends AppTestBase {
    /**
     * The pager is moved first so the page's fragment exists; the first attached fragment of the
     * requested type is returned, and get() throws if there is none.
     */
    static <T extends Fragment> T tab(JobCompanyActivity a, int index, Class<T> type) {
        ((ViewPager) a.findViewById(R.id.viewPager)).setCurrentItem(index);
        return a.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).map(type::cast).findFirst().get();
    }

    @Test
    public void companyPageWithJobsReviewsAndFollow() {
        loginAs(1, "13800000001");
        // The company id travels as the String "200"; intent_param 0 is the tab the page starts
        // on.
        Intent i = new Intent().putExtra("companyId", "200").putExtra("intent_param", 0);
        JobCompanyActivity a = Robolectric.buildActivity(JobCompanyActivity.class, i).setup().get();
        waitFor(() -> "云帆数据".equals(((TextView) a.findViewById(R.id.name)).getText().toString()));
        assertEquals("海淀区", ((TextView) a.findViewById(R.id.city)).getText().toString());
        JobCompanyIntroduceFragment intro = tab(a, 0, JobCompanyIntroduceFragment.class);
        assertTrue(((TextView) intro.findViewById(R.id.introduce)).getText().toString().startsWith("云帆数据专注企业数据服务"));

        TextView follow = (TextView) a.findViewById(R.id.concern);
        follow.performClick();
        waitFor(() -> "已关注".equals(follow.getText().toString()));
        // Reads the first users row and expects 200 in its concernCompanies array after the
        // follow.
        assertTrue(LoginApi.table("users").get(0).getAsJsonObject().getAsJsonArray("concernCompanies").toString().contains("200"));

        RecyclerView jobs = (RecyclerView) tab(a, 1, JobCompanyPositionListFragmentRV.class).findViewById(R.id.listView);
        // Three items are expected, while the names of rows 0 and 1 are compared.
        waitFor(() -> jobs.getAdapter().getItemCount() == 3);
        assertEquals(Arrays.asList("Java后端实习生", "数据分析师"), Lists.texts(jobs, 0, 1, R.id.name));

        // reviews: like the one there, then reply to it through the page's reply box
        RecyclerView reviews = (RecyclerView) tab(a, 2, JobCompanyCommentFragmentRV.class).findViewById(R.id.expandableListView);
        waitFor(() -> reviews.getAdapter().getItemCount() == 2);
        // The review is read from row 1 of the two items.
        View review = Lists.row(reviews, 1);
        assertEquals("面试流程清晰，HR很耐心", ((TextView) review.findViewById(R.id.content)).getText().toString());
        review.findViewById(R.id.praise_up_layout).performClick();
        // The row is fetched again after the like, so the count is read from a view bound to the
        // updated data.
        waitFor(() -> "1".equals(((TextView) Lists.row(reviews, 1).findViewById(R.id.praise_up_count)).getText().toString()));
        // Tapping the review's group_layout makes the activity's reply box appear, and the text
        // committed there goes to that review.
        review.findViewById(R.id.group_layout).performClick();
        waitFor(() -> a.findViewById(R.id.reply_parent_layout).getVisibility() == View.VISIBLE);
        ((EditText) a.findViewById(R.id.reply_edit)).setText("请问有笔试吗？");
        a.findViewById(R.id.reply_commit).performClick();
        // The reply count on the re-fetched row must reach 1, and the reply text must appear in
        // the assesses table.
        waitFor(() -> ((TextView) Lists.row(reviews, 1).findViewById(R.id.reply_count)).getText().toString().equals("1"));
        assertTrue(LoginApi.table("assesses").toString().contains("请问有笔试吗？"));

        // the campus talks tab leads to a talk's page
        RecyclerView fairs = (RecyclerView) tab(a, 3, JobCompanyJobfairListFragmentRV.class).findViewById(R.id.listView);
        waitFor(() -> fairs.getAdapter().getItemCount() == 2);
        View fair = Lists.row(fairs, 0);
        assertEquals("云帆数据2024校园宣讲会", ((TextView) fair.findViewById(R.id.name)).getText().toString());
        // Tapping a talk's full_layout starts the talk's page with its id as the String extra
        // jobfair_Id.
        fair.findViewById(R.id.full_layout).performClick();
        Intent talk = shadowOf(a).getNextStartedActivity();
        assertEquals("200", talk.getStringExtra("jobfair_Id"));
        JobCompanyJobfairActivity t = Robolectric.buildActivity(JobCompanyJobfairActivity.class, talk).setup().get();
        // The talk's page has loaded once its skim_count shows 89.
        waitFor(() -> ((TextView) t.findViewById(R.id.skim_count)).getText().toString().equals("89"));
    }
}
