// Part of the backend stand-in (see Backend): the endpoints of area F, the CV builder; its data is in seed-*.json.
// A row of "resumes" holds the basic info (GernalInfoVo's fields) and its sections as arrays; attachments have type 2.
package com.valtador.backend;

import static com.valtador.backend.Backend.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;
import java.util.stream.Stream;

final class ResumeApi {
    static final String[] SECTIONS = {"educations", "workexps", "projectexps", "trainexps", "certs", "langs", "honors", "duties", "skills", "links", "reports"};

    static void register() {
        // My resumes (MyCVListActivity, JobDetailActivity): online and attached ones, and the choice of the default one.
        ROUTES.put("/app/resume/testAndList", r -> {
            JsonObject u = find("users", "id", r.p("userId"));
            if (u == null) return fail("请先登录");
            List<JsonObject> mine = mine(u).collect(Collectors.toList());
            JsonObject e = new JsonObject();
            e.addProperty("listCount", mine.size());
            e.addProperty("allowPrintCount", printsLeft(u));
            e.add("onlineList", arr(mine.stream().filter(x -> n(x, "resumeType") == 1).map(ResumeApi::info)));
            e.add("attachList", arr(mine.stream().filter(x -> n(x, "resumeType") == 2).map(ResumeApi::info)));
            e.add("resumeList", arr(mine.stream().map(x -> {
                JsonObject o = new JsonObject();
                for (String k : new String[]{"id", "resumeName", "resumeType", "defaultFlag"}) o.add(k, x.get(k));
                o.addProperty("deliver", deliver(x));
                return o;
            })));
            return ok(e);
        });
        // One resume with all its sections (MyCVFragment, ResumeWebViewClient): the user's default or first one without resumeId.
        ROUTES.put("/app/resume/myResume", r -> {
            JsonObject u = find("users", "id", r.p("userId"));
            if (u == null) return fail("请先登录");
            JsonObject x = r.p("resumeId") == null ? mine(u).filter(m -> n(m, "resumeType") == 1)
                    .sorted((a, b) -> n(b, "defaultFlag") - n(a, "defaultFlag")).findFirst().orElse(null) : own(r);
            if (x == null) return fail("简历不存在");
            JsonObject e = new JsonObject();
            e.add("resume", info(x));
            e.add("resumeDetails", with("id", x.get("id")));
            e.add("resumeEducationalList", x.get("educations"));
            e.add("resumeIntension", x.get("intension"));
            e.add("resumeWorkexpList", x.get("workexps"));
            e.add("resumeProjectexpList", x.get("projectexps"));
            e.add("resumeTrainexpList", x.get("trainexps"));
            e.add("certList", x.get("certs"));
            e.add("langList", x.get("langs"));
            JsonObject sch = new JsonObject();
            sch.add("schExpHonorLVData", x.get("honors"));
            sch.add("schExpDutyLVData", x.get("duties"));
            e.add("resumeSchoolExpList", sch);
            JsonObject att = new JsonObject();
            att.add("itSkillLVData", x.get("skills"));
            att.add("worksLinkLVData", x.get("links"));
            att.add("assessReport", x.get("reports"));
            e.add("attachInfoVo", att);
            boolean online = mine(u).anyMatch(m -> n(m, "resumeType") == 1 && deliver(m) == 1), attach = mine(u).anyMatch(m -> n(m, "resumeType") == 2);
            e.addProperty("setStatus", online && attach ? 0 : online ? 2 : attach ? 3 : 1);
            return ok(e);
        });
        // A new blank online resume (at most 3 in all); answers its id.
        ROUTES.put("/app/resume/create", r -> {
            JsonObject u = find("users", "id", r.p("userId"));
            if (u == null) return fail("请先登录");
            if (mine(u).count() >= 3) return fail("最多只能创建3份简历");
            JsonObject x = blank(u, 1, "我的简历" + (mine(u).count() + 1));
            return ok(x.get("id"));
        });
        ROUTES.put("/app/copy/resume", r -> {
            JsonObject u = find("users", "id", r.p("userId")), x = own(r);
            if (u == null || x == null) return fail("简历不存在");
            if (mine(u).count() >= 3) return fail("每个账号最多允许三份简历哦~");
            JsonObject c = x.deepCopy();
            c.addProperty("id", nextId(rows("resumes")));
            c.addProperty("resumeName", s(x, "resumeName") + "(副本)");
            c.addProperty("defaultFlag", 0);
            db.getAsJsonArray("resumes").add(c);
            return ok(null);
        });
        ROUTES.put("/app/ajax/del/resume", r -> {
            JsonObject u = find("users", "id", r.p("userId")), x = own(r);
            if (u == null || x == null) return fail("简历不存在");
            if (mine(u).count() <= 1) return fail("只剩下1份简历了，无法删除");
            db.getAsJsonArray("resumes").remove(x);
            return ok(null);
        });
        // Default resume for applying: status 1 sets it (complete resumes only), 0 clears it.
        ROUTES.put("/app/updateDefaultApply", r -> {
            JsonObject u = find("users", "id", r.p("userId"));
            if (u == null) return fail("请先登录");
            JsonObject x = "1".equals(r.p("status")) ? own(r) : null;
            if ("1".equals(r.p("status")) && (x == null || deliver(x) == 0)) return fail("该简历未完善，不能设置为默认投递");
            mine(u).forEach(m -> m.addProperty("defaultFlag", m == x ? 1 : 0));
            return ok(null);
        });
        // Sections kept as rows with ids (education, work, projects, training): id 0 adds one, else edits it; answers its id.
        idSection("/app/resume/ResumeEducational", "/app/ResumeEducational/delete", "resumeEducational.", "educations");
        idSection("/app/resumeWorkexp/create", "/app/resumeWorkexp/delete", "resumeWorkexp.", "workexps");
        idSection("/app/resumeProjectexp/create", "/app/resumeProjectexp/delete", "resumeProjectexp.", "projectexps");
        idSection("/app/resumeTrainexp/create", "/app/resumeTrainexp/delete", "resumeTrainexp.", "trainexps");
        // Sections kept as lists by position (certificates, languages, honours, duties, IT skills, links): index -1 adds.
        indexSection("/app/cert/update", "/app/cert/delete", "cert.", "index", "certs");
        indexSection("/app/lang/update", "/app/lang/delete", "lang.", "index", "langs");
        indexSection("/app/honor/update", "/app/honor/delete", "honor.", "honorIndex", "honors");
        indexSection("/app/duty/update", "/app/duty/delete", "duty.", "dutyIndex", "duties");
        indexSection("/app/skill/update", "/app/skill/delete", "skill.", "skillIndex", "skills");
        indexSection("/app/link/update", "/app/link/delete", "link.", "linkIndex", "links");
        // Job intention (IntentionActivity, Step3Activity): the one intention of the resume, its labels from the dictionaries.
        ROUTES.put("/app/resume/resumeIntension", r -> {
            JsonObject x = own(r, "resumeIntension.");
            if (x == null) return fail("简历不存在");
            JsonObject o = x.has("intension") ? x.getAsJsonObject("intension") : new JsonObject();
            if (!o.has("id")) o.addProperty("id", nextId(rows("resumes").filter(m -> m.has("intension")).map(m -> m.getAsJsonObject("intension"))));
            fill(o, r, "resumeIntension.");
            o.add("resumeId", x.get("id"));
            o.add("userId", x.get("userId"));
            o.addProperty("jobTypeStr", label("jobTypes", n(o, "jobType")));
            o.addProperty("salaryStr", label("salaryMonths", n(o, "salaryValue")));
            o.addProperty("industryStr", label("jobIndustries", n(o, "industryValue")));
            o.addProperty("dutyStr", label("arriveTimeList", n(o, "dutyValue")));
            x.add("intension", o);
            JsonObject u = find("users", "id", s(x, "userId"));
            if (u != null && n(u, "perfectType") < 2) u.addProperty("perfectType", 2);
            return ok(with("id", o.get("id")));
        });
        // Basic info (GernalInfoActivity): the fields sent, and their labels from the dictionaries.
        ROUTES.put("/app/resume/basic/edit", r -> {
            JsonObject x = find("resumes", "id", r.p("resume.id"));
            if (x == null || !s(x, "userId").equals(r.p("resume.userId"))) return fail("简历不存在");
            fill(x, r, "resume.");
            x.addProperty("degreeStr", label("degrees", n(x, "degreeValue")));
            x.addProperty("marryStr", label("marryList", n(x, "maritalStatus")));
            x.addProperty("workYearStr", label("workExpList", n(x, "workYear")));
            x.add("accountCidStr", x.get("city"));
            return ok(null);
        });
        ROUTES.put("/app/update/resumeName", r -> {
            JsonObject x = own(r);
            if (x == null || r.p("resumeName") == null) return fail("简历不存在");
            x.addProperty("resumeName", r.p("resumeName"));
            return ok(null);
        });
        // Public (0) or hidden (1) to companies; the photo of the resume (an uploaded file's URL).
        ROUTES.put("/app/resume/open", r -> {
            JsonObject x = find("resumes", "id", r.p("id"));
            if (x == null || !"0".equals(r.p("status")) && !"1".equals(r.p("status"))) return fail("参数错误");
            x.addProperty("open", Integer.parseInt(r.p("status")));
            return ok(null);
        });
        ROUTES.put("/app/avatar/update", r -> {
            JsonObject x = find("resumes", "id", r.p("id"));
            if (x == null || r.p("avatar") == null) return fail("参数错误");
            x.addProperty("avatar", r.p("avatar"));
            return ok(null);
        });
        // Test reports shown on the resume: those whose ids remain in quizids.
        ROUTES.put("/app/updateQuiz", r -> {
            JsonObject x = own(r);
            if (x == null) return fail("简历不存在");
            List<String> keep = r.p("quizids") == null ? List.of() : List.of(r.p("quizids").split(","));
            x.add("reports", arr(rows(x.getAsJsonArray("reports")).filter(q -> keep.contains(s(q, "id")))));
            return ok(null);
        });
        // Guided first resume (Step1-3, LoginActivity/RegisterActivity with perfectType 0): page 1 shows the basic info.
        ROUTES.put("/app/resume/gidueOnePage", r -> {
            JsonObject u = find("users", "id", r.p("userId"));
            if (u == null) return fail("用户不存在");
            JsonObject x = mine(u).filter(m -> n(m, "resumeType") == 1).findFirst().orElse(null);
            return ok(x != null ? info(x) : with("realname", u.get("realname")));
        });
        ROUTES.put("/app/resume/gidueTwoPage", r -> {
            JsonObject x = own(r);
            if (x == null) return fail("简历不存在");
            JsonArray edu = x.getAsJsonArray("educations");
            return ok(edu.size() > 0 ? edu.get(0) : new JsonObject());
        });
        // Page 1 of the guide (Step1Activity) fills the user's first online resume, made if none; with resume.cvname
        // (PDFUploadActivity) it makes an attached resume of the user's last uploaded file. Answers the resume's id.
        ROUTES.put("/app/register/onegidue", r -> {
            JsonObject u = find("users", "id", r.p("userId"));
            if (u == null) return fail("用户不存在");
            boolean attach = r.params.containsKey("resume.cvname");
            JsonObject x = attach ? null : mine(u).filter(m -> n(m, "resumeType") == 1).findFirst().orElse(null);
            if (attach && !u.has("lastUpload")) return fail("请先上传附件简历");
            if (x == null && mine(u).count() >= 3) return fail("最多只能创建3份简历");
            if (x == null) x = blank(u, attach ? 2 : 1, r.p("resume.cvname") != null ? r.p("resume.cvname") : s(u, "nickname") + "的简历");
            fill(x, r, "resume.");
            x.remove("cvname");
            x.addProperty("genderStr", label("sexList", n(x, "gender")));
            if (attach) {
                String url = s(u, "lastUpload");
                x.addProperty("dowloadUrl", url);
                x.addProperty("attachResume", url.substring(url.lastIndexOf('/') + 1));
                x.addProperty("attachName", s(x, "resumeName"));
                JsonObject edu = new JsonObject();
                fill(edu, r, "resumeEducational.");
                edu.addProperty("id", nextId(rows("resumes").flatMap(m -> rows(m.getAsJsonArray("educations")))));
                x.getAsJsonArray("educations").add(edu);
                u.remove("lastUpload");
            } else if (n(u, "perfectType") < 1) {
                u.addProperty("perfectType", 1);
            }
            return ok(x.get("id"));
        });
        // Uploads by a user (userId sent) are kept as the user's last upload, for the attached resume above.
        Handler upload = ROUTES.get("/goswf");
        ROUTES.put("/goswf", r -> {
            Object url = upload.handle(r);
            JsonObject u = find("users", "id", r.p("userId"));
            if (u != null && "any".equals(r.p("type")) && url instanceof String && !((String) url).isEmpty()) u.addProperty("lastUpload", (String) url);
            return url;
        });
        // Free printing (PrintResumeActivity): 10 copies a month per user, at the print shops of the schools.
        ROUTES.put("/app/print/resume", r -> {
            JsonObject u = find("users", "id", r.p("userId"));
            if (u == null) return fail("请先登录");
            JsonObject e = new JsonObject();
            e.add("onlineResumeList", arr(mine(u).filter(m -> n(m, "resumeType") == 1).map(m -> {
                JsonObject o = new JsonObject();
                o.add("resumeId", m.get("id"));
                o.add("resumeName", m.get("resumeName"));
                o.addProperty("deliver", deliver(m));
                return o;
            })));
            e.add("schoolList", db.get("printShops"));
            e.addProperty("allowCount", printsLeft(u));
            return ok(e);
        });
        ROUTES.put("/app/print/submit", r -> {
            JsonObject u = find("users", "id", r.p("userId")), x = own(r);
            JsonObject shop = rows("printShops").flatMap(sc -> rows(sc.getAsJsonArray("clientList"))).filter(c -> s(c, "shopId").equals(r.p("shopId"))).findFirst().orElse(null);
            int copies = r.i("copies", 0);
            if (u == null || x == null || deliver(x) == 0) return fail("请选择已完善的简历");
            if (shop == null) return fail("请选择打印终端");
            if (copies < 1 || copies > printsLeft(u)) return fail("本月免费打印次数不足");
            JsonObject p = new JsonObject();
            p.addProperty("id", nextId(rows("prints")));
            p.add("userId", u.get("id"));
            p.add("resumeId", x.get("id"));
            p.add("shopId", shop.get("shopId"));
            p.addProperty("copies", copies);
            p.addProperty("month", YearMonth.now().toString());
            p.addProperty("verifiCode", String.format("%06d", new Random().nextInt(1000000)));
            p.addProperty("validityTime", LocalDate.now().plusDays(3).toString());
            db.getAsJsonArray("prints").add(p);
            JsonObject e = new JsonObject();
            e.add("verifiCode", p.get("verifiCode"));
            e.add("validityTime", p.get("validityTime"));
            e.add("address", shop.get("address"));
            e.add("phone", u.get("mobile"));
            return ok(e);
        });
        // Resume diagnosis: the page (WebURLActivity type 1) scores the resume and records when; the share text names its level.
        ROUTES.put("/app/resume/todiagnose", r -> {
            JsonObject x = own(r);
            if (x == null) return "<html><body>简历不存在</body></html>";
            x.addProperty("score", percent(x));
            x.addProperty("checkDate", LocalDate.now().toString());
            return "<html><head><title>简历诊断</title></head><body><h1>" + s(x, "resumeName") + "</h1><p>得分：" + percent(x) + "分，" + level(x) + "</p></body></html>";
        });
        ROUTES.put("/app/resume/getDiagnoseShareDate", r -> {
            JsonObject x = own(r);
            if (x == null) return fail("简历不存在");
            JsonObject e = new JsonObject();
            e.add("realname", x.get("realname"));
            e.addProperty("level", level(x));
            return ok(e);
        });
    }

