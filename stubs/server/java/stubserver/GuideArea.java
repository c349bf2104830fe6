package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import stubserver.Api.Fail;
import stubserver.Api.Req;

import static stubserver.Api.ok;

/**
 * The teacher guide's supplementary questions and a team's voice meeting.
 *
 * <p>A teacher adds own questions to the scenes of a class's case (/MedicalCaseScenarioQuestion
 * addTempQuestion, updateTempQuestion, deleteTempQuestion, queryMyQuestion by class;
 * /MedicalCaseScenarioQuestionTemp queryByID). They are kept in the table
 * medicalCaseScenarioQuestionTemps {ID, medicalClassID, medicalCaseID, medicalCaseScenarioID,
 * employeeID, organizationUUID, question, resolution, status (1 shared, 0 not)}, which the
 * debrief room reads by case and author (DebriefArea). Only the author changes or deletes a
 * question.
 *
 * <p>The team leader's voice meeting: /MedicalClassGroup initVoiceChat stores the meeting's room id
 * on the team (its Voice_Chat_Room_ID, read back by the team query) and tells the team's rooms
 * (initVoiceChat); clearVoiceChatRoom removes it and tells them closeVoiceChat.
 */
final class GuideArea {
    private static final String P = "/pbl";
    private static final String TEMPS = "medicalCaseScenarioQuestionTemps";
    private final Db db;

    GuideArea(Db db) {
        this.db = db;
    }

    void register(Api.Routes r) {
        String q = P + "/MedicalCaseScenarioQuestion";
        r.json(q, "addTempQuestion", this::add);
        r.json(q, "updateTempQuestion", this::update);
        r.json(q, "deleteTempQuestion", x -> {
            db.table(TEMPS).remove(own(x));
            return ok();
        });
        r.json(q, "queryMyQuestion", x -> {
            String me = Db.s(db.userByToken(x.token()), "employeeID");
            JsonArray out = new JsonArray();
            for (JsonObject t : db.table(TEMPS)) {
                if (Db.s(t, "medicalClassID").equals(x.str("medicalClassID")) && Db.s(t, "employeeID").equals(me)) {
                    out.add(t.deepCopy());
                }
            }
            return ok(out);
        });
        r.json(P + "/MedicalCaseScenarioQuestionTemp", "queryByID", x -> ok(own(x).deepCopy()));
        String g = P + "/MedicalClassGroup";
        r.json(g, "initVoiceChat", x -> {
            JsonObject team = team(x);
            if (!Db.s(team, "manager").equals(x.str("employeeID"))) throw new Fail("只有组长可以开启语音会议");
            if (x.num("voiceChatRoomId", -1) < 0) throw new Fail("会议房间号无效");
            team.addProperty("Voice_Chat_Room_ID", x.str("voiceChatRoomId"));
            JsonObject d = teamOf(x);
            d.addProperty("employeeID", x.str("employeeID"));
            d.addProperty("voiceChatRoomId", x.str("voiceChatRoomId"));
            d.addProperty("medicalCaseScenarioID", x.num("medicalCaseScenarioID", 0));
            ChatArea.broadcast(x.str("medicalClassID") + "_" + x.str("medicalClassGroupID") + "_", "initVoiceChat", d);
            return ok();
        });
        r.json(g, "clearVoiceChatRoom", x -> {
            team(x).addProperty("Voice_Chat_Room_ID", "");
            ChatArea.broadcast(x.str("medicalClassID") + "_" + x.str("medicalClassGroupID") + "_", "closeVoiceChat", teamOf(x));
            return ok();
        });
    }

    private JsonObject add(Req x) {
        JsonObject user = db.userByToken(x.token());
        JsonObject klass = db.find("medicalClasses", "ID", x.str("medicalClassID"));
        if (klass == null) throw new Fail("课程不存在");
        JsonObject t = new JsonObject();
        t.addProperty("medicalClassID", x.num("medicalClassID", 0));
        t.add("medicalCaseID", klass.get("medicalCaseID"));
        t.addProperty("employeeID", Db.s(user, "employeeID"));
        t.addProperty("organizationUUID", Db.s(user, "organizationUUID"));
        t.addProperty("status", 0);
        fill(t, x, klass);
        db.insert(TEMPS, t);
        return ok();
    }

    private JsonObject update(Req x) {
        JsonObject t = own(x);
        fill(t, x, db.find("medicalClasses", "ID", Db.s(t, "medicalClassID")));
        return ok();
    }

    /** Scene, question, resolution and status of a request; the scene must be one of the class's case. */
    private void fill(JsonObject t, Req x, JsonObject klass) {
        if (x.str("question").trim().isEmpty()) throw new Fail("问题不能为空");
        JsonObject c = klass == null ? null : db.find("medicalCases", "ID", Db.s(klass, "medicalCaseID"));
        boolean inCase = false;
        for (JsonElement sc : c == null ? new JsonArray() : c.getAsJsonArray("medicalCaseScenario")) {
            inCase |= Db.s(sc.getAsJsonObject(), "ID").equals(x.str("medicalCaseScenarioID"));
        }
        if (!inCase) throw new Fail("场景不存在");
        t.addProperty("medicalCaseScenarioID", x.num("medicalCaseScenarioID", 0));
        t.addProperty("question", x.str("question"));
        t.addProperty("resolution", x.str("resolution"));
        t.addProperty("status", x.num("status", 0));
    }

    /** The request's supplementary question, which must be the signed-in user's own. */
    private JsonObject own(Req x) {
        JsonObject t = db.find(TEMPS, "ID", x.str("ID"));
        if (t == null) throw new Fail("问题不存在");
        if (!Db.s(t, "employeeID").equals(Db.s(db.userByToken(x.token()), "employeeID"))) {
            throw new Fail("只能修改自己补充的问题");
        }
        return t;
    }

    private JsonObject team(Req x) {
        JsonObject team = db.find("medicalClassGroups", "ID", x.str("medicalClassGroupID"));
        if (team == null || !Db.s(team, "medicalClassID").equals(x.str("medicalClassID"))) throw new Fail("小组不存在");
        return team;
    }

    private static JsonObject teamOf(Req x) {
        JsonObject d = new JsonObject();
        d.addProperty("medicalClassID", x.num("medicalClassID", 0));
        d.addProperty("medicalClassGroupID", x.num("medicalClassGroupID", 0));
        return d;
    }
}
