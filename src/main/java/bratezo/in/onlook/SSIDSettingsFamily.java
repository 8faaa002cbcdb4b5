/*
 * Shows the stored Wi-Fi name and password for one device and offers a shortcut to the system
 * hotspot settings. onCreate reads the device id from the launching intent and fills two text
 * views from the database. Back navigation closes the database helper and returns to Mysettings.
 */
package bratezo.in.onlook;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;

import org.eclipse.paho.android.service.MqttAndroidClient;

public class SSIDSettingsFamily extends AppCompatActivity implements View.OnClickListener {

    private TextView hotssid, hotpass, hotnote, hothead;
    private String myid, prop, devid;
    private DBHelper dbHelper;
    private static final String TAG = "Onlook";
    private static final boolean DBG = false;
    private static final String CODE_URL = "https://www.alerts-server.example/onlook/";
    public static String clientId = "SSIDSettingsFamily";
    private String clientHandle;
    private Button cont;
    Context context;
    String deviceToken;
    private AlertDialog dialog;
    RecyclerView eRecyclerView;
    RecyclerView mRecyclerView;
    String inboundtopic;
    String inboundvalue;
    LinearLayout lin;
    String milliondev;
    MqttAndroidClient mqttAndroidClient;
    private WebView mywebview;
    private String nikname;
    String payload;
    RequestQueue queue;
    private String senddata;
    private ProgressBar spinner;
    private TextView spinnerhead;
    EditText ssided;
    private String ssidpassval;
    String ssidval;
    private boolean stage1;
    boolean stage2;
    boolean flag = false;
    private String spinssid = "";
    private String r_dev_wifi = "";
    static final String serverUri = "tcp://m14.cloudmqtt.com:11003";
    String xloop = "";
    String intop = null;
    String inval = null;
    public String subscriptionTopic = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ssidsettingsfamily);

        hotssid = findViewById(R.id.hotssid);
        hotpass = findViewById(R.id.hotpass);
        hotnote = findViewById(R.id.hotnote);

        // Without extras, devid stays null and the database lookup runs with a null id.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            myid = b.getString("espid");
            devid = b.getString("devid");
            prop = b.getString("prop");
        }
        dbHelper = new DBHelper(getApplicationContext());
        // Column 1 is shown as the Wi-Fi name and column 2 as the password; with several rows, the
        // last one is what stays on screen.
        Cursor res = dbHelper.getAllNodes(devid);
        if (res.getCount() != 0) {
            while (res.moveToNext()) {
                hotssid.setText("Wifi Name : " + res.getString(1));
                hotpass.setText("Password : " + res.getString(2));

            }
        }
        res.close();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // The tethering screen is addressed by an explicit component in the system settings
            // app, so this works only where that activity exists under that name.
            case R.id.onhotspot:
                // Open the system tethering settings
                Intent intent = new Intent(Intent.ACTION_MAIN, null);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);

                ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.TetherSettings");

                intent.setComponent(cn);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dbHelper.close();
        Intent intent = new Intent(this, Mysettings.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