    static String level(JsonObject x) {
        int p = percent(x);
        return p >= 80 ? "简历达人" : p >= 60 ? "简历新秀" : "简历小白";
    }

    static int printsLeft(JsonObject u) {
        return 10 - rows("prints").filter(p -> s(p, "userId").equals(s(u, "id")) && YearMonth.now().toString().equals(s(p, "month"))).mapToInt(p -> n(p, "copies")).sum();
    }

    static void idSection(String save, String delete, String prefix, String key) {
        ROUTES.put(save, r -> {
            JsonObject x = own(r, prefix);
            if (x == null) return fail("简历不存在");
            JsonArray list = x.getAsJsonArray(key);
            JsonObject o = "0".equals(r.p("id")) ? null : rows(list).filter(e -> s(e, "id").equals(r.p("id"))).findFirst().orElse(null);
            if (o == null) {
                if (!"0".equals(r.p("id"))) return fail("记录不存在");
                o = new JsonObject();
                o.addProperty("id", nextId(rows("resumes").flatMap(m -> rows(m.getAsJsonArray(key)))));
                list.add(o);
            }
            fill(o, r, prefix);
            o.add("resumeId", x.get("id"));
            o.add("userId", x.get("userId"));
            JsonObject row = o;
            if (key.equals("educations")) o.addProperty("isGood", Stream.of("school", "major", "beginDate", "endDate", "degree").allMatch(f -> s(row, f) != null && !s(row, f).isEmpty()));
            return ok(with("id", o.get("id")));
        });
        ROUTES.put(delete, r -> {
            JsonObject x = own(r);
            JsonObject o = x == null ? null : rows(x.getAsJsonArray(key)).filter(e -> s(e, "id").equals(r.p("id"))).findFirst().orElse(null);
            if (o == null) return fail("记录不存在");
            x.getAsJsonArray(key).remove(o);
            return ok(null);
        });
    }

