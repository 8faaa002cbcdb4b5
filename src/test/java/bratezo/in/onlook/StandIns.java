package bratezo.in.onlook;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.security.KeyStore;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import me.pushy.sdk.Pushy;
import me.pushy.sdk.util.PushyCertificateManager;
import stubs.Backend;
import stubs.PushService;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the two stand-ins once and points the app at them: the JVM's HTTPS proxy at the backend
 * (plain HTTP is not served), the push SDK at the push service, trusting the stand-ins'
 * certificate. The app itself sets none of this.
 */
public final class StandIns {
    public static final String OWNER = "owner@home.test", PASSWORD = "secret1";
    public static Backend backend;
    public static PushService push;

    private StandIns() {
    }

    /** Both stand-ins up with their first state, the SDK pointed at its stand-in, nobody logged in. */
    public static Context up() throws Exception {
        if (backend == null) {
            backend = new Backend();
            push = new PushService();
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(backend.tunnelPort()));
            KeyStore trusted = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(PushService.KEYSTORE)) {
                trusted.load(in, PushService.PASSWORD);
            }
            KeyStore anchors = KeyStore.getInstance(KeyStore.getDefaultType());
            anchors.load(null, null);
            anchors.setCertificateEntry("standin", trusted.getCertificate("standin"));
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(anchors);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(null, tmf.getTrustManagers(), null);
            HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        }
        backend.reset();
        // The SDK keeps statics across tests: the previous test's preferences and socket factory.
        Field settings = Class.forName("me.pushy.sdk.util.PushySingleton").getDeclaredField("mSettings");
        settings.setAccessible(true);
        settings.set(null, null);
        PushyCertificateManager.mSocketFactory = null;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.WAKE_LOCK,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.RECEIVE_BOOT_COMPLETED);
        Pushy.setEnterpriseConfig(push.endpoint(), "mqtts://127.0.0.1:1", app);
        return app;
    }

    /** Logged in as Login leaves it. */
    public static void logIn(String email) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("logged", true).putString("email", email).commit();
    }

    /** Logged in, with the account's devices stored the way the Dashboard stores them. */
    public static void withDevices(String email) throws Exception {
        logIn(email);
        Context app = RuntimeEnvironment.getApplication();
        int count = 0;
        for (org.json.JSONObject d : backend.devices) {
            if (d.optString("email").equals(email) || d.optString("r_fam_email").equals(email)) count++;
        }
        final int devices = count;
        Robolectric.buildActivity(MainActivity.class).setup();
        idleUntil(() -> new DBHelper(app).getAllDataESP().getCount() == devices
                && (!email.equals(OWNER) || !backend.device("email", OWNER).optString("r_pushy_token").isEmpty()));
    }

    /** Does the action and gives the name of the screen of this app it opened (null: none). */
    public static String opens(Runnable action) {
        android.content.Intent next = opened(action);
        return next == null ? null : next.getComponent().getClassName().replace("bratezo.in.onlook.", "");
    }

    /** Does the action and gives the intent of the screen of this app it opened (null: none). */
    public static android.content.Intent opened(Runnable action) {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        action.run();
        return next();
    }

    /** The next screen of this app started so far (null: none). */
    public static android.content.Intent next() {
        android.content.Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getPackageName().equals("bratezo.in.onlook")) return next;
        }
        return null;
    }

    /** How many requests of this backend file arrived so far. */
    public static long requests(String file) {
        synchronized (backend.requests) {
            return backend.requests.stream().filter(r -> r.startsWith(file + "?")).count();
        }
    }

    /** The message of the dialog shown last. */
    public static String lastDialog() {
        return shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Runs the main looper until the condition holds (answers of the stand-ins arrive there). */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
