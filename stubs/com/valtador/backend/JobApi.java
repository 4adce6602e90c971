// Part of the backend stand-in (see Backend): the endpoints of area B, jobs, companies, training and sign-up; its data is in seed-*.json.
// Jobs are filtered by the dictionary labels of the ids the app sends (conditions/all); a user's follows and favourites are
// kept on the user row (concernCompanies, favJobs), applications in deliveries, trainings in lineCourses/lineClasses (bought
// through orders, objectType edu_line_open_class), event forms in actForms and what is submitted in actApplies.
package com.valtador.backend;

import static com.valtador.backend.Backend.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiPredicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

final class JobApi {
    private static final String LINE_CLASS = "edu_line_open_class";
    /** jobList filters: param -> whether a job (with its company's fields) fits the chosen dictionary entry. */
    private static final Map<String, BiPredicate<JsonObject, Integer>> FILTERS = new LinkedHashMap<>();

    static {
        FILTERS.put("degree", (j, id) -> has(j, "degree", label("degrees", id)));
        FILTERS.put("major", (j, id) -> has(j, "majors", label("majors", id)));
        FILTERS.put("industryCode", (j, id) -> has(j, "cpIndustrys", label("jobIndustries", id)));
        FILTERS.put("cpSize", (j, id) -> has(j, "cpSize", label("compSizes", id)));
        FILTERS.put("propertyId", (j, id) -> has(j, "cpProperty", label("compropertys", id)));
        FILTERS.put("dayforweek", (j, id) -> has(j, "workTime", label("dayforweeks", id)));
        FILTERS.put("salary", (j, id) -> has(j, "salaryStr", label(n(j, "jobType") == 2 ? "salarydays" : "salaryMonths", id)));
        FILTERS.put("postTime", (j, id) -> ChronoUnit.DAYS.between(LocalDate.parse(s(j, "postTime")), LocalDate.now()) <= new int[]{0, 1, 7, 30}[id]);
        FILTERS.put("month", (j, id) -> n(j, "months") > 0 && (id == 1 ? n(j, "months") < 3 : id == 2 ? n(j, "months") <= 6 : n(j, "months") > 6));
        FILTERS.put("isPositive", (j, id) -> n(j, "isPositive") == (id == 1 ? 0 : 2));
        FILTERS.put("provideDormitory", (j, id) -> (n(j, "provideDormitory") == 1) == (id == 1));
        FILTERS.put("onlineInterview", (j, id) -> (n(j, "onlineInterview") == 1) == (id == 1));
    }

