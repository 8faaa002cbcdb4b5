/*
 * Drives the settings hub and the device settings screens through Robolectric against the backend
 * that StandIns.up() reloads before each test. Tests log in either as the owner or, after
 * familyMember links device 1 to FAMILY, as a family member. Each test opens a screen by building
 * its activity or by tapping a device row through tapRow, then changes a control. It checks two
 * copies of the value: the app's local SQLite row through stored, read at once, and the backend's
 * device object through device, read after idleUntil has run the main looper until the reply
 * arrived. idleUntil gives up silently after 400 rounds of 50 ms, about twenty seconds, so the
 * assertion after each wait is what reports a value that never came.
 */
package bratezo.in.onlook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The settings hub and the screens it leads to. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Account that familyMember writes into device 1's r_fam_email; the backend counts a device as
     * belonging to an email when either its email or its r_fam_email matches.
     */
    static final String FAMILY = "fam@home.test";

    @Before
    public void setUp() throws Exception {
        // Reloads the backend from its data file and clears its request log and fixed replies, so
        // counts such as requests("getdevsettings.php") == 2 see only this test's traffic.
        StandIns.up();
    }

    static void familyMember() throws Exception {
        // This must run before withDevices, which counts the devices owned by or shared with
        // FAMILY and waits until the app's database holds that many; set afterwards, the count
        // would miss device 1.
        StandIns.backend.device("id", "1").put("r_fam_email", FAMILY);
        StandIns.withDevices(FAMILY);
    }

    /** Taps row `position` of a device list screen and gives the screen it opened. */
    static Intent tapRow(Class<? extends Activity> list, int position) throws Exception {
        Activity activity = Robolectric.buildActivity(list).setup().get();
        RecyclerView rows = activity.findViewById(R.id.recyclerView);
        // Waits until every adapter item has a laid-out child, because
        // findViewHolderForAdapterPosition gives null for a row that is not laid out yet.
        StandIns.idleUntil(() -> rows.getChildCount() == rows.getAdapter().getItemCount());
        // opened clears intents started earlier, clicks, and returns the first started intent
        // whose component is in this app's package, or null when the click opened none of the
        // app's screens, as the family sensitivity test expects.
        return StandIns.opened(rows.findViewHolderForAdapterPosition(position).itemView::performClick);
    }

    /**
     * Returns the backend's own object for the device, not a copy, so a later read sees what
     * settings.php or devicetimer.php wrote since; an unknown id gives null.
     */
    static JSONObject device(String id) {
        return StandIns.backend.device("id", id);
    }

    /**
     * Reads the app's local row for the device as DBHelper.getespinfo returns it, taking the named
     * column from the first row.
     */
    static String stored(String id, String column) {
        android.database.Cursor c = new DBHelper(RuntimeEnvironment.getApplication()).getespinfo(id);
        c.moveToFirst();
        return c.getString(c.getColumnIndex(column));
    }

    /**
     * tiles[i] must open screens[i], compared by class name without the package, which opens
     * strips; for example, a click on R.id.setwifi must start Set_SSIDActivity.
     */
    @Test
    public void settingsTilesOpenTheirScreens() throws Exception {
        StandIns.withDevices(StandIns.OWNER);
        Mysettings hub = Robolectric.buildActivity(Mysettings.class).setup().get();
        int[] tiles = {R.id.mysettings, R.id.set1dev, R.id.set1usr, R.id.setsen, R.id.setwifi};
        String[] screens = {"Mydevice", "Set_dev1Activity", "Set_User", "Set_SensiActivity", "Set_SSIDActivity"};
        for (int i = 0; i < tiles.length; i++) {
            int tile = tiles[i];
            assertEquals(screens[i], StandIns.opens(() -> hub.findViewById(tile).performClick()));
        }
    }

    @Test
    public void deviceRowsOpenOwnerOrFamilySettings() throws Exception {
        // Set before withDevices so the app loads device 2 with lwt Online; position 1 is the
        // second row, and its intent must carry device 2's id, devid and nickname.
        StandIns.backend.device("id", "2").put("lwt", "Online");
        StandIns.withDevices(StandIns.OWNER);
        Intent second = tapRow(Set_dev1Activity.class, 1);
        assertEquals(DeviceSettings.class.getName(), second.getComponent().getClassName());
        assertEquals("2", second.getStringExtra("espid"));
        assertEquals("Million-1002", second.getStringExtra("devid"));
        assertEquals("Garage", second.getStringExtra("nik"));
    }

    @Test
    public void familyMembersGetTheFamilySettings() throws Exception {
        familyMember();
        // The same row list as the owner's, but for an account found in r_fam_email the tap must
        // open the family variant.
        Intent first = tapRow(Set_dev1Activity.class, 0);
        assertEquals(DeviceSettingsFamily.class.getName(), first.getComponent().getClassName());
        assertEquals("1", first.getStringExtra("espid"));
    }

    /**
     * Carries the extras a device row passes. Both identifiers matter: the backend finds the
     * device by devid for getdevsettings.php, devicetimer.php and nickname changes, and by id for
     * other settings.php changes.
     */
    static Intent settingsOf(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("espid", "1").putExtra("devid", "Million-1001")
                .putExtra("prop", "Onlook").putExtra("nik", "Living Room");
    }

    @Test
    public void ownerSettingsLoadStoreAndSend() throws Exception {
        StandIns.withDevices(StandIns.OWNER);
        DeviceSettings screen = Robolectric.buildActivity(DeviceSettings.class, settingsOf(DeviceSettings.class)).setup().get();
        // Request counts add up from setUp on: across these tests DeviceSettings accounts for two
        // getdevsettings.php requests and DeviceSettingsFamily for one, so the two screens
        // together reach three.
        StandIns.idleUntil(() -> StandIns.requests("getdevsettings.php") == 2);
        // The checks below assume the progress bar hides only once the loaded values are on the
        // checkboxes.
        StandIns.idleUntil(() -> false == screen.findViewById(R.id.progressBar).isShown());
        CheckBox email = screen.findViewById(R.id.emailnotic), motion = screen.findViewById(R.id.motionalert);
        assertEquals(false, email.isChecked());
        assertEquals(true, motion.isChecked());
        assertEquals(true, ((CheckBox) screen.findViewById(R.id.ringeralert)).isChecked());

        // The local row is read right after the click with no idling, so the screen writes its
        // database inside the click. The backend copy needs the settings.php round trip, where the
        // backend maps emailnoti to r_noti_email.
        email.performClick();
        assertEquals("true", stored("1", "r_noti_email"));
        StandIns.idleUntil(() -> device("1").optString("r_noti_email").equals("true"));
        assertEquals("true", device("1").optString("r_noti_email"));
        // Motion starts checked, so one click turns it off and both copies become "false".
        motion.performClick();
        assertEquals("false", stored("1", "r_mot_alert"));
        StandIns.idleUntil(() -> device("1").optString("r_mot_alert").equals("false"));
        assertEquals("false", device("1").optString("r_mot_alert"));

        ((EditText) screen.findViewById(R.id.nikname)).setText("Hall Way");
        ((Switch) screen.findViewById(R.id.simpleSwitch)).setChecked(true);
        // The nickname is checked only after the switch toggles; the backend stores it under
        // nikname on the device whose devid matches.
        assertEquals("Hall Way", stored("1", "nikname"));
        StandIns.idleUntil(() -> device("1").optString("nikname").equals("Hall Way"));
        assertEquals("Hall Way", device("1").optString("nikname"));

        ((Spinner) screen.findViewById(R.id.onhr1)).setSelection(6);
        ((Spinner) screen.findViewById(R.id.onmin1)).setSelection(30);
        ((Spinner) screen.findViewById(R.id.offhr2)).setSelection(18);
        ((Spinner) screen.findViewById(R.id.offmin2)).setSelection(45);
        // Spinner positions equal the values here and are stored as two digits: position 6 becomes
        // "06" and 45 stays "45". With a condition that is already true, idleUntil skips its loop
        // and idles the main looper once, so work the selections posted there runs before
        // senactivate is switched on.
        StandIns.idleUntil(() -> true);
        ((Switch) screen.findViewById(R.id.senactivate)).setChecked(true);
        assertEquals("06", stored("1", "r_on_h"));
        assertEquals("45", stored("1", "r_off_m"));
        assertEquals("0", stored("1", "r_all_day"));
        // One devicetimer.php request writes act together with both on values and both off values,
        // so once r_act_timer reads "1" the minute and hour checked next are already there.
        StandIns.idleUntil(() -> device("1").optString("r_act_timer").equals("1"));
        assertEquals("30", device("1").optString("r_on_m"));
        assertEquals("18", device("1").optString("r_off_h"));
    }

    @Test
    public void familySettingsUseTheFamilyColumns() throws Exception {
        familyMember();
        DeviceSettingsFamily screen = Robolectric.buildActivity(DeviceSettingsFamily.class, settingsOf(DeviceSettingsFamily.class)).setup().get();
        // Only this screen loads here, so one request; the backend answers isfamily=yes from the
        // r_fam_ columns rather than the owner's r_ ones.
        StandIns.idleUntil(() -> StandIns.requests("getdevsettings.php") == 1 && !screen.findViewById(R.id.progressBar).isShown());
        CheckBox ring = screen.findViewById(R.id.ringeralert), vibration = screen.findViewById(R.id.vibralert);
        assertEquals(false, ring.isChecked());
        assertEquals(true, ((CheckBox) screen.findViewById(R.id.poweralert)).isChecked());
        // Ringtone starts unchecked, so a click turns it on; the change lands in r_fam_ring_only,
        // and the backend leaves the owner's r_ring_only as it was.
        ring.performClick();
        assertEquals("true", stored("1", "r_fam_ring_only"));
        StandIns.idleUntil(() -> device("1").optString("r_fam_ring_only").equals("true"));
        assertEquals("true", device("1").optString("r_fam_ring_only"));
        vibration.performClick();
        assertEquals("true", stored("1", "r_fam_vib_alert"));
        StandIns.idleUntil(() -> device("1").optString("r_fam_vib_alert").equals("true"));
        assertEquals("true", device("1").optString("r_fam_vib_alert"));
    }

    @Test
    public void settingsChangedWhileOfflineAllReachTheServer() throws Exception {
        StandIns.withDevices(StandIns.OWNER);
        DeviceSettings owner = Robolectric.buildActivity(DeviceSettings.class, settingsOf(DeviceSettings.class)).setup().get();
        // The owner can open the family screen for the same device; both screens stay alive so
        // clicks can go to either.
        DeviceSettingsFamily family = Robolectric.buildActivity(DeviceSettingsFamily.class, settingsOf(DeviceSettingsFamily.class)).setup().get();
        StandIns.idleUntil(() -> StandIns.requests("getdevsettings.php") == 3 && !owner.findViewById(R.id.progressBar).isShown()
                && !family.findViewById(R.id.progressBar).isShown());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so it can be restored later; the replacement makes the ConnectivityManager report a
        // disconnected mobile network.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        // Four changes on two screens while the app sees no network; each must still reach the
        // backend once the network returns.
        owner.findViewById(R.id.emailnotic).performClick();
        owner.findViewById(R.id.motionalert).performClick();
        family.findViewById(R.id.ringeralert).performClick();
        family.findViewById(R.id.vibralert).performClick();
        shadowOf(cm).setActiveNetworkInfo(online);
        // Waits for four settings.php requests, one per change, then checks that each landed in
        // its own column: r_ for the owner screen and r_fam_ for the family one.
        StandIns.idleUntil(() -> StandIns.requests("settings.php") == 4);
        assertEquals("true", device("1").optString("r_noti_email"));
        assertEquals("false", device("1").optString("r_mot_alert"));
        assertEquals("true", device("1").optString("r_fam_ring_only"));
        assertEquals("true", device("1").optString("r_fam_vib_alert"));
    }

    @Test
    public void changesAreSentAfterTheSettingsFailedToLoad() throws Exception {
        StandIns.withDevices(StandIns.OWNER);
        // A key with a null value makes the backend answer every getdevsettings.php with 404 in
        // this test; setUp's reset clears it before the next one.
        StandIns.backend.replies.put("getdevsettings.php", null);
        DeviceSettings owner = Robolectric.buildActivity(DeviceSettings.class, settingsOf(DeviceSettings.class)).setup().get();
        StandIns.idleUntil(() -> StandIns.requests("getdevsettings.php") == 2 && !owner.findViewById(R.id.progressBar).isShown());
        // Clicked while nothing has loaded; the change must still be sent, as the settings.php
        // wait and the final checks require.
        owner.findViewById(R.id.emailnotic).performClick();
        DeviceSettingsFamily family = Robolectric.buildActivity(DeviceSettingsFamily.class, settingsOf(DeviceSettingsFamily.class)).setup().get();
        StandIns.idleUntil(() -> StandIns.requests("getdevsettings.php") == 3 && !family.findViewById(R.id.progressBar).isShown());
        family.findViewById(R.id.ringeralert).performClick();
        StandIns.idleUntil(() -> StandIns.requests("settings.php") == 2);
        assertEquals("true", device("1").optString("r_noti_email"));
        assertEquals("true", device("1").optString("r_fam_ring_only"));
    }

    @Test
    public void wifiDetailsShowNameAndPassword() throws Exception {
        StandIns.withDevices(StandIns.OWNER);
        // Row 0 is device 1, whose network name and hotspot password the screen must show.
        Intent owner = tapRow(Set_SSIDActivity.class, 0);
        assertEquals(SSIDSettings.class.getName(), owner.getComponent().getClassName());
        SSIDSettings screen = Robolectric.buildActivity(SSIDSettings.class, owner).setup().get();
        assertEquals("Wifi Name : Million-1001", ((TextView) screen.findViewById(R.id.hotssid)).getText().toString());
        assertEquals("Password : hotspot1001", ((TextView) screen.findViewById(R.id.hotpass)).getText().toString());
        // StandIns.next skips intents outside this app's package, so the system tethering screen
        // is read straight from the shadow, after clearing what was started before.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        screen.findViewById(R.id.onhotspot).performClick();
        assertEquals("com.android.settings.TetherSettings", shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void familyMembersGetTheFamilyWifiScreen() throws Exception {
        familyMember();
        assertEquals(SSIDSettingsFamily.class.getName(), tapRow(Set_SSIDActivity.class, 0).getComponent().getClassName());
    }

    @Test
    public void sensitivityIsSentForTheOwner() throws Exception {
        StandIns.withDevices(StandIns.OWNER);
        Intent owner = tapRow(Set_SensiActivity.class, 0);
        assertEquals(Sensibar.class.getName(), owner.getComponent().getClassName());
        Sensibar screen = Robolectric.buildActivity(Sensibar.class, owner).setup().get();
        SeekBar bar = screen.findViewById(R.id.sensibar);
        bar.setProgress(7);
        // setProgress alone does not end a drag, so the listener's stop-tracking callback is
        // called by hand; the test expects the value to be sent then and stored under sensi by
        // device id.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        StandIns.idleUntil(() -> device("1").optString("sensi").equals("7"));
        assertEquals("7", device("1").optString("sensi"));
    }

    @Test
    public void sensitivityIsDeactivatedForFamilyMembers() throws Exception {
        familyMember();
        // null means the tap started no screen of this app; the dialog shown instead must carry
        // this title.
        assertNull(tapRow(Set_SensiActivity.class, 0));
        assertEquals("Deactivated", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
