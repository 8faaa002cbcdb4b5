/*
 * Fetches timer records over HTTP with Volley, parses them from the response JSON and rewrites the
 * local timer store, showing a spinner until the screen closes itself. onCreate queues one GET
 * request. Its listener turns each object of the "esps" array into a map of eighteen string fields
 * in productsList, and dbinsert rebuilds the stored timers from that list. Every outcome ends with
 * the spinner hidden and finish called: records stored, a success value other than 1, malformed
 * JSON or a network error. The screen therefore works as a loader with no interaction of its own.
 */
package bratezo.in.onlook;

import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Loadtimers extends AppCompatActivity
{

    private static final boolean DBG = false;
    private static final String TAG = "Onlook";
    /**
     * Response key whose integer value must be exactly 1 for the records to be read; any other
     * number shows "No Details Found" and closes the screen without touching the stored timers.
     */
    private static final String TAG_SUCCESS = "success";
    private static final String TAG_W = "w";
    private static final String TAG_S = "s";
    private static final String TAG_M = "m";
    private static final String TAG_TH = "th";
    private static final String TAG_T = "t";
    private static final String TAG_F = "f";
    private static final String TAG_SA = "sa";
    /**
     * Key of the JSON array read for timer records once success is 1.
     */
    private static final String TAG_PRODUCTS = "esps";
    private static final String CODE_URL = "https://www.company.example/app/";
    JSONParser jParser = new JSONParser();
    private ProgressBar spinner;
    private static final String TAG_TID = "tid";
    private static final String TAG_DEVICEID = "devid";
    private static final String TAG_ARM = "arm";

    // product JSONArray
    private JSONArray products = null;
    private static final String TAG_OHR = "ohr";
    private static final String TAG_OMIN = "omin";
    private static final String TAG_OFHR = "ofhr";
    private static final String TAG_OFMIN = "ofmin";
    private static final String TAG_WINDOWS = "windows";
    private static final String TAG_REPEAT = "repeat";
    private static final String TAG_OUTPUT = "output";
    private static final String TAG_ACTION = "action";
    String tracknow;
    /**
     * Null on every new instance until onCreate builds it on the application context.
     */
    RequestQueue queue;
    /**
     * Grows by one map per parsed record and is never cleared while the screen lives, so each
     * dbinsert call writes everything read so far rather than only the newest record.
     */
    private ArrayList<HashMap<String, String>> productsList;
    // url to get all timers
    private static String url_all_products = "https://www.company.example/app/timerjsondata.php";

    /**
     * Shows the loader layout, then queues one GET request. Parsing and storage happen later in
     * the Volley callbacks, so onCreate returns before any timer is read.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.progressbar);  //loader anim
        spinner = findViewById(R.id.progressBar);
        spinner.setVisibility(View.VISIBLE);

        productsList = new ArrayList<>();

        Bundle b = getIntent().getExtras();
        // A freshly created activity always has a null queue here, so each launch builds its own
        // queue.
        if (queue == null) {
            queue = Volley.newRequestQueue(getApplicationContext());
        }
        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url_all_products,
                new Response.Listener<String>() {
                    // Volley delivers this on the main thread, which is why it can change the
                    // spinner, show a Snackbar and call finish directly.
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            // getInt throws JSONException when "success" is missing or not
                            // numeric. The catch ends the screen as for no details.
                            int success = json.getInt(TAG_SUCCESS);
                            // Any value other than 1 falls to the else branch, so 0, 2 or -1 are
                            // all treated as no details.
                            if (success == 1) {
                                products = json.getJSONArray(TAG_PRODUCTS);

                                // looping through All Products
                                for (int i = 0; i < products.length(); i++) {
                                    // Every record needs all eighteen keys. A missing key throws
                                    // and ends the loop. Records handled before it stay stored.
                                    JSONObject c = products.getJSONObject(i);
                                    String tid = c.getString(TAG_TID);
                                    String mdevid = c.getString(TAG_DEVICEID);
                                    String arm = c.getString(TAG_ARM);
                                    String OHR = c.getString(TAG_OHR);
                                    String OMIN = c.getString(TAG_OMIN);
                                    String OFHR = c.getString(TAG_OFHR);
                                    String OFMIN = c.getString(TAG_OFMIN);
                                    String WINDOWS = c.getString(TAG_WINDOWS);
                                    String REPEAT = c.getString(TAG_REPEAT);
                                    String OUTPUT = c.getString(TAG_OUTPUT);
                                    String ACTION = c.getString(TAG_ACTION);
                                    String S = c.getString(TAG_S);
                                    String M = c.getString(TAG_M);
                                    String T = c.getString(TAG_T);
                                    String W = c.getString(TAG_W);
                                    String TH = c.getString(TAG_TH);
                                    String F = c.getString(TAG_F);
                                    String SA = c.getString(TAG_SA);

                                    // creating new HashMap
                                    HashMap<String, String> map = new HashMap<String, String>();

                                    // adding each child node to HashMap key => value
                                    map.put(TAG_TID, tid);
                                    map.put(TAG_DEVICEID, mdevid);
                                    map.put(TAG_ARM, arm);
                                    map.put(TAG_OHR, OHR);
                                    map.put(TAG_OMIN, OMIN);
                                    map.put(TAG_OFHR, OFHR);
                                    map.put(TAG_OFMIN, OFMIN);
                                    map.put(TAG_WINDOWS, WINDOWS);
                                    map.put(TAG_REPEAT, REPEAT);
                                    map.put(TAG_OUTPUT, OUTPUT);
                                    map.put(TAG_ACTION, ACTION);
                                    map.put(TAG_S, S);
                                    map.put(TAG_M, M);
                                    map.put(TAG_T, T);
                                    map.put(TAG_W, W);
                                    map.put(TAG_TH, TH);
                                    map.put(TAG_F, F);
                                    map.put(TAG_SA, SA);

                                    // adding HashList to ArrayList
                                    productsList.add(map);

                                    // This runs once per record. Each call clears the timer table,
                                    // writes every record gathered so far and calls finish. With
                                    // three records the table holds 1, then 2, then 3 rows. An
                                    // empty "esps" array gets one call below, which clears the
                                    // table and finishes.
                                    dbinsert();  //insert timers

                                }
                                if (products.length() == 0) {
                                    dbinsert();  //clear timers
                                }


                            } else {
                                addToHistory("No Details Found");
                                spinner.setVisibility(View.GONE);
                                finish();

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            addToHistory("No Details Found");
                            spinner.setVisibility(View.GONE);
                            finish();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley reports timeouts, connection failures and error HTTP statuses here.
                // dbinsert is not called on this path, so the timers stored before this launch
                // stay as they were.
                addToHistory("Failed to Load Timers");
                spinner.setVisibility(View.GONE);
                finish();
            }
        });

// Add the request to the RequestQueue.
        queue.add(stringRequest);

    }

    /**
     * Rebuilds the stored timers from productsList. It calls deletealltimers first, then makes one
     * insertTimer call per map with its eighteen values in the order tid, devid, arm, ohr, omin,
     * ofhr, ofmin, windows, repeat, output, action, s, m, t, w, th, f, sa. That order differs from
     * the order the keys are read in onResponse (w comes before s there), so any change to
     * insertTimer's parameters must follow this list.
     */
    private void dbinsert() {

        DBHelper dbHelper = new DBHelper(this);
        // Runs before the inserts on every call. With two records, the second call removes the row
        // written by the first call and then writes both maps again.
        dbHelper.deletealltimers();
        for (int i = 0; i < productsList.size(); i++) {
            dbHelper.insertTimer((productsList.get(i).get(TAG_TID)),
                    (productsList.get(i).get(TAG_DEVICEID)),
                    (productsList.get(i).get(TAG_ARM)),
                    (productsList.get(i).get(TAG_OHR)),
                    (productsList.get(i).get(TAG_OMIN)),
                    (productsList.get(i).get(TAG_OFHR)),
                    (productsList.get(i).get(TAG_OFMIN)),
                    (productsList.get(i).get(TAG_WINDOWS)),
                    (productsList.get(i).get(TAG_REPEAT)),
                    (productsList.get(i).get(TAG_OUTPUT)),
                    (productsList.get(i).get(TAG_ACTION)),
                    (productsList.get(i).get(TAG_S)),
                    (productsList.get(i).get(TAG_M)),
                    (productsList.get(i).get(TAG_T)),
                    (productsList.get(i).get(TAG_W)),
                    (productsList.get(i).get(TAG_TH)),
                    (productsList.get(i).get(TAG_F)),
                    (productsList.get(i).get(TAG_SA)));
        }


        for (int i = 0; i < productsList.size(); i++) {
            Cursor res = dbHelper.getAllTimeids(productsList.get(i).get(TAG_TID), productsList.get(i).get(TAG_DEVICEID));
            if (res.getCount() == 0) {

            } else {
                while (res.moveToNext()) {

                }
            }
            res.close();
        }
        // The spinner is hidden before finish so it does not stay visible while the activity
        // closes.
        spinner.setVisibility(View.GONE);
        // finish only asks the system to close the activity once control returns to it. Inside the
        // response loop, later records are still parsed and written after this call.
        finish();
    }

    /**
     * Prints the message to standard output and shows it in a long Snackbar anchored to the
     * activity's content view. Passing a null listener to setAction leaves the action button
     * hidden.
     */
    private void addToHistory(String mainText) {
        System.out.println("LOG: " + mainText);
        Snackbar.make(findViewById(android.R.id.content), mainText, Snackbar.LENGTH_LONG)
                .setAction("Action", null).show();
    }


    /**
     * Inflates no menu resource; returning true with no items adds nothing to the action bar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Every item goes to AppCompatActivity's default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        return super.onOptionsItemSelected(item);
    }

}
