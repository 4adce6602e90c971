/*
 * A 60-row ListView inside a RefreshLayout gets simulated upward drags while a listener counts
 * loads. A drag at the top must not load. At the last row one drag loads once and adds a footer,
 * and a second drag adds nothing until setLoading(false), which removes the footer.
 */
package com.valtador.module;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Every paged list loads its next page through RefreshLayout's pull-up at the bottom of the list. */
@RunWith(RobolectricTestRunner.class)
public class RefreshLayoutTest {

    /**
     * Presses at y 400, moves up to 250 and then 100, and releases there. It then drains the main
     * looper so that work the gesture posted has run before the caller checks.
     */
    private static void pullUp(RefreshLayout layout) {
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 250, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 100, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, 100, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pullUpLoadsMoreOnlyAtTheBottom() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RefreshLayout layout = new RefreshLayout(activity);
        ListView list = new ListView(activity);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < 60; i++) items.add("item " + i);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items));
        layout.addView(list);
        activity.setContentView(layout);
        // A one-slot array lets the anonymous listener change a count that the test reads.
        final int[] loads = {0};
        layout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                loads[0]++;
            }
        });
        ShadowLooper.idleMainLooper();

        // The list still shows its first rows, so this drag must not load.
        pullUp(layout);
        assertEquals(0, loads[0]);

        // Index 59 is the last of the 60 items.
        list.setSelection(items.size() - 1);
        ShadowLooper.idleMainLooper();
        pullUp(layout);
        assertEquals(1, loads[0]);
        assertEquals(1, list.getFooterViewsCount());

        pullUp(layout);
        assertEquals(1, loads[0]);

        layout.setLoading(false);
        assertEquals(0, list.getFooterViewsCount());
    }
}
