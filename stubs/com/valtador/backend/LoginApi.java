// Part of the backend stand-in (see Backend): the endpoints of area G, login, registration, scan and pay; its data is in seed-*.json.
// SMS codes and mails the server "sends" are kept in its data (smsCodes, mails): a run reads them as a user reads the message.
// Orders (table orders, rows shaped as MyOrderEntity) record what is bought; a SUCCESS order is what grants it (owns()).
package com.valtador.backend;

import static com.valtador.backend.Backend.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Random;
import java.util.UUID;

public final class LoginApi {
    private static final Random RANDOM = new Random();
    /** objectType -> goods table, id, name, price and picture keys. */
    private static final String[][] GOODS = {{"edu_course", "courses", "courseId", "courseName", "courseCurrentprice", "courseMobileLogo"},
            {"quiz", "tests", "id", "name", "price", "logo"}, {"edu_line_open_class", "lineClasses", "id", "name", "currentPrice", "mobileLogo"},
            {"act", "actForms", "id", "title", "price", "shareImg"}};

    private LoginApi() {
    }

    /** A table of the backend's data, for a run to read (the SMS and mails sent, orders). */
    public static JsonArray table(String name) {
        return db.getAsJsonArray(name);
    }

    static void register() {
        // SMS code for login and phone binding (LoginActivity, BangPhoneActivity); signed. Asking again while the last code
        // is unused needs the image captcha (randcode=1 answers entity "3"; randcode=2 comes after it). stype=1: a new phone to bind.
        ROUTES.put("/app/login/phoneRandCode", r -> {
            if (!signed(r)) return failState("签名错误");
            String phone = r.p("phone");
            if (phone == null || !phone.matches("1\\d{10}")) return failState("手机号格式不正确");
            if ("1".equals(r.p("stype")) && user(phone) != null) return failState("该手机号已被绑定");
            if (r.i("randcode", 1) != 2 && pending(phone)) return codeState(failState("请先完成图片验证"));
            sendCode(phone);
            return okState(null);
        });
        // Registration step 1 (RegisterActivity): a new phone gets a code, checked on registration (toLogin type 1); validation 1 = registered.
        ROUTES.put("/app/login/registerValidation", r -> {
            if (!signed(r)) return failState("签名错误");
            String phone = r.p("phone");
            if (phone == null || !phone.matches("1\\d{10}")) return failState("手机号格式不正确");
            JsonObject e = new JsonObject();
            e.addProperty("validation", user(phone) == null ? 0 : 1);
            if (user(phone) == null) sendCode(phone);
            return okState(e);
        });
        // Quick login with the SMS code (type 2, LoginActivity); a new phone is registered without a password.
        Handler toLogin = ROUTES.get("/app/login/toLogin");
        ROUTES.put("/app/login/toLogin", r -> {
            if (!"2".equals(r.p("type"))) return toLogin.handle(r);
            if (!signed(r)) return failState("签名错误");
            String phone = r.p("name");
            if (phone == null || r.p("randcode") == null || !checkCode(phone, r.p("randcode"))) return failState("验证码错误");
            JsonObject u = user(phone);
            if (u == null) {
                u = new JsonObject();
                u.addProperty("id", rows("users").mapToInt(x -> n(x, "id")).max().orElse(0) + 1);
                u.addProperty("nickname", phone.substring(0, 3) + "****");
                u.addProperty("mobile", phone);
                u.addProperty("password", "");
                u.addProperty("mobileRegType", 2);
                u.addProperty("perfectType", 0);
                u.add("userIntegral", JsonParser.parseString("{\"currentScore\":0,\"level\":1}"));
                db.getAsJsonArray("users").add(u);
            }
            return okState(userVo(u));
        });
        // Forgot password by SMS (PasswdActivity): /app/pwd/verification/mobile/{phone}, code rule as phoneRandCode.
        ROUTES.put("/app/", r -> {
            if (!r.path.startsWith("/app/pwd/verification/mobile/")) return null;
            String phone = r.path.substring("/app/pwd/verification/mobile/".length());
            if (user(phone) == null) return fail("该手机号未注册");
            if (r.i("randcode", 1) != 2 && pending(phone)) return codeState(fail("请先完成图片验证"));
            sendCode(phone);
            return ok(null);
        });
        // The code checked: a one-time token for the new password (ReSetPassWordActivity).
        ROUTES.put("/app/user/mobile/forgetpwd", r -> {
            JsonObject u = user(r.p("mobile"));
            if (u == null) return fail("该手机号未注册");
            if (r.p("randomCode") == null || !checkCode(r.p("mobile"), r.p("randomCode"))) return fail("验证码错误");
            return ok(new JsonPrimitive(token(u)));
        });
        // Forgot password by e-mail (EmailActivity): a mail with a reset link carrying the token.
        ROUTES.put("/app/pwd/verification/email", r -> {
            JsonObject u = find("users", "email", r.p("email"));
            if (u == null) return fail("该邮箱未绑定账号");
            JsonObject mail = new JsonObject();
            mail.addProperty("to", r.p("email"));
            mail.addProperty("subject", "重置登录密码");
            mail.addProperty("link", "/app/user/forget/updatePwd?code=" + token(u));
            db.getAsJsonArray("mails").add(mail);
            return ok(null);
        });
        ROUTES.put("/app/user/forget/updatePwd", r -> {
            JsonObject t = find("pwdTokens", "token", r.p("code"));
            String pwd = r.p("password");
            if (t == null) return fail("链接已失效，请重新获取验证码");
            if (pwd == null || pwd.length() < 6 || pwd.length() > 12) return fail("密码长度为6-12位");
            if (!pwd.equals(r.p("confirmPwd"))) return fail("两次密码输入不一致");
            find("users", "id", s(t, "userId")).addProperty("password", pwd);
            db.getAsJsonArray("pwdTokens").remove(t);
            return ok(null);
        });
        // A first password for an account made by SMS login (SetPassWordActivity, from SafetyActivity).
        ROUTES.put("/app/login/updateUserPwd", r -> {
            JsonObject u = find("users", "id", r.p("id"));
            if (u == null || r.p("pwd") == null) return failState("参数错误");
            u.addProperty("password", r.p("pwd"));
            return okState(null);
        });
        // QR login on another device (ScannerActivity, ScanLoginActivity): the code's token is waiting (0), scanned (1), confirmed (2).
        ROUTES.put("/app/loginQrcodeCheck", r -> {
            JsonObject q = find("qrLogins", "token", r.p("token"));
            if (q == null || n(q, "status") == 2) return fail("二维码已失效");
            q.addProperty("status", 1);
            return ok(null);
        });
        ROUTES.put("/app/loginQrcode", r -> {
            JsonObject q = find("qrLogins", "token", r.p("token")), u = find("users", "id", r.p("id"));
            if (u == null) return fail("请先登录");
            if (q == null || n(q, "status") != 1) return fail("二维码已失效");
            q.addProperty("status", 2);
            q.add("userId", u.get("id"));
            return ok(null);
        });
        // A new order (NewPayActivity): the goods' price less the coupon; a free one (BYZERO) is paid at once. An event's
        // sign-up (actApplies) gets the order's number. The user's unpaid order for the same goods is taken up again.
        ROUTES.put("/app/create/pay/order", r -> {
            String userId = r.p("userId"), type = r.p("objectType"), id = r.p("objectId");
            if (find("users", "id", userId) == null) return fail("请先登录");
            String[] g = goods(type);
            JsonObject item = g == null || id == null ? null : find(g[1], g[2], id);
            if (item == null) return fail("商品不存在");
            if (owns(userId, type, id)) return fail("您已购买，无需重复支付");
            BigDecimal price = new BigDecimal(s(item, g[4])), pay = price;
            JsonObject coupon = find("coupons", "couponCode", r.p("couponCode"));
            if (r.p("couponCode") != null) {
                if (coupon == null || !userId.equals(s(coupon, "userId")) || n(coupon, "status") != 1 || s(coupon, "endTimeStr").compareTo(now().substring(0, 10)) < 0
                        || n(coupon, "useObject") != Arrays.asList("edu_course", "edu_line_open_class", "quiz").indexOf(type) + 1
                        || price.compareTo(new BigDecimal(s(coupon, "limitAmount"))) < 0) return fail("该优惠券不可用");
                BigDecimal amount = new BigDecimal(s(coupon, "amount"));
                pay = n(coupon, "type") == 1 ? price.multiply(amount).divide(BigDecimal.TEN, 2, RoundingMode.HALF_UP) : price.subtract(amount).max(BigDecimal.ZERO);
            }
            JsonObject o = order(userId, type, id);
            if (o == null) {
                o = new JsonObject();
                int n = rows("orders").mapToInt(x -> n(x, "orderId")).max().orElse(0) + 1;
                o.addProperty("orderId", n);
                o.addProperty("requestId", "VT" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + (100000 + n));
                o.addProperty("userId", Integer.parseInt(userId));
                o.addProperty("objectType", type);
                o.addProperty("courseId", Long.parseLong(id));
                o.add("courseName", item.get(g[3]));
                o.add("courseImgUrl", item.get(g[5]));
                o.add("courseMobileImgUrl", item.get(g[5]));
                o.add("description", item.get(g[3]));
                o.addProperty("createTime", now());
                o.addProperty("isover", 1);
                o.addProperty("trxStatus", "INIT");
                db.getAsJsonArray("orders").add(o);
                String orderNo = s(o, "requestId");
                if ("act".equals(type)) rows("actApplies").filter(a -> id.equals(s(a, "actFormId")) && userId.equals(s(a, "userId")) && !a.has("requestId"))
                        .forEach(a -> a.addProperty("requestId", orderNo));
            }
            o.addProperty("currentPrice", price.toPlainString());
            o.addProperty("couponAmount", price.subtract(pay).toPlainString());
            o.addProperty("amount", pay.toPlainString());
            o.remove("couponCode");
            if (coupon != null) o.add("couponCode", coupon.get("couponCode"));
            if (r.p("attach") != null) o.addProperty("attach", r.p("attach"));
            if (pay.signum() == 0) paid(o);
            return ok(payInfo(o));
        });
        // Paying an unpaid order again (MyOrderPayedListFragment, the activity lists): the same order.
        ROUTES.put("/app/order/safepay", r -> {
            JsonObject o = find("orders", "requestId", r.p("orderNo"));
            if (o == null || !s(o, "userId").equals(r.p("userId"))) return fail("订单不存在");
            if ("SUCCESS".equals(s(o, "trxStatus"))) return fail("订单已支付");
            if (n(o, "isover") == 0) return fail("订单已关闭");
            return ok(payInfo(o));
        });
        // The payment went through: the order is paid and its goods granted.
        ROUTES.put("/app/order/paysuccess", r -> {
            JsonObject o = find("orders", "requestId", r.p("orderNo"));
            if (o == null || !s(o, "userId").equals(r.p("userId"))) return fail("订单不存在");
            paid(o);
            return ok(null);
        });
    }

