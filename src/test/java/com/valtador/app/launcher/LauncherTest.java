/*
 * Exercises the launcher screens under Robolectric: the guide, the splash ad, the main frame's tab
 * badge and back-to-exit, and the account-error prompt. Each test stores `AppConfig` flags or a
 * login first, then starts an activity and follows the intents it records. `next` consumes
 * recorded activity starts in order. `dialogOf` picks out the dialog that belongs to one activity
 * when several are showing. `touch` sends a single synthesized touch event at y=300 with a chosen
 * action and x.
 */
package com.valtador.app.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.shizhefei.view.indicator.Indicator;
import com.valtador.app.AppTestBase;
import com.valtador.app.R;
import com.valtador.app.activity.DialogActivity;
import com.valtador.app.activity.home.NewsListActivity;
import com.valtador.app.activity.login.LoginActivity;
import com.valtador.app.bean.common.AppUserVo;
import com.valtador.app.bean.push.UmengPushAction;
import com.valtador.app.cache.AppConfig;
import com.valtador.app.helper.CacheUtils;
import com.valtador.app.helper.UserSession;
import com.valtador.app.service.DownLoadADService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Objects;

/** Guide, splash ad, main frame badges and back exit, account-error prompt. */
public class LauncherTest extends AppTestBase {
    /**
     * Waits for a recorded activity start and consumes it, so successive calls return starts in
     * order.
     */
    private static Intent next(Activity a) {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** The dialog that this activity shows (the main frame may show its own, e.g. the version prompt, meanwhile). */
    private static Dialog dialogOf(Activity owner) {
        // Unwraps each dialog's context until it reaches the owner or a context that is not a
        // wrapper. Dialog contexts may wrap the activity, and the activity is itself a
        // ContextWrapper, so the c != owner test stops the unwrapping exactly at the owner.
        // Returns the first match in the shown order, or null if there is none.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Context c = d.getContext();
            while (c instanceof ContextWrapper && c != owner) c = ((ContextWrapper) c).getBaseContext();
            if (c == owner) return d;
        }
        return null;
    }

    private static void touch(View v, int action, float x) {
        long t = SystemClock.uptimeMillis();
        // The down time and event time are the same; only the action and x vary between calls.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 300, 0));
    }

    @Test
    public void guideShowsThreePagesAndASwipeOnTheLastEnters() {
        GuideActivity guide = Robolectric.setupActivity(GuideActivity.class);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewPager);
        Indicator dots = (Indicator) guide.findViewById(R.id.guide_indicator);
        // Three pages and three indicator dots.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, ((android.view.ViewGroup) dots).getChildCount());
        // On the first page, a down touch leaves the enter view hidden. On the last page (index 2)
        // the same touch shows it.
        touch(pager, MotionEvent.ACTION_DOWN, 600);
        assertEquals(View.GONE, guide.findViewById(R.id.enter_view).getVisibility());

