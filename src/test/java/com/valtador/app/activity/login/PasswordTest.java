/*
 * Covers registering a new phone and resetting a password by SMS or by e-mail, each time building
 * the next screen from the intent the previous one started. The SMS codes and user rows are read
 * through LoginTest's smsTo and user helpers, so the checks land on the backend tables and not
 * only on the views.
 */
package com.valtador.app.activity.login;

import static com.valtador.app.activity.login.LoginTest.smsTo;
import static com.valtador.app.activity.login.LoginTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valtador.app.AppTestBase;
import com.valtador.app.R;
import com.valtador.app.activity.center.mycv.step.Step1Activity;
import com.valtador.app.helper.UserSession;
import com.valtador.app.util.image.CaptchaImageUtil;
import com.valtador.backend.LoginApi;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class PasswordTest extends AppTestBase {
    @Test
    public void registerWithPhoneAndCode() {
        UserSession.clearSession();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The menu button of the quick login screen starts registration, and the started intent is
        // handed to the new activity.
        login.getMenuButton().performClick();
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        ((EditText) a.findViewById(R.id.check_code_edt)).setText(CaptchaImageUtil.getInstance().getCode());
        ((EditText) a.findViewById(R.id.register_phone_edt)).setText("13800000001");
        a.findViewById(R.id.getvirifycode_tv).performClick();
        // A phone that already has an account is refused with a toast before any code is sent.
        waitFor(() -> "该账户已经注册~".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) a.findViewById(R.id.register_phone_edt)).setText("13900000701");
        a.findViewById(R.id.getvirifycode_tv).performClick();
        // The code button's label changing to the seconds text marks a sent code; smsTo is then
        // read with no wait of its own.
        waitFor(() -> ((TextView) a.findViewById(R.id.getvirifycode_tv)).getText().toString().contains("秒"));
        ((EditText) a.findViewById(R.id.register_code_edt)).setText(smsTo("13900000701"));
        ((EditText) a.findViewById(R.id.register_pwd_edt)).setText("secret7");
        ((CheckBox) a.findViewById(R.id.accept_protocol_chb)).setChecked(true);
        a.findViewById(R.id.but_register).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(Step1Activity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The users row is expected to hold the password exactly as typed.
        assertEquals("secret7", user("13900000701").get("password").getAsString());
    }

    @Test
    public void resetPasswordBySms() {
        LoginPwdActivity login = Robolectric.buildActivity(LoginPwdActivity.class).setup().get();
        login.findViewById(R.id.login_forget_tv).performClick();
        PasswdActivity a = Robolectric.buildActivity(PasswdActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        ((EditText) a.findViewById(R.id.register_phone_edt)).setText("13800000002");
        a.findViewById(R.id.getvirifycode_tv).performClick();
        waitFor(() -> smsTo("13800000002") != null);
        ((EditText) a.findViewById(R.id.register_code_edt)).setText(smsTo("13800000002"));
        a.findViewById(R.id.but_next).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        // A correct SMS code moves on to the reset screen; its intent is kept so the reset screen
        // gets whatever extras the code step passed.
        assertEquals(ReSetPassWordActivity.class.getName(), next.getComponent().getClassName());

        ReSetPassWordActivity reset = Robolectric.buildActivity(ReSetPassWordActivity.class, next).setup().get();
        ((EditText) reset.findViewById(R.id.fg_pwd_edt1)).setText("newpass1");
        ((EditText) reset.findViewById(R.id.fg_pwd_edt2)).setText("newpass2");
        reset.findViewById(R.id.but_reset_passwd).performClick();
        // Mismatched entries are reported by a toast checked right after the click, with no wait.
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        ((EditText) reset.findViewById(R.id.fg_pwd_edt2)).setText("newpass1");
        reset.findViewById(R.id.but_reset_passwd).performClick();
        waitFor(() -> "newpass1".equals(user("13800000002").get("password").getAsString()));
        // Both screens finish after the reset: the code screen first, then the reset screen once
        // the main looper is advanced by 500 ms, which runs anything posted with a delay up to
        // that.
        waitFor(a::isFinishing);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(reset.isFinishing());
    }

    @Test
    public void resetPasswordByMail() {
        PasswdActivity passwd = Robolectric.buildActivity(PasswdActivity.class).setup().get();
        passwd.findViewById(R.id.model_email_tv).performClick();
        EmailActivity a = Robolectric.buildActivity(EmailActivity.class, shadowOf(passwd).getNextStartedActivity()).setup().get();
        ((EditText) a.findViewById(R.id.email_edt)).setText("nobody@example.com");
        a.findViewById(R.id.action_view).performClick();
        // An address tied to no account only gets a toast; the next wait expects exactly one mail,
        // so this refused attempt must add none.
        waitFor(() -> "该邮箱未绑定账号".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) a.findViewById(R.id.email_edt)).setText("lin@example.com");
        a.findViewById(R.id.action_view).performClick();
        waitFor(() -> LoginApi.table("mails").size() == 1);
        JsonObject mail = LoginApi.table("mails").get(0).getAsJsonObject();
        assertEquals("lin@example.com", mail.get("to").getAsString());
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }
}
