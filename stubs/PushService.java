/*
 * STAND-IN for the push service's HTTPS API, which can't be had here. The real push SDK
 * (me.pushy:sdk) talks to it once the tests or the start point it here with
 * Pushy.setEnterpriseConfig: POST /register gives a device a token and an auth key computed
 * from the request; POST /devices/auth checks that a token and its auth key belong together.
 * Its key is made at build time by keytool (android.sh), not committed. Pushes themselves are
 * the service's part: a test sends the "pushy.me" broadcast as the service would.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PushService {
    public static final String KEYSTORE = "target/stubs/standin.p12";
    public static final char[] PASSWORD = "changeit".toCharArray();

    private final HttpsServer server;
    /** token -> auth of every registered device */
    public final Map<String, String> devices = new HashMap<>();

    public PushService() throws IOException, GeneralSecurityException {
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(serverContext()));
        server.createContext("/", this::handle);
        server.start();
    }

    /** TLS with the stand-ins' key, for this service and the backend's tunnel. */
    static SSLContext serverContext() throws IOException, GeneralSecurityException {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            ks.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    public String endpoint() {
        return "https://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange ex) throws IOException {
        JSONObject answer = new JSONObject();
        try {
            JSONObject req = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String path = ex.getRequestURI().getPath();
            synchronized (this) {
                if (path.equals("/register")) {
                    String token = hash(req.toString() + devices.size()).substring(0, 22);
                    String auth = hash("auth:" + token);
                    devices.put(token, auth);
                    answer.put("token", token).put("auth", auth);
                } else if (path.equals("/devices/auth")) {
                    String auth = devices.get(req.optString("token"));
                    if (auth != null && auth.equals(req.optString("auth"))) answer.put("success", true);
                    else answer.put("error", "The provided authentication key is invalid.");
                } else {
                    answer.put("error", "Unknown endpoint " + path);
                }
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static String hash(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
