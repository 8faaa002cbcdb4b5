/*
 * Shows the signed-in user's devices, fetched from a web endpoint and merged with a local device
 * table, and lets the user open a device or register a new one by scanning a code. onCreate builds
 * the drawer grid menu and starts a thread that waits for a network and then sends a Volley GET.
 * The response text is parked in a hidden TextView, and callup turns it into RecyclerView rows
 * through getAllItemList. getAllItemList also saves each row's device id in default
 * SharedPreferences under its 1-based position, and itemClicked reads that key back to pick the
 * next screen. Scanned codes go from onActivityResult to sendweb, and lifecycle callbacks record
 * the current stage under "appactive".
 */
package bratezo.in.onlook;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnboardhomeClickListener so that taps on adapter rows arrive at itemClicked, and
 * View.OnClickListener so that onClick can close the drawer.
 */
public class OnboardhomeActivity extends AppCompatActivity implements OnboardhomeClickListener,View.OnClickListener {
    /**
     * Keys of the JSON response: TAG_SUCCESS is the status flag that must equal 1, TAG_PRODUCTS
     * names the device array, and the rest are read from each element of that array.
     */
    private static final String TAG_SUCCESS = "success";
    private static final String TAG_PRODUCTS = "esps";
    private static final String TAG_PID = "id";
    private static final String TAG_MAIN = "main";
    private static final String TAG_LWT = "lwt";
    private static final String TAG_NIKNAME = "nikname";
    private static final String TAG_DEV_WIFI = "r_dev_wifi";
    private static final String TAG_DEVID = "devid";
    private static final String TAG_PROP = "prop";
    private static final String TAG_PARENT = "parent";
    /**
     * Ends up holding column 31 of the last row of the local device table and is compared with the
     * stored email to decide whether the add button is hidden.
     */
    String isChild = "";
    /**
     * Registration URL built by sendweb and read later by the background thread that sends it.
     */
    String payload;
    /**
     * Created by whichever background thread first needs it, then shared by every request this
     * activity sends.
     */
    RequestQueue queue;
    /**
     * Rows shown in the list; getAllItemList appends to it and returns it as the adapter's data.
     */
    ArrayList<OnboardhomeModel> allItems = new ArrayList<OnboardhomeModel>();
    /**
     * Hidden view used as a hand-off buffer: the Volley response handler stores the body here and
     * getAllItemList reads it back.
     */
    TextView txt;
    String espid;
    private SharedPreferences sharedPreferences;
    private DBHelper dbHelper;
    /**
     * One map per device parsed from the response, keyed by the TAG constants.
     */
    private ArrayList<HashMap<String, String>> productsList;
    private JSONObject json;
    String contents;
    Intent i;
    private static final String TAG = "Onlook";
    private static final String CODE_URL = "https://www.service.example/api/";
    OnboardhomeModel dt;
    String status, tracknow;
    private static final boolean DBG = false;
    String s1, s2, s3, s4, r1, r2, r3, r4, prop, ssidpass, ssid, id, email, pass;

