package stubserver;

import com.corundumstudio.socketio.AuthorizationResult;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * The chat server: socket.io (netty-socketio, which speaks Engine.IO 3 to the app's socket.io-client
 * 1.0.0) on CHAT_SOCKET_PORT and its REST paths on CHAT_REST_PORT, both plain HTTP.
 *
 * <p>A room is "<medicalClassID>_<teamID>_<scenarioID>"; it keeps its messages in the order they
 * came, each with a server id, and a client's cursor ("tagging") is the id of the last message it
 * has fetched ("" = none). A socket joins the rooms it names in {@code notify} (ChangeTagging) and
 * is told at once, and after every new message, how many messages it has not fetched:
 * {@code broadcast {source:"message", type:"NewMessage"|"Remind", data:"{\"<roomId>\":\"<n>\"}"}}.
 * REST: /message/send (body = text or file bytes, Message-Comment header = base64 JSON),
 * /message/fetch, /message/delete (recall, then a deleteMessage broadcast), /message/file, /room/count.
 * Requests carry "Authorization: Hermes  <employeeID>::<token>" (or token=) of a logged-in user;
 * sending and fetching take the class's teacher or a member of the team, and an ended class
 * (status 2) takes no more messages (errorCode 101).
 *
 * <p>Other areas tell a room's members about their changes with {@link #broadcast}.
 */
final class ChatArea {
    private static ChatArea instance;

    private final Db db;
    private final Path files;
    private SocketIOServer io;
    /** roomId -> its messages in order: {id, senderId, senderMessId, type, content, fileUri, ...}. */
    private final Map<String, List<JsonObject>> rooms = new HashMap<>();
    /** socket session -> (roomId -> the tagging it last notified). */
    private final Map<UUID, Map<String, String>> cursors = new HashMap<>();
    /** fileUri -> stored file. */
    private final Map<String, Path> stored = new HashMap<>();
    private int lastId;

    private ChatArea(Db db) {
        this.db = db;
        this.files = db.uploads.resolve("chat");
    }

    /** Starts both listeners; returns once they accept connections. */
    static void start(Db db) throws IOException {
        ChatArea c = new ChatArea(db);
        Files.createDirectories(c.files);
        HttpServer rest = HttpServer.create(new InetSocketAddress("127.0.0.1", StubServer.CHAT_REST_PORT), 0);
        rest.createContext("/", c::rest);
        rest.setExecutor(Executors.newCachedThreadPool());
        rest.start();

        Configuration conf = new Configuration();
        conf.setHostname("127.0.0.1");
        conf.setPort(StubServer.CHAT_SOCKET_PORT);
        // a restarted stub binds again while the last run's connections wait out TIME_WAIT
        conf.getSocketConfig().setReuseAddress(true);
        // The app sends token=<token>&uid=<employeeID>; a refused handshake is HTTP 401, which the
        // client reports as connect_error with cause "401".
        conf.setAuthorizationListener(h -> new AuthorizationResult(
                c.userOf(h.getSingleUrlParam("token"), h.getSingleUrlParam("uid")) != null));
        c.io = new SocketIOServer(conf);
        c.io.addEventListener("notify", Map.class, (client, data, ack) -> c.notify(client, data));
        c.io.addDisconnectListener(client -> {
            synchronized (db) {
                c.cursors.remove(client.getSessionId());
            }
        });
        c.io.start();
        instance = c;
    }

    /**
     * For the other areas: sends {@code broadcast {source:"server", type, data: <data as a JSON
     * string>}} to the sockets in the room "<class>_<team>_<scenario>". A room given as a prefix
     * ending in "_" reaches every room that starts with it: "12_3_" every scenario of team 3 of
     * class 12 (synchronizeScenario, changeManager, voice chat), "12_" all teams of class 12
     * (homework). Does nothing before the chat server runs.
     */
    public static void broadcast(String room, String type, JsonObject data) {
        ChatArea c = instance;
        if (c == null) return;
        Map<String, Object> event = event("server", type, data);
        for (SocketIOClient client : c.io.getAllClients()) {
            for (String r : client.getAllRooms()) {
                if (room.endsWith("_") ? r.startsWith(room) : r.equals(room)) {
                    client.sendEvent("broadcast", event);
                    break;
                }
            }
        }
        System.err.println("chat broadcast " + type + " -> " + room);
    }

