/*
 * Opens the sign-up form for form 200 from a visitUrl extra, waits for its fields to be built,
 * then checks validation, a picture upload and the stored sign-up row. A second test checks that
 * signing in while the form is open does not build the fields twice. Stored rows are looked up in
 * the backend's actApplies table through JobApplyRows.
 */
package com.valtador.app.activity.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.valtador.app.AppTestBase;
import com.valtador.app.R;
import com.valtador.app.activity.signup.SignUpActivity;
import com.valtador.app.activity.signup.SignUpResultActivity;
import com.valtador.app.helper.UserSession;
import com.valtador.backend.LoginApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** B11: an event's sign-up form (SignUpActivity, as a web page's "/act/apply/" link opens it) and its result page. */
public class SignUpTest extends AppTestBase {
    @Test
    public void fillInTheFormAndSignUp() throws Exception {
        loginAs(1, "13800000001");
        SignUpActivity a = Robolectric.buildActivity(SignUpActivity.class,
                new Intent().putExtra("visitUrl", "https://www.jobportal.example/act/apply/200")).setup().get();
        ViewGroup form = (ViewGroup) a.findViewById(R.id.root_layout);
        waitFor(() -> form.getChildCount() == 5);   // four fields and the submit part
        assertEquals("姓名    请填写真实姓名", ((TextView) form.getChildAt(0).findViewById(R.id.title_tv)).getText().toString());
        // Fields are reached by position in root_layout: 0 is the name, 1 the mobile and 3 the
        // picture.
        EditText name = (EditText) form.getChildAt(0).findViewById(R.id.value_edt);
        EditText mobile = (EditText) form.getChildAt(1).findViewById(R.id.value_edt);
        name.setText("林晓");
        mobile.setText("1380000");
        TextView submit = (TextView) form.findViewById(R.id.commit_tv);
        assertEquals("提交", submit.getText().toString());
        submit.performClick();
        // A seven-digit mobile number is refused by a toast that is checked right after the click,
        // with no wait.
        assertEquals(" 手机号码格式不正确", ShadowToast.getTextOfLatestToast());

        // The picture field: one from the gallery stand-in is uploaded and sent with the form.
        galleryWithAPicture();
        form.getChildAt(3).findViewById(R.id.add_pic_layout).performClick();
        pickFromGallery(a);
        settle();

        mobile.setText("13800000001");
        submit.performClick();
        waitFor(a::isFinishing);
        String values = JobApplyRows.apply(200, "1").get("values").toString();
        // matches needs the whole JSON to fit the pattern, so the values must hold exactly these
        // three keys in this order, with the photo on a loopback URL of any port; the string
        // itself is the failure message.
        assertTrue(values, values.matches("\\{\"realname\":\"林晓\",\"mobile\":\"13800000001\",\"photo\":\"http://127\\.0\\.0\\.1:\\d+/files/u\\d+\\.png\"}"));

        Intent result = shadowOf(a).getNextStartedActivity();
        SignUpResultActivity r = Robolectric.buildActivity(SignUpResultActivity.class, result).setup().get();
        assertEquals("可前往<我的活动>查看报名进度。", ((TextView) r.findViewById(R.id.hint_tv)).getText().toString());
        r.findViewById(R.id.commit_tv).performClick();
        // The package is stripped from the short class name so only the simple name is compared.
        assertEquals("MyActivityListActivity", shadowOf(r).getNextStartedActivity().getComponent().getShortClassName().replaceAll(".*\\.", ""));
    }

    @Test
    public void signingInFromTheFormShowsItOnce() {
        UserSession.clearSession();
        ActivityController<SignUpActivity> c = Robolectric.buildActivity(SignUpActivity.class,
                new Intent().putExtra("visitUrl", "https://www.jobportal.example/act/apply/200")).setup();
        ViewGroup form = (ViewGroup) c.get().findViewById(R.id.root_layout);
        waitFor(() -> form.getChildCount() == 5);
        loginAs(1, "13800000001");
        // Pausing and resuming after signing in must leave the form with its five children, not a
        // second copy of the fields.
        c.pause().resume();
        settle();
        assertEquals(5, form.getChildCount());
    }

    /** The backend's record of a user's sign-up to a form. */
    static final class JobApplyRows {
        /**
         * First actApplies row for the form id and user id, or null.
         */
        static com.google.gson.JsonObject apply(int formId, String userId) {
            for (com.google.gson.JsonElement e : LoginApi.table("actApplies")) {
                com.google.gson.JsonObject o = e.getAsJsonObject();
                if (o.get("actFormId").getAsInt() == formId && userId.equals(o.get("userId").getAsString())) return o;
            }
            return null;
        }
    }
}
