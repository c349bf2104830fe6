package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import stubserver.Api.Fail;
import stubserver.Api.Req;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

import static stubserver.Api.ok;

/**
 * Organizations: /SelfOrganization (organizations, members, join applications, invitations, the
 * organization's messages and the personal messages), /PushMessage and /QR.
 *
 * <p>A user belongs to the organization named by its organizationUUID; role 4 is that
 * organization's administrator (1 teacher, 2 student). Tables of the data file:
 * organizations {organizationUuid, organizationName, organizationImg (upload reference),
 * universityName, location, duties, approveStatus (0 not applied, 1 under review, 2 certified,
 * 3 refused), managerUuid, managerName, organizationCreatetime}; orgApplications (applyStatus
 * 0 pending, 1 accepted, 2 revoked, 3 refused); orgInvitations (inviteStatus 0 pending, 1 accepted,
 * 2 expired after 7 days, 3 refused); orgMessages {logUuid, logType (0 join application, the
 * application's uuid as logUuid; 1 certification; 2 invitation answered; 3 member left or
 * removed), subSystemUuid (the organization), applyStatus, isRead, isDelete, ...};
 * personMessages {logUuid, Type, userUuid, userPhone, title, message (a "%" is a line break),
 * isReaded, isDelete, event, createdDatetime, organizationUUID}; qrCodes {ID, qrID, qrInfo, type}.
 */
final class OrgArea {
    private static final String P = "/pbl";
    private static final String LOGO = "queryOrganizationLogo";
    private static final long INVITE_DAYS_MS = 7L * 24 * 3600 * 1000;
    private final Db db;

    OrgArea(Db db) {
        this.db = db;
        db.downloads.put(LOGO, uuid -> s(db.find("organizations", "organizationUuid", uuid), "organizationImg"));
        // Seeded records without a time were made as the server starts (so a seeded invitation
        // is as fresh as the run, not expired).
        stamp("organizations", "organizationCreatetime");
        stamp("orgInvitations", "inviteTime");
        stamp("personMessages", "createdDatetime");
    }

    private void stamp(String table, String field) {
        for (JsonObject r : db.table(table)) if (s(r, field).isEmpty()) r.addProperty(field, now());
    }

    void register(Api.Routes r) {
        String o = P + "/SelfOrganization";
        r.json(o, "createOrganization", this::create);
        r.json(o, "authenticateOrganization", this::authenticate);
        r.json(o, "getOrganizationInfo", q -> ok(info(org(q.str("organizationUuid")))));
        r.json(o, "getOrganizationList", this::list);
        r.json(o, "getOrganizationImageInfo", this::imageInfo);
        r.json(o, "getOrganizationMember", q -> {
            JsonArray out = new JsonArray();
            members(org(q.str("organizationUuid"))).forEach(u -> out.add(member(u)));
            return ok(out);
        });
        r.json(o, "isNeedAssignOrganizationManager", q -> {
            JsonObject res = new JsonObject();
            JsonObject u = user(q.str("userUuid"));
            res.addProperty("isNeeded", s(u, "organizationUUID").equals(q.str("orgTopUuid")) && soleAdmin(u));
            return ok(res);
        });
        r.json(o, "assignOrganizationManager", this::assign);
        r.json(o, "backToVisitorOrganization", q -> {
            JsonObject u = user(q.str("userUuid"));
            JsonObject org = org(q.str("orgTopUuid"));
            if (!s(u, "organizationUUID").equals(s(org, "organizationUuid"))) throw new Fail("您不是该组织成员");
            mustNotLeaveTeachersAlone(u);
            leave(u, org, "退出了");
            return ok();
        });
        r.json(o, "removeMemberToVisitorOrganization", this::remove);
        r.json(o, "applyJoin", this::applyJoin);
        r.json(o, "applyRevoke", this::applyRevoke);
        r.json(o, "getApplyInfo", q -> rows("orgApplications", a -> s(a, "applyUserUuid").equals(q.str("applyUserUuid"))));
        r.json(o, "replyApply", this::replyApply);
        r.json(o, "inviteUser", this::invite);
        r.json(o, "getInviteInfo", this::inviteInfo);
        r.json(o, "replyInvite", this::replyInvite);
        r.json(o, "getOrganizationMessage", q -> rows("orgMessages",
                m -> s(m, "subSystemUuid").equals(q.str("orgTopUuid")) && s(m, "isDelete").equals("0")));
        r.json(o, "updateOrganizationMessageToReaded", q -> set(orgMessage(q), "isRead", "1"));
        r.json(o, "deleteOrganizationMessage", q -> set(orgMessage(q), "isDelete", "1"));
        r.json(o, "getPersonMessage", q -> rows("personMessages",
                m -> mine(m, q.str("userUuid"), q.str("userPhone")) && s(m, "isDelete").equals("0")));
        r.json(o, "updatePersonMessageToReaded", q -> set(personMessage(q), "isReaded", "1"));
        r.json(o, "deletePersonMessage", q -> set(personMessage(q), "isDelete", "1"));
        r.json(P + "/PushMessage", "updateAllRead", q -> {
            for (JsonObject m : db.table("personMessages")) {
                if (mine(m, q.str("userUUID"), q.str("userPhone"))) m.addProperty("isReaded", "1");
            }
            return ok();
        });
        r.json(P + "/QR", "addQrCode", q -> {
            JsonObject c = new JsonObject();
            for (String f : List.of("qrID", "qrInfo", "type")) c.addProperty(f, q.str(f));
            db.insert("qrCodes", c);
            JsonObject id = new JsonObject();
            id.addProperty("ID", s(c, "ID"));
            return ok(id);
        });
        r.json(P + "/QR", "selectQrCode", q -> {
            JsonObject c = db.find("qrCodes", "ID", q.str("ID"));
            if (c == null) throw new Fail("二维码已失效");
            return ok(c.deepCopy());
        });
    }

