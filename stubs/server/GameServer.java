/**
 * Stand-in for the game server and the push server (servers, not rebuilt): one small HTTP server on
 * this machine, for the tests and the start example. It checks each request's sign and answers as
 * the client code expects; every request it takes is put in {@link #received}.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class GameServer {
    /** Each request's form parameters, with its "path" and "signOk" ("true" or "false"). */
    public final BlockingQueue<Map<String, String>> received = new LinkedBlockingQueue<>();
    /** What init answers: updateWay, the version offered, and the server's config. */
    public volatile int updateWay = 0;
    public volatile String versionName = "1.0.0";
    public volatile String configInfo = "{\"advChannel\":\"gp\"}";
    /** The file served under /update/. */
    public volatile byte[] updateFile = "update".getBytes(StandardCharsets.UTF_8);

    private final HttpServer http;
    private final String appKey;
    private final String encryptKey;
    private final String pushClientKey;

    public GameServer(int port, String appKey, String encryptKey, String pushClientKey) throws IOException {
        this.appKey = appKey;
        this.encryptKey = encryptKey;
        this.pushClientKey = pushClientKey;
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/client/abstract/init", this::init);
        http.createContext("/client/abstract/uploadFBToken", this::uploadFbToken);
        http.createContext("/client/abstract/sendMessage/register", this::register);
        http.createContext("/update/", ex -> answer(ex, updateFile));
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    private void init(HttpExchange ex) throws IOException {
        Map<String, String> p = take(ex, "packageId", "timestamp", "source", "appId");
        String body = "{\"code\":403}";
        if (Boolean.parseBoolean(p.get("signOk"))) {
            String updatePath = "http://localhost:" + http.getAddress().getPort() + "/update/game.apk";
            body = "{\"code\":200,\"data\":{\"configInfo\":" + configInfo + ",\"updateInfo\":{\"updateWay\":"
                    + updateWay + ",\"updatePath\":\"" + updatePath + "\",\"versionName\":\"" + versionName + "\"}}}";
        }
        answer(ex, encrypt(body).getBytes(StandardCharsets.UTF_8));
    }

    private void uploadFbToken(HttpExchange ex) throws IOException {
        codeAnswer(ex, take(ex, "appId", "packageId", "thirdUserId", "thirdToken", "fbToken"));
    }

    private void register(HttpExchange ex) throws IOException {
        codeAnswer(ex, take(ex));
    }

    private void codeAnswer(HttpExchange ex, Map<String, String> p) throws IOException {
        String code = Boolean.parseBoolean(p.get("signOk")) ? "200" : "403";
        answer(ex, ("{\"code\":" + code + "}").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Reads the URL-encoded form and checks its sign: the MD5 of the named values joined with the
     * app key, or, with no names, of the push parameters sorted by key with the push client key.
     */
    private Map<String, String> take(HttpExchange ex, String... signed) throws IOException {
        Map<String, String> p = new HashMap<>();
        for (String pair : new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        StringBuilder plain = new StringBuilder();
        if (signed.length > 0) {
            for (String key : signed) {
                plain.append(p.get(key));
            }
            plain.append(appKey);
        } else {
            TreeMap<String, String> sorted = new TreeMap<>(p);
            sorted.remove("sign");
            for (Map.Entry<String, String> e : sorted.entrySet()) {
                plain.append(plain.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            }
            plain.append(pushClientKey);
        }
        p.put("signOk", String.valueOf(md5(plain.toString()).equals(p.get("sign"))));
        p.put("path", ex.getRequestURI().getPath());
        received.add(p);
        return p;
    }

    private static void answer(HttpExchange ex, byte[] body) throws IOException {
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String encrypt(String s) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(encryptKey.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.getEncoder().encodeToString(c.doFinal(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
