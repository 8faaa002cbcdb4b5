/*
 * Stores device and timer records for the app in a local SQLite database with two tables: device
 * rows keyed by an autoincrement id, and timer rows that queries pick out by device id and TID
 * together. Inserts bind every column from string arguments through ContentValues. Most
 * single-value getters run a select by id or device id and return one column from the last row
 * read, or an empty string when nothing matches. Cursor-returning queries hand the open cursor to
 * the caller, who must close it. Updates write columns into every row matching the id or device
 * id, and each data method reaches the database through getWritableDatabase, so the first such
 * call creates the tables through onCreate.
 */
package bratezo.in.onlook;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Table and column names below are plain constants concatenated into SQL; renaming one changes the
 * schema only for databases created afterwards, because onCreate runs once per database file and
 * onUpgrade runs only when the version passed to the constructor rises.
 */
public class DBHelper extends SQLiteOpenHelper {

    /**
     * File name of the database; a different name makes the helper open a separate, empty database
     * file instead of the existing one.
     */
    private static final String DATABASE_NAME = "onlook-ver19.db";
    private static final boolean DBG = false;
    /**
     * Log tag used by the debug line in updateespData.
     */
    private static final String TAG = "Onlook19";
    private static final String CODE_URL = "https://www.app-host.example/app/";
    /**
     * Name of the timer table; each row carries on and off hour and minute fields, an OUTPUT
     * number and the columns S through SA.
     */
    private static final String TABLE_TIMER = "ragchin";

    /**
     * Name of the device table; its id column is the only typed key and every other column is
     * TEXT, so flags such as main are stored and compared as strings like "1".
     */
    private static final String TABLE_ESP = "onlookver19";
    /**
     * Primary key column; SQLite column names ignore case, so the literal ID in getAllplanned and
     * DEVID in getAllNodes refer to this column and the devid column.
     */
    private static final String TAG_ID = "id";
    private static final String TAG_SSID = "ssid";
    private static final String TAG_PASWD = "paswd";
    private static final String TAG_LAT = "lat";
    private static final String TAG_LNG = "lng";
    private static final String TAG_APP_BUILD_VER = "r_app_build_ver";

    /**
     * Device id column; several rows can share one value, which is why getAllNodes, deleteoneESP,
     * updateLWT and SensorTimer act on every row with a given devid.
     */
    private static final String TAG_DEVID = "devid";
    private static final String TAG_DEVIP = "devip";
    private static final String TAG_DEV_WIFI = "r_dev_wifi";
    /**
     * Status column written by updateLWT; getAllDataESP lists only rows where it is Online,
     * Offline or planned.
     */
    private static final String TAG_LWT = "lwt";

    /**
     * Marks the row of a device that getProp, getdevProp, getAllDataESP, getDataTimerESP and
     * SensorTimer restrict themselves to, by the text value "1".
     */
    private static final String TAG_MAIN = "main";
    private static final String TAG_PARENT= "parent";
    private static final String TAG_NIKNAME = "nikname";
    private static final String TAG_PROP = "prop";
    private static final String TAG_ACTIVE = "active";

    /**
     * Read back by getRelayactive and set through updateespData when given this exact name.
     */
    private static final String TAG_PLUG = "r_plug";

    private static final String TAG_NOTI_EMAIL = "r_noti_email";
    private static final String TAG_NOTI_SMS = "r_noti_sms";
    private static final String TAG_ALERT_COUNT = "r_alert_count";

    private static final String TAG_ON_H = "r_on_h";
    private static final String TAG_ON_M = "r_on_m";
    private static final String TAG_ACT_TIMER = "r_act_timer";
    private static final String TAG_OFF_H = "r_off_h";
    private static final String TAG_OFF_M = "r_off_m";
    private static final String TAG_ALL_DAY = "r_all_day";

    private static final String TAG_BLK_ALL_NOTI = "r_blk_all_noti";
    private static final String TAG_SIL_NOTI = "r_sil_noti";
    private static final String TAG_NOTI_ONLY = "r_noti_only";
    private static final String TAG_RING_ONLY = "r_ring_only";
    private static final String TAG_VIB_ONLY = "r_vib_only";
    private static final String TAG_HEAD_NAME = "r_head_name";

    private static final String TAG_FAM_EMAIL = "r_fam_email";
    /**
     * Column name without the r_ prefix used by most columns; updateespData matches names exactly,
     * so callers must pass familyToken as written here.
     */
    private static final String TAG_FAM_PUS_TOK = "familyToken";

    private static final String TAG_FAM_ISPUSHY = "r_fam_ispushy";
    /**
     * Read back by isAlert.
     */
    private static final String TAG_IS_PUSHY = "r_is_pushy";
    private static final String TAG_PUSHY_TOKEN = "r_pushy_token";

