// Stand-in for the clinic's RCS back end: the rules behind every .../api/rcs/ path, on in-memory data seeded from seed.json.
package stubs.server;

import com.google.gson.*;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.*;
import javax.imageio.ImageIO;

/**
 * Keeps each table as a JSON array inside one seeded object and answers every route through
 * call(), which merges query and plain body values (query values win) and dispatches on the path;
 * a refusal is a Fail carrying its message and HTTP code. reset(), call() and file() are
 * synchronized on the instance. reset() rebuilds the data, restarts seq at 10000, empties the
 * stored files and copies each seeded allocation's booking facts onto it, and ++seq supplies the
 * ids of new rows, booking lines and files.
 */
final class Rcs {
    /** A refused call: answered with success=false and this message. */
    static final class Fail extends RuntimeException {
        final int http;
        Fail(String m) { this(m, 200); }
        Fail(String m, int http) { super(m); this.http = http; }
    }

    record Part(String name, String type, byte[] bytes) {}

    static final JsonPrimitive TRUE = new JsonPrimitive(true);
    private static final String[] GROUPS = {"unCheckedInResourceAllocationVO", "checkedInResourceAllocationVO",
            "processingResourceAllocationVO", "completedResourceAllocationVO", "skipedResourceAllocationVO"};
    private final String seed;
    private JsonObject db;
    private int seq;
    private final Map<Integer, Part> files = new HashMap<>();
    private final Map<Integer, Integer> qrFiles = new HashMap<>();

    Rcs(String seed) {
        this.seed = seed;
        reset();
    }

