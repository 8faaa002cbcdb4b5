/*
 * Serves as the app's dashboard screen. On creation it asks for permissions, builds a full-width
 * drawer whose grid of menu entries routes to other screens based on the logged flag in default
 * SharedPreferences, and collects nearby Wi-Fi SSIDs. When a user is logged in and the network is
 * up, loadp fetches a JSON summary on a worker thread; Volley hands the text to the hidden esps
 * view, and loaddevices parses it into the progress bars, per-device maps and the local device
 * table kept through DBHelper. loaddevices then matches each device's owner and family emails
 * against the stored email to set a parent or child role and start Pushy registration, which
 * reports its token to the backend through sendweb. The request queue, productsList and the
 * default preferences are shared across these steps.
 */
package bratezo.in.onlook;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.File;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import me.pushy.sdk.Pushy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that onClick can dispatch on the ids of the dashboard
 * progress bars.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener{
    private static final String TAG = "Onlook";
    /**
     * Request code passed with the fine-location request in checkLocationPermission.
     */
    private static final int MY_PERMISSIONS_REQUEST_LOCATION =99;
    private static final int IGNORE_BATTERY_OPTIMIZATION_REQUEST = 1002;
    /**
     * Base of the backend endpoint; loadp appends jsondata.php with the app build and the user
     * email as query parameters.
     */
    private static final String CODE_URL="https://www.app-backend.example/onlook/";
    private AlarmManager alarmManager;
    JSONParser jParser = new JSONParser();
    /**
     * Shared Volley queue: loadp creates it only when null, sendweb replaces it with a fresh one
     * on each call, and loaddevices stops whichever queue it holds before parsing.
     */
    RequestQueue mRequestQueue=null;
    /**
     * Dashboard bars and their labels; loaddevices fills p1, p2 and p4 from the device, alert and
     * wifi counts, and pt3 from the notification type.
     */
    ProgressBar p1,p2,p3,p4;
    TextView pt1,pt2,pt3,pt4;
    /**
     * Keys read from the backend JSON; the same constants serve as keys of each per-device
     * HashMap, so the insert into DBHelper looks values up by the same names.
     */
    private static final String TAG_SUCCESS="success";
    /**
     * Key of the JSON array that holds one object per device.
     */
    private static final String TAG_PRODUCTS="esps";
    private static final String TAG_ID = "id";
    private static final String TAG_SSID = "ssid";
    private static final String TAG_PASWD = "paswd";
    private static final String TAG_EMAIL = "email";
    private static final String TAG_LAT = "lat";
    private static final String TAG_ACTIVE = "active";
    private static final String TAG_LNG = "lng";
    private static final String TAG_LWT = "lwt";
    private static final String TAG_DEVID = "devid";
    private static final String TAG_DEVIP = "devip";
    private static final String TAG_MAIN = "main";
    private static final String TAG_NIKNAME = "nikname";
    private static final String TAG_PARENT = "parent";
    private static final String TAG_PROP = "prop";
    private static final String TAG_APP_BUILD_VER = "r_app_build_ver";
    private static final String TAG_PLUG = "r_plug";
    private static final String TAG_NOTI_EMAIL = "r_noti_email";
    private static final String TAG_NOTI_SMS = "r_noti_sms";
    private static final String TAG_ALERT_COUNT = "r_alert_count";
    private static final String TAG_ON_H = "r_on_h";
    private static final String TAG_ON_M = "r_on_m";
    private static final String TAG_OFF_M = "r_off_m";
    private static final String TAG_ACT_TIMER = "r_act_timer";
    private static final String TAG_OFF_H = "r_off_h";
    private static final String TAG_ALL_DAY = "r_all_day";
    private static final String TAG_BLK_ALL_NOTI = "r_blk_all_noti";
    private static final String TAG_SIL_NOTI = "r_sil_noti";
    private static final String TAG_RING_ONLY = "r_ring_only";
    private static final String TAG_NOTI_ONLY = "r_noti_only";
    private static final String TAG_VIB_ONLY = "r_vib_only";
    private static final String TAG_HEAD_NAME = "r_head_name";
    private static final String TAG_FAM_EMAIL = "r_fam_email";
    private static final String TAG_DEV_WIFI="r_dev_wifi";
    private static final String TAG_IS_PUSHY="r_is_pushy";
    /**
     * Unlike its neighbours this key has no r_ prefix, so each device object must carry it under
     * exactly this name.
     */
    private static final String TAG_FAM_PUS_TOK="familyToken";
    private static final String TAG_PUSHY_TOKEN="r_pushy_token";
    private static final String TAG_FAM_ISPUSHY="r_fam_ispushy";
    private static final String TAG_FAM_BLK_ALL_NOTI = "r_fam_blk_all_noti";
    private static final String TAG_FAM_SIL_NOTI = "r_fam_sil_noti";
    private static final String TAG_FAM_RING_ONLY = "r_fam_ring_only";
    private static final String TAG_FAM_NOTI_ONLY = "r_fam_noti_only";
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
    private static final String TAG_CALL911 = "call911" ;
    private static final String TAG_MQTTUPGRADE = "mqttupgrade";
    /**
     * Static so getArrayList can hand the last scan's SSIDs to other classes without an instance;
     * each onCreate replaces it with a new list.
     */
    private static ArrayList myArrayList = null ;
    String  url;
    /**
     * Last device array parsed by loaddevices.
     */
    private JSONArray products = null;
    /**
     * Pushy token. RegisterForPushNotificationsAsync writes the value held here to preferences
     * before it registers, so the stored value is the one from the task's previous run, null the
     * first time.
     */
    String deviceToken;
    String nikname;
    String deid;
    String espid;
    String email;
    static boolean active = false;
    String pass;
    private GridView gridView;
    private Intent gpsTrackerIntent;
    private PendingIntent pendingIntentloc;
    TextView uloggedin;
    String s1,s2;
    /**
     * Hidden text view used as a hand-off buffer: the Volley listener in loadp stores the trimmed
     * response here and loaddevices reads it back.
     */
    private TextView esps;
    private JSONObject json;
    ImageView img1;
    private int intervalInMinutes=1;
    /**
     * c911 holds the call911 value of the last device parsed in loaddevices and stays null until a
     * successful parse; the Try It Out entry passes it on.
     */
    String id,tracknow,c911;
    private TextView wifisignal;
    private ArrayList<MainActivityModel> menuData;
    private boolean currentlyTracking;
    /**
     * Per-device maps filled by loaddevices and then written row by row to the local table;
     * created once in onCreate and appended to on each parse.
     */
    private ArrayList<HashMap<String, String>> productsList;
private TextView user;
private DBHelper dbHelper;
    /**
     * Cached copy of the logged preference; onCreate reads it at the start and again when
     * connected, and the grid click handler branches on it.
     */
    private boolean userlogged;
    private MainActivityAdapter adapter;
    private Menu menu;
    int milcount = 0;

    // Check permission at Runtime
    int PERMISSION_ALL = 1;
    /**
     * Checked together by hasPermissions; if any single one is missing, the whole array is
     * requested again under PERMISSION_ALL.
     */
    String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.CHANGE_WIFI_STATE,
            Manifest.permission.CHANGE_WIFI_MULTICAST_STATE,
    };

    /**
     * Builds the dashboard in one pass: permission prompts, Pushy listening, preference bootstrap,
     * drawer and menu grid, Wi-Fi scan collection, connectivity checks, and finally the logged-in
     * branch that starts loadp. Views are looked up before that branch writes to uloggedin and
     * user, and dbHelper is assigned here before any Logout tap uses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard);
        // Orientation is fixed to the device's natural orientation, ignoring the sensor.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        productsList = new ArrayList<HashMap<String, String>>();
        esps = findViewById(R.id.esps);
        esps.setVisibility(View.GONE);
        // Storage access is requested separately with request code 0, reading and writing
        // together, before the broader PERMISSIONS check below.
        if(ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    0);
        }
        // Set Pushy advanced options (optional)
        Pushy.setHeartbeatInterval(100, getApplicationContext());

        // Starts Pushy's background listening so push messages can arrive while the app runs; it
        // is called on every creation of this screen.
        Pushy.listen(MainActivity.this);
        // Requests the whole PERMISSIONS array when any one is missing; when all are already
        // granted it shows an informational dialog instead. The same check repeats after the Wi-Fi
        // scan.
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        } else {
            confirm("Permsission Request","This will require Permissions to work and receive Notification Alerts");
        }
        showFreeMemory();
        if (!NotificationManagerCompat.from(getApplicationContext()).areNotificationsEnabled()) {
            // Notifications disabled. Ask the user to enable notifications in settings.
            confirm("Notiifications","Enable Notifications.This app requires to enable notification");

        }
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // config is reset to no on every launch and committed synchronously before the other
        // preferences are read.
        editor.putString("config", "no");
        editor.commit();
        // logged and email hold the login state written by other screens; a missing logged flag
        // counts as not logged in.
        userlogged = sharedPreferences.getBoolean("logged",false);
        String uiser=sharedPreferences.getString("email", null);
                // Bar and label ids for the four dashboard counters that loaddevices fills.
                p1=findViewById(R.id.pbtu);
                p2=findViewById(R.id.pbou);
                p3=findViewById(R.id.pboff);
                p4=findViewById(R.id.pbper);
                pt1=findViewById(R.id.pttu);
                pt2=findViewById(R.id.ptou);
                pt3=findViewById(R.id.ptoff);
                pt4=findViewById(R.id.ptper);
                 // Initializing Toolbar and setting it as the actionbar
                Toolbar toolbar = findViewById(R.id.toolbar);
                setSupportActionBar(toolbar);
                ActionBar actionBar = getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setDisplayShowTitleEnabled(true);
                    actionBar.setTitle("Million Onlook" );
                }
                final DrawerLayout drawer = findViewById(R.id.drawer_layout);
                // A transparent scrim leaves the content visible behind the open drawer.
                drawer.setScrimColor(Color.TRANSPARENT);
                ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                        this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
                drawer.addDrawerListener(toggle);
                toggle.syncState();
                // Navigation view spans the full screen width
                NavigationView navigationViewLeft = findViewById(R.id.nav_view);
                // The width is the screen width in pixels, so the drawer covers the whole screen;
                // on a 1080 pixel wide display the navigation view is set to 1080.
                int drawerWidth = getResources().getDisplayMetrics().widthPixels;
                DrawerLayout.LayoutParams drawerParams = (DrawerLayout.LayoutParams) navigationViewLeft.getLayoutParams();
                drawerParams.width = drawerWidth;
                navigationViewLeft.setLayoutParams(drawerParams);
                // The three arrays are parallel: index i of menus, icon and iconSelected describes
                // the same entry, so a new entry must be added to all three at the same position.
                final String menus[] = {"Dashboard", "Device", "Try It Out", "Settings", "Help",  "Login", "Logout","Contact Us"};
                final int[] icon = {R.drawable.ic_dashboard_black, R.drawable.ic_explore_black,R.drawable.ic_blackdot, R.drawable.ic_setting_black, R.drawable.help,R.drawable.ic_profile_black,R.drawable.ic_logout_red,R.drawable.ic_conta};
                final int[] iconSelected = { R.drawable.ic_dashboard, R.drawable.ic_explore,R.drawable.ic_dot_white, R.drawable.ic_setting_gray, R.drawable.ic_help_grey, R.drawable.ic_profile, R.drawable.ic_logout,R.drawable.ic_contact};
                menuData = new ArrayList<>();
                // Initial grid model, with no entry selected.
                for (int i = 0; i < menus.length; i++) {
                    MainActivityModel menu = new MainActivityModel();
                    menu.setMenuName(menus[i]);
                    menu.setMenuIcon(icon[i]);
                    menuData.add(menu);
                }
                gridView = findViewById(R.id.gridview);
                // The adapter holds menuData itself, so clearing and refilling that list and
                // calling notifyDataSetChanged is enough to redraw the grid.
                adapter = new MainActivityAdapter(MainActivity.this, menuData);
                gridView.setAdapter(adapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    // Each tap closes the drawer, runs the branch whose label matches, then
                    // rebuilds the grid model so that only the tapped entry shows as selected.
                    public void onItemClick(AdapterView<?> parent, View v, int i, long id) {
                        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
                        drawer.closeDrawer(Gravity.START);
                        // The == comparisons work because menus[i] and the literal are the same
                        // interned constant from this class; labels coming from any other source
                        // would need equals.
                        if (menus[i] == "Contact Us") {
                            // Contact Us and Help open with CLEAR_TOP, so an existing instance of
                            // that screen in the task is brought forward instead of stacked again.
                            Intent intents = new Intent(MainActivity.this,Contactus.class);
                            intents.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intents);
                        }
                        if (menus[i] == "Try It Out") {
                            // Starts Tryitout once without extras and once more with the call911
                            // value in a bundle; c911 is null until loaddevices has parsed a
                            // device.
                            if (userlogged){
                                startActivity(new Intent(MainActivity.this, Tryitout.class));
                                Intent intent = new Intent(MainActivity.this,Tryitout.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                Bundle b = new Bundle();
                                b.putString(TAG_CALL911, c911);
                                intent.putExtras(b); //Put your id to your next Intent
                                startActivity(intent);
                            }else{
                                startActivity(new Intent(MainActivity.this, Login.class));
                            }

                        }
                        if(menus[i]=="Settings"){
                            if (userlogged){
                                // Settings opens only when the local device table has at least one
                                // row; an empty table shows a plain dialog instead.
                                dbHelper = new DBHelper(getApplicationContext());
                                Cursor res = dbHelper.getAllDataESP();
                                if(res.getCount() == 0) {
                                    confirm("Device Info","No Devices Found ");
                                }
                                else{
                                    startActivity(new Intent(MainActivity.this, Mysettings.class));
                                }
                                res.close();
                            }else{
                                startActivity(new Intent(MainActivity.this, Login.class));
                            }
                        }
                        if (menus[i] == "Help") {
                            Intent intents = new Intent(MainActivity.this, MillionHelp.class);
                            intents.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intents);

                        }
                        if (menus[i] == "Device") {
                            if (userlogged) {
                                dbHelper = new DBHelper(getApplicationContext());
                                // With no stored devices the dialog title is * Device Info *,
                                // which confirm maps to opening OnboardhomeActivity once Ok is
                                // tapped; with devices the repeating alarm is cancelled before
                                // onboarding starts.
                                Cursor res = dbHelper.getAllDataESP();
                                if(res.getCount() == 0) {
                                    confirm("* Device Info *", "No Devices Found ");
                                }else{
                            cancelAlarmManager();
                            startActivity(new Intent(MainActivity.this, OnboardhomeActivity.class));
                                }
                                res.close();
                            }
                            else{
                                startActivity(new Intent(MainActivity.this, Login.class));
                            }
                        }
                        if(menus[i]=="Login"){
                            // Shows the snackbar and still opens Login.
                            addToHistory("User Already Logged In");
                            startActivity(new Intent(MainActivity.this, Login.class));
                        }
                        if(menus[i]=="Video"){
                            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                            if(!checkIfGooglePlayEnabled())
                                return;
                        }
                        // Logout clears only the logged flag and keeps the stored email, wipes the
                        // local device table through the dbHelper assigned in onCreate, and starts
                        // a new MainActivity so the dashboard shows the logged-out state.
                        if (menus[i] == "Logout") {
                            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            String email= sharedPreferences.getString("email","null");
                            editor.putBoolean("logged", false);
                            editor.commit();
                            addToHistory( "User Logged Out safely");
                            dbHelper.deleteDataESP();
                            startActivity(new Intent(MainActivity.this, MainActivity.class));
                        }
                        // Example: tapping index 3 (Settings) rebuilds all eight models, marks
                        // model 3 as selected and gives it iconSelected[3]; the other seven keep
                        // their normal icons.
                        menuData.clear();
                        for (int j = 0; j < menus.length; j++) {
                            MainActivityModel menu = new MainActivityModel();
                            menu.setMenuName(menus[j]);
                            menu.setMenuIcon(icon[j]);
                            if (i == j) {
                                menu.setSelected(true);
                                menu.setMenuIcon(iconSelected[j]);
                            }
                            menuData.add(menu);
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mMobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Active Scanning
        myArrayList = new ArrayList();
        // startScan only requests a new scan; getScanResults right after it returns whatever
        // results the system already holds, which may come from an earlier scan.
        WifiManager mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mWifiManager.startScan();
        WifiInfo w =mWifiManager.getConnectionInfo();
        if(mWifiManager.isWifiEnabled()) {
            List<ScanResult> scanres = mWifiManager.getScanResults();
            if(scanres!=null) {
                for (int i = 0; i <scanres.size(); i++) {
                    final ScanResult scanResult = scanres.get(i);
                    String ssid = scanResult.SSID;
                    // SSIDs starting with Million- are skipped, and every other SSID is kept in
                    // scan order, including empty or repeated names.
                    if (ssid.startsWith("Million-")) {
                    } else {
                        myArrayList.add(ssid);
                    }
                }
            }
        }
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        } else {
            confirm("Permsission Request","This will require Permissions to work and receive Notification Alerts");
        }
        connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        mMobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // mWifi is used directly, while the mobile info is null-checked because getNetworkInfo
        // returns null for a network type the device does not have.
        if (mWifi.isConnected() || (mMobile != null && mMobile.isConnected())) {
            ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            try {
                // Looks up the hidden getMobileDataEnabled method by reflection; any exception
                // from the lookup or the call falls into the catch and shows the Mobile Data is
                // Off dialog.
                Class<?> cmClass = Class.forName(cm.getClass().getName());
                Method method = cmClass.getDeclaredMethod("getMobileDataEnabled");
                method.setAccessible(true); // Make the method callable
                // get the setting for "mobile data"
                boolean mobiledata = (Boolean)method.invoke(cm);
            } catch (Exception e) {
                // Some problem accessible private API
                confirm("Network","Mobile Data is Off");
            }
        } else {
            confirm("Network","No Internet available");
        }
        // Walks every row of the local device table reading column 8, then closes the cursor.
        dbHelper = new DBHelper(getApplicationContext());
        Cursor res = dbHelper.getAllDataESP();
        if(res.getCount() != 0) {
        while (res.moveToNext()) {
            res.getString(8);
        }
        }
        res.close();
        uloggedin = findViewById(R.id.dashuser);
        user = findViewById(R.id.name);
        // sat current tracking status
        currentlyTracking = sharedPreferences.getBoolean("currentlyTracking", false);

        // Load current settings to edit
        boolean firstTimeLoadingApp = sharedPreferences.getBoolean("firstTimeLoadingApp", true);


        // Runs once per install: the flag flips to false and a random UUID is stored as appID, so
        // later launches keep the same id.
        if (firstTimeLoadingApp) {
            editor.putBoolean("firstTimeLoadingApp", false);
            // on first-time load, create a unique appID
            String appID = UUID.randomUUID().toString();
            editor.putString("appID", appID);
            editor.commit();

        }

        // The logged-in branch runs only with an active network in CONNECTED state; offline, the
        // labels keep their layout defaults and no fetch starts.
        if (isConnected(getApplicationContext())) {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editors = sharedPreferences.edit();
            userlogged = sharedPreferences.getBoolean("logged",false);
            // A logged-in user gets green labels and the backend fetch in loadp; otherwise the
            // labels turn red.
            if(userlogged){
                uloggedin.setTextColor(Color.parseColor("#FF24BC78"));
                String email = sharedPreferences.getString("email", null);
                // Shows the stored email; loadp then queries the backend for that same email.
                user.setText("User :"+email);
                user.setTextColor(Color.parseColor("#FF24BC78"));
                loadp();
            }else{
                uloggedin.setTextColor(Color.RED);
                user.setText("User Not logged");
                user.setTextColor(Color.RED);
            }

        }
    }

    /**
     * Returns the shared list filled by the latest onCreate scan; it is null before any
     * MainActivity has been created.
     */
    public static ArrayList getArrayList()
    {
        return myArrayList;
    }
    /**
     * Shows a non-cancellable dialog whose Ok action depends on its title: * Device Info * opens
     * onboarding, Notiifications opens the app's notification settings, and any other title only
     * dismisses it. Callers must pass exactly these titles, case aside, to get the extra actions.
     */
    private void confirm(String s,String t) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // set title
        alertDialogBuilder.setTitle(s);
        alertDialogBuilder.setIcon(R.drawable.nonet);
        // set dialog message
        alertDialogBuilder.setMessage(t).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                // The listener compares the title it captured from confirm's first parameter.
                if(s.equalsIgnoreCase("* Device Info *")){
                    startActivity(new Intent(MainActivity.this, OnboardhomeActivity.class));
                }
                if(s.equalsIgnoreCase("Notiifications")){
                    // open app notifications settings
                    Intent intent = new Intent();
                    // Both the older app_package and app_uid extras and the
                    // android.provider.extra.APP_PACKAGE extra are set, so the settings screen can
                    // find the package under either convention.
                    intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                    intent.putExtra("app_package", getPackageName());
                    intent.putExtra("app_uid", getApplicationInfo().uid);
                    intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
                    startActivity(intent);
                }
            }

        });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        // show it
        try {
            // Any exception from show, such as when the window can no longer be attached, is
            // swallowed and no dialog appears.
            alertDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Schedules MillionAlarmReceiver to fire at once and then about every fifteen minutes of
     * elapsed real time, waking the device; setRepeating timing is inexact on newer platforms.
     */
    private void startAlarmManager() {
        Context context = getBaseContext();
        alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        gpsTrackerIntent = new Intent(context, MillionAlarmReceiver.class);
        // Request code 0 and flags 0 here and in cancelAlarmManager make the two PendingIntents
        // match, since matching compares the intent's component and the request code; changing
        // either side would stop the cancel from finding this alarm.
        pendingIntentloc = PendingIntent.getBroadcast(context, 0, gpsTrackerIntent, 0);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        intervalInMinutes =1;
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), AlarmManager.INTERVAL_FIFTEEN_MINUTES, pendingIntentloc);

    }


    /**
     * Cancels the alarm by rebuilding an equal PendingIntent rather than keeping a reference; it
     * is called before onboarding opens from the Device entry.
     */
    public void cancelAlarmManager() {
        Context context = getBaseContext();
        Intent gpsTrackerIntent = new Intent(context, MillionAlarmReceiver.class);
        PendingIntent pendingIntentloc = PendingIntent.getBroadcast(context, 0, gpsTrackerIntent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntentloc);
    }

    /**
     * Reads the logged flag and leaves the menu as super prepares it.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        boolean userlogged = sharedPreferences.getBoolean("logged",false);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * After the default back handling, opens the home screen in a new task and finishes this
     * activity, so back leaves the app rather than returning to an earlier screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dbHelper = new DBHelper(this);
        dbHelper.close();
        Intent a = new Intent(Intent.ACTION_MAIN);
        a.addCategory(Intent.CATEGORY_HOME);
        a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(a);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Keeps the menu reference in the field, then inflates menunavigation4_menu into it.
        this.menu = menu;
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menunavigation4_menu, menu);
        return true;
    }


    /**
     * Returning true marks every item as handled without acting on it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        return true;
    }


    /**
     * Unlike isConnected, this also accepts CONNECTING, so it returns true while a link is still
     * being set up; no active network gives false.
     */
    boolean isNetworkConnectionAvailable(){
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null) return false;
        NetworkInfo.State network = info.getState();
        return (network == NetworkInfo.State.CONNECTED || network == NetworkInfo.State.CONNECTING);

    }

    /**
     * Result code 100 from a launched screen restarts this one by finishing it and starting its
     * own launch intent, which re-runs onCreate with fresh state.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==100){
            Intent intent = getIntent();
            finish();
            startActivity(intent);
        }
    }
    /**
     * Any result other than SUCCESS logs the numeric status code and returns false.
     */
    private boolean checkIfGooglePlayEnabled() {
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this)
                != ConnectionResult.SUCCESS) {
            Log.e(TAG, String.valueOf(GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this)));
            Log.e(TAG, "unable to connect to google play services.");
            return false;
        }

        return true;
    }
    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String email = sharedPreferences.getString("email", null);
    }
    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Deletes the whole cache directory on destruction, which includes the Volley disk cache that
     * loadp and sendweb keep there.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        deleteCache(getApplicationContext());
    }
    /**
     * Fetches the dashboard summary off the main thread. It polls connectivity every ten seconds
     * until connected, builds the URL from the install's version code and stored email, reuses or
     * creates the Volley queue, and queues a GET whose listener hands the trimmed body to
     * loaddevices. Volley delivers responses on the main thread, so loaddevices can touch views.
     */
    private void loadp(){
        Thread t= new Thread(){
            public void run(){
                try {
                    // wait until a network connection is available
                    while (!isConnected(getApplicationContext())) {
                        // Blocks only this worker thread; an interrupt raises
                        // InterruptedException, which the outer catch swallows, ending the fetch.
                        sleep(10000);
                    }

                    final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                    String email= sharedPreferences.getString("email",null);
                    PackageInfo pInfo = null;
                    try {
                        // Example: version code 42 gives jsondata.php?appbuild=42&email= followed
                        // by the stored email, inserted unencoded, or the text null when none is
                        // stored. If the package lookup fails, url keeps its earlier value, which
                        // is null on first use.
                        pInfo = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
                        int appBuild = pInfo.versionCode;
                        url=CODE_URL+"jsondata.php?appbuild="+appBuild+"&email="+email;

                    } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }

                    // The 1 MB disk cache lives in getCacheDir, the same directory onDestroy
                    // deletes.
                    Cache cache = new DiskBasedCache(getCacheDir(), 1024 * 1024); // 1MB cap
                    Network network = new BasicNetwork(new HurlStack());
                    // The queue is created only once; later calls reuse whatever queue
                    // mRequestQueue holds at that moment, which sendweb may have replaced.
                    if (mRequestQueue == null) {
                        mRequestQueue = new RequestQueue(cache, network);
                        mRequestQueue.start();
                    }
                    // Plain GET with no body; its listener runs on the main thread after this
                    // worker thread has already ended.
                    StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(final String response) {
                            // Trimming removes surrounding whitespace, so the length check and
                            // JSON parse in loaddevices see only the body.
                            esps.setText(response.trim());
                            loaddevices();
                        }
                    }, new Response.ErrorListener() {
                        // Errors are dropped; the dashboard keeps its previous values.
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    });
                    mRequestQueue.add(stringRequest);
                } catch (Exception e) {

                }
            }
        };
        t.start();
    }

    /**
     * Handles taps on the three counter bars: pbtu opens onboarding, pbou opens the report for the
     * last stored device, and pboff opens settings, each falling back to Login when the logged
     * flag is false. A fresh DBHelper is assigned to the field on every tap.
     */
    @Override
    public void onClick(View v) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        boolean userlogged = sharedPreferences.getBoolean("logged",false);
        dbHelper = new DBHelper(getApplicationContext());
        switch (v.getId()) {
            case R.id.pbtu:
                if (userlogged){
                    startActivity(new Intent(MainActivity.this, OnboardhomeActivity.class));
                }else{
                    startActivity(new Intent(MainActivity.this, Login.class));
                }

                break;
            case R.id.pbou:
                if (userlogged) {
                    // Only the last row's columns 6 and 12 survive the loop, so with devices A
                    // then B the report opens for B. With no rows nothing is launched.
                    Cursor res = dbHelper.getAllDataESP();
                    if (res.getCount() != 0) {
                        milcount=0;
                        while (res.moveToNext()) {
                            deid=res.getString(6);
                            nikname=res.getString(12);
                        }
                    }

                if(res.getCount() != 0) {
                    Intent intent = new Intent(this, Getreport_Activity.class);
                    Bundle b = new Bundle();
                    // NEW_TASK is added, and this screen finishes after starting the report.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    b.putString("espid", deid);
                    b.putString("nik", nikname);
                    intent.putExtras(b); //Put your id to your next Intent
                    startActivity(intent);
                    finish();
                       }

                }
                else{
                startActivity(new Intent(MainActivity.this, Login.class));
                                          }
                break;
            case R.id.pboff:
                if (userlogged){
                    startActivity(new Intent(this, Mysettings.class));
                }
                else{
                    startActivity(new Intent(MainActivity.this, Login.class));
                                         }

                break;

        }

    }

    /**
     * Runs on the main thread from the Volley listener. Parses the text in esps into the four
     * counters and, when success is 1, into one map per device. It then replaces the local device
     * table with those maps and, for each device whose owner or family email matches the stored
     * email, applies the Pushy state the server sent.
     */
    public void loaddevices() {
        // Stops the queue held in the field before parsing starts.
        mRequestQueue.stop();
        String responsex = esps.getText().toString();
        String wifidata,noti,dev;
        try {
            // Example: an empty body or a single character returns here, leaving the counters, the
            // device table and the push state untouched.
            if (responsex.trim().length() > 1) {
                json = new JSONObject(responsex);
            } else {
                return;
            }
            // getInt accepts both numbers and numeric strings. A missing key throws JSONException,
            // which skips the rest of the parse but still lets the table rewrite below run with
            // whatever productsList holds.
            int success = json.getInt(TAG_SUCCESS);
             dev = json.getString("devices");
           // devices, alerts and wifi arrive as strings and go through Integer.parseInt;
           // non-numeric text throws NumberFormatException, which is not a JSONException and so
           // leaves this method.
           int alerts = Integer.parseInt(json.getString("alerts"));
            noti = json.getString("notitype");
             wifidata=json.getString("wifi");
             p1.setProgress(Integer.parseInt(dev));
             p2.setProgress(alerts);
             p4.setProgress(Integer.parseInt(wifidata));
             pt1.setText(""+dev);
             pt2.setText(""+alerts);
            // Blocked and Silent set the colour; the later no test then either replaces the text
            // with a red Select One or sets the raw value again. Example: Silent ends as grey
            // Silent, no ends as red Select One, and any other value keeps the colour pt3 last
            // had.
            if(noti.equalsIgnoreCase("Blocked")){
                 pt3.setText(noti);
                 pt3.setTextColor(Color.RED);
            }
            if(noti.equalsIgnoreCase("Silent")){
                pt3.setText(noti);
                 pt3.setTextColor(Color.DKGRAY);
            }
            if(noti.equalsIgnoreCase("no")){
                 pt3.setText("Select One");
                 pt3.setTextColor(Color.RED);
            }
            else{
                 pt3.setText(noti);
            }
             pt4.setText(""+wifidata);
            // Device entries are read only when success is 1; any other value leaves productsList
            // as it was.
            if (success == 1) {
                // products found
                // Getting Array of products
                products = json.getJSONArray(TAG_PRODUCTS);
                // looping through All products
                for (int i = 0; i < products.length(); i++) {
                    // Each getString throws JSONException when its key is missing, which ends the
                    // whole loop; devices added before that point stay in productsList.
                    JSONObject c = products.getJSONObject(i);
                    // Storing each json item in variable
                    String id = c.getString(TAG_ID);
                    String name = c.getString(TAG_EMAIL);
                    String ssid = c.getString(TAG_SSID);
                    String mqttupgrade = c.getString(TAG_MQTTUPGRADE);
                    String paswd = c.getString(TAG_PASWD);
                    // lat and lng are fixed strings rather than JSON fields, so every stored row
                    // gets the same two values.
                    String lat = "RAG";
                    String lng = "CHI";
                    String r_app_build_ver = c.getString(TAG_APP_BUILD_VER);
                    String devid = c.getString(TAG_DEVID);
                    String devip = c.getString(TAG_DEVIP);
                    String r_dev_wifi = c.getString(TAG_DEV_WIFI);
                    String lwt = c.getString(TAG_LWT);
                    String main = c.getString(TAG_MAIN);
                    String nikname = c.getString(TAG_NIKNAME);
                    String parent = c.getString(TAG_PARENT);
                    String prop = c.getString(TAG_PROP);
                    String active = c.getString(TAG_ACTIVE);
                    String r_plug = c.getString(TAG_PLUG);
                    String r_noti_email = c.getString(TAG_NOTI_EMAIL);
                    String r_noti_sms = c.getString(TAG_NOTI_SMS);
                    String r_alert_count = c.getString(TAG_ALERT_COUNT);
                    String r_on_h = c.getString(TAG_ON_H);
                    String r_on_m = c.getString(TAG_ON_M);
                    String r_act_timer = c.getString(TAG_ACT_TIMER);
                    String r_off_h = c.getString(TAG_OFF_H);
                    String r_off_m = c.getString(TAG_OFF_M);
                    String r_all_day = c.getString(TAG_ALL_DAY);
                    String r_blk_all_noti = c.getString(TAG_BLK_ALL_NOTI);
                    String r_sil_noti = c.getString(TAG_SIL_NOTI);
                    String r_noti_only = c.getString(TAG_NOTI_ONLY);
                    String r_ring_only = c.getString(TAG_RING_ONLY);
                    String r_vib_only = c.getString(TAG_VIB_ONLY);
                    String r_head_name = c.getString(TAG_HEAD_NAME);
                    String r_fam_email = c.getString(TAG_FAM_EMAIL);
                    String familyToken = c.getString(TAG_FAM_PUS_TOK);
                    String r_fam_ispushy = c.getString(TAG_FAM_ISPUSHY);
                    String r_is_pushy = c.getString(TAG_IS_PUSHY);
                    String r_pushy_token = c.getString(TAG_PUSHY_TOKEN);
                    String r_fam_blk_all_noti = c.getString(TAG_FAM_BLK_ALL_NOTI);
                    String r_fam_sil_noti = c.getString(TAG_FAM_SIL_NOTI);
                    String r_fam_noti_only = c.getString(TAG_FAM_NOTI_ONLY);
                    String r_fam_ring_only = c.getString(TAG_FAM_RING_ONLY);
                    String r_fam_vib_only = c.getString(TAG_FAM_VIB_ONLY);
                    String r_fam_noti_email = c.getString(TAG_FAM_NOTI_EMAIL);
                    String r_fam_noti_sms = c.getString(TAG_FAM_NOTI_SMS);
                    String r_whatsapp = c.getString(TAG_WHATSAPP);
                    if (mqttupgrade==null && mqttupgrade==""){
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("mqttupgrade", "new");
                    }else{
                    // 1 stores mqttupgrade=new and 0 stores old, each committed at once; any other
                    // value leaves the preference unchanged, and with several devices the last one
                    // decides.
                    if (mqttupgrade.equalsIgnoreCase("1")) {
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("mqttupgrade", "new");
                        editor.commit();
                    }
                    if (mqttupgrade.equalsIgnoreCase("0")) {
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("mqttupgrade", "old");
                        editor.commit();
                    }
                }
                    String r_pow_alert = c.getString(TAG_POW_ALERT);
                    String r_mot_alert = c.getString(TAG_MOT_ALERT);
                    String r_vib_alert = c.getString(TAG_VIB_ALERT);
                    String r_fam_pow_alert = c.getString(TAG_FAM_POW_ALERT);
                    String r_fam_mot_alert = c.getString(TAG_FAM_MOT_ALERT);
                    String r_fam_vib_alert = c.getString(TAG_FAM_VIB_ALERT);
                    String call911 = c.getString(TAG_CALL911);
                    // Overwritten for each device, so after the loop c911 holds the last device's
                    // value.
                    c911=call911;
                    // creating new HashMap
                    HashMap<String, String> map = new HashMap<String, String>();
                    // adding each child node to HashMap key => value
                    map.put(TAG_ID, id);
                    map.put(TAG_EMAIL, name);
                    map.put(TAG_SSID, ssid);
                    map.put(TAG_MQTTUPGRADE, mqttupgrade);
                    map.put(TAG_PASWD, paswd);
                    map.put(TAG_LAT, lat);
                    map.put(TAG_LNG, lng);
                    map.put(TAG_APP_BUILD_VER, r_app_build_ver);
                    map.put(TAG_DEVID, devid);
                    map.put(TAG_DEVIP, devip);
                    map.put(TAG_DEV_WIFI, r_dev_wifi);
                    map.put(TAG_LWT, lwt);
                    map.put(TAG_MAIN, main);
                    map.put(TAG_PARENT, parent);
                    map.put(TAG_NIKNAME, nikname);
                    map.put(TAG_PROP, prop);
                    map.put(TAG_ACTIVE, active);
                    map.put(TAG_PLUG, r_plug);
                    map.put(TAG_NOTI_EMAIL, r_noti_email);
                    map.put(TAG_NOTI_SMS, r_noti_sms);
                    map.put(TAG_ALERT_COUNT, r_alert_count);
                    map.put(TAG_ON_H, r_on_h);
                    map.put(TAG_ON_M, r_on_m);
                    map.put(TAG_ACT_TIMER, r_act_timer);
                    map.put(TAG_OFF_H, r_off_h);
                    map.put(TAG_OFF_M, r_off_m);
                    map.put(TAG_ALL_DAY, r_all_day);
                    map.put(TAG_BLK_ALL_NOTI, r_blk_all_noti);
                    map.put(TAG_SIL_NOTI, r_sil_noti);
                    map.put(TAG_NOTI_ONLY, r_noti_only);
                    map.put(TAG_RING_ONLY, r_ring_only);
                    map.put(TAG_VIB_ONLY, r_vib_only);
                    map.put(TAG_HEAD_NAME, r_head_name);
                    map.put(TAG_FAM_EMAIL, r_fam_email);
                    map.put(TAG_FAM_PUS_TOK, familyToken);
                    map.put(TAG_FAM_NOTI_EMAIL, r_fam_noti_email);
                    map.put(TAG_IS_PUSHY, r_is_pushy);
                    map.put(TAG_PUSHY_TOKEN, r_pushy_token);
                    map.put(TAG_FAM_ISPUSHY, r_fam_ispushy);
                    map.put(TAG_FAM_BLK_ALL_NOTI, r_fam_blk_all_noti);
                    map.put(TAG_FAM_SIL_NOTI, r_fam_sil_noti);
                    map.put(TAG_FAM_NOTI_ONLY, r_fam_noti_only);
                    map.put(TAG_FAM_RING_ONLY, r_fam_ring_only);
                    map.put(TAG_FAM_VIB_ONLY, r_fam_vib_only);
                    // TAG_FAM_NOTI_EMAIL is put twice with the same value, so the map keeps one
                    // entry.
                    map.put(TAG_FAM_NOTI_EMAIL, r_fam_noti_email);
                    map.put(TAG_FAM_NOTI_SMS, r_fam_noti_sms);
                    map.put(TAG_WHATSAPP, r_whatsapp);
                    map.put(TAG_POW_ALERT, r_pow_alert);
                    map.put(TAG_MOT_ALERT, r_mot_alert);
                    map.put(TAG_VIB_ALERT, r_vib_alert);
                    map.put(TAG_FAM_POW_ALERT, r_fam_pow_alert);
                    map.put(TAG_FAM_MOT_ALERT, r_fam_mot_alert);
                    map.put(TAG_FAM_VIB_ALERT, r_fam_vib_alert);
                    map.put(TAG_CALL911, call911);
                    // adding HashList to ArrayList
                    productsList.add(map);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The table is rewritten wholesale: existing rows are deleted first, then every map in
        // productsList is inserted.
        dbHelper = new DBHelper(getApplicationContext());
        Cursor res = dbHelper.getAllDataESP();
        if(res.getCount() != 0) {
        dbHelper.deleteDataESP();
        }
        res.close();
        for (int i = 0; i<productsList.size(); i++) {
           // Argument order must follow the parameter order of insertDataESP, not the map order.
           // devid, r_dev_wifi and nikname sit at positions 6, 8 and 12 counting from zero, the
           // same indexes onCreate and onClick read from the cursor.
           dbHelper.insertDataESP(productsList.get(i).get(TAG_ID),productsList.get(i).get(TAG_SSID),productsList.get(i).get(TAG_PASWD),productsList.get(i).get(TAG_LAT),productsList.get(i).get(TAG_LNG),productsList.get(i).get(TAG_APP_BUILD_VER),productsList.get(i).get(TAG_DEVID),productsList.get(i).get(TAG_DEVIP),productsList.get(i).get(TAG_DEV_WIFI),productsList.get(i).get(TAG_LWT),productsList.get(i).get(TAG_MAIN),productsList.get(i).get(TAG_PARENT),productsList.get(i).get(TAG_NIKNAME),productsList.get(i).get(TAG_PROP),productsList.get(i).get(TAG_ACTIVE),productsList.get(i).get(TAG_PLUG),productsList.get(i).get(TAG_NOTI_EMAIL),productsList.get(i).get(TAG_NOTI_SMS),productsList.get(i).get(TAG_ALERT_COUNT),productsList.get(i).get(TAG_ON_H),productsList.get(i).get(TAG_ON_M),productsList.get(i).get(TAG_ACT_TIMER),productsList.get(i).get(TAG_OFF_H),productsList.get(i).get(TAG_OFF_M),productsList.get(i).get(TAG_ALL_DAY),productsList.get(i).get(TAG_BLK_ALL_NOTI),productsList.get(i).get(TAG_SIL_NOTI),productsList.get(i).get(TAG_NOTI_ONLY),productsList.get(i).get(TAG_RING_ONLY),productsList.get(i).get(TAG_VIB_ONLY),productsList.get(i).get(TAG_HEAD_NAME),productsList.get(i).get(TAG_FAM_EMAIL),productsList.get(i).get(TAG_FAM_PUS_TOK),productsList.get(i).get(TAG_FAM_ISPUSHY),productsList.get(i).get(TAG_IS_PUSHY),productsList.get(i).get(TAG_PUSHY_TOKEN),productsList.get(i).get(TAG_FAM_BLK_ALL_NOTI),productsList.get(i).get(TAG_FAM_SIL_NOTI),productsList.get(i).get(TAG_FAM_NOTI_ONLY),productsList.get(i).get(TAG_FAM_RING_ONLY),productsList.get(i).get(TAG_FAM_VIB_ONLY),productsList.get(i).get(TAG_FAM_NOTI_EMAIL),productsList.get(i).get(TAG_FAM_NOTI_SMS),productsList.get(i).get(TAG_WHATSAPP),productsList.get(i).get(TAG_POW_ALERT),productsList.get(i).get(TAG_MOT_ALERT),productsList.get(i).get(TAG_VIB_ALERT),productsList.get(i).get(TAG_FAM_POW_ALERT),productsList.get(i).get(TAG_FAM_MOT_ALERT),productsList.get(i).get(TAG_FAM_VIB_ALERT),productsList.get(i).get(TAG_CALL911));
            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editors = sharedPreferences.edit();
            String emailid=sharedPreferences.getString("email",null);
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            // logged-in user is the device owner
            if(productsList.get(i).get(TAG_EMAIL).equalsIgnoreCase(emailid)){
                // reset unregisters before the registration check; true registers only if not yet
                // registered. In both cases the owner role (isparent true, ischild false) is
                // committed before the task starts, because doInBackground reads these flags from
                // preferences.
                if(productsList.get(i).get(TAG_IS_PUSHY).equalsIgnoreCase("reset")){
                    Pushy.unregister(getApplicationContext());
                    editor.putBoolean("ischild",false);
                    editor.putBoolean("isparent",true);
                    editor.commit();
                    if (!Pushy.isRegistered(getApplicationContext())) {
                        new RegisterForPushNotificationsAsync().execute();
                    }
                }
                if(productsList.get(i).get(TAG_IS_PUSHY).equalsIgnoreCase("true")){
                    editor.putBoolean("ischild",false);
                    editor.putBoolean("isparent",true);
                    editor.commit();
                    if (!Pushy.isRegistered(getApplicationContext())) {
                        new RegisterForPushNotificationsAsync().execute();
                    }
                }
                // false from the server ends the session: the token preference is emptied and
                // logged is cleared and committed before Login opens, so onCreate takes the
                // logged-out branch on return.
                if(productsList.get(i).get(TAG_IS_PUSHY).equalsIgnoreCase("false")){
                    editor.putString("pushyr_pushy_token","");
                    editor.putBoolean("logged", false);
                    editor.commit();
                    Pushy.unregister(getApplicationContext());
                    startActivity(new Intent(this, Login.class));
                }

            }

            // logged-in user is the family member
            if(productsList.get(i).get(TAG_FAM_EMAIL).equalsIgnoreCase(emailid)){
                if(productsList.get(i).get(TAG_FAM_ISPUSHY).equalsIgnoreCase("reset")){
                    Pushy.unregister(getApplicationContext());
                    editor.putBoolean("ischild",true);
                    editor.putBoolean("isparent",false);
                    editor.commit();
                    if (!Pushy.isRegistered(getApplicationContext())) {
                        new RegisterForPushNotificationsAsync().execute();
                    }
                }
                if(productsList.get(i).get(TAG_FAM_ISPUSHY).equalsIgnoreCase("true")){
                    editor.putBoolean("ischild",true);
                    editor.putBoolean("isparent",false);
                    editor.commit();
                    new RegisterForPushNotificationsAsync().execute();
                }
                if(productsList.get(i).get(TAG_FAM_ISPUSHY).equalsIgnoreCase("false")){
                    editor.putString("pushyr_pushy_token","");
                    editor.putBoolean("logged", false);
                    editor.commit();
                    Pushy.unregister(getApplicationContext());
                    startActivity(new Intent(this, Login.class));
                }
            }
        }

    }

    /**
     * Stricter than isNetworkConnectionAvailable: only a network in CONNECTED state counts, and a
     * missing service or no active network gives false. Static so the worker threads in loadp and
     * sendweb can poll it.
     */
    private static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = null;
        if (connectivityManager != null) {
            info = connectivityManager.getActiveNetworkInfo();
        }
        return info != null && info.getState() == NetworkInfo.State.CONNECTED;
    }

    public boolean checkOnlineState(){
        ConnectivityManager CManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo NInfo = CManager.getActiveNetworkInfo();
        if (NInfo != null && NInfo.isConnectedOrConnecting())
        {
            try
            {
                return InetAddress.getByName("www.google.com").isReachable(500);
            }
            catch (Exception e)
            {
                return false;
            }
        }
        return false;
    }
    /**
     * Returns true only when fine location is already granted. Otherwise it starts a request,
     * showing an explanation dialog first when the system advises one, and returns false because
     * the answer arrives later. A disabled GPS provider shows the settings prompt but does not
     * change the result.
     */
    private boolean checkLocationPermission(){
        // GPS Permissions
        boolean reportbool = true;

        // First check if 'Location Services' are enabled
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showGPSDisabledAlertToUser();
        }

        // Second, enable the GPS permissions
        if (ContextCompat.checkSelfPermission(this,android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,android.Manifest.permission.ACCESS_FINE_LOCATION))
            {
                //Prompt the user once explanation has been shown
                new AlertDialog.Builder(this)
                        .setTitle(R.string.gpsperm)
                        .setMessage("")
                        .setPositiveButton(R.string.gpsok, new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialogInterface, int i)
                            {
                                //Prompt the user once explanation has been shown
                                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
                            }
                        })
                        .create()
                        .show();
            }
            else
            {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
            }

            reportbool = false;
        }

        if (reportbool)
        {
            return true;
        }
        else {
            return false;
        }

    }

    /**
     * Non-cancellable dialog: Enable GPS opens the location source settings, and Cancel only
     * dismisses it.
     */
    private void showGPSDisabledAlertToUser() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("GPS Status : Off").setCancelable(false).setPositiveButton("Enable GPS",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent callGPSSettingIntent = new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(callGPSSettingIntent);
                    }
                });
        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    /**
     * Returns false at the first permission that is not granted. A null context, a null array and
     * an empty array all count as granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * Registers this device with Pushy in the background and reports the token to the backend. It
     * reads the ischild and isparent flags that loaddevices commits before executing it. Any
     * exception in doInBackground is returned to onPostExecute instead of ending the worker.
     */
    private class RegisterForPushNotificationsAsync extends AsyncTask<Void, Void, Exception> {
        protected Exception doInBackground(Void... params) {
            try {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Stores the deviceToken held before this run, null the first time; the token
                // obtained below is sent to the backend but is not written to preferences.
                editor.putString("pushyr_pushy_token",deviceToken);
                editor.commit();
                int versionCode = 0;
                try {
                    PackageInfo pInfo = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
                    versionCode = pInfo.versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // Both flags default to false, so before loaddevices has set a role the task
                // registers nothing and sends nothing.
                boolean ischild = sharedPreferences.getBoolean("ischild",false);
                boolean isparent = sharedPreferences.getBoolean("isparent",false);
                String mobile_id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                String email=sharedPreferences.getString("email",null);
                if(ischild){
                    // register runs only when the device is unregistered, then the token is read
                    // back from the stored credentials, so an existing registration reuses its
                    // token.
                    if (!Pushy.isRegistered(getApplicationContext())) {
                        deviceToken=Pushy.register(getApplicationContext());
                    }
                    if (Pushy.isRegistered(getApplicationContext())) {
                        deviceToken=Pushy.getDeviceCredentials(getApplicationContext()).token;
                    }
                    // parent=no marks a family device; mobile_id is the ANDROID_ID, and the email
                    // and token go into the query unencoded.
                    String urlpushy="https://www.app-backend.example/onlook/registerpushy.php?parent=no&mobile_id="+mobile_id+"&ops=pushy&email="+email+"&r_pushy_token="+deviceToken;
                    sendweb(urlpushy);
                }

                if(isparent){
                    if (!Pushy.isRegistered(getApplicationContext())) {
                        deviceToken=Pushy.register(getApplicationContext());
                    }
                    if (Pushy.isRegistered(getApplicationContext())) {
                        deviceToken=Pushy.getDeviceCredentials(getApplicationContext()).token;
                    }
                    // Same request with parent=yes for the owner.
                    String urlpushy="https://www.app-backend.example/onlook/registerpushy.php?parent=yes&mobile_id="+mobile_id+"&ops=pushy&email="+email+"&r_pushy_token="+deviceToken;
                    sendweb(urlpushy);
                }

            }
            catch (Exception exc) {
                // Return exc to onPostExecute
                return exc;
            }
            // Success
            return null;
        }
        @Override
        protected void onPostExecute(Exception exc) {
            // Succeeded
            if (exc == null) {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("pushytoken", false);
                editor.commit();
                String email = sharedPreferences.getString("email", null);
            }
        }
    }
    /**
     * Prints the text to standard output and shows it as a long snackbar on the content root,
     * which needs the content view to be set already.
     */
    private void addToHistory(String mainText){
        System.out.println("LOG: "+mainText);
        Snackbar.make(findViewById(android.R.id.content), mainText, Snackbar.LENGTH_LONG).setAction("Action", null).show();
    }

    /**
     * Example: 1610612736 available bytes divided by 1048576 gives 1536 megabytes, held in a
     * local.
     */
    private void showFreeMemory(){
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        long availableMegs = mi.availMem / 1048576L;
    }

    /**
     * Any exception is caught and printed, including one raised when dir.list returns null for an
     * unreadable directory inside deleteDir; a partial deletion then remains.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) { e.printStackTrace();}
    }

    /**
     * Works depth first: children are deleted before their parent, and the first failure returns
     * false without trying the rest. Example: a cache holding sub/a.txt loses a.txt, then sub,
     * then the cache directory itself. A null or non-existent path gives false.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new   File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            // Returns the directory's own delete result once every child is gone; deleting a
            // non-empty directory fails, which is why the children go first.
            return dir.delete();
        } else if(dir!= null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }
    /**
     * Sends a GET of data on a new thread and ignores both the response and any error. It polls
     * every ten seconds until a network is CONNECTED, then builds a fresh queue and stores it in
     * mRequestQueue, replacing any earlier queue reference, including the one loadp reuses.
     */
    private void sendweb(final String data) {
        Thread t= new Thread() {
            public void run() {
                try {
                    // wait until a network connection is available
                    while (!isConnected(getApplicationContext())) {
                        sleep(10000);
                    }
                    Cache cache = new DiskBasedCache(getCacheDir(), 1024 * 1024); // 1MB cap
                    Network network = new BasicNetwork(new HurlStack());
                    mRequestQueue = new RequestQueue(cache, network);
                    mRequestQueue.start();
                    StringRequest stringRequest = new StringRequest(Request.Method.GET, data, new Response.Listener<String>() {
                        @Override
                        public void onResponse(final String response) {
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    });
                    mRequestQueue.add(stringRequest);
                }catch(Exception e){

                }
            }
        };
        t.start();
    }

}
