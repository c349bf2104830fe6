package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import stubserver.Api.Fail;

import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Files: /FileUpload and /LogoUpload (multipart/form-data, part "file" plus text fields) and
 * GET /Download. An upload is kept as stateDir/upload/<uuid>.<ext>; its reference "upload/<name>"
 * is what /FileUpload answers as "upload", and what records that hold files keep as "file".
 */
final class FileArea {
    private static final String REF = "upload/";
    private final Db db;

    FileArea(Db db) {
        this.db = db;
    }

    /** One multipart part: the file name (null for a text field) and its bytes. */
    record Part(String filename, byte[] bytes) {
        String text() {
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }

    void register(Api.Routes r) {
        // Fields type, token, version; the reply is read at top level: {success, upload}.
        r.raw("/pbl/FileUpload", ex -> {
            JsonObject o = new JsonObject();
            o.addProperty("success", true);
            o.addProperty("upload", store(multipart(ex).get("file")));
            Api.send(ex, 200, o);
        });
        // Fields employeeID, userUUID, token, version; the app then asks /User for the new imageUrl.
        r.raw("/pbl/LogoUpload", ex -> {
            Map<String, Part> parts = multipart(ex);
            JsonObject u = db.find("users", "userUUID", text(parts, "userUUID"));
            if (u == null) u = db.find("users", "employeeID", text(parts, "employeeID"));
            if (u == null) throw new Fail("用户不存在");
            u.addProperty("avatar", store(parts.get("file")));
            u.addProperty("avatarVersion", (u.has("avatarVersion") ? u.get("avatarVersion").getAsInt() : 0) + 1);
            JsonObject o = new JsonObject();
            o.addProperty("success", true);
            o.addProperty("message", "上传成功");
            Api.send(ex, 200, o);
        });
        r.raw("/pbl/Download", this::download);
    }

    private static String text(Map<String, Part> parts, String name) {
        Part p = parts.get(name);
        return p == null ? "" : p.text();
    }

    private String store(Part file) throws IOException {
        if (file == null || file.filename() == null) throw new Fail("没有收到文件");
        Matcher m = Pattern.compile("\\.[A-Za-z0-9]{1,8}$").matcher(file.filename());
        String name = Db.newUuid() + (m.find() ? m.group().toLowerCase() : "");
        Files.write(db.uploads.resolve(name), file.bytes());
        return REF + name;
    }

    /** The stored file of an upload reference, or null. */
    private Path resolve(String ref) {
        if (ref == null || !ref.startsWith(REF)) return null;
        Path p = db.uploads.resolve(ref.substring(REF.length())).normalize();
        return p.startsWith(db.uploads) && Files.isRegularFile(p) ? p : null;
    }

    /**
     * Query action, ID (or employeeID for queryAvatar), token, version. An action whose area has
     * registered a resolver in db.downloads maps ID to a reference; any other takes ID as one.
     * Only HTTP 200 bodies are written to disk by the app, so a miss is a 404.
     */
    private void download(HttpExchange ex) throws IOException {
        Map<String, String> q = Api.query(ex);
        String action = q.getOrDefault("action", "");
        String ref;
        if (action.equals("queryAvatar")) {
            ref = Db.s(db.find("users", "employeeID", q.get("employeeID")), "avatar");
        } else {
            Function<String, String> byId = db.downloads.getOrDefault(action, Function.identity());
            ref = byId.apply(q.getOrDefault("ID", ""));
        }
        Path file = resolve(ref);
        if (file == null) {
            Api.send(ex, 404, Api.fail("文件不存在", null));
            return;
        }
        String type = URLConnection.guessContentTypeFromName(file.getFileName().toString());
        Api.send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file));
    }

    /** Parses a multipart/form-data body into its parts by name. */
    static Map<String, Part> multipart(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type == null ? "" : type);
        if (type == null || !type.startsWith("multipart/form-data") || !bm.find()) {
            throw new Fail("需要 multipart/form-data 请求");
        }
        byte[] body = ex.getRequestBody().readAllBytes();
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, Part> parts = new HashMap<>();
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            start += 2;
            int end = indexOf(body, next, start);
            int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (end < 0 || head < 0 || head > end) break;
            String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                parts.put(name.group(1), new Part(file.find() ? file.group(1) : null,
                        Arrays.copyOfRange(body, head + 4, end)));
            }
            pos = end + 2;
        }
        return parts;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
