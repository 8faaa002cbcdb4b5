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
        StandIns.idleUntil(() -> devices.getText().length() > 0);
        assertEquals("2", devices.getText().toString());
        assertEquals("3", ((TextView) activity.findViewById(R.id.ptou)).getText().toString());
        assertEquals("Ringtone", ((TextView) activity.findViewById(R.id.ptoff)).getText().toString());
        assertEquals("72", ((TextView) activity.findViewById(R.id.ptper)).getText().toString());
        assertEquals(2, new DBHelper(activity).getAllDataESP().getCount());
        StandIns.idleUntil(() -> Pushy.isRegistered(activity)
                && Pushy.getDeviceCredentials(activity).token.equals(StandIns.backend.device("id", "1").optString("r_pushy_token")));
        assertEquals(Pushy.getDeviceCredentials(activity).token, StandIns.backend.device("id", "2").optString("r_pushy_token"));
    }
}