    static void indexSection(String save, String delete, String prefix, String indexParam, String key) {
        ROUTES.put(save, r -> {
            JsonObject x = own(r);
            if (x == null) return fail("简历不存在");
            JsonArray list = x.getAsJsonArray(key);
            int index = r.i(indexParam, -1);
            if (index >= list.size()) return fail("记录不存在");
            JsonObject o = index < 0 ? new JsonObject() : list.get(index).getAsJsonObject();
            fill(o, r, prefix);
            if (index < 0) list.add(o);
            JsonObject e = new JsonObject();
            e.addProperty(indexParam, index < 0 ? list.size() - 1 : index);
            return ok(e);
        });
        ROUTES.put(delete, r -> {
            JsonObject x = own(r);
            int index = r.i("index", -1);
            if (x == null || index < 0 || index >= x.getAsJsonArray(key).size()) return fail("记录不存在");
            x.getAsJsonArray(key).remove(index);
            return ok(null);
        });
    }

    /** Copies the params named prefix+field into the row (numbers as numbers). */
    static void fill(JsonObject o, Backend.Req r, String prefix) {
        for (String k : r.params.keySet()) {
            if (!k.startsWith(prefix) || k.equals(prefix + "resumeId") || k.equals(prefix + "userId") || k.equals(prefix + "id")) continue;
            String v = r.params.get(k).get(0), f = k.substring(prefix.length());
            if (v.matches("-?\\d{1,9}") && !f.equals("phone")) o.addProperty(f, Integer.parseInt(v));
            else o.addProperty(f, v);
        }
    }

