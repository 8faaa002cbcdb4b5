package bratezo.in.onlook;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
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
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class Contactus extends AppCompatActivity implements View.OnClickListener  {
    private static final boolean DBG = false;
    private static final String TAG = "Onlook";
    private static final String CODE_URL = "https://www.company.example/app/";
    static boolean active = false;
    JSONParser jParser = new JSONParser();
    private ArrayList<MainActivityModel> menuData;
    private MainActivityAdapter adapter;
    TextView whatnum,build;
    RequestQueue queue;
    JSONObject json;
    ArrayList<HashMap<String, String>> productsList;
    String status,id,email,pass,tracknow;
    String r1,r2,r3,r4,s1,s2,s3,s4,espid,ssid,ssidpass;
    private DBHelper dbHelper;
    int version;
    private WebView mywebview;
    private String details = "";
    String support = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.contactus);

        DBHelper dbHelper = new DBHelper(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        TextView user = findViewById(R.id.name);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        boolean userlogged = sharedPreferences.getBoolean("logged", false);
        String email = sharedPreferences.getString("email", null);
        NetworkInfo mData = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        if (userlogged) {
            user.setText("User :" + email);
            user.setTextColor(Color.GRAY);
        } else {
            user.setText("User Not logged");
            user.setTextColor(Color.RED);
        }
        // devices without wifi or mobile data report no info for that type
        if ((mWifi != null && mWifi.isConnected()) || (mData != null && mData.isConnected())) {

        } else {
            confirm("Network", "No Internet available");
        }
        whatnum = findViewById(R.id.whatsnum);
        build = findViewById(R.id.version);
        Cursor res = dbHelper.getAllDataESP();

        // support number is taken from the last stored device
        if (res.getCount() == 0) {
        } else {
            while (res.moveToNext()) {
                support = res.getString(43);
            }
        }
        res.close();
        whatnum.setText("Whatsapp:" + support);

        try {
            PackageInfo pInfo = this.getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionCode;
            build.setText("App Build : " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle("Million Onlook");
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.setScrimColor(Color.TRANSPARENT);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationViewLeft = findViewById(R.id.nav_view);
        int width = getResources().getDisplayMetrics().widthPixels;
        DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) navigationViewLeft.getLayoutParams();
        params.width = width;
        navigationViewLeft.setLayoutParams(params);

        final String[] menus = {"Dashboard", "Device", "Try It Out", "Settings", "Help", "Login", "Logout", "Contact Us"};
        int[] icon = {
                R.drawable.ic_dashboard_black,
                R.drawable.ic_explore_black,
                R.drawable.ic_blackdot,
                R.drawable.ic_setting_black,
                R.drawable.help,
                R.drawable.ic_profile_black,
                R.drawable.ic_logout_red,
                R.drawable.ic_conta,
        };
        final int[] iconSelected = {
                R.drawable.ic_dashboard,
                R.drawable.ic_explore,
                R.drawable.ic_dot_white,
                R.drawable.ic_setting_gray,
                R.drawable.ic_help_grey,
                R.drawable.ic_profile,
                R.drawable.ic_logout,
                R.drawable.ic_contact,
        };

        menuData = new ArrayList<>();

        for (int i = 0; i < menus.length; i++) {
            MainActivityModel menu = new MainActivityModel();
            menu.setMenuName(menus[i]);
            menu.setMenuIcon(icon[i]);
            menuData.add(menu);
        }

        GridView gridView = findViewById(R.id.gridview);
        adapter = new MainActivityAdapter(this, menuData);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int i, long rowId) {
                DrawerLayout drawer = findViewById(R.id.drawer_layout);
                drawer.closeDrawer(Gravity.START);
                new DBHelper(getApplicationContext());
                DBHelper dbHelper = new DBHelper(getApplicationContext());
                Cursor res = dbHelper.getAllDataESP();
                if (menus[i] == "Dashboard") {
                    startActivity(new Intent(Contactus.this, MainActivity.class));
                }
                if (menus[i] == "Contact Us") {
                    Intent intent = new Intent(Contactus.this, Contactus.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                if (menus[i] == "Try It Out" && userlogged) {
                    startActivity(new Intent(Contactus.this, Tryitout.class));
                }
                if (menus[i] == "Contact Us") {
                    Intent intent = new Intent(Contactus.this, Contactus.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                if (menus[i] == "Settings" && userlogged) {

                    DBHelper dbHelper1 = new DBHelper(getApplicationContext());
                    Cursor res1 = dbHelper1.getAllDataESP();
                    if (res1.getCount() == 0) {
                        confirm("Device Info", "Please Add Devices ");
                    } else {
                        startActivity(new Intent(Contactus.this, Mysettings.class));
                    }
                    res1.close();

                } else if (menus[i] == "Settings") {
                    startActivity(new Intent(Contactus.this, Login.class));
                }
                if (menus[i] == "Help" && userlogged) {
                    Intent intent = new Intent(Contactus.this, MillionHelp.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                if (menus[i] == "Device" && userlogged) {
                    if (res.getCount() == 0) {
                        confirm("* Device Info *", "Please Add Devices ");
                    } else {
                        Intent intent = new Intent(getApplicationContext(), OnboardhomeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }

                } else if (menus[i] == "Device") {
                    startActivity(new Intent(Contactus.this, Login.class));
                }
                if (menus[i] == "Login") {
                    if (userlogged) {
                        addToHistory("User Already Logged In");
                    } else {
                        startActivity(new Intent(Contactus.this, Login.class));
                    }
                }

                if (menus[i] == "Logout") {
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(Contactus.this);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    String email = sharedPreferences.getString("email", "null");
                    editor.putBoolean("logged", false);
                    editor.commit();
                    startActivity(new Intent(Contactus.this, MainActivity.class));

                }
                res.close();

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
    }

    private void confirm(String title, String info) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // set title
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setIcon(R.drawable.nonet);
        // set dialog message
        alertDialogBuilder
                .setMessage(info)
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        startActivity(new Intent(Contactus.this, MainActivity.class));
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        try {


            // show it
            alertDialog.show();
        } catch (Exception e) {
        }
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        boolean userlogged = sharedPreferences.getBoolean("logged", false);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        Intent intent = new Intent(Contactus.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menunavigation4_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        return true;
    }


    boolean isNetworkConnectionAvailable() {
        ConnectivityManager cm = (ConnectivityManager)
                getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null) return false;
        NetworkInfo.State network = info.getState();
        return (network == NetworkInfo.State.CONNECTED ||
                network == NetworkInfo.State.CONNECTING);
    }

    @Override
    public void onResume() {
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
    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    private void addToHistory(String mainText) {
        System.out.println("LOG: " + mainText);
        Snackbar.make(findViewById(android.R.id.content), mainText, Snackbar.LENGTH_LONG)
                .setAction("Action", null).show();
    }


    @Override
    public void onClick(View view) {
        DBHelper dbHelper = new DBHelper(this);
        Cursor res = dbHelper.getAllDataESP();

        switch (view.getId()) {

            case R.id.email:
                // collect all stored device data as a log for the support mail
                if (res.getCount() == 0) {
                    details = "Please Add Devices";
                } else {
                    details = "";
                    while (res.moveToNext()) {
                        for (int i = 1; i < res.getColumnCount(); i++) {
                            details = details + res.getString(i) + "#";
                        }
                        details = details + "$";

                    }

                }

                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "support@company.example", null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Support Required");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "App Build :" + version + "\n Log Attached \n" + details + " Do not edit above information \n \n Dear Admin,\n There is issue with my device\n below are the issue details");
                startActivity(Intent.createChooser(emailIntent, "Send email..."));

                break;


            case R.id.whatsapp:

                if (support.isEmpty()) {
                    confirm("Support Setup Error", "Support is not assigned to this Account, Contact Admin");
                } else {
                    openWhatsappContact(support);
                }

                break;
        }
        res.close();

    }
    public static boolean isConnected (Context context)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        if (connectivityManager != null)
        {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        }
        return networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED;
    }

    private void openWhatsappContact(String number) {

         try {
             whatnum.setText("Whatsapp:" + support);
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.whatsapp");

            startActivity(launchIntent);

        } catch (Exception e) {
             Toast.makeText(this, "Error/n" + e.toString(), Toast.LENGTH_SHORT).show();

             Log.e("Error",""+e);
        }
    }
}
