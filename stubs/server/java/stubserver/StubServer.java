package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * A stand-in for the PBL app's backend, which can't be had: a small working server with the
 * request/reply shapes the app's callers read, state kept in memory and seeded from a data file.
 *
 * <p>Start: {@code java -cp <classes>:gson-2.10.1.jar stubserver.StubServer <data.json> <stateDir>}.
 * It listens with HTTPS on 127.0.0.1:443 and prints one line {@code READY} to stdout once it does;
 * everything else goes to stderr. SIGTERM stops it. stateDir receives the generated TLS stores and
 * the uploaded files (cleared at each start, like the state).
 *
 * <p>Clients reach it as https://pbl.example/... with {@code -Djdk.net.hosts.file=stubs/hosts}
 * (pbl.example and localhost are 127.0.0.1), {@code -Djavax.net.ssl.trustStore=<stateDir>/stub-truststore.p12}
 * and {@code -Djavax.net.ssl.trustStorePassword=changeit}. The app's fixed URL is
 * https://pbl.example/pbl/ServerSetting; its reply hands out serviceUrl https://pbl.example/pbl.
 *
 * <p>Each area class registers its paths in {@link Api.Routes}: a JSON path maps action names to
 * handlers, a raw path (download, multipart upload, test inspection) gets the exchange itself.
 */
public final class StubServer {
    static final String STORE_PASSWORD = "changeit";
    /*
     * The chat server (ChatArea) is plain HTTP on two more ports of the same
     * host. The app posts to chatShortUrl + "/message/send|fetch|delete", "/room/count" and gets
     * chatShortUrl + "/message/file?id=" (REST, JDK HttpServer), and opens socket.io on chatLongUrl
     * (netty-socketio). Plain HTTP keeps the socket.io client free of TLS set-up; the hosts file
     * maps pbl.example for these as well.
     */
    static final int CHAT_REST_PORT = 8081;
    static final int CHAT_SOCKET_PORT = 8082;
    static final String CHAT_SHORT_URL = "http://pbl.example:" + CHAT_REST_PORT;
    static final String CHAT_LONG_URL = "http://pbl.example:" + CHAT_SOCKET_PORT;

    private StubServer() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 2) {
            System.err.println("usage: stubserver.StubServer <data.json> <stateDir>");
            System.exit(2);
        }
        Path stateDir = Path.of(args[1]).toAbsolutePath();
        Files.createDirectories(stateDir);
        SSLContext tls = sslContext(keyStores(stateDir));
        Db db = new Db(Path.of(args[0]), stateDir);
        Api.Routes routes = new Api.Routes();
        new SettingArea(db).register(routes);
        new UserArea(db).register(routes);
        new FileArea(db).register(routes);
        new ClassArea(db).register(routes);
        new OrgArea(db).register(routes);
        new HomeworkArea(db).register(routes);
        new DebriefArea(db).register(routes);
        new CourseArea(db).register(routes);
        new GuideArea(db).register(routes);
        ChatArea.start(db);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", ex -> handle(ex, routes, db));
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        // No shutdown hook: SIGTERM ends the JVM at once (server.stop would wait for its
        // dispatcher's one-second tick) and the listening socket closes with the process.
        System.out.println("READY");
        System.out.flush();
    }

    private static void handle(HttpExchange ex, Api.Routes routes, Db db) throws IOException {
        String path = ex.getRequestURI().getPath();
        String what = ex.getRequestMethod() + " " + path;
        try {
            Api.Raw raw = routes.raw.get(path);
            Map<String, Api.Action> actions = routes.json.get(path);
            if (raw != null) {
                synchronized (db) {
                    raw.handle(ex);
                }
            } else if (actions == null) {
                Api.send(ex, 404, Api.fail("没有这个接口: " + path, null));
            } else {
                JsonObject body = body(ex);
                String action = Db.s(body, "action");
                what += " " + action;
                Api.Action a = actions.get(action);
                if (a == null) throw new Api.Fail("不支持的操作: " + action);
                JsonObject reply;
                synchronized (db) {
                    reply = a.run(new Api.Req(action, Db.s(body, "token"), body.get("data")));
                }
                Api.send(ex, 200, reply);
            }
            System.err.println(what);
        } catch (Api.Fail f) {
            System.err.println(what + " -> " + f.getMessage());
            Api.send(ex, 200, Api.fail(f.getMessage(), f.code));
        } catch (RuntimeException e) {
            e.printStackTrace();
            Api.send(ex, 500, Api.fail("服务器错误: " + e, null));
        } finally {
            ex.close();
        }
    }

    private static JsonObject body(HttpExchange ex) throws IOException {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Api.Fail("请求不是 JSON 对象");
        }
    }

    /**
     * Makes (if missing) a self-signed key pair for pbl.example with keytool, and a trust store
     * holding its certificate for the clients. Returns the key store.
     */
    private static Path keyStores(Path dir) throws IOException, InterruptedException {
        Path ks = dir.resolve("stub-keystore.p12");
        Path ts = dir.resolve("stub-truststore.p12");
        if (Files.exists(ks) && Files.exists(ts)) return ks;
        Files.deleteIfExists(ks);
        Files.deleteIfExists(ts);
        Path cert = dir.resolve("stub-cert.pem");
        String pw = STORE_PASSWORD;
        keytool("-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=pbl.example", "-ext", "SAN=dns:pbl.example,dns:localhost,ip:127.0.0.1",
                "-storetype", "PKCS12", "-keystore", ks.toString(), "-storepass", pw, "-keypass", pw);
        keytool("-exportcert", "-rfc", "-alias", "stub", "-keystore", ks.toString(), "-storetype", "PKCS12",
                "-storepass", pw, "-file", cert.toString());
        keytool("-importcert", "-noprompt", "-alias", "stub", "-file", cert.toString(),
                "-keystore", ts.toString(), "-storetype", "PKCS12", "-storepass", pw);
        Files.delete(cert);
        return ks;
    }

    private static void keytool(String... args) throws IOException, InterruptedException {
        List<String> cmd = new ArrayList<>();
        cmd.add(Path.of(System.getProperty("java.home"), "bin", "keytool").toString());
        cmd.addAll(List.of(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IOException("keytool " + args[0] + " failed: " + out);
    }

    private static SSLContext sslContext(Path keyStore) throws IOException, GeneralSecurityException {
        char[] pw = STORE_PASSWORD.toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyStore)) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }
}
