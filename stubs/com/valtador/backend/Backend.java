// Stand-in for the app's backend server (the hosts in config/ApiUrls and the literal URLs in the code), which can't
// be had: a plain HTTP server (JDK com.sun.net.httpserver) on 127.0.0.1 at a free port, holding its data in memory,
// seeded from seed.json beside it. Routes by path (a map from path to handler); each reply is worked out from the
// request's parameters and that data, in the JSON shape the app's beans parse. start()/stop() in-process, main() by hand.
package com.valtador.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.lzy.okhttputils.model.HttpParams;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.valtador.app.config.AppConstants;
import com.valtador.app.helper.format.SignEncryptor;
import com.valtador.app.helper.format.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public final class Backend {
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A request: its path, its query and form (or multipart) parameters in order, and its uploaded files. */
    static final class Req {
        final String path;
        final Map<String, List<String>> params = new LinkedHashMap<>();
        final Map<String, String> fileNames = new HashMap<>();
        final Map<String, byte[]> fileData = new HashMap<>();

        Req(String path) {
            this.path = path;
        }

        String p(String key) {
            List<String> v = params.get(key);
            return v == null || v.isEmpty() || v.get(0).isEmpty() ? null : v.get(0);
        }

        int i(String key, int def) {
            try {
                return Integer.parseInt(p(key));
            } catch (Exception e) {
                return def;
            }
        }

        void add(String key, String value) {
            params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final Map<String, Handler> ROUTES = new HashMap<>();
    private static final Map<String, byte[]> files = new HashMap<>();
    /** The areas' endpoints (XxxApi.register) and their seed-<area>.json data, beside this server's own. */
    private static final String[] AREAS = {"home", "job", "course", "quiz", "center", "resume", "login"};
    private static final String[] STATUSES = {"isview", "isload", "iscall", "isfit"};
    private static final String[] CONDITIONS = {"dayforweeks", "salarydays", "months", "salaryMonths", "degrees", "compropertys",
            "postTimes", "jobIndustries", "compSizes", "majors", "positives", "onlineInterviews", "provideDormitorys", "jobTypes"};
    private static final String[][] SORTS = {{"sexList", "sexList"}, {"marryList", "marryList"}, {"eduDegreeList", "degrees"},
            {"tradeList", "jobIndustries"}, {"salaryList", "salaryMonths"}, {"jobTypeList", "jobTypes"}, {"arriveTimeList", "arriveTimeList"},
            {"workExpList", "workExpList"}, {"majorList", "majors"}, {"languageList", "languageList"}, {"langDegreeList", "langDegreeList"},
            {"itDegreeList", "itDegreeList"}, {"coursePriceList", "coursePriceList"}, {"courseSortList", "courseSortList"}};
    private static HttpServer server;
    private static String base;
    static JsonObject db;
    private static int uploads;

    /** Starts a fresh server (data re-seeded) and returns its base URL, e.g. http://127.0.0.1:PORT. */
    public static synchronized String start() {
        stop();
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            base = "http://127.0.0.1:" + server.getAddress().getPort();
            try (Reader in = new InputStreamReader(Backend.class.getResourceAsStream("/com/valtador/backend/seed.json"), StandardCharsets.UTF_8)) {
                db = withBase(JsonParser.parseReader(in)).getAsJsonObject();
            }
            for (String area : AREAS) {
                InputStream part = Backend.class.getResourceAsStream("/com/valtador/backend/seed-" + area + ".json");
                if (part == null) continue;
                try (Reader in = new InputStreamReader(part, StandardCharsets.UTF_8)) {
                    for (Map.Entry<String, JsonElement> e : withBase(JsonParser.parseReader(in)).getAsJsonObject().entrySet()) {
                        if (e.getValue().isJsonArray() && db.has(e.getKey())) db.getAsJsonArray(e.getKey()).addAll(e.getValue().getAsJsonArray());
                        else db.add(e.getKey(), e.getValue());
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        files.clear();
        uploads = 0;
        for (Map.Entry<String, JsonElement> f : db.getAsJsonObject("files").entrySet())
            files.put(f.getKey(), Base64.getDecoder().decode(f.getValue().getAsString()));
        server.createContext("/", Backend::serve);
        server.start();
        return base;
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    public static void main(String[] args) {
        System.out.println(start());
    }

    // ---- endpoints ----
    static {
        // Splash ad (ADActivity) and other single banners: the first banner of the type asked for.
        ROUTES.put("/app/appBanner/newIndex", r -> r.p("type") == null ? fail("缺少参数type")
                : banners(r.p("type")).findFirst().<JsonElement>map(Backend::ok).orElse(fail("暂无广告")));
        // Home header (HomeFragment, ResHomeVo): banners, activity slots, the two most watched courses, counts, version.
        ROUTES.put("/app/newIndex", r -> {
            JsonObject o = ok(null);
            o.add("appBannerVos", arr(banners("1")));
            o.add("appIndexCustomBanner", arr(banners("3")));
            o.add("appLineCourseBannerList", arr(banners("4")));
            o.add("courseList", arr(rows("courses").sorted(Comparator.comparingInt(c -> -n(c, "courseViewcount"))).limit(2).map(Backend::course)));
            o.addProperty("jobCount", String.valueOf(db.getAsJsonArray("jobs").size()));
            o.addProperty("courseCount", String.valueOf(db.getAsJsonArray("courses").size()));
            o.addProperty("articleCount", String.valueOf(db.getAsJsonArray("topics").size()));
            o.addProperty("quizProblemCount", String.valueOf(db.getAsJsonArray("tests").size()));
            o.add("apkVersion", db.get("version"));
            return o;
        });
        // Home job feed (HomeFragment): the jobs of the chosen city (else the located one), newest first, paged.
        ROUTES.put("/app/newIndex/job", r -> {
            JsonObject ct = find("cities", "id", r.p("ctId"));
            String city = r.p("ctName") != null ? r.p("ctName") : r.p("sctName") != null ? r.p("sctName") : ct == null ? null : s(ct, "name");
            Stream<JsonObject> jobs = rows("jobs");
            if (city != null && !"全国".equals(city)) jobs = jobs.filter(j -> cityKey(s(j, "cityName")).equals(cityKey(city)));
            JsonObject u = find("users", "id", r.p("userId"));
            return okState(page(jobs.sorted(Comparator.comparing((JsonObject j) -> s(j, "postTime")).reversed())
                    .map(j -> job(j, u)).collect(Collectors.toList()), r, "jobs"));
        });
        // Discover (HomeFragment, NewsListActivity): its banners and the forum sections with their topic counts.
        ROUTES.put("/app/bannerAndParts", r -> {
            JsonObject e = new JsonObject();
            e.add("bannerList", arr(banners("2")));
            e.add("partsClassifyList", arr(rows("parts").map(p -> {
                JsonObject o = p.deepCopy();
                o.addProperty("topicCount", rows("topics").filter(t -> s(t, "classifyId").equals(s(p, "id"))).count());
                return o;
            })));
            return ok(e);
        });
        // Job filters (ConditionCache, HomeFragment, job lists): the dictionaries, and the most followed companies.
        ROUTES.put("/app/conditions/all", r -> {
            JsonObject e = new JsonObject();
            for (String key : CONDITIONS) e.add(key, dict(key, "value"));
            e.add("hotCps", arr(rows("companies").sorted(Comparator.comparingInt(c -> -n(c, "concernCount"))).limit(3).map(c -> {
                JsonObject o = new JsonObject();
                o.add("id", c.get("id"));
                o.add("value", c.get("name"));
                return o;
            })));
            return okState(e);
        });
        // Dictionaries for the CV, courses and city pickers (ConditionCache.loadAllConditions), when newer than sortFlag.
        ROUTES.put("/app/allsort", r -> versioned(r, "sortFlag", "sort", () -> {
            JsonObject e = new JsonObject();
            for (String[] s : SORTS) e.add(s[0], dict(s[1], "sort"));
            e.add("positionList", arr(rows("positions").filter(p -> n(p, "level") == 1).map(p -> {
                JsonObject o = new JsonObject();
                o.add("id", p.get("id"));
                o.add("sort", p.get("proName"));
                return o;
            })));
            e.add("allCityList", arr(rows("cities").map(Backend::area)));
            e.add("provinceList", arr(rows("provinces").map(p -> {
                JsonObject o = p.deepCopy();
                o.add("cityList", arr(rows("cities").filter(c -> s(c, "provinceId").equals(s(p, "id"))).map(Backend::area)));
                return o;
            })));
            e.add("subjectList", arr(rows("subjects").filter(sub -> n(sub, "parentId") == 0).map(sub -> {
                JsonObject o = sub.deepCopy();
                o.add("childSubjectList", arr(rows("subjects").filter(c -> n(c, "parentId") == n(sub, "subjectId"))));
                return o;
            })));
            return e;
        }));
        ROUTES.put("/app/getSchoolList", r -> versioned(r, "scFlag", "school", () -> with("schoolList", db.get("schools"))));
        ROUTES.put("/app/position/list", r -> versioned(r, "pstFlag", "position", () -> with("positionList", db.get("positions"))));
        ROUTES.put("/app/ajax/getSubList", r -> versioned(r, "subFlag", "subject", () -> with("list", dict("majors", "subjectName"))));
        // Delivery badges (MainActivity, DeliverListFragment): per status, the user's deliveries whose change is unseen.
        ROUTES.put("/app/getReadFlag", r -> {
            JsonObject u = find("users", "id", r.p("userId"));
            if (u == null) return fail("请先登录");
            JsonObject e = new JsonObject();
            for (String t : STATUSES) e.addProperty(t + "Status", deliveries(u).filter(d -> unseen(d, t)).count());
            e.addProperty("allStatus", deliveries(u).filter(d -> Arrays.stream(STATUSES).anyMatch(t -> unseen(d, t))).count());
            e.addProperty("unReadCount", unreadLetters(u));
            return ok(e);
        });
        // The user opened a delivery tab: its status changes are seen from now on.
        ROUTES.put("/app/updateBackStatus", r -> {
            JsonObject u = find("users", "id", r.p("userId"));
            String type = r.p("type");
            if (u == null) return fail("请先登录");
            if (!Arrays.asList(STATUSES).contains(type)) return fail("参数错误");
            List<JsonObject> changed = deliveries(u).filter(d -> unseen(d, type)).collect(Collectors.toList());
            changed.forEach(d -> d.getAsJsonArray("seen").add(type));
            return ok(new JsonPrimitive(changed.size()));
        });
        // Account tab header (AccountFragment): the user, integral, and counts from the user's records.
        ROUTES.put("/app/login/userDesc", r -> {
            JsonObject u = find("users", "id", r.p("id"));
            if (u == null) return failState(r.p("id") == null ? "缺少参数id" : "用户不存在");
            JsonObject e = new JsonObject(), vo = userVo(u);
            vo.addProperty("sysMsgNum", unreadLetters(u));
            e.add("appUserVo", vo);
            e.add("userIntegral", u.get("userIntegral"));
            e.addProperty("unReadNum", unreadLetters(u));
            e.addProperty("sendResumeCount", deliveries(u).count());
            e.addProperty("companyCount", u.has("concernCompanies") ? u.getAsJsonArray("concernCompanies").size() : 0);
            e.addProperty("topicCount", rows("topics").filter(t -> s(t, "userId").equals(s(u, "id"))).count());
            return okState(e);
        });
        // Password login (type 0, LoginPwdActivity) and registration (type 1, RegisterActivity, with the SMS code of LoginApi's registerValidation); signed.
        ROUTES.put("/app/login/toLogin", r -> {
            if (!signed(r)) return failState("签名错误");
            String name = r.p("name"), pwd = r.p("pwd");
            if (name == null || pwd == null) return failState("请输入账号和密码");
            JsonObject u = rows("users").filter(x -> name.equals(s(x, "mobile")) || name.equals(s(x, "email"))).findFirst().orElse(null);
            if ("1".equals(r.p("type"))) {
                if (u != null) return failState("该账户已经注册~");
                if (r.p("randcode") == null || !LoginApi.checkCode(name, r.p("randcode"))) return failState("短信验证码不正确");
                u = new JsonObject();
                u.addProperty("id", rows("users").mapToInt(x -> n(x, "id")).max().orElse(0) + 1);
                u.addProperty("nickname", name.substring(0, Math.min(3, name.length())) + "****");
                u.addProperty("mobile", name);
                u.addProperty("password", pwd);
                u.addProperty("mobileRegType", 2);
                u.addProperty("perfectType", 0);
                u.add("userIntegral", JsonParser.parseString("{\"currentScore\":0,\"level\":1}"));
                db.getAsJsonArray("users").add(u);
            } else if (u == null || !pwd.equals(s(u, "password"))) {
                return failState("账号或密码错误");
            }
            return okState(userVo(u));
        });
        // Uploads (avatar, CV attachment, sign-up files): stores the "fileupload" part and answers its URL as text.
        ROUTES.put("/goswf", r -> {
            byte[] data = r.fileData.get("fileupload");
            if (data == null) return "";
            String fileName = r.fileNames.get("fileupload"), name = "u" + (++uploads) + (fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : "");
            files.put(name, data);
            return base + "/files/" + name;
        });
        ROUTES.put("/files/", r -> files.get(r.path.substring("/files/".length())));
        // Lesson video for the Polyv downloader stand-in: bytes drawn from the vid, as many as the lesson is long.
        ROUTES.put("/video/", r -> {
            String vid = r.path.substring("/video/".length());
            return rows("courses").flatMap(c -> rows(c.getAsJsonArray("kpoints"))).filter(k -> vid.equals(s(k, "videourl"))).findFirst().map(k -> {
                byte[] b = new byte[n(k, "courseMinutes") * 4096];
                new Random(vid.hashCode()).nextBytes(b);
                return b;
            }).orElse(null);
        });
        HomeApi.register();
        JobApi.register();
        CourseApi.register();
        QuizApi.register();
        CenterApi.register();
        ResumeApi.register();
        LoginApi.register();
    }

    // ---- replies ----
    static JsonObject ok(JsonElement entity) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("message", "");
        if (entity != null) o.add("entity", entity);
        return o;
    }

    static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("message", message);
        return o;
    }

    static JsonObject okState(JsonElement entity) {
        JsonObject o = new JsonObject();
        o.addProperty("state", "success");
        o.addProperty("msg", "");
        o.add("entity", entity);
        return o;
    }

    static JsonObject failState(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("state", "error");
        o.addProperty("msg", msg);
        return o;
    }

    /** A list's page from currentPage and pageSize, as {page: PageEntity, key: items}. */
    static JsonObject page(List<JsonObject> items, Req r, String key) {
        int size = Math.max(1, r.i("pageSize", r.i("page.pageSize", 10))), total = items.size(), pages = (total + size - 1) / size;
        int current = Math.max(1, r.i("currentPage", r.i("page.currentPage", 1))), from = Math.min(total, (current - 1) * size);
        JsonObject page = new JsonObject();
        page.addProperty("totalResultSize", total);
        page.addProperty("totalPageSize", pages);
        page.addProperty("pageSize", size);
        page.addProperty("currentPage", current);
        page.addProperty("startRow", from);
        page.addProperty("first", current == 1);
        page.addProperty("last", current >= pages);
        JsonObject o = with("page", page);
        o.add(key, arr(items.subList(from, Math.min(total, from + size)).stream()));
        return o;
    }

    /** A cached list: sent whole, with its version, only when the app's version (param) is older. */
    static JsonObject versioned(Req r, String param, String key, Supplier<JsonObject> list) {
        int version = n(db.getAsJsonObject("versions"), key);
        if (r.i(param, 0) >= version) return fail("已是最新数据");
        JsonObject e = list.get();
        e.addProperty(param, version);
        return ok(e);
    }

    /** Whether the params sent before "sign" sign to it (NSHttpParams.toSign; UserIdRequest adds userId after). */
    static boolean signed(Req r) throws Exception {
        HttpParams before = new HttpParams();
        for (Map.Entry<String, List<String>> e : r.params.entrySet()) {
            if (e.getKey().equals("sign"))
                return SignEncryptor.encrypt(StringUtils.buildParamString(before, false, false), AppConstants.SIGN_KEY).equals(r.p("sign"));
            for (String v : e.getValue()) before.put(e.getKey(), v);
        }
        return false;
    }

    // ---- data ----
    static Stream<JsonObject> rows(String table) {
        return rows(db.getAsJsonArray(table));
    }

    static Stream<JsonObject> rows(JsonArray a) {
        return StreamSupport.stream(a.spliterator(), false).map(JsonElement::getAsJsonObject);
    }

    static JsonObject find(String table, String key, String value) {
        return value == null ? null : rows(table).filter(o -> value.equals(s(o, key))).findFirst().orElse(null);
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static int n(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static JsonArray arr(Stream<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    static JsonObject with(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    /** A dictionary as [{id, label}]: ids count from 1, a leading "不限" (no filter) is 0, a leading "全部" is -1 (the rest from 0). */
    static JsonArray dict(String name, String label) {
        JsonArray values = db.getAsJsonObject("dicts").getAsJsonArray(name), a = new JsonArray();
        int first = "不限".equals(values.get(0).getAsString()) ? 0 : "全部".equals(values.get(0).getAsString()) ? -1 : 1;
        for (int i = 0; i < values.size(); i++) {
            JsonObject o = new JsonObject();
            o.addProperty("id", i + first);
            o.add(label, values.get(i));
            a.add(o);
        }
        return a;
    }

    static Stream<JsonObject> banners(String type) {
        return rows("banners").filter(b -> type.equals(s(b, "type"))).sorted(Comparator.comparingInt(b -> n(b, "sort")));
    }

    /** A city as AppCityVo / UserArea. */
    static JsonObject area(JsonObject city) {
        JsonObject o = new JsonObject();
        o.addProperty("id", n(city, "id"));
        o.add("areaName", city.get("name"));
        o.add("initial", city.get("initial"));
        return o;
    }

    static JsonObject course(JsonObject c) {
        JsonObject o = c.deepCopy();
        o.addProperty("tnum", o.remove("kpoints").getAsJsonArray().size());
        return o;
    }

    /** A job with its company's fields, and whether the user keeps it. */
    static JsonObject job(JsonObject j, JsonObject user) {
        JsonObject o = j.deepCopy(), c = find("companies", "id", s(j, "cpId"));
        o.add("cpName", c.get("name"));
        o.add("cpImage", c.get("logoUrl"));
        o.add("cpIndustrys", c.get("industrys"));
        o.add("cpSize", c.get("sizeStr"));
        o.add("cpProperty", c.get("propertyStr"));
        o.add("cpAddress", c.get("address"));
        o.add("cpTags", c.get("tags"));
        o.add("cpAccessScore", c.get("accessScore"));
        o.add("cpConcernCount", c.get("concernCount"));
        o.add("certifiState", c.get("certifiState"));
        o.add("degreeValueStr", j.get("degree"));
        o.addProperty("isFavorite", user != null && user.has("favJobs") && user.getAsJsonArray("favJobs").contains(j.get("id")) ? 1 : 0);
        return o;
    }

    static String cityKey(String name) {
        return name == null ? "" : name.endsWith("市") ? name.substring(0, name.length() - 1) : name;
    }

    static JsonObject userVo(JsonObject u) {
        JsonObject o = u.deepCopy();
        for (String k : new String[]{"password", "favJobs", "concernCompanies", "userIntegral"}) o.remove(k);
        o.addProperty("isEmptyByPwd", s(u, "password") == null || s(u, "password").isEmpty() ? 1 : 0);
        return o;
    }

    static Stream<JsonObject> deliveries(JsonObject u) {
        return rows("deliveries").filter(d -> s(d, "userId").equals(s(u, "id")));
    }

    static boolean unseen(JsonObject delivery, String status) {
        return n(delivery, status) == 1 && !delivery.getAsJsonArray("seen").contains(new JsonPrimitive(status));
    }

    static long unreadLetters(JsonObject u) {
        return rows("letters").filter(l -> s(l, "receivingCusId").equals(s(u, "id")) && n(l, "status") == 0).count();
    }

    /** Seed strings "/files/..." become URLs of this server. */
    static JsonElement withBase(JsonElement e) {
        if (e.isJsonObject()) for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) m.setValue(withBase(m.getValue()));
        else if (e.isJsonArray()) for (int i = 0; i < e.getAsJsonArray().size(); i++) e.getAsJsonArray().set(i, withBase(e.getAsJsonArray().get(i)));
        else if (e.isJsonPrimitive() && e.getAsString().startsWith("/files/")) return new JsonPrimitive(base + e.getAsString());
        return e;
    }

    // ---- HTTP ----
    private static void serve(HttpExchange ex) throws IOException {
        try {
            Req r = new Req(ex.getRequestURI().getPath());
            parseForm(ex.getRequestURI().getRawQuery(), r);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/form-data")) parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), r);
            else parseForm(new String(body, StandardCharsets.UTF_8), r);
            Handler h = ROUTES.get(r.path);
            if (h == null && r.path.indexOf('/', 1) > 0) h = ROUTES.get(r.path.substring(0, r.path.indexOf('/', 1) + 1));
            Object out = h == null ? null : h.handle(r);
            if (out == null) send(ex, 404, "text/plain", "not found: " + r.path);
            else if (out instanceof byte[]) send(ex, 200, "application/octet-stream", (byte[]) out);
            else if (out instanceof String) send(ex, 200, ((String) out).startsWith("<") ? "text/html;charset=utf-8" : "text/plain;charset=utf-8", (String) out);
            else send(ex, 200, "application/json;charset=utf-8", GSON.toJson((JsonElement) out));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", e.toString());
        }
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
        ex.close();
    }

    private static void parseForm(String s, Req r) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) r.add(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\""), FILENAME = Pattern.compile("\\bfilename=\"([^\"]*)\"");

    private static void parseMultipart(byte[] body, String boundary, Req r) {
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int part = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0) + delimiter.length, end;
        while (part >= delimiter.length && (end = indexOf(body, delimiter, part)) > 0) {
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), part);
            String head = new String(body, part, headEnd - part, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, end);
            Matcher name = NAME.matcher(head), file = FILENAME.matcher(head);
            if (name.find()) {
                if (file.find()) {
                    r.fileNames.put(name.group(1), file.group(1));
                    r.fileData.put(name.group(1), content);
                } else {
                    r.add(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            part = end + delimiter.length + 2;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }
}
