/*
 * Robolectric tests of how the app reacts to push broadcasts and plays alert sounds. Each test
 * starts from StandIns.up(). Most then load devices with StandIns.withDevices, send a push and
 * inspect posted notifications, started and stopped services, preferences and DBHelper. The sound
 * tests start RingtonePlayingService directly and read its private ringtone field to see which
 * tone plays and whether the phone vibrates. The expected notification ids differ by alert type:
 * vibration 1, motion 2, connection 3 and low battery 4.
 */
package bratezo.in.onlook;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.media.Ringtone;
import android.media.RingtoneManager;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.util.DataSource;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push alerts, their sound, tapping or swiping them, and the location alarm. */
@RunWith(RobolectricTestRunner.class)
public class AlertsTest {
    private Context app;

    @Before
    public void setUp() throws Exception {
        app = StandIns.up();
    }

    /** The push service delivers a push as this broadcast. */
    void push(String alert, String rowid, String devid) {
        // The broadcast is limited to this package. Idling the main looper lets the receiver
        // finish before the caller asserts.
        app.sendBroadcast(new Intent("pushy.me").setPackage(app.getPackageName()).putExtra("devid", devid).putExtra("alert", alert)
                .putExtra("alerttype", "sensor").putExtra("id", rowid).putExtra("timestamp", "2026-12-17 10:00:00"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    Notification notification(int id) {
        // Returns null when nothing was posted under that id, which the ignored-push tests rely
        // on.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    @Test
    public void motionAndVibrationAlertsNotifyAndRing() throws Exception {
        StandIns.withDevices(StandIns.OWNER);
        // A motion push must post notification 2 titled with the device nickname, and must start
        // the sound service with the push's row id as myid.
        push("MOTION", "1", "Million-1001");
        assertEquals("ONLOOK MOTION ALERT @ : Living Room", shadowOf(notification(2)).getContentTitle().toString());
        Intent sound = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RingtonePlayingService.class.getName(), sound.getComponent().getClassName());
        assertEquals("1", sound.getStringExtra("myid"));
        // A vibration push from the same device uses id 1, so it does not replace the motion
        // notification.
        push("VIBRATION", "1", "Million-1001");
        assertEquals("ONLOOK VIBRATION ALERT @ : Living Room", shadowOf(notification(1)).getContentTitle().toString());
    }

    @Test
    public void blockedAlertsNotifyWithoutSound() throws Exception {
        // With r_blk_all_noti set on the backend row before devices load, a low battery push must
        // still notify but must start no sound.
        StandIns.backend.device("id", "1").put("r_blk_all_noti", "true");
        StandIns.withDevices(StandIns.OWNER);
        // Clearing the services started during setup means the null check below sees only what the
        // push started.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        push("LOWBAT", "1", "Million-1001");
        assertEquals("SERVER LOW BATTERY ALERT : sensor", shadowOf(notification(4)).getContentTitle().toString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void pushesAreIgnoredWhenLoggedOut() {
        // This test skips StandIns.withDevices, and a MOTION push must then leave notification 2
        // unposted.
        push("MOTION", "1", "Million-1001");
        assertNull(notification(2));
    }

    @Test
    public void connectionAlertsAreCheckedWithTheServerThenStored() throws Exception {
        StandIns.withDevices(StandIns.OWNER);
        // The backend reports Offline before the push. The test waits for notification 3, expects
        // exactly one getlwt.php request, then waits for the stored lwt of row 1 to read Offline.
        StandIns.backend.device("id", "1").put("lwt", "Offline");
        push("Offline", "1", "Million-1001");
        StandIns.idleUntil(() -> notification(3) != null);
        assertEquals("ONLOOK CONNECTION ALERT : Living Room", shadowOf(notification(3)).getContentTitle().toString());
        assertEquals(1, StandIns.requests("getlwt.php"));
        StandIns.idleUntil(() -> new DBHelper(app).getLWT("1").equals("Offline"));
        assertEquals("Offline", new DBHelper(app).getLWT("1"));
    }

    @Test
    public void aPushWithoutDeviceIsIgnored() throws Exception {
        StandIns.withDevices(StandIns.OWNER);
        // This broadcast has no devid extra, and nothing may be posted for it.
        app.sendBroadcast(new Intent("pushy.me").setPackage(app.getPackageName()).putExtra("alert", "MOTION"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(notification(2));
    }

    @Test
    public void eachAlertOpensItsOwnDetails() throws Exception {
        StandIns.withDevices(StandIns.OWNER);
        push("MOTION", "1", "Million-1001");
        push("VIBRATION", "1", "Million-1001");
        // Two alerts from one device: the tap intent of the vibration notification must carry
        // VIBRATION rather than the extras of the earlier motion push.
        assertEquals("VIBRATION", shadowOf(notification(1).contentIntent).getSavedIntent().getStringExtra("alert"));
    }

    @Test
    public void aVibrationWhileStoredOfflineChecksTheServerOnce() throws Exception {
        StandIns.withDevices(StandIns.OWNER);
        // The app's process is reported as cached and the stored sharlwt says Offline. A vibration
        // push must then make exactly one getlwt.php request and store Online.
        android.app.ActivityManager.RunningAppProcessInfo cached = new android.app.ActivityManager.RunningAppProcessInfo();
        cached.importance = android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        cached.pkgList = new String[]{app.getPackageName()};
        shadowOf((android.app.ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(java.util.Collections.singletonList(cached));
        android.content.SharedPreferences prefs = app.getSharedPreferences("myPrefs", 0);
        prefs.edit().putString("sharlwt", "Offline").commit();
        push("VIBRATION", "1", "Million-1001");
        StandIns.idleUntil(() -> prefs.getString("sharlwt", "").equals("Online"));
        assertEquals("Online", prefs.getString("sharlwt", ""));
        assertEquals(1, StandIns.requests("getlwt.php"));
    }

    @Test
    public void logoutAndDeletePushes() throws Exception {
        StandIns.withDevices(StandIns.OWNER);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // A logout push must clear logged, open Login and empty the device table. The default of
        // true in getBoolean makes a missing key fail the check.
        push("logout", "1", "Million-1001");
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("logged", true));
        assertEquals(Login.class.getName(), StandIns.next().getComponent().getClassName());
        assertEquals(0, new DBHelper(app).getAllDataESP().getCount());
        StandIns.withDevices(StandIns.OWNER);
        // After devices are reloaded, a delete push must also leave the device table empty.
        push("delete", "1", "Million-1001");
        assertEquals(0, new DBHelper(app).getAllDataESP().getCount());
    }

    /** Starts the sound service as PushReceiver does, on a phone that has a notification tone and a ringtone. */
    RingtonePlayingService sound(String rowid) {
        // Ring volume 5, plus a media entry for each default URI, lets the shadow media player
        // open either tone whichever one the service picks.
        for (int type : new int[]{RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_RINGTONE}) {
            ((android.media.AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(android.media.AudioManager.STREAM_RING, 5, 0);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(type)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        // create followed by startCommand with flags 0 and start id 1 runs the service as a single
        // delivered start.
        return Robolectric.buildService(RingtonePlayingService.class, new Intent(app, RingtonePlayingService.class)
                .putExtra("myid", rowid).putExtra("id", "1")).create().startCommand(0, 1).get();
    }

    static Ringtone ringtone(RingtonePlayingService service) throws Exception {
        // Reads the service's private ringtone field; null means the service chose no tone at all.
        java.lang.reflect.Field f = RingtonePlayingService.class.getDeclaredField("ringtone");
        f.setAccessible(true);
        return (Ringtone) f.get(service);
    }

    ShadowVibrator vibrator() {
        return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
    }

    @Test
    public void theOwnerHearsTheRingtoneAndFeelsTheVibration() throws Exception {
        StandIns.withDevices(StandIns.OWNER);
        // As owner, the default ringtone must be the one playing, and the phone must vibrate.
        Ringtone playing = ringtone(sound("1"));
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE), playing.getUri());
        assertTrue(playing.isPlaying());
        assertTrue(vibrator().isVibrating());
    }

    @Test
    public void aFamilyMemberGetsTheFamilySettingsTone() throws Exception {
        // With r_fam_email matching the loaded user and r_fam_vib_only false, the notification
        // tone must play with no vibration.
        StandIns.backend.device("id", "1").put("r_fam_email", "fam@home.test").put("r_fam_vib_only", "false");
        StandIns.withDevices("fam@home.test");
        Ringtone playing = ringtone(sound("1"));
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), playing.getUri());
        assertTrue(playing.isPlaying());
        assertFalse(vibrator().isVibrating());
    }

    @Test
    public void silentPlaysNothing() throws Exception {
        // With r_sil_noti set, the service must create no ringtone and must not vibrate.
        StandIns.backend.device("id", "1").put("r_sil_noti", "true");
        StandIns.withDevices(StandIns.OWNER);
        assertNull(ringtone(sound("1")));
        assertFalse(vibrator().isVibrating());
    }

    @Test
    public void tappingAnAlertStopsTheSoundAndOpensTheReport() throws Exception {
        StandIns.withDevices(StandIns.OWNER);
        Intent tap = new Intent(app, AlertNotification.class).putExtra("myid", "Million-1001").putExtra("rowid", "1").putExtra("alert", "MOTION");
        // Tapping the alert must open the report for the pushed device id with its nickname, and
        // must stop the sound service.
        Intent report = StandIns.opened(() -> Robolectric.buildActivity(AlertNotification.class, tap).setup());
        assertEquals(Getreport_Activity.class.getName(), report.getComponent().getClassName());
        assertEquals("Million-1001", report.getStringExtra("espid"));
        assertEquals("Living Room", report.getStringExtra("nik"));
        assertEquals(RingtonePlayingService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void swipingAnAlertAwayStopsTheSound() {
        // MySwipeclose must finish during setup and stop the sound service.
        MySwipeclose swipe = Robolectric.buildActivity(MySwipeclose.class).setup().get();
        assertTrue(swipe.isFinishing());
        assertEquals(RingtonePlayingService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void theLocationAlarmQueriesGpsQuietly() {
        Intent alarm = new Intent(app, MillionAlarmReceiver.class);
        // Exactly one receiver must be registered for the alarm intent. The broadcast only has to
        // run without throwing; its result is not asserted.
        assertEquals(1, app.getPackageManager().queryBroadcastReceivers(alarm, 0).size());
        app.sendBroadcast(alarm);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
