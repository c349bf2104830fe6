package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import stubserver.Api.Fail;
import stubserver.Api.Req;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static stubserver.Api.ok;

/**
 * Classes as they are taught: /MedicalClass (the user's open and closed classes, the summary,
 * grouping, start and end), /MedicalClassGroup and its members (join, quit, leader, lock, enter a
 * scenario), /MedicalCase queryByID, the evaluations (/Evaluation*, ratings, abilities, growth,
 * self-reflections, process notes), case authors and the teachers of 学术支持.
 *
 * <p>Tables: medicalClasses {ID, name, medicalCaseID, type, status (0 not started, 1 started,
 * 2 closed), biasType, address, isRemind, organizationUUID, employeeID, membersPerGroup,
 * maxGroups, time [{ID, day, startTime, endTime}], teacher and student [{role, employeeID}]};
 * a seeded time may give dayOffset (days from today) instead of day. medicalClassGroups {ID,
 * medicalClassID, name, showOrder, manager, medicalCaseScenarioID (0 = not entered), progress (the
 * furthest scenario ID), lockProgress, memberMax, member [{employeeID, isDeleted}]}. evaluations
 * {kind (self, student, studentTeacher, teacherStudent), medicalClassID, medicalClassGroupID,
 * evaluationEmployeeID (rater), employeeID (rated), values {criterion ID: grade 0-10}};
 * studentRatings carry the abilityType (abilityTypes) their grades count towards.
 */
final class ClassArea {
    private static final String P = "/pbl";
    private static final Map<String, String> KINDS = new LinkedHashMap<>();

    static {
        KINDS.put("evaluationSelf", "self");
        KINDS.put("evaluationStudent", "student");
        KINDS.put("evaluationStudentTeacher", "studentTeacher");
        KINDS.put("evaluationTeacherStudent", "teacherStudent");
    }

    private final Db db;

    ClassArea(Db db) {
        this.db = db;
        for (JsonObject c : db.table("medicalClasses")) {
            for (JsonElement t : c.getAsJsonArray("time")) {
                JsonObject slot = t.getAsJsonObject();
                if (slot.has("dayOffset")) {
                    slot.addProperty("day", LocalDate.now().plusDays(slot.remove("dayOffset").getAsInt()).toString());
                }
            }
        }
        for (JsonObject r : db.table("evaluationSelfchecks")) {
            if (s(r, "updatedDatetime").isEmpty()) r.addProperty("updatedDatetime", now());
        }
        db.downloads.put("queryTeacherPhoto", id -> s(db.find("teacherInfos", "ID", id), "file"));
        db.downloads.put("queryAuthorPhoto", id -> s(db.find("medicalCaseAuthors", "ID", id), "file"));
    }