    private static String s(JsonObject o, String f) {
        return Db.s(o, f);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private JsonObject org(String uuid) {
        JsonObject org = db.find("organizations", "organizationUuid", uuid);
        if (org == null) throw new Fail("组织不存在");
        return org;
    }

    private JsonObject user(String uuid) {
        JsonObject u = db.find("users", "userUUID", uuid);
        if (u == null) throw new Fail("用户不存在");
        return u;
    }

    private List<JsonObject> members(JsonObject org) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : db.table("users")) {
            if (s(u, "organizationUUID").equals(s(org, "organizationUuid"))) out.add(u);
        }
        return out;
    }

    private JsonObject adminOf(String orgUuid, String userUuid) {
        JsonObject u = user(userUuid);
        if (!s(u, "organizationUUID").equals(orgUuid) || !s(u, "role").equals("4")) {
            throw new Fail("只有组织管理员可以进行此操作");
        }
        return u;
    }

    /** The user administers its organization and no other member does. */
    private boolean soleAdmin(JsonObject u) {
        if (!s(u, "role").equals("4") || s(u, "organizationUUID").equals(Db.EXPERIENCE_ORG)) return false;
        for (JsonObject m : members(org(s(u, "organizationUUID")))) {
            if (m != u && s(m, "role").equals("4")) return false;
        }
        return true;
    }

    /** A sole administrator may not leave teachers behind without one (the app asks to name one first). */
    private void mustNotLeaveTeachersAlone(JsonObject u) {
        if (!soleAdmin(u)) return;
        for (JsonObject m : members(org(s(u, "organizationUUID")))) {
            if (s(m, "role").equals("1")) throw new Fail("您是当前组织的唯一管理员，请先添加组织管理员");
        }
    }

    /** Moves a user into an organization: an administrator becomes a teacher there. */
    private void moveTo(JsonObject u, String orgUuid) {
        JsonObject old = db.find("organizations", "organizationUuid", s(u, "organizationUUID"));
        u.addProperty("organizationUUID", orgUuid);
        if (s(u, "role").equals("4")) u.addProperty("role", 1);
        if (old != null && s(old, "managerUuid").equals(s(u, "userUUID"))) {
            // The organization's named manager passes to another administrator, if it has one.
            old.addProperty("managerUuid", "");
            old.addProperty("managerName", "");
            for (JsonObject m : members(old)) {
                if (s(m, "role").equals("4")) {
                    old.addProperty("managerUuid", s(m, "userUUID"));
                    old.addProperty("managerName", s(m, "name"));
                    break;
                }
            }
        }
    }

    /** note: what the member did, as the message reads before the organization's name ("退出了"). */
    private void leave(JsonObject u, JsonObject org, String note) {
        moveTo(u, Db.EXPERIENCE_ORG);
        orgMessage(org, "3", "7", u, s(u, "name") + note, null);
    }

    private String logoUrl(JsonObject org) {
        return s(org, "organizationImg").isEmpty() ? ""
                : Db.SERVICE_URL + "/Download?action=" + LOGO + "&ID=" + s(org, "organizationUuid");
    }

    private JsonObject info(JsonObject org) {
        JsonObject v = new JsonObject();
        v.addProperty("organizationUuid", s(org, "organizationUuid"));
        v.addProperty("organizationName", s(org, "organizationName"));
        v.addProperty("organizationImgUrl", logoUrl(org));
        v.addProperty("organizationParentUuid", "");
        v.addProperty("organizationLevel", "1");
        v.addProperty("organizationStatus", "1");
        v.addProperty("organizationCreatetime", s(org, "organizationCreatetime"));
        v.addProperty("approveStatus", org.get("approveStatus").getAsInt());
        v.addProperty("location", s(org, "location"));
        v.addProperty("universityName", s(org, "universityName"));
        v.addProperty("userCount", String.valueOf(members(org).size()));
        v.addProperty("managerName", s(org, "managerName"));
        v.addProperty("managerUuid", s(org, "managerUuid"));
        return v;
    }

    private static JsonObject member(JsonObject u) {
        JsonObject m = new JsonObject();
        for (String f : List.of("employeeID", "name", "phone", "gender", "userUUID")) m.addProperty(f, s(u, f));
        m.addProperty("role", u.get("role").getAsInt());
        m.addProperty("imageUrl", UserArea.imageUrl(u));
        return m;
    }

    /** Organizations whose name holds the keyword; the experience organization is no one's to join. */
    private JsonObject list(Req q) {
        JsonArray out = new JsonArray();
        for (JsonObject org : db.table("organizations")) {
            String uuid = s(org, "organizationUuid");
            if (uuid.equals(Db.EXPERIENCE_ORG) || !s(org, "organizationName").contains(q.str("organizationName"))) continue;
            JsonObject i = info(org);
            JsonObject v = new JsonObject();
            for (String f : List.of("organizationUuid", "organizationName", "organizationImgUrl", "userCount",
                    "universityName", "location")) v.add(f, i.get(f));
            v.addProperty("organizationManagerName", s(org, "managerName"));
            v.addProperty("organizationManagerUuid", s(org, "managerUuid"));
            v.addProperty("approveStatus", s(org, "approveStatus"));
            out.add(v);
        }
        return ok(out);
    }

    private JsonObject imageInfo(Req q) {
        JsonArray out = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (String uuid : q.str("orgTopUuids").split(",")) {
            JsonObject org = db.find("organizations", "organizationUuid", uuid.trim());
            if (org == null || seen.contains(uuid.trim())) continue;
            seen.add(uuid.trim());
            JsonObject v = new JsonObject();
            v.addProperty("organizationUuid", s(org, "organizationUuid"));
            v.addProperty("organizationName", s(org, "organizationName"));
            v.addProperty("organizationImgUrl", logoUrl(org));
            out.add(v);
        }
        return ok(out);
    }

    /** Stores a "data:image/...;base64," picture as an upload; "" stays "". */
    private String image(String dataUri) {
        if (dataUri.isEmpty()) return "";
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(dataUri.substring(dataUri.indexOf(',') + 1));
        } catch (IllegalArgumentException e) {
            throw new Fail("图片格式不正确");
        }
        boolean jpeg = bytes.length > 2 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8;
        String name = Db.newUuid() + (jpeg ? ".jpg" : ".png");
        try {
            Files.write(db.uploads.resolve(name), bytes);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return "upload/" + name;
    }

    private JsonObject create(Req q) {
        JsonObject u = user(q.str("createUserUuid"));
        String name = q.str("organizationName").trim();
        if (name.isEmpty()) throw new Fail("组织名称不能为空");
        if (db.find("organizations", "organizationName", name) != null) throw new Fail("该组织名称已存在");
        mustNotLeaveTeachersAlone(u);
        JsonObject org = new JsonObject();
        org.addProperty("organizationUuid", Db.newUuid());
        org.addProperty("organizationName", name);
        org.addProperty("organizationImg", image(q.str("organizationImg")));
        for (String f : List.of("universityName", "location", "duties")) org.addProperty(f, q.str(f));
        org.addProperty("approveStatus", 0);
        org.addProperty("managerUuid", s(u, "userUUID"));
        org.addProperty("managerName", s(u, "name"));
        org.addProperty("organizationCreatetime", now());
        db.table("organizations").add(org);
        moveTo(u, s(org, "organizationUuid"));
        u.addProperty("role", 4);
        JsonObject res = new JsonObject();
        res.addProperty("organizationUuid", s(org, "organizationUuid"));
        return ok(res);
    }

    private JsonObject authenticate(Req q) {
        JsonObject org = org(q.str("uuid"));
        adminOf(s(org, "organizationUuid"), q.str("userUuid"));
        int status = org.get("approveStatus").getAsInt();
        if (status == 1) throw new Fail("认证申请正在审核中");
        if (status == 2) throw new Fail("该组织已认证");
        for (String f : List.of("enterpriseRegisterName", "licenseNumber", "licenseNumberImg", "representativeName",
                "idNumber", "idNumberImg")) {
            if (q.str(f).isEmpty()) throw new Fail("请填写完整的认证信息");
        }
        JsonObject cert = new JsonObject();
        for (String f : List.of("enterpriseRegisterName", "licenseNumber", "contactAddress", "representativeName",
                "idNumber", "remarks")) cert.addProperty(f, q.str(f));
        cert.addProperty("licenseNumberImg", image(q.str("licenseNumberImg")));
        cert.addProperty("idNumberImg", image(q.str("idNumberImg")));
        cert.addProperty("submitTime", now());
        org.add("certification", cert);
        org.addProperty("approveStatus", 1);
        return ok();
    }

    private JsonObject assign(Req q) {
        JsonObject org = org(q.str("orgTopUuid"));
        adminOf(s(org, "organizationUuid"), q.str("currentOrganizationManagerUuid"));
        JsonObject u = user(q.str("userUuid"));
        if (!s(u, "organizationUUID").equals(s(org, "organizationUuid")) || !s(u, "role").equals("1")) {
            throw new Fail("只能指定本组织的老师为管理员");
        }
        u.addProperty("role", 4);
        org.addProperty("managerUuid", s(u, "userUUID"));
        org.addProperty("managerName", s(u, "name"));
        return ok();
    }

    private JsonObject remove(Req q) {
        JsonObject org = org(q.str("orgTopUuid"));
        JsonObject u = user(q.str("userUuid"));
        if (!s(u, "organizationUUID").equals(s(org, "organizationUuid"))) throw new Fail("该用户不是本组织成员");
        if (s(u, "role").equals("4")) throw new Fail("不能移除组织管理员");
        leave(u, org, "被移出了");
        personMessage(u, s(u, "phone"), "organization", "您已被移出组织",
                "您已被移出“" + s(org, "organizationName") + "”组织", s(org, "organizationUuid"));
        return ok();
    }

    private JsonObject applyJoin(Req q) {
        JsonObject u = user(q.str("userUuid"));
        JsonObject org = org(q.str("organizationUuid"));
        if (s(org, "organizationUuid").equals(Db.EXPERIENCE_ORG)) throw new Fail("不能申请加入体验组织");
        if (s(u, "organizationUUID").equals(s(org, "organizationUuid"))) throw new Fail("您已是该组织成员");
        for (JsonObject a : db.table("orgApplications")) {
            if (s(a, "applyUserUuid").equals(s(u, "userUUID")) && s(a, "applyStatus").equals("0")) {
                throw new Fail("您已有待审核的加入申请");
            }
        }
        JsonObject from = db.find("organizations", "organizationUuid", s(u, "organizationUUID"));
        JsonObject a = new JsonObject();
        a.addProperty("uuid", Db.newUuid());
        a.addProperty("applyUserUuid", s(u, "userUUID"));
        a.addProperty("applyName", s(u, "name"));
        a.addProperty("roleName", s(u, "role").equals("2") ? "学生" : "教师");
        a.addProperty("phone", s(u, "phone"));
        a.addProperty("belongedOrganizationTopUuid", s(from, "organizationUuid"));
        a.addProperty("belongedOrganizationTopName", s(from, "organizationName"));
        a.addProperty("organizationUuid", s(org, "organizationUuid"));
        a.addProperty("organizationName", s(org, "organizationName"));
        a.addProperty("organizationImgUrl", logoUrl(org));
        a.addProperty("applyStatus", "0");
        a.addProperty("applyTime", now());
        a.addProperty("approveTime", "");
        a.addProperty("refusal", "");
        db.table("orgApplications").add(a);
        orgMessage(org, "0", "0", u, s(u, "name") + "申请加入组织", s(a, "uuid"));
        return ok();
    }

    private JsonObject pendingApplication(String uuid) {
        JsonObject a = db.find("orgApplications", "uuid", uuid);
        if (a == null) throw new Fail("申请不存在");
        if (!s(a, "applyStatus").equals("0")) {
            throw new Fail(s(a, "applyStatus").equals("2") ? "申请人已撤销该申请" : "该申请已处理");
        }
        return a;
    }

    private JsonObject applyRevoke(Req q) {
        JsonObject a = pendingApplication(q.str("uuid"));
        if (!s(a, "applyUserUuid").equals(q.str("userUuid"))) throw new Fail("只能撤销自己的申请");
        a.addProperty("applyStatus", "2");
        JsonObject m = db.find("orgMessages", "logUuid", s(a, "uuid"));
        if (m != null) m.addProperty("applyStatus", "2");
        return ok();
    }

    /** uuids: the application messages' logUuids (one, or a comma list); applyStatus 1 accepts, 3 refuses. */
    private JsonObject replyApply(Req q) {
        String status = q.str("applyStatus");
        if (!status.equals("1") && !status.equals("3")) throw new Fail("审核结果不正确");
        adminOf(q.str("organizationUuid"), q.str("organizationManagerUuid"));
        List<JsonObject> apps = new ArrayList<>();
        for (String uuid : q.str("uuids").split(",")) {
            JsonObject a = pendingApplication(uuid.trim());
            if (!s(a, "organizationUuid").equals(q.str("organizationUuid"))) throw new Fail("该申请不属于本组织");
            apps.add(a);
        }
        for (JsonObject a : apps) {
            JsonObject u = user(s(a, "applyUserUuid"));
            a.addProperty("applyStatus", status);
            a.addProperty("approveTime", now());
            a.addProperty("refusal", q.str("refusal"));
            JsonObject m = db.find("orgMessages", "logUuid", s(a, "uuid"));
            if (m != null) m.addProperty("applyStatus", status);
            String name = s(a, "organizationName");
            if (status.equals("1")) {
                moveTo(u, s(a, "organizationUuid"));
                personMessage(u, s(u, "phone"), "organization", "加入组织申请已通过",
                        "您申请加入“" + name + "”组织已通过审核", s(a, "organizationUuid"));
            } else {
                personMessage(u, s(u, "phone"), "organization", "加入组织申请未通过",
                        "您申请加入“" + name + "”组织未通过审核%原因：" + q.str("refusal"), s(a, "organizationUuid"));
            }
        }
        return ok();
    }

    private JsonObject invite(Req q) {
        JsonObject org = org(q.str("orgTopUuid"));
        JsonObject sponsor = adminOf(s(org, "organizationUuid"), q.str("sponsorUserUuid"));
        String phone = q.str("userPhone");
        if (!phone.matches("1\\d{10}")) throw new Fail("手机号格式不正确");
        JsonObject u = db.find("users", "phone", phone);
        if (u != null && s(u, "organizationUUID").equals(s(org, "organizationUuid"))) throw new Fail("该用户已是本组织成员");
        for (JsonObject i : invitations(i -> s(i, "orgTopUuid").equals(s(org, "organizationUuid")))) {
            if (s(i, "inviteUserPhone").equals(phone) && s(i, "inviteStatus").equals("0")) {
                throw new Fail("已邀请该用户，请等待对方回复");
            }
        }
        JsonObject i = new JsonObject();
        i.addProperty("uuid", Db.newUuid());
        i.addProperty("orgTopUuid", s(org, "organizationUuid"));
        i.addProperty("inviteUserPhone", phone);
        i.addProperty("inviteUserUuid", u == null ? "" : s(u, "userUUID"));
        i.addProperty("inviteUserName", u == null ? "" : s(u, "name"));
        i.addProperty("inviteUserImageUrl", u == null ? "" : UserArea.imageUrl(u));
        i.addProperty("inviteUserSex", u == null ? "" : s(u, "gender"));
        i.addProperty("role", q.str("role").isEmpty() ? "2" : q.str("role"));
        i.addProperty("sponsorUserUuid", s(sponsor, "userUUID"));
        i.addProperty("sponsorUserName", s(sponsor, "name"));
        i.addProperty("inviteStatus", "0");
        i.addProperty("inviteTime", now());
        i.addProperty("confirmTime", "");
        i.addProperty("refusal", "");
        db.table("orgInvitations").add(i);
        personMessage(u, phone, "organization", "组织邀请", "“" + s(org, "organizationName")
                + "”邀请您加入组织%请在“我的组织”中查看", s(org, "organizationUuid"));
        return ok();
    }

    /** The invitations that pass the filter; a pending one older than 7 days has expired (status 2). */
    private List<JsonObject> invitations(Predicate<JsonObject> which) {
        List<JsonObject> out = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (JsonObject i : db.table("orgInvitations")) {
            if (!which.test(i)) continue;
            try {
                long at = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s(i, "inviteTime")).getTime();
                if (s(i, "inviteStatus").equals("0") && now - at > INVITE_DAYS_MS) i.addProperty("inviteStatus", "2");
            } catch (java.text.ParseException e) {
                throw new IllegalStateException("bad inviteTime " + s(i, "inviteTime"));
            }
            out.add(i);
        }
        return out;
    }

    /** An invitation as the app reads it: its organization's current name and logo with it. */
    private JsonObject inviteView(JsonObject i) {
        JsonObject v = i.deepCopy();
        JsonObject org = org(s(i, "orgTopUuid"));
        v.addProperty("organizationUuid", s(org, "organizationUuid"));
        v.addProperty("organizationName", s(org, "organizationName"));
        v.addProperty("organizationImgUrl", logoUrl(org));
        return v;
    }

    /** By orgTopUuid: the organization's invitations (history); else the ones to userPhone / userUuid. */
    private JsonObject inviteInfo(Req q) {
        String org = q.str("orgTopUuid");
        String phone = q.str("userPhone");
        String uuid = q.str("userUuid");
        if (org.isEmpty() && phone.isEmpty() && uuid.isEmpty()) throw new Fail("缺少查询条件");
        JsonArray out = new JsonArray();
        for (JsonObject i : invitations(i -> !org.isEmpty() ? s(i, "orgTopUuid").equals(org)
                : (!phone.isEmpty() && s(i, "inviteUserPhone").equals(phone))
                || (!uuid.isEmpty() && s(i, "inviteUserUuid").equals(uuid)))) {
            out.add(inviteView(i));
        }
        return ok(out);
    }

    /** reply 1 accepts (the user moves into the organization), 3 refuses. */
    private JsonObject replyInvite(Req q) {
        JsonObject u = user(q.str("userUuid"));
        List<JsonObject> found = invitations(i -> s(i, "uuid").equals(q.str("inviteUuid")));
        if (found.isEmpty()) throw new Fail("邀请不存在");
        JsonObject i = found.get(0);
        if (!s(i, "inviteUserPhone").equals(s(u, "phone")) && !s(i, "inviteUserUuid").equals(s(u, "userUUID"))) {
            throw new Fail("该邀请不是发给您的");
        }
        if (!s(i, "inviteStatus").equals("0")) throw new Fail("该邀请已失效");
        String reply = q.str("reply");
        if (!reply.equals("1") && !reply.equals("3")) throw new Fail("回复不正确");
        JsonObject org = org(s(i, "orgTopUuid"));
        if (reply.equals("1")) {
            mustNotLeaveTeachersAlone(u);
            moveTo(u, s(org, "organizationUuid"));
        }
        i.addProperty("inviteStatus", reply);
        i.addProperty("confirmTime", now());
        i.addProperty("refusal", q.str("refusal"));
        i.addProperty("inviteUserUuid", s(u, "userUUID"));
        i.addProperty("inviteUserName", s(u, "name"));
        orgMessage(org, "2", reply, u, s(u, "name") + (reply.equals("1") ? "接受了组织邀请" : "拒绝了组织邀请"), null);
        return ok();
    }

    private void orgMessage(JsonObject org, String logType, String applyStatus, JsonObject u, String note, String logUuid) {
        JsonObject m = new JsonObject();
        m.addProperty("logUuid", logUuid == null ? Db.newUuid() : logUuid);
        m.addProperty("logType", logType);
        m.addProperty("subSystemUuid", s(org, "organizationUuid"));
        m.addProperty("userUuid", s(u, "userUUID"));
        m.addProperty("userName", s(u, "name"));
        m.addProperty("imageUrl", UserArea.imageUrl(u));
        m.addProperty("note", note);
        m.addProperty("isRead", "0");
        m.addProperty("isDelete", "0");
        m.addProperty("applyStatus", applyStatus);
        m.addProperty("timestamp", now());
        db.table("orgMessages").add(0, m);
    }

    /** A personal message to a user, or (not registered yet) to a phone number. */
    private void personMessage(JsonObject u, String phone, String type, String title, String message, String orgUuid) {
        JsonObject m = new JsonObject();
        m.addProperty("logUuid", Db.newUuid());
        m.addProperty("Type", type);
        m.addProperty("userUuid", u == null ? "" : s(u, "userUUID"));
        m.addProperty("userPhone", phone);
        m.addProperty("title", title);
        m.addProperty("message", message);
        m.addProperty("isReaded", "0");
        m.addProperty("isDelete", "0");
        m.addProperty("event", "");
        m.addProperty("createdDatetime", now());
        m.addProperty("organizationUUID", orgUuid);
        db.table("personMessages").add(0, m);
    }

    private static boolean mine(JsonObject m, String userUuid, String phone) {
        return (!userUuid.isEmpty() && s(m, "userUuid").equals(userUuid))
                || (!phone.isEmpty() && s(m, "userPhone").equals(phone));
    }

    private JsonObject orgMessage(Req q) {
        for (JsonObject m : db.table("orgMessages")) {
            if (s(m, "logUuid").equals(q.str("logUuid")) && s(m, "isDelete").equals("0")
                    && (q.str("logType").isEmpty() || s(m, "logType").equals(q.str("logType")))) return m;
        }
        throw new Fail("消息不存在");
    }

    private JsonObject personMessage(Req q) {
        JsonObject m = db.find("personMessages", "logUuid", q.str("logUuid"));
        if (m == null || s(m, "isDelete").equals("1")) throw new Fail("消息不存在");
        return m;
    }

    private static JsonObject set(JsonObject record, String field, String value) {
        record.addProperty(field, value);
        return ok();
    }

    /** The records of a table that pass the filter, as stored, newest first where added so. */
    private JsonObject rows(String table, Predicate<JsonObject> which) {
        JsonArray out = new JsonArray();
        for (JsonObject m : db.table(table)) if (which.test(m)) out.add(m.deepCopy());
        return ok(out);
    }
}
