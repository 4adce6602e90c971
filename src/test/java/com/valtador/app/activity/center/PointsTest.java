/*
 * Covers the points screens: daily sign-in, the points record list, the exchange mall and the
 * coupons used when paying, each run as seed user 1. Balances are read from the users table
 * through score() before an action and compared after, so the tests hold for whatever balance the
 * seed data starts with. Screens reached by a click are started by hand from the intent the shadow
 * recorded, and a picker's result is handed back with receiveResult. PayClient's paid flag is
 * turned on only around the submit click and cleared in finally.
 */
package com.valtador.app.activity.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valtador.app.R;
import com.valtador.app.activity.center.coiling.CoilingListActivity;
import com.valtador.app.activity.center.jifen.EarnTongBaoActivity;
import com.valtador.app.activity.center.jifen.JiFenListActivity;
import com.valtador.app.activity.center.mall.CoilingDetailActivity;
import com.valtador.app.activity.center.mall.ExChangeMallActivity;
import com.valtador.app.activity.center.myorder.coiling.GoodsCoilingListActivity;
import com.valtador.app.activity.course.CourseLibActivity;
import com.valtador.app.activity.login.EmailActivity;
import com.valtador.app.bean.center.coiling.CoilingVo;
import com.valtador.app.bean.common.enumtype.Objective;
import com.valtador.app.bean.common.enumtype.OrderType;
import com.valtador.app.bean.pay.PayParams;
import com.valtador.app.pay.NewPayActivity;
import com.valtador.billing.PayClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PointsTest extends CenterTestBase {
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Throws NullPointerException if the user row or its userIntegral object is absent.
     */
    private static int score(long userId) {
        return row("users", "id", userId).getAsJsonObject("userIntegral").get("currentScore").getAsInt();
    }

    /** The daily sign-in adds points once a day; a task opens the screen that does it. */
    @Test
    public void signIn() {
        login(1);
        int before = score(1);
        EarnTongBaoActivity earn = start(EarnTongBaoActivity.class, new Intent());
        // The trailing comma in the prefix keeps a balance of 12 from matching a label that starts
        // with 120.
        waitFor(() -> text(earn.getWindow().getDecorView(), R.id.me_tongbao_tv).startsWith("当前通宝" + before + ","));
        TextView sign = (TextView) earn.findViewById(R.id.earn_tongbao_tv);
        assertEquals("签到", sign.getText().toString());
        sign.performClick();
        // One sign-in adds 5 points, which the balance assertions below rely on.
        waitForToast("签到成功，获得5通宝");
        waitFor(() -> "已签到".equals(sign.getText().toString()));
        // The button is disabled once signed in, so a second sign-in the same day cannot be
        // clicked.
        assertFalse(sign.isEnabled());
        // The remaining gap of 345 is a fixed value from the seed data after the 5 points are
        // added.
        assertEquals("当前通宝" + (before + 5) + ",离提升会员等级还差345", text(earn.getWindow().getDecorView(), R.id.me_tongbao_tv));
        assertEquals(before + 5, score(1));
        // The task list has five rows; row 0 is already done and row 1 is not, so only row 1
        // offers an action.
        View email = item((ListView) earn.findViewById(R.id.task_list), 5, 1);
        assertEquals("去完成", text(email, R.id.action));
        assertEquals("已完成", text(item((ListView) earn.findViewById(R.id.task_list), 5, 0), R.id.action));
        email.findViewById(R.id.action).performClick();
        assertEquals(EmailActivity.class.getName(), shadowOf(earn).getNextStartedActivity().getComponent().getClassName());
    }

    /** The points history lists all records, and the spending tab only what was spent. */
    @Test
    public void pointsHistory() {
        login(1);
        JiFenListActivity history = start(JiFenListActivity.class, new Intent());
        View root = history.getWindow().getDecorView();
        waitFor(() -> views(root, R.id.listView).size() > 0);
        // The expected row count comes from the integralRecords table for user 1, so the test does
        // not depend on how many seed records there are.
        int count = 0;
        for (int i = 0; i < table("integralRecords").size(); i++)
            if (table("integralRecords").get(i).getAsJsonObject().get("userId").getAsInt() == 1) count++;
        // The oldest record is the last row: with 4 records it is position 3.
        View oldest = item((ListView) views(root, R.id.listView).get(0), count, count - 1);
        assertEquals("20", text(oldest, R.id.count_detail));
        assertEquals("绑定手机", text(oldest, R.id.name));
    }

    /** Goods are exchanged for points (two at once); sold-out goods can't be. */
    @Test
    public void exchange() {
        login(1);
        int before = score(1);
        ExChangeMallActivity mall = start(ExChangeMallActivity.class, new Intent());
        GridView grid = (GridView) mall.findViewById(R.id.gridview);
        // The mall shows three goods.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        assertEquals("通宝    " + before, text(mall.getWindow().getDecorView(), R.id.tongbao_count));
        // Grid item 1 is the goods opened in the detail screen; its stock of 47 is checked next.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.full_layout).performClick();
        CoilingDetailActivity detail = start(CoilingDetailActivity.class, shadowOf(mall).getNextStartedActivity());
        waitFor(() -> text(detail.getWindow().getDecorView(), R.id.title).equals("测评8折券"));
        assertEquals("47", text(detail.getWindow().getDecorView(), R.id.kucun));
        // One tap on plus raises the quantity from 1 to 2.
        detail.findViewById(R.id.action_plus).performClick();
        assertEquals("2", text(detail.getWindow().getDecorView(), R.id.count));
        detail.findViewById(R.id.action_exchange).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The right button of the confirm dialog performs the exchange.
        confirm.findViewById(R.id.right).performClick();
        waitFor(() -> detail.findViewById(R.id.result_layout).getVisibility() == View.VISIBLE);
        // Two items cost 100 points in total, so 50 each, and the balance drops by the same 100.
        assertEquals("100通宝", text(detail.getWindow().getDecorView(), R.id.r_pay_count_tv));
        assertEquals(before - 100, score(1));
        // Goods 501's userNum and the coupons table size reflect the two items just exchanged.
        assertEquals(5, row("mallGoods", "id", 501).get("userNum").getAsInt());
        assertEquals(5, table("coupons").size());

        // The detail screen is built by hand with id "502" as a string and a balance of 1000, so
        // only the sold-out state can block the exchange.
        Intent soldOut = new Intent(mall, CoilingDetailActivity.class).putExtra("id", "502").putExtra("score", 1000);
        CoilingDetailActivity none = start(CoilingDetailActivity.class, soldOut);
        waitFor(() -> text(none.getWindow().getDecorView(), R.id.action_exchange).equals("兑完"));
        assertFalse(none.findViewById(R.id.action_exchange).isEnabled());
    }

    /** My coupons by kind; a usable one opens its goods, or is offered to a friend; an order picks a fitting one,
     *  which paying uses up. */
    @Test
    public void coupons() {
        login(1);
        CoilingListActivity list = start(CoilingListActivity.class, new Intent());
        View root = list.getWindow().getDecorView();
        waitFor(() -> views(root, R.id.listView).size() > 0);
        // The first list is the cash coupons, holding one usable and one used coupon.
        ListView cash = (ListView) views(root, R.id.listView).get(0);
        View usable = item(cash, 2, 0);
        assertEquals("立即使用", text(usable, R.id.action));
        assertEquals("已使用", text(item(cash, 2, 1), R.id.action));
        // Using a coupon opens the course library.
        usable.findViewById(R.id.action).performClick();
        assertEquals(CourseLibActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        // Edit mode changes the usable row's action to transfer, so row 0 is rebuilt to see the
        // new label.
        list.findViewById(R.id.edit).performClick();
        View offer = item(cash, 2, 0);
        assertEquals("立即转赠", text(offer, R.id.action));
        offer.findViewById(R.id.action).performClick();
        // The transfer is recorded as one couponTransfers row with that coupon's code.
        waitFor(() -> table("couponTransfers").size() == 1);
        assertEquals("CP500A1", table("couponTransfers").get(0).getAsJsonObject().get("couponCode").getAsString());

        // The pay screen is started directly for course 2 at 49.00, with no order list in front of
        // it.
        PayParams params = new PayParams();
        params.setGoodsId("2");
        params.setGoodsType(Objective.course.toString());
        params.setGoodsName("结构化面试");
        params.setGoodsDetail("结构化面试");
        params.setGoodsPrice("49.00");
        params.setOrderType(OrderType.pay);
        NewPayActivity pay = start(NewPayActivity.class, new Intent().putExtra("bean", params));
        assertFalse(pay.isFinishing());
        // The coupon area starts the picker, which offers one coupon fitting this goods.
        pay.findViewById(R.id.pay_coupon_layout).performClick();
        Intent pick = shadowOf(pay).getNextStartedActivity();
        GoodsCoilingListActivity picker = start(GoodsCoilingListActivity.class, pick);
        View fitting = item((ListView) picker.findViewById(R.id.listView), 1, 0);
        fitting.findViewById(R.id.above_layout).performClick();
        // Selecting a row and then tapping edit sets the picker's result, carrying the chosen
        // CoilingVo under "data".
        picker.findViewById(R.id.edit).performClick();
        assertEquals("CP500A1", ((CoilingVo) shadowOf(picker).getResultIntent().getSerializableExtra("data")).getCouponCode());
        // Passing the picker's result back to the pay screen puts the coupon's name on it.
        shadowOf(pay).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("面试课10元券", text(pay.getWindow().getDecorView(), R.id.pay_coupon_tv));
        PayClient.setPaidForTest(true);
        try {
            pay.findViewById(R.id.pay_submit_btn).performClick();
            waitFor(pay::isFinishing);
        } finally {
            PayClient.setPaidForTest(false);
        }
        JsonObject used = row("coupons", "couponCode", "CP500A1");
        // Paying with the coupon sets its status to 2 and records its requestId on the order.
        assertEquals(2, used.get("status").getAsInt());
        // 49.00 less the 10 taken off by the coupon gives the order amount of 39.00.
        assertEquals("39.00", row("orders", "requestId", used.get("requestId").getAsString()).get("amount").getAsString());
    }
}
