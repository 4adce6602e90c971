/*
 * Tests the job browser screen, opened on a tab chosen by the intent_param extra, and the company
 * search screen. The jobs test sets the current city, then filters by degree, searches by keyword,
 * and checks the fallback list shown when nothing matches. The company tests filter by industry
 * and toggle following, then check user 1's concernCompanies array in the login backend's users
 * table. MyApplication.currentCity is static and outlives a test, so resetCity() puts it back
 * after each one.
 */
package com.valtador.app.activity.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valtador.app.AppTestBase;
import com.valtador.app.R;
import com.valtador.app.app.MyApplication;
import com.valtador.backend.LoginApi;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

/** The job browser (JobActivityNew) as the home page opens it: jobs with filters and search, companies with follow. */
public class JobBrowseTest extends AppTestBase {
    /**
     * The tab is passed as the intent_param extra; the tests here use "max_job" and "company".
     */
    private static JobActivityNew open(String tab) {
        return Robolectric.buildActivity(JobActivityNew.class, new Intent().putExtra("intent_param", tab)).setup().get();
    }

    @After
    public void resetCity() {
        MyApplication.currentCity = "全国";
    }

    @Test
    public void jobsFilteredByDegreeAndKeywordFallBackToRecommended() {
        MyApplication.currentCity = "北京";
        JobActivityNew a = open("max_job");
        ListView list = (ListView) a.findViewById(R.id.listView);
        waitFor(() -> Lists.texts(list, R.id.name).contains("数据分析师"));
        // Each row's synthesize text starts with the chosen city, so the list follows
        // MyApplication.currentCity set before opening.
        assertTrue(Lists.texts(list, R.id.synthesize).stream().allMatch(t -> t.startsWith("北京")));

        settle();   // the filters come by their own request
        a.findViewById(R.id.tab_more_layout).performClick();
        // The degree tag is chosen in the more panel and applied with more_ok; the earlier job
        // drops out and every remaining row mentions that degree.
        Lists.tapTag((TagFlowLayout) a.findViewById(R.id.xueli_data_tf), "本科");
        a.findViewById(R.id.more_ok).performClick();
        waitFor(() -> !Lists.texts(list, R.id.name).contains("数据分析师"));
        assertTrue(Lists.texts(list, R.id.synthesize).stream().allMatch(t -> t.contains("本科")));

        EditText search = (EditText) a.findViewById(R.id.editText);
        search.setText("Java");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The keyword search must give exactly these two jobs, in this order.
        waitFor(() -> Lists.texts(list, R.id.name).equals(Arrays.asList("Java开发实习生", "Java后端实习生")));

        // nothing fits: the recommended jobs of the whole country are shown under the "no result" header
        search.setText("园艺师");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> list.getHeaderViewsCount() == 1 && list.getCount() > 1);   // the list was told of the rows
        // At least one row lies outside the chosen city, so the fallback list ignores the city
        // filter.
        assertTrue(Lists.texts(list, R.id.synthesize).stream().anyMatch(t -> !t.startsWith("北京")));
    }

    @Test
    public void companiesFilteredByIndustryAndFollowed() {
        loginAs(1, "13800000001");
        JobActivityNew a = open("company");
        ListView list = (ListView) a.findViewById(R.id.listView);
        waitFor(() -> Lists.texts(list, R.id.company).contains("青禾教育"));

        settle();   // the filters come by their own request
        a.findViewById(R.id.tab_hy_layout).performClick();
        Lists.tapTag((TagFlowLayout) a.findViewById(R.id.hy_data_tf), "教育培训");
        waitFor(() -> Lists.texts(list, R.id.company).equals(Arrays.asList("青禾教育")));
        // The label is read from a row view made by getView; the same view is clicked below, so
        // its text change is watched on that instance.
        TextView follow = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.concern);
        assertEquals("+关注", follow.getText().toString());
        follow.performClick();
        waitFor(() -> "已关注".equals(follow.getText().toString()));
        JsonObject user = LoginApi.table("users").get(0).getAsJsonObject();
        // Only the JSON text of user 1's concernCompanies array is searched for the id 3.
        assertTrue(user.getAsJsonArray("concernCompanies").toString().contains("3"));

        // a company's row opens its page
        shadowOf(list).performItemClick(0);
        // A row click starts JobCompanyActivity with companyId "3", the same company that was
        // followed.
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(JobCompanyActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("3", page.getStringExtra("companyId"));
    }

    /** The company search's results (JobSearchActivity): follow turns into unfollow and back with each tap. */
    @Test
    public void searchedCompanyFollowedThenUnfollowed() {
        loginAs(1, "13800000001");
        JobSearchActivity a = Robolectric.buildActivity(JobSearchActivity.class, new Intent().putExtra("search_type", 2)).setup().get();
        EditText search = (EditText) a.findViewById(R.id.editText);
        search.setText("南方");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The list view is looked up inside the wait because it may not exist until the results
        // arrive.
        waitFor(() -> a.findViewById(R.id.listView) != null && Lists.texts((ListView) a.findViewById(R.id.listView), R.id.company).equals(Arrays.asList("南方制造")));
        ListView list = (ListView) a.findViewById(R.id.listView);
        TextView follow = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.concern);
        follow.performClick();
        // Each tap waits for the label to flip and for the button to be enabled again, so the next
        // tap is not made on a disabled button.
        waitFor(() -> "已关注".equals(follow.getText().toString()) && follow.isEnabled());
        follow.performClick();
        waitFor(() -> "+关注".equals(follow.getText().toString()) && follow.isEnabled());
        // After the unfollow, id 4 no longer appears in user 1's concernCompanies.
        assertFalse(LoginApi.table("users").get(0).getAsJsonObject().getAsJsonArray("concernCompanies").toString().contains("4"));
        follow.performClick();
        waitFor(() -> "已关注".equals(follow.getText().toString()));
    }
}
