/*
 * Drives one signed-in user's attached PDF resume under Robolectric, with each screen reached from
 * the one before, so the steps must run in this order. It starts from the resume list's empty
 * attached-resume entry and checks that the upload-tip screen loads the guide page. It then hands
 * a PDF to the upload screen through an ACTION_VIEW intent and fills the form with pickers and the
 * city, school and major screens. After saving, the record for id 601 is checked. Finally a
 * freshly built list opens the preview of that record, deletes it, and checks that the record is
 * gone.
 */
package com.valtador.app.activity.center.mycv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.valtador.app.AppTestBase;
import com.valtador.app.R;
import com.valtador.app.activity.PDFUploadActivity;
import com.valtador.app.activity.center.mycv.attachedfile.NoneAttachedFileActivity;
import com.valtador.app.activity.center.mycv.attachedfile.UploadAttachedFileTipActivity;
import com.valtador.app.activity.center.mycv.list.MyCVListActivity;
import com.valtador.app.activity.center.mycv.school.PickSchoolActivity;
import com.valtador.app.activity.center.mycv.school.PickSubjectActivity;
import com.valtador.app.activity.city.CityPickerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

/** The attached (PDF) resume: upload guide, PDF opened from another app, shown in my resumes, previewed, deleted. */
public class AttachedResumeTest extends AppTestBase {
    /**
     * Clicks one button, given as a DialogInterface constant such as BUTTON_POSITIVE, on the
     * latest alert dialog; the cast needs that dialog to be an android.app.AlertDialog.
     */
    static void alert(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
    }

    @Test
    public void pdfFromAnotherAppBecomesAttachedResume() throws Exception {
        loginAs(1, "13800000001");
        Cv.dictionaries();
        MyCVListActivity list = Robolectric.buildActivity(MyCVListActivity.class).setup().get();
        // The online list must hold its single resume before the attached area is tapped; the
        // empty-attachment entry then leads to NoneAttachedFileActivity.
        Cv.waitFor(() -> ((ListView) list.findViewById(R.id.online_listview)).getAdapter().getCount() == 1);
        list.findViewById(R.id.attach_resume_none_ly).performClick();
        NoneAttachedFileActivity none = Cv.follow(list, NoneAttachedFileActivity.class);
        none.findViewById(R.id.upload_mobile_but).performClick();
        UploadAttachedFileTipActivity tip = Cv.follow(none, UploadAttachedFileTipActivity.class);
        // Only the URL the tip screen's WebView loaded is checked, not the page content.
        assertEquals("https://static.app.example/app/job_guide/index.html", shadowOf((WebView) tip.findViewById(R.id.webView)).getLastLoadedUrl());

        // An ACTION_VIEW intent with no data gives the upload screen nothing to read, so it shows
        // an error dialog instead.
        Cv.open(PDFUploadActivity.class, new Intent(Intent.ACTION_VIEW));
        assertEquals("文件错误！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // A file holding only a PDF header line and an end marker is enough here; the .pdf name
        // matters because the saved download URL is later expected to end with .pdf.
        File pdf = new File(Files.createTempDirectory("downloads").toFile(), "林晓-简历.pdf");
        Files.write(pdf.toPath(), "%PDF-1.4\n%%EOF\n".getBytes());
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(pdf), "application/pdf");
        PDFUploadActivity up = Cv.open(PDFUploadActivity.class, view);
        // Confirming the dialog goes on with the upload; the form is filled only after user 1 has
        // a lastUpload field.
        alert(DialogInterface.BUTTON_POSITIVE);
        Cv.waitFor(() -> Cv.userHas(1, "lastUpload"));
        Cv.type(up, R.id.cv_name_edt, "林晓附件简历");
        Cv.type(up, R.id.info_name_edt, "林晓");
        up.findViewById(R.id.info_sex_tv).performClick();
        Cv.pick();
        up.findViewById(R.id.info_birthday_tv).performClick();
        Cv.pick();
        up.findViewById(R.id.info_degree_tv).performClick();
        Cv.pick();
        up.findViewById(R.id.info_liveCity_tv).performClick();
        CityPickerActivity city = Cv.follow(up, CityPickerActivity.class);
        ListView cities = (ListView) city.findViewById(R.id.listView);
        // The city list fills later and carries header rows, so the first real city sits at index
        // getHeaderViewsCount(); its text view from getView is clicked directly instead of using
        // an item click.
        Cv.waitFor(() -> cities.getAdapter().getCount() > cities.getHeaderViewsCount());
        cities.getAdapter().getView(cities.getHeaderViewsCount(), null, cities).findViewById(R.id.text).performClick();
        Cv.back(up, city);
        up.findViewById(R.id.info_school_tv).performClick();
        PickSchoolActivity school = Cv.follow(up, PickSchoolActivity.class);
        // Searching for a school by part of its name chooses the entry that is asserted below as
        // the first education's school.
        SectionsTest.search(school, R.id.school_list_view, "华东");
        Cv.back(up, school);
        up.findViewById(R.id.info_profession_tv).performClick();
        PickSubjectActivity major = Cv.follow(up, PickSubjectActivity.class);
        SectionsTest.search(major, R.id.school_list_view, "计算机");
        Cv.back(up, major);
        // input_main submits the form; the test counts it as done once record 601 has a dowloadUrl
        // field.
        up.findViewById(R.id.input_main).performClick();
        Cv.waitFor(() -> Cv.resumeHas(601, "dowloadUrl"));
        JsonObject r = Cv.resume(601);
        // The saved record must have resumeType 2, the name typed into cv_name_edt, a .pdf
        // download URL and the searched school.
        assertEquals(2, r.get("resumeType").getAsInt());
        assertEquals("林晓附件简历", r.get("resumeName").getAsString());
        assertTrue(r.get("dowloadUrl").getAsString().endsWith(".pdf"));
        assertEquals("华东大学", r.getAsJsonArray("educations").get(0).getAsJsonObject().get("school").getAsString());

        // A new list activity is built so that its attached list is loaded again and now holds
        // exactly one row, the new resume.
        MyCVListActivity again = Robolectric.buildActivity(MyCVListActivity.class).setup().get();
        ListView attached = (ListView) again.findViewById(R.id.attach_listview);
        Cv.waitFor(() -> attached.getAdapter().getCount() == 1);
        // Clicking the row's above_layout opens the preview, whose WebView URL ends with the
        // record's id 601.
        attached.getAdapter().getView(0, null, attached).findViewById(R.id.above_layout).performClick();
        PreviewCVActivity preview = Cv.follow(again, PreviewCVActivity.class);
        assertEquals("https://www.jobportal.example/app/resume/attach/preview?id=601", shadowOf((WebView) preview.findViewById(R.id.webView)).getLastLoadedUrl());
        // Deleting goes through the toolbar menu and then the confirm dialog's left button; the
        // preview finishes after the delete, and the record for 601 is then null.
        preview.findViewById(R.id.tool_menu).performClick();
        preview.findViewById(R.id.menu_del_layout).performClick();
        Cv.dialog(R.id.left);
        Cv.waitFor(preview::isFinishing);
        assertEquals(null, Cv.resume(601));
    }
}