    /** Whether the user has a paid order for the goods (objectType as Objective's value: edu_course, quiz, act...). */
    static boolean owns(String userId, String objectType, String objectId) {
        JsonObject o = order(userId, objectType, objectId);
        return o != null && "SUCCESS".equals(s(o, "trxStatus"));
    }

    /** The user's order for the goods (a paid one before an unpaid one), or null. */
    static JsonObject order(String userId, String objectType, String objectId) {
        return userId == null || objectId == null ? null : rows("orders").filter(o -> userId.equals(s(o, "userId"))
                && String.valueOf(objectType).equals(s(o, "objectType")) && objectId.equals(s(o, "courseId")))
                .min((a, b) -> Boolean.compare("SUCCESS".equals(s(b, "trxStatus")), "SUCCESS".equals(s(a, "trxStatus")))).orElse(null);
    }

    private static String[] goods(String type) {
        for (String[] g : GOODS) if (g[0].equals(type)) return g;
        return null;
    }

    /** The order is paid: its coupon is used up. */
    private static void paid(JsonObject o) {
        o.addProperty("trxStatus", "SUCCESS");
        o.addProperty("payTime", now());
        JsonObject coupon = find("coupons", "couponCode", s(o, "couponCode"));
        if (coupon == null) return;
        coupon.addProperty("status", 2);
        coupon.add("requestId", o.get("requestId"));
        coupon.addProperty("useTime", now());
    }

