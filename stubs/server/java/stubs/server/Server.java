// Stand-in for the app's two unreachable back ends: the login server (JWT sign-in, SMS codes) and the clinic's RCS server (Rcs.java).
package stubs.server;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.*;

/**
 * Serves HTTP on 127.0.0.1:80 and HTTPS on 127.0.0.1:443 (self-signed certificate for the names in
 * stubs/server/hosts, made at first start under target/rcs-server). Run it with main, or start() it
 * in-process; the JVM of the app needs -Djdk.net.hosts.file=stubs/server/hosts.
 */
public final class Server {
    private static final char[] PASS = "changeit".toCharArray();
    private static Server running;

    /** Messages the SMS gateway would have sent: "phone text". */
    public final List<String> outbox = Collections.synchronizedList(new ArrayList<>());
    /** The trust store holding the server's certificate (also set as javax.net.ssl.trustStore if unset). */
    public final Path trustStore;
    private final Rcs rcs;
    private final byte[] key = new byte[32];
    private final Map<String, Integer> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();

    public static void main(String[] args) {
        start();
        System.out.println("RCS stand-in listening on 127.0.0.1 (http " + Integer.getInteger("rcs.http.port", 80)
                + ", https " + Integer.getInteger("rcs.https.port", 443) + "); trust store " + running.trustStore);
    }

    /** Starts the server once per JVM and answers the running one. */
    public static synchronized Server start() {
        try {
            if (running == null) running = new Server();
            return running;
        } catch (Exception e) {
            throw new IllegalStateException("RCS stand-in failed to start", e);
        }
    }

    /** Puts the data back as seeded. */
    public void reset() { rcs.reset(); }

    /** Issues a token for a seeded user, as a login would. */
    public String issueToken(int userId) {
        long now = System.currentTimeMillis() / 1000;
        JsonObject user = rcs.user(userId);
        String body = b64(("{\"alg\":\"HS256\",\"typ\":\"JWT\"}").getBytes(StandardCharsets.UTF_8)) + "."
                + b64(Rcs.obj("sub", Rcs.s(user, "username"), "userId", userId, "iat", now, "exp", now + 30L * 86400)
                .toString().getBytes(StandardCharsets.UTF_8));
        String token = body + "." + b64(sign(body));
        tokens.put(token, userId);
        return token;
    }

