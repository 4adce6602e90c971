// Part of the backend stand-in (see Backend): the endpoints of area D, tests, quizzes and discover; its data is in seed-*.json.
// Comments ("assesses") and likes ("behaviors") are generic over objectType (quiz, course, company...), for areas B and C too.
package com.valtador.backend;

import static com.valtador.backend.Backend.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

final class QuizApi {
    /** A comment's grade from its stars: 4-5 good (1), 3 or none middle (0), 1-2 bad (-1). */
    static int grade(JsonObject c) {
        int stars = n(c, "assessScore");
        return stars >= 4 ? 1 : stars == 3 || stars == 0 ? 0 : -1;
    }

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
        // May the user start a paid test: 2 bought (a paid order), 3 through a bound learning card still valid, 1 not yet.
        ROUTES.put("/app/common/couldPay", r -> {
            JsonObject u = find("users", "id", r.p("userId")), t = find("tests", "id", r.p("id"));
            if (u == null || t == null || !"quiz".equals(r.p("object"))) return failState("参数错误");
            boolean card = rows("cards").anyMatch(c -> s(u, "id").equals(s(c, "userId")) && s(c, "endTimeStr").compareTo(LocalDate.now().toString()) >= 0);
            JsonObject o = okState(null);
            o.addProperty("entity", LoginApi.owns(s(u, "id"), "quiz", s(t, "id")) ? 2 : card ? 3 : 1);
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
        // Topics of a section (TopicList1-4Fragment: forumTopicVo.partsId) or all (NewestTopicListFragment1), newest first,
        // paged by page.currentPage; with the viewer's (forumTopicVo.loginId) like and favourite.
        ROUTES.put("/app/forumTopic/list", r -> {
            String part = r.p("forumTopicVo.partsId");
            return topics(rows("topics").filter(t -> part == null || part.equals(s(t, "classifyId"))), r, r.p("forumTopicVo.loginId"), "forumTopicVoList");
        });
        // Topics the user (forumTopicVo.userId) keeps (FocusTopicListFragment1).
        ROUTES.put("/app/forumTopic/concern", r -> {
            String u = r.p("forumTopicVo.userId");
            return topics(rows("topics").filter(t -> kept(u, "forum", s(t, "id"))), r, u, "forumTopicConcernList");
        });
        // A topic (NewTopicDetailActivity): counted as one more view; content is the URL of its page (/topic/ID).
        ROUTES.put("/app/forumTopic/detail", r -> {
            JsonObject t = find("topics", "id", r.p("id"));
            if (t == null) return fail("话题不存在");
            t.addProperty("clickTimes", n(t, "clickTimes") + 1);
            return ok(with("forumTopicVo", topic(t, r.p("userId"))));
        });
        ROUTES.put("/topic/", r -> {
            JsonObject t = find("topics", "id", r.path.substring("/topic/".length()));
            return t == null ? null : html(s(t, "title"), "<h1>" + s(t, "title") + "</h1><p>" + (t.has("body") ? s(t, "body") : "") + "</p>");
        });
        // A topic's replies: top-level ones newest first, paged, each with all the replies under it (childList).
        ROUTES.put("/app/forumTopic/assess/list", r -> {
            if (find("topics", "id", r.p("id")) == null) return fail("话题不存在");
            List<JsonObject> top = replies(r.p("id")).filter(x -> n(x, "parentId") == 0)
                    .sorted(Comparator.comparingInt((JsonObject x) -> -n(x, "id"))).collect(Collectors.toList());
            JsonObject e = page(top, r, "forumTopicReplyVoList");
            e.add("forumTopicReplyVoList", arr(rows(e.getAsJsonArray("forumTopicReplyVoList")).map(x -> {
                JsonObject o = reply(x, r.p("userId"));
                o.add("childList", arr(replies(r.p("id")).filter(c -> n(c, "parentId") != 0 && replyRoot(c) == n(x, "id"))
                        .sorted(Comparator.comparingInt(c -> n(c, "id"))).map(c -> reply(c, r.p("userId")))));
                o.addProperty("replyNum", o.getAsJsonArray("childList").size());
                return o;
            })));
            return ok(e);
        });
        // Replying to a topic (parentId 0) or to a reply (parentId, reUserId).
        ROUTES.put("/app/ajax/forum/reply/add", r -> {
            if (find("users", "id", r.p("userId")) == null) return fail("请先登录");
            if (find("topics", "id", r.p("topicId")) == null) return fail("话题不存在");
            if (r.p("assessContent") == null) return fail("评论内容不能为空");
            JsonObject x = new JsonObject();
            x.addProperty("id", nextId("topicReplies"));
            x.addProperty("topicId", r.i("topicId", 0));
            x.addProperty("userId", r.i("userId", 0));
            x.addProperty("content", r.p("assessContent"));
            x.addProperty("parentId", r.i("parentId", 0));
            x.addProperty("reUserId", r.i("reUserId", 0));
            x.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            db.getAsJsonArray("topicReplies").add(x);
            return ok(null);
        });
        // Keeping (favorite/unfavorite, in the collections table uc/actcollect lists) or liking (up/unup) a topic;
        // other objectTypes go to the handler registered before.
        Handler before = ROUTES.get("/app/collection/add");
        ROUTES.put("/app/collection/add", r -> {
            if (!"forum".equals(r.p("objectType"))) return before == null ? null : before.handle(r);
            JsonObject u = find("users", "id", r.p("userId")), t = find("topics", "id", r.p("objectId"));
            if (u == null) return fail("请先登录");
            if (t == null) return fail("话题不存在");
            String act = String.valueOf(r.p("object"));
            if (act.endsWith("up")) return mark("behaviors", s(u, "id"), "forum", s(t, "id"), "up".equals(act)) ? ok(null) : fail("参数错误");
            if (!act.endsWith("favorite")) return fail("参数错误");
            return mark("collections", s(u, "id"), "forum", s(t, "id"), "favorite".equals(act)) ? ok(null) : fail("favorite".equals(act) ? "已收藏" : "未收藏");
        });
        // A news page (NewsDetailsActivity, UrlBuilder.buildNewsUrl).
        ROUTES.put("/app/news/info", r -> {
            JsonObject a = find("news", "id", r.p("newsId"));
            if (a == null || !s(a, "classifyId").equals(r.p("classifyId"))) return html("资讯不存在", "<p>资讯不存在</p>");
            a.addProperty("clickTimes", n(a, "clickTimes") + 1);
            return html(s(a, "title"), "<h1>" + s(a, "title") + "</h1><p>" + s(a, "createTime") + "</p><p>" + s(a, "body") + "</p>");
        });
        // Comments of one object (objectType, objectId): top-level ones newest first, paged, each with its replies;
        // assessScore filters by grade (scoreType set: 1 good, 0 middle, -1 bad, from the 1-5 stars posted);
        // userAssessCount counts the grades and averages the stars.
        ROUTES.put("/app/assess/list", r -> {
            String type = r.p("objectType"), id = r.p("objectId");
            if (type == null || id == null) return failState("参数错误");
            List<JsonObject> all = comments(type, id).filter(c -> n(c, "parentId") == 0).collect(Collectors.toList());
            Stream<JsonObject> shown = all.stream();
            if (r.p("scoreType") != null && r.p("assessScore") != null) shown = shown.filter(c -> r.p("assessScore").equals(String.valueOf(grade(c))));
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
            count.addProperty("good", all.stream().filter(c -> grade(c) == 1).count());
            count.addProperty("middle", all.stream().filter(c -> grade(c) == 0).count());
            count.addProperty("bad", all.stream().filter(c -> grade(c) == -1).count());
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
            if (!mark("behaviors", user, type, id, "up".equals(act))) return failState("up".equals(act) ? "已赞过" : "还没有赞过");
            return okState(null);
        });
    }

    /** Adds (on) or removes the user's row for the object in a table of marks; false when there is nothing to change. */
    static boolean mark(String table, String user, String type, String id, boolean on) {
        JsonObject mine = rows(table).filter(b -> user.equals(s(b, "userId")) && type.equals(s(b, "objectType")) && id.equals(s(b, "objectId")))
                .findFirst().orElse(null);
        if (on == (mine != null)) return false;
        if (mine != null) db.getAsJsonArray(table).remove(mine);
        else {
            JsonObject b = new JsonObject();
            if (table.equals("collections")) b.addProperty("id", nextId(table));
            b.addProperty("userId", Integer.parseInt(user));
            b.addProperty("objectType", type);
            b.addProperty("objectId", Integer.parseInt(id));
            b.addProperty("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            db.getAsJsonArray(table).add(b);
        }
        return true;
    }

    static boolean kept(String user, String type, String id) {
        return user != null && rows("collections").anyMatch(b -> user.equals(s(b, "userId")) && type.equals(s(b, "objectType")) && id.equals(s(b, "objectId")));
    }

    static JsonObject topics(Stream<JsonObject> list, Req r, String viewer, String key) {
        for (String k : new String[]{"currentPage", "pageSize"}) if (r.p("page." + k) != null) r.params.put(k, r.params.get("page." + k));
        return ok(page(list.sorted(Comparator.comparing((JsonObject t) -> s(t, "createTime")).reversed())
                .map(t -> topic(t, viewer)).collect(Collectors.toList()), r, key));
    }

    /** A topic as TopicVo: its section, author, counts, and whether the viewer likes and keeps it. */
    static JsonObject topic(JsonObject t, String viewer) {
        JsonObject o = t.deepCopy(), u = find("users", "id", s(t, "userId"));
        o.remove("body");
        o.add("partsId", t.get("classifyId"));
        o.add("partsName", find("parts", "id", s(t, "classifyId")).get("name"));
        if (u != null) o.add("authorName", u.get("nickname"));
        o.add("createDateStr", t.get("createTime"));
        o.add("publicTimeStr", t.get("createTime"));
        o.add("viewCount", t.get("clickTimes"));
        o.addProperty("commentCount", replies(s(t, "id")).count());
        o.addProperty("upCount", rows("behaviors").filter(b -> "forum".equals(s(b, "objectType")) && s(t, "id").equals(s(b, "objectId"))).count());
        o.addProperty("isUp", viewer != null && rows("behaviors").anyMatch(b -> viewer.equals(s(b, "userId")) && "forum".equals(s(b, "objectType"))
                && s(t, "id").equals(s(b, "objectId"))) ? 1 : 0);
        o.addProperty("isFavorite", kept(viewer, "forum", s(t, "id")) ? 1 : 0);
        o.addProperty("content", withBase(new JsonPrimitive("/files/")).getAsString().replace("/files/", "/topic/") + s(t, "id"));
        return o;
    }

    static Stream<JsonObject> replies(String topicId) {
        return rows("topicReplies").filter(x -> topicId.equals(s(x, "topicId")));
    }

    static int replyRoot(JsonObject x) {
        JsonObject p = x;
        while (n(p, "parentId") != 0 && find("topicReplies", "id", s(p, "parentId")) != null) p = find("topicReplies", "id", s(p, "parentId"));
        return n(p, "id");
    }

    /** A topic reply as ForumTopicReply: author, replied user, likes (behaviors forumTopicReply) and the viewer's. */
    static JsonObject reply(JsonObject x, String viewer) {
        JsonObject o = x.deepCopy(), u = find("users", "id", s(x, "userId")), to = find("users", "id", s(x, "reUserId"));
        if (u != null) {
            o.add("userNickName", u.get("nickname"));
            o.add("userPic", u.get("avatar"));
        }
        if (to != null) o.add("reUserNickName", to.get("nickname"));
        o.add("createTimeStr", x.get("createTime"));
        o.addProperty("upNum", likes("forumTopicReply", s(x, "id")));
        o.addProperty("up", liked(viewer, "forumTopicReply", s(x, "id")) != null ? 1 : 0);
        return o;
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
