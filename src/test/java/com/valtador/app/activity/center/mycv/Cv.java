package com.valtador.app.activity.center.mycv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valtador.app.R;
import com.valtador.app.cache.ConditionCache;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Steps the CV tests share: open the screen another one started, hand its result back, answer popups and dialogs. */
final class Cv {
    static <T extends Activity> T open(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** The next screen the activity started, checked to be of class c, opened (its extras copied as between processes). */
    static <T extends Activity> T follow(Activity from, Class<T> c) {
        return next(from, c).setup().get();
    }

    /**
     * As follow, for a screen whose AsyncTask fills its lists: the tasks run on an executor of the test's own, and the
     * screen is shown (laid out) only after they have ended and their onPostExecute has notified the lists; a layout
     * while a task still adds rows throws.
     */
    static <T extends Activity> T followAfterTasks(Activity from, Class<T> c) throws InterruptedException {
        ExecutorService tasks = Executors.newSingleThreadExecutor();
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        ActivityController<T> a;
        try {
            a = next(from, c).create().start().postCreate(null).resume();
        } finally {
            ShadowPausedAsyncTask.overrideExecutor(null);
            tasks.shutdown();
        }
        assertEquals(true, tasks.awaitTermination(10, TimeUnit.SECONDS));
        ShadowLooper.idleMainLooper();
        return a.visible().topActivityResumed(true).get();
    }

    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> c) {
        Intent i = shadowOf(from).peekNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(c, copy(shadowOf(from).getNextStartedActivity()));
    }

    /** Hands the finished screen's result back to the one that started it for a result. */
    static void back(Activity caller, Activity child) {
        assertEquals(true, child.isFinishing());
        shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), copy(shadowOf(child).getResultIntent()));
        ShadowLooper.idleMainLooper();
    }

    static Intent copy(Intent i) {
        if (i == null) return null;
        Parcel p = Parcel.obtain();
        i.writeToParcel(p, 0);
        p.setDataPosition(0);
        Intent c = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        return c;
    }

    /** Confirms the latest picker popup (its current choice). */
    static void pick() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        p.getContentView().findViewById(R.id.picker_commite_tv).performClick();
    }

    /** Drags a wheel of the latest picker popup on by some items (a wheel row is 32sp high). */
    static void wheel(int id, int items) {
        View w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
        float dy = -items * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 32, w.getResources().getDisplayMetrics());
        long t = SystemClock.uptimeMillis();
        w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, dy, 0));
        w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, dy, 0));
    }

    /** Clicks the latest DialogView's left or right button. */
    static void dialog(int button) {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(button).performClick();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void save(Activity a) {
        assertEquals(true, a.findViewById(R.id.tool_menu).isEnabled());
        a.findViewById(R.id.tool_menu).performClick();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A row of the backend stand-in's data (its package-private Backend.find). */
    static JsonObject row(String table, int id) {
        try {
            Method find = Class.forName("com.valtador.backend.Backend").getDeclaredMethod("find", String.class, String.class, String.class);
            find.setAccessible(true);
            return (JsonObject) find.invoke(null, table, "id", String.valueOf(id));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static JsonObject resume(int id) {
        return row("resumes", id);
    }

    static boolean resumeHas(int id, String key) {
        return resume(id) != null && resume(id).has(key);
    }

    static boolean userHas(int id, String key) {
        return row("users", id).has(key);
    }

    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            ShadowLooper.idleMainLooper();
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The dictionaries ConditionCache loads at launch (app/allsort) are in. */
    static void dictionaries() {
        waitFor(() -> ConditionCache.getSortList("eduDegreeList") != null && ConditionCache.getSortList("salaryList") != null);
    }
}
