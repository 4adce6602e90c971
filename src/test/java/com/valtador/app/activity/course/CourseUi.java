package com.valtador.app.activity.course;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.shizhefei.view.indicator.Indicator;
import com.valtador.app.AppTestBase;
import com.valtador.app.R;
import com.valtador.backend.LoginApi;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The course screens' tests, with a few helpers. */
abstract class CourseUi extends AppTestBase {
    /** Like waitFor, also letting the screens' delayed posts (list refreshes, layout) run. */
    static void settle(BooleanSupplier done) {
        waitFor(() -> {
            // Each poll runs the main looper for 50 ms so posted and delayed work can happen.
            // Without it, the condition could never change.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            return done.getAsBoolean();
        });
    }

    /** The course page as the course lists open it, once the course is loaded. */
    static PolyvPlayerActivity openCourse(String courseId) {
        PolyvPlayerActivity a = Robolectric.buildActivity(PolyvPlayerActivity.class, new Intent().putExtra("courseId", courseId)).setup().get();
        settle(() -> a.getCourseDetail() != null);
        return a;
    }

    /** The list (R.id.listView, or the id given) of the page the user sees, looking into the pages' own pages first. */
    static ListView shownList(FragmentManager fm, int... id) {
        // A manager with no fragments yet counts as an empty list.
        for (Fragment f : fm.getFragments() == null ? new ArrayList<Fragment>() : fm.getFragments()) {
            // Only the page the user sees counts: hidden tabs keep their views and lists as well.
            if (f == null || !f.getUserVisibleHint() || f.getView() == null) continue;
            // Nested pages are checked first, so an outer page's own list cannot hide the list of
            // the tab inside it.
            ListView inner = shownList(f.getChildFragmentManager(), id);
            if (inner == null) inner = (ListView) f.getView().findViewById(id.length > 0 ? id[0] : R.id.listView);
            if (inner != null) return inner;
        }
        return null;
    }

    /** Taps tab i of an indicator (the holder around the tab's view takes the tap). */
    static void tapTab(View indicator, int i) {
        ((View) ((Indicator) indicator).getItemView(i).getParent()).performClick();
    }

    /** The texts (R.id.title, or the id given) the list's rows show; header rows have none. */
    static List<String> titles(ListView list, int... id) {
        List<String> out = new ArrayList<>();
        Adapter a = list == null ? null : list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            // Each row is built afresh with a null convertView. Rows without the text view, such
            // as headers, are skipped, so the result can be shorter than the adapter count.
            TextView t = (TextView) a.getView(i, null, list).findViewById(id.length > 0 ? id[0] : R.id.title);
            if (t != null) out.add(t.getText().toString());
        }
        return out;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Rows of a backend table whose fields have the values given (key, value, key, value...). */
    static long rows(String table, String... fields) {
        // Fields come in key, value pairs. A row counts only if every key is present and its
        // value, read as a string, is equal, so numbers are passed as "4".
        int n = 0;
        for (JsonElement e : LoginApi.table(table)) {
            boolean match = true;
            for (int i = 0; i < fields.length; i += 2)
                match &= e.getAsJsonObject().has(fields[i]) && fields[i + 1].equals(e.getAsJsonObject().get(fields[i]).getAsString());
            if (match) n++;
        }
        return n;
    }
}