    static void register() {
        // Job lists (JobListFragmentNew, JobRecommendListActivity, search): city ("全国" for all), type, keyword, the filters
        // of conditions/all, the profession of a test result (sysProfId); newest first, paged.
        ROUTES.put("/app/job/list", r -> {
            JsonObject u = find("users", "id", r.p("userId")), prof = find("positions", "id", r.p("sysProfId"));
            Stream<JsonObject> jobs = rows("jobs").map(j -> job(j, u));
            String city = r.p("ctName"), kw = r.p("kw");
            if (city != null && !"全国".equals(city)) jobs = jobs.filter(j -> cityKey(s(j, "cityName")).equals(cityKey(city)));
            if (r.i("jobType", 0) > 0) jobs = jobs.filter(j -> n(j, "jobType") == r.i("jobType", 0));
            if (kw != null) jobs = jobs.filter(j -> has(j, "name", kw) || has(j, "cpName", kw) || has(j, "majors", kw));
            if (r.p("sysProfId") != null) jobs = jobs.filter(j -> s(j, "sysProfId") != null ? s(j, "sysProfId").equals(r.p("sysProfId"))
                    : prof != null && has(j, "name", s(prof, "proName")));
            for (Map.Entry<String, BiPredicate<JsonObject, Integer>> f : FILTERS.entrySet()) {
                int id = r.i(f.getKey(), 0);
                if (id > 0) jobs = jobs.filter(j -> f.getValue().test(j, id));
            }
            return okState(page(jobs.sorted(Comparator.comparing((JsonObject j) -> s(j, "postTime")).reversed()).collect(Collectors.toList()), r, "jobs"));
        });
        // Job detail (JobDetailFragment): postType tells the user what applying does (-1 guest, 0 no resume, 1 none complete,
        // 2 applied, 3 ten today, 4 straight to the default resume, 9 pick a resume).
        ROUTES.put("/app/job/desc", r -> {
            JsonObject j = find("jobs", "id", r.p("jobId")), u = find("users", "id", r.p("userId"));
            if (j == null) return failState("职位不存在");
            JsonObject o = job(j, u);
            o.addProperty("postType", u == null ? -1 : applied(u, j) != null ? 2 : today(u) >= 10 ? 3
                    : ResumeApi.mine(u).count() == 0 ? 0 : complete(u).count() == 0 ? 1 : complete(u).anyMatch(x -> n(x, "defaultFlag") == 1) ? 4 : 9);
            o.addProperty("pcUrl", "https://www.jobportal.example/job/details/" + s(j, "id"));
            return okState(with("jobVo", o));
        });
        // Applying (signed): with the resume picked (defaultType=1 makes it the default), else with the default resume.
        ROUTES.put("/app/job/applyJob", r -> {
            if (!signed(r)) return failState("签名错误");
            JsonObject u = find("users", "id", r.p("userId")), j = find("jobs", "id", r.p("jobId"));
            if (j == null) return failState("职位不存在");
            JsonObject x = u == null ? null : r.p("resumeId") != null ? complete(u).filter(c -> s(c, "id").equals(r.p("resumeId"))).findFirst().orElse(null)
                    : complete(u).filter(c -> n(c, "defaultFlag") == 1).findFirst().orElse(null);
            int type = u == null ? -1 : applied(u, j) != null ? 2 : today(u) >= 10 ? 3 : ResumeApi.mine(u).count() == 0 ? 0 : x == null ? 1 : 9;
            if (type == 9) {
                JsonObject d = new JsonObject();
                d.addProperty("id", next("deliveries"));
                d.add("userId", u.get("id"));
                d.add("jobId", j.get("id"));
                d.add("resumeId", x.get("id"));
                d.addProperty("createDate", LocalDate.now().toString());
                for (String t : new String[]{"isview", "isload", "iscall", "isfit"}) d.addProperty(t, 0);
                d.add("seen", new JsonArray());
                db.getAsJsonArray("deliveries").add(d);
                if ("1".equals(r.p("defaultType"))) ResumeApi.mine(u).forEach(m -> m.addProperty("defaultFlag", m == x ? 1 : 0));
            }
            JsonObject e = new JsonObject();
            e.addProperty("type", type);
            e.addProperty("applyCount", u == null ? 0 : deliveries(u).count());
            return okState(e);
        });
        // Delivery progress (JobViewInfoActivity): each status reached, newest first, and the interview invitation.
        ROUTES.put("/app/postResume/info", r -> {
            JsonObject d = find("deliveries", "id", r.p("ujrId"));
            if (d == null) return fail("投递记录不存在");
            JsonObject j = find("jobs", "id", s(d, "jobId")), e = new JsonObject();
            JsonArray trace = new JsonArray();
            String[][] steps = {{"isfit", "很遗憾，企业认为您不太合适"}, {"iscall", "企业邀请您参加面试"}, {"isload", "企业下载了您的简历"}, {"isview", "企业查看了您的简历"}};
            for (String[] st : steps)
                if (n(d, st[0]) == 1) trace.add(step(d.has(st[0] + "Time") ? s(d, st[0] + "Time") : s(d, "createDate"), st[1]));
            trace.add(step(s(d, "createDate"), "简历投递成功，等待企业查看"));
            e.add("viewList", trace);
            if (n(d, "iscall") == 1 && d.has("invit")) {
                JsonObject v = d.getAsJsonObject("invit").deepCopy();
                v.add("viewTimeStr", v.get("viewTime"));
                v.add("jobName", j.get("name"));
                v.add("companyId", j.get("cpId"));
                e.add("jobInvit", v);
            }
            e.addProperty("isassess", assessed(d) ? 1 : 0);
            return ok(e);
        });
        // The user's deliveries (DeliverListFragment, by status type) or, with id, the one a rating is about (JobCompanyCommentActivity).
        ROUTES.put("/app/sendResume", r -> {
            JsonObject u = find("users", "id", r.p("userId"));
            if (u == null) return fail("请先登录");
            String type = r.p("type");
            List<JsonObject> mine = deliveries(u).filter(d -> r.i("id", 0) > 0 ? s(d, "id").equals(r.p("id")) : type == null || !type.startsWith("is") || n(d, type) == 1)
                    .sorted(Comparator.comparing((JsonObject d) -> s(d, "createDate")).reversed()).map(JobApi::delivery).collect(Collectors.toList());
            return ok(page(mine, r, "jobSendList"));
        });
        // Companies (JobCompanyListFragmentNew): filters by industry, size and property ids (0 all), keyword; most followed first.
        ROUTES.put("/app/company/list", r -> {
            JsonObject u = find("users", "id", r.p("userId"));
            Stream<JsonObject> cps = rows("companies").map(c -> company(c, u));
            String kw = r.p("kw");
            if (kw != null) cps = cps.filter(c -> has(c, "name", kw));
            JsonObject city = find("cities", "id", r.p("ctId"));
            if (city != null) cps = cps.filter(c -> has(c, "address", s(city, "name")));
            int industry = r.i("industryCode", r.i("industry", 0));   // "industry": the old browser's name (JobCompanyListFragment)
            if (industry > 0) cps = cps.filter(c -> has(c, "industrys", label("jobIndustries", industry)));
            if (r.i("cpSize", 0) > 0) cps = cps.filter(c -> has(c, "sizeStr", label("compSizes", r.i("cpSize", 0))));
            if (r.i("propertyId", 0) > 0) cps = cps.filter(c -> has(c, "propertyStr", label("compropertys", r.i("propertyId", 0))));
            JsonObject e = page(cps.sorted(Comparator.comparingInt(c -> -n(c, "concernCount"))).collect(Collectors.toList()), r, "companys");
            e.add("industrys", dict("jobIndustries", "value"));   // the old browser's industry tags (JobCompanyListFragment)
            return okState(e);
        });
        ROUTES.put("/app/company/desc", r -> {
            JsonObject c = find("companies", "id", r.p("id"));
            if (c == null) return failState("企业不存在");
            JsonObject o = company(c, find("users", "id", r.p("userId")));
            o.addProperty("assessCount", QuizApi.comments("company", s(c, "id")).filter(x -> n(x, "parentId") == 0).count());
            return okState(with("cpdesc", o));
        });
        ROUTES.put("/app/company/job", r -> okState(page(rows("jobs").filter(j -> s(j, "cpId").equals(r.p("id"))).map(j -> job(j, null))
                .sorted(Comparator.comparing((JsonObject j) -> s(j, "postTime")).reversed()).collect(Collectors.toList()), r, "jobs")));
        ROUTES.put("/app/company/jobFair", r -> okState(page(rows("jobFairs").filter(f -> s(f, "cpId").equals(r.p("id")))
                .sorted(Comparator.comparing((JsonObject f) -> s(f, "holdDate")).reversed()).collect(Collectors.toList()), r, "jobFairs")));
        // A job fair's page (JobCompanyJobfairActivity): each visit counts.
        ROUTES.put("/app/jobFair/desc", r -> {
            JsonObject f = find("jobFairs", "id", r.p("id"));
            if (f == null) return failState("宣讲会不存在");
            f.addProperty("pvCount", n(f, "pvCount") + 1);
            return okState(with("jobFairDesc", f));
        });
        // Follow (object=concern) or unfollow (unconcern) a company.
        ROUTES.put("/app/company/concern", r -> {
            JsonObject u = find("users", "id", r.p("userId")), c = find("companies", "id", r.p("objectId"));
            if (u == null) return failState("请先登录");
            if (c == null || !"company".equals(r.p("objectType"))) return failState("参数错误");
            boolean on = "concern".equals(r.p("object"));
            if (!u.has("concernCompanies")) u.add("concernCompanies", new JsonArray());
            JsonArray mine = u.getAsJsonArray("concernCompanies");
            if (mine.contains(c.get("id")) == on) return failState(on ? "已关注" : "还没有关注");
            if (on) mine.add(c.get("id"));
            else mine.remove(c.get("id"));
            c.addProperty("concernCount", n(c, "concernCount") + (on ? 1 : -1));
            return okState(null);
        });
        // Keeping a job (object=favorite) or dropping it (unfavorite).
        ROUTES.put("/app/collection/add", r -> {
            JsonObject u = find("users", "id", r.p("userId")), j = find("jobs", "id", r.p("objectId"));
            if (u == null) return failState("请先登录");
            if (j == null || !"job".equals(r.p("objectType"))) return failState("参数错误");
            boolean on = "favorite".equals(r.p("object"));
            if (!u.has("favJobs")) u.add("favJobs", new JsonArray());
            JsonArray mine = u.getAsJsonArray("favJobs");
            if (mine.contains(j.get("id")) == on) return failState(on ? "已收藏" : "还没有收藏");
            if (on) mine.add(j.get("id"));
            else mine.remove(j.get("id"));
            return okState(null);
        });
        // Trainings (SchoolCourseListFragment): by type 1-3, by name (search), or the user's own (bought classes).
        ROUTES.put("/app/lineCourse/list", r -> {
            Stream<JsonObject> list = rows("lineCourses");
            if (r.p("type") != null) list = list.filter(l -> s(l, "type").equals(r.p("type")));
            else if (r.p("name") != null) list = list.filter(l -> has(l, "name", r.p("name")) || has(l, "title", r.p("name")));
            else list = list.filter(l -> rows("lineClasses").anyMatch(c -> s(c, "lineId").equals(s(l, "id")) && LoginApi.owns(r.p("userId"), LINE_CLASS, s(c, "id"))));
            return okState(page(list.collect(Collectors.toList()), r, "lineCourses"));
        });
        // A training (SchoolTrainDetailActivity): its pages, and buyType for a class-less video one (1 bought, 2 ordered unpaid).
        ROUTES.put("/app/lineCourse/desc", r -> {
            JsonObject l = find("lineCourses", "id", r.p("lineId"));
            if (l == null) return failState("培训不存在");
            JsonObject o = l.deepCopy();
            String root = withBase(new JsonPrimitive("/files/")).getAsString().replace("/files/", "");
            o.addProperty("content", root + s(l, "content"));
            o.addProperty("stuImg", root + s(l, "stuImg"));
            o.addProperty("price", Float.parseFloat(s(l, "price")));
            o.addProperty("buyType", l.has("classId") ? buyType(r.p("userId"), s(l, "classId")) : 0);
            return okState(o);
        });
        ROUTES.put("/train/", r -> {
            JsonObject l = find("lineCourses", "id", r.path.substring("/train/".length()));
            return l == null ? null : "<html><body><h2>" + s(l, "name") + "</h2><p>" + s(l, "title") + "</p></body></html>";
        });
        // A training's cities (ctList) and classes (lineOpenClasses, of one city with ctId) with the user's buyType and phone.
        ROUTES.put("/app/lineCourse/classList", r -> {
            List<JsonObject> classes = rows("lineClasses").filter(c -> s(c, "lineId").equals(r.p("lineId"))).collect(Collectors.toList());
            JsonObject e = page(classes.stream().filter(c -> r.i("ctId", -1) <= 0 || n(c, "ctId") == r.i("ctId", -1)).map(c -> {
                JsonObject o = c.deepCopy();
                o.addProperty("buyType", buyType(r.p("userId"), s(c, "id")));
                return o;
            }).collect(Collectors.toList()), r, "lineOpenClasses");
            e.add("ctList", arr(classes.stream().filter(c -> n(c, "ctId") > 0).map(c -> n(c, "ctId")).distinct().map(id -> {
                JsonObject o = new JsonObject();
                o.addProperty("id", id);
                o.add("ctName", find("cities", "id", String.valueOf(id)).get("name"));
                return o;
            })));
            JsonObject u = find("users", "id", r.p("userId"));
            if (u != null) e.add("phone", u.get("mobile"));
            return okState(e);
        });
        // An event's sign-up form (SignUpActivity), found by the page's visitUrl; actUserInt 1 signed up, 4 closed, 5 full.
        ROUTES.put("/app/act/actForm/toApply", r -> {
            String url = r.p("visitUrl");
            JsonObject f = url == null ? null : rows("actForms").filter(a -> url.endsWith(s(a, "visitUrl"))).findFirst().orElse(null);
            if (f == null) return fail("报名表不存在");
            JsonObject e = new JsonObject(), vo = f.deepCopy();
            vo.remove("fields");
            vo.addProperty("joinUserCount", applies(f).count());
            e.add("actFormVo", vo);
            e.add("actFieldSetList", f.get("fields"));
            e.addProperty("actUserInt", applies(f).anyMatch(a -> s(a, "userId").equals(r.p("userId"))) ? 1
                    : LocalDate.parse(s(f, "closeDate")).isBefore(LocalDate.now()) ? 4 : applies(f).count() >= n(f, "maxJoinUserCount") ? 5 : 0);
            return ok(e);
        });
        // Submitting it: the mandatory fields and rules are checked again; a guest is registered with the form's mobile.
        ROUTES.put("/app/act/actForm/submitApply", r -> {
            JsonObject f = find("actForms", "id", r.p("actFormId"));
            if (f == null || !s(f, "actId").equals(r.p("actId"))) return fail("报名表不存在");
            for (JsonObject field : rows(f.getAsJsonArray("fields")).collect(Collectors.toList())) {
                String v = r.p(s(field, "fieldName"));
                if (n(field, "mandatory") == 1 && v == null) return fail(s(field, "showName") + "不能为空");
                if (v != null && "mobile".equals(s(field, "validationRule")) && !v.matches("1\\d{10}")) return fail("手机号码格式不正确");
            }
            JsonObject u = find("users", "id", r.p("userId")), e = new JsonObject();
            String mobile = r.p("mobile");
            if (u != null && applies(f).anyMatch(a -> r.p("userId").equals(s(a, "userId")))) return fail("您已经报名该活动");
            e.addProperty("actFormId", s(f, "id"));
            if (u != null) e.addProperty("loginType", 4);
            else {
                u = mobile == null ? null : find("users", "mobile", mobile);
                e.addProperty("loginType", u != null ? 2 : 5);
                e.addProperty("loginName", mobile);
                if (u == null && mobile != null) {
                    u = new JsonObject();
                    u.addProperty("id", rows("users").mapToInt(x -> n(x, "id")).max().orElse(0) + 1);
                    u.addProperty("nickname", mobile.substring(0, 3) + "****");
                    u.addProperty("mobile", mobile);
                    u.addProperty("password", mobile);
                    u.add("userIntegral", with("currentScore", new JsonPrimitive(0)));
                    db.getAsJsonArray("users").add(u);
                }
            }
            JsonObject a = new JsonObject();
            a.addProperty("id", next("actApplies"));
            a.add("actFormId", f.get("id"));
            a.addProperty("userId", u == null ? null : s(u, "id"));
            a.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            a.addProperty("status", n(f, "actType") == 2 ? 0 : 1);
            JsonObject values = new JsonObject();
            for (JsonObject field : rows(f.getAsJsonArray("fields")).collect(Collectors.toList()))
                if (r.p(s(field, "fieldName")) != null) values.addProperty(s(field, "fieldName"), r.p(s(field, "fieldName")));
            a.add("values", values);
            db.getAsJsonArray("actApplies").add(a);
            return ok(e);
        });
    }

