// Part of the backend stand-in (see Backend): the endpoints of area D, tests, quizzes and discover; its data is in seed-*.json.
// Comments ("assesses") and likes ("behaviors") are generic over objectType (quiz, course, company...), for areas B and C too.
package com.valtador.backend;

import static com.valtador.backend.Backend.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

final class QuizApi {
    static void register() {
        // Test lists (JobAssessFragment typeId 1, FunnyAssessFragment typeId 2): the tests of that type, most taken first, paged.
        ROUTES.put("/app/quiz/list", r -> {
            String kind = "2".equals(r.p("typeId")) ? "funny" : "job";
            List<JsonObject> tests = rows("tests").filter(t -> n(t, "quizTypeId") == ("funny".equals(kind) ? 2 : 1))
                    .map(QuizApi::test).sorted(Comparator.comparingInt(t -> -n(t, "pvCount"))).collect(Collectors.toList());
            JsonObject p = page(tests, r, kind + "QuizList");
            p.add(kind + "Page", p.remove("page"));
            return okState(p);
        });
        // Test detail (NewAssessDetailActivity): the test, and the latest takers (count of them) as userList.
        ROUTES.put("/app/quiz/getById", r -> {
            JsonObject t = find("tests", "id", r.p("quizId"));
            if (t == null) return failState("测评不存在");
            JsonObject e = with("quizDesc", test(t));
            e.add("userList", arr(rows("quizExps").filter(x -> s(x, "quizId").equals(s(t, "id")))
                    .sorted(Comparator.comparing((JsonObject x) -> s(x, "createDate")).reversed()).map(x -> s(x, "userId")).distinct()
                    .limit(r.i("count", 13)).map(u -> with("avatar", find("users", "id", u).get("avatar")))));
            return okState(e);
        });
        // May the user start a paid test: 2 bought (a paid order), 3 through a bound learning card, 1 not yet.
        ROUTES.put("/app/common/couldPay", r -> {
            JsonObject u = find("users", "id", r.p("userId")), t = find("tests", "id", r.p("id"));
            if (u == null || t == null) return failState("参数错误");
            boolean bought = db.has("orders") && rows("orders").anyMatch(o -> s(u, "id").equals(s(o, "userId"))
                    && r.p("id").equals(s(o, "goodsId")) && "quiz".equals(s(o, "goodsType")) && "SUCCESS".equalsIgnoreCase(s(o, "state")));
            boolean card = db.has("cards") && rows("cards").anyMatch(c -> s(u, "id").equals(s(c, "userId")));
            JsonObject o = okState(null);
            o.addProperty("entity", bought ? 2 : card ? 3 : 1);
            return o;
        });
        // The user's test records (MyQuizListActivity), newest first, paged; deleteQuizExp takes ids "1,2,".
        ROUTES.put("/app/quiz/quizExpList", r -> {
            if (find("users", "id", r.p("userId")) == null) return failState("请先登录");
            return okState(page(rows("quizExps").filter(x -> r.p("userId").equals(s(x, "userId")))
                    .sorted(Comparator.comparing((JsonObject x) -> s(x, "createDate")).reversed()).map(x -> {
                        JsonObject o = x.deepCopy(), t = find("tests", "id", s(x, "quizId"));
                        o.add("quizName", t.get("name"));
                        o.addProperty("quizTypeName", n(t, "quizTypeId") == 2 ? "趣味测评" : "职业测评");
                        o.add("logo", t.get("logo"));
                        o.add("mobileLogo", t.get("logo"));
                        o.add("createDateStr", x.get("createDate"));
                        return o;
                    }).collect(Collectors.toList()), r, "quizExpList"));
        });
        ROUTES.put("/app/quiz/deleteQuizExp", r -> {
            if (r.p("id") == null) return failState("参数错误");
            List<String> ids = Arrays.asList(r.p("id").split(","));
            List<JsonObject> gone = rows("quizExps").filter(x -> ids.contains(s(x, "id")) && s(x, "userId").equals(r.p("userId"))).collect(Collectors.toList());
            if (gone.isEmpty()) return failState("记录不存在");
            gone.forEach(db.getAsJsonArray("quizExps")::remove);
            return okState(null);
        });
        // The test itself (AssessContentActivity's web page): its questions as a form posted to ajax/quiz/resultPage.
        ROUTES.put("/app/quiz/content", r -> {
            JsonObject t = find("tests", "id", r.p("quizId")), info = find("quizInfo", "quizId", r.p("quizId"));
            if (t == null || info == null) return html("测评不存在", "<p>测评不存在</p>");
            StringBuilder b = new StringBuilder("<form method=\"post\" action=\"/app/ajax/quiz/resultPage\">");
            b.append("<input type=\"hidden\" name=\"quizId\" value=\"").append(s(t, "id")).append("\">");
            b.append("<input type=\"hidden\" name=\"userId\" value=\"").append(r.p("userId")).append("\">");
            JsonArray qs = info.getAsJsonArray("questions");
            for (int i = 0; i < qs.size(); i++) {
                JsonObject q = qs.get(i).getAsJsonObject();
                b.append("<p>").append(i + 1).append(". ").append(s(q, "q")).append("</p>");
                for (JsonObject o : rows(q.getAsJsonArray("options")).collect(Collectors.toList()))
                    b.append("<label><input type=\"radio\" name=\"q").append(i).append("\" value=\"").append(s(o, "type")).append("\">")
                            .append(s(o, "text")).append("</label>");
            }
            return html(s(t, "name"), b.append("<button type=\"submit\">提交</button></form>").toString());
        });
        // Answers posted: the type chosen most is the result; a logged-in taker's record is kept (quizExps, recordType 1).
        ROUTES.put("/app/ajax/quiz/resultPage", r -> {
            JsonObject info = find("quizInfo", "quizId", r.p("quizId"));
            if (info == null) return html("测评不存在", "<p>测评不存在</p>");
            int count = info.getAsJsonArray("questions").size();
            Map<String, Long> votes = new LinkedHashMap<>();
            for (int i = 0; i < count; i++) if (r.p("q" + i) != null) votes.merge(r.p("q" + i), 1L, Long::sum);
            if (votes.size() == 0 || votes.values().stream().mapToLong(Long::longValue).sum() < count) return html("请答完全部题目", "<p>请答完全部题目</p>");
            JsonObject x = new JsonObject();
            x.addProperty("id", nextId("quizExps"));
            x.addProperty("userId", r.i("userId", 0));
            x.addProperty("quizId", r.i("quizId", 0));
            x.addProperty("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            x.addProperty("recordType", 1);
            x.addProperty("result", votes.entrySet().stream().max(Map.Entry.comparingByValue()).get().getKey());
            if (find("users", "id", r.p("userId")) != null) db.getAsJsonArray("quizExps").add(x);
            return result(x);
        });
        // A kept result (MyQuizReportActivity, recordType 1).
        ROUTES.put("/app/quiz/resultPage", r -> {
            JsonObject x = find("quizExps", "id", r.p("quizExpId"));
            return x == null ? html("报告不存在", "<p>报告不存在</p>") : result(x);
        });
        // Comments of one object (objectType, objectId): top-level ones newest first, paged, each with its replies;
        // assessScore filters (scoreType set); userAssessCount counts scores 1/0/-1 and averages them.
        ROUTES.put("/app/assess/list", r -> {
            String type = r.p("objectType"), id = r.p("objectId");
            if (type == null || id == null) return failState("参数错误");
            List<JsonObject> all = comments(type, id).filter(c -> n(c, "parentId") == 0).collect(Collectors.toList());
            Stream<JsonObject> shown = all.stream();
            if (r.p("scoreType") != null && r.p("assessScore") != null) shown = shown.filter(c -> r.p("assessScore").equals(s(c, "assessScore")));
            JsonObject e = page(shown.sorted(Comparator.comparingInt((JsonObject c) -> -n(c, "id"))).collect(Collectors.toList()), r, "assessList");
            JsonArray list = new JsonArray();
            for (JsonObject c : rows(e.getAsJsonArray("assessList")).collect(Collectors.toList())) {
                JsonObject o = comment(c, r.p("userId"));
                o.add("childList", arr(comments(type, id).filter(x -> n(x, "parentId") != 0 && root(x) == n(c, "id"))
                        .sorted(Comparator.comparingInt(x -> n(x, "id"))).map(x -> comment(x, r.p("userId")))));
                o.addProperty("replyCount", o.getAsJsonArray("childList").size());
                list.add(o);
            }
            e.add("assessList", list);
            JsonObject count = new JsonObject();
            count.addProperty("total", all.size());
            count.addProperty("good", all.stream().filter(c -> n(c, "assessScore") == 1).count());
            count.addProperty("middle", all.stream().filter(c -> n(c, "assessScore") == 0).count());
            count.addProperty("bad", all.stream().filter(c -> n(c, "assessScore") == -1).count());
            count.addProperty("gdu", all.stream().mapToInt(c -> n(c, "assessScore")).average().orElse(0));
            e.add("userAssessCount", count);
            return okState(e);
        });
        // Posting a comment (parentId 0) or a reply (parentId: a comment or a reply; replyUserId); signed.
        ROUTES.put("/app/assess/addUserAssess", r -> {
            if (!signed(r)) return failState("签名错误");
            if (find("users", "id", r.p("userId")) == null) return failState("请先登录");
            if (r.p("objectType") == null || r.p("objectId") == null || r.p("content") == null) return failState("参数错误");
            JsonObject c = new JsonObject();
            c.addProperty("id", nextId("assesses"));
            for (String k : new String[]{"objectType", "objectId", "userId", "content"}) c.addProperty(k, r.p(k));
            for (String k : new String[]{"parentId", "replyUserId", "assessScore", "objectSubId"}) c.addProperty(k, r.i(k, 0));
            c.addProperty("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            db.getAsJsonArray("assesses").add(c);
            return okState(comment(c, null));
        });
        // Like (object=up) or unlike (unup) of any object (objectType assess, forumTopicReply...), once per user.
        ROUTES.put("/app/behavior/add", r -> {
            String user = r.p("userId"), type = r.p("objectType"), id = r.p("objectId"), act = r.p("object");
            if (find("users", "id", user) == null) return failState("请先登录");
            if (type == null || id == null || !("up".equals(act) || "unup".equals(act))) return failState("参数错误");
            JsonArray likes = db.getAsJsonArray("behaviors");
            JsonObject mine = liked(user, type, id);
            if ("up".equals(act) == (mine != null)) return failState("up".equals(act) ? "已赞过" : "还没有赞过");
            if (mine != null) likes.remove(mine);
            else {
                JsonObject b = new JsonObject();
                b.addProperty("userId", user);
                b.addProperty("objectType", type);
                b.addProperty("objectId", id);
                likes.add(b);
            }
            return okState(null);
        });
    }

    /** A test as AppQuizBeanVo / AssessDetailEntity: free 1 means paid (the app's reading), its counts worked out. */
    static JsonObject test(JsonObject t) {
        JsonObject o = t.deepCopy(), info = find("quizInfo", "quizId", s(t, "id"));
        o.add("mobileLogo", t.get("logo"));
        o.add("lastPrice", t.get("price"));
        o.addProperty("quizTypeName", n(t, "quizTypeId") == 2 ? "趣味测评" : "职业测评");
        o.addProperty("pvCount", n(t, "usedCount") + rows("quizExps").filter(x -> s(x, "quizId").equals(s(t, "id"))).count());
        o.addProperty("assessCount", comments("quiz", s(t, "id")).count());
        if (info != null) {
            o.add("desc", info.get("desc"));
            o.addProperty("problems", info.getAsJsonArray("questions").size());
        }
        o.addProperty("pcUrl", "https://www.jobportal.example/quiz/" + s(t, "id"));
        return o;
    }

    static String result(JsonObject x) {
        JsonObject t = find("tests", "id", s(x, "quizId")), info = find("quizInfo", "quizId", s(x, "quizId"));
        JsonObject res = rows(info.getAsJsonArray("results")).filter(e -> s(e, "type").equals(s(x, "result"))).findFirst().get();
        return html(s(t, "name") + "报告", "<h2>" + s(res, "title") + "</h2><p>" + s(info, "desc") + "</p>"
                + "<a href=\"zqt://searchJob?type=quiz&key=" + s(res, "profId") + "\">查看推荐职位</a>");
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>";
    }

    static Stream<JsonObject> comments(String type, String id) {
        return rows("assesses").filter(c -> type.equals(s(c, "objectType")) && id.equals(s(c, "objectId")));
    }

    /** The top-level comment a reply belongs to (replies may answer replies). */
    static int root(JsonObject c) {
        JsonObject p = c;
        while (n(p, "parentId") != 0 && find("assesses", "id", s(p, "parentId")) != null) p = find("assesses", "id", s(p, "parentId"));
        return n(p, "id");
    }

    static JsonObject liked(String user, String type, String id) {
        return user == null ? null : rows("behaviors").filter(b -> user.equals(s(b, "userId")) && type.equals(s(b, "objectType"))
                && id.equals(s(b, "objectId"))).findFirst().orElse(null);
    }

    static long likes(String type, String id) {
        return rows("behaviors").filter(b -> type.equals(s(b, "objectType")) && id.equals(s(b, "objectId"))).count();
    }

    /** A comment as CommentEntity: its author's name and avatar, the replied user's name, likes and whether the viewer liked it. */
    static JsonObject comment(JsonObject c, String viewer) {
        JsonObject o = c.deepCopy(), u = find("users", "id", s(c, "userId")), to = find("users", "id", s(c, "replyUserId"));
        if (u != null) {
            o.add("nickname", u.get("nickname"));
            o.add("avatar", u.get("avatar"));
        }
        if (to != null) o.add("replyNickName", to.get("nickname"));
        o.addProperty("createDateStr", s(c, "createDate"));
        o.addProperty("upCount", likes("assess", s(c, "id")));
        o.addProperty("up", liked(viewer, "assess", s(c, "id")) != null ? 1 : 0);
        return o;
    }

    static int nextId(String table) {
        return rows(table).mapToInt(x -> n(x, "id")).max().orElse(0) + 1;
    }
}
