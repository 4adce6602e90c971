/*
 * Covers the print flow, the resume diagnosis pages and the countdown article. Printing starts
 * from the resume list, fills PrintResumeActivity's pickers one by one and submits. The pickup
 * code, the shop address, the stored print row and the remaining free count are then checked. The
 * web screens are driven by calling their WebViewClient directly with URLs, which is how one page
 * opens the next screen.
 */
package com.valtador.app.activity.center.mycv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.valtador.app.AppTestBase;
import com.valtador.app.R;
import com.valtador.app.activity.ModifyCVActivity;
import com.valtador.app.activity.ResumPhotoActivity;
import com.valtador.app.activity.WebURLActivity;
import com.valtador.app.activity.center.mycv.list.MyCVCheckListActivity;
import com.valtador.app.activity.center.mycv.list.MyCVListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Free print, resume diagnosis, sharing the diagnosis image, the countdown article. */
public class PrintDiagnoseTest extends AppTestBase {
    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void printAtSchoolShopGivesCode() throws Exception {
        loginAs(1, "13800000001");
        MyCVListActivity list = Robolectric.buildActivity(MyCVListActivity.class).setup().get();
        Cv.waitFor(() -> ((ListView) list.findViewById(R.id.online_listview)).getAdapter().getCount() == 1);
        list.findViewById(R.id.resume_print_ly).performClick();
        PrintResumeActivity p = Cv.follow(list, PrintResumeActivity.class);
        // The free count is awaited because it arrives after the screen opens.
        Cv.waitFor(() -> text(p, R.id.marked_tv).equals("您本月可以免费打印 10 次"));
        p.findViewById(R.id.resume_tv).performClick();
        // Wheel 0 leaves each picker at its first entry before confirming.
        Cv.wheel(R.id.singlePicker, 0);
        Cv.pick();
        p.findViewById(R.id.school_name_tv).performClick();
        Cv.wheel(R.id.singlePicker, 0);
        Cv.pick();
        p.findViewById(R.id.submit_view).performClick();
        // Without a printer chosen, submit is refused with a toast asking for the terminal.
        assertEquals("请选择打印终端名称", Cv.toast());
        p.findViewById(R.id.printer_tv).performClick();
        Cv.wheel(R.id.singlePicker, 0);
        Cv.pick();
        p.findViewById(R.id.print_count_tv).performClick();
        // Moving one row on gives the second entry, two copies, as the label check shows.
        Cv.wheel(R.id.singlePicker, 1);
        Cv.pick();
        assertEquals("2 份", text(p, R.id.print_count_tv));
        p.findViewById(R.id.submit_view).performClick();
        Cv.waitFor(() -> p.findViewById(R.id.result_layout).getVisibility() == View.VISIBLE);
        assertTrue(text(p, R.id.code_edt).matches("\\d{6}"));
        assertEquals("打印店详细地址：华东大学图书馆一楼大厅", text(p, R.id.print_address_tv));
        // The print is stored as row 601 of prints with the two copies chosen.
        assertEquals(2, Cv.row("prints", 601).get("copies").getAsInt());
        PrintResumeActivity next = Robolectric.buildActivity(PrintResumeActivity.class).setup().get();
        // A newly opened print screen shows 8 free prints: the 10 shown before less the 2 copies
        // just printed.
        Cv.waitFor(() -> text(next, R.id.marked_tv).equals("您本月可以免费打印 8 次"));
    }

    @Test
    public void resumePickerConfirmedUnturnedTakesTheShownResume() {
        loginAs(1, "13800000001");
        PrintResumeActivity p = Robolectric.buildActivity(PrintResumeActivity.class).setup().get();
        settle();
        // The resume picker is confirmed without turning; the label must then show the resume the
        // picker displayed.
        p.findViewById(R.id.resume_tv).performClick();
        Cv.pick();
        assertEquals("林晓的简历", text(p, R.id.resume_tv));
    }

    @Test
    public void diagnosisPageOpensAndItsPhotoPageShares() {
        loginAs(1, "13800000001");
        MyCVCheckListActivity check = Robolectric.buildActivity(MyCVCheckListActivity.class).setup().get();
        Cv.waitFor(() -> text(check, R.id.online_resume_1_name_tv).equals("林晓的简历"));
        // The diagnosis score is shown next to the name, and the add area stays visible.
        assertEquals("(得分：90分)", text(check, R.id.online_resume_1_percent_tv));
        assertEquals(View.VISIBLE, check.findViewById(R.id.online_resume_add_ly).getVisibility());
        check.findViewById(R.id.online_resume_1_ly).performClick();
        Intent web = shadowOf(check).peekNextStartedActivity();
        // The diagnosis row starts the web screen with an int extra type of 1.
        assertEquals(1, web.getIntExtra("type", 0));
        WebURLActivity page = Cv.follow(check, WebURLActivity.class);
        WebView view = (WebView) page.findViewById(R.id.webView);
        assertEquals("https://www.jobportal.example/app/resume/todiagnose?userId=1&resumeId=1", shadowOf(view).getLastLoadedUrl());
        // Passing the photo URL to shouldOverrideUrlLoading makes the web screen start
        // ResumPhotoActivity, which loads the same URL.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://www.jobportal.example/app/resume/escalate/photo?resumeId=1");
        ResumPhotoActivity photo = Cv.follow(page, ResumPhotoActivity.class);
        WebView photoView = (WebView) photo.findViewById(R.id.webView);
        assertEquals("https://www.jobportal.example/app/resume/escalate/photo?resumeId=1", shadowOf(photoView).getLastLoadedUrl());
        // A png load is reported to the photo page's client before its tool menu, the share
        // action, is clicked.
        shadowOf(photoView).getWebViewClient().onLoadResource(photoView, "https://www.jobportal.example/upload/diagnose/1.png");
        photo.findViewById(R.id.tool_menu).performClick();
    }

    @Test
    public void countdownArticleLeadsToMyResume() {
        loginAs(1, "13800000001");
        ModifyCVActivity m = Robolectric.buildActivity(ModifyCVActivity.class).setup().get();
        WebView view = (WebView) m.findViewById(R.id.webView);
        // The article page is loaded with the logged-in user's id as a query parameter.
        assertEquals("https://www.careerapp.example/app/article/InfoCountdown?userId=1", shadowOf(view).getLastLoadedUrl());
        // Intercepting the resume query URL opens the resume overview, which must then show the
        // resume's name.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://www.careerapp.example/app/resume/query?resumeModule=1");
        MyCVActivity cv = Cv.follow(m, MyCVActivity.class);
        Cv.waitFor(() -> text(cv, R.id.resume_name_tv).equals("林晓的简历"));
        // The article screen's tool menu is clicked last, after the overview has loaded.
        m.findViewById(R.id.tool_menu).performClick();
    }
}
