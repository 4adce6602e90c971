// Part of the backend stand-in (see Backend): the endpoints of area E, the personal centre; its data is in seed-center.json.
// Points: users[].userIntegral, records in integralRecords (type 1 earned, -1 spent), levels by the points earned.
// Coupons: mall goods grant rows of coupons (status 1 unused, 2 used, 4 void; past endTimeStr = expired).
// Collections: rows {id, userId, objectType, objectId} (QuizApi keeps topics there); saved jobs follow users[].favJobs and
// followed companies users[].concernCompanies (JobApi's). Orders are LoginApi's, sign-ups and deliveries JobApi's.
// Endpoints that other areas also call hand over to the handler registered before what is not theirs here.
package com.valtador.backend;

import static com.valtador.backend.Backend.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

final class CenterApi {
    private static final Random RANDOM = new Random();
    private static final String[] USER_FIELDS = {"nickname", "realname", "school", "major", "grade", "avatar"};

    private CenterApi() {
    }

    static void register() {
        // ---- account (AccountCenterActivity, SafetyActivity, UserInfoEdit, ShowHeadIconActivity, ChagePassWord) ----
        ROUTES.put("/app/user/info", r -> {
            JsonObject u = user(r);
            if (u == null) return bad("请先登录");
            JsonObject e = new JsonObject(), vo = userVo(u), x = expand(u);
            if (!vo.has("registerFrom")) vo.addProperty("registerFrom", "AppRegisterFrom");
            e.add("appUserVo", vo);
            JsonObject dto = x.deepCopy();
            for (String k : new String[]{"nickname", "avatar", "mobile", "createdate", "registerFrom"}) dto.add(k, vo.get(k));
            e.add("userExpandDto", dto);
            e.add("userProfileList", arr(rows("profiles").filter(p -> s(p, "userid").equals(s(u, "id")))));
            return good(e);
        });
        ROUTES.put("/app/user/toAppUserUpdate", r -> {
            JsonObject u = find("users", "id", r.p("uid"));
            String field = r.p("typefield"), value = r.p("value");
            if (u == null) return failState("用户不存在");
            if (field == null || value == null) return failState("参数错误");
            if ("password".equals(field)) {
                String old = s(u, "password");
                if (old != null && !old.isEmpty() && !old.equals(r.p("oldpassword"))) return failState("原密码错误");
                if (value.length() < 6 || value.length() > 12) return failState("密码长度为6-12位");
                u.addProperty("password", value);
            } else if ("city".equals(field)) {
                expand(u).addProperty("city", value);
            } else if ("isPartner".equals(field)) {
                if (!Arrays.asList("1", "2", "4").contains(value)) return failState("参数错误");
                expand(u).addProperty("isPartner", Integer.parseInt(value));
            } else if (Arrays.asList(USER_FIELDS).contains(field)) {
                if ("nickname".equals(field) && value.length() > 10) return failState("昵称不能超过10个字");
                u.addProperty(field, value);
            } else {
                return failState("不支持修改该项");
            }
            return okState(new JsonPrimitive(field));
        });
        // Phone binding (BangPhoneActivity): the SMS code last sent to the new phone (LoginApi's smsCodes), used once.
        ROUTES.put("/app/user/updateUserPhone", r -> {
            JsonObject u = user(r), sms = find("smsCodes", "phone", r.p("newphone"));
            if (u == null) return bad("请先登录");
            if (r.p("newphone") == null || !r.p("newphone").matches("1\\d{10}")) return bad("手机号格式不正确");
            if (s(u, "mobile") != null && !s(u, "mobile").equals(r.p("oldphone"))) return bad("原手机号不正确");
            if (find("users", "mobile", r.p("newphone")) != null) return bad("该手机号已被绑定");
            if (sms == null || r.p("randcode") == null || !r.p("randcode").equals(s(sms, "code"))) return bad("验证码错误");
            sms.remove("code");
            boolean first = s(u, "mobile") == null;
            u.addProperty("mobile", r.p("newphone"));
            u.addProperty("mobileIsavalible", 1);
            if (first) task(u, 1);
            return good(null);
        });
        // Learning cards (BangCardActivity, BindLearnCardActivity; signed): an unbound card runs from today for its days.
        ROUTES.put("/app/getBindCardInfo", r -> {
            JsonObject u = user(r);
            if (u == null) return bad("请先登录");
            return good(with("cardList", arr(rows("cards").filter(c -> s(u, "id").equals(s(c, "userId"))))));
        });
        ROUTES.put("/app/user/toAppUserExpUpdate", r -> {
            JsonObject u = user(r), card = find("cards", "cardCode", r.p("userExpand.cardcode"));
            if (!signed(r)) return bad("签名错误");
            if (u == null) return bad("请先登录");
            if (card == null) return bad("学习卡不存在");
            if (card.has("userId")) return bad("该学习卡已被绑定");
            card.add("userId", u.get("id"));
            card.addProperty("beginTimeStr", today());
            card.addProperty("endTimeStr", LocalDate.now().plusDays(n(card, "days")).toString());
            u.addProperty("isBindCard", 1);
            return good(card.get("endTimeStr"));
        });
        // ---- deleting the account (LoginOutReasonActivity, LoginOutSummitActivity) ----
        ROUTES.put("/app/logout/reason", r -> good(db.get("logoutReasons")));
        ROUTES.put("/app/logout/funct", r -> good(db.get("logoutFuncts")));
        ROUTES.put("/app/logout/applyfor", r -> {
            JsonObject u = user(r);
            if (u == null) return bad("请先登录");
            if (r.p("reason") == null) return bad("请选择注销原因");
            JsonObject gone = new JsonObject();
            gone.add("user", u);
            gone.addProperty("reason", r.p("reason"));
            gone.addProperty("time", now());
            table("logouts").add(gone);
            table("users").remove(u);
            return good(null);
        });
        // ---- points (EarnTongBaoActivity, JiFenListActivity) ----
        ROUTES.put("/app/userIntegral/getdata", r -> {
            JsonObject u = user(r);
            if (u == null) return bad("请先登录");
            JsonObject e = new JsonObject(), ui = u.getAsJsonObject("userIntegral").deepCopy(), level = level(n(ui, "level"));
            ui.add("levelname", level.get("levelname"));
            e.addProperty("signin", signedToday(u) ? 1 : 0);
            e.addProperty("ljscore", earned(u));
            e.addProperty("nextexp", Math.max(0, n(level, "exp") - earned(u)));
            e.addProperty("signNum", signDays(u));
            e.add("userIntegral", ui);
            e.add("userLevel", with("exp", level.get("exp")));
            e.add("uitvoList", arr(rows("integralTasks").map(t -> {
                JsonObject o = t.deepCopy();
                o.addProperty("accomplish", records(u).anyMatch(x -> n(x, "sort") == n(t, "sort")) ? 1 : 0);
                return o;
            })));
            return good(e);
        });
        ROUTES.put("/app/user/signin", r -> {
            JsonObject u = user(r);
            if (!signed(r)) return bad("签名错误");
            if (u == null) return bad("请先登录");
            if (signedToday(u)) return bad("今天已经签到过了");
            JsonObject day = new JsonObject();
            day.add("userId", u.get("id"));
            day.addProperty("date", today());
            table("signins").add(day);
            earn(u, 5, "每日签到", 0);
            JsonObject o = good(null);
            o.addProperty("message", "签到成功，获得5通宝");
            return o;
        });
        ROUTES.put("/app/userIntegral/recordlist", r -> {
            JsonObject u = user(r);
            if (u == null) return bad("请先登录");
            int type = r.i("type", 0);
            List<JsonObject> list = records(u).filter(x -> type == 0 || n(x, "type") == type)
                    .sorted(Comparator.comparing((JsonObject x) -> s(x, "createTime")).reversed()).collect(Collectors.toList());
            return good(page(list, r, "userIntegralRecordList"));
        });
        // ---- the points mall (ExChangeMallActivity, MallActivity, CoilingDetailActivity) ----
        ROUTES.put("/app/coupon/goodslist", r -> {
            JsonObject u = user(r);
            if (u == null) return bad("请先登录");
            JsonObject e = page(rows("mallGoods").map(g -> goods(g, u)).collect(Collectors.toList()), r, "couponList");
            e.add("userIntegral", u.get("userIntegral"));
            e.add("appIndexBanner", arr(banners("5")));
            return good(e);
        });
        ROUTES.put("/app/coupon/goodsdetails", r -> {
            JsonObject g = find("mallGoods", "id", r.p("id"));
            if (g == null) return bad("商品不存在");
            return good(with("couponDTO", goods(g, user(r))));
        });
        // Exchanging points for goods: stock and points checked here, the price worked out here (not taken from the app).
        ROUTES.put("/app/goodsconvert/userintegral/record", r -> {
            JsonObject u = user(r), g = find("mallGoods", "id", r.p("id"));
            int count = r.i("conversionNum", 0);
            if (u == null) return bad("请先登录");
            if (g == null) return bad("商品不存在");
            if (count < 1) return bad("兑换数量不能少于1");
            if (n(g, "totalNum") - n(g, "userNum") < count) return bad("库存不足");
            int cost = n(g, "score") * count;
            if (score(u) < cost) return bad("通宝不足");
            earn(u, -cost, "兑换：" + s(g, "title"), 0);
            g.addProperty("userNum", n(g, "userNum") + count);
            JsonObject c = g.getAsJsonObject("coupon");
            String end = LocalDate.now().plusDays(n(c, "days")).toString();
            if (end.compareTo(s(g, "endTimeStr")) > 0) end = s(g, "endTimeStr");
            for (int i = 0; i < count; i++) {
                JsonObject k = c.deepCopy();
                k.remove("days");
                k.addProperty("id", nextId("coupons", "id"));
                k.add("userId", u.get("id"));
                k.addProperty("couponCode", "CP" + k.get("id") + Integer.toString(RANDOM.nextInt(1 << 20), 36).toUpperCase());
                k.add("title", g.get("title"));
                k.add("mobileImg", g.get("mobileImg"));
                k.addProperty("status", 1);
                k.addProperty("startTimeStr", today());
                k.addProperty("endTimeStr", end);
                k.addProperty("createTime", now());
                table("coupons").add(k);
            }
            JsonObject e = new JsonObject();
            e.add("mobileImg", g.get("mobileImg"));
            e.add("title", g.get("title"));
            e.addProperty("consumeIntegral", cost);
            e.addProperty("orderTime", now());
            e.addProperty("starTime", today());
            e.addProperty("endTime", end);
            return good(e);
        });
        // ---- coupons (CoilingListFragment: type 1 discount / 2 cash, shown as 5 usable, 6 expiring, 3 expired; the
        // picker GoodsCoilingListActivity: the unused coupons that fit the goods) ----
        ROUTES.put("/app/couponCode/usercoupon/list", r -> {
            JsonObject u = user(r);
            if (u == null) return bad("请先登录");
            int type = r.i("type", 0);
            List<JsonObject> list = coupons(u).filter(c -> type == 0 || n(c, "type") == type).map(c -> {
                JsonObject o = c.deepCopy();
                o.addProperty("status", shownStatus(c));
                return o;
            }).sorted(Comparator.comparingInt((JsonObject c) -> n(c, "status") >= 5 ? 0 : 1)
                    .thenComparing(Comparator.comparing((JsonObject c) -> s(c, "createTime")).reversed())).collect(Collectors.toList());
            JsonObject e = page(list, r, "couponList");
            e.addProperty("fromtype", r.i("fromtype", 0));
            return good(e);
        });
        ROUTES.put("/app/couponCode/userCouponByOrder", r -> {
            JsonObject u = user(r);
            if (u == null) return bad("请先登录");
            int use = Arrays.asList("edu_course", "edu_line_open_class", "quiz").indexOf(String.valueOf(r.p("objectType"))) + 1;
            BigDecimal price = price(r.p("objectType"), r.p("objectId"));
            return good(arr(coupons(u).filter(c -> n(c, "status") == 1 && !expired(c) && n(c, "useObject") == use
                    && (n(c, "limitAmount") == 0 || price != null && price.compareTo(new BigDecimal(s(c, "limitAmount"))) >= 0))));
        });
        // Offering a coupon to a friend (CoilingListFragment's transfer mode): recorded until the friend takes it.
        ROUTES.put("/ajax/makeover/coupon/bycode", r -> {
            JsonObject u = user(r), c = find("coupons", "couponCode", r.p("code"));
            if (u == null || c == null || !s(c, "userId").equals(s(u, "id"))) return bad("卡券不存在");
            if (n(c, "status") != 1 || expired(c)) return bad("卡券无效");
            JsonObject t = new JsonObject();
            t.add("couponCode", c.get("couponCode"));
            t.add("fromUserId", u.get("id"));
            t.addProperty("createTime", now());
            table("couponTransfers").add(t);
            return good(null);
        });
        // ---- orders (MyOrderPayedListFragment): rows of LoginApi's orders table ----
        ROUTES.put("/app/order/list", r -> {
            JsonObject u = user(r);
            if (u == null) return bad("请先登录");
            String status = r.p("queryTrxorder.trxStatus");
            List<JsonObject> list = rows("orders").filter(o -> s(o, "userId").equals(s(u, "id")) && (status == null || status.equals(s(o, "trxStatus"))))
                    .sorted(Comparator.comparing((JsonObject o) -> s(o, "createTime")).reversed()).map(o -> {
                        JsonObject x = o.deepCopy();
                        if (!x.has("couponAmount")) x.addProperty("couponAmount", "0");
                        if (!x.has("amount")) x.add("amount", o.get("currentPrice"));
                        return x;
                    }).collect(Collectors.toList());
            JsonObject e = page(list, r, "trxOrderList");
            e.add("trxOrderPage", e.remove("page"));
            return good(e);
        });
        ROUTES.put("/app/order/delete", r -> {
            JsonObject u = user(r);
            Set<String> ids = ids(r.p("ids"));
            if (u == null) return bad("请先登录");
            List<JsonObject> gone = rows("orders").filter(o -> s(o, "userId").equals(s(u, "id")) && ids.contains(s(o, "orderId"))
                    && !"SUCCESS".equals(s(o, "trxStatus"))).collect(Collectors.toList());
            if (gone.isEmpty()) return bad("订单不存在或已支付");
            gone.forEach(table("orders")::remove);
            return good(null);
        });
        // ---- collections (CollectPosition, CollectTopic, CollectCompany; MyJobListActivity, MyCompanyListActivity) ----
        ROUTES.put("/app/uc/actcollect", r -> {
            JsonObject u = user(r);
            if (u == null) return bad("请先登录");
            if ("job".equals(r.p("objectType"))) return savedJobs(u, r);
            List<JsonObject> list = collections(u, "forum").map(c -> find("topics", "id", s(c, "objectId"))).filter(t -> t != null)
                    .map(t -> QuizApi.topic(t, s(u, "id"))).collect(Collectors.toList());
            return good(page(list, r, "favForumTopicList"));
        });
        Handler collectionList = ROUTES.get("/app/collection/list"), collectionDelete = ROUTES.get("/app/collection/delete");
        ROUTES.put("/app/collection/list", r -> {
            if (!"job".equals(r.p("objectType"))) return collectionList == null ? null : collectionList.handle(r);
            JsonObject u = user(r);
            return u == null ? bad("请先登录") : savedJobs(u, r);
        });
        ROUTES.put("/app/collection/delete", r -> {
            JsonObject u = user(r);
            Set<String> ids = ids(r.p("ids"));
            if (u == null) return bad("请先登录");
            syncJobs(u);
            List<JsonObject> gone = rows("collections").filter(c -> s(c, "userId").equals(s(u, "id")) && ids.contains(s(c, "id"))).collect(Collectors.toList());
            if (gone.isEmpty() && collectionDelete != null) return collectionDelete.handle(r);
            if (gone.isEmpty()) return bad("收藏不存在");
            uncollect(u, gone);
            return good(null);
        });
        ROUTES.put("/app/ajax/ubr/addUbr", r -> {
            JsonObject u = user(r);
            Set<String> ids = ids(r.p("topicId"));
            if (u == null) return bad("请先登录");
            uncollect(u, collections(u, "forum").filter(c -> ids.contains(s(c, "objectId"))).collect(Collectors.toList()));
            return good(null);
        });
        Handler concern = ROUTES.get("/app/company/concern");
        ROUTES.put("/app/company/concern", r -> {
            if (r.p("object") != null) return concern == null ? null : concern.handle(r);
            JsonObject u = user(r);
            if (u == null) return bad("请先登录");
            JsonArray ids = u.has("concernCompanies") ? u.getAsJsonArray("concernCompanies") : new JsonArray();
            List<JsonObject> list = StreamSupport.stream(ids.spliterator(), false).map(JsonElement::getAsString).map(id -> {
                JsonObject c = find("companies", "id", id), o = new JsonObject();
                o.addProperty("ubrid", Long.parseLong(id));
                o.add("id", c.get("id"));
                o.add("name", c.get("name"));
                o.add("briefname", c.get("name"));
                o.add("logoUrl", c.get("logoUrl"));
                o.add("address", c.get("address"));
                o.addProperty("city", rows("jobs").filter(j -> id.equals(s(j, "cpId"))).map(j -> s(j, "cityName")).findFirst().orElse(""));
                o.add("industryStr", c.get("industrys"));
                o.add("certifiState", c.get("certifiState"));
                o.addProperty("jobcount", rows("jobs").filter(j -> id.equals(s(j, "cpId"))).count());
                return o;
            }).collect(Collectors.toList());
            return good(page(list, r, "cplist"));
        });
        ROUTES.put("/app/company/delConcern", r -> {
            JsonObject u = user(r);
            Set<String> ids = ids(r.p("ids"));
            if (u == null) return bad("请先登录");
            JsonArray followed = u.has("concernCompanies") ? u.getAsJsonArray("concernCompanies") : new JsonArray();
            int before = followed.size();
            for (String id : ids) {
                JsonObject c = find("companies", "id", id);
                if (followed.remove(new JsonPrimitive(Integer.parseInt(id))) && c != null) c.addProperty("concernCount", n(c, "concernCount") - 1);
            }
            return followed.size() == before ? bad("未关注该公司") : good(null);
        });
        // ---- deliveries (MyDeliverListFragment, JobApi's list): each row also gets its red dot for an unseen status change ----
        Handler sendResume = ROUTES.get("/app/sendResume");
        ROUTES.put("/app/sendResume", r -> {
            Object out = sendResume == null ? null : sendResume.handle(r);
            if (out instanceof JsonObject && ((JsonObject) out).has("entity"))
                for (JsonObject o : rows(((JsonObject) out).getAsJsonObject("entity").getAsJsonArray("jobSendList")).collect(Collectors.toList())) {
                    JsonObject d = find("deliveries", "id", s(o, "id"));
                    o.addProperty("redDotSign", Stream.of("isview", "isload", "iscall", "isfit").anyMatch(t -> unseen(d, t)) ? 1 : 0);
                    o.addProperty("dealNewTime", d.has("dealTime") ? s(d, "dealTime") : s(d, "createDate"));
                }
            return out;
        });
        // ---- activity sign-ups (SignedFragment, PickedFragment): JobApi's actApplies with their forms; paid state from the
        // sign-up's order (LoginApi's orders, objectType act); status 0 waiting for payment, 1 done, 2 cancelled ----
        ROUTES.put("/app/uc/act", r -> {
            JsonObject u = user(r);
            if (u == null) return bad("请先登录");
            boolean selected = "selected".equals(r.p("type"));
            List<JsonObject> list = rows("actApplies").filter(a -> s(u, "id").equals(s(a, "userId")) && (!selected || n(a, "selectState") == 3))
                    .sorted(Comparator.comparing((JsonObject a) -> s(a, "createTime")).reversed()).map(a -> {
                        JsonObject f = find("actForms", "id", s(a, "actFormId")), order = LoginApi.order(s(u, "id"), "act", s(a, "actFormId")), o = new JsonObject();
                        o.add("id", a.get("id"));
                        for (String k : new String[]{"actId", "actFormCode", "actType", "price", "subtitle", "visitUrl"}) o.add(k, f.get(k));
                        o.add("actFormId", f.get("id"));
                        o.add("actName", f.get("title"));
                        o.addProperty("applyDateStr", s(a, "createTime").substring(0, 10));
                        o.addProperty("status", n(a, "status"));
                        o.addProperty("selectState", a.has("selectState") ? n(a, "selectState") : 1);
                        o.addProperty("payState", n(f, "actType") == 1 ? 1 : order != null && "SUCCESS".equals(s(order, "trxStatus")) ? 3 : 2);
                        if (order != null) o.add("requestId", order.get("requestId"));
                        return o;
                    }).collect(Collectors.toList());
            return good(page(list, r, "actUserVoList"));
        });
        ROUTES.put("/app/act/actUser/cancelApply", r -> {
            JsonObject u = user(r), a = find("actApplies", "id", r.p("id"));
            if (u == null) return bad("请先登录");
            if (a == null || !s(u, "id").equals(s(a, "userId"))) return bad("报名不存在");
            JsonObject order = LoginApi.order(s(u, "id"), "act", s(a, "actFormId"));
            if (order != null && "SUCCESS".equals(s(order, "trxStatus"))) return bad("已支付的报名不能取消");
            if (n(a, "status") != 0) return bad("报名不能取消");
            a.addProperty("status", 2);
            if (order != null) order.addProperty("isover", 0);
            return good(null);
        });
        // ---- partner promotion (SpreadActivity, SpreadRegisterListActivity/SearchActivity, SpreadOrderListActivity):
        // users registered with the promoter's invitation (inviterId) and their paid orders, rewarded at the channel's fee % ----
        ROUTES.put("/app/buspro/user/award", r -> {
            JsonObject u = user(r), ch = find("channels", "promoterId", r.p("userId"));
            if (u == null) return bad("请先登录");
            if (n(u, "issalesman") != 1 || ch == null) return bad("您还不是推广员");
            List<JsonObject> orders = spreadOrders(u, ch).collect(Collectors.toList());
            String day = today(), month = day.substring(0, 7);
            JsonObject e = share("spread"), ui = u.getAsJsonObject("userIntegral").deepCopy();
            ui.add("levelname", level(n(ui, "level")).get("levelname"));
            e.add("appUserVo", userVo(u));
            e.add("userIntegral", ui);
            e.add("actChannel", ch);
            e.addProperty("registerCount", invitees(u).count());
            e.addProperty("orderCount", orders.size());
            e.addProperty("braward", award(orders.stream().filter(o -> s(o, "payTime").startsWith(day))));
            e.addProperty("byaward", award(orders.stream().filter(o -> s(o, "payTime").startsWith(month))));
            e.addProperty("ljaward", award(orders.stream()));
            e.addProperty("dsaward", award(orders.stream().filter(o -> n(o, "auditStatus") == 0)));
            e.addProperty("shareUrl", "/app/toappdownload?channel=" + s(ch, "channelCode"));
            return good(e);
        });
        ROUTES.put("/app/buspro/user/registerList", r -> {
            JsonObject u = user(r), ch = find("channels", "promoterId", r.p("userId"));
            if (u == null || ch == null) return bad("您还不是推广员");
            String name = "1".equals(r.p("type")) ? r.p("name") : null;
            List<JsonObject> all = invitees(u).map(x -> {
                JsonObject o = new JsonObject();
                o.add("userId", x.get("id"));
                o.add("nickname", x.get("nickname"));
                o.add("userMoblie", x.get("mobile"));
                o.add("createdate", x.get("createdate"));
                o.addProperty("isConsumed", spreadOrders(u, ch).anyMatch(od -> s(od, "userId").equals(s(x, "id"))) ? 1 : 0);
                return o;
            }).collect(Collectors.toList());
            List<JsonObject> list = all.stream().filter(o -> name == null || String.valueOf(s(o, "userMoblie")).contains(name)
                    || String.valueOf(s(o, "nickname")).contains(name)).collect(Collectors.toList());
            JsonObject e = page(list, r, "registerUserList");
            e.addProperty("registerCount", all.size());
            e.addProperty("consumeUserCount", all.stream().filter(o -> n(o, "isConsumed") == 1).count());
            return good(e);
        });
        ROUTES.put("/app/buspro/user/orderList", r -> {
            JsonObject u = user(r), ch = find("channels", "promoterId", r.p("userId"));
            if (u == null || ch == null) return bad("您还不是推广员");
            String month = r.p("payTimeStr");
            List<JsonObject> all = spreadOrders(u, ch).collect(Collectors.toList());
            List<JsonObject> list = all.stream().filter(o -> month == null || s(o, "payTime").startsWith(month)).map(o -> {
                JsonObject x = o.deepCopy(), buyer = find("users", "id", s(o, "userId"));
                x.add("id", o.get("orderId"));
                x.add("nickname", buyer.get("nickname"));
                x.add("mobile", buyer.get("mobile"));
                x.addProperty("rewardAmound", reward(o));
                return x;
            }).collect(Collectors.toList());
            JsonObject e = page(list, r, "trxOrderDTOList");
            e.addProperty("allaward", award(all.stream()));
            e.addProperty("award", award(list.stream()));
            e.addProperty("dsaward", award(list.stream().filter(o -> n(o, "auditStatus") == 0)));
            return good(e);
        });
        // ---- notifications (MyMessageListActivity): the user's letters; operationCode 2 marks read, else deletes ----
        ROUTES.put("/app/user/letter", r -> {
            JsonObject u = user(r);
            if (u == null) return bad("请先登录");
            List<JsonObject> list = letters(u).sorted(Comparator.comparing((JsonObject l) -> s(l, "addTime")).reversed()).collect(Collectors.toList());
            JsonObject e = page(list, r, "msgReceiveList");
            e.add("msgReceivePage", e.remove("page"));
            return good(e);
        });
        ROUTES.put("/app/letter/delLetterInbox", r -> {
            JsonObject u = user(r);
            Set<String> ids = ids(r.p("msgReceiveIds"));
            if (u == null) return bad("请先登录");
            List<JsonObject> mine = letters(u).filter(l -> ids.contains(s(l, "id"))).collect(Collectors.toList());
            if (mine.isEmpty()) return bad("消息不存在");
            if ("2".equals(r.p("operationCode"))) mine.forEach(l -> l.addProperty("status", 1));
            else mine.forEach(table("letters")::remove);
            return good(null);
        });
        // ---- about us, feedback, share texts ----
        ROUTES.put("/app/websiteProfile/joinUs", r -> good(with("joinUs", db.get("joinUs"))));
        ROUTES.put("/app/feedback/add", r -> {
            if (r.p("content") == null) return bad("请输入反馈内容");
            JsonObject f = new JsonObject();
            f.addProperty("userId", r.p("userId"));
            f.addProperty("content", r.p("content"));
            f.addProperty("contact", r.p("contact"));
            f.addProperty("createTime", now());
            table("feedbacks").add(f);
            return good(null);
        });
        Handler shareBean = ROUTES.get("/app/share/bean");
        ROUTES.put("/app/share/bean", r -> find("shares", "type", r.p("type")) != null ? good(share(r.p("type")))
                : shareBean == null ? null : shareBean.handle(r));
    }

