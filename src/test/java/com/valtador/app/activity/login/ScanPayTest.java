/*
 * Exercises the QR scanner, the payment screen, the protocol pages and the share entry screen. The
 * scanner is fed a generated QR image through the valtador.cameraFrame system property, and
 * payments run against PayClient's test switch, which decides whether a payment completes. Results
 * are checked in the backend's qrLogins, orders and coupons tables through lookup helpers that
 * return the first matching row or null.
 */
package com.valtador.app.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.valtador.app.AppTestBase;
import com.valtador.app.R;
import com.valtador.app.activity.ScannerActivity;
import com.valtador.app.apshare.ShareEntryActivity;
import com.valtador.app.bean.center.coiling.CoilingVo;
import com.valtador.app.bean.common.enumtype.OrderType;
import com.valtador.app.bean.pay.PayParams;
import com.valtador.app.pay.NewPayActivity;
import com.valtador.backend.LoginApi;
import com.valtador.billing.PayClient;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

public class ScanPayTest extends AppTestBase {
    @After
    public void reset() {
        // Runs after every test, pass or fail, so the next test starts with no camera frame and
        // with payments not completing.
        System.clearProperty("valtador.cameraFrame");
        PayClient.setPaidForTest(false);
    }

    /** Points the camera stand-in at a PNG of a QR code holding the text. */
    private static void showQr(String text) throws Exception {
        // The 240 by 240 matrix becomes one ARGB pixel per cell, opaque black when set and opaque
        // white otherwise, stored row by row; BitMatrix.get takes x before y, so cell x=3, y=1
        // lands at index 1*240+3 = 243.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        int[] pixels = new int[240 * 240];
        for (int y = 0; y < 240; y++) for (int x = 0; x < 240; x++) pixels[y * 240 + x] = m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
        // The PNG goes to a temp file removed when the JVM exits, and its path is what the
        // property carries.
        File f = File.createTempFile("qrframe", ".png");
        f.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(pixels, 240, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty("valtador.cameraFrame", f.getPath());
    }

    /**
     * First row of the table whose key field, read as a string, equals value, or null.
     */
    private static JsonObject row(String table, String key, String value) {
        for (JsonElement e : LoginApi.table(table))
            if (value.equals(e.getAsJsonObject().get(key).getAsString())) return e.getAsJsonObject();
        return null;
    }

    @Test
    public void scanQrCodeToLoginOnAnotherDevice() throws Exception {
        loginAs(1, "13800000001");
        // A payload with ty set to login and ct set to a token makes the scanner finish on its
        // own, and the qrLogins row for that token is then expected with status 2 and the scanning
        // user's id.
        showQr("{\"ty\":\"login\",\"ct\":\"qr-web-700\"}");
        ScannerActivity a = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        waitFor(a::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, row("qrLogins", "token", "qr-web-700").get("status").getAsInt());
        assertEquals(1, row("qrLogins", "token", "qr-web-700").get("userId").getAsInt());
    }

    @Test
    public void scanExpiredOrPlainCode() throws Exception {
        loginAs(1, "13800000001");
        // Token qr-web-701 is expected to be refused with an alert dialog, whose message is read
        // from its msg view.
        showQr("{\"ty\":\"login\",\"ct\":\"qr-web-701\"}");
        Robolectric.buildActivity(ScannerActivity.class).setup();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("二维码已失效", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.msg)).getText().toString());