    private Server() throws Exception {
        new SecureRandom().nextBytes(key);
        rcs = new Rcs(Files.readString(Path.of(System.getProperty("rcs.seed", "stubs/server/seed.json"))));
        Path dir = Path.of(System.getProperty("rcs.dir", "target/rcs-server")).toAbsolutePath();
        Files.createDirectories(dir);
        Path hosts = Path.of(System.getProperty("jdk.net.hosts.file", "stubs/server/hosts"));
        Path ks = dir.resolve("server.p12");
        if (!Files.exists(ks) || Files.getLastModifiedTime(ks).compareTo(Files.getLastModifiedTime(hosts)) < 0) {
            Files.deleteIfExists(ks);
            List<String> names = new ArrayList<>();
            for (String line : Files.readAllLines(hosts)) {
                String[] w = line.replaceAll("#.*", "").trim().split("\\s+");
                for (int n = 1; n < w.length; n++) names.add("dns:" + w[n]);
            }
            Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair",
                    "-alias", "rcs", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=RCS stand-in",
                    "-ext", "SAN=" + String.join(",", names) + ",ip:127.0.0.1", "-keystore", ks.toString(),
                    "-storetype", "PKCS12", "-storepass", "changeit", "-keypass", "changeit").inheritIO().start();
            if (p.waitFor() != 0) throw new IllegalStateException("keytool failed");
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(ks)) {
            keys.load(in, PASS);
        }
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("rcs", keys.getCertificate("rcs"));
        trustStore = dir.resolve("truststore.p12");
        try (OutputStream out = Files.newOutputStream(trustStore)) {
            trust.store(out, PASS);
        }
        if (System.getProperty("javax.net.ssl.trustStore") == null) {
            System.setProperty("javax.net.ssl.trustStore", trustStore.toString());
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keys, PASS);
        SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(kmf.getKeyManagers(), null, null);
        InetAddress lo = InetAddress.getByAddress(new byte[]{127, 0, 0, 1});
        HttpServer http = HttpServer.create(new InetSocketAddress(lo, Integer.getInteger("rcs.http.port", 80)), 64);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, Integer.getInteger("rcs.https.port", 443)), 64);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        for (HttpServer s : List.of(http, https)) {
            s.createContext("/", this::handle);
            s.setExecutor(Executors.newCachedThreadPool());
            s.start();
        }
    }

    private void handle(HttpExchange x) {
        try (x) {
            String path = x.getRequestURI().getPath();
            Map<String, String> q = new HashMap<>();
            String raw = x.getRequestURI().getRawQuery();
            if (raw != null) for (String kv : raw.split("&")) {
                int eq = kv.indexOf('=');
                if (eq > 0) q.put(dec(kv.substring(0, eq)), dec(kv.substring(eq + 1)));
            }
            byte[] body = x.getRequestBody().readAllBytes();
            String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
            if (path.endsWith("/file/download")) {
                Rcs.Part f = rcs.file(q.get("id"));
                if (f == null) send(x, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
                else send(x, 200, f.type(), f.bytes());
                return;
            }
            int at = path.indexOf("/api/rcs/");
            String route = at < 0 ? path : path.substring(at + 9), text = new String(body, StandardCharsets.UTF_8).trim();
            JsonObject answer;
            int status = 200;
            try {
                Map<String, Rcs.Part> parts = type.startsWith("multipart/") ? multipart(type, body) : Map.of();
                JsonObject b = text.startsWith("{") ? JsonParser.parseString(text).getAsJsonObject() : new JsonObject();
                if (path.startsWith("/api/auth/") || path.startsWith("/api/admin/")) answer = ok(login(path, b));
                else if (at < 0) throw new Rcs.Fail("接口不存在: " + path, 404);
                else {
                    Integer uid = route.contains("noauth/") ? Integer.valueOf(0) : user(x.getRequestHeaders().get("Authorization"));
                    if (uid == null) throw new Rcs.Fail("用户没有认证", 401);
                    answer = ok(rcs.call(route, q, b, parts, uid));
                }
            } catch (RuntimeException e) {
                Rcs.Fail f = e instanceof Rcs.Fail g ? g : new Rcs.Fail("请求无法处理: " + e, 400);
                status = f.http;
                answer = Rcs.obj("success", false, "msgCode", status == 401 ? 2001 : 3000, "msgInfo", f.getMessage());
                // The replenish responses read msgDetail as text; the others as an exception object.
                if (!route.startsWith("v1/subject/crf/")) answer.add("msgDetail", Rcs.obj("message", f.getMessage(), "localizedMessage", f.getMessage()));
            }
            send(x, status, "application/json;charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject o = Rcs.obj("success", true, "msgCode", 1000, "msgInfo", "调用成功");
        Rcs.put(o, "data", data);
        return o;
    }

    private static void send(HttpExchange x, int status, String type, byte[] bytes) throws Exception {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        x.getResponseBody().write(bytes);
    }

    private static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    /** The user id of the first Authorization value that is a live token this server issued. */
    private Integer user(List<String> auth) {
        for (String t : auth == null ? List.<String>of() : auth) {
            String token = t.replaceFirst("^Bearer ", "").trim();
            Integer uid = tokens.get(token);
            String[] p = token.split("\\.");
            if (uid != null && p.length == 3 && b64(sign(p[0] + "." + p[1])).equals(p[2])
                    && JsonParser.parseString(new String(Base64.getUrlDecoder().decode(p[1]), StandardCharsets.UTF_8))
                    .getAsJsonObject().get("exp").getAsLong() > System.currentTimeMillis() / 1000) return uid;
        }
        return null;
    }

    /** The login server: password sign-in, SMS code sending and SMS sign-in, each answering RestResponse. */
    private JsonElement login(String path, JsonObject b) {
        String phone = Rcs.s(b, "phone");
        JsonObject u = Rcs.blank(phone) ? null : rcs.all("users").filter(o -> phone.equals(Rcs.s(o, "mobilePhone"))).findFirst().orElse(null);
        switch (path) {
            case "/api/auth/jwt/token" -> {
                String name = Rcs.s(b, "username");
                JsonObject v = Rcs.blank(name) ? null : rcs.all("users").filter(o -> name.equals(Rcs.s(o, "username"))
                        || name.equals(Rcs.s(o, "mobilePhone"))).findFirst().orElse(null);
                if (v == null || !Rcs.same(Rcs.s(v, "password"), Rcs.s(b, "password"))) throw new Rcs.Fail("用户名或密码错误");
                return Rcs.obj("t", issueToken(Rcs.i(v, "id"))).get("t");
            }
            case "/api/admin/noauth/sendMessage" -> {
                if (phone == null || !phone.matches("1[0-9]{10}")) throw new Rcs.Fail("手机号格式不正确");
                if (u == null) throw new Rcs.Fail("该手机号未注册");
                String code = String.format("%06d", new SecureRandom().nextInt(1_000_000));
                codes.put(phone, code + "|" + (System.currentTimeMillis() + 300_000));
                String msg = phone + " 您的登录验证码是" + code + "，5分钟内有效。";
                outbox.add(msg);
                System.out.println("[SMS] " + msg);
                return null;
            }
            case "/api/auth/jwt/phoneLogin" -> {
                String[] c = u == null ? null : codes.getOrDefault(phone, "").split("\\|");
                if (c == null || c.length < 2 || !c[0].equals(Rcs.s(b, "phoneCode")) || Long.parseLong(c[1]) < System.currentTimeMillis())
                    throw new Rcs.Fail("验证码错误或已过期");
                codes.remove(phone);
                return Rcs.obj("t", issueToken(Rcs.i(u, "id"))).get("t");
            }
            default -> throw new Rcs.Fail("接口不存在: " + path, 404);
        }
    }

    private byte[] sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String b64(byte[] b) { return Base64.getUrlEncoder().withoutPadding().encodeToString(b); }

    /** The parts of a multipart/form-data body by name. */
    private static Map<String, Rcs.Part> multipart(String type, byte[] body) {
        Map<String, Rcs.Part> parts = new HashMap<>();
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!bm.find()) return parts;
        String all = new String(body, StandardCharsets.ISO_8859_1), sep = "--" + bm.group(1);
        for (String chunk : all.split(Pattern.quote(sep))) {
            int head = chunk.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = chunk.substring(0, head);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers), file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            Matcher ct = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(headers);
            if (!name.find()) continue;
            String content = chunk.substring(head + 4, chunk.endsWith("\r\n") ? chunk.length() - 2 : chunk.length());
            parts.put(name.group(1), new Rcs.Part(file.find() ? file.group(1) : name.group(1), ct.find() ? ct.group(1) : null,
                    content.getBytes(StandardCharsets.ISO_8859_1)));
        }
        return parts;
    }
}
