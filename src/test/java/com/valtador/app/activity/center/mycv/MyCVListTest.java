/*
 * Drives the resume list screen for a logged-in user through row buttons and the default-resume
 * picker, checking labels, toasts and backend rows. item builds a fresh view for a row and clicks
 * one of its buttons. The list loads asynchronously, so each change is awaited through the row
 * count or the default name.
 */
package com.valtador.app.activity.center.mycv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valtador.app.AppTestBase;
import com.valtador.app.R;
import com.valtador.app.activity.center.mycv.list.MyCVListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** My resumes (MyCVListActivity, opened from the account tab): create, copy, delete, default for applying. */
public class MyCVListTest extends AppTestBase {
    static int count(MyCVListActivity a) {
        return ((ListView) a.findViewById(R.id.online_listview)).getAdapter().getCount();
    }

    static void item(MyCVListActivity a, int position, int button) {
        ListView l = (ListView) a.findViewById(R.id.online_listview);
        l.getAdapter().getView(position, null, l).findViewById(button).performClick();
    }

    static String defaultName(MyCVListActivity a) {
        return ((TextView) a.findViewById(R.id.defaut_deliver_resume_name_tv)).getText().toString();
    }

    @Test
    public void copyThenChooseDefault() throws Exception {
        loginAs(1, "13800000001");
        MyCVListActivity a = Robolectric.buildActivity(MyCVListActivity.class).setup().get();
        Cv.waitFor(() -> count(a) == 1);
        assertEquals("林晓的简历", defaultName(a));
        // The stick button copies the resume; the copy appears as a second row and a success toast
        // follows.
        item(a, 0, R.id.stick);
        Cv.waitFor(() -> count(a) == 2);
        assertEquals("简历复制成功", Cv.toast());
        a.findViewById(R.id.defaut_deliver_resume_ly).performClick();
        // The picker's second entry is the copy, which becomes the default, and resume 1's
        // defaultFlag drops to 0.
        Cv.wheel(R.id.singlePicker, 1);
        Cv.pick();
        Cv.waitFor(() -> defaultName(a).equals("林晓的简历(副本)"));
        assertEquals(0, Cv.resume(1).get("defaultFlag").getAsInt());
        a.findViewById(R.id.defaut_deliver_resume_ly).performClick();
        // Dragging to the far end of the picker and confirming leaves the default name empty.
        Cv.wheel(R.id.singlePicker, 100);
        Cv.pick();
        Cv.waitFor(() -> defaultName(a).isEmpty());
        assertEquals("设置成功", Cv.toast());
    }

    @Test
    public void createOpensNewResumeAndDeleteKeepsLastOne() throws Exception {
        loginAs(2, "13800000002");
        ActivityController<MyCVListActivity> c = Robolectric.buildActivity(MyCVListActivity.class).setup();
        MyCVListActivity a = c.get();
        Cv.waitFor(() -> count(a) == 1);
        a.findViewById(R.id.online_resume_add_ly).performClick();
        Cv.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(MyCVActivity.class.getName(), opened.getComponent().getClassName());
        String id = opened.getStringExtra("resumeId");
        // Pausing and resuming the screen reloads the list, which now holds the new resume.
        c.pause().resume();
        Cv.waitFor(() -> count(a) == 2);
        item(a, 1, R.id.delete);
        Cv.dialog(R.id.left);
        Cv.waitFor(() -> count(a) == 1);
        // Deleting the second row, the new resume, removes its backend row.
        assertEquals(null, Cv.resume(Integer.parseInt(id)));
        // With one resume left, delete does not remove it but shows a dialog whose title explains
        // that the last resume cannot be deleted.
        item(a, 0, R.id.delete);
        assertEquals(View.VISIBLE, ((android.app.Dialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).findViewById(R.id.title).getVisibility());
        assertEquals("\n亲，您只剩下1份简历了，无法删除哦！\n", ((TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
    }
}