    /** A dictionary's label for an id, as Backend.dict numbers them. */
    static String label(String dict, int id) {
        JsonArray values = db.getAsJsonObject("dicts").getAsJsonArray(dict);
        int i = id - ("不限".equals(values.get(0).getAsString()) ? 0 : 1);
        return i < 0 || i >= values.size() ? null : values.get(i).getAsString();
    }

    static Stream<JsonObject> mine(JsonObject u) {
        return rows("resumes").filter(x -> s(x, "userId").equals(s(u, "id")));
    }

    /** The resume of param resumeId (or prefix+resumeId), if it is the userId's (when given). */
    static JsonObject own(Backend.Req r, String prefix) {
        JsonObject x = find("resumes", "id", r.p("resumeId") != null ? r.p("resumeId") : r.p(prefix + "resumeId"));
        return x == null || r.p("userId") != null && !r.p("userId").equals(s(x, "userId")) ? null : x;
    }

    static JsonObject own(Backend.Req r) {
        return own(r, "");
    }

    static int nextId(Stream<JsonObject> rows) {
        return Math.max(600, rows.mapToInt(x -> n(x, "id")).max().orElse(0)) + 1;
    }

    static JsonObject blank(JsonObject u, int type, String name) {
        JsonObject x = new JsonObject();
        x.addProperty("id", nextId(rows("resumes")));
        x.add("userId", u.get("id"));
        x.addProperty("resumeType", type);
        x.addProperty("resumeName", name);
        x.addProperty("defaultFlag", 0);
        x.addProperty("open", 0);
        for (String k : SECTIONS) x.add(k, new JsonArray());
        db.getAsJsonArray("resumes").add(x);
        return x;
    }