    static boolean has(JsonObject o, String key, String part) {
        return part != null && s(o, key) != null && s(o, key).contains(part);
    }

    /** The label of a dictionary entry by the id that conditions/all gave it. */
    static String label(String dict, int id) {
        for (JsonElement e : Backend.dict(dict, "value")) if (n(e.getAsJsonObject(), "id") == id) return s(e.getAsJsonObject(), "value");
        return null;
    }

    static int next(String table) {
        return Math.max(200, rows(table).mapToInt(x -> n(x, "id")).max().orElse(0)) + 1;
    }

    static Stream<JsonObject> complete(JsonObject u) {
        return ResumeApi.mine(u).filter(x -> ResumeApi.deliver(x) == 1);
    }

    static JsonObject applied(JsonObject u, JsonObject j) {
        return deliveries(u).filter(d -> s(d, "jobId").equals(s(j, "id"))).findFirst().orElse(null);
    }

    static long today(JsonObject u) {
        return deliveries(u).filter(d -> LocalDate.now().toString().equals(s(d, "createDate"))).count();
    }

    static JsonObject step(String time, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("title", time);
        o.addProperty("msg", msg);
        return o;
    }

    static boolean assessed(JsonObject d) {
        JsonObject j = find("jobs", "id", s(d, "jobId"));
        return QuizApi.comments("company", s(j, "cpId")).anyMatch(c -> s(c, "userId").equals(s(d, "userId")) && s(c, "objectSubId").equals(s(j, "id")));
    }

