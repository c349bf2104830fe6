package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import stubserver.Api.Fail;
import stubserver.Api.Req;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

import static stubserver.Api.ok;

/**
 * Course management: creating, editing and deleting classes (/MedicalClass add, addPublicClass,
 * updateMedicalClass, queryByID, deleteByID, queryMedicalClass, queryPublicClassSignUp), the
 * public-class notices and nation-wide public classes (/PublicClass) and the case picker
 * (/MedicalCase queryName).
 *
 * <p>Classes live in the shared medicalClasses table {ID, name, medicalCaseID, type (1 inner,
 * 2 public), status (0 not started, 1 started, 2 ended), biasType, address, isRemind,
 * organizationUUID, employeeID (creator), medicalCaseQuestionVisibility, maxMembers, publicClassID,
 * time [{ID, day "yyyy-MM-dd" or dayOffset from today, startTime, endTime}], teacher and student
 * [{ID, role, employeeID}]}; names are the users'. Notices are the publicClasses table {ID, name,
 * address, organizationUUID, employeeID, medicalCaseID, biasType, medicalCaseQuestionVisibility,
 * maxMembers, applyStartDatetime, applyEndDatetime ("yyyy-MM-dd HH:mm"), state ("open" for
 * registration, "ended" once registration is ended, "closed" once terminated), teacher, time,
 * applicants [{employeeID, role}], medicalClassID (the public class made from it, 0 none)}.
 *
 * <p>The statuses sent are the viewer's: on a notice of the viewer's own organization 0 open,
 * 1 registration ended, 2 terminated (list: 2..4 once its class exists = 2 + class status, 5
 * terminated); on another organization's notice 0 not applied, 1 applied, 2 qualified, 3 not
 * qualified, 4 ended (detail: 3 not applied, 4 applied, 2 terminated).
 */
final class CourseArea {
    private static final String P = "/pbl";
    private static final String CLASSES = "medicalClasses";
    private static final String NOTICES = "publicClasses";
    private final Db db;
    /** The last slot or person ID handed out. */
    private int entryId;

