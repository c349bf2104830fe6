package stubserver;

import com.google.gson.JsonObject;
import stubserver.Api.Fail;

import static stubserver.Api.ok;

/** Start-up: /ServerSetting (the app's one fixed URL) and /UpdateVersion. */
final class SettingArea {
    private final Db db;

    SettingArea(Db db) {
        this.db = db;
    }

    void register(Api.Routes r) {
        r.json("/pbl/ServerSetting", "getServerInfo", q -> {
            JsonObject o = new JsonObject();
            // baseUrl only builds share links (/console/#/...) the app never fetches itself.
            o.addProperty("baseUrl", Db.SERVICE_URL);
            o.addProperty("serviceUrl", Db.SERVICE_URL);
            o.addProperty("chatShortUrl", StubServer.CHAT_SHORT_URL);
            o.addProperty("chatLongUrl", StubServer.CHAT_LONG_URL);
            return ok(o);
        });
        // One record per appType ("teacher" / "student") in the data file's "versions" table.
        r.json("/pbl/UpdateVersion", "updateTerminal", q -> {
            JsonObject v = db.find("versions", "appType", q.str("appType"));
            if (v == null) throw new Fail("未知的应用类型");
            return ok(v.deepCopy());
        });
    }
}
