/*
 * STAND-IN for the vendor's web backend (the app's many https://…example/…/x.php URLs), which
 * can't be had here. A small HTTP server on loopback that keeps accounts, devices, settings,
 * alerts and timers in memory, starting from stubs/backend-data.json, and answers every .php
 * the app calls by its file name, whatever host or folder the URL names. The app reaches it
 * through the JVM's https.proxyHost, set by the tests and the start only: a CONNECT tunnel that
 * ends TLS with the stand-ins' key (see PushService) and hands the request on to this server.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Backend {
    /** Settings the app sends by name (settings.php noti=…) and the device column each sets. */
    private static final Map<String, String> SETTINGS = new HashMap<>();
    static {
        String[][] pairs = {{"emailnoti", "noti_email"}, {"allnoti", "blk_all_noti"}, {"sil", "sil_noti"},
                {"nalert", "noti_only"}, {"ralert", "ring_only"}, {"vib", "vib_only"}, {"pownoti", "pow_alert"},
                {"motnoti", "mot_alert"}, {"vibnoti", "vib_alert"}};
        for (String[] p : pairs) SETTINGS.put(p[0], p[1]);
    }

    private final HttpServer server;
    private final ServerSocket tunnel;
    /** fixed answers by file name, set by a test; null answers "not found" */
    public final Map<String, String> replies = new HashMap<>();
    /** values of a new device's settings */
    private JSONObject defaults;
    /** file name and query of every request, in order */
    public final List<String> requests = java.util.Collections.synchronizedList(new ArrayList<>());
    public final List<JSONObject> accounts = new ArrayList<>(), devices = new ArrayList<>(), alerts = new ArrayList<>(), timers = new ArrayList<>();

    public Backend() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        tunnel = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        daemon(this::tunnels);
        reset();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Port of the HTTPS proxy. */
    public int tunnelPort() {
        return tunnel.getLocalPort();
    }

    private static void daemon(Runnable run) {
        Thread t = new Thread(run);
        t.setDaemon(true);
        t.start();
    }

    private void tunnels() {
        try {
            javax.net.ssl.SSLSocketFactory tls = PushService.serverContext().getSocketFactory();
            while (true) {
                Socket client = tunnel.accept();
                daemon(() -> tunnel(client, tls));
            }
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Answers CONNECT, then carries the decrypted bytes to and from the HTTP server. */
    private void tunnel(Socket client, javax.net.ssl.SSLSocketFactory tls) {
        try {
            InputStream in = client.getInputStream();
            for (int last = 0, c; last != 0x0d0a0d0a; last = (last << 8) | c) {
                if ((c = in.read()) < 0) return;
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            javax.net.ssl.SSLSocket secure = (javax.net.ssl.SSLSocket) tls.createSocket(client, "127.0.0.1", client.getPort(), true);
            secure.setUseClientMode(false);
            Socket plain = new Socket(InetAddress.getByName("127.0.0.1"), port());
            daemon(() -> pipe(plain, secure));
            pipe(secure, plain);
        } catch (IOException e) {
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void pipe(Socket from, Socket to) {
        try (InputStream in = from.getInputStream(); OutputStream out = to.getOutputStream()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; out.flush()) out.write(buf, 0, n);
        } catch (IOException ignored) {
        }
        try {
            to.close();
        } catch (IOException ignored) {
        }
    }

    /** Back to the state of the data file. */
    public synchronized void reset() {
        requests.clear();
        replies.clear();
        try {
            JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend-data.json")), StandardCharsets.UTF_8));
            load(data.getJSONArray("accounts"), accounts, null);
            defaults = data.getJSONObject("device");
            load(data.getJSONArray("devices"), devices, defaults);
            load(data.getJSONArray("alerts"), alerts, null);
            load(data.getJSONArray("timers"), timers, null);
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void load(JSONArray from, List<JSONObject> to, JSONObject defaults) throws JSONException {
        to.clear();
        for (int i = 0; i < from.length(); i++) {
            JSONObject o = new JSONObject(defaults == null ? "{}" : defaults.toString());
            JSONObject row = from.getJSONObject(i);
            for (java.util.Iterator<String> k = row.keys(); k.hasNext(); ) {
                String key = k.next();
                o.put(key, row.get(key));
            }
            to.add(o);
        }
    }

    public synchronized JSONObject device(String key, String value) {
        for (JSONObject d : devices) if (d.optString(key).equalsIgnoreCase(value)) return d;
        return null;
    }

    private JSONObject account(String email) {
        for (JSONObject a : accounts) if (a.optString("email").equalsIgnoreCase(email)) return a;
        return null;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String file = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        requests.add(file + "?" + (raw == null ? "" : raw));
        String body;
        int status = 200;
        try {
            synchronized (this) {
                body = replies.containsKey(file) ? replies.get(file) : answer(file, q);
            }
        } catch (JSONException e) {
            body = e.toString();
            status = 500;
        }
        if (body == null) {
            body = "not found";
            status = 404;
        }
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private String answer(String file, Map<String, String> q) throws JSONException {
        String email = q.getOrDefault("email", "");
        switch (file) {
            case "login.php":
                return "addfamily".equals(q.get("ops")) ? addFamily(email, q.get("familyemail"), q.get("familypass")) : login(email, q.get("pass"));
            case "jsondata.php":
                return dashboard(email);
            case "onboardhome.php": {
                JSONArray esps = new JSONArray();
                for (JSONObject d : devicesOf(email)) {
                    JSONObject e = new JSONObject();
                    for (String k : new String[]{"id", "devid", "r_dev_wifi", "lwt", "main", "nikname", "parent", "prop"}) e.put(k, d.get(k));
                    esps.put(e);
                }
                return new JSONObject().put("success", esps.length() > 0 ? 1 : 0).put("esps", esps).toString();
            }
            case "createdev.php": {
                JSONObject d = new JSONObject(defaults.toString());
                int id = 0;
                for (JSONObject o : devices) id = Math.max(id, o.getInt("id"));
                d.put("id", String.valueOf(id + 1)).put("email", email).put("devid", q.get("devid")).put("ssid", q.get("ssid"))
                        .put("paswd", "hotspot" + Math.abs(q.get("ssid").hashCode() % 10000)).put("lwt", "planned")
                        .put("nikname", q.get("devid")).put("r_dev_wifi", "0");
                devices.add(d);
                return "success";
            }
            case "getdevsettings.php": {
                JSONObject d = device("devid", q.get("devid"));
                if (d == null) return "{}";
                String p = "yes".equals(q.get("isfamily")) ? "r_fam_" : "r_";
                JSONObject s = new JSONObject();
                for (String k : new String[]{"noti_email", "blk_all_noti", "sil_noti", "noti_only", "ring_only", "vib_only"}) s.put(p + k, d.get(p + k));
                s.put("ispower", d.get(p + "pow_alert")).put("ismot", d.get(p + "mot_alert")).put("isvib", d.get(p + "vib_alert"));
                for (String k : new String[]{"r_on_h", "r_on_m", "r_act_timer", "r_off_h", "r_off_m", "r_all_day"}) s.put(k, d.get(k));
                return new JSONObject().put("SETTING", s).toString();
            }
            case "settings.php":
                return setting(q);
            case "devicetimer.php": {
                JSONObject d = device("devid", q.get("devid"));
                if (d == null) return "failure";
                d.put("r_on_h", q.get("tonh")).put("r_on_m", q.get("tonm")).put("r_off_h", q.get("toffh"))
                        .put("r_off_m", q.get("toffm")).put("r_all_day", q.get("allday")).put("r_act_timer", q.get("act"));
                return "success";
            }
            case "timerjsondata.php":
                return new JSONObject().put("success", timers.isEmpty() ? 0 : 1).put("esps", new JSONArray(timers)).toString();
            case "myreport.php": {
                JSONArray esps = new JSONArray();
                for (JSONObject a : alerts) if (a.getString("devid").equalsIgnoreCase(q.get("devid"))) esps.put(a);
                return new JSONObject().put("success", esps.length() > 0 ? 1 : 0).put("esps", esps).toString();
            }
            case "getlwt.php": {
                JSONObject d = device("devid", q.get("devid"));
                return d == null ? "" : d.getString("lwt");
            }
            case "registerpushy.php": {
                boolean owner = "yes".equals(q.get("parent"));
                for (JSONObject d : devices) {
                    if (owner && d.getString("email").equalsIgnoreCase(email)) {
                        d.put("r_pushy_token", q.get("r_pushy_token")).put("r_is_pushy", "true");
                    } else if (!owner && d.getString("r_fam_email").equalsIgnoreCase(email)) {
                        d.put("familyToken", q.get("r_pushy_token")).put("r_fam_ispushy", "true");
                    }
                }
                return "success";
            }
            default:
                return file.endsWith(".php") ? "failure" : null;
        }
    }

    private String login(String email, String pass) {
        JSONObject a = account(email);
        return a != null && a.optString("pass").equals(pass) ? "sucesses" : "failure";
    }

    private String addFamily(String owner, String member, String pass) throws JSONException {
        if (member == null || member.equalsIgnoreCase(owner)) return "same";
        boolean head = false;
        for (JSONObject d : devices) head |= d.getString("email").equalsIgnoreCase(owner);
        if (!head) return "nothead";
        if (account(member) != null) return "exsists";
        accounts.add(new JSONObject().put("email", member).put("pass", pass).put("whatsapp", account(owner).optString("whatsapp")));
        for (JSONObject d : devices) {
            if (d.getString("email").equalsIgnoreCase(owner)) d.put("r_fam_email", member).put("r_fam_ispushy", "pending");
        }
        return "sucesses";
    }

    private List<JSONObject> devicesOf(String email) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject d : devices) {
            if (d.getString("email").equalsIgnoreCase(email) || d.getString("r_fam_email").equalsIgnoreCase(email)) out.add(d);
        }
        return out;
    }

    private String dashboard(String email) throws JSONException {
        List<JSONObject> mine = devicesOf(email);
        int alertCount = 0;
        for (JSONObject a : alerts) {
            for (JSONObject d : mine) if (a.getString("devid").equalsIgnoreCase(d.getString("devid"))) alertCount++;
        }
        String notitype = "no", wifi = "0";
        JSONArray esps = new JSONArray();
        JSONObject owner = null;
        for (JSONObject d : mine) {
            JSONObject e = new JSONObject(d.toString());
            JSONObject a = account(d.getString("email"));
            e.put("r_whatsapp", a == null ? "" : a.optString("whatsapp"));
            esps.put(e);
            if (owner == null) owner = d;
        }
        if (owner != null) {
            String p = owner.getString("email").equalsIgnoreCase(email) ? "r_" : "r_fam_";
            String[][] kinds = {{"blk_all_noti", "Blocked"}, {"sil_noti", "Silent"}, {"ring_only", "Ringtone"}, {"noti_only", "Notification"}, {"vib_only", "Vibrate"}};
            for (String[] k : kinds) {
                if (owner.getString(p + k[0]).equalsIgnoreCase("true")) {
                    notitype = k[1];
                    break;
                }
            }
            wifi = owner.getString("r_dev_wifi");
        }
        return new JSONObject().put("success", mine.isEmpty() ? 0 : 1).put("devices", String.valueOf(mine.size()))
                .put("alerts", String.valueOf(alertCount)).put("notitype", notitype).put("wifi", wifi).put("esps", esps).toString();
    }

    private String setting(Map<String, String> q) throws JSONException {
        String noti = q.getOrDefault("noti", "");
        String id = q.get("id"), checked = q.get("checked");
        if (noti.equals("nik")) {
            JSONObject d = device("devid", id);
            if (d == null) return "failure";
            d.put("nikname", checked);
            return "success";
        }
        JSONObject d = device("id", id);
        if (d == null) return "failure";
        if (noti.equals("del")) {
            devices.remove(d);
        } else if (noti.equals("sensi")) {
            d.put("sensi", checked);
        } else if (SETTINGS.containsKey(noti)) {
            d.put(("yes".equals(q.get("isfamily")) ? "r_fam_" : "r_") + SETTINGS.get(noti), checked);
        } else {
            return "failure";
        }
        return "success";
    }
}