    // ---- replies: both shapes (success/message and state/msg), as the centre's beans read either ----
    static JsonObject good(JsonElement entity) {
        JsonObject o = ok(entity);
        o.addProperty("state", "success");
        o.addProperty("msg", "");
        return o;
    }

    static JsonObject bad(String message) {
        JsonObject o = fail(message);
        o.addProperty("state", "error");
        o.addProperty("msg", message);
        return o;
    }

    // ---- helpers ----
    private static JsonObject user(Req r) {
        return find("users", "id", r.p("userId"));
    }

    private static JsonArray table(String name) {
        return db.getAsJsonArray(name);
    }

    private static Set<String> ids(String list) {
        return list == null ? Set.of() : Arrays.stream(list.split(",")).map(String::trim).filter(x -> !x.isEmpty()).collect(Collectors.toSet());
    }

    private static int nextId(String table, String key) {
        return Math.max(499, rows(table).mapToInt(x -> n(x, key)).max().orElse(0)) + 1;
    }

    private static String today() {
        return LocalDate.now().toString();
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /** The user's expanded profile (city, school status), kept in userExpands. */
    private static JsonObject expand(JsonObject u) {
        JsonObject x = find("userExpands", "userId", s(u, "id"));
        if (x == null) {
            x = new JsonObject();
            x.add("userId", u.get("id"));
            x.addProperty("isPartner", 0);
            table("userExpands").add(x);
        }
        return x;
    }

    // points
    private static Stream<JsonObject> records(JsonObject u) {
        return rows("integralRecords").filter(x -> s(x, "userId").equals(s(u, "id")));
    }

    private static int score(JsonObject u) {
        return n(u.getAsJsonObject("userIntegral"), "currentScore");
    }

    private static int earned(JsonObject u) {
        return records(u).mapToInt(x -> n(x, "score")).filter(x -> x > 0).sum();
    }

    private static JsonObject level(int level) {
        return rows("levels").filter(l -> n(l, "level") == Math.max(1, level)).findFirst().orElse(rows("levels").reduce((a, b) -> b).get());
    }

    /** Adds or takes points with a record; the level follows the points earned. */
    private static void earn(JsonObject u, int score, String description, int sort) {
        JsonObject x = new JsonObject();
        x.addProperty("id", nextId("integralRecords", "id"));
        x.add("userId", u.get("id"));
        x.addProperty("description", description);
        x.addProperty("createTime", now());
        x.addProperty("score", score);
        x.addProperty("type", score > 0 ? 1 : -1);
        if (sort > 0) x.addProperty("sort", sort);
        table("integralRecords").add(x);
        JsonObject ui = u.getAsJsonObject("userIntegral");
        ui.addProperty("currentScore", n(ui, "currentScore") + score);
        int earned = earned(u);
        ui.addProperty("level", rows("levels").filter(l -> earned < n(l, "exp")).mapToInt(l -> n(l, "level")).min()
                .orElse(rows("levels").mapToInt(l -> n(l, "level")).max().getAsInt()));
    }

    /** A task's points, once per user. */
    private static void task(JsonObject u, int sort) {
        JsonObject t = find("integralTasks", "sort", String.valueOf(sort));
        if (t != null && records(u).noneMatch(x -> n(x, "sort") == sort)) earn(u, n(t, "score"), s(t, "keyword"), sort);
    }

    private static boolean signedToday(JsonObject u) {
        return rows("signins").anyMatch(d -> s(d, "userId").equals(s(u, "id")) && today().equals(s(d, "date")));
    }

    /** Days signed in a row, up to today (or yesterday when today is not signed yet). */
    private static int signDays(JsonObject u) {
        Set<String> days = rows("signins").filter(d -> s(d, "userId").equals(s(u, "id"))).map(d -> s(d, "date")).collect(Collectors.toSet());
        LocalDate day = signedToday(u) ? LocalDate.now() : LocalDate.now().minusDays(1);
        int count = 0;
        while (days.contains(day.toString())) {
            count++;
            day = day.minusDays(1);
        }
        return count;
    }

    // mall and coupons
    /** Goods as CouponVo; buttonshow 0 can exchange, 1 too few points, 2 sold out. */
    private static JsonObject goods(JsonObject g, JsonObject u) {
        JsonObject o = g.deepCopy();
        o.remove("coupon");
        o.addProperty("buttonshow", n(g, "userNum") >= n(g, "totalNum") ? 2 : u == null || score(u) < n(g, "score") ? 1 : 0);
        return o;
    }

    private static Stream<JsonObject> coupons(JsonObject u) {
        return rows("coupons").filter(c -> s(c, "userId").equals(s(u, "id")));
    }

    private static boolean expired(JsonObject c) {
        return s(c, "endTimeStr").compareTo(today()) < 0;
    }

    private static int shownStatus(JsonObject c) {
        if (n(c, "status") != 1) return n(c, "status");
        if (expired(c)) return 3;
        return LocalDate.parse(s(c, "endTimeStr")).isBefore(LocalDate.now().plusDays(7)) ? 6 : 5;
    }

    /** The goods' price, where the goods are known here. */
    private static BigDecimal price(String objectType, String objectId) {
        JsonObject g = "edu_course".equals(objectType) ? find("courses", "courseId", objectId) : "quiz".equals(objectType) ? find("tests", "id", objectId) : null;
        String p = g == null ? null : s(g, "edu_course".equals(objectType) ? "courseCurrentprice" : "price");
        return p == null ? null : new BigDecimal(p);
    }

    // collections
    /** The user's job collections follow users[].favJobs: a row for each saved job, none for the others. */
    private static void syncJobs(JsonObject u) {
        JsonArray fav = u.has("favJobs") ? u.getAsJsonArray("favJobs") : new JsonArray();
        List<JsonObject> stale = collections(u, "job").filter(c -> !fav.contains(c.get("objectId"))).collect(Collectors.toList());
        stale.forEach(table("collections")::remove);
        for (JsonElement id : fav) {
            if (collections(u, "job").anyMatch(c -> c.get("objectId").equals(id))) continue;
            JsonObject c = new JsonObject();
            c.addProperty("id", nextId("collections", "id"));
            c.add("userId", u.get("id"));
            c.addProperty("objectType", "job");
            c.add("objectId", id);
            c.addProperty("createDate", now());
            table("collections").add(c);
        }
    }

    private static Stream<JsonObject> collections(JsonObject u, String type) {
        return rows("collections").filter(c -> s(c, "userId").equals(s(u, "id")) && type.equals(s(c, "objectType")))
                .sorted(Comparator.comparingInt((JsonObject c) -> n(c, "id")).reversed());
    }

    private static void uncollect(JsonObject u, List<JsonObject> gone) {
        for (JsonObject c : gone) {
            table("collections").remove(c);
            if ("job".equals(s(c, "objectType")) && u.has("favJobs")) u.getAsJsonArray("favJobs").remove(c.get("objectId"));
        }
    }

    /** Saved jobs as MyJobEntity: {jobPage, jobList}. */
    private static JsonObject savedJobs(JsonObject u, Req r) {
        syncJobs(u);
        List<JsonObject> list = collections(u, "job").map(c -> {
            JsonObject j = find("jobs", "id", s(c, "objectId")), co = find("companies", "id", s(j, "cpId")), o = new JsonObject();
            o.add("ubrId", c.get("id"));
            o.add("jobId", j.get("id"));
            o.add("name", j.get("name"));
            o.add("companyId", co.get("id"));
            o.add("companyName", co.get("name"));
            o.add("companyLogo", co.get("logoUrl"));
            o.addProperty("areaName", s(j, "cityName") + (j.has("regionName") ? "-" + s(j, "regionName") : ""));
            o.add("salaryName", j.get("price"));
            o.add("degreeName", j.get("degree"));
            o.add("createDate", c.get("createDate"));
            o.add("certifiState", co.get("certifiState"));
            o.add("jobType", j.get("jobType"));
            o.addProperty("status", n(j, "status"));
            o.addProperty("sign", deliveries(u).anyMatch(d -> s(d, "jobId").equals(s(j, "id"))) ? 1 : 0);
            return o;
        }).collect(Collectors.toList());
        JsonObject e = page(list, r, "jobList");
        e.add("jobPage", e.remove("page"));
        return good(e);
    }

    // spread
    private static Stream<JsonObject> invitees(JsonObject u) {
        return rows("users").filter(x -> s(u, "id").equals(s(x, "inviterId")));
    }

    private static Stream<JsonObject> spreadOrders(JsonObject u, JsonObject channel) {
        Set<String> ids = invitees(u).map(x -> s(x, "id")).collect(Collectors.toSet());
        return rows("orders").filter(o -> ids.contains(s(o, "userId")) && "SUCCESS".equals(s(o, "trxStatus")) && o.has("payTime")).map(o -> {
            JsonObject x = o.deepCopy();
            x.addProperty("fee", n(channel, "fee"));
            return x;
        }).sorted(Comparator.comparing((JsonObject o) -> s(o, "payTime")).reversed());
    }

    private static double reward(JsonObject order) {
        return new BigDecimal(s(order, "amount")).multiply(BigDecimal.valueOf(n(order, "fee"))).movePointLeft(2).doubleValue();
    }

    private static double award(Stream<JsonObject> orders) {
        return orders.mapToDouble(CenterApi::reward).sum();
    }

    private static JsonObject share(String type) {
        JsonObject o = find("shares", "type", type).deepCopy();
        o.remove("type");
        return o;
    }

    private static Stream<JsonObject> letters(JsonObject u) {
        return rows("letters").filter(l -> s(l, "receivingCusId").equals(s(u, "id")));
    }
}