    private static Map<String, Object> event(String source, String type, JsonObject data) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("source", source);
        e.put("type", type);
        e.put("data", data.toString());
        return e;
    }

    /** The employeeID a token was issued to, if it is uid's (when uid is given); else null. */
    private String userOf(String token, String uid) {
        synchronized (db) {
            try {
                String id = Db.s(db.userByToken(token == null ? "" : token), "employeeID");
                return uid == null || uid.equals(id) ? id : null;
            } catch (Api.Fail f) {
                return null;
            }
        }
    }

    /** The employeeID the socket's handshake token belongs to ("" once that session ended). */
    private String uid(SocketIOClient client) {
        String id = userOf(client.getHandshakeData().getSingleUrlParam("token"), null);
        return id == null ? "" : id;
    }

    /** notify {type:"ChangeTagging", data:"[{roomId, tagging}]"}: join each room, tell its count. */
    private void notify(SocketIOClient client, Map<?, ?> msg) {
        if (!"ChangeTagging".equals(msg.get("type"))) return;
        String uid = uid(client);
        synchronized (db) {
            for (JsonElement e : JsonParser.parseString(String.valueOf(msg.get("data"))).getAsJsonArray()) {
                String room = Db.s(e.getAsJsonObject(), "roomId");
                client.joinRoom(room);
                cursors.computeIfAbsent(client.getSessionId(), k -> new HashMap<>())
                        .put(room, Db.s(e.getAsJsonObject(), "tagging"));
                tellCount(client, uid, room, null);
            }
        }
    }

    /** Sends the socket the number of live messages after its cursor; "Remind" if m @-mentions it. */
    private void tellCount(SocketIOClient client, String uid, String room, JsonObject m) {
        String tagging = cursors.getOrDefault(client.getSessionId(), Map.of()).getOrDefault(room, "");
        int after = tagging.isEmpty() ? 0 : Integer.parseInt(tagging);
        long n = messages(room).stream().filter(x -> id(x) > after && !deleted(x)).count();
        JsonObject data = new JsonObject();
        data.addProperty(room, String.valueOf(n));
        boolean remind = m != null && m.getAsJsonArray("remindUserIds").contains(new JsonPrimitive(uid));
        if (remind) {
            data.addProperty("userId", uid);
            data.addProperty("roomId", room);
        }
        client.sendEvent("broadcast", event("message", remind ? "Remind" : "NewMessage", data));
    }

    private List<JsonObject> messages(String room) {
        return rooms.computeIfAbsent(room, r -> new ArrayList<>());
    }

    private static int id(JsonObject m) {
        return m.get("id").getAsInt();
    }

    private static boolean deleted(JsonObject m) {
        return m.get("isDeleted").getAsInt() > 0;
    }

    // ---- REST ----

    private void rest(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            String me = userOf(ex);
            synchronized (db) {
                switch (path) {
                    case "/message/send" -> send(ex, me);
                    case "/message/fetch" -> fetch(ex, me);
                    case "/message/delete" -> delete(ex, me);
                    case "/message/file" -> file(ex);
                    case "/room/count" -> count(ex);
                    default -> reply(ex, 404, error(404, "没有这个接口: " + path));
                }
            }
            System.err.println("chat " + ex.getRequestMethod() + " " + path);
        } catch (ChatFail f) {
            System.err.println("chat " + path + " -> " + f.getMessage());
            reply(ex, f.status, error(f.code, f.getMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, 500, error(500, "消息服务器错误: " + e));
        } finally {
            ex.close();
        }
    }

    /** A refused request: HTTP status and the {errorCode, errorDescription} the app reads. */
    private static final class ChatFail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final int code;

        ChatFail(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    /** The caller from "Authorization: Hermes  <employeeID>::<token>" or the token= parameter. */
    private String userOf(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String uid = null;
        String token = Api.query(ex).get("token");
        if (auth != null && auth.startsWith("Hermes ") && auth.contains("::")) {
            String[] p = auth.substring(7).trim().split("::", 2);
            uid = p[0];
            token = p[1];
        }
        String me = userOf(token, uid);
        if (me == null) throw new ChatFail(401, 401, "身份验证失败");
        return me;
    }

    /**
     * The class of room "<medicalClassID>_<teamID>_<scenarioID>" if the user is its teacher or a
     * member of the team (of that class); else the request is refused.
     */
    private JsonObject member(String room, String me) {
        String[] p = room.split("_");
        JsonObject cls = p.length == 3 ? db.find("medicalClasses", "ID", p[0]) : null;
        if (cls == null) throw new ChatFail(404, 104, "讨论室不存在");
        boolean teacher = me.equals(Db.s(cls, "employeeID"));
        if (cls.has("teacher")) {
            for (JsonElement t : cls.getAsJsonArray("teacher")) teacher |= me.equals(Db.s(t.getAsJsonObject(), "employeeID"));
        }
        JsonObject team = db.find("medicalClassGroups", "ID", p[1]);
        boolean inTeam = false;
        if (team != null && Db.s(team, "medicalClassID").equals(p[0]) && team.has("member")) {
            for (JsonElement m : team.getAsJsonArray("member")) {
                JsonObject o = m.getAsJsonObject();
                inTeam |= me.equals(Db.s(o, "employeeID")) && !Db.s(o, "isDeleted").equals("1");
            }
        }
        if (!teacher && !inTeam) throw new ChatFail(403, 106, "您不在该讨论组中");
        return cls;
    }

    /** A class whose status is 2 has ended: its rooms take no more messages. */
    private static boolean closed(JsonObject cls) {
        return Db.s(cls, "status").equals("2");
    }

    /** Body = the text (type 0) or the file; Message-Comment = base64 of the SendMessage JSON. */
    private void send(HttpExchange ex, String me) throws IOException {
        String header = ex.getRequestHeaders().getFirst("Message-Comment");
        JsonObject meta;
        try {
            meta = JsonParser.parseString(new String(Base64.getDecoder().decode(header), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new ChatFail(400, 102, "消息头 Message-Comment 无效");
        }
        String room = Db.s(meta, "roomId");
        if (closed(member(room, me))) throw new ChatFail(400, 101, "该课程已经结束");
        byte[] body = ex.getRequestBody().readAllBytes();
        int type = meta.has("type") ? meta.get("type").getAsInt() : 0;
        JsonObject in = meta.has("notes") && meta.get("notes").isJsonObject() ? meta.getAsJsonObject("notes") : new JsonObject();
        String senderMessId = Db.s(meta, "senderMessId");
        // A resend of a message that did arrive is stored once.
        for (JsonObject m : messages(room)) {
            if (!senderMessId.isEmpty() && senderMessId.equals(Db.s(m, "senderMessId"))) {
                reply(ex, 200, error(0, ""));
                return;
            }
        }
        JsonObject notes = new JsonObject();
        notes.addProperty("ext", Db.s(in, "ext"));
        notes.addProperty("length", in.has("length") ? in.get("length").getAsInt() : 0);
        notes.addProperty("name", Db.s(in, "name"));
        notes.addProperty("size", 0);
        notes.addProperty("thumb", "");
        String content;
        String fileUri = "";
        if (type == 0) {
            content = new String(body, StandardCharsets.UTF_8);
            if (content.trim().isEmpty()) throw new ChatFail(400, 103, "不能发送空消息");
        } else {
            if (body.length == 0) throw new ChatFail(400, 103, "没有收到文件");
            content = Db.s(meta, "comment");
            fileUri = Db.newUuid();
            Path f = files.resolve(fileUri + (notes.get("ext").getAsString().matches("[A-Za-z0-9]{1,8}") ? "." + notes.get("ext").getAsString() : ""));
            Files.write(f, body);
            stored.put(fileUri, f);
            notes.addProperty("size", (body.length + 1023) / 1024);
            if (type == 1) notes.addProperty("thumb", thumb(body));
        }
        JsonObject m = new JsonObject();
        m.addProperty("id", ++lastId);
        m.addProperty("senderId", me);
        m.addProperty("senderMessId", senderMessId);
        m.addProperty("type", type);
        m.addProperty("content", content);
        m.addProperty("fileUri", fileUri);
        m.addProperty("replyee", Db.s(meta, "replyee"));
        JsonArray remind = new JsonArray();
        if (meta.has("remindUserIds") && meta.get("remindUserIds").isJsonArray()) {
            meta.getAsJsonArray("remindUserIds").forEach(x -> {
                if (!x.isJsonNull() && !x.getAsString().isEmpty()) remind.add(x.getAsString());
            });
        }
        m.add("remindUserIds", remind);
        m.addProperty("isDeleted", 0);
        m.add("notes", notes);
        messages(room).add(m);
        reply(ex, 200, error(0, ""));
        // Every socket in the room hears of it, the sender's too (its fetch merges by senderMessId).
        for (SocketIOClient client : io.getRoomOperations(room).getClients()) {
            tellCount(client, uid(client), room, m);
        }
    }

    /** A JPEG of at most 200 px a side, base64; "" when the bytes are no image ImageIO reads. */
    private static String thumb(byte[] image) {
        try {
            BufferedImage src = ImageIO.read(new ByteArrayInputStream(image));
            if (src == null) return "";
            double k = Math.min(1.0, 200.0 / Math.max(src.getWidth(), src.getHeight()));
            int w = Math.max(1, (int) (src.getWidth() * k));
            int h = Math.max(1, (int) (src.getHeight() * k));
            BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            out.getGraphics().drawImage(src.getScaledInstance(w, h, Image.SCALE_SMOOTH), 0, 0, null);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ImageIO.write(out, "jpg", bytes);
            return Base64.getEncoder().encodeToString(bytes.toByteArray());
        } catch (IOException | RuntimeException e) {
            return "";
        }
    }

    /** {roomId, tagging} -> the room's messages after the tagging and the tagging that ends them. */
    private void fetch(HttpExchange ex, String me) throws IOException {
        JsonObject q = json(ex);
        String room = Db.s(q, "roomId");
        member(room, me);
        String tagging = Db.s(q, "tagging");
        int after;
        try {
            after = tagging.isEmpty() ? 0 : Integer.parseInt(tagging);
        } catch (NumberFormatException e) {
            throw new ChatFail(400, 102, "tagging 无效");
        }
        JsonArray list = new JsonArray();
        int last = after;
        for (JsonObject m : messages(room)) {
            if (id(m) > after) {
                list.add(m.deepCopy());
                last = id(m);
            }
        }
        JsonObject o = error(0, "");
        o.addProperty("roomId", room);
        o.addProperty("tagging", last == 0 ? "" : String.valueOf(last));
        o.add("message", list);
        reply(ex, 200, o);
    }

    /** Recall {roomId, messageId = senderMessId}: only the sender's own message. */
    private void delete(HttpExchange ex, String me) throws IOException {
        JsonObject q = json(ex);
        String room = Db.s(q, "roomId");
        String messageId = Db.s(q, "messageId");
        JsonObject m = messages(room).stream().filter(x -> messageId.equals(Db.s(x, "senderMessId")) && !deleted(x))
                .findFirst().orElseThrow(() -> new ChatFail(404, 104, "消息不存在"));
        if (!me.equals(Db.s(m, "senderId"))) throw new ChatFail(403, 105, "只能撤回自己的消息");
        m.addProperty("isDeleted", 1);
        reply(ex, 200, error(0, ""));
        JsonObject data = new JsonObject();
        data.addProperty("roomId", room);
        data.addProperty("messageId", messageId);
        io.getRoomOperations(room).sendEvent("broadcast", event("server", "deleteMessage", data));
    }

    /** GET ?id=<fileUri>&token=: the stored bytes. */
    private void file(HttpExchange ex) throws IOException {
        Path f = stored.get(Api.query(ex).getOrDefault("id", ""));
        if (f == null) throw new ChatFail(404, 104, "文件不存在");
        String type = URLConnection.guessContentTypeFromName(f.getFileName().toString());
        Api.send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f));
    }

    /**
     * {roomIds, userIds} -> only "<employeeID>": {total, details: {"<roomId>": n}}, n the live
     * messages it sent in that room (the screen takes every key as a member).
     */
    private void count(HttpExchange ex) throws IOException {
        JsonObject q = json(ex);
        JsonObject o = new JsonObject();
        JsonArray roomIds = q.has("roomIds") ? q.getAsJsonArray("roomIds") : new JsonArray();
        JsonArray userIds = q.has("userIds") ? q.getAsJsonArray("userIds") : new JsonArray();
        for (JsonElement u : userIds) {
            long total = 0;
            JsonObject details = new JsonObject();
            for (JsonElement r : roomIds) {
                long n = messages(r.getAsString()).stream()
                        .filter(m -> !deleted(m) && u.getAsString().equals(Db.s(m, "senderId"))).count();
                details.addProperty(r.getAsString(), n);
                total += n;
            }
            JsonObject t = new JsonObject();
            t.addProperty("total", total);
            t.add("details", details);
            o.add(u.getAsString(), t);
        }
        reply(ex, 200, o);
    }

    private static JsonObject json(HttpExchange ex) throws IOException {
        try {
            return JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new ChatFail(400, 102, "请求不是 JSON 对象");
        }
    }

    private static JsonObject error(int code, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", code);
        o.addProperty("errorDescription", description);
        return o;
    }

    private static void reply(HttpExchange ex, int status, JsonObject body) throws IOException {
        Api.send(ex, status, body);
    }
}
