package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

/**
 * The in-memory state, seeded from the data file at each start. Every top-level array of the
 * data file becomes a table of JSON records whose field names are the ones the app reads; a record
 * is sent back as it is stored (less its password). Handlers run one at a time (the server
 * synchronizes on this object), so nothing here locks.
 */
final class Db {
    /** serviceUrl handed out by ServerSetting: every service path is SERVICE_URL + "/Path". */
    static final String SERVICE_URL = "https://pbl.example/pbl";
    /** The organization a personally registered user joins (Global.EXPERIENCE_ORGANIZATION_UUID). */
    static final String EXPERIENCE_ORG = "6331069728d54e4f86bd89b0337f8d50";

    final Path uploads;
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    /** token -> employeeID of the user it was issued to at login. */
    private final Map<String, String> sessions = new HashMap<>();
    /** Tokens ended by a newer login of the same user ("logged in on another device"). */
    private final Set<String> replaced = new HashSet<>();
    /** phone -> the last {phone, code, type} sent to it through /Ali sendMessage. */
    final Map<String, JsonObject> sms = new HashMap<>();
    /** /Download action -> ID to stored upload reference; areas owning file records add theirs. */
    final Map<String, Function<String, String>> downloads = new HashMap<>();

    Db(Path dataFile, Path stateDir) throws IOException {
        JsonObject data = JsonParser.parseString(Files.readString(dataFile, StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : data.entrySet()) {
            if (!e.getValue().isJsonArray()) continue;
            List<JsonObject> rows = new ArrayList<>();
            e.getValue().getAsJsonArray().forEach(x -> rows.add(x.getAsJsonObject()));
            tables.put(e.getKey(), rows);
        }
        uploads = stateDir.resolve("upload");
        if (Files.isDirectory(uploads)) {
            // Uploaded files belong to the in-memory records of the last run: start empty as they do.
            try (var walk = Files.walk(uploads)) {
                for (Path p : walk.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
            }
        }
        Files.createDirectories(uploads);
    }

    /** A field as a string: numbers and booleans in their JSON form, missing or null as "". */
    static String s(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, n -> new ArrayList<>());
    }

    /** The first record whose field equals value (compared as strings), or null. */
    JsonObject find(String table, String field, String value) {
        if (value == null || value.isEmpty()) return null;
        for (JsonObject r : table(table)) if (value.equals(s(r, field))) return r;
        return null;
    }

    /** Adds a record with the next integer ID of its table. */
    JsonObject insert(String table, JsonObject rec) {
        int id = 0;
        for (JsonObject r : table(table)) id = Math.max(id, r.has("ID") ? r.get("ID").getAsInt() : 0);
        rec.addProperty("ID", id + 1);
        table(table).add(rec);
        return rec;
    }

    static String newUuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** A new token for the user; the one from its previous login stops working. */
    String startSession(String employeeID) {
        sessions.entrySet().removeIf(e -> {
            boolean old = e.getValue().equals(employeeID);
            if (old) replaced.add(e.getKey());
            return old;
        });
        String token = newUuid();
        sessions.put(token, employeeID);
        return token;
    }

    void endSessions(String employeeID) {
        sessions.values().removeIf(employeeID::equals);
    }

    /** The user a token belongs to; else the TokenError the app answers with a new login. */
    JsonObject userByToken(String token) {
        if (replaced.contains(token)) throw new Api.Fail("您的账号在其他设备登录", "TokenError0002");
        JsonObject u = find("users", "employeeID", sessions.get(token));
        if (u == null) throw new Api.Fail("登录已失效，请重新登录", "TokenError0001");
        return u;
    }
}
