/*
 * Exercises the personal centre's list screens end to end. Each test logs in a seed user, starts a
 * screen with Robolectric, waits for a list adapter to reach an expected row count, then clicks
 * rows, tabs and dialog buttons and checks both the row text and the backend tables read through
 * row and table. Pager tabs load their lists after the screen is created, so the tests find lists
 * by position in the view tree and rely on the base waitFor moving the main looper's clock.
 * PayClient's paid flag is turned on only inside try blocks that turn it off in finally.
 */
package com.valtador.app.activity.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valtador.app.R;
import com.valtador.app.activity.center.active.MyActivityListActivity;
import com.valtador.app.activity.center.mycollection.CollectionListActivity;
import com.valtador.app.activity.center.mymessage.MyMessageListActivity;
import com.valtador.app.activity.center.myorder.MyOrderListActivity;
import com.valtador.app.activity.center.spread.SpreadActivity;
import com.valtador.app.activity.center.spread.SpreadOrderListActivity;
import com.valtador.app.activity.center.spread.SpreadRegisterListActivity;
import com.valtador.app.activity.center.train.MyTrainListActivity;
import com.valtador.app.fragment.DeliverListFragment;
import com.valtador.app.launcher.MainActivity;
import com.valtador.app.pay.NewPayActivity;
import com.valtador.billing.PayClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class ListsTest extends CenterTestBase {
    /**
     * The cast fails with ClassCastException if the id names a view that is not a TextView, and
     * findViewById gives null, so an NPE, if no view under root has the id.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Searching from the decor view lets views() walk everything the activity inflated, including
     * every page a pager has attached.
     */
    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The text of the last view with this id (a screen's own view after its list's rows). */
    private static String last(Activity a, int id) {
        // An empty result makes get(-1) throw, so this must only be called once the id is known to
        // be on screen.
        List<View> found = views(root(a), id);
        return ((TextView) found.get(found.size() - 1)).getText().toString();
    }

    /**
     * Pages of a pager and their lists appear after setup, so this waits until at least index + 1
     * listView views exist; index 0 is the first in depth-first order, which follows page order.
     */
    private static ListView list(Activity a, int index) {
        waitFor(() -> views(root(a), R.id.listView).size() > index);
        return (ListView) views(root(a), R.id.listView).get(index);
    }

    /** Delivered CVs by status with their red dots; opening a status tab marks its changes seen. */
    @Test
    public void deliveries() {
        // Tab index 2 of the main screen is expected to hold the delivery list; the loop keeps the
        // last DeliverListFragment the manager reports, and if none is there tab stays null and
        // getView throws.
        login(1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.switchTabSmoothly(2);
        DeliverListFragment tab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof DeliverListFragment) tab = (DeliverListFragment) f;
        View page = tab.getView();
        // The fragment's list is only searched for inside its own view, not the whole activity.
        waitFor(() -> views(page, R.id.listView).size() > 0);
        ListView all = (ListView) views(page, R.id.listView).get(0);
        // item waits for exactly two rows and then builds row 0 with a null convertView, so the
        // view reflects the adapter's data at this moment.
        View newest = item(all, 2, 0);
        assertEquals("Java开发实习生", text(newest, R.id.name));
        assertEquals("已下载", text(newest, R.id.status));
        // The red dot on the newest row shows a change the user has not seen yet.
        assertEquals(View.VISIBLE, newest.findViewById(R.id.red_point_imv).getVisibility());
        assertEquals("邀请面试", text(item(all, 2, 1), R.id.status));
        ((ViewPager) views(page, R.id.viewpager).get(0)).setCurrentItem(1);
        // Moving the pager to page 1 is what should mark delivery 2 seen; the test polls the
        // deliveries table until its seen array holds one entry, then checks that entry.
        waitFor(() -> row("deliveries", "id", 2).getAsJsonArray("seen").size() == 1);
        assertEquals("isview", row("deliveries", "id", 2).getAsJsonArray("seen").get(0).getAsString());
    }

    /** An unpaid order is paid again (the billing stand-in set to paid) and moves to the paid tab. */
    @Test
    public void payOrderAgain() {
        // The flag is set before any screen starts and cleared in finally, so a failed assertion
        // cannot leave it on for later tests.
        login(500);
        PayClient.setPaidForTest(true);
        try {
            MyOrderListActivity orders = start(MyOrderListActivity.class, new Intent());
            // The first list is the unpaid tab, expected to hold two orders for user 500.
            View unpaid = item(list(orders, 0), 2, 0);
            assertEquals("性格色彩测试", text(unpaid, R.id.name));
            assertEquals("需支付：￥9.9", text(unpaid, R.id.pay_price_tv));
            // Clicking the row starts the pay screen for a result; Robolectric does not launch it,
            // so the test takes the recorded intent and starts NewPayActivity itself.
            unpaid.findViewById(R.id.above_layout).performClick();
            ShadowActivity.IntentForResult pay = shadowOf(orders).getNextStartedActivityForResult();
            NewPayActivity payScreen = start(NewPayActivity.class, pay.intent);
            payScreen.findViewById(R.id.pay_submit_btn).performClick();
            // Only once the pay screen finishes is order 503's trxStatus checked in the orders
            // table.
            waitFor(payScreen::isFinishing);
            assertEquals("SUCCESS", row("orders", "orderId", 503).get("trxStatus").getAsString());
            // Feeding the pay screen's result code and intent back under the original request
            // intent stands in for onActivityResult on the order list.
            shadowOf(orders).receiveResult(pay.intent, shadowOf(payScreen).getResultCode(), shadowOf(payScreen).getResultIntent());
            waitForToast("支付成功");
            // item blocks until the unpaid list holds exactly one row, so the paid order leaving
            // it is the check.
            item(list(orders, 0), 1, 0);
        } finally {
            PayClient.setPaidForTest(false);
        }
    }

    /** An unpaid order is deleted from its row; the paid tab shows what the coupon took off. */
    @Test
    public void deleteOrder() {
        // User 502 has a single unpaid order, 505.
        login(502);
        MyOrderListActivity orders = start(MyOrderListActivity.class, new Intent());
        View unpaid = item(list(orders, 0), 1, 0);
        assertEquals("优惠：无", text(unpaid, R.id.cut_price_tv));
        unpaid.findViewById(R.id.delete).performClick();
        waitForToast("订单删除成功");
        // row returns null when no row matches, so assertNull proves order 505 was removed from
        // the table.
        assertNull(row("orders", "orderId", 505));
    }

    /** Saved jobs, followed companies and kept topics, each removed from its tab. */
    @Test
    public void collections() {
        login(500);
        CollectionListActivity collect = start(CollectionListActivity.class, new Intent());
        // Row 1 of the two saved jobs is an already applied one.
        View job = item(list(collect, 0), 2, 1);
        assertEquals("产品助理", text(job, R.id.name));
        assertEquals("【已申请】", text(job, R.id.status));
        job.findViewById(R.id.delete).performClick();
        waitForToast("删除成功");
        // After deleting, favJobs serialises as "[7]", meaning only job 7 stays saved.
        assertEquals("[7]", row("users", "id", 500).get("favJobs").toString());

        ViewPager pager = (ViewPager) collect.findViewById(R.id.viewPager);
        // Page 1 holds the followed companies; list(collect, 1) waits for that page's list to be
        // attached.
        pager.setCurrentItem(1);
        View company = item(list(collect, 1), 1, 0);
        company.findViewById(R.id.delete).performClick();
        // No toast is awaited here, so the test polls user 500's concernCompanies until it is
        // empty.
        waitFor(() -> row("users", "id", 500).getAsJsonArray("concernCompanies").size() == 0);

        pager.setCurrentItem(2);
        View topic = item(list(collect, 2), 2, 0);
        assertEquals("简历模板分享", text(topic, R.id.name));
        topic.findViewById(R.id.delete).performClick();
        // The topic removed from page 2 is collection 501, whose row then disappears.
        waitFor(() -> row("collections", "id", 501) == null);
    }

    /** My sign-ups: an unpaid one is cancelled; the picked tab lists the selected ones only. */
    @Test
    public void activities() {
        login(500);
        MyActivityListActivity acts = start(MyActivityListActivity.class, new Intent());
        View paid = item(list(acts, 0), 2, 0);
        assertEquals("名企HR模拟面试", text(paid, R.id.actvity_name_tv));
        assertEquals("【未支付】", text(paid, R.id.actvity_state_tv));
        // Paying is checked only by the class of the activity started; the pay screen is never run
        // here.
        paid.findViewById(R.id.actvity_pay_tv).performClick();
        assertEquals(NewPayActivity.class.getName(), shadowOf(acts).getNextStartedActivity().getComponent().getClassName());
        paid.findViewById(R.id.actvity_cancel_tv).performClick();
        // Cancelling opens a dialog whose left button confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.left).performClick();
        // Row 0 is rebuilt on every poll, because a fresh getView is the only way to see the
        // cancel control hide once the list reloads.
        waitFor(() -> item(list(acts, 0), 2, 0).findViewById(R.id.actvity_cancel_tv).getVisibility() == View.GONE);
        // Sign-up 501 ends with status 2 after the cancel.
        assertEquals(2, row("actApplies", "id", 501).get("status").getAsInt());
        ((ViewPager) views(root(acts), R.id.viewpager).get(0)).setCurrentItem(1);
        // Page 1 lists a single sign-up.
        assertEquals("暑期职业体验营", text(item(list(acts, 1), 1, 0), R.id.actvity_name_tv));
    }

    /** My trainings are the classes bought. */
    @Test
    public void trainings() {
        login(500);
        MyTrainListActivity trains = start(MyTrainListActivity.class, new Intent());
        // User 500 has exactly one bought class.
        assertEquals("华为认证直播班", text(item(list(trains, 0), 1, 0), R.id.name_tv));
    }

    /** The promoter's earnings, the users invited, and their orders of a month with the rewards. */
    @Test
    public void promotion() {
        login(500);
        SpreadActivity spread = start(SpreadActivity.class, new Intent());
        // The header fills in asynchronously, so the test waits for the invited count of 2 before
        // reading the title and order count.
        waitFor(() -> text(root(spread), R.id.register_count_tv).equals("2"));
        assertEquals("合伙人—周明", text(root(spread), R.id.title_tv));
        assertEquals("1", text(root(spread), R.id.spread_order_count_tv));
        spread.findViewById(R.id.register_view).performClick();
        // The list screen is started from the intent the click recorded, so any extras the
        // promotion screen put there are passed on.
        SpreadRegisterListActivity users = start(SpreadRegisterListActivity.class, shadowOf(spread).getNextStartedActivity());
        ListView invited = list(users, 0);
        // At least two invited users, not exactly two, are required.
        waitFor(() -> invited.getAdapter() != null && invited.getAdapter().getCount() >= 2);
        spread.findViewById(R.id.order_view).performClick();
        SpreadOrderListActivity orders = start(SpreadOrderListActivity.class, shadowOf(spread).getNextStartedActivity());
        ((TextView) orders.findViewById(R.id.show_date_tv)).setText("2024年-06月");
        // The date label is set before the month view is clicked, so the screen queries the month
        // the label shows.
        orders.findViewById(R.id.cut_month_view).performClick();
        // last() reads the screen's own totals rather than a row's; the reward for that month is
        // 2.90.
        waitFor(() -> last(orders, R.id.prize_money_tv).equals("2.90"));
        assertEquals("2.90", last(orders, R.id.payed_money_tv));
        // The single order row names the buyer with a phone number.
        assertEquals("购买人：小新    13900000501", text(item(list(orders, 0), 1, 0), R.id.buy_name_tv));
    }

    /** Opening the notifications marks the letters it shows read, and only those. */
    @Test
    public void openingNotificationsMarksThemRead() {
        startBackend();
        // deepCopy keeps the id change off letter 1's own object, so the table ends up with a
        // separate letter 3.
        JsonObject letter = row("letters", "id", 1).deepCopy();
        letter.addProperty("id", 3);
        table("letters").add(letter);
        login(1);
        MyMessageListActivity messages = start(MyMessageListActivity.class, new Intent());
        // Three rows are expected: the two seed letters plus the copy.
        item(list(messages, 0), 3, 0);
        settle();
        // Status 1 on letter 3 shows that opening the list marked it read.
        assertEquals(1, row("letters", "id", 3).get("status").getAsInt());
        // remove matches by object identity, and letter is the same object added to the table, so
        // the seed table is restored for later tests.
        table("letters").remove(letter);
    }

    /** Notifications are listed newest first and deleted together. */
    @Test
    public void notifications() {
        login(1);
        MyMessageListActivity messages = start(MyMessageListActivity.class, new Intent());
        // Row 0 is the newest notification.
        assertEquals("你的简历已被查看。", text(item(list(messages, 0), 2, 0), R.id.system_content));
        // Edit mode exposes select-all and delete-all, which must be clicked in this order.
        messages.findViewById(R.id.edit).performClick();
        messages.findViewById(R.id.select_all).performClick();
        messages.findViewById(R.id.delete_all).performClick();
        waitForToast("删除成功");
        JsonArray letters = table("letters");
        // Every letter left in the table must have a receiver other than user 1.
        for (int i = 0; i < letters.size(); i++) assertTrue(letters.get(i).getAsJsonObject().get("receivingCusId").getAsInt() != 1);
    }
}
