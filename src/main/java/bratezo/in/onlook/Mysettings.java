/*
 * Runs the settings screen: it shows the signed-in user from the default SharedPreferences, warns
 * when neither Wi-Fi nor mobile data is connected, and fills a full-width navigation drawer with
 * an eight-entry grid menu. The grid click handler opens a DBHelper cursor over the device table
 * to decide whether device entries may open, and gates several entries on the logged flag read
 * once in onCreate. After every click the menu list is rebuilt so that only the clicked entry
 * shows its selected icon. Card clicks go through onClick to one of five setup screens, and
 * confirm() shows a dialog whose OK returns to MainActivity.
 */
package bratezo.in.onlook;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Implements View.OnClickListener; its onClick maps the setup card ids to their screens.
 */
public class Mysettings extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG             = "Onlook";
    private static final boolean DBG             = false;
    private static final String  CODE_URL        = "https://www.vendor.example/onlook/";
    static boolean active = false;
    String r1, r2, r3, r4, s1, s2, s3, s4, tracknow, id;

    String ssid,ssidpass, email, pass, espid;
    String status;
    private MainActivityAdapter adapter;
    private ArrayList<MainActivityModel> menuData;
    private DBHelper dbHelper;
    private WebView mywebview;
    // Creating JSON Parser object
    JSONParser jParser = new JSONParser();
    ArrayList<HashMap<String, String>> productsList;
    private static String url_all_products = "https://www.vendor.example/onlook/jsondata.php";


    JSONObject json;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mysettings);
        // Orientation is fixed without the sensor, so turning the device does not recreate the
        // activity and rerun this setup.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        final ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        TextView user = findViewById(R.id.name);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = pref.edit();
        // Both values are read once here; the click handler captures userlogged, so a login or
        // logout made later is seen only when this activity is created again.
        final boolean userlogged = pref.getBoolean("logged", false);
        final String email = pref.getString("email", null);
        NetworkInfo mData = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        if (userlogged == true) {
            user.setText("User :" + email);
            user.setTextColor(Color.GRAY);
        } else {
            user.setText("User Not logged");
            user.setTextColor(Color.RED);
        }

        // Online means Wi-Fi connected or a mobile network connected; the mobile info is
        // null-checked because getNetworkInfo returns null for a type the device lacks. When
        // offline, the dialog's OK sends the user to MainActivity.
        if ((mWifi.isConnected()) || (mData != null && mData.isConnected())) {

        } else {
            confirm("Network", "No Internet available");
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {

            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle("Million Onlook");
        }
        //--------------------------------------navigation drawer-------------------------------------------------------------------------------------------------------//

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // A transparent scrim leaves the content behind the open drawer undimmed.
        drawer.setScrimColor(Color.TRANSPARENT);
        // The toggle ties the toolbar's drawer icon to the drawer state; syncState runs after the
        // listener is added so the icon matches the current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        //----------------------------------------------------------------------new navigation sidebar-----------------------------------------------------------------------------------//
        final NavigationView navigationViewLeft = findViewById(R.id.nav_view);

        // The navigation view is stretched to the full screen width in pixels, so the open drawer
        // covers the whole screen.
        int width = getResources().getDisplayMetrics().widthPixels;
        DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) navigationViewLeft.getLayoutParams();
        params.width = width;
        navigationViewLeft.setLayoutParams(params);
        // menus, icon and iconSelected are parallel arrays of eight entries; index i in each
        // describes the same item, so all three must be edited together.
        final String[] menus = {"Dashboard", "Device", "Try It Out", "Settings", "Help", "Login", "Logout", "Contact Us"};
        final int[] icon = {R.drawable.ic_dashboard_black, R.drawable.ic_explore_black, R.drawable.ic_blackdot, R.drawable.ic_setting_black,R.drawable.help, R.drawable.ic_profile_black, R.drawable.ic_logout_red, R.drawable.ic_conta};
        final int[] iconSelected = {R.drawable.ic_dashboard, R.drawable.ic_explore, R.drawable.ic_dot_white, R.drawable.ic_setting_gray,R.drawable.ic_help_grey, R.drawable.ic_profile, R.drawable.ic_logout, R.drawable.ic_contact};
        // Initial list: every entry uses its unselected icon and none is marked selected.
        menuData = new ArrayList<MainActivityModel>();

        for (int i = 0; i < menus.length; i++) {
            final MainActivityModel menu = new MainActivityModel();
            menu.setMenuName(menus[i]);
            menu.setMenuIcon(icon[i]);
            menuData.add(menu);
        }

        // The click handler later clears and refills this same menuData list and then calls
        // notifyDataSetChanged on this adapter.
        GridView gridView = findViewById(R.id.gridview);
        adapter = new MainActivityAdapter(this, menuData);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {

                ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(Gravity.START);

                dbHelper = new DBHelper(getApplicationContext());
                // Used by the Device branch and closed after all branches have run.
                final Cursor res = dbHelper.getAllDataESP();

                // Names are matched with ==, which holds because menus contains string literals
                // and Java interns equal literals to one object; renaming an entry means changing
                // its literal in every comparison as well.
                if (menus[position] == "Dashboard") {
                    startActivity(new Intent(Mysettings.this, MainActivity.class));
                }
                if (menus[position] == "Contact Us") {
                    Intent i = new Intent(Mysettings.this,Contactus.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
                // Try It Out opens only for a logged-in user; otherwise the click does nothing
                // beyond the highlight below.
                if (menus[position] == "Try It Out"&&userlogged==true) {
                    startActivity(new Intent(Mysettings.this, Tryitout.class));

                }
                if (menus[position] == "Contact Us") {
                    Intent i = new Intent(Mysettings.this,Contactus.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
                // Logged in, Settings first checks for saved devices with its own cursor, which it
                // closes itself; logged out, it opens Login.
                if (menus[position] == "Settings"&&userlogged==true) {

                    dbHelper = new DBHelper(getApplicationContext());
                    Cursor res1 = dbHelper.getAllDataESP();


                    // With no device rows the dialog appears and its OK leads to MainActivity;
                    // with at least one row a new instance of this screen is started on top of
                    // this one.
                    if (res1.getCount() == 0) {
                        confirm("Device Info", "Please Add Devices ");

                    } else
                        startActivity(new Intent(Mysettings.this, Mysettings.class));
                    res1.close();
                } else if (menus[position] == "Settings") {
                    startActivity(new Intent(Mysettings.this, Login.class));
                }
                // Help has no logged-out branch, so a logged-out click only updates the highlight.
                if (menus[position] == "Help"&&userlogged==true) {
                    Intent i = new Intent(Mysettings.this,MillionHelp.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }

                // Device has three outcomes: logged in with devices opens OnboardhomeActivity,
                // logged in without devices shows the dialog, and logged out opens Login.
                if(menus[position]=="Device"&&userlogged==true){
                    if(res.getCount()==0) {
                        confirm("* Device Info *", "Please Add Devices ");
                    }else

                    {
                        Intent sendIntent = new Intent(getApplicationContext(), OnboardhomeActivity.class);
                        // FLAG_ACTIVITY_CLEAR_TOP brings forward an OnboardhomeActivity already in
                        // the task and removes the activities above it.
                        sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        startActivity(sendIntent);
                    }
                }

                else if (menus[position] == "Device")
                {
                    startActivity(new Intent(Mysettings.this, Login.class));
                }
                // Whether Login opens depends on the userlogged value captured at onCreate, not on
                // the current preference.
                if (menus[position] == "Login") {
                    if (userlogged == true) {
                        addToHistory("User Already Logged In");
                    } else {
                        startActivity(new Intent(Mysettings.this, Login.class));
                    }
                }
                // Logout clears only the logged flag; the saved email stays in the preferences.
                if (menus[position] == "Logout") {
                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Mysettings.this);
                    SharedPreferences.Editor editor = pref.edit();
                    String email = pref.getString("email", "null");
                    editor.putBoolean("logged", false);
                    // commit() writes synchronously, so the flag is stored before MainActivity
                    // starts; the captured userlogged in this activity keeps its old value.
                    editor.commit();
                    startActivity(new Intent(Mysettings.this, MainActivity.class));

                }
                // Closed after all branches, including those that never read it.
                res.close();

                // Rebuild the menu with the clicked entry highlighted
                menuData.clear();
                // Example: clicking position 3 (Settings) rebuilds all eight entries, and only
                // entry 3 gets setSelected(true) and R.drawable.ic_setting_gray.
                for (int i = 0; i < menus.length; i++) {
                    final MainActivityModel menu = new MainActivityModel();
                    menu.setMenuName(menus[i]);
                    menu.setMenuIcon(icon[i]);
                    if (position == i) {
                        menu.setSelected(true);
                        menu.setMenuIcon(iconSelected[i]);
                    }
                    menuData.add(menu);
                }
                // Redraws the grid from the refilled list.
                adapter.notifyDataSetChanged();
            }


        });
    }

    //-----------------------------------------------------------
    private void confirm(String title,String info) {
        // Shared by the offline warning and the device checks; each dialog uses the
        // R.drawable.nonet icon.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Mysettings.this);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setIcon(R.drawable.nonet);
        // Not cancelable, so back or an outside touch cannot dismiss it; the only exit is OK,
        // which starts MainActivity.
        alertDialogBuilder.setMessage(info).setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        startActivity(new Intent(Mysettings.this, MainActivity.class));

                    }
                });


        AlertDialog alertDialog = alertDialogBuilder.create();
        // Any exception from show() is swallowed, so if the dialog cannot be attached the user
        // sees nothing.
        try {
            alertDialog.show();
        } catch (Exception e) {

        }

    }
    //---------------------------------------
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        boolean userlogged = pref.getBoolean("logged", false);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, MainActivity is started with FLAG_ACTIVITY_CLEAR_TOP,
        // which brings an existing MainActivity forward and drops the activities above it, and
        // this activity then finishes.
        super.onBackPressed();
        Intent i = new Intent(Mysettings.this, MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();

        dbHelper = new DBHelper(this);
        dbHelper.close();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menunavigation4_menu, menu);
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Returning true for every item marks it handled, so no selection reaches the superclass.
        return true;
    }

    /**
     * Unlike the static isConnected below, this also counts CONNECTING as available; no active
     * network gives false.
     */
    boolean isNetworkConnectionAvailable() {
        final ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null)
            return false;
        final NetworkInfo.State network = info.getState();
        return (network == NetworkInfo.State.CONNECTED || network == NetworkInfo.State.CONNECTING);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 100 from a launched activity restarts this screen with its original
        // intent, so onCreate reads the login state again and rebuilds the menu.
        if(resultCode==100){
            Intent intent = getIntent();
            finish();
            startActivity(intent);}
    }

    @Override
    public void onResume(){
        super.onResume();

    }
    @Override
    protected void onStop() {
        super.onStop();
    }
    @Override
    public void onStart() {
        super.onStart();

    }
    public void onDestroy(){
        super.onDestroy();

    }


    /**
     * Prints the text to standard output and shows it in a long snackbar anchored to the content
     * root.
     */
    private void addToHistory(String mainText){
        System.out.println("LOG: " + mainText);
        Snackbar.make(findViewById(android.R.id.content), mainText, Snackbar.LENGTH_LONG)
                .setAction("Action", null).show();

    }

    /**
     * Each pair of view ids opens the same activity, covering five setup screens, each started
     * with FLAG_ACTIVITY_CLEAR_TOP; ids not listed fall through the switch and are ignored.
     */
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.mysettings:
                Intent intentONs = new Intent(this, Mydevice.class);
                intentONs.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentONs);
                break;

            case R.id.mysetup:
                Intent intentONs1 = new Intent(this, Mydevice.class);
                intentONs1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentONs1);
                break;

            case R.id.set1dev:
                Intent intentOF = new Intent(this, Set_dev1Activity.class);
                intentOF.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentOF);
                break;
            case R.id.set1devac:
                Intent intentOF1 = new Intent(this, Set_dev1Activity.class);
                intentOF1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentOF1);
                break;

            case R.id.set1usr:
                Intent intentON = new Intent(this, Set_User.class);
                intentON.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentON);
                break;

            case R.id.set1usrac:
                Intent intentON1 = new Intent(this, Set_User.class);
                intentON1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentON1);
                break;
            case R.id.setsen:
                Intent intentsen = new Intent(this, Set_SensiActivity.class);
                intentsen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentsen);
                break;
            case R.id.setsencard:
                Intent intentsen1 = new Intent(this, Set_SensiActivity.class);
                intentsen1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentsen1);
                break;
            case R.id.setwifi:
                Intent intentwifi = new Intent(this, Set_SSIDActivity.class);
                intentwifi.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentwifi);
                break;
            case R.id.setwifiac:
                Intent intentwifi1 = new Intent(this, Set_SSIDActivity.class);
                intentwifi1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentwifi1);
                break;
        }
    }
    /**
     * Tolerates a null ConnectivityManager and a null active network, and returns true only in the
     * CONNECTED state.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        if (connectivityManager != null) {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        }
        return networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED;
    }}