    /** Reloads the seed; "today", "today-1", "today+2" become dates. */
    synchronized void reset() {
        Matcher m = Pattern.compile("\"today([+-]\\d+)?\"").matcher(seed);
        StringBuilder sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, "\"" + LocalDate.now().plusDays(m.group(1) == null ? 0 : n(m.group(1))) + "\"");
        db = JsonParser.parseString(m.appendTail(sb).toString()).getAsJsonObject();
        seq = 10000;
        files.clear();
        qrFiles.clear();
        all("resourceAllocations").forEach(this::fill);
    }

    // ---- JSON helpers ----

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int i(JsonObject o, String k) { return n(s(o, k)); }

    static int n(String v) {
        try {
            return blank(v) ? 0 : (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean blank(String v) { return v == null || v.isBlank() || v.equals("null"); }

    static boolean same(String a, String b) { return a != null && a.equals(b); }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) put(o, (String) kv[k], kv[k + 1]);
        return o;
    }

    static void put(JsonObject o, String k, Object v) {
        if (v == null) o.remove(k);
        else o.add(k, v instanceof JsonElement e ? e : v instanceof Number x ? new JsonPrimitive(x)
                : v instanceof Boolean x ? new JsonPrimitive(x) : new JsonPrimitive(v.toString()));
    }

    static JsonArray arr(Stream<? extends JsonElement> st) {
        JsonArray a = new JsonArray();
        st.forEach(a::add);
        return a;
    }

    static Stream<JsonObject> each(JsonArray a) {
        return a == null ? Stream.empty() : StreamSupport.stream(a.spliterator(), false).map(JsonElement::getAsJsonObject);
    }

    static List<String> strings(JsonArray a) {
        List<String> l = new ArrayList<>();
        if (a != null) a.forEach(e -> l.add(e.getAsString()));
        return l;
    }

    /** Copy without the server's own "_" keys. */
    static JsonObject pub(JsonObject o) {
        if (o == null) return null;
        JsonObject c = o.deepCopy();
        o.keySet().stream().filter(k -> k.startsWith("_")).forEach(c::remove);
        return c;
    }

    static JsonPrimitive num(String v) {
        try {
            double d = Double.parseDouble(v);
            return d == Math.rint(d) ? new JsonPrimitive((long) d) : new JsonPrimitive(d);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** An unset filter ("", null or 0) matches; else the object's value under the same key must equal it. */
    static boolean match(JsonObject filter, JsonObject o, String... keys) {
        for (String k : keys) {
            String f = s(filter, k);
            if (!blank(f) && !f.equals("0") && !f.equals(s(o, k))) return false;
        }
        return true;
    }

    static boolean within(String d, JsonObject b, String from, String to) {
        return (blank(s(b, from)) || d.compareTo(s(b, from)) >= 0) && (blank(s(b, to)) || d.compareTo(s(b, to)) <= 0);
    }

    static String today() { return LocalDate.now().toString(); }

    static long now() { return System.currentTimeMillis(); }

    Stream<JsonObject> all(String t) {
        if (!db.has(t)) db.add(t, new JsonArray());
        return each(db.getAsJsonArray(t));
    }

    JsonObject one(String t, String k, Object v) {
        String w = String.valueOf(v);
        return all(t).filter(o -> w.equals(s(o, k))).findFirst().orElse(null);
    }

    JsonObject need(String t, Object id, String what) {
        JsonObject o = one(t, "id", id);
        if (o == null) throw new Fail(what + "不存在: " + id);
        return o;
    }

    JsonObject add(String t, JsonObject o) {
        all(t);
        if (!o.has("id")) o.addProperty("id", ++seq);
        put(o, "createdTime", now());
        db.getAsJsonArray(t).add(o);
        return o;
    }

    JsonObject user(int id) { return one("users", "id", id); }

    /** A subject by id, referenceId or uuid: the app passes any of the three. */
    JsonObject subject(String key) {
        return blank(key) ? null : all("subjects").filter(o -> key.equals(s(o, "id")) || key.equals(s(o, "referenceId"))
                || key.equals(s(o, "uuid"))).findFirst().orElse(null);
    }

    JsonObject needSubject(String key) {
        JsonObject o = subject(key);
        if (o == null) throw new Fail("受试者不存在: " + key);
        return o;
    }

    JsonObject study(String key) {
        return blank(key) ? null : all("studies").filter(x -> key.equals(s(x, "id")) || key.equals(s(x, "uuid"))
                || key.equals(s(x, "code"))).findFirst().orElse(null);
    }

    // ---- allocations ----

    /** The machine allocation and its resource line with this id. */
    JsonObject[] place(int marId) {
        for (JsonObject ma : all("machineAllocations").toList())
            for (JsonObject mar : each(ma.getAsJsonArray("resources")).toList())
                if (i(mar, "id") == marId) return new JsonObject[]{ma, mar};
        throw new Fail("预约资源不存在: " + marId);
    }

    /** Copies the booking's facts onto a resource allocation. */
    void fill(JsonObject ra) {
        JsonObject[] p = place(i(ra, "machineAllocationResourceId"));
        JsonObject sj = subject(s(ra, "subjectId"));
        for (String k : List.of("appointmentDate", "appointmentUserId", "studyId", "studyStageId", "orderNumber")) ra.add(k, p[0].get(k));
        for (String k : List.of("resourceId", "resourceClassificationId", "resourcePeriodIds")) ra.add(k, p[1].get(k));
        put(ra, "machineAllocationId", i(p[0], "id"));
        put(ra, "subjectReferenceId", i(sj, "referenceId"));
        put(ra, "subjectType", i(sj, "subjectType"));
        put(ra, "uuid", "ra-" + s(ra, "id"));
        put(ra, "statusId", 1);
    }

    static int status(JsonObject ra) { return i(ra, "appointmentProcessStatus"); }

    Stream<JsonObject> todays() { return all("resourceAllocations").filter(ra -> same(s(ra, "appointmentDate"), today())); }

    Stream<JsonObject> todays(JsonObject sj) { return todays().filter(ra -> i(ra, "subjectId") == i(sj, "id")); }

    JsonObject process(JsonObject sj, String date) {
        return all("processes").filter(p -> sj != null && i(p, "appointmentSubjectId") == i(sj, "id")
                && same(s(p, "markDate"), date)).findFirst().orElse(null);
    }

    /** Whether the patient's day was submitted, which locks it. */
    boolean locked(JsonObject sj, String date) { return i(process(sj, date), "processStatus") == 10; }

    JsonObject alloc(String id) {
        JsonObject ra = need("resourceAllocations", id, "排程");
        if (locked(subject(s(ra, "subjectId")), s(ra, "appointmentDate"))) throw new Fail("该患者今日数据已提交");
        return ra;
    }

    void queue(JsonObject ra) {
        put(ra, "appointmentProcessStatus", 25);
        put(ra, "currentResourceOrdinal", todays().filter(o -> i(o, "resourceId") == i(ra, "resourceId"))
                .mapToInt(o -> i(o, "currentResourceOrdinal")).max().orElse(0) + 1);
    }

    // ---- value objects in the shapes the app parses ----

    static JsonObject period(JsonObject p, int entity, int type) {
        return obj("id", i(p, "id"), "startAt", s(p, "startAt"), "startAtString", s(p, "startAt"), "endAt", s(p, "endAt"),
                "endAtString", s(p, "endAt"), "statusId", 1, "periodStatus", 1, "configEntityId", entity, "configEntityType", type);
    }

    JsonObject withPeriods(String table, Object id, int type) {
        JsonObject o = one(table, "id", id), v = pub(o);
        if (v != null) v.add("periods", arr(each(o.getAsJsonArray("periods")).map(p -> period(p, i(o, "id"), type))));
        return v;
    }

    JsonObject resourceVO(Object id) {
        JsonObject v = withPeriods("resources", id, 2);
        if (v != null) put(v, "requiredCheckPart", 0);
        return v;
    }

    /** The periods a booking line holds, out of its resource's periods. */
    JsonArray booked(JsonObject line) {
        JsonObject r = one("resources", "id", s(line, "resourceId"));
        List<String> ids = strings(line.getAsJsonArray("resourcePeriodIds"));
        return arr(each(r == null ? null : r.getAsJsonArray("periods")).filter(p -> ids.contains(s(p, "id"))).map(p -> period(p, i(r, "id"), 2)));
    }

    JsonObject subjectVO(JsonObject sj) {
        return sj == null ? null : obj("id", i(sj, "id"), "referenceId", i(sj, "referenceId"), "uuid", s(sj, "uuid"),
                "studyId", i(sj, "studyId"), "patientName", s(sj, "name"), "patientNameShort", s(sj, "nameShort"),
                "patientCode", s(sj, "code"), "uniqueIdentifier", s(sj, "idCard"), "gender", s(sj, "sex"), "age", s(sj, "age"),
                "height", s(sj, "height"), "weight", s(sj, "weight"), "phone", s(sj, "phone"), "birthday", s(sj, "birthday"),
                "address", s(sj, "address"));
    }

    /** Study, stage and the line's resource, class and booked periods, shared by allocations and machine allocations. */
    JsonObject dress(JsonObject v, JsonObject line) {
        v.add("resourceClassificationPeriods", booked(line));
        put(v, "resourceVO", resourceVO(s(line, "resourceId")));
        put(v, "resourceClassificationVO", withPeriods("resourceClassifications", s(line, "resourceClassificationId"), 1));
        put(v, "studyVO", pub(one("studies", "id", s(v, "studyId"))));
        put(v, "studyStageVO", pub(one("studyStages", "id", s(v, "studyStageId"))));
        put(v, "statusId", 1);
        return v;
    }

    JsonObject allocVO(JsonObject ra) {
        JsonObject v = dress(pub(ra), ra), sv = subjectVO(subject(s(ra, "subjectId"))), u = user(i(ra, "appointmentUserId"));
        v.addProperty("resourcePeriodIds", String.join(",", strings(ra.getAsJsonArray("resourcePeriodIds"))));
        put(v, "subjectVO", sv);
        put(v, "subjectReferenceVO", sv);
        if (u != null) put(v, "userVO", obj("userId", i(u, "id"), "name", s(u, "name"), "roleCode", s(u, "roleCode"), "mobilePhone", s(u, "mobilePhone")));
        return v;
    }

    /** Allocations in the app's five status groups, each in queue order. */
    JsonObject grouped(Stream<JsonObject> ras) {
        JsonObject g = new JsonObject();
        for (String k : GROUPS) g.add(k, new JsonArray());
        ras.sorted(Comparator.comparingInt((JsonObject ra) -> i(ra, "currentResourceOrdinal")).thenComparingInt(ra -> i(ra, "id"))).forEach(ra -> {
            int st = status(ra);
            g.getAsJsonArray(GROUPS[st == 25 ? 1 : st == 35 || st == 40 ? 2 : st == 45 || st == 50 ? 3 : st == 30 || st == 20 ? 4 : 0]).add(allocVO(ra));
        });
        return g;
    }

    JsonObject machineVO(JsonObject ma) {
        JsonObject v = dress(pub(ma), new JsonObject());
        v.remove("resources");
        v.add("machineAllocationResources", arr(each(ma.getAsJsonArray("resources")).map(mar -> {
            JsonObject m = dress(pub(mar), mar);
            put(m, "id", s(mar, "id"));
            return m;
        })));
        List<Integer> sts = all("resourceAllocations").filter(ra -> i(ra, "machineAllocationId") == i(ma, "id")).map(Rcs::status).toList();
        put(v, "processStatus", sts.isEmpty() ? 1 : sts.stream().allMatch(x -> x >= 45) ? 50 : sts.stream().anyMatch(x -> x >= 25) ? 25 : 1);
        put(v, "applicationTime", ma.get("createdTime"));
        put(v, "uuid", "ma-" + s(ma, "id"));
        return v;
    }

    // ---- the endpoints ----

    /** Answers one RCS call; route is the path after /api/rcs/, p the query and body's plain values. */
    synchronized JsonElement call(String route, Map<String, String> q, JsonObject b, Map<String, Part> parts, int uid) {
        Map<String, String> p = new HashMap<>(q);
        b.entrySet().forEach(e -> p.putIfAbsent(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : null));
        return switch (route) {
            case "v1/rcs/user/view" -> userView(blank(p.get("userId")) ? uid : n(p.get("userId")));
            case "v1/appointment/machineAllocation/search" -> searchMachine(b);
            case "v1/appointment/resourceClassification/list" ->
                    arr(all("resourceClassifications").map(c -> withPeriods("resourceClassifications", s(c, "id"), 1)));
            case "v1/appointment/resource/list/byClassificationId" -> arr(all("resources")
                    .filter(r -> same(s(r, "resourceClassificationId"), p.get("resourceClassificationId"))).map(r -> resourceVO(s(r, "id"))));
            case "v1/calling/resource/view" -> resourceVO(s(need("resources", p.get("resourceId"), "资源"), "id"));
            case "v1/calling/resourceAllocation/search" -> searchAllocations(b);
            case "v1/appointment/resourceAllocation/update" -> book(b, uid);
            case "v1/calling/subject/temporary/allocation" -> bookTemporary(b, uid);
            case "v1/calling/calling/qrCode" -> qrCode(need("resourceAllocations", p.get("resourceAllocationId"), "排程"));
            case "v1/calling/calling/resource/callingList" -> grouped(todays().filter(ra -> same(s(ra, "resourceId"), p.get("resourceId"))));
            case "v1/calling/calling/markProcess" -> markProcess(b, uid);
            case "v1/calling/calling/call", "v1/calling/calling/reCall" -> reCall(alloc(p.get("resourceAllocationId")));
            case "v1/calling/calling/moveIndex" -> moveIndex(needSubject(p.get("appointmentSubjectId")), p.get("resourceId"), n(p.get("subjectMoveIndexType")));
            case "v1/calling/subject/call/list" -> arr(all("calls").filter(c -> same(s(c, "resourceId"), p.get("resourceId"))
                    && i(c, "statusId") == 1 && i(c, "broadcastStatus") == 1).map(Rcs::pub));
            case "v1/calling/subject/call/apply" -> called(p.get("resourceId"), p.get("patientCallingInfoId"));
            case "v1/calling/subject/search" -> searchSubjects(p);
            case "v1/calling/subject/update" -> updateSubject(b);
            case "v1/calling/subject/bindMachineAllocation" -> bind(needSubject(p.get("subjectReferenceId")), n(p.get("machineAllocationResourceId")));
            case "v1/calling/subject/view" -> subjectVO(needSubject(p.get("subjectId")));
            case "v1/calling/subject/byCode" -> subjectVO(byCode(p.get("studyId"), p.get("code")));
            case "v1/calling/subject/list" -> patientList(p.get("checkInStatus"));
            case "v1/calling/subject/resourceAllocation/list" -> grouped(todays(needSubject(p.get("subjectId"))));
            case "v1/calling/subject/process" -> processVO(needSubject(p.get("subjectId")));
            case "v1/calling/subject/face/upload" -> upload(parts.get("file"));
            case "v1/calling/subject/signUp" -> signUp(needSubject(p.get("subjectId")), p.get("authenticationId"));
            case "v1/calling/subject/submit" -> submit(needSubject(p.get("subjectId")));
            case "v1/rcs/rpc/ctms/list/study" -> studies(p.get("studyTag"), p.get("appointmentUserId"));
            case "v1/rcs/rpc/ctms/list/site" -> {
                int st = i(study(p.get("appointmentStudyId")), "id");
                yield arr(all("sites").filter(x -> st > 0 && i(x, "parentId") == st).map(x -> {
                    JsonObject v = pub(x);
                    v.entrySet().forEach(e -> e.setValue(new JsonPrimitive(e.getValue().getAsString())));
                    return v;
                }));
            }
            case "v1/rcs/rpc/ctms/eventContext" -> eventContext(needSubject(p.get("subjectId")), p.get("studyId"));
            case "v1/rcs/rpc/ctms/event/create" -> createEvent(b, uid);
            case "v1/rcs/rpc/ctms/eventCrf/create" -> createEventCrf(b, uid);
            case "v1/rcs/rpc/ctms/crf/view" -> crf(p.get("crfId"));
            case "v1/rcs/rpc/ctms/eventCrf/view" -> {
                JsonObject ec = need("eventCrfs", p.get("eventCrfId"), "访视表单");
                yield obj("eventCrf", pub(ec), "data", ec.get("_data"));
            }
            case "v1/rcs/rpc/ctms/eventCrf/save" -> saveEventCrf(b, uid);
            case "v1/subject/crf/field/data" -> replenishForm(needSubject(p.get("subjectId")));
            case "v1/subject/crf/field/save" -> saveReplenish(b, false);
            case "v1/subject/crf/field/submit" -> saveReplenish(b, true);
            default -> throw new Fail("接口不存在: " + route, 404);
        };
    }

    JsonElement userView(int id) {
        JsonObject v = pub(need("users", id, "用户"));
        for (String k : List.of("id", "uuid", "username", "password", "studyIds")) v.remove(k);
        put(v, "userId", String.valueOf(id));
        return v;
    }

    /** Appointments by code: the order number, the booking phone or a booked patient's ID card, code or phone. */
    JsonElement searchMachine(JsonObject b) {
        String code = s(b, "allocationCode");
        List<JsonObject> found = all("machineAllocations").filter(ma -> (blank(code) || code.equals(s(ma, "orderNumber"))
                || code.equals(s(ma, "appointmentPhone")) || all("resourceAllocations").anyMatch(ra -> i(ra, "machineAllocationId") == i(ma, "id")
                && Stream.of("idCard", "code", "phone").anyMatch(k -> code.equals(s(subject(s(ra, "subjectId")), k)))))
                && match(b, ma, "appointmentDate", "appointmentPhone", "appointmentUserId", "studyId", "studyStageId")
                && within(s(ma, "appointmentDate"), b, "startDate", "endDate")
                && each(ma.getAsJsonArray("resources")).anyMatch(m -> match(b, m, "resourceId", "resourceClassificationId")))
                .map(this::machineVO).filter(v -> match(b, v, "processStatus")).toList();
        int size = i(b, "pageSize") > 0 ? i(b, "pageSize") : 20, page = Math.max(i(b, "page"), 1);
        return obj("items", arr(found.stream().skip((long) (page - 1) * size).limit(size)), "pagination", obj("currentPage", page,
                "pageCount", (found.size() + size - 1) / size, "perPage", size, "totalCount", found.size()));
    }

    /** Allocations by filter, newest day first, as a page; filterDate keeps days up to that date. */
    JsonElement searchAllocations(JsonObject b) {
        JsonObject sj = blank(s(b, "appointmentSubjectId")) ? null : needSubject(s(b, "appointmentSubjectId"));
        List<String> sts = strings(b.getAsJsonArray("appointmentProcessStatusList"));
        List<JsonObject> found = all("resourceAllocations").filter(ra -> (sj == null || i(ra, "subjectId") == i(sj, "id"))
                && match(b, ra, "resourceId", "resourceClassificationId", "machineAllocationId", "machineAllocationResourceId", "appointmentProcessStatus")
                && (blank(s(b, "userId")) || same(s(b, "userId"), s(ra, "appointmentUserId")) || s(b, "userId").equals("0"))
                && (sts.isEmpty() || sts.contains(s(ra, "appointmentProcessStatus")))
                && within(s(ra, "appointmentDate"), b, "startAtDate", "endAtDate") && within(s(ra, "appointmentDate"), b, "", "filterDate"))
                .sorted(Comparator.comparing((JsonObject ra) -> s(ra, "appointmentDate")).reversed().thenComparingInt(ra -> i(ra, "id"))).toList();
        JsonObject pg = b.get("pageable") instanceof JsonObject o ? o : null;
        int size = i(pg, "pageSize") > 0 ? i(pg, "pageSize") : Math.max(found.size(), 1), number = i(pg, "pageNumber");
        int pages = (found.size() + size - 1) / size;
        List<JsonObject> items = found.stream().skip((long) number * size).limit(size).toList();
        return obj("items", arr(items.stream().map(this::allocVO)), "number", number, "size", size, "totalElements", found.size(),
                "totalPages", pages, "numberOfElements", items.size(), "first", number == 0, "last", number >= pages - 1, "empty", items.isEmpty());
    }

    /** Books study patients on periods of one resource and day (EDC booking); an exclusive booking takes a period alone. */
    JsonElement book(JsonObject b, int uid) {
        JsonObject r = need("resources", s(b, "resourceId"), "资源");
        if (i(r, "resourceClassificationId") != i(b, "resourceClassificationId")) throw new Fail("资源不属于所选项目");
        String date = s(b, "resourceDate");
        if (blank(date) || date.compareTo(today()) < 0) throw new Fail("预约日期无效: " + date);
        List<String> pids = strings(b.getAsJsonArray("resourcePeriodIds"));
        if (pids.isEmpty() || !each(r.getAsJsonArray("periods")).map(x -> s(x, "id")).toList().containsAll(pids)) throw new Fail("请选择该资源的预约时段");
        List<JsonObject> pats = each(b.getAsJsonArray("appointmentPatientInfos")).toList();
        if (pats.isEmpty()) throw new Fail("请选择受试者");
        List<JsonObject> sjs = pats.stream().map(x -> needSubject(s(x, "appointmentSubjectId"))).toList();
        if (sjs.stream().anyMatch(sj -> locked(sj, date))) throw new Fail("该患者当日数据已提交");
        for (String pid : pids) {
            List<JsonObject> taken = all("resourceAllocations").filter(ra -> i(ra, "resourceId") == i(r, "id")
                    && same(s(ra, "appointmentDate"), date) && strings(ra.getAsJsonArray("resourcePeriodIds")).contains(pid)).toList();
            if (!taken.isEmpty() && (i(b, "isExclusive") == 1
                    || taken.stream().anyMatch(ra -> i(one("machineAllocations", "id", s(ra, "machineAllocationId")), "isExclusive") == 1)))
                throw new Fail("时段已被占用: " + pid);
        }
        JsonObject st = study(s(pats.get(0), "appointmentStudyId"));
        JsonObject line = obj("id", ++seq, "resourceClassificationId", i(r, "resourceClassificationId"), "resourceId", i(r, "id"),
                "resourcePeriodIds", b.get("resourcePeriodIds"));
        machine(date, s(b, "appointmentUserPhone"), i(b, "appointmentUserId") > 0 ? i(b, "appointmentUserId") : uid,
                st == null ? i(sjs.get(0), "studyId") : i(st, "id"), s(b, "description"), i(b, "isExclusive"), List.of(line));
        sjs.forEach(sj -> bind(sj, i(line, "id")));
        return TRUE;
    }

    void machine(String date, String phone, int user, int study, String description, int exclusive, List<JsonObject> lines) {
        String order;
        do order = String.valueOf(100000 + new Random().nextInt(900000)); while (one("machineAllocations", "orderNumber", order) != null);
        add("machineAllocations", obj("orderNumber", order, "appointmentDate", date, "appointmentPhone", phone, "appointmentUserId", user,
                "studyId", study, "studyStageId", i(one("studyStages", "studyId", study), "id"), "isExclusive", exclusive,
                "description", description, "createdBy", user, "resources", arr(lines.stream())));
    }

    /** Books a walk-in (temporary/VIP) patient on today's resources, registering him if new. */
    JsonElement bookTemporary(JsonObject b, int uid) {
        String ident = s(b, "uniqueIdentifier");
        if (blank(s(b, "name")) || blank(ident)) throw new Fail("请填写姓名和唯一标识");
        List<String> rids = strings(b.getAsJsonArray("resourceIds"));
        if (rids.isEmpty()) throw new Fail("请选择资源");
        List<JsonObject> lines = rids.stream().map(id -> {
            JsonObject r = need("resources", id, "资源");
            if (i(r, "resourceClassificationId") != i(b, "resourceClassificationId")) throw new Fail("资源不属于所选项目");
            return obj("id", ++seq, "resourceClassificationId", i(r, "resourceClassificationId"), "resourceId", i(r, "id"), "resourcePeriodIds", new JsonArray());
        }).toList();
        JsonObject st = study(s(b, "studyId")), sj = all("subjects").filter(x -> ident.equals(s(x, "idCard")) || ident.equals(s(x, "vipCard")))
                .findFirst().orElse(null);
        if (sj == null) {
            int id = ++seq;
            sj = add("subjects", obj("id", id, "referenceId", ++seq, "uuid", "sub-" + id, "studyId", i(st, "id"), "siteId", s(b, "siteId"),
                    "subjectType", 3, "name", s(b, "name"), "code", ident, "vipCard", ident, "phone", s(b, "appointmentPatientPhone"),
                    "idCard", i(b, "uniqueIdentifierType") == 3 ? ident : null));
        }
        machine(today(), s(b, "appointmentUserPhone"), uid, st == null ? i(sj, "studyId") : i(st, "id"), s(b, "description"), 0, lines);
        for (JsonObject line : lines) bind(sj, i(line, "id"));
        return TRUE;
    }

    /** Books a patient on a booking line; if he is checked in that day he joins the queue at once. */
    JsonElement bind(JsonObject sj, int marId) {
        JsonObject[] pl = place(marId);
        String date = s(pl[0], "appointmentDate");
        if (date.compareTo(today()) < 0) throw new Fail("预约已过期");
        if (all("resourceAllocations").anyMatch(ra -> i(ra, "machineAllocationResourceId") == marId && i(ra, "subjectId") == i(sj, "id")))
            throw new Fail("该受试者已绑定此预约");
        if (locked(sj, date)) throw new Fail("该患者当日数据已提交");
        JsonObject ra = add("resourceAllocations", obj("machineAllocationResourceId", marId, "subjectId", i(sj, "id"),
                "appointmentProcessStatus", 1, "currentResourceOrdinal", 0, "createdBy", i(pl[0], "appointmentUserId")));
        fill(ra);
        if (process(sj, date) != null) queue(ra);
        return TRUE;
    }

    /** A QR image of the allocation, kept as a downloadable file. */
    JsonElement qrCode(JsonObject ra) {
        String text = String.format("RCS|resourceAllocation=%s|subject=%s|resource=%s|date=%s|order=%s", s(ra, "id"),
                s(subject(s(ra, "subjectId")), "uuid"), s(ra, "resourceId"), s(ra, "appointmentDate"), s(ra, "orderNumber"));
        try {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++)
                for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            int id = qrFiles.computeIfAbsent(i(ra, "id"), k -> ++seq);
            files.put(id, new Part("qrcode-" + s(ra, "id") + ".png", "image/png", out.toByteArray()));
            return fileVO(id);
        } catch (Exception e) {
            throw new Fail("二维码生成失败: " + e.getMessage());
        }
    }

    JsonObject fileVO(int id) {
        return obj("id", id, "name", files.get(id).name(), "downloadUrl", "/api/rcs/v1/noauth/file/download?id=" + id);
    }

    synchronized Part file(String id) { return files.get(n(id)); }

    JsonElement upload(Part f) {
        if (f == null || f.bytes().length == 0 || f.type() == null || !f.type().startsWith("image/")) throw new Fail("请上传图片");
        files.put(++seq, f);
        return fileVO(seq);
    }

    // ---- calling ----

    /** The buttons' status moves: 45 abnormal end, 50 finished, 55 start, 57 finish and call next, 60 passed. */
    JsonElement markProcess(JsonObject b, int uid) {
        JsonObject ra = alloc(s(b, "resourceAllocationId"));
        int cur = status(ra), to = i(b, "markProcessStatus");
        if (to == 45 && blank(s(b, "markExceptionEndReason"))) throw new Fail("请填写异常结束原因");
        if (to == 50 && cur < 25) throw new Fail("患者尚未签到");
        if ((to == 55 || to == 57) && cur != 25 && cur != 30 && cur != 35 || to == 60 && cur != 25 && cur != 35)
            throw new Fail("当前状态不能进行此操作");
        if (to == 55 && cur != 35) {
            if (todays().anyMatch(o -> status(o) == 35 && (i(o, "resourceId") == i(ra, "resourceId") || i(o, "subjectId") == i(ra, "subjectId"))))
                throw new Fail("该资源或患者有正在进行的检查");
            call(ra);
        }
        put(ra, "appointmentProcessStatus", switch (to) {
            case 45 -> 45;
            case 50, 57 -> 50;
            case 55 -> 35;
            case 60 -> 30;
            default -> throw new Fail("不支持的处理状态: " + to);
        });
        put(ra, "markExceptionEndReason", to == 45 ? s(b, "markExceptionEndReason") : null);
        put(ra, "markExceptionEndUserId", to == 45 ? (i(b, "markExceptionEndUserId") > 0 ? i(b, "markExceptionEndUserId") : uid) : null);
        put(ra, "updatedTime", now());
        put(ra, "updatedBy", uid);
        if (to == 57) todays().filter(o -> i(o, "resourceId") == i(ra, "resourceId") && status(o) == 25)
                .min(Comparator.comparingInt(o -> i(o, "currentResourceOrdinal"))).ifPresent(this::call);
        return TRUE;
    }

    JsonElement reCall(JsonObject ra) {
        if (!List.of(25, 30, 35).contains(status(ra))) throw new Fail("该患者当前不能叫号");
        call(ra);
        return TRUE;
    }

    /** Queues a waiting-room announcement; an unplayed older one for the same allocation is dropped. */
    void call(JsonObject ra) {
        all("calls").filter(c -> i(c, "resourceAllocationId") == i(ra, "id") && i(c, "broadcastStatus") == 1).forEach(c -> put(c, "statusId", 0));
        JsonObject r = one("resources", "id", s(ra, "resourceId"));
        add("calls", obj("resourceAllocationId", i(ra, "id"), "resourceId", i(ra, "resourceId"), "broadcastStatus", 1, "statusId", 1,
                "words", String.format("请%d号%s到%s%s检查", i(ra, "currentResourceOrdinal"), s(subject(s(ra, "subjectId")), "name"), s(r, "address"), s(r, "name")),
                "callingDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
    }

    JsonElement called(String resourceId, String callId) {
        JsonObject c = one("calls", "id", callId);
        if (c == null || !same(s(c, "resourceId"), resourceId) || i(c, "broadcastStatus") != 1) throw new Fail("没有待播报的叫号: " + callId);
        put(c, "broadcastStatus", 2);
        return TRUE;
    }

    /** Moves a waiting patient in a resource's queue: 1 up, 2 down, 3 to the top. */
    JsonElement moveIndex(JsonObject sj, String resourceId, int type) {
        List<JsonObject> queue = todays().filter(ra -> same(s(ra, "resourceId"), resourceId) && status(ra) == 25)
                .sorted(Comparator.comparingInt(ra -> i(ra, "currentResourceOrdinal"))).collect(Collectors.toList());
        List<Integer> ords = queue.stream().map(ra -> i(ra, "currentResourceOrdinal")).toList();
        JsonObject me = queue.stream().filter(ra -> i(ra, "subjectId") == i(sj, "id")).findFirst().orElseThrow(() -> new Fail("该患者不在此资源的等候队列中"));
        if (locked(sj, today())) throw new Fail("该患者今日数据已提交");
        int at = queue.indexOf(me), to = type == 1 ? at - 1 : type == 2 ? at + 1 : type == 3 ? 0 : -1;
        if (to < 0 || to >= queue.size() || to == at) throw new Fail(type == 2 ? "已在队尾" : type == 1 || type == 3 ? "已在队首" : "不支持的移动方式");
        queue.remove(at);
        queue.add(to, me);
        for (int k = 0; k < queue.size(); k++) put(queue.get(k), "currentResourceOrdinal", ords.get(k));
        return TRUE;
    }

    // ---- patients ----

    /** Patients by name and phone (parts), sex, and code or ID card. */
    JsonElement searchSubjects(Map<String, String> p) {
        String name = p.get("name"), phone = p.get("phone"), code = p.get("code"), card = p.get("idCard");
        return obj("items", arr(all("subjects").filter(x -> (blank(name) || String.valueOf(s(x, "name")).contains(name))
                && (blank(phone) || String.valueOf(s(x, "phone")).contains(phone)) && (blank(p.get("sex")) || same(s(x, "sex"), p.get("sex")))
                && (blank(code) && blank(card) || same(s(x, "code"), code) || same(s(x, "idCard"), card))).map(x -> obj("id", i(x, "id"),
                "referenceId", i(x, "referenceId"), "name", s(x, "name"), "code", s(x, "code"), "idCard", s(x, "idCard"), "phone", s(x, "phone"),
                "sex", num(s(x, "sex")), "age", num(s(x, "age")), "height", num(s(x, "height")), "weight", num(s(x, "weight")),
                "address", s(x, "address"), "vipCard", s(x, "vipCard"), "subjectType", i(x, "subjectType"), "statusId", 1, "createdTime", x.get("createdTime")))));
    }

    /** Registers (no id) or edits a patient; answers his referenceId. ID cards are unique. */
    JsonElement updateSubject(JsonObject b) {
        JsonObject d = b.get("subjectData") instanceof JsonObject o ? o : new JsonObject();
        JsonObject old = blank(s(b, "id")) ? null : needSubject(s(b, "id")), sj = old;
        String card = s(d, "idCard");
        if (blank(s(d, "name"))) throw new Fail("请填写受试者姓名");
        if (!blank(card) && all("subjects").anyMatch(x -> x != old && card.equals(s(x, "idCard")))) throw new Fail("唯一标识已被其他受试者使用: " + card);
        if (sj == null) {
            int id = ++seq;
            sj = add("subjects", obj("id", id, "referenceId", ++seq, "uuid", "sub-" + id, "studyId", 0, "subjectType", blank(s(b, "subjectType")) ? 2 : i(b, "subjectType")));
        }
        for (String k : d.keySet()) if (d.get(k).isJsonPrimitive()) put(sj, k, s(d, k));
        put(sj, "crfData", b.get("subjectCrfData"));
        put(sj, "updatedTime", now());
        return new JsonPrimitive(i(sj, "referenceId"));
    }

    /** The study's subject with this code; none found is answered with no data, the app's "not found". */
    JsonObject byCode(String studyKey, String code) {
        JsonObject st = study(studyKey);
        return all("subjects").filter(x -> same(s(x, "code"), code) && (st == null || i(st, "id") == i(x, "studyId")))
                .findFirst().orElse(null);
    }

    /** Today's patients, all or by check-in (0 not, 1 checked in), with their allocations and counts. */
    JsonElement patientList(String checkIn) {
        return arr(todays().map(ra -> i(ra, "subjectId")).distinct().map(id -> subject(String.valueOf(id))).filter(Objects::nonNull).map(sj -> {
            List<JsonObject> ras = todays(sj).toList();
            String in = process(sj, today()) != null ? "1" : "0";
            return blank(checkIn) || in.equals(checkIn) ? obj("subjectId", s(sj, "id"), "subjectReferenceId", s(sj, "referenceId"),
                    "checkInStatus", in, "appointmentCount", String.valueOf(ras.size()),
                    "appointmentCompleteCount", String.valueOf(ras.stream().filter(ra -> status(ra) >= 45).count()),
                    "resourceAllocations", arr(ras.stream().map(this::allocVO))) : null;
        }).filter(Objects::nonNull));
    }

    /** Today's check-in record with its photo, none before check-in; processStatus 5 checked in, 10 submitted. */
    JsonElement processVO(JsonObject sj) {
        JsonObject pr = process(sj, today()), v = pub(pr);
        if (v != null && files.containsKey(i(pr, "attachmentId"))) put(v, "attachmentVO", fileVO(i(pr, "attachmentId")));
        return v;
    }

    /** Checks a patient in for today, with an uploaded photo or without; his unchecked lines join the queues. */
    JsonElement signUp(JsonObject sj, String photo) {
        if (todays(sj).findAny().isEmpty()) throw new Fail("该患者今日没有预约");
        if (process(sj, today()) != null) throw new Fail(locked(sj, today()) ? "该患者今日数据已提交" : "该患者今日已签到");
        if (!blank(photo) && file(photo) == null) throw new Fail("照片不存在: " + photo);
        todays(sj).filter(ra -> status(ra) == 1 || status(ra) == 15).forEach(this::queue);
        add("processes", obj("appointmentSubjectId", i(sj, "id"), "markDate", today(), "processStatus", 5, "statusId", 1,
                "attachmentId", blank(photo) ? null : n(photo)));
        return TRUE;
    }

    /** Submits the patient's day, locking it; nothing may still be in progress. */
    JsonElement submit(JsonObject sj) {
        JsonObject pr = process(sj, today());
        if (pr == null) throw new Fail("该患者今日尚未签到");
        if (locked(sj, today())) throw new Fail("该患者今日数据已提交");
        if (todays(sj).anyMatch(ra -> status(ra) == 35)) throw new Fail("还有正在进行的项目");
        put(pr, "processStatus", 10);
        put(pr, "statusId", 0);
        put(pr, "updatedTime", now());
        return TRUE;
    }

    JsonElement studies(String tag, String userId) {
        JsonObject u = blank(userId) ? null : user(n(userId));
        List<String> mine = u == null || !u.has("studyIds") ? null : strings(u.getAsJsonArray("studyIds"));
        return arr(all("studies").filter(x -> (blank(tag) || s(x, "code").contains(tag) || s(x, "name").contains(tag))
                && (mine == null || mine.contains(s(x, "id")))).map(x -> obj("id", s(x, "id"), "uuid", s(x, "uuid"),
                "code", s(x, "code"), "name", s(x, "name"), "statusId", s(x, "statusId"))));
    }

    // ---- EDC visits and forms ----

    /** The subject's visits per definition of the study; a definition without visits shows one unsaved visit. */
    JsonElement eventContext(JsonObject sj, String studyKey) {
        int study = study(studyKey) == null ? i(sj, "studyId") : i(study(studyKey), "id");
        String uuid = s(sj, "uuid");
        return obj("subject", obj("id", uuid, "name", s(sj, "name"), "code", s(sj, "code"), "studyId", s(sj, "studyId"), "siteId", s(sj, "siteId"),
                "uniqueIdentifier", s(sj, "idCard"), "nameShort", s(sj, "nameShort"), "statusId", 1),
                "eventDefinitions", arr(all("eventDefinitions").filter(d -> i(d, "studyId") == study).sorted(Comparator.comparingInt(d -> i(d, "ordinal"))).map(d -> {
                    List<JsonObject> evs = all("events").filter(e -> same(s(e, "eventDefinitionId"), s(d, "id")) && same(s(e, "subjectId"), uuid)).toList();
                    JsonObject v = pub(d);
                    v.add("events", arr((evs.isEmpty() ? Stream.of(obj("name", s(d, "name"), "eventDefinitionId", s(d, "id"), "subjectId", uuid)) : evs.stream()).map(e -> {
                        JsonObject ev = pub(e);
                        ev.add("eventCrfs", arr(each(d.getAsJsonArray("eventDefinitionCrfs")).map(dc -> obj("eventDefinitionCrfId", s(dc, "id"),
                                "subjectId", uuid, "eventId", s(e, "id"), "eventDefinitionCrf", dc.deepCopy(), "eventCrf", pub(all("eventCrfs")
                                        .filter(ec -> e.has("id") && same(s(ec, "eventId"), s(e, "id")) && same(s(ec, "crfId"), s(dc, "crfId"))).findFirst().orElse(null))))));
                        return ev;
                    })));
                    return v;
                })));
    }

    JsonElement createEvent(JsonObject b, int uid) {
        JsonObject sj = needSubject(s(b, "subjectId")), d = all("eventDefinitions").filter(x -> same(s(x, "id"), s(b, "eventDefinitionId"))
                || same(s(x, "referenceUuid"), s(b, "eventDefinitionReferenceId"))).findFirst().orElseThrow(() -> new Fail("访视定义不存在"));
        long count = all("events").filter(e -> same(s(e, "eventDefinitionId"), s(d, "id")) && same(s(e, "subjectId"), s(sj, "uuid"))).count();
        if (count > 0 && i(d, "repeated") != 1) throw new Fail("访视已存在: " + s(d, "name"));
        return pub(add("events", obj("id", "ev-" + ++seq, "name", s(d, "name"), "studyId", s(d, "studyId"), "subjectId", s(sj, "uuid"),
                "eventDefinitionId", s(d, "id"), "seq", count + 1, "statusId", 1, "eventStatusId", 1, "ownerId", s(user(uid), "uuid"))));
    }

    JsonElement createEventCrf(JsonObject b, int uid) {
        JsonObject ev = need("events", s(b, "eventId"), "访视");
        JsonObject dc = each(one("eventDefinitions", "id", s(ev, "eventDefinitionId")).getAsJsonArray("eventDefinitionCrfs"))
                .filter(x -> same(s(x, "crfId"), s(b, "crfId"))).findFirst().orElseThrow(() -> new Fail("该访视没有此表单"));
        if (all("eventCrfs").anyMatch(x -> same(s(x, "eventId"), s(ev, "id")) && same(s(x, "crfId"), s(b, "crfId")))) throw new Fail("访视表单已存在");
        return pub(add("eventCrfs", obj("id", "ecrf-" + ++seq, "subjectId", s(ev, "subjectId"), "eventId", s(ev, "id"), "eventDefinitionCrfId", s(dc, "id"),
                "crfId", s(dc, "crfId"), "siteId", s(b, "siteId"), "revision", 0, "eventCrfStatusId", 0, "statusId", 1, "modified", 0,
                "ownerId", s(user(uid), "uuid"), "updatedTime", now(), "canEdit", true, "_data", new JsonArray(), "_revisions", new JsonArray())));
    }

    /** A CRF with its design: one section and group, one labelled row per field; a field's actions are bound to its cell. */
    JsonElement crf(String id) {
        JsonObject c = need("crfs", id, "表单"), v = pub(c);
        JsonArray rows = new JsonArray(), fields = new JsonArray(), crfFields = new JsonArray(), actions = new JsonArray();
        List<JsonObject> fs = each(c.getAsJsonArray("fields")).toList();
        for (int k = 0; k < fs.size(); k++) {
            JsonObject f = fs.get(k).deepCopy(), style = obj("labelWidth", 160, "contentWidth", 400);
            String cid = "c-" + s(f, "id");
            put(f, "cid", cid);
            put(f, "groupId", "g1");
            String cell = "c" + k;
            each((JsonArray) f.remove("actions")).forEach(a -> {
                JsonObject x = a.deepCopy();
                put(x, "localId", "a" + actions.size());
                x.add("bindLocalIds", arr(Stream.of(new JsonPrimitive(cell))));
                actions.add(x);
            });
            fields.add(f);
            rows.add(obj("localId", "r" + k, "groupId", "g1", "prev", "g1", "ordinal", k, "style", style));
            rows.add(obj("localId", "c" + k, "groupId", "g1", "prev", "r" + k, "ordinal", 0, "cid", cid, "style", style.deepCopy(),
                    "colSpan", 1, "rowSpan", 1, "exportType", arr(Stream.of(new JsonPrimitive("$$label")))));
            JsonObject cf = f.deepCopy();
            cf.remove("fieldOptions");
            put(cf, "ordinal", k);
            crfFields.add(cf);
        }
        v.remove("fields");
        v.add("layout", obj("config", obj("pageWidth", 800, "pageHeight", 1000, "allowZoom", 1, "version", 1),
                "sections", arr(Stream.of(obj("localId", "s1", "name", s(c, "name")))),
                "groups", arr(Stream.of(obj("localId", "g1", "sectionId", "s1", "rowCount", fs.size(), "colCount", 1, "repeatable", 0))),
                "groupFields", rows, "fields", fields, "elements", new JsonArray(), "actions", actions));
        v.add("crfFields", crfFields);
        if (!v.has("editChecks")) v.add("editChecks", new JsonArray());
        return v;
    }

    /**
     * Saves the form's data as a new revision if the client had the current one. Field errors (1 required on
     * completion, 2 wrong value, 3 unknown field) come back with the new revision; without errors a completion submits it.
     */
    JsonElement saveEventCrf(JsonObject b, int uid) {
        JsonObject ec = need("eventCrfs", s(b, "eventCrfId"), "访视表单");
        if (i(ec, "eventCrfStatusId") == 4) throw new Fail("表单已锁定");
        if (b.has("revision") && i(b, "revision") != i(ec, "revision")) throw new Fail("表单已被修改，请刷新后再保存 (当前版本 " + s(ec, "revision") + ")");
        Map<String, JsonObject> fields = each(need("crfs", s(ec, "crfId"), "表单").getAsJsonArray("fields")).collect(Collectors.toMap(f -> s(f, "id"), f -> f));
        boolean complete = i(b, "markForComplete") == 1;
        JsonArray errors = new JsonArray(), data = new JsonArray();
        each(b.getAsJsonArray("data")).forEach(it -> {
            JsonObject f = fields.get(s(it, "fieldId")), opts = f == null ? null : f.getAsJsonObject("fieldOptions");
            String value = s(it, "value");
            int ord = i(it, "ordinal");
            if (f == null) errors.add(err(3, s(it, "fieldId"), ord, "字段不存在"));
            else {
                if (!blank(value) && ("number".equals(s(f, "fieldType")) && num(value) == null
                        || opts != null && opts.has("options") && each(opts.getAsJsonArray("options")).noneMatch(o -> value.equals(s(o, "code")))))
                    errors.add(err(2, s(f, "id"), ord, "不是有效的值"));
                data.add(obj("fieldId", s(f, "id"), "code", s(f, "code"), "groupId", "g1", "ordinal", ord, "value", value));
            }
        });
        if (complete) fields.values().stream().filter(f -> i(f, "required") == 1 && each(data).noneMatch(x -> same(s(x, "fieldId"), s(f, "id"))
                && !blank(s(x, "value")))).forEach(f -> errors.add(err(1, s(f, "id"), 0, "不能为空")));
        int rev = i(ec, "revision") + 1, was = i(ec, "eventCrfStatusId");
        boolean done = complete && errors.isEmpty();
        ec.add("_data", data);
        ec.getAsJsonArray("_revisions").add(obj("revision", rev, "data", data.deepCopy(), "markForComplete", complete ? 1 : 0, "userId", uid, "time", now()));
        put(ec, "revision", rev);
        put(ec, "eventCrfStatusId", done ? 2 : was >= 2 ? 3 : 1);
        put(ec, "completedTime", done ? now() : ec.get("completedTime"));
        put(ec, "updatedTime", now());
        put(ec, "updatedBy", s(user(uid), "uuid"));
        return obj("errors", errors, "calculatedData", new JsonObject(), "revision", String.valueOf(rev));
    }

    static JsonObject err(int type, String id, int ord, String msg) {
        return obj("type", type, "id", id, "ordinal", ord, "message", msg);
    }

    // ---- supplementary patient form ----

    JsonElement replenishForm(JsonObject sj) {
        return arr(all("replenishFields").map(f -> {
            JsonObject v = f.deepCopy();
            put(v, "id", i(f, "fieldId"));
            put(v, "fieldValue", s(sj.getAsJsonObject("_replenish"), s(f, "fieldId")));
            return v;
        }));
    }

    /** Keeps the form's values (children too); numbers are checked, and a submit needs the required ones and locks the form. */
    JsonElement saveReplenish(JsonObject b, boolean submit) {
        JsonObject sj = needSubject(s(b, "subjectId")), vals = sj.has("_replenish") ? sj.getAsJsonObject("_replenish").deepCopy() : new JsonObject();
        if (sj.has("_replenishSubmitted")) throw new Fail("补充信息已提交，不能修改");
        List<JsonObject> items = new ArrayList<>(each(b.getAsJsonArray("data")).toList());
        for (int k = 0; k < items.size(); k++) {
            JsonObject it = items.get(k), f = one("replenishFields", "fieldId", s(it, "fieldId"));
            each(it.getAsJsonArray("childField")).forEach(items::add);
            if (f == null) throw new Fail("字段不存在: " + s(it, "fieldId"));
            if (!blank(s(it, "fieldValue")) && "number".equals(s(f, "dataType")) && num(s(it, "fieldValue")) == null)
                throw new Fail(s(f, "fieldName") + "必须是数字");
            put(vals, s(f, "fieldId"), s(it, "fieldValue"));
        }
        Optional<JsonObject> missing = all("replenishFields").filter(f -> submit && i(f, "required") == 1 && blank(s(vals, s(f, "fieldId")))).findFirst();
        if (missing.isPresent()) throw new Fail(s(missing.get(), "fieldName") + "不能为空");
        sj.add("_replenish", vals);
        if (submit) put(sj, "_replenishSubmitted", now());
        return TRUE;
    }
}
