/*
 * Robolectric tests for the course library, the subject catalogue and course search. Lists load
 * asynchronously, so every check waits through settle until titles(shownList(fm)) reaches the
 * expected course titles. Tabs are switched with tapTab, and the search and price-filter steps are
 * driven through the two private helpers.
 */
package com.valtador.app.activity.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.valtador.app.R;
import com.valtador.app.cache.ConditionCache;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** Course library, subject catalogue, course search. */
public class CourseLibraryTest extends CourseUi {
    /**
     * The library tabs and the price filter are built from ConditionCache, so each test first
     * waits for the subject list and the "coursePriceList" sort list to load.
     */
    @Before
    public void dictionaries() {
        settle(() -> ConditionCache.getSubjectList() != null && ConditionCache.getSortList("coursePriceList") != null);
    }

    /**
     * All four courses are listed first. Tab 2 narrows the list to one course, tab 1 to three, and
     * sort option 1 reverses those three and changes the sort label.
     */
    @Test
    public void libraryListsFiltersAndSorts() {
        CourseLibActivity a = Robolectric.buildActivity(CourseLibActivity.class).setup().get();
        // The library fragment holds the tab indicator and the sort controls, so those views are
        // looked up through its view rather than the activity.
        Fragment lib = a.getSupportFragmentManager().findFragmentById(R.id.layout_tab);
        FragmentManager fm = a.getSupportFragmentManager();
        settle(() -> titles(shownList(fm)).size() == 4);
        assertEquals(List.of("简历写作入门", "结构化面试", "Excel数据处理", "求职面试全攻略"), titles(shownList(fm)));
        View tabs = lib.getView().findViewById(R.id.indicator);
        tapTab(tabs, 2);
        settle(() -> titles(shownList(fm)).equals(List.of("简历写作入门")));
        tapTab(tabs, 1);
        settle(() -> titles(shownList(fm)).equals(List.of("结构化面试", "Excel数据处理", "求职面试全攻略")));
        settle();   // the tab's own load answered too: its reply coming after the sorted one would undo the sort
        lib.getView().findViewById(R.id.order_sort_tv).performClick();
        ListView sorts = (ListView) lib.getView().findViewById(R.id.sort_listview);
        // Position 1 is the second sort option; the expected order is the three tab-1 courses
        // reversed.
        sorts.performItemClick(null, 1, 1);
        settle(() -> titles(shownList(fm)).equals(List.of("求职面试全攻略", "Excel数据处理", "结构化面试")));
        assertEquals("最新", ((TextView) lib.getView().findViewById(R.id.order_sort_tv)).getText().toString());
    }

    /**
     * The first subject tile opens the catalogue through a recorded intent. The catalogue lists
     * two courses, and its tab 1 lists one. Its toolbar menu opens search, where "面试" matches two
     * courses.
     */
    @Test
    public void catalogueShowsSubjectCoursesAndSearchesCourses() {
        CourseLibActivity lib = Robolectric.buildActivity(CourseLibActivity.class).setup().get();
        ScrollIndicatorView subjects = (ScrollIndicatorView) lib.findViewById(R.id.moretab_indicator);
        settle(() -> subjects.getItemView(0) != null);
        subjects.getItemView(0).findViewById(R.id.full_layout).performClick();
        Intent open = shadowOf(lib).getNextStartedActivity();
        CourseLibCatalogActivity a = Robolectric.buildActivity(CourseLibCatalogActivity.class, open).setup().get();
        FragmentManager fm = a.getSupportFragmentManager();
        settle(() -> titles(shownList(fm)).equals(List.of("简历写作入门", "结构化面试")));
        tapTab(a.findViewById(R.id.indicator), 1);
        settle(() -> titles(shownList(fm)).equals(List.of("求职面试全攻略")));
        a.findViewById(R.id.tool_menu).performClick();
        CourseSearchActivity search = Robolectric.buildActivity(CourseSearchActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        search(search, "面试");
        settle(() -> titles(shownList(search.getSupportFragmentManager())).equals(List.of("结构化面试", "求职面试全攻略")));
    }

    /**
     * Filtering the "面试" results to free courses empties the list and shows the empty layout;
     * switching to paid brings both courses back. Then the activity is destroyed and a fresh one
     * is opened, and its history grid must start with the keyword, so history outlives the
     * activity.
     */
    @Test
    public void searchFiltersByPriceAndKeepsHistory() {
        ActivityController<CourseSearchActivity> c = Robolectric.buildActivity(CourseSearchActivity.class).setup();
        CourseSearchActivity a = c.get();
        FragmentManager fm = a.getSupportFragmentManager();
        search(a, "面试");
        settle(() -> titles(shownList(fm)).size() == 2);
        pickPrice(a, "免费");
        settle(() -> a.findViewById(R.id.empty_result_layout).getVisibility() == View.VISIBLE);
        assertTrue(titles(shownList(fm)).isEmpty());
        pickPrice(a, "付费");
        settle(() -> titles(shownList(fm)).equals(List.of("结构化面试", "求职面试全攻略")));
        assertFalse(a.findViewById(R.id.empty_result_layout).isShown());
        // The full pause, stop and destroy sequence is run before a new search screen is built.
        c.pause().stop().destroy();
        CourseSearchActivity again = Robolectric.buildActivity(CourseSearchActivity.class).setup().get();
        GridView history = (GridView) again.findViewById(R.id.history_search_gridview);
        assertEquals("面试", ((TextView) history.getAdapter().getView(0, null, history).findViewById(R.id.title)).getText().toString());
    }

    /**
     * Setting the text and firing IME_ACTION_SEARCH through onEditorAction runs the field's
     * editor-action listener, as the keyboard's search key would.
     */
    private static void search(CourseSearchActivity a, String keyword) {
        EditText input = (EditText) a.findViewById(R.id.editText);
        input.setText(keyword);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * Opens the price sort list and clicks every row whose title equals the label. Rows are
     * rebuilt with getView and a null convertView; if no title matches, nothing is clicked.
     */
    private static void pickPrice(CourseSearchActivity a, String label) {
        ViewGroup result = (ViewGroup) a.findViewById(R.id.result_layout);
        result.findViewById(R.id.sort_cost_layout).performClick();
        ListView options = (ListView) result.findViewById(R.id.sort_listview);
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            View row = options.getAdapter().getView(i, null, options);
            // contentEquals compares against the CharSequence directly, and the click goes to the
            // row's title_layout.
            if (label.contentEquals(((TextView) row.findViewById(R.id.title)).getText())) row.findViewById(R.id.title_layout).performClick();
        }
    }
}