    void register(Api.Routes r) {
        String c = P + "/MedicalClass";
        r.json(c, "queryMyOpenClass", this::openClasses);
        r.json(c, "queryMyClosedClassAll", this::closedClasses);
        r.json(c, "querySummary", q -> ok(summary(klass(q.str("ID")))));
        r.json(c, "setGroup", this::setGroup);
        r.json(c, "open", q -> status(q, 0, 1, "课程已开始或已结束"));
        r.json(c, "close", q -> status(q, 1, 2, "课程未开始或已结束"));
        String g = P + "/MedicalClassGroup";
        r.json(g, "queryByID", q -> ok(groupView(group(q.str("ID")), q.flag("includeDeleted"))));
        r.json(g, "join", this::join);
        r.json(g, "changeManager", this::changeManager);
        r.json(g, "lockProgress", q -> {
            JsonObject grp = group(q.str("medicalClassGroupID"));
            mustTeach(klass(s(grp, "medicalClassID")), db.userByToken(q.token()));
            grp.addProperty("lockProgress", q.num("lockProgress", 0));
            return ok();
        });
        r.json(g, "enterScenario", this::enterScenario);
        r.json(P + "/MedicalClassGroupMember", "quitGroup", q -> {
            JsonObject grp = group(q.str("groupID"));
            JsonObject m = activeMember(grp, q.str("employeeID"));
            if (m == null) throw new Fail("您不在该小组中");
            m.addProperty("isDeleted", 1);
            if (s(grp, "manager").equals(q.str("employeeID"))) {
                List<String> left = memberIds(grp);
                grp.addProperty("manager", left.isEmpty() ? "" : left.get(0));
            }
            return ok();
        });
        r.json(P + "/MedicalClassMember", "queryByMedicalClassID", q -> {
            JsonArray out = new JsonArray();
            for (String role : List.of("teacher", "student")) {
                for (String id : ids(klass(q.str("medicalClassID")), role)) out.add(person(id, role.equals("teacher") ? "1" : "2"));
            }
            return ok(out);
        });
        r.json(P + "/MedicalCase", "queryByID", q -> ok(found(db.find("medicalCases", "ID", q.str("ID")), "病例不存在").deepCopy()));
        r.json(P + "/User", "queryImageUrlByMedicalClassID", q -> {
            JsonObject k = klass(q.str("medicalClassID"));
            JsonArray out = new JsonArray();
            for (String id : participants(k)) {
                JsonObject o = new JsonObject();
                o.addProperty("employeeID", id);
                o.addProperty("imageUrl", UserArea.imageUrl(user(id)));
                out.add(o);
            }
            return ok(out);
        });

        r.json(P + "/StudentRating", "query", q -> ok(rows("studentRatings", x -> true)));
        r.json(P + "/SupervisorRating", "query", q -> ok(rows("supervisorRatings", x -> true)));
        r.json(P + "/Evaluation", "queryMyGroupEvaluation", this::given);
        r.json(P + "/Evaluation", "updateEvaluation", this::updateEvaluation);
        r.json(P + "/EvaluationStudent", "queryMyGroupStudentEvaluation", this::peerScores);
        r.json(P + "/EvaluationStudentTeacher", "queryMyGroupStudentEvaluation", this::teacherScores);
        String ts = P + "/EvaluationTeacherStudent";
        r.json(ts, "queryMyTeacherEvaluation", q -> ok(ability(List.of(q.str("employeeID")),
                e -> s(e, "employeeID").equals(q.str("employeeID")))));
        r.json(ts, "queryMyGroupTeacherEvaluation", this::groupAbility);
        r.json(ts, "queryEvaluationAbilityLine", this::abilityLine);
        r.json(P + "/EvaluationSelfcheck", "queryMyEvaluationSelfcheck", this::reflections);
        r.json(P + "/ProcessNote", "queryProcessNote", this::processNote);
        r.json(P + "/ProcessNote", "setProcessNote", q -> {
            found(db.find("processNotes", "ID", q.str("ID")), "笔记不存在").addProperty("processNote", q.str("processNote"));
            return ok();
        });
        r.json(P + "/MedicalCaseAuthor", "queryByIDs", q -> {
            JsonArray out = new JsonArray();
            for (String id : q.str("IDs").split(",")) {
                JsonObject a = db.find("medicalCaseAuthors", "ID", id.trim());
                if (a != null) out.add(a.deepCopy());
            }
            return ok(out);
        });
        r.json(P + "/TeacherInfo", "query", q -> ok(rows("teacherInfos", x -> true)));
    }

    // ---- records ----