        // Text that is not such a payload is shown as it is in the result layout instead.
        showQr("hello valtador");
        ScannerActivity a = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        waitFor(() -> a.findViewById(R.id.result_layout).getVisibility() == View.VISIBLE);
        assertEquals("hello valtador", ((TextView) a.findViewById(R.id.result_tv)).getText().toString());
    }

    /**
     * Builds the intent NewPayActivity is started with: one PayParams under the bean extra, with a
     * null order number for a new order and an existing one for a repay.
     */
    private static Intent payIntent(String goodsId, String type, String price, OrderType orderType, String orderNo) {
        PayParams p = new PayParams();
        p.setGoodsName("课程");
        p.setGoodsDetail("课程");
        p.setGoodsPrice(price);
        p.setGoodsId(goodsId);
        p.setGoodsType(type);
        p.setOrderType(orderType);
        p.setOrderNum(orderNo);
        return new Intent().putExtra("bean", p);
    }

    /** The user's order for the goods. */
    private static JsonObject order(int userId, String type, String id) {
        // First order whose userId, objectType and courseId all match; courseId holds the goods id
        // whatever the goods type.
        for (JsonElement e : LoginApi.table("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("userId").getAsInt() == userId && type.equals(o.get("objectType").getAsString()) && id.equals(o.get("courseId").getAsString())) return o;
        }
        return null;
    }

    @Test
    public void payForTraining() {
        loginAs(1, "13800000001");
        PayClient.setPaidForTest(false);
        Intent intent = payIntent("201", "edu_line_open_class", "2999.00", OrderType.pay, null);
        ((PayParams) intent.getSerializableExtra("bean")).setAttach("13800000001");
        NewPayActivity a = Robolectric.buildActivity(NewPayActivity.class, intent).setup().get();
        assertEquals("¥ 2999.00", ((TextView) a.findViewById(R.id.pay_goods_price)).getText().toString());
        // With the switch off, the order is still created and stays INIT with the attach value,
        // and the screen stays open after the failure toast.
        a.findViewById(R.id.pay_submit_btn).performClick();
        waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        JsonObject order = order(1, "edu_line_open_class", "201");
        assertEquals("INIT", order.get("trxStatus").getAsString());
        assertEquals("13800000001", order.get("attach").getAsString());

        // Submitting again with the switch on finishes the screen, and the first matching order
        // then reads SUCCESS.
        PayClient.setPaidForTest(true);
        a.findViewById(R.id.pay_submit_btn).performClick();
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("SUCCESS", order(1, "edu_line_open_class", "201").get("trxStatus").getAsString());
        assertEquals("2999.00", order.get("amount").getAsString());
    }

    /** A coupon lowers the price and is used up; a free test needs no payment; an unpaid order is paid again under its number. */
    @Test
    public void couponFreeGoodsAndRepay() {
        loginAs(1, "13800000001");
        PayClient.setPaidForTest(true);
        NewPayActivity a = Robolectric.buildActivity(NewPayActivity.class, payIntent("200", "edu_line_open_class", "1999.00", OrderType.pay, null)).setup().get();
        // The coupon picker is answered by feeding its started intent back with RESULT_OK and the
        // coupon under the data extra.
        a.findViewById(R.id.pay_coupon_layout).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        CoilingVo coupon = new CoilingVo();
        coupon.setCouponCode("CP500A1");
        coupon.setTitle("面试课10元券");
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", coupon));
        a.findViewById(R.id.pay_submit_btn).performClick();
        // This coupon is refused for goods 200 of type edu_line_open_class, so the toast shows
        // even though payments would complete.
        waitFor(() -> "该优惠券不可用".equals(ShadowToast.getTextOfLatestToast()));

        NewPayActivity course = Robolectric.buildActivity(NewPayActivity.class, payIntent("2", "edu_course", "49.00", OrderType.pay, null)).setup().get();
        course.findViewById(R.id.pay_coupon_layout).performClick();
        shadowOf(course).receiveResult(shadowOf(course).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("data", coupon));
        assertEquals("面试课10元券", ((TextView) course.findViewById(R.id.pay_coupon_tv)).getText().toString());
        course.findViewById(R.id.pay_submit_btn).performClick();
        waitFor(course::isFinishing);
        // For course 2 the same coupon is accepted: 49.00 − 10.00 = 39.00 is stored as the order
        // amount, and the coupon's row is expected with status 2 afterwards.
        assertEquals("39.00", order(1, "edu_course", "2").get("amount").getAsString());
        for (JsonElement e : LoginApi.table("coupons"))
            if ("CP500A1".equals(e.getAsJsonObject().get("couponCode").getAsString())) assertEquals(2, e.getAsJsonObject().get("status").getAsInt());

        PayClient.setPaidForTest(false);
        // A quiz priced 0 completes with the switch off, so goods at zero price skip the payment
        // step.
        NewPayActivity free = Robolectric.buildActivity(NewPayActivity.class, payIntent("1", "quiz", "0", OrderType.pay, null)).setup().get();
        free.findViewById(R.id.pay_submit_btn).performClick();
        waitFor(free::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(free).getResultCode());
        assertEquals("SUCCESS", order(1, "quiz", "1").get("trxStatus").getAsString());

        // The repay runs as user 700 under an existing order number; the coupon row is hidden for
        // a repay, and the order for goods 3 ends as SUCCESS.
        loginAs(700, "13900000799");
        PayClient.setPaidForTest(true);
        NewPayActivity repay = Robolectric.buildActivity(NewPayActivity.class, payIntent("3", "edu_course", "29.00", OrderType.repay, "VT20240520100700")).setup().get();
        assertEquals(View.GONE, repay.findViewById(R.id.pay_coupon_layout).getVisibility());
        repay.findViewById(R.id.pay_submit_btn).performClick();
        waitFor(repay::isFinishing);
        assertEquals("SUCCESS", order(700, "edu_course", "3").get("trxStatus").getAsString());
    }

    @Test
    public void protocolPages() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView text = (TextView) login.findViewById(R.id.protocolText);
        android.text.Spanned s = (android.text.Spanned) text.getText();
        android.text.style.ClickableSpan[] links = s.getSpans(0, s.length(), android.text.style.ClickableSpan.class);
        // The protocol text holds clickable spans: index 1 opens the privacy page and index 0 the
        // user agreement, each checked by its title and by the path the WebView last loaded.
        links[1].onClick(text);
        Intent privacy = shadowOf(login).getNextStartedActivity();
        ProtocolActivity a = Robolectric.buildActivity(ProtocolActivity.class, privacy).setup().get();
        assertEquals("隐私政策", a.getTitleText());
        assertTrue(shadowOf((android.webkit.WebView) a.findViewById(R.id.zqt_protocol_webView)).getLastLoadedUrl().endsWith("/protocol/privacy.html"));

        links[0].onClick(text);
        ProtocolActivity agreement = Robolectric.buildActivity(ProtocolActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        assertEquals("用户协议", agreement.getTitleText());
        assertTrue(shadowOf((android.webkit.WebView) agreement.findViewById(R.id.zqt_protocol_webView)).getLastLoadedUrl().endsWith("/protocol/protocol.html"));
    }

    @Test
    public void shareCallbackStarts() {
        // Only checks that the share entry screen is still open after setup.
        assertFalse(Robolectric.buildActivity(ShareEntryActivity.class).setup().get().isFinishing());
    }
}
