package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The envelope every area shares. A JSON request is a POST of {action, data, token, APP_Version,
 * version, device} to serviceUrl + "/Path"; the reply is {"success":true,"data":[...],"recordCount":n}
 * or {"success":false,"message":"...", "messageCode"?}. Areas register their handlers in Routes.
 */
final class Api {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private Api() {
    }

    /** One JSON action: returns the whole reply, or throws Fail for a success:false reply. */
    interface Action {
        JsonObject run(Req r);
    }

    /** A path that is not a JSON action (downloads, multipart uploads, inspection). */
    interface Raw {
        void handle(HttpExchange ex) throws IOException;
    }

    /** A success:false reply with the message the app shows (and messageCode where it reads one). */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;

        Fail(String message) {
            this(message, null);
        }

        Fail(String message, String code) {
            super(message);
            this.code = code;
        }
    }

    /** Full request path -> (action -> handler) for JSON, and full path -> raw handler. */
    static final class Routes {
        final Map<String, Map<String, Action>> json = new HashMap<>();
        final Map<String, Raw> raw = new HashMap<>();

        void json(String path, String action, Action a) {
            json.computeIfAbsent(path, p -> new HashMap<>()).put(action, a);
        }

        void raw(String path, Raw r) {
            raw.put(path, r);
        }
    }

    /** A parsed JSON request. data may be an object, an array (one action sends one) or absent. */
    record Req(String action, String token, JsonElement data) {
        JsonObject d() {
            return data != null && data.isJsonObject() ? data.getAsJsonObject() : new JsonObject();
        }

        String str(String field) {
            return Db.s(d(), field);
        }

        int num(String field, int def) {
            String v = str(field);
            try {
                return v.isEmpty() ? def : (int) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** A boolean sent as true/false, "true", or 1. */
        boolean flag(String field) {
            String v = str(field);
            return v.equalsIgnoreCase("true") || v.equals("1");
        }
    }

    static JsonObject ok(JsonArray data) {
        return ok(data, data.size());
    }

    static JsonObject ok(JsonArray data, int recordCount) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.add("data", data);
        o.addProperty("recordCount", recordCount);
        return o;
    }

    static JsonObject ok(JsonObject... records) {
        return ok(arr(records));
    }

    static JsonObject fail(String message, String code) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("message", message);
        if (code != null) o.addProperty("messageCode", code);
        return o;
    }

    static JsonArray arr(JsonObject... records) {
        JsonArray a = new JsonArray();
        for (JsonObject r : records) a.add(r);
        return a;
    }

    static void send(HttpExchange ex, int status, JsonObject body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The query string's parameters, decoded as UTF-8. */
    static Map<String, String> query(HttpExchange ex) {
        Map<String, String> m = new LinkedHashMap<>();
        String q = ex.getRequestURI().getRawQuery();
        if (q == null) return m;
        for (String pair : q.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }
}