    private ArrayList<MainActivityModel> menuData;
    private MainActivityAdapter adapter;
    private String value;
    ArrayList<String> myList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onboardhome);
        productsList = new ArrayList<HashMap<String, String>>();
        FloatingActionButton fab = findViewById(R.id.btnAdd);
        // The caller may pass "info", which when true raises the device-not-found notice, and
        // "value", which is kept in a field.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            boolean info = b.getBoolean("info");
            value = b.getString("value");
            if (info) {
                confirm("Device Info", "No million devices found, please ensure that Million is shown in Wifi network list. If shown, close the screen and continue");

            }
        }
        // The network alert appears only when Wi-Fi and mobile data are both disconnected; mobile
        // info can be null on hardware without a mobile radio, hence its null check.
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mData = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mWifi.isConnected() == false) {
            if (mData == null || mData.isConnected() == false) {
                confirm("Network", "No Internet available");
            }
        }

        dbHelper = new DBHelper(this);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        final TextView user = findViewById(R.id.name);
        txt = findViewById(R.id.dummy);
        txt.setVisibility(View.GONE);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(OnboardhomeActivity.this);
        prefs.edit();
        // The user label is filled in only when the stored login flag is true.
        final boolean userlogged = prefs.getBoolean("logged", false);
        final String email = prefs.getString("email", null);
        if (userlogged == true) {
            user.setText("User :" + email);
            user.setTextColor(Color.GRAY);

        }

        final String Memail = prefs.getString("email", null);
        dbHelper = new DBHelper(getApplicationContext());
        // Walks the whole local device table so isChild keeps column 31 of the last row; if that
        // matches the stored email, ignoring case, the add button is hidden. An empty table leaves
        // isChild as "" and the button visible.
        Cursor res = dbHelper.getAllDataESP();

        if (res.getCount() != 0) {


            while (res.moveToNext()) {
                isChild = res.getString(31);

            }
            if (isChild.equalsIgnoreCase(Memail)) {
                fab.setVisibility(View.GONE);

            }

        }
        res.close();



        Toolbar toolbar = findViewById(R.id.toolbar);


        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle("Million Onlook");
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        // A transparent scrim keeps the content behind the open drawer from being dimmed.
        drawer.setScrimColor(Color.TRANSPARENT);


        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationViewLeft = findViewById(R.id.nav_view);
        // Stretches the navigation view to the full screen width.
        int width = getResources().getDisplayMetrics().widthPixels;
        DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) navigationViewLeft.getLayoutParams();
        params.width = width;

        navigationViewLeft.setLayoutParams(params);

        // menus, icon and iconSelected are parallel arrays where one index is one entry, so they
        // must stay the same length because the loops index all three up to menus.length.
        final String[] menus = new String[]{"Dashboard", "Device", "Try It Out", "Settings", "Help", "Login", "Logout", "Contact Us"};
        final int[] icon = new int[]{R.drawable.ic_dashboard_black, R.drawable.ic_explore_black, R.drawable.ic_blackdot, R.drawable.ic_setting_black, R.drawable.help, R.drawable.ic_profile_black,
                R.drawable.ic_logout_red, R.drawable.ic_conta};

        final int[] iconSelected = new int[]{R.drawable.ic_dashboard, R.drawable.ic_explore, R.drawable.ic_dot_white, R.drawable.ic_setting_gray, R.drawable.ic_help_grey, R.drawable.ic_profile,
                R.drawable.ic_logout, R.drawable.ic_contact};

        menuData = new ArrayList<>();
        MainActivityModel menu;
        for (int i = 0; i < menus.length; i++) {
            menu = new MainActivityModel();
            menu.setMenuName(menus[i]);
            menu.setMenuIcon(icon[i]);
            menuData.add(menu);
        }


        GridView gridView;

        gridView = findViewById(R.id.gridview);

        adapter = new MainActivityAdapter(OnboardhomeActivity.this, menuData);

        gridView.setAdapter(adapter);

        // Each tap closes the drawer, acts on the tapped label, and then rebuilds menuData so that
        // the tapped entry is the only one marked selected.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int i, long id) {
                DrawerLayout drawer = findViewById(R.id.drawer_layout);
                drawer.closeDrawer(GravityCompat.START);

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(OnboardhomeActivity.this);
                SharedPreferences.Editor editor = prefs.edit();


                final boolean userlogged = prefs.getBoolean("logged", false);

                // Dashboard, Help and Try It Out open their screen only for a logged-in user;
                // otherwise the login screen opens instead.
                if (menus[i] == "Dashboard") {
                    if (userlogged == true) {
                        startActivity(new Intent(OnboardhomeActivity.this, MainActivity.class));
                    } else {
                        startActivity(new Intent(OnboardhomeActivity.this, Login.class));
                    }
                }
                if (menus[i] == "Help") {
                    if (userlogged == true) {
                        startActivity(new Intent(OnboardhomeActivity.this, MillionHelp.class));
                    } else {
                        startActivity(new Intent(OnboardhomeActivity.this, Login.class));
                    }
                }
                if (menus[i] == "Contact Us") {
                    Intent intr = new Intent(OnboardhomeActivity.this, Contactus.class);
                    intr.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intr);
                }
                if (menus[i] == "Try It Out") {
                    if (userlogged == true) {
                        startActivity(new Intent(OnboardhomeActivity.this, Tryitout.class));
                    } else {
                        startActivity(new Intent(OnboardhomeActivity.this, Login.class));
                    }
                }
                // Settings also needs at least one row in the local device table; with none, a
                // dialog is shown instead of the settings screen.
                if (menus[i] == "Settings") {
                    if (userlogged == true) {
                        dbHelper = new DBHelper(getApplicationContext());
                        Cursor res = dbHelper.getAllDataESP();
                        if (res.getCount() == 0) {
                            confirm("Device Info", "No Devices Found ");

                        } else {
                            startActivity(new Intent(OnboardhomeActivity.this, Mysettings.class));
                        }
                        res.close();
                    } else {
                        startActivity(new Intent(OnboardhomeActivity.this, Login.class));
                    }
                }
                if (menus[i] == "Login") {

                    // When already logged in, Login only shows a snackbar.
                    if (userlogged) {

                        addToHistory("User Already Logged In");
                    } else {

                        startActivity(new Intent(OnboardhomeActivity.this, Login.class));
                    }
                }
                if (menus[i] == "Video") {

                }



                // Logout clears the login flag and deletes every row of the local device table
                // before going to MainActivity; the stored email is left in place.
                if (menus[i] == "Logout") {

                    editor.putBoolean("logged", false);
                    editor.commit();
                    dbHelper = new DBHelper(getApplicationContext());
                    dbHelper.deleteDataESP();

                    startActivity(new Intent(OnboardhomeActivity.this, MainActivity.class));
                }


                // Rebuilt from scratch so only the tapped index is selected; tapping index 3,
                // "Settings", gives that entry the ic_setting_gray icon and every other entry its
                // normal icon.
                menuData.clear();
                MainActivityModel menu;

                for (int j = 0; j < menus.length; j++) {
                    menu = new MainActivityModel();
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

        // The scan prompt is shown first, and its OK button starts the barcode scan; a logged-out
        // user is also sent to the login screen on top of it.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirm("Onlook Device", "Please scan the bar code on the box or device to add to your app");

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(OnboardhomeActivity.this);

                boolean userlogged = prefs.getBoolean("logged", false);
                if (!userlogged) {
                    startActivity(new Intent(OnboardhomeActivity.this, Login.class));

                }
            }
        });

        // Polls every 10 seconds until a network is active, then queues a GET for the dashboard
        // with the URL-encoded stored email. Volley delivers the response on the main thread, so
        // txt and the RecyclerView are updated there. Errors are ignored and the list stays empty.
        Thread t = new Thread() {

            public void run() {
                try {
                    while (!isConnected(OnboardhomeActivity.this.getApplicationContext())) {
                        Thread.sleep(10000); //1000ms = 1 sec
                    }

                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(OnboardhomeActivity.this);
                    Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                    final String email = sharedPreferences.getString("email", null);
                    sharedPreferences.getBoolean("ischild", false);
                    final String dashurl = "https://www.service.example/api/onboardhome.php?email=" + Uri.encode(email);
                    if (queue == null) {
                        queue = Volley.newRequestQueue(getApplicationContext());
                    }
                    // Request a string response from the provided URL.
                    StringRequest stringRequest = new StringRequest(Request.Method.GET, dashurl, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {


                            // Stores the trimmed body for getAllItemList, which reads it back from
                            // txt inside callup.
                            txt.setText(response.trim());
                            callup();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {


                        }
                    });
                    queue.add(stringRequest);


                } catch (Exception e) {

                }
            }
        };

        t.start();

    }


    /**
     * Builds the rows from getAllItemList and attaches a new adapter and layout manager on every
     * call; the activity registers itself as the click listener so row taps reach itemClicked.
     */
    public void callup() {
        ArrayList<OnboardhomeModel> rowListItem = getAllItemList();
        LinearLayoutManager layoutManager = new LinearLayoutManager(OnboardhomeActivity.this, LinearLayoutManager.VERTICAL, false);
        RecyclerView rView = findViewById(R.id.recyclerView);
        rView.setHasFixedSize(false);
        rView.setLayoutManager(layoutManager);
        // With nested scrolling off, the list leaves scrolling to its enclosing layout.
        rView.setNestedScrollingEnabled(false);
        OnboardhomeAdapter rcAdapter = new OnboardhomeAdapter(OnboardhomeActivity.this, rowListItem);
        rView.setAdapter(rcAdapter);
        rcAdapter.setClickListener(OnboardhomeActivity.this);
    }


    /**
     * Parses the stored response into productsList, turns qualifying entries into list rows, and
     * writes position-to-id keys that itemClicked depends on.
     */
    private ArrayList<OnboardhomeModel> getAllItemList() {

        String responsex = txt.getText().toString();
        try {
            // A body of one character or less after trimming is treated as empty by throwing,
            // which the catch below absorbs, so only entries already in productsList are
            // processed.
            if (responsex.trim().length() > 1) {

                json = new JSONObject(responsex.trim());

            } else {
                throw new JSONException("empty response");
            }
            // Checking for SUCCESS TAG
            int success = json.getInt(TAG_SUCCESS);

            // Any success value other than 1 leaves productsList unchanged.
            if (success == 1) {
                // products found
                // Getting Array of Products
                JSONArray products = json.getJSONArray(TAG_PRODUCTS);

                // looping through All Products
                for (int i = 0; i < products.length(); i++) {
                    // getString throws JSONException when a key is missing, which stops the loop
                    // at that element while keeping the maps added before it.
                    JSONObject c = products.getJSONObject(i);

                    // Storing each json item in variable
                    String id = c.getString(TAG_PID);
                    String devid = c.getString(TAG_DEVID);
                    String r_dev_wifi = c.getString(TAG_DEV_WIFI);
                    String lwt = c.getString(TAG_LWT);
                    String main = c.getString(TAG_MAIN);
                    String nikname = c.getString(TAG_NIKNAME);
                    String parent = c.getString(TAG_PARENT);
                    String prop = c.getString(TAG_PROP);

                    // creating new HashMap
                    HashMap<String, String> map = new HashMap<String, String>();

                    // adding each child node to HashMap key => value
                    map.put(TAG_PID, id);
                    map.put(TAG_DEVID, devid);
                    map.put(TAG_DEV_WIFI, r_dev_wifi);
                    map.put(TAG_LWT, lwt);
                    map.put(TAG_MAIN, main);
                    map.put(TAG_PARENT, parent);
                    map.put(TAG_NIKNAME, nikname);
                    map.put(TAG_PROP, prop);

                    // adding HashList to ArrayList
                    productsList.add(map);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // x numbers the rows in the order they are shown. For entries {id 7, main 1, Online}, {id
        // 8, main 0, Online} and {id 9, main 1, planned}, key "1" gets 7 and key "2" gets 9; only
        // two rows appear, and tapping position 1 reads key "2".
        int x = 0;
        for (int i = 0; i < productsList.size(); i++) {
            final String id = productsList.get(i).get("id");
            final String lwt = productsList.get(i).get("lwt");
            final String m = productsList.get(i).get("main");

            // An entry qualifies only when main is "1" and lwt is planned, Online or Offline,
            // compared without case.
            if ((m.equalsIgnoreCase("1") && lwt.equalsIgnoreCase("planned")) || (m.equalsIgnoreCase("1") && lwt.equalsIgnoreCase("Online")) || (m.equalsIgnoreCase("1") && lwt.equalsIgnoreCase("Offline"))) {


                sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

                SharedPreferences.Editor editor = sharedPreferences.edit();
                final String s = productsList.get(i).get("devid");
                final String r = productsList.get(i).get("r_dev_wifi");
                // The 1-based list position is stored as key for the device row id, read back in itemClicked
                x = x + 1;
                final String y = Integer.toString(x);
                editor.putString(y, id);
                // "shalwt" is overwritten for each qualifying entry, so it ends with the status of
                // the last one.
                editor.putString("shalwt", lwt);
                editor.commit();
                // Each row gets a fixed image path, the prop value, the nickname, a line combining
                // device id and status, a string resource and the status itself.
                dt = new OnboardhomeModel("profile/style-3/Profile-3-friend3.png", productsList.get(i).get("prop"), productsList.get(i).get("nikname"), "Device Id : "+ productsList.get(i).get("devid")+"  Status :" + productsList.get(i).get("lwt"), getResources().getString(R.string.lorem_ipsum2), productsList.get(i).get("lwt"));


                allItems.add(dt);


            }


        }


        // A second pass over the local table continues numbering from x for rows whose main is "1"
        // and whose status (column 9) is Online or Offline, keyed by column 0. These add no rows,
        // so their keys come after the last visible position.
        dbHelper = new DBHelper(this);

        Cursor res = dbHelper.getAllDataESP();

        if (res.getCount() != 0) {
            while (res.moveToNext()) {

                final String id = res.getString(0);
                final String lwt = res.getString(9);
                final String m = dbHelper.getMain(id);

                if ((m.equalsIgnoreCase("1") && lwt.equalsIgnoreCase("Online")) || (m.equalsIgnoreCase("1") && lwt.equalsIgnoreCase("Offline")))  {

                    sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    final String s = res.getString(6);
                    final String r = res.getString(8);
                    x = x + 1;
                    final String y = Integer.toString(x);
                    editor.putString(y, id);
                    editor.putString("shalwt", lwt);
                    editor.commit();
                }
            }

        }


        dbHelper = new DBHelper(this);

        Cursor res1 = dbHelper.getAllDataESP();

        if (res1.getCount() != 0) {
            while (res1.moveToNext()) {

                final String id = res1.getString(0);
                final String m = dbHelper.getMain(id);

                final String lwt = res1.getString(9);
                final String r = res1.getString(8);
                final String s = res1.getString(6);

                if (m.equalsIgnoreCase("1") && lwt.isEmpty()) {

                }
            }
        }
        // Both cursors are closed only after every pass has finished with them.
        res.close();
        res1.close();


        return allItems;
    }


    /**
     * Closes the database helper, then returns to MainActivity with CLEAR_TOP so any activities
     * above an existing MainActivity are removed, and finishes this screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dbHelper.close();
        Intent intr = new Intent(OnboardhomeActivity.this, MainActivity.class);
        intr.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intr);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent in) {
        // parseActivityResult returns null for results that did not come from the scanner, so
        // those are ignored.
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, in);
        //check we have a valid result
        if (scanningResult != null) {
            //get content from Intent Result
            String scanContent = "";
            try {

                // The scanned text is sent only when it is longer than 3 characters. A null intent
                // or extra raises NullPointerException, which reopens this activity.
                scanContent = in.getStringExtra("SCAN_RESULT");
                if (scanContent.length() > 3) {
                    sendweb(scanContent);
                }
            } catch (NullPointerException e) {
                startActivity(new Intent(OnboardhomeActivity.this, OnboardhomeActivity.class));
            }

        }
    }


    /**
     * Records "resume" and reloads the list only when the launching intent's action is "Already
     * created"; the action is cleared first, so each such intent triggers one reload.
     */
    @Override
    public void onResume() {

        super.onResume();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(OnboardhomeActivity.this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("appactive", "resume");
        editor.commit();
        Log.v("Example", "onResume");
        String someFragmentId = getIntent().getAction();
        if (someFragmentId == null || !someFragmentId.equals("Already created")) {
            Log.v("Example", "Force restart");
        }else{
            getIntent().setAction(null);
            // Same wait-then-fetch sequence as in onCreate: it polls every 10 seconds, then its
            // response fills txt and rebuilds the list through callup.
            Thread t = new Thread() {

                public void run() {
                    try {
                        while (!isConnected(OnboardhomeActivity.this.getApplicationContext())) {
                            Thread.sleep(10000); //1000ms = 1 sec
                        }

                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(OnboardhomeActivity.this);
                        Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                        final String email = sharedPreferences.getString("email", null);
                        sharedPreferences.getBoolean("ischild", false);
                        final String dashurl = "https://www.service.example/api/onboardhome.php?email=" + Uri.encode(email);
                        if (queue == null) {
                            queue = Volley.newRequestQueue(getApplicationContext());
                        }
                        // Request a string response from the provided URL.
                        StringRequest stringRequest = new StringRequest(Request.Method.GET, dashurl, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {


                                txt.setText(response.trim());
                                callup();
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {


                            }
                        });
                        queue.add(stringRequest);


                    } catch (Exception e) {

                    }
                }
            };

            t.start();


        }

        super.onResume();

    }


    /**
     * onStart, onStop and onDestroy each write their stage to "appactive" with commit, which is
     * synchronous, so the value is saved when the callback returns.
     */
    @Override
    protected void onStop() {
        // call the superclass method first
        super.onStop();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(OnboardhomeActivity.this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("appactive", "stop");
        editor.commit();


    }

    @Override
    public void onStart() {
        super.onStart();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(OnboardhomeActivity.this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("appactive", "start");
        editor.commit();

        // The activity is about to become visible.
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The activity is about to be destroyed.

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(OnboardhomeActivity.this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("appactive", "destroy");
        editor.commit();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menunavigation4_menu, menu);
        return true;
    }


    /**
     * Returns true for every item, so menu selections are consumed without any action.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return true;
    }


    /**
     * The switch has only a default branch, so every click simply closes the drawer if it is open.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            default:

                break;
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
    }

    /**
     * Turns the 0-based adapter position into the 1-based key written by getAllItemList; position
     * 0 reads key "1". The stored row id is then used to look up status, device id and nickname in
     * the local table.
     */
    @Override
    public void itemClicked(View view, int position) {



        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(OnboardhomeActivity.this);
        final int pos = position +1 ;
        String y = Integer.toString(pos);
        final String espid = sharedPreferences.getString(y, null);

        dbHelper = new DBHelper(this);
        final String lwt = dbHelper.getLWT(espid);
        final String devid = dbHelper.getDevID(espid);
        final String nik = dbHelper.getNik(espid);

        // A "planned" device opens Showhotspot with its nickname, its device id under "espid" and
        // the row id; Online or Offline opens Getreport_Activity without the row id. Both finish
        // this screen, and any other status does nothing.
        if (lwt.equalsIgnoreCase("planned")) {
            Intent i = new Intent(OnboardhomeActivity.this, Showhotspot.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle b = new Bundle();
            b.putString("nik", nik);
            b.putString("espid", devid);
            b.putString("rowid", espid);
            i.putExtras(b);

            startActivity(i);
            finish();


        }
        if (lwt.equalsIgnoreCase("Online") || lwt.equalsIgnoreCase("Offline")) {
            Intent i = new Intent(OnboardhomeActivity.this, Getreport_Activity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle b = new Bundle();
            b.putString("nik", nik);
            b.putString("espid", devid);
            i.putExtras(b);

            startActivity(i);
            finish();
        }

    }



    /**
     * Shows a dialog that cannot be cancelled and has one OK button whose action depends on the
     * title: "Onlook Device" starts the barcode scan, "Network" just dismisses it, and other
     * titles close it. Exceptions from show are swallowed.
     */
    private void confirm(final String title, String info) {

        AlertDialog.Builder alertDialogBuilder;
        alertDialogBuilder = new AlertDialog.Builder(OnboardhomeActivity.this);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setIcon(R.drawable.nonet);
        alertDialogBuilder
                .setMessage(info)
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (title.equalsIgnoreCase("Network")) {
                            dialog.cancel();


                        }

                        if (title.equalsIgnoreCase("Onlook Device")) {
                            dialog.cancel();
                            IntentIntegrator scanIntegrator = new IntentIntegrator(OnboardhomeActivity.this);
                            scanIntegrator.initiateScan();


                        }
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();

        try {
            alertDialog.show();
        } catch (Exception e) {

        }

    }

    /**
     * Prints the text and shows it in a long snackbar anchored on the content root; its action has
     * no listener.
     */
    private void addToHistory(String mainText) {
        System.out.println("LOG: " + mainText);

        Snackbar.make(this.findViewById(android.R.id.content), mainText, Snackbar.LENGTH_LONG)
                .setAction("Action", null).show();

    }

    /**
     * True only when an active network reports CONNECTED; a missing manager or no active network
     * gives false.
     */
    private static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        if (connectivityManager != null) {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        }
        return networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED;
    }


    /**
     * Builds the registration URL from the stored email, latitude and longitude and the scanned
     * text, which is sent twice: with a fixed prefix as the device id and unchanged as the ssid.
     */
    private String sendweb(final String data) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        boolean userlogged = prefs.getBoolean("logged", false);
        String email = prefs.getString("email", null);
        String lat = prefs.getString("lat", null);
        String lng = prefs.getString("lng", null);

        payload = "https://www.service.example/api/createdev.php?email=" + Uri.encode(email) + "&lat=" + Uri.encode(lat) + "&lng=" + Uri.encode(lng) + "&devid=Million-" + Uri.encode(data) + "&ssid=" + Uri.encode(data);
        // Stops RingtonePlayingService before the request is sent.
        Intent i = new Intent(getApplicationContext(), RingtonePlayingService.class);
        stopService(i);
        // Polls every 25 seconds until a network is active, then queues the GET. Any success opens
        // MainActivity whatever the body says, and an error shows a snackbar.
        Thread t = new Thread() {

            public void run() {
                try {
                    while (!isConnected(OnboardhomeActivity.this.getApplicationContext())) {
                        Thread.sleep(25000); //1000ms = 1 sec
                    }
                    if (queue == null) {
                        queue = Volley.newRequestQueue(getApplicationContext());
                    }
                    StringRequest stringRequest = new StringRequest(Request.Method.GET, payload, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            Intent intr = new Intent(OnboardhomeActivity.this, MainActivity.class);
                            startActivity(intr);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            addToHistory("Failed to Update error code:201");
                        }
                    });
                    queue.add(stringRequest);

                } catch (Exception e) {
                }
            }
        };

        t.start();


        // Returns this fixed string right away, before the request has been sent or answered.
        return "may be ok";
    }


}
