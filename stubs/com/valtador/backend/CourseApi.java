// Part of the backend stand-in (see Backend): the endpoints of area C, courses and learning; its data is in seed-*.json.
// A course keeps its lessons as a flat kpoints list (parentId: the chapter a lesson is in); studies are a user's courses
// in progress (status 1) or finished (2), courseFavs the courses a user keeps, teachers the course teachers. Course
// comments and likes are QuizApi's generic assesses and behaviors (objectType "course"). The collection/* paths are
// shared: objectType "course" (or ids of courseFavs) is answered here, anything else by the handler registered before.
package com.valtador.backend;

import static com.valtador.backend.Backend.*;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

final class CourseApi {
    static void register() {
        // Course lists (CourseListFragmentNew, CourseListFragment): sell type (COURSE unless a course says otherwise), price
        // (isPay 0 free, 1 paid), subject (majorType: the parent subject's name, theme: a subject id), keyword; order 2
        // newest, 3 most watched, else as listed; paged.
        ROUTES.put("/app/course/list", r -> {
            String pay = r.p("queryCourse.isPay"), theme = r.p("queryCourse.theme"), major = r.p("queryCourse.majorType"), key = r.p("queryCourse.keyword");
            String sell = r.p("queryCourse.sellType") == null ? "COURSE" : r.p("queryCourse.sellType");
            Stream<JsonObject> list = rows("courses").filter(c -> sell.equals(c.has("sellType") ? s(c, "sellType") : "COURSE"));
            if ("0".equals(pay) || "1".equals(pay)) list = list.filter(c -> pay.equals(s(c, "courseIsPay")));
            if (theme != null) list = list.filter(c -> theme.equals(s(c, "subjectId")));
            if (major != null) list = list.filter(c -> subjects(c).contains(major));
            if (key != null) list = list.filter(c -> s(c, "courseName").contains(key));
            Comparator<JsonObject> order = "2".equals(r.p("queryCourse.order")) ? Comparator.comparingInt(c -> -n(c, "courseId"))
                    : "3".equals(r.p("queryCourse.order")) ? Comparator.comparingInt(c -> -n(c, "courseViewcount")) : Comparator.comparingInt(c -> n(c, "courseId"));
            return ok(page(list.sorted(order).map(CourseApi::item).collect(Collectors.toList()), r, "courseList"));
        });
        // Course page (PolyvPlayerActivity): the course, the user's state (may study, kept, last lesson), the lesson tree,
        // who studied it and the courses of the same subject.
        ROUTES.put("/app/course/info", r -> {
            JsonObject c = find("courses", "courseId", r.p("courseId"));
            if (c == null) return fail("课程不存在");
            String user = r.p("userId");
            JsonObject course = new JsonObject(), exp = new JsonObject(), e = new JsonObject();
            course.add("id", c.get("courseId"));
            course.add("name", c.get("courseName"));
            course.add("title", c.get("courseName"));
            course.add("isPay", c.get("courseIsPay"));
            course.add("currentprice", c.get("courseCurrentprice"));
            course.add("sourceprice", c.get("courseCurrentprice"));
            course.add("context", c.get("context"));
            course.add("mobileLogo", c.get("courseMobileLogo"));
            course.addProperty("losetype", 1);
            course.addProperty("sellType", "COURSE");
            course.add("teacherList", arr(rows("teachers").filter(t -> s(t, "id").equals(s(c, "teacherId")))));
            course.addProperty("appContentUrl", System.getProperty("valtador.baseUrl", "") + "/app/course/content?courseId=" + s(c, "courseId"));
            JsonObject study = rows("studies").filter(of(user, c)).findFirst().orElse(null), fav = rows("courseFavs").filter(of(user, c)).findFirst().orElse(null);
            exp.add("watchpersoncount", c.get("courseViewcount"));
            exp.addProperty("isok", n(c, "courseIsPay") == 0 || LoginApi.owns(user, "edu_course", s(c, "courseId")));
            exp.addProperty("gdu", String.format(Locale.US, "%.1f", comments(c).mapToInt(a -> n(a, "assessScore")).average().orElse(0)));
            exp.addProperty("collectId", fav == null ? 0 : n(fav, "id"));
            if (study != null) exp.add("defaultKpointId", study.get("kpointId"));
            exp.addProperty("flag", 1);
            e.add("course", course);
            e.add("courseExp", exp);
            e.add("courseKpoints", arr(lessons(c, 0)));
            e.add("historyList", arr(rows("studies").filter(x -> s(x, "courseId").equals(s(c, "courseId")))
                    .map(x -> find("users", "id", s(x, "userId"))).filter(u -> u != null).map(u -> with("avatar", u.get("avatar")))));
            e.add("courseList", arr(rows("courses").filter(o -> s(o, "subjectId").equals(s(c, "subjectId")) && o != c).map(CourseApi::item)));
            return ok(e);
        });
        // The course introduction page (the course's appContentUrl, shown in PolyvCourseDetailFragment).
        ROUTES.put("/app/course/content", r -> {
            JsonObject c = find("courses", "courseId", r.p("courseId"));
            return c == null ? null : "<html><body><h3>" + s(c, "courseName") + "</h3>" + s(c, "context") + "</body></html>";
        });
        // My learning centre (MyCourseListFragment, MyLearningListFragment): type 1 studying, 2 finished, 3 kept; paged.
        ROUTES.put("/app/study/center", r -> {
            JsonObject u = find("users", "id", r.p("userId"));
            if (u == null) return fail("请先登录");
            Stream<JsonObject> items = "3".equals(r.p("type")) ? rows("courseFavs").filter(of(s(u, "id"), null))
                    .sorted(Comparator.comparing((JsonObject f) -> s(f, "addTime")).reversed())
                    : rows("studies").filter(of(s(u, "id"), null).and(x -> s(x, "status").equals(r.p("type"))))
                    .sorted(Comparator.comparing((JsonObject x) -> s(x, "updateTime")).reversed());
            return ok(page(items.map(CourseApi::learning).collect(Collectors.toList()), r, "historyList"));
        });
        // Removing courses (ids: course ids) from one list of the learning centre.
        ROUTES.put("/app/course/study/detele", r -> {
            List<String> ids = Arrays.asList(String.valueOf(r.p("ids")).split(","));
            String table = "3".equals(r.p("type")) ? "courseFavs" : "studies";
            return remove(table, x -> s(x, "userId").equals(r.p("userId")) && ids.contains(s(x, "courseId"))
                    && ("3".equals(r.p("type")) || s(x, "status").equals(r.p("type"))));
        });
        // Teacher page (TeacherInfoActivity): the teacher, and the teacher's courses, paged.
        ROUTES.put("/app/course/teacher/info", r -> {
            JsonObject t = find("teachers", "id", r.p("teacherId"));
            return t == null ? fail("教师不存在") : ok(with("teacher", t));
        });
        ROUTES.put("/app/course/teacher/coulist", r -> ok(page(rows("courses").filter(c -> s(c, "teacherId").equals(r.p("teacherId")))
                .map(CourseApi::item).collect(Collectors.toList()), r, "courseList")));
        // Watched courses of the older learning centre (MyCourseWatchListFragment), and their removal (id: course ids).
        ROUTES.put("/app/myCourse/list", r -> ok(page(rows("studies").filter(of(r.p("userId"), null))
                .sorted(Comparator.comparing((JsonObject x) -> s(x, "updateTime")).reversed()).map(CourseApi::learning).collect(Collectors.toList()), r, "myCourseList")));
        ROUTES.put("/app/myCourse/delete", r -> {
            List<String> ids = Arrays.asList(String.valueOf(r.p("id")).split(","));
            return remove("studies", x -> s(x, "userId").equals(r.p("userId")) && ids.contains(s(x, "courseId")));
        });
        // Keeping a course (PolyvPlayerActivity): object favorite / unfavorite.
        shared("/app/collection/add", r -> "course".equals(r.p("objectType")), r -> {
            JsonObject c = find("courses", "courseId", r.p("objectId"));
            if (find("users", "id", r.p("userId")) == null) return failState("请先登录");
            if (c == null) return failState("课程不存在");
            boolean kept = rows("courseFavs").anyMatch(of(r.p("userId"), c));
            if ("favorite".equals(r.p("object")) && !kept) {
                JsonObject f = new JsonObject();
                f.addProperty("id", rows("courseFavs").mapToInt(x -> n(x, "id")).max().orElse(0) + 1);
                f.addProperty("userId", Integer.parseInt(r.p("userId")));
                f.add("courseId", c.get("courseId"));
                f.addProperty("addTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                db.getAsJsonArray("courseFavs").add(f);
            } else if ("unfavorite".equals(r.p("object"))) {
                remove("courseFavs", of(r.p("userId"), c));
            }
            return okState(null);
        });
        // Kept courses of the older learning centre (MyCourseCollectListFragment), and their removal (ids: courseFavs ids).
        shared("/app/collection/list", r -> "course".equals(r.p("objectType")), r -> {
            JsonObject o = page(rows("courseFavs").filter(of(r.p("userId"), null)).map(f -> {
                JsonObject x = learning(f);
                x.add("ubrId", f.get("id"));
                x.add("objectId", f.get("courseId"));
                x.addProperty("objectType", "course");
                x.add("name", x.get("courseName"));
                x.add("lessionnum", x.get("tnum"));
                x.add("createDate", f.get("addTime"));
                return x;
            }).collect(Collectors.toList()), r, "courseList");
            o.add("coursePage", o.remove("page"));
            return okState(o);
        });
        shared("/app/collection/delete", r -> r.p("ids") != null && Arrays.stream(r.p("ids").split(","))
                .allMatch(id -> find("courseFavs", "id", id) != null), r -> {
            List<String> ids = Arrays.asList(r.p("ids").split(","));
            return remove("courseFavs", x -> ids.contains(s(x, "id")) && s(x, "userId").equals(r.p("userId")));
        });
    }

    /** Answers the requests the predicate picks; the others go to the path's earlier handler. */
    private static void shared(String path, Predicate<Req> mine, Handler handler) {
        Handler before = ROUTES.get(path);
        ROUTES.put(path, r -> mine.test(r) || before == null ? handler.handle(r) : before.handle(r));
    }

    /** Rows of the user (and of the course, when given). */
    private static Predicate<JsonObject> of(String userId, JsonObject course) {
        return x -> s(x, "userId").equals(userId) && (course == null || s(x, "courseId").equals(s(course, "courseId")));
    }

    /** Removes the rows picked; fails when there are none. */
    private static JsonObject remove(String table, Predicate<JsonObject> which) {
        List<JsonObject> gone = rows(table).filter(which).collect(Collectors.toList());
        gone.forEach(db.getAsJsonArray(table)::remove);
        return gone.isEmpty() ? fail("课程不存在") : ok(null);
    }

    private static Stream<JsonObject> comments(JsonObject c) {
        return rows("assesses").filter(a -> "course".equals(s(a, "objectType")) && s(a, "objectId").equals(s(c, "courseId")) && n(a, "parentId") == 0);
    }

    /** The subject names a course is listed under: its subject and that subject's parent. */
    private static List<String> subjects(JsonObject c) {
        JsonObject sub = find("subjects", "subjectId", s(c, "subjectId")), parent = sub == null ? null : find("subjects", "subjectId", s(sub, "parentId"));
        return Stream.of(sub, parent).filter(x -> x != null).map(x -> s(x, "subjectName")).collect(Collectors.toList());
    }

    /** A course as CourseListEntity: its lesson count, comment count and share of good (4-5 star) comments. */
    static JsonObject item(JsonObject c) {
        JsonObject o = course(c);
        o.addProperty("tnum", rows(c.getAsJsonArray("kpoints")).filter(k -> s(k, "videourl") != null).count());
        long all = comments(c).count(), good = comments(c).filter(a -> n(a, "assessScore") >= 4).count();
        o.addProperty("courseVommentcount", all);
        o.addProperty("gdu", all == 0 ? 100 : 100 * good / all);
        return o;
    }

    /** A study or kept row as LearningListEntity / MyCourseWatchEntity, with its course. */
    private static JsonObject learning(JsonObject row) {
        JsonObject c = item(find("courses", "courseId", s(row, "courseId"))), o = row.deepCopy();
        for (String k : new String[]{"courseId", "courseName", "courseViewcount", "level", "tnum"}) o.add(k, c.get(k));
        o.add("mobileLogo", c.get("courseMobileLogo"));
        o.add("mbLogo", c.get("courseMobileLogo"));
        o.add("currentPrice", c.get("courseCurrentprice"));
        o.add("isPay", c.get("courseIsPay"));
        return o;
    }

    /** The lessons under a parent (0: the chapters), each with its own children. */
    private static Stream<JsonObject> lessons(JsonObject c, int parent) {
        return rows(c.getAsJsonArray("kpoints")).filter(k -> n(k, "parentId") == parent).map(k -> {
            JsonObject o = k.deepCopy();
            o.add("courseId", c.get("courseId"));
            o.add("childKpoints", arr(lessons(c, n(k, "id"))));
            return o;
        });
    }
}
