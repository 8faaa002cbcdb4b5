/*
 * Fetches one device's alert list from myreport.php and shows each alert's desc as one line of a
 * ListView. The adapter is bound to the alerts list before the request is queued. The Volley
 * response then appends to that same list on the main thread and notifies the adapter, so the rows
 * appear when the answer arrives.
 */
package bratezo.in.onlook;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import bratezo.in.onlook.tools.BuildConfig;

/**
 * The alert report of one device (extras espid and nik): each alert's desc from myreport.php.
 */
public class Getreport_Activity extends AppCompatActivity {
    /**
     * Shared by the adapter and the response callback; it only grows, with one entry per alert or
     * the single "No Alerts Found" line.
     */
    private final ArrayList<String> alerts = new ArrayList<>();
    RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.getreport);
        ListView list = findViewById(R.id.reportlist);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, alerts);
        list.setAdapter(adapter);
        Bundle b = getIntent().getExtras();
        String espid = b == null ? null : b.getString("espid");
        setTitle("Report : " + (b == null ? "" : b.getString("nik")));
        queue = Volley.newRequestQueue(getApplicationContext());
        // The request is queued once per onCreate, so a recreated screen starts with an empty list
        // and asks the server again.
        queue.add(new StringRequest(Request.Method.GET, BuildConfig.CODE_URL + "myreport.php?show=all&devid=" + espid,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response.trim());
                            // Any success value other than 1 shows one "No Alerts Found" line;
                            // success 1 with an empty esps array leaves the list empty.
                            if (json.getInt("success") == 1) {
                                JSONArray esps = json.getJSONArray("esps");
                                for (int i = 0; i < esps.length(); i++) {
                                    alerts.add(esps.getJSONObject(i).getString("desc"));
                                }
                            } else {
                                alerts.add("No Alerts Found");
                            }
                        } catch (JSONException e) {
                            // A bad entry stops the loop there; alerts added before it stay and
                            // are still shown by the notify below.
                            e.printStackTrace();
                        }
                        adapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }));
    }
}
