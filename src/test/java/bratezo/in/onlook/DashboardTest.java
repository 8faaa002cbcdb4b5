/*
 * Builds MainActivity under Robolectric and checks the dashboard against records held in
 * StandIns.backend. Each test starts from StandIns.up() and sets up logins or device records. It
 * then builds the screen and polls with StandIns.idleUntil until background results reach the text
 * views, the local DBHelper tables or the backend records. The cases are a logged-out user, a
 * logged-in owner's figures, an empty device answer, no network on four screens, and the
 * r_is_pushy values false and reset.
 */
package bratezo.in.onlook;

import android.widget.TextView;

import me.pushy.sdk.Pushy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Before
    public void setUp() throws Exception {
        StandIns.up();
    }

    @Test
    public void loggedOutShowsUserNotLogged() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("User Not logged", ((TextView) activity.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void loggedInShowsTheAccountsFigures() throws Exception {
        StandIns.logIn(StandIns.OWNER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView devices = activity.findViewById(R.id.pttu);
        // The text views fill in only after the background load, so the test waits for the first
        // one to be filled before it reads the rest.
        StandIns.idleUntil(() -> devices.getText().length() > 0);
        assertEquals("2", devices.getText().toString());
        assertEquals("3", ((TextView) activity.findViewById(R.id.ptou)).getText().toString());
        assertEquals("Ringtone", ((TextView) activity.findViewById(R.id.ptoff)).getText().toString());
        assertEquals("72", ((TextView) activity.findViewById(R.id.ptper)).getText().toString());
        // Both devices from the answer must also be kept in the local device table.
        assertEquals(2, new DBHelper(activity).getAllDataESP().getCount());
        // Waits until push registration is done and its token has reached device 1's record. The
        // next assertion needs the same token on device 2, so the token is written to each device
        // of the account.
        StandIns.idleUntil(() -> Pushy.isRegistered(activity)
                && Pushy.getDeviceCredentials(activity).token.equals(StandIns.backend.device("id", "1").optString("r_pushy_token")));
        assertEquals(Pushy.getDeviceCredentials(activity).token, StandIns.backend.device("id", "2").optString("r_pushy_token"));
    }

    @Test
    public void anEmptyAnswerKeepsTheStoredDevices() throws Exception {
        StandIns.withDevices(StandIns.OWNER);
        // An empty body for jsondata.php; the devices stored by withDevices must survive it.
        StandIns.backend.replies.put("jsondata.php", "");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIns.idleUntil(() -> StandIns.requests("jsondata.php") == 2);
        // After the second jsondata.php request, the sleep and the main-looper drain give that
        // request's result time to reach the database. Without them the count could be read before
        // the empty answer is handled, and the test would pass too early.
        Thread.sleep(1000);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, new DBHelper(activity).getAllDataESP().getCount());
    }

    @Test
    public void screensWarnWithoutWifiOnAPhoneWithoutMobileData() throws Exception {
        StandIns.withDevices(StandIns.OWNER);
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // No mobile network and a disconnected Wi-Fi network, so the screens find no connection at
        // all.
        org.robolectric.Shadows.shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_MOBILE, null);
        org.robolectric.Shadows.shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI, org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.DISCONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.DISCONNECTED));
        for (Class<? extends android.app.Activity> screen : java.util.Arrays.asList(MainActivity.class, Mysettings.class, OnboardhomeActivity.class, Showhotspot.class)) {
            Robolectric.buildActivity(screen).setup();
            // The screen's simple name is the failure message, so a missing warning names the
            // screen that lacked it.
            assertEquals(screen.getSimpleName(), true, org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof android.app.AlertDialog
                    && "No Internet available".equals(org.robolectric.Shadows.shadowOf((android.app.AlertDialog) d).getMessage().toString())));
            // Clearing the shown dialogs keeps one screen's warning from satisfying the next
            // screen's check.
            org.robolectric.shadows.ShadowDialog.reset();
        }
    }

    @Test
    public void pushStatusFalseLogsOutAndOpensLogin() throws Exception {
        StandIns.backend.device("id", "1").put("r_is_pushy", "false");
        StandIns.logIn(StandIns.OWNER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A one-slot array lets the lambda hand back the intent it found, because a local variable
        // assigned inside a lambda would not compile.
        android.content.Intent[] next = new android.content.Intent[1];
        StandIns.idleUntil(() -> (next[0] = StandIns.next()) != null);
        assertEquals(Login.class.getName(), next[0].getComponent().getClassName());
        // The default of true means the check passes only when the screen wrote false, not when
        // the key is missing.
        assertEquals(false, android.preference.PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("logged", true));
    }

    @Test
    public void pushStatusResetRegistersANewToken() throws Exception {
        // Registers first, so there is an earlier token to compare with after the reset.
        String old = Pushy.register(org.robolectric.RuntimeEnvironment.getApplication());
        StandIns.backend.device("id", "1").put("r_is_pushy", "reset");
        StandIns.logIn(StandIns.OWNER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIns.idleUntil(() -> Pushy.isRegistered(activity)
                && Pushy.getDeviceCredentials(activity).token.equals(StandIns.backend.device("id", "1").optString("r_pushy_token")));
        String token = StandIns.backend.device("id", "1").optString("r_pushy_token");
        assertEquals(Pushy.getDeviceCredentials(activity).token, token);
        // The reset must produce a new registration rather than reuse the earlier token.
        org.junit.Assert.assertNotEquals(old, token);
    }
}