    CourseArea(Db db) {
        this.db = db;
        // A seeded notice opened for registration the day before the server started and closes
        // applyEndDayOffset days after it, at 18:00.
        for (JsonObject n : db.table(NOTICES)) {
            if (s(n, "applyStartDatetime").isEmpty()) {
                n.addProperty("applyStartDatetime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() - 86400000L)));
            }
            if (n.has("applyEndDayOffset")) {
                n.addProperty("applyEndDatetime", LocalDate.now().plusDays(n.remove("applyEndDayOffset").getAsLong()) + " 18:00");
            }
        }
    }

    void register(Api.Routes r) {
        String c = P + "/MedicalClass";
        r.json(c, "queryMedicalClass", this::queryMedicalClass);
        r.json(c, "add", q -> ok(view(add(q.d(), 1))));
        r.json(c, "addPublicClass", this::addPublicClass);
        r.json(c, "updateMedicalClass", this::update);
        r.json(c, "queryByID", q -> ok(view(cls(q.str("ID")))));
        r.json(c, "deleteByID", this::delete);
        r.json(c, "queryPublicClassSignUp", q -> {
            JsonArray out = new JsonArray();
            for (JsonElement a : notice(q.str("publicClassID")).getAsJsonArray("applicants")) out.add(applicant(a.getAsJsonObject()));
            return ok(out);
        });
        String p = P + "/PublicClass";
        r.json(p, "add", this::addNotice);
        r.json(p, "queryMyPublicClass", q -> notices(q, true));
        r.json(p, "queryOtherPublicClass", q -> notices(q, false));
        r.json(p, "queryAllOpenClass", q -> {
            String org = s(user(q.str("employeeID")), "organizationUUID");
            JsonArray out = new JsonArray();
            for (JsonObject n : db.table(NOTICES)) {
                if (s(n, "organizationUUID").equals(org) && s(n, "state").equals("ended") && course(n) == null) {
                    out.add(noticeView(n, 1, false));
                }
            }
            return ok(out);
        });
        r.json(p, "queryPublicNoticeDetail", q -> {
            JsonObject n = notice(q.str("publicClassID"));
            return ok(noticeView(n, detailStatus(n, user(q.str("employeeID"))), false));
        });
        r.json(p, "applyJoin", this::applyJoin);
        r.json(p, "open", q -> {
            JsonObject n = ownNotice(q);
            if (!s(n, "state").equals("open")) throw new Fail("该课程已结束报名");
            n.addProperty("state", "ended");
            return ok();
        });
        r.json(p, "close", q -> {
            JsonObject n = ownNotice(q);
            if (s(n, "state").equals("closed")) throw new Fail("该课程已终止");
            if (course(n) != null) throw new Fail("该公告已创建课程，不能终止");
            n.addProperty("state", "closed");
            return ok();
        });
        // The nation-wide list: notices open for registration that the user may still apply to,
        // those applied to and waiting for the participant list, and those with a place in it.
        r.json(p, "queryAllPublishClass", q -> nationWide(q, (n, u) -> s(n, "state").equals("open")
                && !applied(n, u) && !s(n, "employeeID").equals(s(u, "employeeID"))));
        r.json(p, "queryMyApplyClass", q -> nationWide(q, (n, u) -> applied(n, u)
                && !s(n, "state").equals("closed") && course(n) == null));
        r.json(p, "queryMyJoinClass", q -> nationWide(q, (n, u) -> course(n) != null && member(course(n), u)));
        r.json(P + "/MedicalCase", "queryName", this::queryCases);
    }

    private static String s(JsonObject o, String f) {
        return Db.s(o, f);
    }

    private JsonObject user(String employeeID) {
        JsonObject u = db.find("users", "employeeID", employeeID);
        if (u == null) throw new Fail("用户不存在");
        return u;
    }

    private JsonObject cls(String id) {
        JsonObject c = db.find(CLASSES, "ID", id);
        if (c == null) throw new Fail("课程不存在");
        return c;
    }

    private JsonObject notice(String id) {
        JsonObject n = db.find(NOTICES, "ID", id);
        if (n == null) throw new Fail("公开课不存在");
        return n;
    }

    /** A notice changed by someone of its organization (the one that runs it). */
    private JsonObject ownNotice(Req q) {
        JsonObject n = notice(q.str("ID"));
        if (!s(n, "organizationUUID").equals(s(user(q.str("employeeID")), "organizationUUID"))) {
            throw new Fail("您不是该公开课的发布单位成员");
        }
        return n;
    }

    private JsonObject course(JsonObject notice) {
        return db.find(CLASSES, "ID", s(notice, "medicalClassID"));
    }

    private static boolean applied(JsonObject notice, JsonObject u) {
        for (JsonElement a : notice.getAsJsonArray("applicants")) {
            if (s(a.getAsJsonObject(), "employeeID").equals(s(u, "employeeID"))) return true;
        }
        return false;
    }

    private static boolean member(JsonObject cls, JsonObject u) {
        for (String list : new String[]{"student", "teacher"}) {
            for (JsonElement m : cls.getAsJsonArray(list)) {
                if (s(m.getAsJsonObject(), "employeeID").equals(s(u, "employeeID"))) return true;
            }
        }
        return false;
    }

    private static int parseInt(String v, String message) {
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new Fail(message);
        }
    }

    // ---- stored slots and people ----

    /** The next ID for a slot or person entry, unique over every class and notice. */
    private int nextEntryId() {
        int max = 0;
        for (String table : new String[]{CLASSES, NOTICES}) {
            for (JsonObject r : db.table(table)) {
                for (String list : new String[]{"time", "teacher", "student"}) {
                    if (!r.has(list)) continue;
                    for (JsonElement e : r.getAsJsonArray(list)) max = Math.max(max, e.getAsJsonObject().has("ID") ? e.getAsJsonObject().get("ID").getAsInt() : 0);
                }
            }
        }
        entryId = Math.max(entryId, max) + 1;
        return entryId;
    }

