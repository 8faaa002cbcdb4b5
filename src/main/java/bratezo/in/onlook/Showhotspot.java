/*
 * Guides the user through turning on the phone's Wi-Fi hotspot for a device being set up. onCreate
 * shows the stored network name and password for the row id passed in, sets "config" to "yes" and
 * warns when neither Wi-Fi nor mobile data is connected. Continue checks the hotspot by
 * reflection: off opens the system tethering settings, on runs a 20-second countdown and then asks
 * for a new login. loadalerts waits on a background thread for a connection, fetches a device
 * report with Volley, puts the reply into esps and lets showalert parse it.
 */
package bratezo.in.onlook;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Switch;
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

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class Showhotspot extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG_SUCCESS = "success";
    private static final String TAG_PRODUCTS = "esps";
    private static final String TAG_DESC = "desc";
    private static final String CODE_URL = "https://www.appserver.example/onlook/";
    private static final String TAG = "Onlook";
    boolean DBG = false;
    /**
     * Created lazily on the first loadalerts request and reused afterwards, so the queue is
     * started only once.
     */
    RequestQueue mRequestQueue = null;
    private ArrayList<HashMap<String, String>> productsList;
    JSONParser jParser = new JSONParser();
    private JSONArray products = null;
    Intent intent;
    private JSONObject json;
    private String myid;
    private DBHelper dbHelper;
    private SharedPreferences sharedPreferences;
    private String nikname;
    private String devid;
    private String prop;
    private TextView prog;
    Timer t;
    /**
     * Held so onDestroy can cancel it before its onFinish opens a dialog.
     */
    CountDownTimer countdown;
    private TextView head;
    private TextView spinnerhead;
    private GestureDetectorCompat mDetector;
    private Switch autoalert;
    private TextView hothead;
    private TextView hotssid;
    private TextView hotpass;
    private TextView hotnote;
    private TextView esps;
    private Button cont;

    String tracknow;


    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.showhotspot);

        autoalert = findViewById(R.id.autoalert);

        hotssid = findViewById(R.id.hotssid);
        hotpass = findViewById(R.id.hotpass);
        hotnote = findViewById(R.id.hotnote);
        cont = findViewById(R.id.btncontinue);
        prog = findViewById(R.id.progressBarinsideText);
        // Hidden until Continue finds the hotspot on; it then replaces the Continue button and
        // shows the countdown.
        prog.setVisibility(View.GONE);


        // get intent data
        Bundle b = getIntent().getExtras();
        if (b != null) {
            // myid first holds the "rowid" extra, which selects the stored network row below; it
            // is replaced by the "espid" extra further down.
            myid = b.getString("rowid");
            devid = b.getString("devid");
            prop = b.getString("prop");
        }
        if (DBG) {
            Log.d(TAG, "Response DB NO DATA IN ADAPTER in FRAG2 DEVID" + devid + " MYID " + myid);
        }

        dbHelper = new DBHelper(getApplicationContext());
        // Column 1 of each returned row is shown as the network name and column 2 as the password;
        // with several rows the last one wins, and with none the layout's own text stays.
        Cursor res4 = dbHelper.getAllplanned(myid);
        if (res4.getCount() == 0) {
            if (DBG) {
                Log.d(TAG, "Response DB STRING in 10 in 0 NODES records  :" + res4.getCount());
            }
        } else {

            while (res4.moveToNext()) {
                if (DBG) {
                    Log.d(TAG, "Response DB NO DATA IN ADAPTER in FRAG2 DEVID" + res4.getString(1));
                }

                hotssid.setText("Network Name : " + res4.getString(1));
                hotpass.setText("Password : " + res4.getString(2));


            }
        }
        res4.close();


        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("config", "yes");
        // Set each time this screen is created; commit writes it synchronously.
        editor.commit();

        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mData = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // getNetworkInfo(TYPE_MOBILE) can return null on devices without a mobile radio, so null
        // counts as not connected; the warning shows only when both Wi-Fi and mobile data are
        // down.
        if (!mWifi.isConnected() && (mData == null || !mData.isConnected())) {
            confirm("Network", "No Internet available");
        }


        head = findViewById(R.id.head);
        dbHelper = new DBHelper(this);


        ////////get states
        b = getIntent().getExtras();
        if (b != null) {

            // Bundle.getString gives null for a missing key, so the header can read "Device :
            // null". The database lookup above has already used the rowid value, while loadalerts
            // builds its request from this one.
            myid = b.getString("espid");
            b.getString("nik");
            head.setText("Device : " + myid);
        }

        PreferenceManager.getDefaultSharedPreferences(this);
        PreferenceManager.getDefaultSharedPreferences(this).edit();

    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btncontinue:

                WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

                // False also results when the reflective check fails, which sends the user to the
                // settings page.
                boolean sharing = isSharingWiFi(wifi);
                if (sharing == false) {
                    Intent intentx = new Intent(Intent.ACTION_MAIN,null);
                    intentx.addCategory(Intent.CATEGORY_LAUNCHER);
                    // An explicit component opens the system tethering settings page directly, and
                    // NEW_TASK starts it in its own task.
                    final ComponentName cn2 = new ComponentName("com.android.settings", "com.android.settings.TetherSettings");
                    intentx.setComponent(cn2);
                    intentx.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intentx);

                }

                // Only one of the two checks can hold, so Continue either opens settings or starts
                // the countdown, never both.
                if (sharing == true) {
                    cont.setVisibility(View.GONE);
                    prog.setVisibility(View.VISIBLE);
                    // Twenty seconds with one-second ticks; the label shows whole seconds left,
                    // e.g. 15400 ms left gives 15400 / 1000 = 15, "Working..15".
                    countdown = new CountDownTimer(20000, 1000) {


                        public void onTick(long millisUntilFinished) {
                            prog.setText("Working.." + millisUntilFinished / 1000);
                        }

                        public void onFinish() {
                            prog.setText("done!");
                            // This title makes the Ok button clear "logged" and open Login.
                            confirm("Notification Setup", "Please login to Setup the Notification Engine");

                        }
                    }.start();
                }
                break;
            case R.id.onhotspot:

                Intent intent = new Intent(Intent.ACTION_MAIN, null);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                final ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.TetherSettings");
                intent.setComponent(cn);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
        }
    }

    /**
     * isWifiApEnabled is not a public WifiManager method, so it is looked up by name and made
     * accessible. Any Throwable, such as a missing method or a refused call, leaves the result
     * false.
     */
    public static boolean isSharingWiFi(WifiManager manager) {

        boolean isWifiAp = false;
        try {

            Method method = manager.getClass().getDeclaredMethod("isWifiApEnabled");
            method.setAccessible(true);
            isWifiAp = (Boolean) method.invoke(manager);
        } catch (Throwable ignored) {
        }
        return isWifiAp;
    }

    protected void onResume() {
        super.onResume();

    }


    @SuppressWarnings("deprecation")
    protected void onPause() {
        super.onPause();
    }


    /**
     * Parses the text in esps, which onResponse sets just before calling this. Only text longer
     * than one character after trimming is parsed. When "success" is 1, each entry of the "esps"
     * array is visited for its "desc" value. A JSONException is only printed.
     */
    public void showalert() {


        String responsex = esps.getText().toString().trim();
        if (DBG) {
            Log.d(TAG, "VOLLEY RESPONSE URL TEJA 2222 123" + esps.getText().toString().trim());
        }

        try {

            json = null;

            if (responsex.trim().length() > 1) {
                json = new JSONObject(responsex.trim());
            }

            if (DBG) {
                Log.d("All Products: ", json.toString());
            }

            // Checking for SUCCESS TAG
            int success = json.getInt(TAG_SUCCESS);


            if (success == 1) {
                // Getting Array of Products
                JSONArray products = json.getJSONArray(TAG_PRODUCTS);

                // looping through All Products
                for (int i = 0; i < products.length(); i++) {
                    JSONObject c = products.getJSONObject(i);

                    c.getString(TAG_DESC);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Runs on a new thread so the wait loop does not block the UI. It checks every 10 seconds
     * until a network is fully CONNECTED, which is stricter than isNetworkConnectionAvailable,
     * since that also accepts CONNECTING.
     */
    public void loadalerts() {

        Thread t = new Thread() {


            @Override
            public void run() {
                try {
                    while (!isConnected(Showhotspot.this.getApplicationContext())) {
                        sleep(10000);
                    }

                    // The report is requested for myid, which by now holds the "espid" extra.
                    String url = CODE_URL + "myreport.php?show=all&devid=" + myid;

                    if (DBG) {
                        Log.d("All Products: ", url);
                    }
                    // Responses are cached in the app cache directory, capped at 1 MB (1024 × 1024
                    // bytes).
                    Cache cache = new DiskBasedCache(getCacheDir(), 1024 * 1024); // 1MB cap
                    Network network = new BasicNetwork(new HurlStack());


                    if (mRequestQueue == null) {

                        mRequestQueue = new RequestQueue(cache, network);
                        mRequestQueue.start();

                    }


                    StringRequest stringRequest = new StringRequest(
                            Request.Method.GET, url,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {

                                    if (DBG) {
                                        Log.d(TAG, "VOLLEY RESPONSE URL All Products volley " + response.trim());
                                    }


                                    // Volley delivers responses on the main thread, so the view
                                    // can be updated here; the trimmed body replaces any earlier
                                    // text.
                                    esps.setText("");
                                    esps.setText(response.trim());

                                    // showalert reads esps, so it must run after the text is set.
                                    showalert();


                                }
                            },


                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {

                                    if (DBG) {
                                        Log.d(TAG, "That didn't work!" + error);
                                    }

                                }
                            });
                    mRequestQueue.add(stringRequest);

                } catch (Exception e) {
                    if (DBG) {
                        Log.d(TAG, "VOLLEY EXPECTION IN MAINACTIVITY: " + e);
                    }
                }

            }


        };
        t.start();


    }

    /**
     * Cancel the timer when the activity stops.
     */
    protected void onStop() {

        super.onStop();

        if (t != null) t.cancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a running countdown so its onFinish does not run after the activity is gone.
        if (countdown != null) countdown.cancel();
    }

    @Override
    public void onBackPressed() {
        if (t != null) t.cancel();

        super.onBackPressed();
        // Back returns to OnboardhomeActivity, clearing activities above an existing instance, and
        // this screen finishes.
        Intent intent = new Intent(Showhotspot.this, OnboardhomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();

    }

    /////// CHECK INTERNET
    private boolean isNetworkConnectionAvailable() {
        ConnectivityManager cm = (ConnectivityManager)
                getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null)
            return false;
        NetworkInfo.State network = info.getState();
        return (network == NetworkInfo.State.CONNECTED || network == NetworkInfo.State.CONNECTING);
    }

    /**
     * Tolerates a missing ConnectivityManager; only the CONNECTED state counts.
     */
    private static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = null;
        if (connectivityManager != null) {
            activeNetwork = connectivityManager.getActiveNetworkInfo();
        }
        return activeNetwork != null && activeNetwork.getState() == NetworkInfo.State.CONNECTED;
    }

    /**
     * The dialog cannot be dismissed by back or an outside tap; the Ok handler picks its action by
     * comparing the title, ignoring case.
     */
    private void confirm(final String title, String msg) {


        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                this);

        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setIcon(R.drawable.nonet);

        alertDialogBuilder
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        if (title.equalsIgnoreCase("Network")) {
                            dialog.cancel();

                        }
                        if (title.equalsIgnoreCase("Notification Setup")) {
                            dialog.cancel();
                            // Clearing "logged" makes the user sign in again before going on.
                            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putBoolean("logged", false);
                            editor.commit();

                            startActivity(new Intent(Showhotspot.this, Login.class));


                        }

                        if (title.equalsIgnoreCase("Device Info")) {
                            dialog.cancel();

                            // OnboardhomeActivity starts first, then Wi-Fi is switched on and the
                            // system network picker opens above it.
                            startActivity(new Intent(Showhotspot.this, OnboardhomeActivity.class));
                            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                            assert wifiManager != null;
                            wifiManager.setWifiEnabled(true);
                            Intent intent = new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK);
                            startActivity(intent);
                        } else {

                            // This else belongs only to the "Device Info" check, so "Network" and
                            // "Notification Setup" also reach it and cancel the dialog a second
                            // time.
                            dialog.cancel();
                        }


                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();

        // Any exception from show is swallowed, so a dialog that cannot be attached just does not
        // appear.
        try {
            alertDialog.show();
        } catch (Exception ignored) {
        }

    }


}
