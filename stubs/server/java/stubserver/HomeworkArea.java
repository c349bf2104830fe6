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
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HexFormat;
import java.util.List;
import java.util.function.Predicate;

import static stubserver.Api.ok;

/**
 * A team's homework: /HomeWork (items, resolved state, the common answer), /HomeWorkAnswer,
 * /HomeWorkAnswerFile, /HomeWorkAnswerLike and /HomeWorkMember.
 *
 * <p>Tables of the data file: homework {ID, medicalClassID, medicalClassGroupID, question,
 * questionID (the case question it came from, 0 for one a user wrote), questionOrigin (1 user,
 * 2 case), isResolved, employeeID (who set it), updatedDatetime, isCommitted, commonView,
 * commonViewEmployeeID}; homeworkMembers {ID, homeWorkID, employeeID, isRead} (the appointed
 * answerers); homeworkAnswers {ID, homeWorkID, employeeID, answer, documentSource,
 * updatedDatetime}; homeworkAnswerFiles {ID, homeWorkAnswerID, file, type, name, md5};
 * homeworkLikes {ID, homeWorkAnswerID, employeeID, type}; homeworkCommonFiles {ID, homeWorkID,
 * file, type, name, md5}; homeworkAdvice {ID, homeWorkID, employeeID} (the common answer's
 * sources). file is an upload reference (FileArea); md5 is that file's, which the app checks its
 * downloads against.
 */
final class HomeworkArea {
    private static final String P = "/pbl";
    private static final String ANSWER_FILE = "queryHomeWorkAnswerFile";
    private static final String COMMON_FILE = "queryHomeworkCommonViewFile";
    private final Db db;

    HomeworkArea(Db db) {
        this.db = db;
        db.downloads.put(ANSWER_FILE, id -> s(db.find("homeworkAnswerFiles", "ID", id), "file"));
        db.downloads.put(COMMON_FILE, id -> s(db.find("homeworkCommonFiles", "ID", id), "file"));
    }

    void register(Api.Routes r) {
        String h = P + "/HomeWork";
        r.json(h, "queryMyGroupHomeWork", this::query);
        r.json(h, "add", this::add);
        r.json(h, "update", this::update);
        r.json(h, "deleteByID", q -> {
            delete(homework(q.str("ID")));
            return ok();
        });
        r.json(h, "cancelHomework", q -> {
            JsonObject w = first("homework", x -> s(x, "medicalClassID").equals(q.str("medicalClassID"))
                    && s(x, "medicalClassGroupID").equals(q.str("medicalClassGroupID"))
                    && s(x, "questionID").equals(q.str("questionID")));
            if (w == null) throw new Fail("作业不存在");
            delete(w);
            return ok();
        });
        r.json(h, "resolveHomework", q -> {
            JsonObject w = homework(q.str("homeworkID"));
            w.addProperty("isResolved", q.num("isResolved", 0) == 1 ? 1 : 0);
            return ok();
        });
        r.json(h, "setCommonView", this::setCommonView);
        String a = P + "/HomeWorkAnswer";
        r.json(a, "add", q -> saveAnswer(q, null));
        r.json(a, "update", q -> saveAnswer(q, answer(q.str("ID"))));
        r.json(a, "deleteByID", q -> {
            JsonObject ans = answer(q.str("ID"));
            remove("homeworkAnswerFiles", f -> s(f, "homeWorkAnswerID").equals(s(ans, "ID")));
            remove("homeworkLikes", l -> s(l, "homeWorkAnswerID").equals(s(ans, "ID")));
            db.table("homeworkAnswers").remove(ans);
            return ok();
        });
        r.json(a, "queryByID", q -> ok(answerView(answer(q.str("ID")))));
        r.json(P + "/HomeWorkAnswerFile", "deleteByID", q -> {
            if (!remove("homeworkAnswerFiles", f -> s(f, "ID").equals(q.str("ID")))) throw new Fail("文件不存在");
            return ok();
        });
        r.json(P + "/HomeWorkAnswerLike", "updateLikeStatus", this::like);
        r.json(P + "/HomeWorkMember", "updateReadStatus", q -> {
            for (JsonObject m : db.table("homeworkMembers")) {
                JsonObject w = db.find("homework", "ID", s(m, "homeWorkID"));
                if (s(m, "employeeID").equals(q.str("employeeID"))
                        && s(w, "medicalClassID").equals(q.str("medicalClassID"))) {
                    m.addProperty("isRead", 1);
                }
            }
            return ok();
        });
    }