    private static final String TAG_FAM_BLK_ALL_NOTI = "r_fam_blk_all_noti";
    private static final String TAG_FAM_SIL_NOTI = "r_fam_sil_noti";
    private static final String TAG_FAM_NOTI_ONLY = "r_fam_noti_only";
    private static final String TAG_FAM_RING_ONLY = "r_fam_ring_only";
    private static final String TAG_FAM_VIB_ONLY = "r_fam_vib_only";
    private static final String TAG_FAM_NOTI_EMAIL = "r_fam_noti_email";
    private static final String TAG_FAM_NOTI_SMS = "r_fam_noti_sms";

    private static final String TAG_WHATSAPP = "r_whatsapp";

    private static final String TAG_POW_ALERT = "r_pow_alert";
    private static final String TAG_MOT_ALERT = "r_mot_alert";
    private static final String TAG_VIB_ALERT = "r_vib_alert";
    private static final String TAG_FAM_POW_ALERT = "r_fam_pow_alert";
    private static final String TAG_FAM_MOT_ALERT = "r_fam_mot_alert";
    private static final String TAG_FAM_VIB_ALERT = "r_fam_vib_alert";

    private static final String TAG_CALL911 = "call911";

    // Timer DB
    private static final String TAG_TID ="TID";
    /**
     * Every timer lookup, update and single delete filters on this column, alone in getTid and
     * paired with TID elsewhere.
     */
    private static final String TAG_DEVICEID = "DEVICEID";
    private static final String TAG_ARM = "ARM";
    private static final String TAG_OHR = "OHR";
    private static final String TAG_OMIN = "OMIN";
    private static final String TAG_OFHR = "OFHR";
    private static final String TAG_OFMIN= "OFMIN";
    private static final String TAG_WINDOWS = "WINDOWS";
    private static final String TAG_REPEAT = "REPEAT";
    /**
     * getTImerOn2off turns the values 1 to 4 into the labels Plug 1 to Plug 4; any other value is
     * shown as stored.
     */
    private static final String TAG_OUTPUT = "OUTPUT";
    private static final String TAG_ACTOIN = "ACTOIN";
    private static final String TAG_S = "S";
    private static final String TAG_M = "M";
    private static final String TAG_T = "T";
    private static final String TAG_W = "W";
    private static final String TAG_TH = "TH";
    private static final String TAG_F = "F";
    private static final String TAG_SA = "SA";