    private static JsonObject payInfo(JsonObject o) {
        JsonObject p = new JsonObject();
        p.add("orderNo", o.get("requestId"));
        p.add("bankAmount", o.get("amount"));
        p.addProperty("type", "SUCCESS".equals(s(o, "trxStatus")) ? "BYZERO" : "PAY");
        p.add("orderInfo", o.get("courseName"));
        return p;
    }

    private static JsonObject user(String mobile) {
        return find("users", "mobile", mobile);
    }

    private static JsonObject sms(String phone) {
        return find("smsCodes", "phone", phone);
    }

    /** Whether an earlier code to the phone is still unused. */
    private static boolean pending(String phone) {
        return sms(phone) != null && sms(phone).has("code");
    }

    private static String sendCode(String phone) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        JsonObject m = sms(phone);
        if (m != null) {
            m.addProperty("code", code);
        } else {
            // A new row gets its code before it joins the table, where a reader (a test) may find it at once.
            m = new JsonObject();
            m.addProperty("phone", phone);
            m.addProperty("code", code);
            db.getAsJsonArray("smsCodes").add(m);
        }
        return code;
    }

    /** Whether the code is the one last sent to the phone; a matching code is used up. */
    static boolean checkCode(String phone, String code) {
        JsonObject m = sms(phone);
        if (m == null || !code.equals(s(m, "code"))) return false;
        m.remove("code");
        return true;
    }

    private static String token(JsonObject u) {
        JsonObject t = new JsonObject();
        t.addProperty("token", UUID.randomUUID().toString());
        t.add("userId", u.get("id"));
        db.getAsJsonArray("pwdTokens").add(t);
        return s(t, "token");
    }

    private static JsonObject codeState(JsonObject reply) {
        reply.addProperty("entity", "3");
        return reply;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