    private static String s(JsonObject o, String f) {
        return Db.s(o, f);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static JsonObject found(JsonObject o, String message) {
        if (o == null) throw new Fail(message);
        return o;
    }

    private JsonObject klass(String id) {
        return found(db.find("medicalClasses", "ID", id), "课程不存在");
    }

    private JsonObject group(String id) {
        return found(db.find("medicalClassGroups", "ID", id), "小组不存在");
    }

    private JsonObject user(String employeeID) {
        return found(db.find("users", "employeeID", employeeID), "用户不存在");
    }

    private JsonArray rows(String table, Predicate<JsonObject> which) {
        JsonArray out = new JsonArray();
        for (JsonObject o : db.table(table)) if (which.test(o)) out.add(o.deepCopy());
        return out;
    }

    /** employeeIDs of the class's teachers or students (role "teacher" / "student"). */
    private static List<String> ids(JsonObject k, String role) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : k.getAsJsonArray(role)) out.add(s(e.getAsJsonObject(), "employeeID"));
        return out;
    }

    private static List<String> participants(JsonObject k) {
        List<String> all = ids(k, "teacher");
        all.addAll(ids(k, "student"));
        return all;
    }

    private static void mustTeach(JsonObject k, JsonObject u) {
        if (!ids(k, "teacher").contains(s(u, "employeeID"))) throw new Fail("您不是该课程的指导教师");
    }

    private List<JsonObject> groups(JsonObject k) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : db.table("medicalClassGroups")) if (s(g, "medicalClassID").equals(s(k, "ID"))) out.add(g);
        return out;
    }

    private static JsonObject activeMember(JsonObject g, String employeeID) {
        for (JsonElement e : g.getAsJsonArray("member")) {
            JsonObject m = e.getAsJsonObject();
            if (s(m, "employeeID").equals(employeeID) && !s(m, "isDeleted").equals("1")) return m;
        }
        return null;
    }

    private static List<String> memberIds(JsonObject g) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : g.getAsJsonArray("member")) {
            if (!s(e.getAsJsonObject(), "isDeleted").equals("1")) out.add(s(e.getAsJsonObject(), "employeeID"));
        }
        return out;
    }

    /** The group of the class that the user is an active member of, or null. */
    private JsonObject groupOf(JsonObject k, String employeeID) {
        for (JsonObject g : groups(k)) if (activeMember(g, employeeID) != null) return g;
        return null;
    }

    private JsonObject person(String employeeID, String role) {
        JsonObject u = user(employeeID);
        JsonObject p = new JsonObject();
        p.addProperty("ID", u.get("ID").getAsInt());
        p.addProperty("userID", u.get("ID").getAsInt());
        p.addProperty("employeeID", employeeID);
        p.addProperty("employeeName", s(u, "name"));
        p.addProperty("userAvatar", s(u, "avatar"));
        p.addProperty("userAvatarVersion", u.has("avatarVersion") ? u.get("avatarVersion").getAsInt() : 0);
        p.addProperty("avatarVersion", u.has("avatarVersion") ? u.get("avatarVersion").getAsInt() : 0);
        p.addProperty("role", role);
        return p;
    }

    private String scenarioName(JsonObject k, int scenarioID) {
        JsonObject c = db.find("medicalCases", "ID", s(k, "medicalCaseID"));
        if (c == null || scenarioID == 0) return "";
        for (JsonElement e : c.getAsJsonArray("medicalCaseScenario")) {
            if (e.getAsJsonObject().get("ID").getAsInt() == scenarioID) return s(e.getAsJsonObject(), "name");
        }
        return "";
    }

    private String caseName(JsonObject k) {
        return s(db.find("medicalCases", "ID", s(k, "medicalCaseID")), "name");
    }

    private static String teacherOf(JsonObject k) {
        List<String> t = ids(k, "teacher");
        return t.isEmpty() ? "" : t.get(0);
    }

    private static JsonObject firstSlot(JsonObject k) {
        return k.getAsJsonArray("time").get(0).getAsJsonObject();
    }

    private static JsonObject lastSlot(JsonObject k) {
        JsonArray t = k.getAsJsonArray("time");
        return t.get(t.size() - 1).getAsJsonObject();
    }

    // ---- classes ----

    /** The class as querySummary gives it: teachers, times, students, all participants, groups. */
    private JsonObject summary(JsonObject k) {
        JsonObject v = new JsonObject();
        for (String f : List.of("ID", "medicalCaseID", "name", "address", "status", "biasType", "membersPerGroup",
                "isRemind", "type", "time")) v.add(f, k.get(f).deepCopy());
        v.addProperty("medicalCaseName", caseName(k));
        v.addProperty("unReadHomeworkNum", 0);
        JsonArray teachers = new JsonArray();
        JsonArray students = new JsonArray();
        JsonArray all = new JsonArray();
        ids(k, "teacher").forEach(id -> teachers.add(person(id, "1")));
        ids(k, "student").forEach(id -> students.add(person(id, "2")));
        all.addAll(teachers);
        all.addAll(students);
        v.add("teacher", teachers);
        v.add("student", students);
        v.add("member", all);
        JsonArray groups = new JsonArray();
        for (JsonObject g : groups(k)) {
            JsonObject o = new JsonObject();
            for (String f : List.of("ID", "name", "showOrder", "manager", "medicalCaseScenarioID", "progress", "lockProgress",
                    "memberMax")) o.add(f, g.get(f).deepCopy());
            String manager = s(g, "manager");
            o.addProperty("managerName", manager.isEmpty() ? "" : s(user(manager), "name"));
            String current = scenarioName(k, g.get("medicalCaseScenarioID").getAsInt());
            o.addProperty("medicalCaseScenarioName", current);
            o.addProperty("progressName", current);
            JsonArray members = new JsonArray();
            memberIds(g).forEach(id -> members.add(person(id, "2")));
            o.add("member", members);
            JsonArray counts = new JsonArray();
            JsonObject mc = db.find("medicalCases", "ID", s(k, "medicalCaseID"));
            for (JsonElement e : mc == null ? new JsonArray() : mc.getAsJsonArray("medicalCaseScenario")) {
                JsonObject sc = new JsonObject();
                sc.addProperty("name", s(e.getAsJsonObject(), "name"));
                sc.addProperty("scenarioId", e.getAsJsonObject().get("ID").getAsInt());
                sc.addProperty("send", "0");
                sc.addProperty("total", String.valueOf(members.size()));
                counts.add(sc);
            }
            o.add("messageCount", counts);
            groups.add(o);
        }
        v.add("group", groups);
        return v;
    }

    private boolean takes(JsonObject k, Req q) {
        String role = q.str("appType").equals("student") ? "student" : "teacher";
        String org = q.str("organizationUuid").isEmpty() ? q.str("organizationUUID") : q.str("organizationUuid");
        return ids(k, role).contains(q.str("employeeID")) && (org.isEmpty() || org.equals(s(k, "organizationUUID")));
    }

    /** Classes not yet closed, one row per discussion time, in time order. */
    private JsonObject openClasses(Req q) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject k : db.table("medicalClasses")) {
            if (k.get("status").getAsInt() == 2 || !takes(k, q)) continue;
            for (JsonElement t : k.getAsJsonArray("time")) {
                JsonObject slot = t.getAsJsonObject();
                JsonObject v = new JsonObject();
                for (String f : List.of("ID", "medicalCaseID", "name", "address", "status", "type", "biasType")) v.add(f, k.get(f).deepCopy());
                v.addProperty("medicalCaseName", caseName(k));
                for (String f : List.of("day", "startTime", "endTime")) v.addProperty(f, s(slot, f));
                v.add("timeArray", k.get("time").deepCopy());
                v.addProperty("teacherEmployeeID", teacherOf(k));
                v.addProperty("teacherName", s(db.find("users", "employeeID", teacherOf(k)), "name"));
                v.add("group", summary(k).get("group"));
                rows.add(v);
            }
        }
        rows.sort(Comparator.comparing((JsonObject v) -> s(v, "day")).thenComparing(v -> s(v, "startTime")));
        JsonArray out = new JsonArray();
        rows.forEach(out::add);
        return ok(out);
    }

    /** Closed classes, the latest first, paged (page from 1). */
    private JsonObject closedClasses(Req q) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject k : db.table("medicalClasses")) {
            if (k.get("status").getAsInt() != 2 || !takes(k, q)) continue;
            JsonObject v = new JsonObject();
            v.add("ID", k.get("ID").deepCopy());
            v.add("medicalClassID", k.get("ID").deepCopy());
            for (String f : List.of("medicalCaseID", "biasType", "type", "name")) v.add(f, k.get(f).deepCopy());
            JsonObject c = db.find("medicalCases", "ID", s(k, "medicalCaseID"));
            v.addProperty("medicalCaseName", s(c, "name"));
            v.addProperty("medicalCaseAuthorID", s(c, "medicalCaseAuthorID"));
            JsonObject mine = groupOf(k, q.str("employeeID"));
            v.addProperty("medicalClassGroupID", mine == null ? 0 : mine.get("ID").getAsInt());
            v.addProperty("teacherEmployeeID", teacherOf(k));
            v.addProperty("teacherName", s(db.find("users", "employeeID", teacherOf(k)), "name"));
            v.addProperty("startTime", s(firstSlot(k), "day") + " " + s(firstSlot(k), "startTime").substring(0, 5));
            v.addProperty("endTime", s(lastSlot(k), "day") + " " + s(lastSlot(k), "endTime").substring(0, 5));
            rows.add(v);
        }
        rows.sort(Comparator.comparing((JsonObject v) -> s(v, "endTime")).reversed());
        int size = Math.max(1, q.num("sizePerPage", 10));
        int from = Math.min(rows.size(), Math.max(0, q.num("page", 1) - 1) * size);
        JsonArray out = new JsonArray();
        rows.subList(from, Math.min(rows.size(), from + size)).forEach(out::add);
        return ok(out, rows.size());
    }

    /** The teacher sets the number of groups and their size once; the groups start empty. */
    private JsonObject setGroup(Req q) {
        JsonObject k = klass(q.str("ID"));
        mustTeach(k, db.userByToken(q.token()));
        if (k.get("membersPerGroup").getAsInt() > 0) throw new Fail("该课程已分组，分组信息无法更改");
        if (k.get("status").getAsInt() == 2) throw new Fail("课程已结束");
        int per = q.num("membersPerGroup", 0);
        int count = q.num("maxGroups", 0);
        if (per < 1) throw new Fail("每组人数必须大于0");
        if (count < 1 || count > 9) throw new Fail("分组数量须为1-9组");
        k.addProperty("membersPerGroup", per);
        k.addProperty("maxGroups", count);
        for (int i = 1; i <= count; i++) {
            JsonObject g = new JsonObject();
            g.add("medicalClassID", k.get("ID").deepCopy());
            g.addProperty("name", "第" + i + "组");
            g.addProperty("showOrder", String.valueOf(i));
            g.addProperty("manager", "");
            g.addProperty("medicalCaseScenarioID", 0);
            g.addProperty("progress", 0);
            g.addProperty("lockProgress", 0);
            g.addProperty("discussCompleteStatus", 0);
            g.addProperty("memberMax", String.valueOf(per));
            g.add("member", new JsonArray());
            db.insert("medicalClassGroups", g);
        }
        return ok();
    }

    /** open and close: the class's teacher moves the status on by one step. */
    private JsonObject status(Req q, int from, int to, String wrong) {
        JsonObject k = klass(q.str("ID"));
        mustTeach(k, db.userByToken(q.token()));
        if (k.get("status").getAsInt() != from) throw new Fail(wrong);
        if (to == 1 && k.get("membersPerGroup").getAsInt() < 1) throw new Fail("请设置完分组再开始课程");
        k.addProperty("status", to);
        return ok();
    }

    // ---- groups ----

    private JsonObject groupView(JsonObject g, boolean includeDeleted) {
        JsonObject k = klass(s(g, "medicalClassID"));
        JsonObject v = new JsonObject();
        for (String f : List.of("ID", "name", "showOrder", "manager", "medicalCaseScenarioID", "progress")) v.add(f, g.get(f).deepCopy());
        v.addProperty("Voice_Chat_Room_ID", s(g, "Voice_Chat_Room_ID"));
        v.addProperty("discussCompleteStatus", g.has("discussCompleteStatus") ? g.get("discussCompleteStatus").getAsInt() : 0);
        v.addProperty("medicalCaseScenarioName", scenarioName(k, g.get("medicalCaseScenarioID").getAsInt()));
        JsonArray members = new JsonArray();
        for (JsonElement e : g.getAsJsonArray("member")) {
            JsonObject m = e.getAsJsonObject();
            boolean deleted = s(m, "isDeleted").equals("1");
            if (deleted && !includeDeleted) continue;
            JsonObject p = person(s(m, "employeeID"), "2");
            p.addProperty("isDeleted", deleted ? 1 : 0);
            members.add(p);
        }
        v.add("member", members);
        return v;
    }

    /** A student of the class joins one group; the first to join leads it. */
    private JsonObject join(Req q) {
        JsonObject g = group(q.str("medicalClassGroupID"));
        JsonObject k = klass(s(g, "medicalClassID"));
        String id = q.str("employeeID");
        if (!ids(k, "student").contains(id)) throw new Fail("您不是该课程的学员");
        if (k.get("status").getAsInt() == 2) throw new Fail("课程已结束");
        JsonObject current = groupOf(k, id);
        if (current != null) throw new Fail("您已加入" + s(current, "name"));
        JsonObject old = null;
        for (JsonElement e : g.getAsJsonArray("member")) if (s(e.getAsJsonObject(), "employeeID").equals(id)) old = e.getAsJsonObject();
        if (old != null) {
            old.addProperty("isDeleted", 0);
        } else {
            JsonObject m = new JsonObject();
            m.addProperty("employeeID", id);
            m.addProperty("isDeleted", 0);
            g.getAsJsonArray("member").add(m);
        }
        if (s(g, "manager").isEmpty()) g.addProperty("manager", id);
        JsonObject res = new JsonObject();
        res.addProperty("manager", s(g, "manager"));
        return ok(res);
    }

    /** The class's teacher or the group's leader hands the lead to another member of the group. */
    private JsonObject changeManager(Req q) {
        JsonObject g = group(q.str("medicalClassGroupID"));
        JsonObject k = klass(s(g, "medicalClassID"));
        String by = q.str("employeeID");
        if (!ids(k, "teacher").contains(by) && !s(g, "manager").equals(by)) throw new Fail("只有组长或指导教师可以更换组长");
        if (activeMember(g, q.str("manager")) == null) throw new Fail("新组长不是本小组成员");
        g.addProperty("manager", q.str("manager"));
        return ok();
    }

    /** The leader takes the group into a scenario of the case while the class runs. */
    private JsonObject enterScenario(Req q) {
        JsonObject g = group(q.str("medicalClassGroupID"));
        JsonObject k = klass(s(g, "medicalClassID"));
        if (k.get("status").getAsInt() != 1) throw new Fail("课程尚未开始");
        if (!s(g, "manager").equals(q.str("employeeID"))) throw new Fail("只有组长可以进入场景");
        int scenario = q.num("medicalCaseScenarioID", 0);
        if (scenarioName(k, scenario).isEmpty()) throw new Fail("场景不存在");
        g.addProperty("medicalCaseScenarioID", scenario);
        g.addProperty("progress", Math.max(scenario, g.get("progress").getAsInt()));
        return ok();
    }

    // ---- evaluations ----

    private List<JsonObject> evaluations(Predicate<JsonObject> which) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : db.table("evaluations")) if (which.test(e)) out.add(e);
        return out;
    }

    private static boolean in(JsonObject e, String classID, String groupID) {
        return s(e, "medicalClassID").equals(classID) && s(e, "medicalClassGroupID").equals(groupID);
    }

    /** One stored evaluation as the entries the app reads, one per criterion. */
    private static void entries(JsonObject e, JsonArray out) {
        for (Map.Entry<String, JsonElement> v : e.getAsJsonObject("values").entrySet()) {
            JsonObject d = new JsonObject();
            d.addProperty("employeeID", s(e, "employeeID"));
            d.addProperty("evaluationEmployeeID", s(e, "evaluationEmployeeID"));
            d.addProperty("evaluationTypeID", v.getKey());
            d.addProperty("evaluationValue", v.getValue().getAsString());
            out.add(d);
        }
    }

    /** What the user has given in a group: the four kinds of scores and the self-reflection. */
    private JsonObject given(Req q) {
        String classID = q.str("medicalClassID");
        String groupID = q.str("medicalClassGroupID");
        String me = q.str("employeeID");
        JsonObject v = new JsonObject();
        v.addProperty("medicalClassID", classID);
        v.addProperty("medicalClassGroupID", groupID);
        v.addProperty("employeeID", me);
        for (Map.Entry<String, String> kind : KINDS.entrySet()) {
            JsonArray list = new JsonArray();
            for (JsonObject e : evaluations(e -> in(e, classID, groupID) && s(e, "kind").equals(kind.getValue())
                    && s(e, "evaluationEmployeeID").equals(me))) entries(e, list);
            v.add(kind.getKey(), list);
        }
        v.add("evaluationSelfcheck", rows("evaluationSelfchecks", c -> in(c, classID, groupID) && s(c, "employeeID").equals(me)));
        return ok(v);
    }

    /**
     * Stores the one list sent (chosen by the evaluation type). A rater gives each person one
     * evaluation of a kind per group; it can't be changed. A self-reflection may be rewritten.
     */
    private JsonObject updateEvaluation(Req q) {
        JsonObject g = group(q.str("medicalClassGroupID"));
        JsonObject k = klass(s(g, "medicalClassID"));
        if (!s(k, "ID").equals(q.str("medicalClassID"))) throw new Fail("小组不属于该课程");
        String rater = q.str("employeeID");
        boolean teacher = ids(k, "teacher").contains(rater);
        if (q.d().has("evaluationSelfcheck")) {
            if (activeMember(g, rater) == null) throw new Fail("您不是该小组成员");
            for (JsonElement e : q.d().getAsJsonArray("evaluationSelfcheck")) {
                String text = s(e.getAsJsonObject(), "description").trim();
                if (text.isEmpty()) throw new Fail("反思内容不能为空");
                JsonObject c = null;
                for (JsonObject x : db.table("evaluationSelfchecks")) {
                    if (in(x, s(k, "ID"), s(g, "ID")) && s(x, "employeeID").equals(rater)) c = x;
                }
                if (c == null) {
                    c = new JsonObject();
                    c.add("medicalClassID", k.get("ID").deepCopy());
                    c.add("medicalClassGroupID", g.get("ID").deepCopy());
                    c.addProperty("employeeID", rater);
                    db.insert("evaluationSelfchecks", c);
                }
                c.addProperty("description", text);
                c.addProperty("updatedDatetime", now());
            }
            return ok();
        }
        for (Map.Entry<String, String> kind : KINDS.entrySet()) {
            if (!q.d().has(kind.getKey())) continue;
            String table = kind.getValue().equals("studentTeacher") ? "supervisorRatings" : "studentRatings";
            Map<String, JsonObject> byRated = new LinkedHashMap<>();
            for (JsonElement e : q.d().getAsJsonArray(kind.getKey())) {
                JsonObject d = e.getAsJsonObject();
                String rated = s(d, "employeeID");
                switch (kind.getValue()) {
                    case "self" -> allow(activeMember(g, rater) != null && rated.equals(rater));
                    case "student" -> allow(activeMember(g, rater) != null && activeMember(g, rated) != null && !rated.equals(rater));
                    case "studentTeacher" -> allow(activeMember(g, rater) != null && ids(k, "teacher").contains(rated));
                    default -> allow(teacher && activeMember(g, rated) != null);
                }
                if (db.find(table, "ID", s(d, "evaluationTypeID")) == null) throw new Fail("评分项不存在");
                int grade = (int) Double.parseDouble(s(d, "evaluationValue").isEmpty() ? "-1" : s(d, "evaluationValue"));
                if (grade < 0 || grade > 10) throw new Fail("评分须在0-10分之间");
                byRated.computeIfAbsent(rated, x -> new JsonObject()).addProperty(s(d, "evaluationTypeID"), grade);
            }
            for (Map.Entry<String, JsonObject> r : byRated.entrySet()) {
                if (!evaluations(e -> in(e, s(k, "ID"), s(g, "ID")) && s(e, "kind").equals(kind.getValue())
                        && s(e, "evaluationEmployeeID").equals(rater) && s(e, "employeeID").equals(r.getKey())).isEmpty()) {
                    throw new Fail("已评价过，评价提交后不可修改");
                }
            }
            for (Map.Entry<String, JsonObject> r : byRated.entrySet()) {
                JsonObject e = new JsonObject();
                e.addProperty("kind", kind.getValue());
                e.add("medicalClassID", k.get("ID").deepCopy());
                e.add("medicalClassGroupID", g.get("ID").deepCopy());
                e.addProperty("evaluationEmployeeID", rater);
                e.addProperty("employeeID", r.getKey());
                e.add("values", r.getValue());
                db.insert("evaluations", e);
            }
            return ok();
        }
        throw new Fail("没有评价内容");
    }

    private static void allow(boolean ok) {
        if (!ok) throw new Fail("您不能给该成员评价");
    }

    private static String score(double v) {
        return new DecimalFormat("0.#").format(v);
    }

    /** For a student: per criterion the mean grade of the team mates, the self grade and how many rated. */
    private JsonObject peerScores(Req q) {
        String classID = q.str("medicalClassID");
        String groupID = q.str("medicalClassGroupID");
        String who = q.str("employeeID");
        JsonObject out = new JsonObject();
        for (JsonObject c : db.table("studentRatings")) {
            String id = s(c, "ID");
            double sum = 0;
            int count = 0;
            String self = "";
            for (JsonObject e : evaluations(e -> in(e, classID, groupID) && s(e, "employeeID").equals(who))) {
                JsonElement v = e.getAsJsonObject("values").get(id);
                if (v == null) continue;
                if (s(e, "kind").equals("student")) {
                    sum += v.getAsDouble();
                    count++;
                } else if (s(e, "kind").equals("self")) {
                    self = v.getAsString();
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("other", count == 0 ? "" : score(sum / count));
            o.addProperty("myself", self);
            o.addProperty("count", String.valueOf(count));
            out.add(id, o);
        }
        return ok(out);
    }

    /** For a teacher: per supervisor criterion the grade each student of the group gave. */
    private JsonObject teacherScores(Req q) {
        JsonObject out = new JsonObject();
        for (JsonObject c : db.table("supervisorRatings")) {
            JsonArray list = new JsonArray();
            for (JsonObject e : evaluations(e -> in(e, q.str("medicalClassID"), q.str("medicalClassGroupID"))
                    && s(e, "kind").equals("studentTeacher") && s(e, "employeeID").equals(q.str("employeeID")))) {
                JsonElement v = e.getAsJsonObject("values").get(s(c, "ID"));
                if (v == null) continue;
                JsonObject o = new JsonObject();
                o.addProperty("evaluationEmployeeID", s(e, "evaluationEmployeeID"));
                o.addProperty("value", v.getAsString());
                list.add(o);
            }
            out.add(s(c, "ID"), list);
        }
        return ok(out);
    }

    /** Per ability type (in abilityTypes order) the mean teacher grade of one student, NaN if none. */
    private double[] abilities(String employeeID, Predicate<JsonObject> which) {
        List<JsonObject> types = db.table("abilityTypes");
        double[] sum = new double[types.size()];
        int[] count = new int[types.size()];
        for (JsonObject e : evaluations(e -> s(e, "kind").equals("teacherStudent") && s(e, "employeeID").equals(employeeID)
                && which.test(e))) {
            for (Map.Entry<String, JsonElement> v : e.getAsJsonObject("values").entrySet()) {
                String type = s(db.find("studentRatings", "ID", v.getKey()), "abilityType");
                for (int i = 0; i < types.size(); i++) {
                    if (s(types.get(i), "ID").equals(type)) {
                        sum[i] += v.getValue().getAsDouble();
                        count[i]++;
                    }
                }
            }
        }
        double[] out = new double[types.size()];
        for (int i = 0; i < out.length; i++) out[i] = count[i] == 0 ? Double.NaN : sum[i] / count[i];
        return out;
    }

    /**
     * The ability reply: members with a value per ability type ("" when not rated) and the
     * resultType, the type in which the members together are strongest ("0" when balanced or
     * unrated).
     */
    private JsonArray ability(List<String> members, Predicate<JsonObject> which) {
        List<JsonObject> types = db.table("abilityTypes");
        double[] total = new double[types.size()];
        JsonArray list = new JsonArray();
        for (String id : members) {
            double[] a = abilities(id, which);
            JsonArray values = new JsonArray();
            for (int i = 0; i < a.length; i++) {
                JsonObject v = new JsonObject();
                v.addProperty("typeName", s(types.get(i), "name"));
                v.addProperty("value", Double.isNaN(a[i]) ? "" : score(a[i]));
                values.add(v);
                total[i] += Double.isNaN(a[i]) ? 0 : a[i];
            }
            JsonObject m = new JsonObject();
            m.addProperty("employeeID", id);
            m.add("evaluationValue", values);
            list.add(m);
        }
        int best = -1;
        for (int i = 0; i < total.length; i++) if (total[i] > 0 && (best < 0 || total[i] > total[best])) best = i;
        for (int i = 0; best >= 0 && i < total.length; i++) if (i != best && total[i] == total[best]) best = -1;
        JsonObject res = new JsonObject();
        res.addProperty("resultType", best < 0 ? "0" : s(types.get(best), "ID"));
        res.add("members", list);
        JsonArray out = new JsonArray();
        out.add(res);
        return out;
    }

    /** A group's (or with employeeID one member's) abilities as rated by one teacher in that class. */
    private JsonObject groupAbility(Req q) {
        JsonObject g = group(q.str("medicalClassGroupID"));
        List<String> members = q.str("employeeID").isEmpty() ? memberIds(g) : List.of(q.str("employeeID"));
        return ok(ability(members, e -> in(e, q.str("medicalClassID"), s(g, "ID"))
                && s(e, "evaluationEmployeeID").equals(q.str("evaluationEmployeeID"))));
    }

    /** The growth line: per class (in time order) where the student was rated, the four abilities. */
    private JsonObject abilityLine(Req q) {
        String who = q.str("employeeID");
        List<JsonObject> classes = new ArrayList<>(db.table("medicalClasses"));
        classes.sort(Comparator.comparing(k -> s(firstSlot(k), "day") + s(firstSlot(k), "startTime")));
        JsonArray out = new JsonArray();
        for (JsonObject k : classes) {
            double[] a = abilities(who, e -> s(e, "medicalClassID").equals(s(k, "ID")));
            boolean rated = false;
            JsonArray line = new JsonArray();
            List<JsonObject> types = db.table("abilityTypes");
            for (int i = 0; i < a.length; i++) {
                rated |= !Double.isNaN(a[i]);
                JsonObject v = new JsonObject();
                v.addProperty("ID", s(types.get(i), "ID"));
                v.addProperty("name", s(types.get(i), "name"));
                v.addProperty("value", Double.isNaN(a[i]) ? 0 : Double.parseDouble(score(a[i])));
                line.add(v);
            }
            if (!rated) continue;
            JsonObject o = new JsonObject();
            o.addProperty("medicalClassId", s(k, "ID"));
            o.addProperty("medicalClassName", s(k, "name"));
            o.add("evaluationLineList", line);
            out.add(o);
        }
        return ok(out);
    }

    /** A student's self-reflections with the class they were written for, the latest first. */
    private JsonObject reflections(Req q) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : db.table("evaluationSelfchecks")) {
            if (!s(c, "employeeID").equals(q.str("employeeID"))) continue;
            JsonObject k = klass(s(c, "medicalClassID"));
            JsonObject v = c.deepCopy();
            v.addProperty("medicalCaseID", s(k, "medicalCaseID"));
            v.addProperty("medicalCaseName", caseName(k));
            v.addProperty("medicalClassName", s(k, "name"));
            v.addProperty("medicalClassAddress", s(k, "address"));
            v.addProperty("medicalClassStatus", s(k, "status"));
            v.addProperty("startTime", s(firstSlot(k), "day") + " " + s(firstSlot(k), "startTime"));
            v.addProperty("endTime", s(lastSlot(k), "day") + " " + s(lastSlot(k), "endTime"));
            rows.add(v);
        }
        rows.sort(Comparator.comparing((JsonObject v) -> s(v, "updatedDatetime")).reversed());
        JsonArray out = new JsonArray();
        rows.forEach(out::add);
        return ok(out);
    }

    /** The teacher's note on one student in a group; made empty on first asking so it can be saved by ID. */
    private JsonObject processNote(Req q) {
        JsonObject g = group(q.str("medicalClassGroupID"));
        String student = q.str("studentEmployeeID");
        String teacher = q.str("teacherEmployeeID");
        mustTeach(klass(s(g, "medicalClassID")), user(teacher));
        for (JsonObject n : db.table("processNotes")) {
            if (s(n, "medicalClassGroupID").equals(s(g, "ID")) && s(n, "studentEmployeeID").equals(student)
                    && s(n, "teacherEmployeeID").equals(teacher)) return ok(n.deepCopy());
        }
        JsonObject n = new JsonObject();
        n.add("medicalClassID", g.get("medicalClassID").deepCopy());
        n.add("medicalClassGroupID", g.get("ID").deepCopy());
        n.addProperty("studentEmployeeID", student);
        n.addProperty("teacherEmployeeID", teacher);
        n.addProperty("processNote", "");
        return ok(db.insert("processNotes", n).deepCopy());
    }
}
