/*
 * Walks the way in from the start screen through the guide, the home screen and the screens it
 * opens, tapping each control with real touch events at its centre. touch() fails a step when the
 * control is hidden, has no size, lies off the screen or is under another drawn view, then lets a
 * few hundred milliseconds of frames run. drawnOver() and isInside() find covering views by
 * walking the view tree in drawing order. opens() pairs a touch with the activity it starts, and
 * onScreen() picks the visible pager page. Each later screen is built from the Intent that an
 * earlier touch produced, so the steps must run in this order.
 */
package com.valtador.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.shizhefei.view.indicator.Indicator;
import com.valtador.app.activity.city.CityPickerActivity;
import com.valtador.app.activity.course.CourseLibActivity;
import com.valtador.app.activity.job.JobActivityNew;
import com.valtador.app.activity.job.JobDetailActivity;
import com.valtador.app.activity.job.JobSearchActivityNew1;
import com.valtador.app.activity.login.LoginActivity;
import com.valtador.app.activity.login.LoginPwdActivity;
import com.valtador.app.activity.login.RegisterActivity;
import com.valtador.app.launcher.GuideActivity;
import com.valtador.app.launcher.MainActivity;
import com.valtador.app.launcher.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The way in from the start on a phone of 360 by 740 dp, by real touches: each control is sized, on the screen and reached. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest extends AppTestBase {
    /** Taps the control where a finger would, after checking that it shows, has a size and lies on the screen. */
    private static void touch(Activity a, View v) {
        // Runs pending main-looper work first, so that layout and on-screen positions are current
        // before they are measured.
        ShadowLooper.idleMainLooper();
        View screen = a.getWindow().getDecorView();
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        // Views without a positive id fall back to toString() in failure messages, because
        // getResourceEntryName() needs a real resource id.
        String name = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : v.toString();
        assertTrue(name + " is not shown", v.isShown());
        assertTrue(name + " is 0 px", v.getWidth() > 0 && v.getHeight() > 0);
        // Aims at the control's centre in screen pixels: a control at 20,100 that is 320 by 48 px
        // is tapped at 180,124.
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        assertTrue(name + " is off the screen at " + x + "," + y, x < screen.getWidth() && y < screen.getHeight() && x >= 0 && y >= 0);
        // The one-element array is a flag shared across the recursion; it is set once the walk
        // reaches the control, so only views drawn after it are checked.
        View cover = drawnOver(screen, v, (int) x, (int) y, new boolean[1]);
        assertTrue(name + " is covered by " + cover, cover == null);
        long t = SystemClock.uptimeMillis();
        // DOWN and then UP at the same point, 50 ms apart, go through the activity's dispatch, so
        // parent intercepts and overlapping views decide what receives the tap, unlike
        // performClick().
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The bitmap is only a target for drawing, since drawing a frame is what moves scroll
        // animations forward.
        Canvas frame = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 40; i++) { // the frames of 640 ms (a pager settles within 600), so that slides and scrolls come to rest
            // Each pass advances the looper clock by one 16 ms frame and then draws.
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            screen.draw(frame);
        }
    }

    /** A view with a background drawn after the control (not inside it) at x,y: what covers it from the finger and the eye. */
    private static View drawnOver(View v, View control, int x, int y, boolean[] passed) {
        // A hidden view, together with everything inside it, neither covers the control nor
        // contains it.
        if (!v.isShown()) return null;
        // Views visited before this point are drawn beneath the control; views visited after it
        // are drawn on top.
        if (v == control) {
            passed[0] = true;
            return null;
        }
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        // True when the point falls in this view's screen rectangle; the right and bottom edges
        // are excluded.
        boolean under = x >= at[0] && y >= at[1] && x < at[0] + v.getWidth() && y < at[1] + v.getHeight();
        // Only a missing background or a ColorDrawable with alpha 0 counts as see-through; any
        // other drawable counts as opaque.
        boolean clear = v.getBackground() == null || v.getBackground() instanceof ColorDrawable && ((ColorDrawable) v.getBackground()).getAlpha() == 0;
        // The view is tested before its children because a parent's background is drawn before
        // them. The control's own descendants are excluded because they are part of it.
        if (passed[0] && under && !clear && !isInside(control, v)) return v;
        // Children are visited in index order, which is the default drawing order; the first
        // covering view found ends the search.
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View over = drawnOver(((ViewGroup) v).getChildAt(i), control, x, y, passed);
                if (over != null) return over;
            }
        return null;
    }

    /**
     * True when outer is an ancestor of v. The walk stops at the first parent that is not a View,
     * which is the top of the hierarchy.
     */
    private static boolean isInside(View outer, View v) {
        for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent()) if (p == outer) return true;
        return false;
    }

    /** Touches the control and returns the screen that the touch opened (fails when the touch reached nothing that opens it). */
    private static Intent opens(Activity a, View v, Class<? extends Activity> screen) {
        touch(a, v);
        // Takes the next started Intent off the shadow's queue, so a later call on the same
        // activity sees a later start.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertNotNull("the touch reached nothing that opens " + screen.getSimpleName(), next);
        // Matches the started component by fully qualified class name.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The page of the pager that is on the screen. */
    private static View onScreen(ViewPager pager) {
        // Pages lie side by side, so the page whose left edge equals the scroll offset is the one
        // shown; for example, with pages 1080 px wide, the second page has left 1080 and shows
        // when scrollX is 1080. The method throws if no page lines up with the scroll offset.
        for (int i = 0; i < pager.getChildCount(); i++) if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        throw new AssertionError("no page on the screen");
    }

    @Test
    public void everyControlOnTheWayInIsReachedByATouch() {
        StartActivity start = Robolectric.setupActivity(StartActivity.class);
        // Polls until the start screen has launched its next screen, which is then built as the
        // guide.
        waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        ViewPager pages = (ViewPager) guide.findViewById(R.id.guide_viewPager);
        // Jumps straight to the last guide page without animation; touching the pager afterwards
        // lets frames run, so the page settles before the enter control is touched.
        pages.setCurrentItem(pages.getAdapter().getCount() - 1, false);
        touch(guide, pages);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, opens(guide, guide.findViewById(R.id.enter_view), MainActivity.class)).setup().get();
        settle();
        // The scanner view must disappear when touched; while it shows, drawnOver() would report
        // it as covering the controls below it.
        touch(main, main.findViewById(R.id.yd_scanner_view));
        assertEquals(View.GONE, main.findViewById(R.id.yd_scanner_view).getVisibility());

        opens(main, main.findViewById(R.id.city_name_layout), CityPickerActivity.class);
        opens(main, main.findViewById(R.id.search_layout), JobSearchActivityNew1.class);
        opens(main, main.findViewById(R.id.enter_course_layout), CourseLibActivity.class);
        // The feed is the list on whichever home tab page is currently shown.
        ListView feed = (ListView) onScreen((ViewPager) main.findViewById(R.id.tabmain_viewPager)).findViewById(R.id.listView);
        JobDetailActivity detail = Robolectric.buildActivity(JobDetailActivity.class,
                opens(main, feed.getChildAt(feed.getHeaderViewsCount()).findViewById(R.id.full_layout), JobDetailActivity.class)).setup().get();
        settle();
        touch(detail, onScreen((ViewPager) detail.findViewById(R.id.viewPager)).findViewById(R.id.deliver));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());   // logged out: asks to log in first
        JobActivityNew jobs = Robolectric.buildActivity(JobActivityNew.class,
                opens(main, main.findViewById(R.id.enter_job_layout), JobActivityNew.class)).setup().get();
        settle();
        View jobPage = onScreen((ViewPager) jobs.findViewById(R.id.viewPager));
        // Only checks that the list can be reached by a touch; nothing is asserted about what it
        // does.
        touch(jobs, jobPage.findViewById(R.id.listView));
        touch(jobs, jobPage.findViewById(R.id.tab_type_layout));
        assertTrue(jobPage.findViewById(R.id.jobtype_data_layout).isShown());

        Indicator tabs = (Indicator) main.findViewById(R.id.tabmain_indicator);
        ViewPager frame = (ViewPager) main.findViewById(R.id.tabmain_viewPager);
        for (int tab = 1; tab < 4; tab++) {
            // The tappable area is the parent of each indicator item view; after every touch the
            // pager must be on that tab's index.
            touch(main, (View) tabs.getItemView(tab).getParent());
            assertEquals(tab, frame.getCurrentItem());
        }
        // After the loop the pager is on tab 3, whose page holds the login entry.
        View account = onScreen(frame);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                opens(main, account.findViewById(R.id.ly_unready_login), LoginActivity.class)).setup().get();
        for (int id : new int[] {R.id.quickly_phone_edt, R.id.quickly_code_edt}) {
            touch(login, login.findViewById(id));
            assertTrue(login.findViewById(id).isFocused());
        }
        LoginPwdActivity byPassword = Robolectric.buildActivity(LoginPwdActivity.class,
                opens(login, login.findViewById(R.id.login_pwd_tv), LoginPwdActivity.class)).setup().get();
        for (int id : new int[] {R.id.et_account, R.id.et_pwd}) {
            touch(byPassword, byPassword.findViewById(id));
            assertTrue(byPassword.findViewById(id).isFocused());
        }
        // Touched while the fields are empty; only its reachability is checked.
        touch(byPassword, byPassword.findViewById(R.id.login_view));
        RegisterActivity signUp = Robolectric.buildActivity(RegisterActivity.class,
                opens(login, login.findViewById(R.id.tool_menu), RegisterActivity.class)).setup().get();
        touch(signUp, signUp.findViewById(R.id.register_phone_edt));
        assertTrue(signUp.findViewById(R.id.register_phone_edt).isFocused());
    }
}
