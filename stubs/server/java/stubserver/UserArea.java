package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import stubserver.Api.Fail;
import stubserver.Api.Req;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static stubserver.Api.ok;

/**
 * Accounts: /User, /Bias, /Ali (SMS), /Token. A user record holds ID, employeeID, name, phone,
 * jobDescription, mail, role (1 teacher, 2 student), gender, userUUID, organizationUUID, biasType,
 * avatar (upload reference), avatarVersion, userStatus (1 not yet activated, 2 normal) and the
 * plain password. login receives md5(md5(password)); every other action receives it plain.
 */
final class UserArea {
    private static final String P = "/pbl";
    private final Db db;

    UserArea(Db db) {
        this.db = db;
    }

    void register(Api.Routes r) {
        r.json(P + "/User", "login", this::login);
        r.json(P + "/User", "logout", this::logout);
        r.json(P + "/User", "checkEmployeeID", this::checkEmployeeID);
        r.json(P + "/User", "register", this::register);
        r.json(P + "/User", "createUser", this::createUser);
        r.json(P + "/User", "setPassword", q -> setPassword(userByUuid(q.str("userUUID")), q.str("password")));
        r.json(P + "/User", "checkPassword", q -> {
            if (!s(user(q), "password").equals(q.str("password"))) throw new Fail("密码错误");
            return ok();
        });
        r.json(P + "/User", "changePassword", q -> {
            JsonObject u = user(q);
            if (!s(u, "password").equals(q.str("oldPassword"))) throw new Fail("原密码错误");
            return setPassword(u, q.str("password"));
        });
        r.json(P + "/User", "changeGender", q -> change(user(q), "gender", q));
        r.json(P + "/User", "changeMail", q -> change(user(q), "mail", q));
        r.json(P + "/User", "changeName", q -> change(user(q), "name", q));
        r.json(P + "/User", "changePhone", q -> change(user(q), "phone", q));
        r.json(P + "/User", "update", this::update);
        r.json(P + "/User", "queryByPhone", q -> ok(view(found(db.find("users", "phone", q.str("phone")), "用户不存在"))));
        r.json(P + "/User", "queryByEmployeeID", q -> ok(view(found(db.find("users", "employeeID", q.str("employeeID")), "用户不存在"))));
        r.json(P + "/User", "queryImageUrlByEmployeeID", this::imageUrls);
        r.json(P + "/User", "queryByKeyword", this::queryByKeyword);
        r.json(P + "/Bias", "setBias", q -> change(user(q), "biasType", q));
        r.json(P + "/Bias", "queryBiasMostly", q -> {
            JsonObject b = new JsonObject();
            b.add("biasType", user(q).get("biasType"));
            return ok(b);
        });
        r.json(P + "/Ali", "sendMessage", this::sendMessage);
        r.json(P + "/Token", "checkToken", q -> {
            db.userByToken(q.token());
            return ok();
        });
        // For tests only: the last code sent to ?phone=, as {phone, code, type}; 404 if none.
        r.raw("/stub/sms", ex -> {
            JsonObject m = db.sms.get(Api.query(ex).get("phone"));
            Api.send(ex, m == null ? 404 : 200, m == null ? Api.fail("没有发给该号码的验证码", null) : m);
        });
    }

    private static String s(JsonObject o, String f) {
        return Db.s(o, f);
    }

    private static JsonObject found(JsonObject u, String message) {
        if (u == null) throw new Fail(message);
        return u;
    }

    private JsonObject userByUuid(String uuid) {
        return found(db.find("users", "userUUID", uuid), "用户不存在");
    }

    /** The user a change is about: the request's userUUID, else its employeeID, else its ID. */
    private JsonObject user(Req q) {
        JsonObject u = db.find("users", "userUUID", q.str("userUUID"));
        if (u == null) u = db.find("users", "employeeID", q.str("employeeID"));
        return found(u != null ? u : db.find("users", "ID", q.str("ID")), "用户不存在");
    }

    /** Absolute avatar URL (Glide loads it as is, without a token), or "" without an avatar. */
    static String imageUrl(JsonObject u) {
        if (s(u, "avatar").isEmpty()) return "";
        return Db.SERVICE_URL + "/Download?action=queryAvatar&employeeID=" + s(u, "employeeID")
                + "&avatarVersion=" + s(u, "avatarVersion");
    }

    /** What the app may see of a user: the record less its password, plus imageUrl. */
    static JsonObject view(JsonObject u) {
        JsonObject v = u.deepCopy();
        v.remove("password");
        v.addProperty("imageUrl", imageUrl(u));
        return v;
    }

    private static String md5(String s) {
        try {
            byte[] h = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, h));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The account is an employee ID or a phone number. */
    private JsonObject login(Req q) {
        String account = q.str("employeeID");
        JsonObject u = db.find("users", "employeeID", account);
        if (u == null) u = db.find("users", "phone", account);
        if (u == null) throw new Fail("用户不存在");
        if (s(u, "password").isEmpty()) throw new Fail("账号未激活，请先激活账号");
        if (!md5(md5(s(u, "password"))).equals(q.str("password"))) throw new Fail("密码错误");
        JsonObject v = view(u);
        v.addProperty("token", db.startSession(s(u, "employeeID")));
        return ok(v);
    }

