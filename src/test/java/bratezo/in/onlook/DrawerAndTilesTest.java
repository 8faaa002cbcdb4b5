/*
 * Taps drawer entries and dashboard tiles and names the screen each tap starts. tap() turns an
 * entry's label into its grid position through MENU and passes the click to StandIns.opens, which
 * returns the started screen's simple class name or null when nothing starts. The drawer is tapped
 * from several host screens. The tests cover one screen per tap, the stops for logged-out users
 * and accounts without devices, and logout with its cleanup.
 */
package bratezo.in.onlook;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The drawer menu and the dashboard tiles. */
@RunWith(RobolectricTestRunner.class)
public class DrawerAndTilesTest {
    /**
     * The entries in grid order. A label's index is the position tapped, so this list must follow
     * the order the drawer shows.
     */
    static final List<String> MENU = Arrays.asList("Dashboard", "Device", "Try It Out", "Settings", "Help", "Login", "Logout", "Contact Us");

    @Before
    public void setUp() throws Exception {
        StandIns.up();
    }

    /** Taps a drawer entry and returns the screen it opened (null: none). */
    static String tap(Activity activity, String entry) {
        GridView grid = activity.findViewById(R.id.gridview);
        // The index serves as both position and id; a label that is not in MENU gives -1.
        return StandIns.opens(() -> grid.performItemClick(null, MENU.indexOf(entry), MENU.indexOf(entry)));
    }

    @Test
    public void drawerEntriesOpenTheirScreens() throws Exception {
        StandIns.withDevices(StandIns.OWNER);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("OnboardhomeActivity", tap(main, "Device"));
        assertEquals("Mysettings", tap(main, "Settings"));
        assertEquals("MillionHelp", tap(main, "Help"));
        assertEquals("Contactus", tap(main, "Contact Us"));
        assertEquals("Login", tap(main, "Login"));
        // Try It Out and Dashboard are tapped from the drawers of Contactus and
        // OnboardhomeActivity.
        Activity contact = Robolectric.buildActivity(Contactus.class).setup().get();
        assertEquals("Tryitout", tap(contact, "Try It Out"));
        Activity devices = Robolectric.buildActivity(OnboardhomeActivity.class).setup().get();
        assertEquals("MainActivity", tap(devices, "Dashboard"));
    }

    @Test
    public void settingsDrawerOpensOnlyTheTappedEntry() throws Exception {
        StandIns.withDevices(StandIns.OWNER);
        Activity settings = Robolectric.buildActivity(Mysettings.class).setup().get();
        for (String[] entry : new String[][]{{"Dashboard", "MainActivity"}, {"Help", "MillionHelp"}, {"Device", "OnboardhomeActivity"}}) {
            assertEquals(entry[1], tap(settings, entry[0]));
            // Any started intent left after tap means one tap opened two screens.
            assertNull(entry[0] + " opened a second screen", shadowOf(settings).getNextStartedActivity());
        }
    }

    @Test
    public void loggedOutOrWithoutDevicesTheDrawerStops() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Login", tap(main, "Settings"));
        assertEquals("Login", tap(main, "Device"));
        StandIns.logIn("nodevices@home.test");
        Activity none = Robolectric.buildActivity(Contactus.class).setup().get();
        // For an account without devices, Settings opens nothing and a dialog explains why. The
        // text differs between Contactus and MainActivity, and both literals end in a space that
        // must match exactly.
        assertNull(tap(none, "Settings"));
        assertEquals("Please Add Devices ", StandIns.lastDialog());
        Activity noneMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(tap(noneMain, "Settings"));
        assertEquals("No Devices Found ", StandIns.lastDialog());
    }

    @Test
    public void logoutClearsTheLoginAndTheStoredDevices() throws Exception {
        StandIns.withDevices(StandIns.OWNER);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Logout reopens MainActivity. The default of true makes the next check pass only on an
        // explicit false, and the device table must be empty.
        assertEquals("MainActivity", tap(main, "Logout"));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("logged", true));
        assertEquals(0, new DBHelper(main).getAllDataESP().getCount());
    }

    @Test
    public void dashboardTilesOpenDevicesReportAndSettings() throws Exception {
        StandIns.withDevices(StandIns.OWNER);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("OnboardhomeActivity", StandIns.opens(() -> main.findViewById(R.id.pbtu).performClick()));
        assertEquals("Mysettings", StandIns.opens(() -> main.findViewById(R.id.pboff).performClick()));
        Intent report = StandIns.opened(() -> main.findViewById(R.id.pbou).performClick());
        assertEquals(Getreport_Activity.class.getName(), report.getComponent().getClassName());
        // The report tile opens the report for Million-1002, named Garage.
        assertEquals("Million-1002", report.getStringExtra("espid"));
        assertEquals("Garage", report.getStringExtra("nik"));
    }

    @Test
    public void dashboardTilesLoggedOutOpenLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int tile : new int[]{R.id.pbtu, R.id.pbou, R.id.pboff}) {
            // tile is effectively final in each pass of the loop, so the lambda can capture it.
            assertEquals("Login", StandIns.opens(() -> main.findViewById(tile).performClick()));
        }
    }
}