    /** Gives the record's slots and people the IDs by which the app edits them, where missing. */
    private JsonObject withIds(JsonObject r) {
        for (String list : new String[]{"time", "teacher", "student"}) {
            if (!r.has(list)) r.add(list, new JsonArray());
            for (JsonElement e : r.getAsJsonArray(list)) {
                if (!e.getAsJsonObject().has("ID")) e.getAsJsonObject().addProperty("ID", nextEntryId());
            }
        }
        return r;
    }

    /** A slot as sent: day "yyyy-MM-dd", times "HH:mm:ss", the end after the start. */
    private JsonObject slot(JsonObject t) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setLenient(false);
        try {
            Date start = f.parse(s(t, "day") + " " + s(t, "startTime"));
            if (!f.parse(s(t, "day") + " " + s(t, "endTime")).after(start)) throw new Fail("讨论结束时间需晚于开始时间");
        } catch (ParseException e) {
            throw new Fail("讨论时间格式错误");
        }
        JsonObject o = new JsonObject();
        o.addProperty("ID", nextEntryId());
        for (String f2 : new String[]{"day", "startTime", "endTime"}) o.addProperty(f2, s(t, f2));
        return o;
    }

    /** A person as sent: an existing user; without a role, the user's own. */
    private JsonObject person(JsonObject p) {
        JsonObject u = user(s(p, "employeeID"));
        JsonObject o = new JsonObject();
        o.addProperty("ID", nextEntryId());
        o.addProperty("role", s(p, "role").isEmpty() ? s(u, "role") : s(p, "role"));
        o.addProperty("employeeID", s(u, "employeeID"));
        return o;
    }

    /** Applies [{action:"add",...} | {action:"deleteByID", ID}] to one list of a record. */
    private void edit(JsonObject r, String list, JsonArray changes, boolean time) {
        if (changes == null) return;
        JsonArray target = r.getAsJsonArray(list);
        for (JsonElement e : changes) {
            JsonObject ch = e.getAsJsonObject();
            if (s(ch, "action").equals("deleteByID")) {
                for (int i = 0; i < target.size(); i++) {
                    if (s(target.get(i).getAsJsonObject(), "ID").equals(s(ch, "ID"))) {
                        target.remove(i);
                        break;
                    }
                }
            } else if (s(ch, "action").equals("add")) {
                target.add(time ? slot(ch) : person(ch));
            }
        }
    }

    private static String day(JsonObject t) {
        if (t.has("day")) return s(t, "day");
        return LocalDate.now().plusDays(t.get("dayOffset").getAsLong()).toString();
    }

    private static JsonArray times(JsonObject r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : r.getAsJsonArray("time")) {
            JsonObject t = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.add("ID", t.get("ID"));
            o.addProperty("day", day(t));
            o.addProperty("startTime", s(t, "startTime"));
            o.addProperty("endTime", s(t, "endTime"));
            out.add(o);
        }
        return out;
    }

    private static String firstStart(JsonObject r) {
        JsonArray t = times(r);
        return t.isEmpty() ? "" : s(t.get(0).getAsJsonObject(), "day") + " " + s(t.get(0).getAsJsonObject(), "startTime");
    }

    /** The people of a list with their names: {ID, role, employeeID, employeeName, userUUID, ...}. */
    private JsonArray people(JsonObject r, String list) {
        JsonArray out = new JsonArray();
        for (JsonElement e : r.getAsJsonArray(list)) {
            JsonObject p = e.getAsJsonObject();
            JsonObject u = user(s(p, "employeeID"));
            JsonObject o = p.deepCopy();
            o.addProperty("employeeName", s(u, "name"));
            o.addProperty("userUUID", s(u, "userUUID"));
            o.add("userID", u.get("ID"));
            o.add("avatarVersion", u.get("avatarVersion"));
            o.addProperty("createdDatetim", "");
            out.add(o);
        }
        return out;
    }

    private void caseFields(JsonObject from, JsonObject to) {
        JsonObject mc = db.find("medicalCases", "ID", s(from, "medicalCaseID"));
        to.addProperty("medicalCaseID", s(from, "medicalCaseID"));
        to.addProperty("medicalCaseName", s(mc, "name"));
        to.addProperty("adviceTotalHour", s(mc, "adviceTotalHour"));
        to.addProperty("adviceTotalPeriod", s(mc, "adviceTotalPeriod"));
    }

    // ---- classes ----

    /** A class as queryByID and the lists send it. */
    private JsonObject view(JsonObject c) {
        withIds(c);
        JsonObject o = new JsonObject();
        for (String f : new String[]{"ID", "name", "type", "status", "biasType", "address", "isRemind", "maxMembers",
                "medicalCaseQuestionVisibility", "publicClassID"}) {
            o.addProperty(f, s(c, f));
        }
        caseFields(c, o);
        o.add("time", times(c));
        JsonArray teachers = people(c, "teacher");
        o.add("teacher", teachers);
        o.add("student", people(c, "student"));
        JsonObject t = teachers.isEmpty() ? new JsonObject() : teachers.get(0).getAsJsonObject();
        o.addProperty("employeeID", s(t, "employeeID"));
        o.addProperty("employeeName", s(t, "employeeName"));
        JsonObject n = db.find(NOTICES, "ID", s(c, "publicClassID"));
        if (n != null) {
            o.addProperty("appliedMembers", n.getAsJsonArray("applicants").size());
            o.addProperty("applyStartDatetime", s(n, "applyStartDatetime"));
            o.addProperty("applyEndDatetime", s(n, "applyEndDatetime"));
        }
        return o;
    }

    private JsonObject add(JsonObject d, int type) {
        if (s(d, "name").trim().isEmpty()) throw new Fail("请输入名称");
        if (db.find("medicalCases", "ID", s(d, "medicalCaseID")) == null) throw new Fail("案例不存在");
        if (!d.has("time") || d.getAsJsonArray("time").isEmpty()) throw new Fail("请添加讨论时间");
        if (!d.has("teacher") || d.getAsJsonArray("teacher").isEmpty()) throw new Fail("请选择指导教师");
        JsonObject c = new JsonObject();
        c.addProperty("name", s(d, "name").trim());
        c.addProperty("medicalCaseID", parseInt(s(d, "medicalCaseID"), "案例不存在"));
        c.addProperty("type", type);
        c.addProperty("status", 0);
        c.addProperty("biasType", parseInt(s(d, "biasType").isEmpty() ? "0" : s(d, "biasType"), "课程模式错误"));
        c.addProperty("address", s(d, "address"));
        c.addProperty("isRemind", s(d, "isRemind").equals("1") ? 1 : 0);
        c.addProperty("organizationUUID", s(d, "organizationUUID"));
        c.addProperty("employeeID", s(d, "employeeID"));
        c.addProperty("medicalCaseQuestionVisibility", s(d, "medicalCaseQuestionVisibility").equals("1") ? 1 : 0);
        c.addProperty("maxMembers", parseInt(s(d, "maxMembers").isEmpty() ? "0" : s(d, "maxMembers"), "人数错误"));
        c.addProperty("publicClassID", type == 1 ? "0" : s(d, "publicClassID"));
        c.addProperty("membersPerGroup", 0);
        c.addProperty("maxGroups", 0);
        for (String list : new String[]{"time", "teacher", "student"}) c.add(list, new JsonArray());
        edit(c, "time", d.getAsJsonArray("time"), true);
        edit(c, "teacher", d.getAsJsonArray("teacher"), false);
        edit(c, "student", d.has("student") ? d.getAsJsonArray("student") : null, false);
        return db.insert(CLASSES, c);
    }

    /** A public class made from a notice whose registration has ended. */
    private JsonObject addPublicClass(Req q) {
        JsonObject n = notice(q.str("publicClassID"));
        if (s(n, "state").equals("closed")) throw new Fail("该公告已终止");
        if (s(n, "state").equals("open")) throw new Fail("该公告尚未结束报名");
        if (course(n) != null) throw new Fail("该公告已创建课程");
        JsonObject c = add(q.d(), 2);
        n.add("medicalClassID", c.get("ID"));
        return ok(view(c));
    }

    private JsonObject update(Req q) {
        JsonObject c = withIds(cls(q.str("ID")));
        if (!s(c, "status").equals("0")) throw new Fail("课程已开始，不能编辑");
        JsonObject d = q.d();
        if (d.has("name") && s(d, "name").trim().isEmpty()) throw new Fail("请输入名称");
        if (d.has("medicalCaseID") && db.find("medicalCases", "ID", s(d, "medicalCaseID")) == null) throw new Fail("案例不存在");
        JsonObject changed = c.deepCopy();
        for (String f : new String[]{"name", "address", "medicalCaseID", "maxMembers", "isRemind", "biasType", "medicalCaseQuestionVisibility"}) {
            if (d.has(f)) changed.add(f, d.get(f));
        }
        edit(changed, "time", d.getAsJsonArray("time"), true);
        edit(changed, "teacher", d.getAsJsonArray("teacher"), false);
        edit(changed, "student", d.getAsJsonArray("student"), false);
        if (changed.getAsJsonArray("time").isEmpty()) throw new Fail("请添加讨论时间");
        if (changed.getAsJsonArray("teacher").isEmpty()) throw new Fail("请选择指导教师");
        changed.entrySet().forEach(e -> c.add(e.getKey(), e.getValue()));
        return ok(view(c));
    }

    private JsonObject delete(Req q) {
        JsonObject c = cls(q.str("ID"));
        if (!s(c, "status").equals("0")) throw new Fail("课程已开始，不能删除");
        db.table(CLASSES).remove(c);
        for (JsonObject n : db.table(NOTICES)) {
            if (s(n, "medicalClassID").equals(s(c, "ID"))) n.addProperty("medicalClassID", 0);
        }
        return ok();
    }

    /** The inner classes of the organization, paged, by status, teacher (0 mine, 1 others') and keyword. */
    private JsonObject queryMedicalClass(Req q) {
        List<String> status = csv(q.str("status"));
        List<String> teacherType = csv(q.str("teacherType"));
        String me = q.str("employeeID");
        String key = q.str("keyword");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : db.table(CLASSES)) {
            if (!s(c, "type").equals("1") || !s(c, "organizationUUID").equals(q.str("organizationUUID"))) continue;
            if (!status.isEmpty() && !status.contains(s(c, "status"))) continue;
            JsonObject v = view(c);
            boolean mine = s(v, "employeeID").equals(me);
            if (teacherType.size() == 1 && mine != teacherType.contains("0")) continue;
            if (!key.isEmpty() && !s(v, "name").contains(key) && !s(v, "medicalCaseName").contains(key)) continue;
            v.remove("publicClassID");
            rows.add(v);
        }
        rows.sort(Comparator.<JsonObject, String>comparing(v -> s(v, "status"))
                .thenComparing(CourseArea::firstStart, Comparator.reverseOrder()));
        return page(rows, q);
    }

    private static List<String> csv(String v) {
        return v.isEmpty() ? List.of() : Arrays.asList(v.split(","));
    }

    private static JsonObject page(List<JsonObject> rows, Req q) {
        int size = Math.max(1, q.num("sizePerPage", rows.size() + 1));
        int from = Math.min(rows.size(), Math.max(0, q.num("page", 1) - 1) * size);
        JsonArray out = new JsonArray();
        rows.subList(from, Math.min(rows.size(), from + size)).forEach(out::add);
        return ok(out, rows.size());
    }

    // ---- notices ----

    private static Date time(String v, String message) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        f.setLenient(false);
        try {
            return f.parse(v);
        } catch (ParseException e) {
            throw new Fail(message);
        }
    }

    private JsonObject addNotice(Req q) {
        JsonObject d = q.d();
        if (s(d, "name").trim().isEmpty()) throw new Fail("请输入课程名称");
        if (db.find("medicalCases", "ID", s(d, "medicalCaseID")) == null) throw new Fail("案例不存在");
        if (parseInt(s(d, "maxMembers"), "请输入正确的授课人数") <= 0) throw new Fail("请输入正确的授课人数");
        if (!d.has("time") || d.getAsJsonArray("time").isEmpty()) throw new Fail("请添加讨论时间");
        Date start = time(s(d, "applyStartDatetime"), "报名开始时间格式错误");
        if (!time(s(d, "applyEndDatetime"), "请选择截止时间").after(start)) throw new Fail("报名截止时间需晚于开始时间");
        JsonObject n = new JsonObject();
        for (String f : new String[]{"name", "address", "organizationUUID", "employeeID", "applyStartDatetime", "applyEndDatetime"}) {
            n.addProperty(f, s(d, f).trim());
        }
        n.addProperty("medicalCaseID", parseInt(s(d, "medicalCaseID"), "案例不存在"));
        n.addProperty("maxMembers", parseInt(s(d, "maxMembers"), "请输入正确的授课人数"));
        n.addProperty("biasType", parseInt(s(d, "biasType").isEmpty() ? "0" : s(d, "biasType"), "课程模式错误"));
        n.addProperty("medicalCaseQuestionVisibility", s(d, "medicalCaseQuestionVisibility").equals("1") ? 1 : 0);
        n.addProperty("state", "open");
        n.addProperty("medicalClassID", 0);
        for (String list : new String[]{"time", "teacher", "student", "applicants"}) n.add(list, new JsonArray());
        // The notice's slots and teacher come as plain entries (no "action" as in a class's edits).
        d.getAsJsonArray("time").forEach(t -> n.getAsJsonArray("time").add(slot(t.getAsJsonObject())));
        if (d.has("teacher")) d.getAsJsonArray("teacher").forEach(t -> n.getAsJsonArray("teacher").add(person(t.getAsJsonObject())));
        if (n.getAsJsonArray("teacher").isEmpty()) throw new Fail("请选择指导教师");
        return ok(db.insert(NOTICES, n));
    }

    private JsonObject applyJoin(Req q) {
        JsonObject n = notice(q.str("ID"));
        JsonObject u = user(q.str("employeeID"));
        if (s(n, "state").equals("closed")) throw new Fail("该课程已终止");
        if (!s(n, "state").equals("open")) throw new Fail("该课程已结束报名");
        Date now = new Date();
        if (now.before(time(s(n, "applyStartDatetime"), "报名时间错误"))) throw new Fail("报名尚未开始");
        if (now.after(time(s(n, "applyEndDatetime"), "报名时间错误"))) throw new Fail("报名已截止");
        if (s(n, "employeeID").equals(s(u, "employeeID"))) throw new Fail("不能报名自己发布的课程");
        if (applied(n, u)) throw new Fail("您已报名该课程");
        JsonObject a = new JsonObject();
        a.addProperty("employeeID", s(u, "employeeID"));
        a.addProperty("role", q.str("role").isEmpty() ? s(u, "role") : q.str("role"));
        n.getAsJsonArray("applicants").add(a);
        return ok();
    }

    private JsonObject applicant(JsonObject a) {
        JsonObject u = user(s(a, "employeeID"));
        JsonObject o = new JsonObject();
        o.addProperty("employeeID", s(u, "employeeID"));
        o.addProperty("employeeName", s(u, "name"));
        o.addProperty("phone", s(u, "phone"));
        o.addProperty("avatar", UserArea.imageUrl(u));
        o.addProperty("role", s(a, "role"));
        return o;
    }

    /** The status of a notice in the lists, for the viewer u (see the class comment). */
    private int listStatus(JsonObject n, JsonObject u) {
        JsonObject c = course(n);
        if (s(n, "organizationUUID").equals(s(u, "organizationUUID"))) {
            if (s(n, "state").equals("closed")) return 5;
            if (c != null) return 2 + parseInt(s(c, "status"), "");
            return s(n, "state").equals("open") ? 0 : 1;
        }
        if (s(n, "state").equals("closed")) return 4;
        if (c != null) return member(c, u) ? 2 : applied(n, u) ? 3 : 4;
        if (applied(n, u)) return 1;
        return s(n, "state").equals("open") ? 0 : 4;
    }

    private int detailStatus(JsonObject n, JsonObject u) {
        if (s(n, "state").equals("closed")) return 2;
        if (s(n, "organizationUUID").equals(s(u, "organizationUUID"))) return s(n, "state").equals("open") ? 0 : 1;
        return applied(n, u) ? 4 : 3;
    }

    /**
     * A notice as the lists and the detail send it; its class's slots once it has one. Only the
     * lists carry the applicants (signUpEmployeeList): elsewhere the app would take them for the
     * chosen participants.
     */
    private JsonObject noticeView(JsonObject n, int status, boolean applicantList) {
        withIds(n);
        JsonObject c = course(n);
        JsonObject o = new JsonObject();
        for (String f : new String[]{"ID", "name", "address", "biasType", "maxMembers", "medicalCaseQuestionVisibility",
                "applyStartDatetime", "applyEndDatetime"}) {
            o.addProperty(f, s(n, f));
        }
        o.addProperty("publicClassID", s(n, "ID"));
        o.addProperty("medicalClassID", c == null ? "" : s(c, "ID"));
        o.addProperty("type", 2);
        o.addProperty("status", status);
        o.addProperty("isRemind", 0);
        caseFields(n, o);
        o.add("time", times(c != null ? c : n));
        JsonArray teachers = people(n, "teacher");
        o.add("teacher", teachers);
        JsonObject t = teachers.isEmpty() ? new JsonObject() : teachers.get(0).getAsJsonObject();
        o.addProperty("employeeID", s(t, "employeeID"));
        o.addProperty("employeeName", s(t, "employeeName"));
        JsonArray applicants = new JsonArray();
        List<String> ids = new ArrayList<>();
        for (JsonElement a : n.getAsJsonArray("applicants")) {
            applicants.add(applicant(a.getAsJsonObject()));
            ids.add(s(a.getAsJsonObject(), "employeeID"));
        }
        o.addProperty("appliedMembers", applicants.size());
        o.addProperty("signUpNumber", c == null ? applicants.size() : c.getAsJsonArray("student").size());
        if (applicantList) o.add("signUpEmployeeList", applicants);
        o.addProperty("appliedEmployeeID", String.join(",", ids));
        return o;
    }

    /** queryMyPublicClass (mine: my organization's notices) and queryOtherPublicClass (paged). */
    private JsonObject notices(Req q, boolean mine) {
        JsonObject u = user(q.str("employeeID"));
        List<String> status = csv(q.str("status"));
        String key = q.str("keyword");
        List<JsonObject> rows = new ArrayList<>();
        List<JsonObject> all = new ArrayList<>(db.table(NOTICES));
        all.sort(Comparator.comparing((JsonObject n) -> n.get("ID").getAsInt()).reversed());
        for (JsonObject n : all) {
            if (s(n, "organizationUUID").equals(s(u, "organizationUUID")) != mine) continue;
            int st = listStatus(n, u);
            if (!status.isEmpty() && !status.contains(String.valueOf(st))) continue;
            JsonObject v = noticeView(n, st, true);
            if (!key.isEmpty() && !s(v, "name").contains(key) && !s(v, "medicalCaseName").contains(key)) continue;
            rows.add(v);
        }
        return page(rows, q);
    }

    /** The student app's nation-wide public classes: notices the test holds for the user, by name. */
    private JsonObject nationWide(Req q, java.util.function.BiPredicate<JsonObject, JsonObject> test) {
        JsonObject u = user(q.str("employeeID"));
        String name = q.str("name");
        JsonArray out = new JsonArray();
        for (JsonObject n : db.table(NOTICES)) {
            if (!test.test(n, u) || !s(n, "name").contains(name)) continue;
            out.add(noticeView(n, listStatus(n, u), false));
        }
        return ok(out);
    }

    // ---- cases ----

    /** The organization's own cases and the system's, by part of the name. */
    private JsonObject queryCases(Req q) {
        String org = q.str("organizationUUIDWhere");
        String name = q.str("likeNameWhere");
        Predicate<JsonObject> visible = mc -> s(mc, "organizationUUID").equals(org) || s(mc, "isSystemMedicalCase").equals("1");
        JsonArray out = new JsonArray();
        for (JsonObject mc : db.table("medicalCases")) {
            if (!visible.test(mc) || !s(mc, "name").contains(name)) continue;
            JsonObject o = new JsonObject();
            for (String f : new String[]{"ID", "name", "isSystemMedicalCase", "adviceTotalHour", "adviceTotalPeriod"}) {
                o.addProperty(f, s(mc, f));
            }
            out.add(o);
        }
        return ok(out);
    }
}
