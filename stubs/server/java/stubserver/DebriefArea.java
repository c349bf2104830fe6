/*
 * Each request is handled synchronously against Db's in-memory tables, with no other storage
 * behind them. The constructor copies the seeded media into the upload folder and adds resolvers
 * to db.downloads that turn an ID into a stored upload reference. register binds each action to a
 * handler. Handlers filter records by the request's class, group and sometimes scenario, and check
 * the leader with mustLead before shared writes. Writes then go through Db.insert or change
 * records in place, and are announced to the room key with ChatArea.broadcast. IDs of files and
 * diagnoses nested inside a record come from the nestedId counter, which starts at zero for each
 * instance.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import stubserver.Api.Fail;
import stubserver.Api.Req;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.List;
import java.util.function.Predicate;

import static stubserver.Api.ok;

/**
 * The debrief room: the media of a case's scenes (images and audio through /Download
 * queryScenarioFile, videos through /Ali getPlayUrl; ClassArea serves the case), a team's keywords
 * (/MedicalClassKeyword), group and case questions with their answers (/MedicalClassKeyword,
 * /MedicalCaseScenarioQuestion, /MedicalCaseScenarioQuestionAnswer), the differential diagnosis
 * (/Vindicate, /VindicateDiagnosis, /VindicateDiagnosisLike), the diagnosis (/Diagnosis,
 * /DiagnosisRecord), a team's moves between scenarios (/MedicalClassGroup changeScenario,
 * changeScenarioPrevious, discussComplete) and its name (updateGroupName). Each write is announced
 * to the room's sockets with ChatArea.broadcast, the way the room reacts to it.
 *
 * <p>Tables of the data file: medicalCases {ID, name, medicalCaseScenario: [{ID, name, description,
 * discussionDuration, discussionDurationType, keyword, medicalCaseScenarioFile: [{ID, file (an
 * upload reference; a video's VOD id), type (1 image, 2 audio, 3 video), name, md5, width, height,
 * playFile/coverFile (a video's upload references)}], medicalCaseScenarioQuestion: [{ID, question,
 * resolution}]}]}; medicalClassGroups (the teams; manager, medicalCaseScenarioID, progress,
 * lockProgress 0/1, discussCompleteStatus, member [{employeeID, isDeleted}]); vindicates {ID, name,
 * description}. Written here: keywords {team, scenario, employeeID, keyword} (a member's own);
 * keywordSubmits; keywordIntegrates {team, scenario, keyword, submitEmployeeID} (the team's, after
 * submitting); keywordPraises {keywordIntegrateID, employeeID, isPraise 1 like, 2 dislike};
 * questionBlocks {team, scenario, employeeID, blockOrder, keywordList [integrate IDs]};
 * groupQuestions {ID (shares the case questions' numbering), blockID, question}; questionAnswers
 * {team, scenario, medicalCaseScenarioQuestionID, answer, keywordList, submitEmployeeList
 * [employeeID], medicalCaseScenarioQuestionAnswerFile [{ID, file, type, name, md5}]};
 * vindicateDiagnoses {team, vindicateID, diagnosis, employeeID}; vindicateDiagnosisLikes
 * {vindicateDiagnosisID, employeeID, type 1 up, 2 down}; diagnosisRecords {team, scenario,
 * diagnosisContent, diagnosisAnalysis, diagnosisChangeReason (the newest first)}. A team is (medicalClassID,
 * medicalClassGroupID); its room for a scenario is "class_team_scenario".
 */
final class DebriefArea {
    private static final String P = "/pbl";
    /** The seeded media (upload references "upload/<name>"), copied into the uploads at start. */
    private static final Path MEDIA = Path.of("stubs", "server", "media");
    private final Db db;
    /** IDs of the records nested in a diagnosis record (its contents and files). */
    private int nestedId;