    /** The basic info (GernalInfoVo / Resume) with the completion worked out from the sections. */
    static JsonObject info(JsonObject x) {
        JsonObject o = new JsonObject();
        for (java.util.Map.Entry<String, JsonElement> m : x.entrySet())
            if (!m.getValue().isJsonArray() && !m.getValue().isJsonObject()) o.add(m.getKey(), m.getValue());
        o.addProperty("percent", percent(x));
        o.addProperty("deliver", deliver(x));
        return o;
    }

    static boolean basic(JsonObject x) {
        return Stream.of("realname", "genderStr", "birthday", "degreeStr", "phone", "email", "marryStr", "address").allMatch(k -> s(x, k) != null && !s(x, k).isEmpty());
    }

    static boolean has(JsonObject x, String k) {
        return x.has(k) && (x.get(k).isJsonObject() || x.get(k).isJsonArray() && x.getAsJsonArray(k).size() > 0);
    }

    /** Complete enough to apply with: basic info, an education and a job intention. */
    static int deliver(JsonObject x) {
        return n(x, "resumeType") == 2 || basic(x) && has(x, "educations") && has(x, "intension") ? 1 : 0;
    }

    static int percent(JsonObject x) {
        if (n(x, "resumeType") == 2) return 100;
        int p = (basic(x) ? 30 : 0) + (has(x, "educations") ? 20 : 0) + (has(x, "intension") ? 20 : 0);
        for (String k : new String[]{"workexps", "projectexps", "trainexps", "certs", "langs", "honors"}) p += has(x, k) ? 5 : 0;
        return p;
    }
}
