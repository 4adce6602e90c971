/*
 * Robolectric tests of the personal center: the account tab, profile edits, avatar upload,
 * learning cards, settings, password and phone changes, account deletion, the about screen,
 * feedback and the lucky draw page. Tests log in a user by id with login, build screens with
 * start, and follow a click with next, which asserts the started class and builds that screen from
 * its intent. Popup choices are clicked in the application's latest popup window, a screen's
 * result is replayed to its caller with receiveResult, and server effects are checked through row
 * and table lookups on named JSON tables.
 */
package com.valtador.app.activity.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valtador.app.R;
import com.valtador.app.activity.center.account.AccountCenterActivity;
import com.valtador.app.activity.center.account.BangCardActivity;
import com.valtador.app.activity.center.account.BindLearnCardActivity;
import com.valtador.app.activity.center.account.ChagePassWord;
import com.valtador.app.activity.center.account.ShowHeadIconActivity;
import com.valtador.app.activity.center.account.UserInfoEdit;
import com.valtador.app.activity.center.feedback.FeedBackActivity;
import com.valtador.app.activity.center.joinus.JoinUsActivity;
import com.valtador.app.activity.center.mall.ExChangeMallActivity;
import com.valtador.app.activity.center.setting.LoginOutReasonActivity;
import com.valtador.app.activity.center.setting.LoginOutSummitActivity;
import com.valtador.app.activity.center.setting.SafetyActivity;
import com.valtador.app.activity.center.setting.SettingActivity;
import com.valtador.app.activity.login.BangPhoneActivity;
import com.valtador.app.activity.login.ProtocolActivity;
import com.valtador.app.activity.login.SetPassWordActivity;
import com.valtador.app.cache.AppConfig;
import com.valtador.app.helper.UserSession;
import com.valtador.app.launcher.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class AccountTest extends CenterTestBase {
    /**
     * The started intent is consumed and then passed to start, so its extras reach the new screen;
     * with nothing started the intent is null and getComponent throws.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    private static String text(Activity a, int id) {
        // The id must name a TextView, or the cast throws.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The account tab shows the user, the points and the unread flag; its entries open their screens. */
    @Test
    public void accountTab() {
        login(1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab 3 is the account tab; its points text fills in after loading, hence the wait.
        main.switchTabSmoothly(3);
        waitFor(() -> text(main, R.id.me_tongbao_tv).length() > 0);
        assertEquals("120通宝", text(main, R.id.me_tongbao_tv));
        assertEquals("小林", text(main, R.id.me_name_tv));
        // User 1 has unread notices, so the flag is visible.
        assertEquals(View.VISIBLE, main.findViewById(R.id.flag_new_notice_imv).getVisibility());
        main.findViewById(R.id.me_mall_ly).performClick();
        assertEquals(ExChangeMallActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** The profile loads the user; the nickname is edited on its own screen and the school status in a popup. */
    @Test
    public void profile() {
        login(2);
        AccountCenterActivity center = start(AccountCenterActivity.class, new Intent());
        waitFor(() -> text(center, R.id.account_center_nick_tv).equals("阿杰"));
        assertEquals("王杰", text(center, R.id.account_center_name_tv));
        center.findViewById(R.id.account_center_nick_ly).performClick();
        // The intent is kept so the editor's result can later be replayed against the same
        // request.
        Intent edit = shadowOf(center).getNextStartedActivity();
        UserInfoEdit editor = start(UserInfoEdit.class, edit);
        ((EditText) editor.findViewById(R.id.userinfo_edt)).setText("杰哥");
        // The menu button saves the nickname to the server and finishes the editor.
        editor.findViewById(R.id.tool_menu).performClick();
        waitFor(editor::isFinishing);
        assertEquals("杰哥", row("users", "id", 2).get("nickname").getAsString());
        // Replaying the editor's result intent updates the nickname on the center screen without a
        // reload.
        shadowOf(center).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        assertEquals("杰哥", text(center, R.id.account_center_nick_tv));

        center.findViewById(R.id.account_center_authentication_ly).performClick();
        // The status choices open in a popup; its second option stores isPartner 2 for the user.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.authe_two).performClick();
        waitFor(() -> text(center, R.id.account_center_authentication_tv).equals("合作院校学生"));
        assertEquals(2, row("userExpands", "userId", 2).get("isPartner").getAsInt());
    }

    /** A nickname typed with an emoji inside and over ten characters loses the emoji and is cut to ten. */
    @Test
    public void nicknameWithEmojiIsCut() {
        login(2);
        UserInfoEdit editor = start(UserInfoEdit.class, new Intent());
        ((EditText) editor.findViewById(R.id.userinfo_edt)).setText("阿杰\ud83d\ude00一二三四五六七八九");
        assertEquals("阿杰一二三四五六七八", text(editor, R.id.userinfo_edt));
    }

    /** A picture from the gallery is uploaded and becomes the user's avatar. */
    @Test
    public void changeAvatar() throws Exception {
        // The gallery must hold a picture before the pick starts.
        galleryWithAPicture();
        login(2);
        ShowHeadIconActivity avatar = start(ShowHeadIconActivity.class, new Intent());
        avatar.findViewById(R.id.tool_menu).performClick();
        pickFromGallery(avatar);
        waitFor(avatar::isFinishing);
        assertEquals("头像更新成功", text(avatar, R.id.head_icon_state_tv));
        String url = row("users", "id", 2).get("avatar").getAsString();
        // The stored avatar is a PNG under /files/ on the local host, on any port.
        assertTrue(url, url.matches("http://127\\.0\\.0\\.1:\\d+/files/u\\d+\\.png"));
        // The session's user gets the same URL as the server row.
        assertEquals(url, UserSession.getUser().getAvatar());
    }

    /** A free learning card is bound and listed; an unknown number is refused. */
    @Test
    public void learningCards() {
        login(1);
        BangCardActivity cards = start(BangCardActivity.class, new Intent());
        // The empty state shows that user 1 starts with no cards.
        waitFor(() -> cards.findViewById(R.id.card_empty).getVisibility() == View.VISIBLE);
        cards.findViewById(R.id.learn_card_ly).performClick();
        BindLearnCardActivity bind = next(cards, BindLearnCardActivity.class);
        EditText number = (EditText) bind.findViewById(R.id.bind_card_ed);
        // An unknown code is refused with a toast and binds nothing.
        number.setText("LC2099X999");
        bind.findViewById(R.id.bind_card_save).performClick();
        waitForToast("学习卡不存在");
        number.setText("LC2024A002");
        bind.findViewById(R.id.bind_card_save).performClick();
        waitForToast("绑定成功");
        // The known code now belongs to user 1 on the server.
        assertEquals(1, row("cards", "cardCode", "LC2024A002").get("userId").getAsInt());
        // A freshly started card screen lists exactly the one bound card.
        BangCardActivity again = start(BangCardActivity.class, new Intent());
        ListView list = (ListView) again.findViewById(R.id.list_lv);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
    }

    /** The switches are kept, the protocol pages open (sharing ends at the share stand-in), logging out clears the session. */
    @Test
    public void settings() {
        login(1);
        SettingActivity settings = start(SettingActivity.class, new Intent());
        // Toggling the auto-play switch stores true under AUTO_PLAY_VIDEO.
        settings.findViewById(R.id.auto_play_tb).performClick();
        assertTrue(AppConfig.getBoolean3("AUTO_PLAY_VIDEO"));
        // The invite click has no assertion; it only has to run without throwing.
        settings.findViewById(R.id.invit_freind_ly).performClick();
        settings.findViewById(R.id.private_protocol_ly_ly).performClick();
        assertTrue(shadowOf(settings).getNextStartedActivity().getStringExtra("url").endsWith("/protocol/privacy.html"));
        settings.findViewById(R.id.settings_item_exit_btn).performClick();
        // Confirming in the exit popup ends the session and finishes the settings screen.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_summit).performClick();
        assertFalse(UserSession.isLoggedIn());
        assertTrue(settings.isFinishing());
    }

    /** Changing the password checks the old one, then logs out for a new login. */
    @Test
    public void changePassword() {
        login(2);
        SafetyActivity safety = start(SafetyActivity.class, new Intent());
        // The phone number shows once the account data has loaded.
        waitFor(() -> text(safety, R.id.account_center_phone_tv).equals("13800000002"));
        safety.findViewById(R.id.account_center_reset_ly).performClick();
        ChagePassWord change = next(safety, ChagePassWord.class);
        ((EditText) change.findViewById(R.id.account_center_old_tv)).setText("wrong1");
        ((EditText) change.findViewById(R.id.change_password_new1_edt)).setText("newpass1");
        ((EditText) change.findViewById(R.id.change_password_new2_edt)).setText("newpass1");
        change.findViewById(R.id.change_pwd_ly).performClick();
        // A wrong old password is refused with a toast and leaves the password unchanged.
        waitForToast("原密码错误");
        ((EditText) change.findViewById(R.id.account_center_old_tv)).setText("pass888");
        change.findViewById(R.id.change_pwd_ly).performClick();
        // With the right old password the change logs the user out, and the server keeps the new
        // password.
        waitFor(() -> !UserSession.isLoggedIn());
        assertEquals("newpass1", row("users", "id", 2).get("password").getAsString());
    }

    /** An account made by SMS login, with no password yet, sets one. */
    @Test
    public void setFirstPassword() {
        // User 503 has no password, so the reset entry opens SetPassWordActivity rather than
        // ChagePassWord.
        login(503);
        SafetyActivity safety = start(SafetyActivity.class, new Intent());
        waitFor(() -> text(safety, R.id.account_center_phone_tv).equals("13900000503"));
        safety.findViewById(R.id.account_center_reset_ly).performClick();
        SetPassWordActivity set = next(safety, SetPassWordActivity.class);
        ((EditText) set.findViewById(R.id.fg_pwd_edt1)).setText("first88");
        ((EditText) set.findViewById(R.id.fg_pwd_edt2)).setText("first88");
        set.findViewById(R.id.but_reset_passwd).performClick();
        waitFor(set::isFinishing);
        assertEquals("first88", row("users", "id", 503).get("password").getAsString());
    }

    /** The phone is changed with the code sent to the new number. */
    @Test
    public void changePhone() {
        login(1);
        SafetyActivity safety = start(SafetyActivity.class, new Intent());
        waitFor(() -> text(safety, R.id.account_center_phone_tv).equals("13800000001"));
        safety.findViewById(R.id.account_center_phone_ly).performClick();
        Intent bind = shadowOf(safety).getNextStartedActivity();
        // The controller is kept so the screen can be destroyed at the end.
        ActivityController<BangPhoneActivity> screen = Robolectric.buildActivity(BangPhoneActivity.class, bind).setup();
        BangPhoneActivity phone = screen.get();
        ((EditText) phone.findViewById(R.id.quickly_phone_new_edt)).setText("13900000777");
        // Requesting a code stores an smsCodes row for the new number, and the test types the code
        // from that row.
        phone.findViewById(R.id.getvirifycode_tv).performClick();
        waitFor(() -> row("smsCodes", "phone", "13900000777") != null);
        ((EditText) phone.findViewById(R.id.quickly_code_edt)).setText(row("smsCodes", "phone", "13900000777").get("code").getAsString());
        phone.findViewById(R.id.but_quickly).performClick();
        waitFor(phone::isFinishing);
        assertEquals("13900000777", row("users", "id", 1).get("mobile").getAsString());
        // Replaying the phone screen's result code makes the safety screen show the new number.
        shadowOf(safety).receiveResult(bind, shadowOf(phone).getResultCode(), null);
        assertEquals("13900000777", text(safety, R.id.account_center_phone_tv));
        screen.destroy();
    }

    /** The account is deleted after a reason is picked and the terms are accepted. */
    @Test
    public void deleteAccount() {
        login(3);
        SafetyActivity safety = start(SafetyActivity.class, new Intent());
        safety.findViewById(R.id.destroy_account_ly).performClick();
        LoginOutReasonActivity reasons = next(safety, LoginOutReasonActivity.class);
        RecyclerView list = (RecyclerView) reasons.findViewById(R.id.recycler_view);
        // The reason list loads four reasons.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        // A RecyclerView creates its child views only during layout, so without measure and layout
        // getChildAt(1) would find no row.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        ((CheckBox) list.getChildAt(1).findViewById(R.id.reason_check_box)).setChecked(true);
        reasons.findViewById(R.id.next_tv).performClick();
        LoginOutSummitActivity submit = next(reasons, LoginOutSummitActivity.class);
        submit.findViewById(R.id.summit_tv).performClick();
        // Submitting before the protocol box is checked is refused with a toast.
        waitForToast("请先阅读协议");
        ((CheckBox) submit.findViewById(R.id.summit_protocol_check_box)).setChecked(true);
        submit.findViewById(R.id.summit_tv).performClick();
        waitForToast("注销成功！");
        // Deletion removes the user row, records the reason and ends the session.
        assertNull(row("users", "id", 3));
        assertEquals("2", table("logouts").get(0).getAsJsonObject().get("reason").getAsString());
        assertFalse(UserSession.isLoggedIn());
    }

    /** About us shows the contacts from the server, copies them and shows the QR code. */
    @Test
    public void joinUs() {
        JoinUsActivity about = start(JoinUsActivity.class, new Intent());
        // The contacts come from the server, so the test waits for them; no login is needed here.
        waitFor(() -> text(about, R.id.app_weixin_value_tv).equals("星途求职"));
        assertEquals("@星途求职", text(about, R.id.app_sina_value_tv));
        assertEquals(2, ((ListView) about.findViewById(R.id.more_group_lv)).getAdapter().getCount());
        // Clicking the email row copies the address to the clipboard.
        about.findViewById(R.id.layout_email).performClick();
        ClipboardManager clip = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hr@valtador.example", clip.getPrimaryClip().getItemAt(0).getText().toString());
        about.findViewById(R.id.app_weixin_dcode_imv).performClick();
        // Clicking the code image opens a popup that holds the code view.
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.qr_code_image));
    }

    /** Feedback needs a text; it is posted with the user and the contact. */
    @Test
    public void feedback() {
        login(1);
        FeedBackActivity feedback = start(FeedBackActivity.class, new Intent());
        // An empty feedback text is refused with a toast.
        feedback.findViewById(R.id.feedback_submit_btn).performClick();
        waitForToast("请输入反馈内容");
        ((EditText) feedback.findViewById(R.id.feedback_content_edt)).setText("希望增加夜间模式");
        ((EditText) feedback.findViewById(R.id.feedback_contact_edt)).setText("lin@example.com");
        feedback.findViewById(R.id.feedback_submit_btn).performClick();
        waitFor(feedback::isFinishing);
        // The stored feedback row holds both the text and the contact under user 1.
        assertEquals("希望增加夜间模式", row("feedbacks", "userId", 1).get("content").getAsString());
        assertEquals("lin@example.com", row("feedbacks", "userId", 1).get("contact").getAsString());
    }

    /** The lucky draw page opens with the user; once loaded it offers sharing (the share board is a stand-in). */
    @Test
    public void luckyDraw() {
        login(1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.switchTabSmoothly(3);
        main.findViewById(R.id.me_luck_draw_ly).performClick();
        ProtocolActivity page = next(main, ProtocolActivity.class);
        WebView web = (WebView) page.findViewById(R.id.zqt_protocol_webView);
        String url = shadowOf(web).getLastLoadedUrl();
        // The draw page is loaded with the logged-in user's id.
        assertTrue(url, url.endsWith("/app/raffle/main?userId=1"));
        // The page never really loads under Robolectric, so onPageFinished is called by hand;
        // after it the share menu becomes visible.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(View.VISIBLE, page.findViewById(R.id.tool_menu).getVisibility());
        // The share click has no assertion; it only has to run without throwing.
        page.findViewById(R.id.tool_menu).performClick();
    }
}