    private static String s(JsonObject o, String f) {
        return Db.s(o, f);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private JsonObject first(String table, Predicate<JsonObject> p) {
        for (JsonObject x : db.table(table)) if (p.test(x)) return x;
        return null;
    }

    private boolean remove(String table, Predicate<JsonObject> p) {
        return db.table(table).removeIf(p);
    }

    private JsonObject homework(String id) {
        JsonObject w = db.find("homework", "ID", id);
        if (w == null) throw new Fail("作业不存在");
        return w;
    }

    private JsonObject answer(String id) {
        JsonObject a = db.find("homeworkAnswers", "ID", id);
        if (a == null) throw new Fail("回答不存在");
        return a;
    }

    private JsonObject user(String employeeID) {
        JsonObject u = db.find("users", "employeeID", employeeID);
        if (u == null) throw new Fail("用户不存在");
        return u;
    }

    /** The team's homework in the order it was set, all or only the (un)resolved ones. */
    private JsonObject query(Req q) {
        String resolved = q.str("isResolved");
        JsonArray out = new JsonArray();
        for (JsonObject w : db.table("homework")) {
            if (s(w, "medicalClassID").equals(q.str("medicalClassID"))
                    && s(w, "medicalClassGroupID").equals(q.str("medicalClassGroupID"))
                    && (resolved.isEmpty() || s(w, "isResolved").equals(resolved))) {
                out.add(view(w));
            }
        }
        return ok(out);
    }

    private JsonObject view(JsonObject w) {
        String id = s(w, "ID");
        JsonObject v = new JsonObject();
        for (String f : new String[]{"ID", "questionID", "question", "isResolved", "questionOrigin", "isCommitted",
                "updatedDatetime", "medicalClassID", "medicalClassGroupID"}) {
            v.add(f, w.get(f));
        }
        v.addProperty("userAvatar", UserArea.imageUrl(db.find("users", "employeeID", s(w, "employeeID"))));
        JsonArray members = new JsonArray();
        for (JsonObject m : db.table("homeworkMembers")) {
            if (!s(m, "homeWorkID").equals(id)) continue;
            JsonObject u = db.find("users", "employeeID", s(m, "employeeID"));
            JsonObject mv = m.deepCopy();
            mv.addProperty("employeeName", s(u, "name"));
            mv.addProperty("userAvatar", UserArea.imageUrl(u));
            members.add(mv);
        }
        v.add("member", members);
        JsonArray answers = new JsonArray();
        for (JsonObject a : db.table("homeworkAnswers")) if (s(a, "homeWorkID").equals(id)) answers.add(answerView(a));
        v.add("answer", answers);
        v.add("keywordList", new JsonArray());
        JsonObject common = new JsonObject();
        JsonObject author = db.find("users", "employeeID", s(w, "commonViewEmployeeID"));
        if (w.has("commonView")) common.add("commonView", w.get("commonView"));
        common.addProperty("commonViewEmployeeName", s(author, "name"));
        common.addProperty("commonViewEmployeeAvatar", UserArea.imageUrl(author));
        common.add("fileList", rows("homeworkCommonFiles", f -> s(f, "homeWorkID").equals(id)));
        JsonArray advice = new JsonArray();
        for (JsonObject o : db.table("homeworkAdvice")) {
            if (!s(o, "homeWorkID").equals(id)) continue;
            JsonObject av = new JsonObject();
            av.addProperty("employeeID", s(o, "employeeID"));
            av.addProperty("avatar", UserArea.imageUrl(db.find("users", "employeeID", s(o, "employeeID"))));
            advice.add(av);
        }
        common.add("adviceOriginList", advice);
        v.add("commonViewObject", common);
        return v;
    }

    private JsonObject answerView(JsonObject a) {
        String id = s(a, "ID");
        JsonObject u = db.find("users", "employeeID", s(a, "employeeID"));
        JsonObject v = a.deepCopy();
        v.addProperty("employeeName", s(u, "name"));
        v.addProperty("userAvatar", UserArea.imageUrl(u));
        v.add("answerFile", rows("homeworkAnswerFiles", f -> s(f, "homeWorkAnswerID").equals(id)));
        JsonArray likes = rows("homeworkLikes", l -> s(l, "homeWorkAnswerID").equals(id));
        v.add("answerLike", likes);
        v.addProperty("answerLikeNum", String.valueOf(likes.size()));
        return v;
    }

    private JsonArray rows(String table, Predicate<JsonObject> p) {
        JsonArray out = new JsonArray();
        for (JsonObject x : db.table(table)) if (p.test(x)) out.add(x.deepCopy());
        return out;
    }

    /**
     * Two requests share the action: AddHomeWorkActivity's (a question a user wrote, with its
     * answerers in member[]) and the discussion's setHomework (a case question by questionID, which
     * every member of the team answers).
     */
    private JsonObject add(Req q) {
        String question = q.str("question").trim();
        if (question.isEmpty()) throw new Fail("作业内容不能为空");
        user(q.str("employeeID"));
        int questionID = q.num("questionID", 0);
        if (questionID != 0 && first("homework", x -> s(x, "medicalClassGroupID").equals(q.str("medicalClassGroupID"))
                && s(x, "questionID").equals(String.valueOf(questionID))) != null) {
            throw new Fail("该问题已设为作业");
        }
        JsonObject w = new JsonObject();
        w.addProperty("medicalClassID", q.num("medicalClassID", 0));
        w.addProperty("medicalClassGroupID", q.num("medicalClassGroupID", 0));
        w.addProperty("question", question);
        w.addProperty("questionID", questionID);
        w.addProperty("questionOrigin", questionID == 0 ? 1 : 2);
        w.addProperty("isResolved", 0);
        w.addProperty("isCommitted", 0);
        w.addProperty("employeeID", q.str("employeeID"));
        w.addProperty("updatedDatetime", now());
        db.insert("homework", w);
        if (questionID == 0) {
            members(w, q);
        } else {
            for (String e : teamMembers(s(w, "medicalClassGroupID"))) addMember(s(w, "ID"), e);
        }
        return ok();
    }

    private JsonObject update(Req q) {
        JsonObject w = homework(q.str("ID"));
        String question = q.str("question").trim();
        if (question.isEmpty()) throw new Fail("作业内容不能为空");
        w.addProperty("question", question);
        w.addProperty("updatedDatetime", now());
        members(w, q);
        return ok();
    }

    /** member[]: "add" appoints an answerer, "deleteByID" (with the record's ID) withdraws one. */
    private void members(JsonObject w, Req q) {
        JsonElement list = q.d().get("member");
        if (list == null || !list.isJsonArray()) return;
        for (JsonElement e : list.getAsJsonArray()) {
            JsonObject m = e.getAsJsonObject();
            if (s(m, "action").equals("add")) {
                user(s(m, "employeeID"));
                addMember(s(w, "ID"), s(m, "employeeID"));
            } else if (s(m, "action").equals("deleteByID")) {
                remove("homeworkMembers", x -> s(x, "ID").equals(s(m, "ID")) && s(x, "homeWorkID").equals(s(w, "ID")));
            }
        }
    }

    private void addMember(String homeWorkID, String employeeID) {
        if (first("homeworkMembers", x -> s(x, "homeWorkID").equals(homeWorkID) && s(x, "employeeID").equals(employeeID)) != null) {
            return;
        }
        JsonObject m = new JsonObject();
        m.addProperty("homeWorkID", Integer.parseInt(homeWorkID));
        m.addProperty("employeeID", employeeID);
        m.addProperty("isRead", 0);
        db.insert("homeworkMembers", m);
    }

    /** The employee IDs of a team's members (the medicalClassGroups table of the class area). */
    private List<String> teamMembers(String groupID) {
        List<String> out = new ArrayList<>();
        JsonObject g = db.find("medicalClassGroups", "ID", groupID);
        if (g == null || !g.has("member")) return out;
        for (JsonElement m : g.getAsJsonArray("member")) {
            if (!s(m.getAsJsonObject(), "isDeleted").equals("1")) out.add(s(m.getAsJsonObject(), "employeeID"));
        }
        return out;
    }

    private void delete(JsonObject w) {
        String id = s(w, "ID");
        for (JsonObject a : db.table("homeworkAnswers")) {
            if (!s(a, "homeWorkID").equals(id)) continue;
            remove("homeworkAnswerFiles", f -> s(f, "homeWorkAnswerID").equals(s(a, "ID")));
            remove("homeworkLikes", l -> s(l, "homeWorkAnswerID").equals(s(a, "ID")));
        }
        remove("homeworkAnswers", a -> s(a, "homeWorkID").equals(id));
        remove("homeworkMembers", m -> s(m, "homeWorkID").equals(id));
        remove("homeworkCommonFiles", f -> s(f, "homeWorkID").equals(id));
        remove("homeworkAdvice", o -> s(o, "homeWorkID").equals(id));
        db.table("homework").remove(w);
    }

    /** An answer and its file changes; a new answer's files carry no action and are all added. */
    private JsonObject saveAnswer(Req q, JsonObject a) {
        String text = q.str("answer").trim();
        if (text.isEmpty()) throw new Fail("回答内容不能为空");
        if (a == null) {
            JsonObject w = homework(q.str("homeWorkID"));
            String emp = user(q.str("employeeID")).get("employeeID").getAsString();
            if (first("homeworkAnswers", x -> s(x, "homeWorkID").equals(s(w, "ID")) && s(x, "employeeID").equals(emp)) != null) {
                throw new Fail("您已回答过该作业");
            }
            a = new JsonObject();
            a.add("homeWorkID", w.get("ID"));
            a.addProperty("employeeID", emp);
            db.insert("homeworkAnswers", a);
        }
        a.addProperty("answer", text);
        a.addProperty("documentSource", q.str("documentSource"));
        a.addProperty("updatedDatetime", now());
        JsonElement files = q.d().get("answerFile");
        if (files != null && files.isJsonArray()) {
            String id = s(a, "ID");
            for (JsonElement e : files.getAsJsonArray()) {
                JsonObject f = e.getAsJsonObject();
                if (s(f, "action").equals("deleteByID")) {
                    remove("homeworkAnswerFiles", x -> s(x, "ID").equals(s(f, "ID")) && s(x, "homeWorkAnswerID").equals(id));
                } else {
                    addFile("homeworkAnswerFiles", "homeWorkAnswerID", id, f);
                }
            }
        }
        return ok();
    }

    /** A file record for an uploaded file ({file, type, name}), with the upload's md5. */
    private void addFile(String table, String owner, String ownerID, JsonObject f) {
        String ref = s(f, "file");
        Path p = ref.startsWith("upload/") ? db.uploads.resolve(ref.substring(7)).normalize() : null;
        if (p == null || !p.startsWith(db.uploads) || !Files.isRegularFile(p)) throw new Fail("文件不存在");
        JsonObject rec = new JsonObject();
        rec.addProperty(owner, Integer.parseInt(ownerID));
        rec.addProperty("file", ref);
        rec.addProperty("type", s(f, "type"));
        rec.addProperty("name", s(f, "name"));
        try {
            rec.addProperty("md5", HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(Files.readAllBytes(p))));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        db.insert(table, rec);
    }

    /** Likes ("1") or takes back a like ("0"); the reply is the answer's likes after it. */
    private JsonObject like(Req q) {
        JsonObject a = answer(q.str("homeWorkAnswerID"));
        String emp = user(q.str("employeeID")).get("employeeID").getAsString();
        Predicate<JsonObject> mine = l -> s(l, "homeWorkAnswerID").equals(s(a, "ID")) && s(l, "employeeID").equals(emp);
        if (q.str("type").equals("1")) {
            if (first("homeworkLikes", mine) == null) {
                JsonObject l = new JsonObject();
                l.add("homeWorkAnswerID", a.get("ID"));
                l.addProperty("employeeID", emp);
                l.addProperty("type", "1");
                db.insert("homeworkLikes", l);
            }
        } else {
            remove("homeworkLikes", mine);
        }
        return ok(rows("homeworkLikes", l -> s(l, "homeWorkAnswerID").equals(s(a, "ID"))));
    }

    /** The common answer: its text by the submitter, its sources replaced, its files changed. */
    private JsonObject setCommonView(Req q) {
        JsonObject w = homework(q.str("homeworkID"));
        String text = q.str("commonView").trim();
        if (text.isEmpty()) throw new Fail("作业共识不能为空");
        JsonElement advice = q.d().get("adviceOriginList");
        if (advice == null || !advice.isJsonArray() || advice.getAsJsonArray().isEmpty()) throw new Fail("请选择意见来源");
        String id = s(w, "ID");
        w.addProperty("commonView", text);
        w.addProperty("commonViewEmployeeID", user(q.str("employeeID")).get("employeeID").getAsString());
        w.addProperty("isCommitted", 1);
        remove("homeworkAdvice", o -> s(o, "homeWorkID").equals(id));
        for (JsonElement e : advice.getAsJsonArray()) {
            JsonObject o = new JsonObject();
            o.add("homeWorkID", w.get("ID"));
            o.addProperty("employeeID", user(s(e.getAsJsonObject(), "employeeID")).get("employeeID").getAsString());
            db.insert("homeworkAdvice", o);
        }
        JsonElement files = q.d().get("fileList");
        if (files != null && files.isJsonArray()) {
            for (JsonElement e : files.getAsJsonArray()) {
                JsonObject f = e.getAsJsonObject();
                if (s(f, "action").equals("deleteByID")) {
                    remove("homeworkCommonFiles", x -> s(x, "ID").equals(s(f, "ID")) && s(x, "homeWorkID").equals(id));
                } else {
                    addFile("homeworkCommonFiles", "homeWorkID", id, f);
                }
            }
        }
        return ok();
    }
}
