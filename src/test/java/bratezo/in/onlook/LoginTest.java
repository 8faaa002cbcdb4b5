/*
 * Drives the login form through submit(), which fills both fields, clicks the login button and
 * returns without waiting. Each test then polls for the background answer with StandIns.idleUntil.
 * Success is judged by the started screen and the stored preferences, and failure by the dialog
 * text.
 */
package bratezo.in.onlook;

import android.preference.PreferenceManager;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() throws Exception {
        StandIns.up();
    }

    /**
     * Builds a fresh Login screen on each call, so no earlier field text or state carries over.
     */
    private static Login submit(String email, String password) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    @Test
    public void rightPasswordLogsInAndOpensTheDashboard() throws Exception {
        Login login = submit(StandIns.OWNER, StandIns.PASSWORD);
        android.content.Intent[] next = new android.content.Intent[1];
        StandIns.idleUntil(() -> (next[0] = StandIns.next()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        // The default of false means only a stored true passes, and the stored email must be the
        // submitted one.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(login).getBoolean("logged", false));
        assertEquals(StandIns.OWNER, PreferenceManager.getDefaultSharedPreferences(login).getString("email", null));
    }

    @Test
    public void wrongPasswordShowsADialogAndStaysLoggedOut() throws Exception {
        Login login = submit(StandIns.OWNER, "wrong");
        StandIns.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Wrong email or password", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(login).getBoolean("logged", false));
        // A null from StandIns.next means no screen was started after the failed login.
        assertNull(StandIns.next());
    }
}
