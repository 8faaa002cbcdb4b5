/*
 * Tests DBHelper's device table and timer table against the Robolectric application's database.
 * The tests cover inserting, reading, updating and deleting devices, filtering to main devices,
 * the upgrade reset, the sensor timer columns, and timer lookups by timer id together with device
 * id. insertDevice builds a full device row so that each test sets only the columns it checks.
 */
package bratezo.in.onlook;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {
    /**
     * JUnit creates a new test instance per test method, so each test gets its own helper.
     */
    private final DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());

    static void insertDevice(DBHelper db, String id, String devid, String lwt, String famEmail) {
        // All 51 values start as distinct non-null placeholders ("c0" to "c50"). The test then
        // overrides id (0), device id (6), lwt (9), the main flag (10, "1"), nickname (12), prop
        // (13) and family email (31).
        String[] v = new String[51];
        for (int i = 0; i < v.length; i++) v[i] = "c" + i;
        v[0] = id; v[6] = devid; v[9] = lwt; v[10] = "1"; v[12] = "Nick " + id; v[13] = "Onlook"; v[31] = famEmail;
        assertTrue(db.insertDataESP(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10], v[11], v[12], v[13], v[14], v[15], v[16],
                v[17], v[18], v[19], v[20], v[21], v[22], v[23], v[24], v[25], v[26], v[27], v[28], v[29], v[30], v[31], v[32], v[33], v[34], v[35],
                v[36], v[37], v[38], v[39], v[40], v[41], v[42], v[43], v[44], v[45], v[46], v[47], v[48], v[49], v[50]));
    }

    @Test
    public void devicesAreInsertedReadUpdatedAndDeleted() {
        insertDevice(db, "1", "Million-1", "Online", "");
        insertDevice(db, "2", "Million-2", "planned", "fam@home.test");
        // A second insert with an existing id must return false and leave the count at 2.
        assertFalse("same id twice is rejected", db.insertDataESP("1", null, null, null, null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, null, null, null, null));
        assertEquals(2, db.getAllDataESP().getCount());
        assertEquals("Million-2", db.getDevID("2"));
        assertEquals("Nick 1", db.getNik("1"));
        assertEquals("Onlook", db.getProp("1"));
        assertEquals("fam@home.test", db.ischild("2"));
        // updateespData finds the row by row id, whereas updateLWT and deleteoneESP find it by
        // device id.
        db.updateespData("1", "nikname", "Hall");
        db.updateLWT("Million-1", "lwt", "Offline");
        assertEquals("Hall", db.getNik("1"));
        assertEquals("Offline", db.getLWT("1"));
        db.deleteoneESP("Million-1");
        // Once the row is deleted, its nickname reads as an empty string rather than failing.
        assertEquals("", db.getNik("1"));
        db.deleteDataESP();
        assertEquals(0, db.getAllDataESP().getCount());
    }

    @Test
    public void onlyMainDevicesAreListed() {
        insertDevice(db, "1", "Million-1", "Online", "");
        insertDevice(db, "2", "Million-2", "Offline", "");
        // Clearing main on row 2 with raw SQL must drop it from getAllDataESP, leaving 1 row.
        db.getWritableDatabase().execSQL("update onlookver19 set main = 0 where id = 2");
        assertEquals(1, db.getAllDataESP().getCount());
    }

    @Test
    public void upgradeStartsBothTablesAfresh() {
        insertDevice(db, "1", "Million-1", "Online", "");
        db.insertTimer("1", "Million-1", "1", "6", "30", "18", "0", "1", "1", "2", "on", "0", "1", "1", "1", "1", "1", "0");
        // After upgrading from version 1 to 2, both tables must be empty; getTid answers "0" for a
        // device with no timers.
        db.onUpgrade(db.getWritableDatabase(), 1, 2);
        assertEquals(0, db.getAllDataESP().getCount());
        assertEquals("0", db.getTid("Million-1"));
    }

    @Test
    public void sensorTimerPutsEachValueInItsColumn() {
        insertDevice(db, "1", "Million-1", "Online", "");
        // The arguments must land, in order, in r_on_h, r_on_m, r_off_h, r_off_m, r_all_day and
        // r_act_timer, and be stored as given, so "06" keeps its leading zero.
        db.SensorTimer("Million-1", "06", "30", "18", "45", "1", "1");
        Cursor c = db.getespinfo("1");
        c.moveToFirst();
        assertEquals("06", c.getString(c.getColumnIndex("r_on_h")));
        assertEquals("30", c.getString(c.getColumnIndex("r_on_m")));
        assertEquals("18", c.getString(c.getColumnIndex("r_off_h")));
        assertEquals("45", c.getString(c.getColumnIndex("r_off_m")));
        assertEquals("1", c.getString(c.getColumnIndex("r_all_day")));
        assertEquals("1", c.getString(c.getColumnIndex("r_act_timer")));
    }

    @Test
    public void timersAreInsertedReadUpdatedAndDeleted() {
        db.insertTimer("1", "Million-1", "1", "6", "30", "18", "0", "1", "1", "2", "on", "0", "1", "1", "1", "1", "1", "0");
        db.insertTimer("10", "Million-1", "0", "7", "0", "8", "0", "1", "1", "1", "on", "0", "1", "1", "1", "1", "1", "0");
        db.insertTimer("1", "Million-2", "1", "5", "0", "6", "0", "1", "1", "1", "on", "0", "1", "1", "1", "1", "1", "0");
        // Million-1 has timers 1 and 10, and getTid must return "10", the later and larger of the
        // two. A device with no timers gives "0".
        assertEquals("10", db.getTid("Million-1"));
        assertEquals("0", db.getTid("Million-9"));
        // The tenth argument "2" becomes "Plug 2", and the on and off times 6:30 and 18:0 appear
        // unpadded.
        assertEquals("WiFi :Plug 2 On :6:30 OFF :18:0", db.getTImerOn2off("1", "Million-1"));
        db.updateTimer("1", "Million-1", "0", "6", "30", "18", "0", "1", "1", "2", "on", "0", "1", "1", "1", "1", "1", "0");
        assertEquals("0", db.getTimerarm("1", "Million-1"));
        // Timer id 1 exists for two devices; the update, keyed on both timer id and device id,
        // changes only Million-1's arm value.
        assertEquals("another device's timer 1 stays", "1", db.getTimerarm("1", "Million-2"));
        // deleteTIMER returns the number of rows removed: 1 the first time, then 0 because the
        // timer is gone.
        assertEquals(Integer.valueOf(1), db.deleteTIMER("10", "Million-1"));
        assertEquals(Integer.valueOf(0), db.deleteTIMER("10", "Million-1"));
        db.deletealltimers();
        assertEquals(0, db.getAllTimeids("1", "Million-1").getCount());
    }
}