    DebriefArea(Db db) {
        this.db = db;
        try (var files = Files.list(MEDIA)) {
            for (Path f : files.toList()) {
                Files.copy(f, db.uploads.resolve(f.getFileName().toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        db.downloads.put("queryScenarioFile", id -> s(scenarioFile(f -> s(f, "ID").equals(id)), "file"));
        db.downloads.put("queryScenarioVideo", id -> s(scenarioFile(f -> s(f, "file").equals(id)), "playFile"));
        db.downloads.put("queryScenarioVideoCover", id -> s(scenarioFile(f -> s(f, "file").equals(id)), "coverFile"));
        db.downloads.put("queryQuestionAnswerFile", id -> nestedFile("questionAnswers", "medicalCaseScenarioQuestionAnswerFile", id));
        db.downloads.put("queryDiagnosisAnalysisFile", id -> {
            for (JsonObject r : db.table("diagnosisRecords")) {
                for (JsonElement a : r.getAsJsonArray("diagnosisAnalysis")) {
                    for (JsonElement f : a.getAsJsonObject().getAsJsonArray("diagnosisAnalysisFile")) {
                        if (s(f.getAsJsonObject(), "ID").equals(id)) return s(f.getAsJsonObject(), "file");
                    }
                }
            }
            return "";
        });
    }

    void register(Api.Routes r) {
        r.json(P + "/MedicalCaseScenarioQuestionTemp", "queryMyQuestion", q -> okList(list("medicalCaseScenarioQuestionTemps",
                t -> s(t, "medicalCaseID").equals(q.str("medicalCaseID")) && s(t, "employeeID").equals(q.str("employeeID")))));
        r.json(P + "/Ali", "getPlayUrl", this::playUrl);

        String g = P + "/MedicalClassGroup";
        r.json(g, "changeScenario", q -> moveTo(q, true));
        r.json(g, "changeScenarioPrevious", q -> moveTo(q, false));
        r.json(g, "updateGroupName", q -> {
            mustLead(q.str("medicalClassGroupID"), q.str("employeeID"));
            String name = q.str("name").trim();
            if (name.isEmpty()) throw new Fail("小组名称不能为空");
            group(q.str("medicalClassGroupID")).addProperty("name", name);
            return ok();
        });
        r.json(g, "discussComplete", q -> {
            group(q.str("medicalClassGroupID")).addProperty("discussCompleteStatus", 1);
            return ok();
        });

        // The room's scan binds a classroom microphone (the MAC its QR code carries) to the team.
        r.json(P + "/PCClient", "bindingMic", q -> {
            if (!s(group(q.str("groupId")), "medicalClassID").equals(q.str("courseId"))) throw new Fail("小组不存在");
            db.table("micBindings").removeIf(x -> s(x, "micMac").equals(q.str("micMac")));
            JsonObject b = new JsonObject();
            b.addProperty("micMac", q.str("micMac"));
            b.addProperty("medicalClassID", q.str("courseId"));
            b.addProperty("medicalClassGroupID", q.str("groupId"));
            db.insert("micBindings", b);
            return ok();
        });

        String k = P + "/MedicalClassKeyword";
        r.json(k, "queryMySubmitStatus", q -> {
            JsonObject o = new JsonObject();
            o.addProperty("submitStatus", submitted(q, q.str("employeeID")) ? 1 : 0);
            return ok(o);
        });
        r.json(k, "queryMyKeyword", q -> ok(views(mine(q), "ID", "keyword")));
        r.json(k, "setKeyword", this::setKeyword);
        r.json(k, "finishSubmitKeyword", this::finishSubmit);
        r.json(k, "integrateKeyword", this::integrated);
        r.json(k, "queryEveryoneKeyword", this::everyone);
        r.json(k, "updateKeyword", this::updateIntegrated);
        r.json(k, "updatePraise", this::praise);
        r.json(k, "queryGroupQuestion", this::groupQuestions);
        r.json(k, "queryTeacherQuestion", q -> okList(caseQuestions(q)));
        r.json(k, "updateGroupQuestion", this::updateGroupQuestion);
        r.json(P + "/MedicalCaseScenarioQuestion", "queryQuestion", q -> okList(blankAnswers(caseQuestions(q))));
        String a = P + "/MedicalCaseScenarioQuestionAnswer";
        r.json(a, "addQuestionAnswer", q -> answer(q, null));
        r.json(a, "updateQuestionAnswer", q -> answer(q, found(db.find("questionAnswers", "ID", q.str("ID")), "回答不存在")));

        r.json(P + "/Vindicate", "query", q -> okList(list("vindicates", v -> true)));
        r.json(P + "/VindicateDiagnosis", "queryMyGroupDiagnosis", q -> okList(vindicateDiagnoses(q)));
        r.json(P + "/VindicateDiagnosis", "updateDiagnosis", this::updateVindicateDiagnoses);
        String like = P + "/VindicateDiagnosisLike";
        r.json(like, "updateLikeStatus", q -> ok(vindicateLike(q, q.num("type", 0))));
        r.json(like, "add", q -> ok(vindicateLike(q, q.num("type", 0))));
        r.json(like, "update", q -> ok(vindicateLike(q, q.num("type", 0))));

        r.json(P + "/Diagnosis", "updateDiagnosis", this::updateDiagnosis);
        r.json(P + "/Diagnosis", "saveChangeReason", q -> {
            JsonObject rec = record(q.str("medicalClassID"), q.str("medicalClassGroupID"), q.str("currentScenarioID"));
            String reason = q.str("reason").trim();
            if (reason.isEmpty()) throw new Fail("请填写更改原因");
            JsonArray reasons = rec.getAsJsonArray("diagnosisChangeReason");
            if (reasons.size() > 0) reasons.set(0, reasonOf(reason)); else reasons.add(reasonOf(reason));
            return ok();
        });
        String dr = P + "/DiagnosisRecord";
        r.json(dr, "queryDiagnosisContentRecordByApp", this::diagnosis);
        r.json(dr, "addDiagnosisContentRecord", q -> {
            record(q.str("medicalClassId"), q.str("medicalClassGroupId"), q.str("medicalCaseScenarioId"));
            return ok();
        });
    }

    // ---- helpers -------------------------------------------------------------------------

    private static String s(JsonObject o, String f) {
        return Db.s(o, f);
    }

    private static <T> T found(T x, String message) {
        if (x == null) throw new Fail(message);
        return x;
    }

    private List<JsonObject> list(String table, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : db.table(table)) if (p.test(x)) out.add(x);
        return out;
    }

    private static JsonArray views(List<JsonObject> records, String... fields) {
        JsonArray out = new JsonArray();
        for (JsonObject r : records) {
            JsonObject v = new JsonObject();
            for (String f : fields) v.add(f, r.get(f));
            out.add(v);
        }
        return out;
    }

    private static JsonObject okList(List<JsonObject> records) {
        JsonArray out = new JsonArray();
        records.forEach(out::add);
        return ok(out);
    }

    /** A numeric field, 0 when missing. */
    private static int num(JsonObject o, String f) {
        String v = s(o, f);
        return v.isEmpty() ? 0 : (int) Double.parseDouble(v);
    }

    private JsonObject scenarioFile(Predicate<JsonObject> p) {
        for (JsonObject c : db.table("medicalCases")) {
            for (JsonElement sc : c.getAsJsonArray("medicalCaseScenario")) {
                for (JsonElement f : sc.getAsJsonObject().getAsJsonArray("medicalCaseScenarioFile")) {
                    if (p.test(f.getAsJsonObject())) return f.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The scenario record with this ID, or null. */
    private JsonObject scenario(String id) {
        for (JsonObject c : db.table("medicalCases")) {
            for (JsonElement sc : c.getAsJsonArray("medicalCaseScenario")) {
                if (s(sc.getAsJsonObject(), "ID").equals(id)) return sc.getAsJsonObject();
            }
        }
        return null;
    }

    /** The scenario whose case question has this ID, or null. */
    private JsonObject scenarioAsking(int questionID) {
        for (JsonObject c : db.table("medicalCases")) {
            for (JsonElement sc : c.getAsJsonArray("medicalCaseScenario")) {
                for (JsonElement cq : array(sc.getAsJsonObject(), "medicalCaseScenarioQuestion")) {
                    if (cq.getAsJsonObject().get("ID").getAsInt() == questionID) return sc.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private String nestedFile(String table, String field, String id) {
        for (JsonObject r : db.table(table)) {
            for (JsonElement f : r.getAsJsonArray(field)) {
                if (s(f.getAsJsonObject(), "ID").equals(id)) return s(f.getAsJsonObject(), "file");
            }
        }
        return "";
    }

    private JsonObject group(String id) {
        return found(db.find("medicalClassGroups", "ID", id), "小组不存在");
    }

    private JsonObject user(String employeeID) {
        return found(db.find("users", "employeeID", employeeID), "用户不存在");
    }

    /** Only the team's leader may change what the team shares. */
    private void mustLead(String groupID, String employeeID) {
        if (!s(group(groupID), "manager").equals(employeeID)) throw new Fail("只有组长可以进行此操作");
    }

    /** Whether a record belongs to the request's team (and scenario, when one is asked for). */
    private static boolean ofTeam(JsonObject x, Req q, boolean scenario) {
        return s(x, "medicalClassID").equals(q.str("medicalClassID"))
                && s(x, "medicalClassGroupID").equals(q.str("medicalClassGroupID"))
                && (!scenario || s(x, "medicalCaseScenarioID").equals(q.str("medicalCaseScenarioID")));
    }

    private static JsonObject teamRecord(Req q, boolean scenario) {
        JsonObject x = new JsonObject();
        x.addProperty("medicalClassID", q.num("medicalClassID", 0));
        x.addProperty("medicalClassGroupID", q.num("medicalClassGroupID", 0));
        if (scenario) x.addProperty("medicalCaseScenarioID", q.num("medicalCaseScenarioID", 0));
        return x;
    }

    private static String room(Req q) {
        return q.str("medicalClassID") + "_" + q.str("medicalClassGroupID") + "_" + q.str("medicalCaseScenarioID");
    }

    private static void announce(String room, String type) {
        JsonObject d = new JsonObject();
        d.addProperty("roomId", room);
        ChatArea.broadcast(room, type, d);
    }

    private static JsonArray array(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    // ---- scenes and scenario changes -----------------------------------------------------

    /** The VOD id of a scene's video: its play URL and cover, both served by /Download. */
    private JsonObject playUrl(Req q) {
        String vid = q.str("videoId");
        found(scenarioFile(f -> s(f, "file").equals(vid)), "视频不存在");
        JsonObject o = new JsonObject();
        o.addProperty("playUrl", Db.SERVICE_URL + "/Download?action=queryScenarioVideo&ID=" + vid);
        o.addProperty("coverURL", Db.SERVICE_URL + "/Download?action=queryScenarioVideoCover&ID=" + vid);
        return ok(o);
    }

    /**
     * The leader takes the team to a scenario of the class's case: forward also raises progress
     * (refused while the teacher has locked it), back only moves. Every member's room hears
     * synchronizeScenario with the client's time.
     */
    private JsonObject moveTo(Req q, boolean forward) {
        JsonObject team = group(q.str("medicalClassGroupID"));
        mustLead(q.str("medicalClassGroupID"), q.str("employeeID"));
        int target = q.num("medicalCaseScenarioID", 0);
        if (scenario(String.valueOf(target)) == null) throw new Fail("场景不存在");
        int current = num(team, "medicalCaseScenarioID");
        if (forward && target > current && num(team, "lockProgress") == 1) {
            throw new Fail("当前场景已被教师锁定");
        }
        team.addProperty("medicalCaseScenarioID", target);
        if (forward && target > num(team, "progress")) team.addProperty("progress", target);
        JsonObject d = teamRecord(q, true);
        d.addProperty("clientTime", q.str("clientTime"));
        ChatArea.broadcast(q.str("medicalClassID") + "_" + q.str("medicalClassGroupID") + "_", "synchronizeScenario", d);
        return ok();
    }

    // ---- keywords ------------------------------------------------------------------------

    private boolean submitted(Req q, String employeeID) {
        return !list("keywordSubmits", x -> ofTeam(x, q, true) && s(x, "employeeID").equals(employeeID)).isEmpty();
    }

    private List<JsonObject> mine(Req q) {
        return list("keywords", x -> ofTeam(x, q, true) && s(x, "employeeID").equals(q.str("employeeID")));
    }

    private List<JsonObject> integrates(Req q) {
        return list("keywordIntegrates", x -> ofTeam(x, q, true));
    }

    /**
     * Applies {action add|updateByID|deleteByID, ID, keyword} items to a list of keyword records:
     * texts must be non-empty and unique in the list.
     */
    private void applyKeywords(Req q, String table, List<JsonObject> own, JsonObject template) {
        for (JsonElement e : array(q.d(), "keywordList")) {
            JsonObject item = e.getAsJsonObject();
            String action = s(item, "action");
            String text = s(item, "keyword").trim();
            JsonObject rec = null;
            for (JsonObject x : own) if (s(x, "ID").equals(s(item, "ID"))) rec = x;
            if (action.equals("deleteByID")) {
                db.table(table).remove(found(rec, "关键词不存在"));
                db.table("keywordPraises").removeIf(p -> s(p, "keywordIntegrateID").equals(s(item, "ID")) && table.equals("keywordIntegrates"));
                own.remove(rec);
                continue;
            }
            if (text.isEmpty()) throw new Fail("关键词不能为空");
            for (JsonObject x : own) {
                if (x != rec && s(x, "keyword").equals(text)) throw new Fail("关键词不能重复");
            }
            if (action.equals("updateByID")) {
                found(rec, "关键词不存在").addProperty("keyword", text);
            } else if (action.equals("add")) {
                JsonObject k = template.deepCopy();
                k.addProperty("keyword", text);
                own.add(db.insert(table, k));
            }
        }
    }

    /** A member's own keywords, before the member has submitted them. */
    private JsonObject setKeyword(Req q) {
        if (submitted(q, q.str("employeeID"))) throw new Fail("关键词已提交，不能再编辑");
        JsonObject template = teamRecord(q, true);
        template.addProperty("employeeID", user(q.str("employeeID")).get("employeeID").getAsString());
        applyKeywords(q, "keywords", mine(q), template);
        announce(room(q), "updateKeyword");
        return ok();
    }

    /** Submitting adds the member's keywords to the team's (once per text). */
    private JsonObject finishSubmit(Req q) {
        String me = q.str("employeeID");
        if (!submitted(q, me)) {
            JsonObject sub = teamRecord(q, true);
            sub.addProperty("employeeID", me);
            db.insert("keywordSubmits", sub);
            List<JsonObject> team = integrates(q);
            for (JsonObject k : mine(q)) {
                if (team.stream().noneMatch(x -> s(x, "keyword").equals(s(k, "keyword")))) {
                    JsonObject i = teamRecord(q, true);
                    i.addProperty("keyword", s(k, "keyword"));
                    i.addProperty("submitEmployeeID", me);
                    team.add(db.insert("keywordIntegrates", i));
                }
            }
        }
        announce(room(q), "finishSubmitKeyword");
        return ok();
    }

    /** The leader adjusts the team's keywords. */
    private JsonObject updateIntegrated(Req q) {
        mustLead(q.str("medicalClassGroupID"), q.str("employeeID"));
        JsonObject template = teamRecord(q, true);
        template.addProperty("submitEmployeeID", q.str("employeeID"));
        applyKeywords(q, "keywordIntegrates", integrates(q), template);
        announce(room(q), "updateKeyword");
        return ok();
    }

    /** A keyword is discussed once a question block or an answer of its scenario names it. */
    private boolean discussed(JsonObject integrate) {
        Predicate<JsonObject> names = x -> s(x, "medicalClassGroupID").equals(s(integrate, "medicalClassGroupID"))
                && s(x, "medicalCaseScenarioID").equals(s(integrate, "medicalCaseScenarioID"))
                && array(x, "keywordList").toString().contains("\"" + s(integrate, "ID") + "\"");
        return !list("questionBlocks", names).isEmpty() || !list("questionAnswers", names).isEmpty();
    }

    private JsonObject keywordView(JsonObject k) {
        JsonObject v = new JsonObject();
        v.addProperty("ID", s(k, "ID"));
        v.addProperty("keyword", s(k, "keyword"));
        v.addProperty("discussStatus", discussed(k) ? 1 : 0);
        return v;
    }

    /** The team's keywords with their praise; likeOrder 1 puts the most liked first. */
    private JsonObject integrated(Req q) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject k : integrates(q)) {
            JsonObject v = keywordView(k);
            v.addProperty("submitEmployeeID", s(k, "submitEmployeeID"));
            int likes = 0, dislikes = 0, my = 0;
            JsonArray praiseList = new JsonArray();
            for (JsonObject p : list("keywordPraises", p -> s(p, "keywordIntegrateID").equals(s(k, "ID")))) {
                int t = p.get("isPraise").getAsInt();
                if (s(p, "employeeID").equals(q.str("employeeID"))) my = t;
                if (t == 2) {
                    dislikes++;
                    continue;
                }
                likes++;
                JsonObject u = user(s(p, "employeeID"));
                JsonObject who = new JsonObject();
                who.addProperty("avatar", UserArea.imageUrl(u));
                who.addProperty("employeeID", s(u, "employeeID"));
                who.addProperty("name", s(u, "name"));
                praiseList.add(who);
            }
            v.addProperty("likeNumber", likes);
            v.addProperty("unlikeNumber", dislikes);
            v.addProperty("myPraise", my);
            v.add("praiseList", praiseList);
            out.add(v);
        }
        if (q.num("likeOrder", 0) == 1) out.sort(Comparator.comparingInt(v -> -v.get("likeNumber").getAsInt()));
        return okList(out);
    }

    /** Each member's own keywords, members in the team's order. */
    private JsonObject everyone(Req q) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement m : group(q.str("medicalClassGroupID")).getAsJsonArray("member")) {
            String id = s(m.getAsJsonObject(), "employeeID");
            List<JsonObject> own = list("keywords", x -> ofTeam(x, q, true) && s(x, "employeeID").equals(id));
            if (own.isEmpty() || db.find("users", "employeeID", id) == null) continue;
            JsonObject u = user(id);
            JsonObject v = new JsonObject();
            v.addProperty("avatar", UserArea.imageUrl(u));
            v.addProperty("employeeID", id);
            v.addProperty("employeeName", s(u, "name"));
            JsonArray words = new JsonArray();
            for (JsonObject k : own) {
                JsonObject w = keywordView(k);
                JsonObject team = integrates(q).stream().filter(x -> s(x, "keyword").equals(s(k, "keyword"))).findFirst().orElse(null);
                w.addProperty("discussStatus", team != null && discussed(team) ? 1 : 0);
                words.add(w);
            }
            v.add("keywordList", words);
            out.add(v);
        }
        return okList(out);
    }

    /** isPraise 1 likes, 2 dislikes, 0 takes the member's vote back. */
    private JsonObject praise(Req q) {
        JsonObject k = found(db.find("keywordIntegrates", "ID", q.str("keywordIntegrateID")), "关键词不存在");
        String me = q.str("employeeID");
        db.table("keywordPraises").removeIf(p -> s(p, "keywordIntegrateID").equals(s(k, "ID")) && s(p, "employeeID").equals(me));
        int t = q.num("isPraise", 0);
        if (t == 1 || t == 2) {
            JsonObject p = new JsonObject();
            p.addProperty("keywordIntegrateID", k.get("ID").getAsInt());
            p.addProperty("employeeID", me);
            p.addProperty("isPraise", t);
            db.insert("keywordPraises", p);
        }
        announce(s(k, "medicalClassID") + "_" + s(k, "medicalClassGroupID") + "_" + s(k, "medicalCaseScenarioID"), "updatePraise");
        return ok();
    }

    // ---- questions and answers -----------------------------------------------------------

    /** Group questions are numbered after every case question and group question. */
    private int nextQuestionId() {
        int id = 0;
        for (JsonObject c : db.table("medicalCases")) {
            for (JsonElement sc : c.getAsJsonArray("medicalCaseScenario")) {
                for (JsonElement x : array(sc.getAsJsonObject(), "medicalCaseScenarioQuestion")) {
                    id = Math.max(id, x.getAsJsonObject().get("ID").getAsInt());
                }
            }
        }
        for (JsonObject x : db.table("groupQuestions")) id = Math.max(id, x.get("ID").getAsInt());
        return id + 1;
    }

    private JsonArray keywordsOf(JsonObject x) {
        JsonArray out = new JsonArray();
        for (JsonElement id : array(x, "keywordList")) {
            JsonObject k = db.find("keywordIntegrates", "ID", id.getAsString());
            if (k != null) out.add(keywordView(k));
        }
        return out;
    }

    private List<JsonObject> answersTo(Req q, int questionID) {
        return list("questionAnswers", x -> ofTeam(x, q, false) && x.get("medicalCaseScenarioQuestionID").getAsInt() == questionID);
    }

    private JsonArray answerViews(List<JsonObject> answers) {
        JsonArray out = new JsonArray();
        for (JsonObject a : answers) {
            JsonObject v = a.deepCopy();
            v.remove("keywordList");
            JsonArray who = new JsonArray();
            for (JsonElement e : array(a, "submitEmployeeList")) {
                JsonObject u = user(e.getAsString());
                JsonObject w = new JsonObject();
                w.addProperty("avatar", UserArea.imageUrl(u));
                w.addProperty("employeeID", s(u, "employeeID"));
                w.addProperty("name", s(u, "name"));
                who.add(w);
            }
            v.add("submitEmployeeList", who);
            out.add(v);
        }
        return out;
    }

    private int homework(Req q, int questionID) {
        return list("homework", w -> s(w, "medicalClassGroupID").equals(q.str("medicalClassGroupID"))
                && s(w, "questionID").equals(String.valueOf(questionID))).isEmpty() ? 0 : 1;
    }

    /** The case's questions of the scenario, each with the team's answer and its keywords. */
    private List<JsonObject> caseQuestions(Req q) {
        JsonObject sc = found(scenario(q.str("medicalCaseScenarioID")), "场景不存在");
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array(sc, "medicalCaseScenarioQuestion")) {
            JsonObject cq = e.getAsJsonObject();
            int id = cq.get("ID").getAsInt();
            List<JsonObject> answers = answersTo(q, id);
            JsonObject v = new JsonObject();
            v.addProperty("ID", id);
            v.addProperty("question", s(cq, "question"));
            v.addProperty("resolution", s(cq, "resolution"));
            v.addProperty("questionType", "case");
            v.addProperty("isTransferredHomework", homework(q, id));
            v.add("keywordList", answers.isEmpty() ? new JsonArray() : keywordsOf(answers.get(0)));
            v.add("questionAnswer", answerViews(answers));
            out.add(v);
        }
        return out;
    }

    /** The older room's list: a question not answered yet carries one answer with no text. */
    private static List<JsonObject> blankAnswers(List<JsonObject> questions) {
        for (JsonObject v : questions) {
            if (v.getAsJsonArray("questionAnswer").size() > 0) continue;
            JsonObject blank = new JsonObject();
            blank.addProperty("answer", "");
            blank.add("medicalCaseScenarioQuestionAnswerFile", new JsonArray());
            blank.add("submitEmployeeList", new JsonArray());
            v.getAsJsonArray("questionAnswer").add(blank);
        }
        return questions;
    }

    /** The team's question blocks of the scenario, in block order. */
    private JsonObject groupQuestions(Req q) {
        List<JsonObject> blocks = list("questionBlocks", x -> ofTeam(x, q, true));
        blocks.sort(Comparator.comparingInt(b -> b.get("blockOrder").getAsInt()));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : blocks) {
            JsonObject u = user(s(b, "employeeID"));
            JsonObject v = new JsonObject();
            v.addProperty("avatar", UserArea.imageUrl(u));
            v.addProperty("employeeID", s(u, "employeeID"));
            v.addProperty("employeeName", s(u, "name"));
            v.add("blockOrder", b.get("blockOrder"));
            v.add("keywordList", keywordsOf(b));
            JsonArray questions = new JsonArray();
            for (JsonObject gq : list("groupQuestions", x -> s(x, "blockID").equals(s(b, "ID")))) {
                int id = gq.get("ID").getAsInt();
                JsonObject qv = new JsonObject();
                qv.addProperty("ID", id);
                qv.addProperty("question", s(gq, "question"));
                qv.addProperty("isTransferredHomework", homework(q, id));
                qv.add("questionAnswer", answerViews(answersTo(q, id)));
                questions.add(qv);
            }
            v.add("questionList", questions);
            out.add(v);
        }
        return okList(out);
    }

    /**
     * The leader writes a block: blockOrder 0 starts a new one; keywordList (the team's keyword
     * IDs) replaces the block's; questionList items add, rename or delete its questions.
     */
    private JsonObject updateGroupQuestion(Req q) {
        mustLead(q.str("medicalClassGroupID"), q.str("employeeID"));
        int order = q.num("blockOrder", 0);
        JsonObject block;
        if (order == 0) {
            List<JsonObject> blocks = list("questionBlocks", x -> ofTeam(x, q, true));
            block = teamRecord(q, true);
            block.addProperty("employeeID", q.str("employeeID"));
            block.addProperty("blockOrder", blocks.stream().mapToInt(b -> b.get("blockOrder").getAsInt()).max().orElse(0) + 1);
            db.insert("questionBlocks", block);
        } else {
            block = found(list("questionBlocks", x -> ofTeam(x, q, true) && x.get("blockOrder").getAsInt() == order)
                    .stream().findFirst().orElse(null), "问题不存在");
        }
        JsonArray keywords = new JsonArray();
        for (JsonElement e : array(q.d(), "keywordList")) {
            String id = e.isJsonObject() ? s(e.getAsJsonObject(), "ID") : e.getAsString();
            found(db.find("keywordIntegrates", "ID", id), "关键词不存在");
            keywords.add(id);
        }
        block.add("keywordList", keywords);
        for (JsonElement e : array(q.d(), "questionList")) {
            JsonObject item = e.getAsJsonObject();
            String action = s(item, "action");
            String text = s(item, "question").trim();
            JsonObject gq = db.find("groupQuestions", "ID", s(item, "ID"));
            if (action.equals("deleteByID")) {
                db.table("groupQuestions").remove(found(gq, "问题不存在"));
            } else if (text.isEmpty()) {
                throw new Fail("问题不能为空");
            } else if (action.equals("updateByID")) {
                found(gq, "问题不存在").addProperty("question", text);
            } else if (action.equals("add")) {
                JsonObject n = new JsonObject();
                n.addProperty("ID", nextQuestionId());
                n.addProperty("blockID", block.get("ID").getAsInt());
                n.addProperty("question", text);
                db.table("groupQuestions").add(n);
            }
        }
        if (keywords.size() == 0 && list("groupQuestions", x -> s(x, "blockID").equals(s(block, "ID"))).isEmpty()) {
            db.table("questionBlocks").remove(block);
        }
        announce(room(q), "updateGroupQuestion");
        return ok();
    }

    private String md5(String ref) {
        try {
            byte[] bytes = Files.readAllBytes(db.uploads.resolve(ref.substring(ref.indexOf('/') + 1)));
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (IOException e) {
            throw new Fail("文件不存在");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * One answer per question and team: adding a second is refused, updating keeps who answered.
     * A group question's text may be edited with its answer. Files come as {action add, file, type,
     * name} (file an upload reference) or {action deleteByID, ID}.
     */
    private JsonObject answer(Req q, JsonObject a) {
        int questionID = q.num("medicalCaseScenarioQuestionID", 0);
        JsonObject gq = db.find("groupQuestions", "ID", String.valueOf(questionID));
        // The older room's answer screen names no scenario: the question's own one is meant.
        JsonObject asking = scenarioAsking(questionID);
        boolean isCase = q.str("medicalCaseScenarioID").isEmpty() ? asking != null
                : caseQuestions(q).stream().anyMatch(x -> x.get("ID").getAsInt() == questionID);
        if (gq == null && !isCase) throw new Fail("问题不存在");
        String text = q.str("answer").trim();
        if (text.isEmpty()) throw new Fail("回答不能为空");
        if (a == null) {
            if (!answersTo(q, questionID).isEmpty()) throw new Fail("该问题已有回答");
            a = teamRecord(q, true);
            if (isCase) a.addProperty("medicalCaseScenarioID", asking.get("ID").getAsInt());
            a.addProperty("medicalCaseScenarioQuestionID", questionID);
            a.add("submitEmployeeList", new JsonArray());
            a.add("medicalCaseScenarioQuestionAnswerFile", new JsonArray());
            db.insert("questionAnswers", a);
        }
        if (gq != null && !q.str("question").trim().isEmpty()) gq.addProperty("question", q.str("question").trim());
        a.addProperty("answer", text);
        a.addProperty("employeeID", q.str("employeeID"));
        JsonArray who = a.getAsJsonArray("submitEmployeeList");
        if (!who.toString().contains("\"" + q.str("employeeID") + "\"")) who.add(user(q.str("employeeID")).get("employeeID"));
        JsonArray keywords = new JsonArray();
        for (JsonElement e : array(q.d(), "keywordList")) keywords.add(e.isJsonObject() ? s(e.getAsJsonObject(), "ID") : e.getAsString());
        a.add("keywordList", keywords);
        JsonArray files = a.getAsJsonArray("medicalCaseScenarioQuestionAnswerFile");
        for (JsonElement e : array(q.d(), "medicalCaseScenarioQuestionAnswerFile")) {
            JsonObject item = e.getAsJsonObject();
            if (s(item, "action").equals("deleteByID")) {
                files.asList().removeIf(f -> s(f.getAsJsonObject(), "ID").equals(s(item, "ID")));
            } else {
                JsonObject f = new JsonObject();
                f.addProperty("ID", ++nestedId);
                f.addProperty("file", s(item, "file"));
                f.addProperty("type", s(item, "type"));
                f.addProperty("name", s(item, "name"));
                f.addProperty("md5", md5(s(item, "file")));
                files.add(f);
            }
        }
        announce(room(q), "addQuestion");
        return ok();
    }

    // ---- differential diagnosis (VINDICATE) ----------------------------------------------

    private List<JsonObject> vindicateDiagnoses(Req q) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : list("vindicateDiagnoses", x -> ofTeam(x, q, false))) {
            JsonObject v = new JsonObject();
            v.add("ID", d.get("ID"));
            v.add("vindicateID", d.get("vindicateID"));
            v.addProperty("vindicateName", s(db.find("vindicates", "ID", s(d, "vindicateID")), "name"));
            v.addProperty("diagnosis", s(d, "diagnosis"));
            JsonArray likes = new JsonArray();
            int up = 0, down = 0;
            for (JsonObject l : list("vindicateDiagnosisLikes", l -> s(l, "vindicateDiagnosisID").equals(s(d, "ID")))) {
                JsonObject u = user(s(l, "employeeID"));
                JsonObject lv = new JsonObject();
                lv.add("ID", l.get("ID"));
                lv.add("vindicateDiagnosisID", l.get("vindicateDiagnosisID"));
                lv.addProperty("employeeID", s(u, "employeeID"));
                lv.add("userID", u.get("ID"));
                lv.addProperty("employeeName", s(u, "name"));
                lv.addProperty("userAvatar", UserArea.imageUrl(u));
                lv.addProperty("userAvatarVersion", num(u, "avatarVersion"));
                lv.add("type", l.get("type"));
                likes.add(lv);
                if (l.get("type").getAsInt() == 1) up++;
                else down++;
            }
            v.addProperty("diagnosisLikeNum", up);
            v.addProperty("diagnosisUnlikeNum", down);
            v.add("diagnosisLike", likes);
            out.add(v);
        }
        return out;
    }

    /** data is an array of {action addDiagnosis | deleteByID, ...}; answers the added IDs. */
    private JsonObject updateVindicateDiagnoses(Req q) {
        if (q.data() == null || !q.data().isJsonArray()) throw new Fail("请求数据格式错误");
        JsonArray added = new JsonArray();
        String team = null;
        for (JsonElement e : q.data().getAsJsonArray()) {
            JsonObject item = e.getAsJsonObject();
            team = s(item, "medicalClassID") + "_" + s(item, "medicalClassGroupID") + "_";
            if (s(item, "action").equals("deleteByID")) {
                JsonObject d = found(db.find("vindicateDiagnoses", "ID", s(item, "ID")), "诊断不存在");
                db.table("vindicateDiagnoses").remove(d);
                db.table("vindicateDiagnosisLikes").removeIf(l -> s(l, "vindicateDiagnosisID").equals(s(d, "ID")));
                continue;
            }
            String text = s(item, "diagnosis").trim();
            if (text.isEmpty()) throw new Fail("诊断不能为空");
            found(db.find("vindicates", "ID", s(item, "vindicateID")), "分类不存在");
            JsonObject d = new JsonObject();
            d.addProperty("medicalClassID", Integer.parseInt(s(item, "medicalClassID")));
            d.addProperty("medicalClassGroupID", Integer.parseInt(s(item, "medicalClassGroupID")));
            d.addProperty("vindicateID", Integer.parseInt(s(item, "vindicateID")));
            d.addProperty("diagnosis", text);
            d.addProperty("employeeID", s(item, "employeeID"));
            db.insert("vindicateDiagnoses", d);
            JsonObject id = new JsonObject();
            id.addProperty("ID", s(d, "ID"));
            added.add(id);
        }
        if (team != null) announce(team, "vindicateDiagnosisRefresh");
        return ok(added);
    }

    /** A member's vote on a diagnosis: type 1 up, 2 down, 0 none. */
    private JsonArray vindicateLike(Req q, int type) {
        JsonObject d = found(db.find("vindicateDiagnoses", "ID", q.str("vindicateDiagnosisID")), "诊断不存在");
        String me = q.str("employeeID");
        user(me);
        db.table("vindicateDiagnosisLikes").removeIf(l -> s(l, "vindicateDiagnosisID").equals(s(d, "ID")) && s(l, "employeeID").equals(me));
        JsonArray out = new JsonArray();
        if (type == 1 || type == 2) {
            JsonObject l = new JsonObject();
            l.addProperty("vindicateDiagnosisID", d.get("ID").getAsInt());
            l.addProperty("employeeID", me);
            l.addProperty("type", type);
            db.insert("vindicateDiagnosisLikes", l);
            JsonObject id = new JsonObject();
            id.add("ID", l.get("ID"));
            out.add(id);
        }
        announce(s(d, "medicalClassID") + "_" + s(d, "medicalClassGroupID") + "_", "like");
        return out;
    }

    // ---- diagnosis -----------------------------------------------------------------------

    /** The team's diagnosis record of a scenario, made (empty) when first written. */
    private JsonObject record(String classID, String groupID, String scenarioID) {
        for (JsonObject r : db.table("diagnosisRecords")) {
            if (s(r, "medicalClassID").equals(classID) && s(r, "medicalClassGroupID").equals(groupID)
                    && s(r, "medicalCaseScenarioID").equals(scenarioID)) {
                return r;
            }
        }
        group(groupID);
        JsonObject r = new JsonObject();
        r.addProperty("medicalClassID", classID);
        r.addProperty("medicalClassGroupID", groupID);
        r.addProperty("medicalCaseScenarioID", scenarioID);
        JsonObject last = latest(classID, groupID);
        r.add("diagnosisContent", last == null ? new JsonArray() : last.getAsJsonArray("diagnosisContent").deepCopy());
        r.add("diagnosisAnalysis", last == null ? new JsonArray() : last.getAsJsonArray("diagnosisAnalysis").deepCopy());
        r.add("diagnosisChangeReason", new JsonArray());
        return db.insert("diagnosisRecords", r);
    }

    /** The team's latest diagnosis record: a new scenario starts from it. */
    private JsonObject latest(String classID, String groupID) {
        JsonObject last = null;
        for (JsonObject r : db.table("diagnosisRecords")) {
            if (s(r, "medicalClassID").equals(classID) && s(r, "medicalClassGroupID").equals(groupID)) last = r;
        }
        return last;
    }

    private static JsonObject reasonOf(String reason) {
        JsonObject o = new JsonObject();
        o.addProperty("reason", reason);
        return o;
    }

    /** The scenario's record, else the team's latest one's diagnoses and analysis; [] before any. */
    private JsonObject diagnosis(Req q) {
        String c = q.str("medicalClassId"), g = q.str("medicalClassGroupId"), sc = q.str("medicalCaseScenarioId");
        for (JsonObject r : db.table("diagnosisRecords")) {
            if (s(r, "medicalClassID").equals(c) && s(r, "medicalClassGroupID").equals(g) && s(r, "medicalCaseScenarioID").equals(sc)) {
                return Api.ok(r.deepCopy());
            }
        }
        JsonObject last = latest(c, g);
        if (last == null) return Api.ok(new JsonArray());
        JsonObject v = last.deepCopy();
        v.add("diagnosisChangeReason", new JsonArray());
        return Api.ok(v);
    }

    /**
     * The leader saves the diagnoses (ranked by showOrder), the analysis with its files and a
     * change reason, each list as {action, ...} items.
     */
    private JsonObject updateDiagnosis(Req q) {
        mustLead(q.str("medicalClassGroupID"), q.str("employeeID"));
        JsonObject r = record(q.str("medicalClassID"), q.str("medicalClassGroupID"), q.str("medicalCaseScenarioId"));
        JsonArray content = r.getAsJsonArray("diagnosisContent");
        for (JsonElement e : array(q.d(), "diagnosisContent")) {
            JsonObject item = e.getAsJsonObject();
            String action = s(item, "action");
            if (action.equals("deleteByID")) {
                content.asList().removeIf(x -> s(x.getAsJsonObject(), "ID").equals(s(item, "ID")));
                continue;
            }
            if (s(item, "name").trim().isEmpty()) throw new Fail("诊断名称不能为空");
            JsonObject d = null;
            for (JsonElement x : content) if (s(x.getAsJsonObject(), "ID").equals(s(item, "ID"))) d = x.getAsJsonObject();
            if (action.equals("update")) {
                found(d, "诊断不存在");
            } else {
                d = new JsonObject();
                d.addProperty("ID", String.valueOf(++nestedId));
                content.add(d);
            }
            d.addProperty("name", s(item, "name").trim());
            d.addProperty("showOrder", s(item, "showOrder").isEmpty() ? "0" : s(item, "showOrder"));
            d.addProperty("vindicateDiagnosisId", s(item, "vindicateDiagnosisID"));
        }
        List<JsonElement> sorted = new ArrayList<>(content.asList());
        sorted.sort(Comparator.comparingInt(x -> Integer.parseInt(s(x.getAsJsonObject(), "showOrder"))));
        content.asList().clear();
        sorted.forEach(content::add);
        for (JsonElement e : array(q.d(), "diagnosisAnalysis")) {
            JsonObject item = e.getAsJsonObject();
            JsonArray analysis = r.getAsJsonArray("diagnosisAnalysis");
            if (analysis.size() == 0) {
                JsonObject a = new JsonObject();
                a.add("diagnosisAnalysisFile", new JsonArray());
                analysis.add(a);
            }
            JsonObject a = analysis.get(0).getAsJsonObject();
            a.addProperty("description", s(item, "description"));
            JsonArray files = a.getAsJsonArray("diagnosisAnalysisFile");
            for (JsonElement fe : array(item, "diagnosisAnalysisFile")) {
                JsonObject f = fe.getAsJsonObject();
                if (s(f, "action").equals("deleteByID")) {
                    files.asList().removeIf(x -> s(x.getAsJsonObject(), "ID").equals(s(f, "ID")));
                } else {
                    JsonObject n = new JsonObject();
                    n.addProperty("ID", String.valueOf(++nestedId));
                    n.addProperty("file", s(f, "file"));
                    n.addProperty("name", s(f, "name"));
                    n.addProperty("type", s(f, "type"));
                    n.addProperty("md5", md5(s(f, "file")));
                    files.add(n);
                }
            }
        }
        for (JsonElement e : array(q.d(), "diagnosisChangeReason")) {
            String reason = s(e.getAsJsonObject(), "reason").trim();
            if (!reason.isEmpty()) r.getAsJsonArray("diagnosisChangeReason").asList().add(0, reasonOf(reason));
        }
        return ok();
    }
}