    private JsonObject logout(Req q) {
        String id = q.str("employeeID");
        db.endSessions(id.isEmpty() ? s(db.userByToken(q.token()), "employeeID") : id);
        return ok();
    }

    /** Activation step 1: the employee ID must exist and not be activated yet. */
    private JsonObject checkEmployeeID(Req q) {
        JsonObject u = found(db.find("users", "employeeID", q.str("employeeID")), "工号不存在");
        if (!s(u, "password").isEmpty()) throw new Fail("该工号已激活，请直接登录");
        return ok(view(u));
    }

    /** Activation step 3: name, phone and password for a pre-provisioned employee ID. */
    private JsonObject register(Req q) {
        JsonObject u = found(db.find("users", "employeeID", q.str("employeeID")), "工号不存在");
        if (!s(u, "password").isEmpty()) throw new Fail("该工号已激活，请直接登录");
        phoneFree(u, q.str("phone"));
        if (!q.str("name").isEmpty()) u.addProperty("name", q.str("name"));
        u.addProperty("phone", q.str("phone"));
        return setPassword(u, q.str("password"));
    }

    private void phoneFree(JsonObject u, String phone) {
        if (phone.isEmpty()) throw new Fail("手机号不能为空");
        JsonObject other = db.find("users", "phone", phone);
        if (other != null && other != u) throw new Fail("该手机号已被使用");
    }

    /** Personal registration: a new account in the experience organization, password set next. */
    private JsonObject createUser(Req q) {
        if (q.str("name").isEmpty()) throw new Fail("姓名不能为空");
        phoneFree(null, q.str("phone"));
        JsonObject u = new JsonObject();
        u.addProperty("name", q.str("name"));
        u.addProperty("phone", q.str("phone"));
        u.addProperty("jobDescription", "");
        u.addProperty("mail", "");
        u.addProperty("role", q.flag("isTeacher") ? 1 : 2);
        u.addProperty("gender", -1);
        u.addProperty("userUUID", Db.newUuid());
        u.addProperty("organizationUUID", Db.EXPERIENCE_ORG);
        u.addProperty("biasType", 1);
        u.addProperty("avatar", "");
        u.addProperty("avatarVersion", 0);
        u.addProperty("userStatus", 1);
        db.insert("users", u);
        u.addProperty("employeeID", "U" + s(u, "ID"));
        return ok(view(u));
    }

    private JsonObject setPassword(JsonObject u, String password) {
        if (password.isEmpty()) throw new Fail("密码不能为空");
        u.addProperty("password", password);
        u.addProperty("userStatus", 2);
        return ok();
    }

    /** Copies one field from the request into the user (numbers stay numbers). */
    private JsonObject change(JsonObject u, String field, Req q) {
        if (!q.d().has(field)) throw new Fail("缺少参数 " + field);
        if (field.equals("phone")) phoneFree(u, q.str("phone"));
        u.add(field, q.d().get(field));
        return ok();
    }

    /** The generic update (updateUser): ID plus any of avatar, gender, mail, phone, password. */
    private JsonObject update(Req q) {
        JsonObject u = user(q);
        for (String f : List.of("avatar", "gender", "mail", "phone", "password")) {
            if (q.d().has(f)) change(u, f, q);
        }
        return ok();
    }

    /** userUUID is a comma-joined list of UUIDs despite the action's name. */
    private JsonObject imageUrls(Req q) {
        JsonArray out = new JsonArray();
        for (String uuid : q.str("userUUID").split(",")) {
            JsonObject u = db.find("users", "userUUID", uuid.trim());
            if (u == null) continue;
            JsonObject o = new JsonObject();
            o.addProperty("employeeID", s(u, "employeeID"));
            o.addProperty("userUUID", s(u, "userUUID"));
            o.addProperty("imageUrl", imageUrl(u));
            out.add(o);
        }
        return ok(out);
    }

    /** Members of an organization by role ("1", "2" or a comma list) and keyword, paged on request. */
    private JsonObject queryByKeyword(Req q) {
        List<String> roles = q.str("role").isEmpty() ? List.of() : Arrays.asList(q.str("role").split(","));
        String key = q.str("keyword");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject u : db.table("users")) {
            if (!s(u, "organizationUUID").equals(q.str("organizationUUID"))) continue;
            if (!roles.isEmpty() && !roles.contains(s(u, "role"))) continue;
            if (!key.isEmpty() && !(s(u, "name").contains(key) || s(u, "employeeID").contains(key)
                    || s(u, "phone").contains(key))) continue;
            hits.add(view(u));
        }
        int total = hits.size();
        if (q.flag("pagingFlag")) {
            int size = Math.max(1, q.num("pageSize", 20));
            int from = Math.min(total, Math.max(0, q.num("pageNum", 1) - 1) * size);
            hits = hits.subList(from, Math.min(total, from + size));
        }
        JsonArray out = new JsonArray();
        hits.forEach(out::add);
        return ok(out, total);
    }

    /** The app makes the code itself; the stand-in keeps the last one per phone for tests. */
    private JsonObject sendMessage(Req q) {
        String phone = q.str("phone");
        if (!phone.matches("1\\d{10}")) throw new Fail("手机号格式不正确");
        JsonObject m = new JsonObject();
        m.addProperty("phone", phone);
        m.add("code", q.d().get("code"));
        m.addProperty("type", q.str("type"));
        db.sms.put(phone, m);
        return ok();
    }
}
