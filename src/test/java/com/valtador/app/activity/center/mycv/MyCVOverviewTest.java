/*
 * Opens the resume overview through overview, which waits until the resume name is shown. The
 * tests check what the overview displays and what its actions store in the backend: the public
 * switch, renaming through UserInfoEdit, and a photo picked from the gallery.
 */
package com.valtador.app.activity.center.mycv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.valtador.app.AppTestBase;
import com.valtador.app.R;
import com.valtador.app.activity.center.account.UserInfoEdit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The resume overview (MyCVActivity + MyCVFragment) with its name, photo and public setting. */
public class MyCVOverviewTest extends AppTestBase {
    static MyCVActivity overview(String resumeId) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MyCVActivity.class);
        // A null id leaves the extra out, so the screen opens without a resumeId.
        if (resumeId != null) i.putExtra("resumeId", resumeId);
        MyCVActivity a = Cv.open(MyCVActivity.class, i);
        Cv.waitFor(() -> ((TextView) a.findViewById(R.id.resume_name_tv)).getText().length() > 0);
        return a;
    }

    static String text(MyCVActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void overviewShowsResumeAndTogglesPublic() throws Exception {
        loginAs(1, "13800000001");
        MyCVActivity a = overview("1");
        assertEquals("林晓", text(a, R.id.user_name_tv));
        assertEquals("简历完成90%(可投递)", text(a, R.id.title_tv));
        // Resume 1 holds one education, shown as one row in the education section's list.
        assertEquals(1, ((ListView) a.findViewById(R.id.cv_education_experience_view1).findViewById(R.id.list_lv)).getAdapter().getCount());
        assertEquals("公开", text(a, R.id.cv_isOpen_sw_text_tv_new));
        // Toggling the switch from its public state changes the label and sets the stored open
        // field to 1.
        a.findViewById(R.id.cv_isOpen_sw_new).performClick();
        Cv.waitFor(() -> text(a, R.id.cv_isOpen_sw_text_tv_new).equals("保密"));
        assertEquals(1, Cv.resume(1).get("open").getAsInt());
    }

    @Test
    public void renamedThroughUserInfoEdit() throws Exception {
        loginAs(1, "13800000001");
        MyCVActivity a = overview("1");
        a.findViewById(R.id.resume_name_edit_view).performClick();
        UserInfoEdit edit = Cv.follow(a, UserInfoEdit.class);
        Cv.type(edit, R.id.userinfo_edt, "Java实习简历");
        Cv.save(edit);
        Cv.waitFor(edit::isFinishing);
        // The edit screen's result carries the new name back; the overview shows it and the
        // backend stores it as resumeName.
        Cv.back(a, edit);
        assertEquals("Java实习简历", text(a, R.id.resume_name_tv));
        assertEquals("Java实习简历", Cv.resume(1).get("resumeName").getAsString());
    }

    @Test
    public void photoPickedFromGalleryIsUploaded() throws Exception {
        galleryWithAPicture();
        loginAs(2, "13800000002");
        MyCVActivity a = overview("2");
        a.findViewById(R.id.cv_headPic_imv).performClick();
        pickFromGallery(a);
        // The upload finishes asynchronously; resumeHas also returns false while the resume row is
        // missing, so polling can start at once.
        Cv.waitFor(() -> Cv.resumeHas(2, "avatar"));
        assertTrue(Cv.resume(2).get("avatar").getAsString().endsWith(".png"));
    }
}
