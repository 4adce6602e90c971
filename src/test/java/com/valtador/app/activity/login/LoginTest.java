/*
 * Drives the login, settings and logout screens through their views as a user would, then checks
 * both the session and the backend tables read with LoginApi.table. Tests that need a logged-out
 * start call UserSession.clearSession first. In the SMS-code tests a phone is typed, the code
 * button tapped, and smsTo polled until a code appears before it is typed back. smsTo and user are
 * package-visible so the other login tests read the same tables the same way.
 */
package com.valtador.app.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valtador.app.AppTestBase;
import com.valtador.app.R;
import com.valtador.app.activity.center.mycv.step.Step1Activity;
import com.valtador.app.activity.center.setting.SettingActivity;
import com.valtador.app.helper.UserSession;
import com.valtador.app.util.image.CaptchaImageUtil;
import com.valtador.backend.LoginApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {
    /** The code in the last SMS to the phone, as its owner reads it (null when none is waiting). */
    static String smsTo(String phone) {
        // Returns the code of the first smsCodes row whose phone matches, or null when there is no
        // such row or that row has no code field yet.
        JsonArray codes = LoginApi.table("smsCodes");
        for (int i = 0; i < codes.size(); i++) { // by index: the server's thread may add a row meanwhile
            JsonObject m = codes.get(i).getAsJsonObject();
            if (phone.equals(m.get("phone").getAsString())) return m.has("code") ? m.get("code").getAsString() : null;
        }
        return null;
    }

    static JsonObject user(String mobile) {
        // First users row whose mobile equals the given one, or null; the new-phone test uses the
        // null result to show no account was made.
        for (JsonElement e : LoginApi.table("users"))
            if (mobile.equals(e.getAsJsonObject().get("mobile").getAsString())) return e.getAsJsonObject();
        return null;
    }

    @Test
    public void quickLoginWithSmsCode() {
        UserSession.clearSession();
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.quickly_phone_edt)).setText("13800000001");
        // Requesting the code does not complete at once, so the code is read only after waitFor
        // sees a row for this phone.
        a.findViewById(R.id.getvirifycode_tv).performClick();
        waitFor(() -> smsTo("13800000001") != null);
        ((EditText) a.findViewById(R.id.quickly_code_edt)).setText(smsTo("13800000001"));
        ((CheckBox) a.findViewById(R.id.protocolChecked)).setChecked(true);
        a.findViewById(R.id.but_quickly).performClick();
        // A successful quick login finishes the activity with RESULT_OK, and the session must now
        // hold id 1, the account of this phone.
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(UserSession.isLoggedIn());
        assertEquals("1", UserSession.getUserId());
    }

    /** Asking again before using the code needs the image captcha; a wrong code is refused; a new phone is registered. */
    @Test
    public void resendNeedsCaptchaAndNewPhoneStartsResume() {
        UserSession.clearSession();
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.quickly_phone_edt)).setText("13900000700");
        a.findViewById(R.id.getvirifycode_tv).performClick();
        waitFor(() -> smsTo("13900000700") != null);
        String first = smsTo("13900000700");
        // A second request for the same phone, before the first code is used, opens the image
        // captcha dialog instead of sending at once.
        a.findViewById(R.id.getvirifycode_tv).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog captcha = ShadowDialog.getLatestDialog();
        ((EditText) captcha.findViewById(R.id.image_coed_edit)).setText(CaptchaImageUtil.getInstance().getCode().toLowerCase());
        // Counting toasts before the submit lets the wait notice any new toast, whatever its text.
        int toasts = ShadowToast.shownToastCount();
        captcha.findViewById(R.id.image_code_summit).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        // The resend replaced the stored code, so the first code is now stale and is used next to
        // check that it is refused.
        assertFalse(first.equals(smsTo("13900000700")));

        ((CheckBox) a.findViewById(R.id.protocolChecked)).setChecked(true);
        ((EditText) a.findViewById(R.id.quickly_code_edt)).setText(first);
        a.findViewById(R.id.but_quickly).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        // A refused code leaves the activity open and creates no users row for the new phone.
        assertEquals(null, user("13900000700"));

        ((EditText) a.findViewById(R.id.quickly_code_edt)).setText(smsTo("13900000700"));
        a.findViewById(R.id.but_quickly).performClick();
        // With the current code, a phone with no account is registered and sent on to
        // Step1Activity, carrying the new row's id as the userId extra.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Step1Activity.class.getName(), next.getComponent().getClassName());
        assertEquals(user("13900000700").get("id").getAsString(), next.getStringExtra("userId"));
    }

    @Test
    public void passwordLogin() {
        UserSession.clearSession();
        LoginActivity quick = Robolectric.buildActivity(LoginActivity.class).setup().get();
        quick.findViewById(R.id.login_pwd_tv).performClick();
        Intent intent = shadowOf(quick).getNextStartedActivity();
        LoginPwdActivity a = Robolectric.buildActivity(LoginPwdActivity.class, intent).setup().get();
        ((EditText) a.findViewById(R.id.et_account)).setText("13800000001");
        ((EditText) a.findViewById(R.id.et_pwd)).setText("wrong1");
        ((CheckBox) a.findViewById(R.id.protocolChecked)).setChecked(true);
        a.findViewById(R.id.login_view).performClick();
        // The wrong password only shows the error toast; the session stays logged out.
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserSession.isLoggedIn());

        ((EditText) a.findViewById(R.id.et_pwd)).setText("abc123");
        a.findViewById(R.id.login_view).performClick();
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("1", UserSession.getUserId());
        // A fresh password screen built without an intent shows the last account that logged in,
        // so the account outlives the activity instance.
        LoginPwdActivity again = Robolectric.buildActivity(LoginPwdActivity.class).setup().get();
        assertEquals("13800000001", ((EditText) again.findViewById(R.id.et_account)).getText().toString());
    }

    @Test
    public void thirdPartyLoginTakesErrorPath() {
        UserSession.clearSession();
        LoginPwdActivity a = Robolectric.buildActivity(LoginPwdActivity.class).setup().get();
        a.findViewById(R.id.imv_wxlogin).performClick();
        // The toast is read right after the click with no wait, so this error path runs
        // synchronously; the login button keeps its text and nothing is logged in.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("not available"));
        assertEquals("登录", ((TextView) a.findViewById(R.id.login_tv)).getText().toString());
        assertFalse(a.isFinishing());
        assertFalse(UserSession.isLoggedIn());
    }

    @Test
    public void logoutFromSettings() {
        loginAs(1, "13800000001");
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        a.findViewById(R.id.settings_item_exit_btn).performClick();
        // The exit button opens a popup window, not a dialog; tapping its confirm button is what
        // clears the session and finishes the settings screen.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_summit).performClick();
        assertFalse(UserSession.isLoggedIn());
        assertEquals(null, UserSession.getUser());
        assertTrue(a.isFinishing());
    }
}