    /** A delivery as MyDeliverEntity: its job and company, and whether the company was rated for it. */
    static JsonObject delivery(JsonObject d) {
        JsonObject o = d.deepCopy(), j = job(find("jobs", "id", s(d, "jobId")), null);
        o.remove("seen");
        o.remove("invit");
        o.add("jobName", j.get("name"));
        o.add("jobType", j.get("jobType"));
        o.add("companyId", j.get("cpId"));
        o.add("cpName", j.get("cpName"));
        o.add("companyName", j.get("cpName"));
        o.add("companylogo", j.get("cpImage"));
        o.add("salaryStr", j.get("price"));
        o.add("scaleStr", j.get("cpSize"));
        o.add("industryStr", j.get("cpIndustrys"));
        o.add("concernCount", j.get("cpConcernCount"));
        o.add("accessScore", j.get("cpAccessScore"));
        o.add("certifiState", j.get("certifiState"));
        o.addProperty("postCount", rows("deliveries").filter(x -> s(x, "jobId").equals(s(d, "jobId"))).count());
        o.addProperty("isassess", assessed(d) ? 1 : 0);
        if (d.has("invit")) o.add("viewInfoEntity", d.get("invit"));
        return o;
    }

    /** A company as CompanyEntity / CompanyDetailEntity: its job count and whether the user follows it. */
    static JsonObject company(JsonObject c, JsonObject u) {
        JsonObject o = c.deepCopy();
        o.addProperty("jobCount", rows("jobs").filter(j -> s(j, "cpId").equals(s(c, "id"))).count());
        o.addProperty("isConcern", u != null && u.has("concernCompanies") && u.getAsJsonArray("concernCompanies").contains(c.get("id")) ? 1 : 0);
        return o;
    }

    static int buyType(String userId, String classId) {
        JsonObject o = LoginApi.order(userId, LINE_CLASS, classId);
        return o == null ? 0 : LoginApi.owns(userId, LINE_CLASS, classId) ? 1 : 2;
    }

    static Stream<JsonObject> applies(JsonObject form) {
        return rows("actApplies").filter(a -> s(a, "actFormId").equals(s(form, "id")));
    }
}