    /**
     * Version 1 with no cursor factory; raising the version makes SQLiteOpenHelper call onUpgrade
     * on an existing database the next time it is opened.
     */
    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }


    /**
     * Runs once, when the database file does not exist yet, inside the helper's own transaction;
     * both tables must be created here because no other method creates them. TID is declared
     * INTEGER without a key, so string TIDs that look like numbers are stored as integers and sort
     * numerically in getTid and getAllTimeids.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // Timer table
        db.execSQL("create table "+ TABLE_TIMER + " (" + TAG_TID + " INTEGER," + TAG_DEVICEID + " TEXT,"+ TAG_ARM + " TEXT," + TAG_OHR + " TEXT," + TAG_OMIN +
                 " TEXT," + TAG_OFHR + " TEXT," + TAG_OFMIN + " TEXT," + TAG_WINDOWS + " TEXT," + TAG_REPEAT + " TEXT," + TAG_OUTPUT + " TEXT," + TAG_ACTOIN + " TEXT," + TAG_S + " TEXT," + TAG_M +
                 " TEXT," + TAG_T + " TEXT," + TAG_W + " TEXT," + TAG_TH + " TEXT," + TAG_F + " TEXT," + TAG_SA + " TEXT)");


        // ESP device table
        db.execSQL("create table "+ TABLE_ESP + " (" + TAG_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + TAG_SSID + " TEXT," + TAG_PASWD +
                " TEXT," + TAG_LAT + " TEXT," + TAG_LNG + " TEXT," + TAG_APP_BUILD_VER + " TEXT," + TAG_DEVID + " TEXT," + TAG_DEVIP + " TEXT," + TAG_DEV_WIFI + " TEXT," + TAG_LWT
        + " TEXT," + TAG_MAIN + " TEXT," + TAG_PARENT + " TEXT," + TAG_NIKNAME + " TEXT," + TAG_PROP + " TEXT," + TAG_ACTIVE + " TEXT," + TAG_PLUG + " TEXT," + TAG_NOTI_EMAIL + " TEXT," + TAG_NOTI_SMS + " TEXT," + TAG_ALERT_COUNT + " TEXT," + TAG_ON_H + " TEXT,"
        + TAG_ON_M + " TEXT," + TAG_ACT_TIMER + " TEXT," + TAG_OFF_H + " TEXT," + TAG_OFF_M + " TEXT," + TAG_ALL_DAY + " TEXT," + TAG_BLK_ALL_NOTI + " TEXT,"
                  + TAG_SIL_NOTI + " TEXT," + TAG_NOTI_ONLY + " TEXT," + TAG_RING_ONLY + " TEXT," + TAG_VIB_ONLY + " TEXT," + TAG_HEAD_NAME + " TEXT,"
                  + TAG_FAM_EMAIL + " TEXT," + TAG_FAM_PUS_TOK + " TEXT," + TAG_FAM_ISPUSHY + " TEXT," + TAG_IS_PUSHY + " TEXT," + TAG_PUSHY_TOKEN + " TEXT,"

                  + TAG_FAM_BLK_ALL_NOTI + " TEXT," + TAG_FAM_SIL_NOTI + " TEXT," + TAG_FAM_NOTI_ONLY + " TEXT," + TAG_FAM_RING_ONLY + " TEXT," + TAG_FAM_VIB_ONLY + " TEXT,"
                + TAG_FAM_NOTI_EMAIL + " TEXT," + TAG_FAM_NOTI_SMS + " TEXT,"

         + TAG_WHATSAPP + " TEXT,"
         + TAG_POW_ALERT + " TEXT," + TAG_MOT_ALERT + " TEXT," + TAG_VIB_ALERT + " TEXT,"
                + TAG_FAM_POW_ALERT + " TEXT," + TAG_FAM_MOT_ALERT + " TEXT," + TAG_FAM_VIB_ALERT + " TEXT,"
         + TAG_CALL911 + " TEXT)");

    }



    /**
     * Drops both tables and rebuilds them, so every stored device and timer row is lost on any
     * version change; no data is carried across.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ESP);

        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TIMER);
        // Must come after both drops, since its plain CREATE TABLE statements would fail on tables
        // that still exist.
        onCreate(db);

    }

    /**
     * Adds a timer row with all eighteen columns taken from the arguments. Duplicate TID and
     * DEVICEID pairs are accepted because the table declares no key; the single-value timer
     * getters then read the last matching row, and deleteTIMER removes all of them.
     */
    public boolean insertTimer(String TID,String DEVICEID, String ARM, String OHR, String OMIN, String OFHR, String OFMIN, String WINDOWS, String REPEAT, String OUTPUT, String ACTOIN, String S, String M, String T, String W, String TH, String F, String SA  ){
        System.out.println("*******************************************");
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(TAG_TID, TID);
        contentValues.put(TAG_DEVICEID, DEVICEID);
        contentValues.put(TAG_ARM, ARM);
        contentValues.put(TAG_OHR,OHR);
        contentValues.put(TAG_OMIN, OMIN);
        contentValues.put(TAG_OFHR,OFHR);
        contentValues.put(TAG_OFMIN,OFMIN);
        contentValues.put(TAG_WINDOWS,WINDOWS);
        contentValues.put(TAG_REPEAT,REPEAT);
        contentValues.put(TAG_OUTPUT,OUTPUT);
        contentValues.put(TAG_ACTOIN,ACTOIN);
        contentValues.put(TAG_S,S);
        contentValues.put(TAG_M,M);
        contentValues.put(TAG_T,T);
        contentValues.put(TAG_W,W);
        contentValues.put(TAG_TH,TH);
        contentValues.put(TAG_F,F);
        contentValues.put(TAG_SA,SA);
        // SQLiteDatabase.insert reports failure by returning -1 after logging the error, rather
        // than throwing.
        long result = db.insert(TABLE_TIMER,null ,contentValues);
        if(result == -1)
            return false;
        else
            return true;
    }

    /**
     * Adds one device row with every column of the device table set from the arguments. The id
     * string goes into the INTEGER PRIMARY KEY column: null lets SQLite assign the next rowid, a
     * numeric string such as "5" becomes key 5, and an id that already exists or a non-numeric
     * string makes the insert fail, so the method returns false.
     */
    public boolean insertDataESP(String id, String ssid, String paswd, String lat, String lng, String r_app_build_ver, String devid, String devip, String r_dev_wifi, String lwt,
                               String main, String parent, String nikname, String prop, String active, String r_plug, String r_noti_email, String r_noti_sms, String r_alert_count,
                               String r_on_h, String r_on_m, String r_act_timer, String r_off_h, String r_off_m, String r_all_day, String r_blk_all_noti, String r_sil_noti,
                               String r_noti_only, String r_ring_only, String r_vib_only, String r_head_name, String r_fam_email, String familyToken, String r_fam_ispushy,
                               String r_is_pushy, String r_pushy_token, String r_fam_blk_all_noti, String r_fam_sil_noti, String r_fam_noti_only, String r_fam_ring_only,
                               String r_fam_vib_only, String r_fam_noti_email, String r_fam_noti_sms, String r_whatsapp, String r_pow_alert, String r_mot_alert, String r_vib_alert,
                               String r_fam_pow_alert, String r_fam_mot_alert, String r_fam_vib_alert, String call911){
        System.out.println("*******************************************");
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(TAG_ID, id);
        contentValues.put(TAG_SSID, ssid);
        contentValues.put(TAG_PASWD,paswd);
        contentValues.put(TAG_LAT, lat);
        contentValues.put(TAG_LNG, lng);
        contentValues.put(TAG_APP_BUILD_VER,r_app_build_ver);
        contentValues.put(TAG_DEVID,devid);
        contentValues.put(TAG_DEVIP,devip);
        contentValues.put(TAG_DEV_WIFI,r_dev_wifi);
        contentValues.put(TAG_LWT,lwt);
        contentValues.put(TAG_MAIN,main);
        contentValues.put(TAG_PARENT,parent);
        contentValues.put(TAG_NIKNAME,nikname);
        contentValues.put(TAG_PROP,prop);
        contentValues.put(TAG_ACTIVE,active);

        contentValues.put(TAG_PLUG,r_plug);

        contentValues.put(TAG_NOTI_EMAIL,r_noti_email);
        contentValues.put(TAG_NOTI_SMS,r_noti_sms);
        contentValues.put(TAG_ALERT_COUNT,r_alert_count);

        contentValues.put(TAG_ON_H,r_on_h);
        contentValues.put(TAG_ON_M,r_on_m);
        contentValues.put(TAG_ACT_TIMER,r_act_timer);
        contentValues.put(TAG_OFF_H,r_off_h);
        contentValues.put(TAG_OFF_M,r_off_m);
        contentValues.put(TAG_ALL_DAY,r_all_day);

        contentValues.put(TAG_BLK_ALL_NOTI,r_blk_all_noti);
        contentValues.put(TAG_SIL_NOTI,r_sil_noti);
        contentValues.put(TAG_NOTI_ONLY,r_noti_only);
        contentValues.put(TAG_RING_ONLY,r_ring_only);
        contentValues.put(TAG_VIB_ONLY,r_vib_only);
        contentValues.put(TAG_HEAD_NAME,r_head_name);

        contentValues.put(TAG_FAM_EMAIL,r_fam_email);
        contentValues.put(TAG_FAM_PUS_TOK,familyToken);

        contentValues.put(TAG_FAM_ISPUSHY,r_fam_ispushy);
        contentValues.put(TAG_IS_PUSHY,r_is_pushy);
        contentValues.put(TAG_PUSHY_TOKEN,r_pushy_token);

        contentValues.put(TAG_FAM_BLK_ALL_NOTI,r_fam_blk_all_noti);
        contentValues.put(TAG_FAM_SIL_NOTI,r_fam_sil_noti);
        contentValues.put(TAG_FAM_NOTI_ONLY,r_fam_noti_only);
        contentValues.put(TAG_FAM_RING_ONLY,r_fam_ring_only);
        contentValues.put(TAG_FAM_VIB_ONLY,r_fam_vib_only);

        contentValues.put(TAG_FAM_NOTI_EMAIL,r_fam_noti_email);
        contentValues.put(TAG_FAM_NOTI_SMS,r_fam_noti_sms);

        contentValues.put(TAG_WHATSAPP,r_whatsapp);

        contentValues.put(TAG_POW_ALERT,r_pow_alert);
        contentValues.put(TAG_MOT_ALERT,r_mot_alert);
        contentValues.put(TAG_VIB_ALERT,r_vib_alert);

        contentValues.put(TAG_FAM_POW_ALERT,r_fam_pow_alert);
        contentValues.put(TAG_FAM_MOT_ALERT,r_fam_mot_alert);
        contentValues.put(TAG_FAM_VIB_ALERT,r_fam_vib_alert);

        contentValues.put(TAG_CALL911,call911);



        long result = db.insert(TABLE_ESP,null ,contentValues);
        if(result == -1)
            return false;
        else
            return true;
    }


    //Timer

    public Cursor getAllTimeids(String id ,String devid)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // The argument array follows the placeholders, devid first and then id, even though the
        // method takes id first; the caller owns and closes the returned cursor.
        Cursor c = db.rawQuery("select * from "+ TABLE_TIMER + " where "+TAG_DEVICEID+"= ? AND "+TAG_TID+" = ? order by " + TAG_TID +" ASC", new String[]{String.valueOf(devid), String.valueOf(id)});
        return c;
    }


    /**
     * Reads ARM from the timer row matching device and TID; with no match it returns an empty
     * string, and with several matches the loop leaves the value from the last row. Closes both
     * the cursor and the helper's database before returning.
     */
    public String getTimerarm(String id,String devid)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor res = db.rawQuery("select * from "+ TABLE_TIMER +" where "+TAG_DEVICEID+"= ? AND " + " " +TAG_TID+ "= ?", new String[]{String.valueOf(devid), String.valueOf(id)});
        String arm = "";
        if(res.getCount() == 0) {
            arm = "";
        }
        else {

            while (res.moveToNext()) {
                arm = res.getString(res.getColumnIndex(TAG_ARM));


            }
        } res.close(); db.close();
        return arm;
    }

    //ESP
    public String isAlert(String id)
    {
        // Returns the r_is_pushy column of the device row with this id, or an empty string if none
        // matches.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor res = db.rawQuery("select * from "+ TABLE_ESP +" where "+TAG_ID+"= ?", new String[]{String.valueOf(id)});
        String alert = "";
        if(res.getCount() == 0) {
            alert = "";
        }
        else {

            while (res.moveToNext()) {
                alert = res.getString(res.getColumnIndex(TAG_IS_PUSHY));
            }
        } res.close(); db.close();
        return alert;
    }
    //ESP
    public String ischild(String id)
    {
        // Returns the r_fam_email column of the row with this id, or an empty string if no row
        // matches.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor res = db.rawQuery("select * from "+ TABLE_ESP +" where "+TAG_ID+"= ?", new String[]{String.valueOf(id)});
        String child = "";
        if(res.getCount() == 0) {
            child = "";
        }
        else {

            while (res.moveToNext()) {
                child = res.getString(res.getColumnIndex(TAG_FAM_EMAIL));
            }
        } res.close(); db.close();
        return child;
    }
    //Timer
    public String getTImerOn2off(String id,String devid)
    {
        // Builds a one-line summary from the last timer row matching device and TID. Example:
        // OUTPUT "2", OHR "7", OMIN "30", OFHR "19" and OFMIN "0" give WiFi :Plug 2 On :7:30 OFF
        // :19:0. With no match every part stays empty and the result is WiFi : On :: OFF ::.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor res = db.rawQuery("select * from "+ TABLE_TIMER +" where "+TAG_DEVICEID+"= ? AND "+TAG_TID+"= ?", new String[]{String.valueOf(devid), String.valueOf(id)});
        String gon;
        String gmn;
        String gof;
        String gmf;
        String ports = "";
        gon = "";
        gmn = "";
        gof = "";
        gmf = "";
        while (res.moveToNext())
        {
            gon = res.getString(res.getColumnIndex(TAG_OHR));
            gmn = res.getString(res.getColumnIndex(TAG_OMIN));
            gof = res.getString(res.getColumnIndex(TAG_OFHR));
            gmf = res.getString(res.getColumnIndex(TAG_OFMIN));
            ports = res.getString(res.getColumnIndex(TAG_OUTPUT));

            // The checks run in sequence on the same variable; once it becomes a label such as
            // Plug 1 no later check matches, so at most one of them applies.
            if(ports.equalsIgnoreCase("1")) { ports = "Plug 1"; }

            if(ports.equalsIgnoreCase("2")) { ports = "Plug 2"; }

            if(ports.equalsIgnoreCase("3")) { ports = "Plug 3"; }
            if(ports.equalsIgnoreCase("4")) { ports = "Plug 4"; }
        } res.close(); db.close();
        return "WiFi :"+ports+" On :"+gon +":"+gmn+" OFF :"+gof+":"+gmf;

    }


    public Cursor getAllDataTimer()
    {
        // Returns an open cursor over every row of the device table, unfiltered; the caller closes
        // it.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM "+TABLE_ESP, null);
        return c;
    }

    //ESP Info
    public Cursor getAllDataESP()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // Lists main rows whose lwt is one of three states; SQLite reads the double-quoted words
        // as string literals because no column carries those names, and main is matched as the
        // text "1".
        Cursor c = db.rawQuery("SELECT * FROM "+ TABLE_ESP +" where ("+ TAG_LWT +"=\"Online\" OR "+ TAG_LWT +"=\"Offline\" OR "+ TAG_LWT +"=\"planned\") AND "+ TAG_MAIN + " = \"1\""  , null);
        return c;
    }

    public Cursor getinfoESP(String email)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM "+ TABLE_ESP +" where "+ "email"+"=\"Offline\" AND "+ TAG_MAIN + " = \"1\"" , null);
        return c;
    }



    //ESP Info
    public Cursor getAllplanned(String mydevid)
    {
    // Returns the row whose primary key equals mydevid as an open cursor, the same lookup
    // getespinfo and getDataESP perform.
    SQLiteDatabase db = this.getWritableDatabase();
    Cursor c = db.rawQuery("select * from "+	TABLE_ESP+" where ID = ?", new String[]{String.valueOf(mydevid)});
    return c;

}
    //ESP
    public Cursor getAllNodes(String mydevid)
    {
        // Returns every row sharing this devid, main and non-main alike, as an open cursor for the
        // caller to close.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery("select * from "+	TABLE_ESP+" where DEVID = ?", new String[]{String.valueOf(mydevid)});
        return c;

    }

    //ESP Info
    public Cursor getespinfo(String id)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery("select * from "+	TABLE_ESP+" where id = ?", new String[]{String.valueOf(id)});
        return c;
    }

    // Main flag of an entry
    public String getMain(String id)
    {
        // Has no separate empty-cursor branch; the empty initial value simply survives when no row
        // matches.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor res = db.rawQuery("select * from "+ TABLE_ESP +" where "+TAG_ID+"= ?", new String[]{String.valueOf(id)});
        String main = "";
        while (res.moveToNext())
        {
            main = res.getString(res.getColumnIndex(TAG_MAIN));
        } res.close(); db.close();
        return main;
    }

    //ESP
    public String getProp(String id)
    {
        // Keeps prop only when the row's main is "1" in any letter case, so a non-main row yields
        // an empty string; getPower reads the same column without that check.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor res = db.rawQuery("select * from "+ TABLE_ESP +" where "+TAG_ID+"= ?", new String[]{String.valueOf(id)});
        String prop = "";
        while (res.moveToNext())
        {
            String is_main = res.getString(res.getColumnIndex(TAG_MAIN));
            if(is_main.equalsIgnoreCase("1")) {
                prop = res.getString(res.getColumnIndex(TAG_PROP));
            }
        } res.close(); db.close();
        return prop;
    }

    //ESP
    public String getdevProp(String devid)
    {
        // Scans all rows sharing devid and keeps prop from the main one; if several are marked
        // main, the last one read wins.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor res = db.rawQuery("select * from "+ TABLE_ESP +" where "+TAG_DEVID+"= ?", new String[]{String.valueOf(devid)});
        String prop = "";
        while (res.moveToNext())
        {
            String is_main = res.getString(res.getColumnIndex(TAG_MAIN));
            if(is_main.equalsIgnoreCase("1")) {
                prop = res.getString(res.getColumnIndex(TAG_PROP));
            }
        } res.close(); db.close();
        return prop;
    }

    //ESP
    public String getNik(String id)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor res = db.rawQuery("select * from "+ TABLE_ESP +" where "+TAG_ID+"= ?", new String[]{String.valueOf(id)});
        String nikname = "";
        while (res.moveToNext())
        {
            nikname = res.getString(res.getColumnIndex(TAG_NIKNAME));
        } res.close(); db.close();
        return nikname;
    }



    /**
     * The name picks the column case-insensitively: lwt writes the lwt column and rssi writes
     * r_dev_wifi, for every row with this devid. Any other name leaves the ContentValues empty,
     * and SQLiteDatabase.update throws IllegalArgumentException for empty values. The result is
     * true whether or not a row changed.
     */
    public boolean updateLWT(String devid ,String name ,String value){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        if(name.equalsIgnoreCase("lwt")){  contentValues.put(TAG_LWT,value);}

        if(name.equalsIgnoreCase("rssi")){  contentValues.put(TAG_DEV_WIFI,value);}


        db.update(TABLE_ESP,contentValues, TAG_DEVID+" = ?" ,new String[]{devid});

        return true;
    }

    /**
     * Returns the devid column of the row with this id, or an empty string; it closes the database
     * as well as the cursor.
     */
    public String getModel(String id)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor res = db.rawQuery("select * from " + TABLE_ESP + " where " + TAG_ID + "= ?", new String[]{String.valueOf(id)});
        String devid ="";
        while (res.moveToNext()) {
            devid = res.getString(res.getColumnIndex(TAG_DEVID));
        }
        res.close(); db.close();
        return devid;
    }



    // Timer Get Devid Tid
    public String getTid(String devid)
    {
        // Returns the highest TID stored for the device, because rows come back in ascending TID
        // order and the loop keeps the last; for example, TIDs 1, 2 and 5 give "5". With no rows
        // it returns "0" rather than an empty string.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor res = db.rawQuery("select * from "+ TABLE_TIMER +" where "+TAG_DEVICEID+"= ? order by "+ TAG_TID + " ASC", new String[]{String.valueOf(devid)});
        String tid = "";
        if(res.getCount() == 0) {
            tid = "0";
        }

        else {
            while (res.moveToNext()) {
                tid = res.getString(res.getColumnIndex(TAG_TID));
            }
        }
        res.close(); db.close();

        return tid;
    }



    // Device id of an entry
    public String getDevID(String id)
    {
        // Same lookup as getModel, but this one closes only the cursor and leaves the helper's
        // database open.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor res = db.rawQuery("select * from "+ TABLE_ESP +" where "+ TAG_ID +"= ?", new String[]{String.valueOf(id)});
        String devid = "";
        while (res.moveToNext())
        {
            devid = res.getString(res.getColumnIndex(TAG_DEVID));
        }
        res.close();
        return devid;
    }




    public String getLWT(String id)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns the stored lwt text for the row with this id, or an empty string when no row
        // matches.
        Cursor res = db.rawQuery("select * from "+ TABLE_ESP+ " where "+TAG_ID+"= ?", new String[]{String.valueOf(id)});
        String lwt = "";
        while (res.moveToNext())
        {
            lwt = res.getString(res.getColumnIndex(TAG_LWT));
        } res.close(); db.close();
        return lwt;
    }

    public String getPower(String id)
    {
        // Reads the prop column, not r_plug, for the row with this id, whatever its main flag.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor res = db.rawQuery("select * from "+ TABLE_ESP +" where "+TAG_ID+"= ?", new String[]{String.valueOf(id)});
        String plug = "";
        while (res.moveToNext())
        {
            plug = res.getString(res.getColumnIndex(TAG_PROP));
        } res.close(); db.close();
        return plug;
    }

    public String getRelayactive(String id)
    {
        // Reads r_plug for the row with this id, the column updateespData sets when given that
        // name.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor res = db.rawQuery("select * from "+ TABLE_ESP +" where "+TAG_ID+"= ?", new String[]{String.valueOf(id)});
        String active = "";


        while (res.moveToNext())
        {
            active = res.getString(res.getColumnIndex(TAG_PLUG));
        } res.close(); db.close();
        return active;
    }






    public Cursor getDataESP(String x)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // Open cursor over the row with this primary key; the caller closes it.
        Cursor res = db.rawQuery("select * from "+ TABLE_ESP +" where "+TAG_ID+"= ?", new String[]{String.valueOf(x)});
        return res;
    }
    public Cursor getDataTimerESP(String x)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // main=1 is an unquoted number, but because main has TEXT affinity SQLite compares it as
        // the text "1", matching the same rows as the quoted form in getAllDataESP.
        Cursor res = db.rawQuery("select * from "+ TABLE_ESP +" where "+TAG_MAIN+"=1 and "+TAG_DEVID+"= ?", new String[]{String.valueOf(x)});
        return res;
    }


    /**
     * Writes value into the single column whose constant equals name exactly, case-sensitively,
     * for the row with this id. Only the listed columns are accepted; any other name, such as lwt
     * or r_on_h, leaves the ContentValues empty, and update then throws IllegalArgumentException.
     * Otherwise it returns true even if no row had that id.
     */
    public boolean updateespData(String id, String name,String value ){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        if(TAG_NIKNAME.equals(name)){  contentValues.put(TAG_NIKNAME,value); }

        if(TAG_PLUG.equals(name)){  contentValues.put(TAG_PLUG,value); }

        if(TAG_BLK_ALL_NOTI.equals(name)){  contentValues.put(TAG_BLK_ALL_NOTI,value); }

        if(TAG_SIL_NOTI.equals(name)){  contentValues.put(TAG_SIL_NOTI,value); }

        if(TAG_NOTI_ONLY.equals(name)){  contentValues.put(TAG_NOTI_ONLY,value); }

        if(TAG_RING_ONLY.equals(name)){  contentValues.put(TAG_RING_ONLY,value); }

        if(TAG_VIB_ONLY.equals(name)){  contentValues.put(TAG_VIB_ONLY,value); }

        if(TAG_FAM_EMAIL.equals(name)){  contentValues.put(TAG_FAM_EMAIL,value); }
        if(TAG_FAM_PUS_TOK.equals(name)){  contentValues.put(TAG_FAM_PUS_TOK,value); }

        if(TAG_FAM_NOTI_EMAIL.equals(name)){  contentValues.put(TAG_FAM_NOTI_EMAIL,value); }

        if(TAG_FAM_BLK_ALL_NOTI.equals(name)){  contentValues.put(TAG_FAM_BLK_ALL_NOTI,value); }

        if(TAG_FAM_SIL_NOTI.equals(name)){  contentValues.put(TAG_FAM_SIL_NOTI,value); }

        if(TAG_FAM_NOTI_ONLY.equals(name)){  contentValues.put(TAG_FAM_NOTI_ONLY,value); }

        if(TAG_FAM_RING_ONLY.equals(name)){  contentValues.put(TAG_FAM_RING_ONLY,value); }

        if(TAG_FAM_VIB_ONLY.equals(name)){  contentValues.put(TAG_FAM_VIB_ONLY,value); }

        if(TAG_NOTI_EMAIL.equals(name)){  contentValues.put(TAG_NOTI_EMAIL,value); }

        if(TAG_POW_ALERT.equals(name)){  contentValues.put(TAG_POW_ALERT,value); }

        if(TAG_MOT_ALERT.equals(name)){  contentValues.put(TAG_MOT_ALERT,value); }

        // Logs the new value under TAG whatever DBG is set to.
        if(TAG_VIB_ALERT.equals(name)){  contentValues.put(TAG_VIB_ALERT,value); Log.d(TAG, "Pref Status Fire 1111111 "+ value+" IDDD "+id+ "value " +value);}

        if(TAG_FAM_POW_ALERT.equals(name)){  contentValues.put(TAG_FAM_POW_ALERT,value); }

        if(TAG_FAM_MOT_ALERT.equals(name)){  contentValues.put(TAG_FAM_MOT_ALERT,value); }
        if(TAG_FAM_VIB_ALERT.equals(name)){  contentValues.put(TAG_FAM_VIB_ALERT,value); }

        if(TAG_CALL911.equals(name)){  contentValues.put(TAG_CALL911,value); }




        db.update(TABLE_ESP,contentValues, TAG_ID+" = ?" ,new String[]{id});

        return true;
    }

    //Sensor Timer
    public boolean SensorTimer(String espid, String onh, String onm, String offh, String offm, String allday, String active){
        // Writes r_on_h, r_on_m, r_act_timer, r_off_h, r_off_m and r_all_day into every row whose
        // main is 1 and whose devid matches, so the device's non-main rows keep their old values.
        // The active argument lands in r_act_timer. Returns true even when no row matched.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put(TAG_ON_H,onh);
        contentValues.put(TAG_ON_M,onm);
        contentValues.put(TAG_ACT_TIMER,active);
        contentValues.put(TAG_OFF_H,offh);
        contentValues.put(TAG_OFF_M,offm);
        contentValues.put(TAG_ALL_DAY,allday);

        db.update(TABLE_ESP,contentValues, "main= 1 AND "+TAG_DEVID+" = ?" ,new String[]{espid});
        return true;
    }

    //Timer
    public boolean updateTimer(String TID,String DEVICEID, String ARM, String OHR, String OMIN, String OFHR,
                               String OFMIN, String WINDOWS, String REPEAT, String OUTPUT, String ACTOIN,
                               String S, String M, String T, String W, String TH, String F, String SA){
        // Overwrites all eighteen columns of the matching timer rows; since TID and DEVICEID are
        // also the filter, passing them rewrites them with the same values. If no row matches
        // nothing changes and it still returns true.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(TAG_TID, TID);
        contentValues.put(TAG_DEVICEID, DEVICEID);
        contentValues.put(TAG_ARM, ARM);
        contentValues.put(TAG_OHR,OHR);
        contentValues.put(TAG_OMIN, OMIN);
        contentValues.put(TAG_OFHR,OFHR);
        contentValues.put(TAG_OFMIN,OFMIN);
        contentValues.put(TAG_WINDOWS,WINDOWS);
        contentValues.put(TAG_REPEAT,REPEAT);
        contentValues.put(TAG_OUTPUT,OUTPUT);
        contentValues.put(TAG_ACTOIN,ACTOIN);
        contentValues.put(TAG_S,S);
        contentValues.put(TAG_M,M);
        contentValues.put(TAG_T,T);
        contentValues.put(TAG_W,W);
        contentValues.put(TAG_TH,TH);
        contentValues.put(TAG_F,F);
        contentValues.put(TAG_SA,SA);
        // Matches on TID and DEVICEID, as TIDs count per device.
        db.update(TABLE_TIMER,contentValues, TAG_TID+" = ? AND "+TAG_DEVICEID+" = ?" ,new String[]{TID, DEVICEID});
        return true;
    }


    // Delete one ESP
    public void deleteoneESP(String devid){
        // Removes every row carrying this devid, not just one, then closes the database; timer
        // rows for the same device are left in place.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_ESP,TAG_DEVID+" = ?" ,new String[]{devid});
        db.close();
    }
    // Delete all ESP
    public void deleteDataESP(){
            // Empties the device table but keeps its schema. With AUTOINCREMENT, later generated
            // ids keep counting from the previous maximum, because this statement does not clear
            // sqlite_sequence.
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("delete from "+ TABLE_ESP);
            db.close();
    }

    public void deletealltimers(){
        // Empties the timer table for every device at once and then closes the database.
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from "+ TABLE_TIMER);
        db.close();

    }


    /**
     * Runs a select first and deletes only when at least one row matches. The return is the number
     * of rows removed: for example, 2 if the same device and TID were inserted twice, or 0 when
     * none matched.
     */
    public Integer deleteTIMER(String TID,String devid)
    {
        Integer deleted = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor res = db.rawQuery("select * from "+ TABLE_TIMER +" where "+TAG_DEVICEID+"= ? AND " +TAG_TID +" = ? order by "+ TAG_TID + " ASC", new String[]{String.valueOf(devid), String.valueOf(TID)});

        if(res.getCount() != 0)
        {
            deleted = db.delete(TABLE_TIMER ,TAG_DEVICEID+"= ? AND "+TAG_TID + " = ?" ,new String[] {String.valueOf(devid), TID});
        }

        return deleted;
    }





    /**
     * Overrides the helper's close: it opens the writable database, creating the tables through
     * onCreate if the file is new, and then closes that instance.
     */
    @Override
    public void close()
{
    SQLiteDatabase db = this.getWritableDatabase();
    db.close();

}}