        pager.setCurrentItem(2);
        assertEquals(2, dots.getCurrentItem());
        touch(pager, MotionEvent.ACTION_DOWN, 600);
        assertEquals(View.VISIBLE, guide.findViewById(R.id.enter_view).getVisibility());
        // An up at x=300 after a down at x=600 on the last page starts the main screen and stores
        // isFirstRun as true.
        touch(pager, MotionEvent.ACTION_UP, 300);
        assertEquals(MainActivity.class.getName(), next(guide).getComponent().getClassName());
        assertTrue(AppConfig.getBoolean3("isFirstRun"));
    }

    @Test
    public void splashAdIsFetchedForTheNextStartThenShownAndTapOpensItsTarget() {
        // With the guide already seen, the first ad screen has nothing cached. It goes straight to
        // main and starts the ad download service.
        AppConfig.putBoolean("isFirstRun", true);
        ADActivity first = Robolectric.setupActivity(ADActivity.class);
        assertEquals(MainActivity.class.getName(), next(first).getComponent().getClassName());
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent fetch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownLoadADService.class.getName(), fetch.getComponent().getClassName());
        // The service is created and started by hand. Afterwards the cached ad entry must be
        // non-empty and the cache directory must hold exactly one file.
        Robolectric.buildService(DownLoadADService.class, fetch).create().startCommand(0, 1);
        waitFor(() -> !AppConfig.getStringValue("CACHE_AD").isEmpty());
        assertEquals(1, Objects.requireNonNull(new File(CacheUtils.getCacheDir()).list()).length);

        // The next start shows the cached image with the countdown at 3. Tapping the image passes
        // a jump object with type 1 and id "1".
        ADActivity ad = Robolectric.setupActivity(ADActivity.class);
        assertEquals(View.VISIBLE, ad.findViewById(R.id.image_view).getVisibility());
        assertEquals("3s 跳过", ((TextView) ad.findViewById(R.id.pass_tv)).getText().toString());
        ad.findViewById(R.id.image_view).performClick();
        UmengPushAction jump = (UmengPushAction) next(ad).getSerializableExtra("jumpBean");
        assertEquals(1, jump.getPustType());
        assertEquals("1", jump.getPustId());

        // A third start that is skipped passes no jump object.
        ADActivity skipped = Robolectric.setupActivity(ADActivity.class);
        skipped.findViewById(R.id.pass_tv).performClick();
        assertNull(next(skipped).getSerializableExtra("jumpBean"));
    }

    @Test
    public void deliverTabBadgeShowsUnseenChangesAndBackTwiceExits() {
        loginAs(1, "13800000001");
        AppUserVo user = UserSession.getUser();
        user.setNickname("小林");
        UserSession.saveUser(user);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The scan guide overlay shows on this start. Tapping it hides the overlay and stores
        // SCANNER_GUIDE.
        View scanGuide = main.findViewById(R.id.yd_scanner_view);
        assertEquals(View.VISIBLE, scanGuide.getVisibility());
        scanGuide.performClick();
        assertEquals(View.GONE, scanGuide.getVisibility());
        assertTrue(AppConfig.getBoolean3("SCANNER_GUIDE"));
        Indicator tabs = (Indicator) main.findViewById(R.id.tabmain_indicator);
        // Tab 2's badge must become visible with a count of 1, while tab 0's badge stays INVISIBLE
        // rather than GONE.
        View badge = tabs.getItemView(2).findViewById(R.id.tab_status);
        TextView unread = (TextView) tabs.getItemView(2).findViewById(R.id.tab_status_count);
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", unread.getText().toString());
        assertEquals(View.INVISIBLE, tabs.getItemView(0).findViewById(R.id.tab_status).getVisibility());

        ((View) tabs.getItemView(2).getParent()).performClick();
        waitFor(() -> badge.getVisibility() == View.INVISIBLE);

        // The first back press only shows the exit toast. A second press right after it finishes
        // the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void accountErrorPromptsOnceAndRelogs() {
        // With the error flag and message stored, main starts the dialog screen exactly once; the
        // null check confirms there is no second start.
        AppConfig.putBoolean("ACCOUNT_ERR", true);
        AppConfig.putString("ACCOUNT_ERR_INFO", "账号已在其他设备登录");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Intent prompt = next(main.get());
        assertEquals(DialogActivity.class.getName(), prompt.getComponent().getClassName());
        assertNull(shadowOf(main.get()).getNextStartedActivity());

        ActivityController<DialogActivity> dialog = Robolectric.buildActivity(DialogActivity.class, prompt).setup();
        // Main is paused and stopped as it would be behind the dialog screen. dialogOf then picks
        // the dialog screen's own dialog, not one shown by main.
        main.pause().stop();
        Dialog shown = dialogOf(dialog.get());
        assertEquals("账号已在其他设备登录", ((TextView) shown.findViewById(R.id.title)).getText().toString());
        // The right button opens login and finishes the dialog screen.
        shown.findViewById(R.id.right).performClick();
        assertEquals(LoginActivity.class.getName(), next(dialog.get()).getComponent().getClassName());
        assertTrue(dialog.get().isFinishing());
        main.restart().start().resume();
        dialog.pause().stop().destroy();
        // Bringing main back after this does not prompt again.
        assertNull(shadowOf(main.get()).getNextStartedActivity());

        // Setting the flag again makes another screen show the prompt, also only once.
        AppConfig.putBoolean("ACCOUNT_ERR", true);
        NewsListActivity news = Robolectric.setupActivity(NewsListActivity.class);
        assertEquals(DialogActivity.class.getName(), next(news).getComponent().getClassName());
        assertNull(shadowOf(news).getNextStartedActivity());
    }
}
