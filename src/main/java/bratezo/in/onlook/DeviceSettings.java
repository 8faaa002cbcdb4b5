/*
 * Drives a settings screen for one device: notification checkboxes, a daily on/off timer picked
 * from four two-digit spinners, and a nickname field. On creation it wires every widget, then
 * settingupdate fetches the settings JSON for devid on a background thread via Volley and applies
 * each value to the widgets. Two flags shared by all listeners, state for the checkboxes and
 * status for the timer switch, stay off until that load succeeds or fails, and are cleared while
 * loaded values are applied, so restored values are not uploaded. After that, each user change
 * goes to DBHelper and is sent as a GET query through sendweb, which waits for a network before
 * queueing the request. Timer changes take a separate path through insertData to their own
 * endpoint.
 */
package bratezo.in.onlook;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All behaviour is wired through anonymous listeners that onCreate creates, so the
 * View.OnClickListener interface adds none of its own.
 */
public class DeviceSettings extends AppCompatActivity implements
        View.OnClickListener {
    private final String rowid = "";
    private static final boolean DBG = false;
    private static final String TAG = "Onlook";
    private static final String CODE_URL = "https://www.iot-portal.example/onlook/";
    private DBHelper dbHelper;
    private ArrayList<DeviceviewModelR> rowListItem;
    private ProgressBar spinner;
    private Switch sensorsw;
    /**
     * dataAdapter3 to dataAdapter6 hold the "00".."23" or "00".."59" strings behind onh, onm, offh
     * and offm; settingupdate uses them to turn a loaded string back into a spinner position.
     */
    ArrayAdapter<String> dataAdapter1, dataAdapter2, dataAdapter3, dataAdapter4, dataAdapter5, dataAdapter6, dataAdapter7;
    /**
     * Gate for the sensorsw listener: uploads happen only while this is 1, which first occurs when
     * the settings load answers or fails.
     */
    private int status = 0;
    /**
     * Holds "1" or "0" once the allday listener has run; stays "" until then, and sensorsw
     * replaces "" with "0" before sending.
     */
    private String myid, devid, niknameS, alldayeve = "";
    private Spinner onh, onm, offh, offm;
    Spinner action;
    boolean ischild;
    Spinner plug;
    String bunprop, position;
    Button nik;
    String sarm, sm, sth, ssa, ss, st, sf, srep, sw, saction, myuri;
    TextView myring, mynoti, sennik;
    private ImageView doneimg, taskimg;
    /**
     * Two-digit strings copied from the four time spinners by their selection listeners; each is
     * null until its spinner first reports a selection, and sensorsw sends a timer only when all
     * four are set.
     */
    private String soh, som, soffh, soffm;
    /**
     * These r_ fields take their values from the "SETTING" object of the load response; a field
     * keeps its previous value when parsing stops before reaching it.
     */
    private String r_noti_email;
    private String r_blk_all_noti;
    private String r_sil_noti;
    private String r_noti_only;
    private String r_ring_only;
    private String r_vib_only;
    private String r_mot_alert, r_pow_alert, r_vib_alert;
    /**
     * Receives only the fixed string that sendweb returns, never the server's reply.
     */
    private String resp;
    private TextView niknameT, nikdes;
    private String senddata;
    /**
     * Volley queue created lazily by whichever background thread reaches it first, then shared by
     * sendweb and settingupdate.
     */
    RequestQueue queue;
    private Switch simpleSwitch;
    private CheckBox allday, emailnoti, powal, motal, vibal, vibalert, rinalert, alln, nalert, sil;
    /**
     * Loaded from the JSON keys "ispower", "ismot" and "isvib" and applied to powal, motal and
     * vibal.
     */
    private String rpow, rmot, rvib;
    private String r_on_h;
    private String r_on_m;
    /**
     * "1" turns the timer switch on and locks the timer widgets; "0" turns it off and unlocks
     * them; any other value leaves them untouched.
     */
    private String r_act_timer;
    private String r_off_h;
    private String r_off_m;
    private String r_all_day;
    /**
     * Gate for the checkbox and nickname listeners: while false they still call dbHelper but send
     * nothing to the server. It is false from creation until the first load answers or fails.
     */
    private boolean state = false;

    /**
     * Builds the screen: binds the views, reads the ids passed in the intent, fills the four time
     * spinners, attaches every listener, and calls settingupdate to load the stored values from
     * the server.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devicesettings);

        niknameT = (EditText)findViewById(R.id.nikname);
        nikdes = findViewById(R.id.nikdes);
        emailnoti = findViewById(R.id.emailnotic);
        powal = findViewById(R.id.poweralert);
        motal = findViewById(R.id.motionalert);
        vibal = findViewById(R.id.vibralert);
        final TextView senProfile = findViewById(R.id.senProfile);
        onh = findViewById(R.id.onhr1);
        onm = findViewById(R.id.onmin1);
        offh = findViewById(R.id.offhr2);
        offm = findViewById(R.id.offmin2);
        allday = findViewById(R.id.allday);
        doneimg = findViewById(R.id.task);
        // The done image is shown only while the timer is active; sensorsw and settingupdate
        // toggle it.
        doneimg.setVisibility(View.GONE);
        sensorsw = findViewById(R.id.senactivate);
        alln = findViewById(R.id.allnoti);
        sil = findViewById(R.id.silentalert);
        nalert = findViewById(R.id.notialert);
        rinalert = findViewById(R.id.ringeralert);
        vibalert = findViewById(R.id.vibalert);
        spinner = findViewById(R.id.progressBar);
        taskimg = findViewById(R.id.taskimg);
        simpleSwitch = findViewById(R.id.simpleSwitch);
        // The nickname switch starts off, so the first time it is switched on the edited name is
        // saved.
        simpleSwitch.setChecked(false);
        taskimg.setVisibility(View.GONE);
        // espid becomes myid, which keys the DB updates and the checkbox uploads; devid is used by
        // the timer, the settings load and the nickname upload.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            myid = b.getString("espid");
            devid = b.getString("devid");
            b.getString("prop");
            niknameT.setText("Smart Home");
        }
        spinner.setVisibility(View.GONE);
        dbHelper = new DBHelper (this);
        // The stored nickname may contain "%20" for spaces, the same form simpleSwitch builds, so
        // it is turned back into spaces for display.
        String nik = dbHelper.getNik(myid);
        niknameT.setText(nik.replace("%20"," "));
        // commit writes the "config" flag synchronously before the screen continues loading.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(DeviceSettings.this).edit();
        editor.putString("config", "yes");
        editor.commit();
        //NetworkInfo
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mData = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // The check counts only Wi-Fi and mobile. With neither connected the user sees a dialog,
        // but setup goes on so the widgets are ready; settingupdate waits for a network before it
        // loads.
        if ((mWifi == null || !mWifi.isConnected()) && (mData == null || !mData.isConnected())) {
            confirm ("Network", "No Internet available");
        }
        List<String> list3 = new ArrayList<>();
        List<String> list4 = new ArrayList<>();
        List<String> list5 = new ArrayList<>();
        List<String> list6 = new ArrayList<>();
        // Keeps the four time spinners disabled while all day is checked and enabled while it is
        // not, and records the choice as "1" or "0" in alldayeve for the next timer upload.
        allday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean
                    isChecked) {
                if (isChecked) {
                    alldayeve = "1";
                    onh.setEnabled(false);
                    onm.setEnabled(false);
                    offh.setEnabled(false);
                    offm.setEnabled(false);
                }
                if (!isChecked) {
                    alldayeve = "0";
                    onh.setEnabled(true);
                    onm.setEnabled(true);
                    offh.setEnabled(true);
                    offm.setEnabled(true);
                }
            }
        });
        // DecimalFormat("00") pads to two digits, so position h holds the text of h, for example 7
        // becomes "07"; settingupdate relies on this when it looks up loaded values.
        for (int h = 0; h < 24; h++) {
            DecimalFormat formatter = new DecimalFormat("00");
            String aFormatted = formatter.format(h);
            list3.add(aFormatted);
        }
        dataAdapter3 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list3);
        dataAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        onh.setAdapter(dataAdapter3);

        // Copies the selected hour as the same two-digit text that sits at that position, for
        // example position 9 gives soh = "09"; a position outside 0..23 leaves soh unchanged.
        onh.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                if (position == 0) {
                    soh = "00";
                }
                if (position == 1) {
                    soh = "01";
                }
                if (position == 2) {
                    soh = "02";
                }
                if (position == 3) {
                    soh = "03";
                }
                if (position == 4) {
                    soh = "04";
                }
                if (position == 5) {
                    soh = "05";
                }
                if (position == 6) {
                    soh = "06";
                }
                if (position == 7) {
                    soh = "07";
                }
                if (position == 8) {
                    soh = "08";
                }
                if (position == 9) {
                    soh = "09";
                }
                if (position == 10) {
                    soh = "10";
                }
                if (position == 11) {
                    soh = "11";
                }
                if (position == 12) {
                    soh = "12";
                }
                if (position == 13) {
                    soh = "13";
                }
                if (position == 14) {
                    soh = "14";
                }
                if (position == 15) {
                    soh = "15";
                }
                if (position == 16) {
                    soh = "16";
                }
                if (position == 17) {
                    soh = "17";
                }
                if (position == 18) {
                    soh = "18";
                }
                if (position == 19) {
                    soh = "19";
                }
                if (position == 20) {
                    soh = "20";
                }
                if (position == 21) {
                    soh = "21";
                }
                if (position == 22) {
                    soh = "22";
                }
                if (position == 23) {
                    soh = "23";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
        // Minute list "00".."59", built the same way as the hour list.
        for (int m = 0; m < 60; m++) {
            DecimalFormat formatter = new DecimalFormat("00");
            String aFormatted = formatter.format(m);
            list4.add(aFormatted);
        }
        dataAdapter4 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list4);
        dataAdapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        onm.setAdapter(dataAdapter4);

        // Same mapping as the hour listener over 0..59: position 45 gives som = "45".
        onm.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                if (position == 0) {
                    som = "00";
                }
                if (position == 1) {
                    som = "01";
                }
                if (position == 2) {
                    som = "02";
                }
                if (position == 3) {
                    som = "03";
                }
                if (position == 4) {
                    som = "04";
                }
                if (position == 5) {
                    som = "05";
                }
                if (position == 6) {
                    som = "06";
                }
                if (position == 7) {
                    som = "07";
                }
                if (position == 8) {
                    som = "08";
                }
                if (position == 9) {
                    som = "09";
                }
                if (position == 10) {
                    som = "10";
                }
                if (position == 11) {
                    som = "11";
                }
                if (position == 12) {
                    som = "12";
                }
                if (position == 13) {
                    som = "13";
                }
                if (position == 14) {
                    som = "14";
                }
                if (position == 15) {
                    som = "15";
                }
                if (position == 16) {
                    som = "16";
                }
                if (position == 17) {
                    som = "17";
                }
                if (position == 18) {
                    som = "18";
                }
                if (position == 19) {
                    som = "19";
                }
                if (position == 20) {
                    som = "20";
                }
                if (position == 21) {
                    som = "21";
                }
                if (position == 22) {
                    som = "22";
                }
                if (position == 23) {
                    som = "23";
                }
                if (position == 24) {
                    som = "24";
                }
                if (position == 25) {
                    som = "25";
                }
                if (position == 26) {
                    som = "26";
                }
                if (position == 27) {
                    som = "27";
                }
                if (position == 28) {
                    som = "28";
                }
                if (position == 29) {
                    som = "29";
                }
                if (position == 30) {
                    som = "30";
                }
                if (position == 31) {
                    som = "31";
                }
                if (position == 32) {
                    som = "32";
                }
                if (position == 33) {
                    som = "33";
                }
                if (position == 34) {
                    som = "34";
                }
                if (position == 35) {
                    som = "35";
                }
                if (position == 36) {
                    som = "36";
                }
                if (position == 37) {
                    som = "37";
                }
                if (position == 38) {
                    som = "38";
                }
                if (position == 39) {
                    som = "39";
                }
                if (position == 40) {
                    som = "40";
                }
                if (position == 41) {
                    som = "41";
                }
                if (position == 42) {
                    som = "42";
                }
                if (position == 43) {
                    som = "43";
                }
                if (position == 44) {
                    som = "44";
                }
                if (position == 45) {
                    som = "45";
                }
                if (position == 46) {
                    som = "46";
                }
                if (position == 47) {
                    som = "47";
                }
                if (position == 48) {
                    som = "48";
                }
                if (position == 49) {
                    som = "49";
                }
                if (position == 50) {
                    som = "50";
                }
                if (position == 51) {
                    som = "51";
                }
                if (position == 52) {
                    som = "52";
                }
                if (position == 53) {
                    som = "53";
                }
                if (position == 54) {
                    som = "54";
                }
                if (position == 55) {
                    som = "55";
                }
                if (position == 56) {
                    som = "56";
                }
                if (position == 57) {
                    som = "57";
                }
                if (position == 58) {
                    som = "58";
                }
                if (position == 59) {
                    som = "59";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
        // The second hour list, "00".."23", backs offh.
        for (int p = 0; p < 24; p++) {
            DecimalFormat formatter = new DecimalFormat("00");
            String aFormatted = formatter.format(p);
            list5.add(aFormatted);
        }
        dataAdapter5 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list5);
        dataAdapter5.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        offh.setAdapter(dataAdapter5);

        // Stores the chosen offh hour as two-digit text in soffh, for example position 18 gives
        // "18".
        offh.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                if (position == 0) {
                    soffh = "00";
                }
                if (position == 1) {
                    soffh = "01";
                }
                if (position == 2) {
                    soffh = "02";
                }
                if (position == 3) {
                    soffh = "03";
                }
                if (position == 4) {
                    soffh = "04";
                }
                if (position == 5) {
                    soffh = "05";
                }
                if (position == 6) {
                    soffh = "06";
                }
                if (position == 7) {
                    soffh = "07";
                }
                if (position == 8) {
                    soffh = "08";
                }
                if (position == 9) {
                    soffh = "09";
                }
                if (position == 10) {
                    soffh = "10";
                }
                if (position == 11) {
                    soffh = "11";
                }
                if (position == 12) {
                    soffh = "12";
                }
                if (position == 13) {
                    soffh = "13";
                }
                if (position == 14) {
                    soffh = "14";
                }
                if (position == 15) {
                    soffh = "15";
                }
                if (position == 16) {
                    soffh = "16";
                }
                if (position == 17) {
                    soffh = "17";
                }
                if (position == 18) {
                    soffh = "18";
                }
                if (position == 19) {
                    soffh = "19";
                }
                if (position == 20) {
                    soffh = "20";
                }
                if (position == 21) {
                    soffh = "21";
                }
                if (position == 22) {
                    soffh = "22";
                }
                if (position == 23) {
                    soffh = "23";
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        // The second minute list, "00".."59", backs offm.
        for (int q = 0; q < 60; q++) {
            DecimalFormat formatter = new DecimalFormat("00");
            String aFormatted = formatter.format(q);
            list6.add(aFormatted);
        }
        dataAdapter6 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list6);
        dataAdapter6.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        offm.setAdapter(dataAdapter6);
        // Stores the chosen offm minute as two-digit text in soffm, for example position 0 gives
        // "00".
        offm.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                String items = parentView.getItemAtPosition(position).toString();
                if (position == 0) {
                    soffm = "00";
                }
                if (position == 1) {
                    soffm = "01";
                }
                if (position == 2) {
                    soffm = "02";
                }
                if (position == 3) {
                    soffm = "03";
                }
                if (position == 4) {
                    soffm = "04";
                }
                if (position == 5) {
                    soffm = "05";
                }
                if (position == 6) {
                    soffm = "06";
                }
                if (position == 7) {
                    soffm = "07";
                }
                if (position == 8) {
                    soffm = "08";
                }
                if (position == 9) {
                    soffm = "09";
                }
                if (position == 10) {
                    soffm = "10";
                }
                if (position == 11) {
                    soffm = "11";
                }
                if (position == 12) {
                    soffm = "12";
                }
                if (position == 13) {
                    soffm = "13";
                }
                if (position == 14) {
                    soffm = "14";
                }
                if (position == 15) {
                    soffm = "15";
                }
                if (position == 16) {
                    soffm = "16";
                }
                if (position == 17) {
                    soffm = "17";
                }
                if (position == 18) {
                    soffm = "18";
                }
                if (position == 19) {
                    soffm = "19";
                }
                if (position == 20) {
                    soffm = "20";
                }
                if (position == 21) {
                    soffm = "21";
                }
                if (position == 22) {
                    soffm = "22";
                }
                if (position == 23) {
                    soffm = "23";
                }
                if (position == 24) {
                    soffm = "24";
                }
                if (position == 25) {
                    soffm = "25";
                }
                if (position == 26) {
                    soffm = "26";
                }
                if (position == 27) {
                    soffm = "27";
                }
                if (position == 28) {
                    soffm = "28";
                }
                if (position == 29) {
                    soffm = "29";
                }
                if (position == 30) {
                    soffm = "30";
                }
                if (position == 31) {
                    soffm = "31";
                }
                if (position == 32) {
                    soffm = "32";
                }
                if (position == 33) {
                    soffm = "33";
                }
                if (position == 34) {
                    soffm = "34";
                }
                if (position == 35) {
                    soffm = "35";
                }
                if (position == 36) {
                    soffm = "36";
                }
                if (position == 37) {
                    soffm = "37";
                }
                if (position == 38) {
                    soffm = "38";
                }
                if (position == 39) {
                    soffm = "39";
                }
                if (position == 40) {
                    soffm = "40";
                }
                if (position == 41) {
                    soffm = "41";
                }
                if (position == 42) {
                    soffm = "42";
                }
                if (position == 43) {
                    soffm = "43";
                }
                if (position == 44) {
                    soffm = "44";
                }
                if (position == 45) {
                    soffm = "45";
                }
                if (position == 46) {
                    soffm = "46";
                }
                if (position == 47) {
                    soffm = "47";
                }
                if (position == 48) {
                    soffm = "48";
                }
                if (position == 49) {
                    soffm = "49";
                }
                if (position == 50) {
                    soffm = "50";
                }
                if (position == 51) {
                    soffm = "51";
                }
                if (position == 52) {
                    soffm = "52";
                }
                if (position == 53) {
                    soffm = "53";
                }
                if (position == 54) {
                    soffm = "54";
                }
                if (position == 55) {
                    soffm = "55";
                }
                if (position == 56) {
                    soffm = "56";
                }
                if (position == 57) {
                    soffm = "57";
                }
                if (position == 58) {
                    soffm = "58";
                }
                if (position == 59) {
                    soffm = "59";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        // Uploads the timer when the switch is flipped by the user. The status check keeps the
        // programmatic flips made by settingupdate from sending anything.
        sensorsw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean
                    isChecked) {
                //NetworkInfo
                ConnectivityManager connManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mData = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                // finish only schedules closing the activity, so the rest of this handler still
                // runs in the same call.
                if ((mWifi == null || !mWifi.isConnected()) && (mData == null || !mData.isConnected())) {
                    confirm("Network", "No Internet available");
                    finish();
                }
                Log.v("Switch status=", "" + isChecked);
                // The on branch sends the timer with act "1" and then locks every timer control
                // until the switch goes off again.
                if (isChecked && status == 1) {
                    {
                        // A spinner that has never reported a selection leaves its value null, and
                        // then nothing is sent, though the controls are still locked below.
                        if (soh != null && som != null && soffh != null && soffm != null) {
                            if (alldayeve == "") {
                                alldayeve = "0";
                            }
                            // 00:00 to 00:00 means the timer runs all day
                            if (soh == "00" && som == "00" && soffh == "00" && soffm == "00") {
                                // Checking allday here also fires the allday listener, which
                                // disables the four spinners.
                                allday.setChecked(true);
                                alldayeve = "1";
                            }
                            // Example: 06:30 to 18:00 with all day off sends devid, "06", "30",
                            // "18", "00", "0" and "1".
                            insertData (devid,soh,som,soffh,soffm,alldayeve,"1");
                        }

                        onh.setEnabled(false);
                        onm.setEnabled(false);
                        offh.setEnabled(false);
                        offm.setEnabled(false);
                        allday.setEnabled(false);
                        doneimg.setVisibility(View.VISIBLE);
                    }
                }

                // The off branch sends the same timer with act "0" and unlocks the controls.
                if (!isChecked && status == 1) {
                    if (soh != null && som != null && soffh != null && soffm != null) {
                        if (alldayeve == "") {
                            alldayeve = "0";

                        }
                        insertData (devid,soh,som,soffh,soffm,alldayeve,"0");
                    }
                    doneimg.setVisibility(View.GONE);
                    // Only the all-day box is unlocked outright; the spinners stay locked while
                    // all day is checked, matching the rule of the allday listener.
                    allday.setEnabled(true);

                    if (allday.isChecked()) {
                        onh.setEnabled(false);
                        onm.setEnabled(false);
                        offh.setEnabled(false);
                        offm.setEnabled(false);
                    }
                    if (!allday.isChecked()) {
                        onh.setEnabled(true);
                        onm.setEnabled(true);
                        offh.setEnabled(true);
                        offm.setEnabled(true);

                    }
                }
            }
        });

        // First of two loads in onCreate; each one starts its own thread and request and applies
        // the response the same way.
        settingupdate();

        // Replaces the activity-context helper created above; the listeners below reach this
        // application-context instance through the field.
        dbHelper = new DBHelper(getApplicationContext());
        dbHelper.getdevProp("");
        niknameT.setTextSize(20);
        niknameT.setTextColor(Color.DKGRAY);
        // Each checkbox listener from here on follows one pattern: pass its key and "true" or
        // "false" to dbHelper.updateespData, build a settings.php query with a fixed noti tag,
        // id=myid and checked=true or false, and send it only when state is true, showing the
        // progress bar until Volley answers.
        emailnoti.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean
                    isChecked) {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(DeviceSettings.this);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                if (isChecked) {
                    dbHelper.updateespData(myid, "r_noti_email", "true");
                    // With myid "42" and the box checked, the query ends
                    // noti=emailnoti&id=42&checked=true.
                    String seturl = "https://www.iot-portal.example/onlook/settings.php?isfamily=no" + "&" + "noti=emailnoti" + "&" + "id=" + myid + "&checked=" + "true";
                    if (state) {
                        spinner.setVisibility(View.VISIBLE);
                        resp = sendweb(seturl);
                    }
                }
                if (!isChecked) {
                    dbHelper.updateespData(myid, "r_noti_email", "false");
                    String seturl = "https://www.iot-portal.example/onlook/settings.php?isfamily=no" + "&" + "noti=emailnoti" + "&" + "id=" + myid + "&checked=" + "false";
                    if (state) {
                        spinner.setVisibility(View.VISIBLE);
                        resp = sendweb(seturl);
                    }
                }
            }
        });
        // Besides saving its own value, this box controls the four alert boxes: checked disables
        // sil, nalert, rinalert and vibalert; unchecked enables them again.
        alln.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean
                    isChecked) {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(DeviceSettings.this);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                if (isChecked) {
                    dbHelper.updateespData(myid, "r_blk_all_noti", "true");
                    String seturl = "https://www.iot-portal.example/onlook/settings.php?isfamily=no" + "&" + "noti=allnoti" + "&" + "id=" + myid + "&checked=" + "true";
                    if (state) {
                        spinner.setVisibility(View.VISIBLE);
                        resp = sendweb(seturl);
                    }
                    sil.setEnabled(false);
                    nalert.setEnabled(false);
                    rinalert.setEnabled(false);
                    vibalert.setEnabled(false);
                    if (sil.isChecked()) {
                        nalert.setEnabled(false);
                        rinalert.setEnabled(false);
                        vibalert.setEnabled(false);
                    }

                }
                if (!isChecked) {
                    dbHelper.updateespData(myid, "r_blk_all_noti", "false");
                    String seturl = "https://www.iot-portal.example/onlook/settings.php?isfamily=no" + "&" + "noti=allnoti" + "&" + "id=" + myid + "&checked=" + "false";
                    if (state) {
                        spinner.setVisibility(View.VISIBLE);
                        resp = sendweb(seturl);
                    }
                    // The three alerts below sil are re-disabled when sil is still checked, so
                    // unchecking this box does not undo silent mode.
                    sil.setEnabled(true);
                    nalert.setEnabled(true);
                    rinalert.setEnabled(true);
                    vibalert.setEnabled(true);
                    if (sil.isChecked()) {
                        nalert.setEnabled(false);
                        rinalert.setEnabled(false);
                        vibalert.setEnabled(false);
                    }
                }
            }
        });
        // Checked silent mode disables the notification, ringer and vibration alert boxes;
        // unchecking it enables all three again.
        sil.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean
                    isChecked) {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(DeviceSettings.this);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                if (isChecked) {
                    nalert.setEnabled(false);
                    rinalert.setEnabled(false);
                    vibalert.setEnabled(false);
                    dbHelper.updateespData(myid, "r_sil_noti", "true");
                    String seturl = "https://www.iot-portal.example/onlook/settings.php?isfamily=no" + "&" + "noti=sil" + "&" + "id=" + myid + "&checked=" + "true";
                    if (state) {
                        spinner.setVisibility(View.VISIBLE);
                        resp = sendweb(seturl);
                    }
                }
                if (!isChecked) {
                    dbHelper.updateespData(myid, "r_sil_noti", "false");
                    nalert.setEnabled(true);
                    rinalert.setEnabled(true);
                    vibalert.setEnabled(true);
                    String seturl = "https://www.iot-portal.example/onlook/settings.php?isfamily=no" + "&" + "noti=sil" + "&" + "id=" + myid + "&checked=" + "false";
                    if (state) {
                        spinner.setVisibility(View.VISIBLE);
                        resp = sendweb(seturl);
                    }
                }

            }
        });
        // Uses the key "r_noti_only" and the tag "nalert"; settingupdate restores the box from the
        // loaded r_noti_only value.
        nalert.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean
                    isChecked) {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(DeviceSettings.this);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                if (isChecked) {
                    dbHelper.updateespData(myid, "r_noti_only", "true");
                    String seturl = "https://www.iot-portal.example/onlook/settings.php?isfamily=no" + "&" + "noti=nalert" + "&" + "id=" + myid + "&checked=" + "true";
                    if (state) {
                        spinner.setVisibility(View.VISIBLE);
                        resp = sendweb(seturl);
                    }
                }
                if (!isChecked) {
                    dbHelper.updateespData(myid, "r_noti_only", "false");
                    String seturl = "https://www.iot-portal.example/onlook/settings.php?isfamily=no" + "&" + "noti=nalert" + "&" + "id=" + myid + "&checked=" + "false";
                    if (state) {
                        spinner.setVisibility(View.VISIBLE);
                        resp = sendweb(seturl);
                    }
                }

            }
        });
        // Saved under "r_pow_alert" and sent with tag "pownoti", but restored from the JSON key
        // "ispower".
        powal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean
                    isChecked) {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(DeviceSettings.this);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                if (isChecked) {
                    dbHelper.updateespData(myid, "r_pow_alert", "true");
                    String seturl = "https://www.iot-portal.example/onlook/settings.php?isfamily=no" + "&" + "noti=pownoti" + "&" + "id=" + myid + "&checked=" + "true";
                    if (state) {
                        spinner.setVisibility(View.VISIBLE);
                        resp = sendweb(seturl);
                    }
                }
                if (!isChecked) {
                    dbHelper.updateespData(myid, "r_pow_alert", "false");
                    String seturl = "https://www.iot-portal.example/onlook/settings.php?isfamily=no" + "&" + "noti=pownoti" + "&" + "id=" + myid + "&checked=" + "false";
                    if (state) {
                        spinner.setVisibility(View.VISIBLE);
                        resp = sendweb(seturl);
                    }
                }

            }
        });
        // Saved under "r_mot_alert" and sent with tag "motnoti"; restored from the JSON key
        // "ismot".
        motal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean
                    isChecked) {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(DeviceSettings.this);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                if (isChecked) {
                    dbHelper.updateespData(myid, "r_mot_alert", "true");
                    String seturl = "https://www.iot-portal.example/onlook/settings.php?isfamily=no" + "&" + "noti=motnoti" + "&" + "id=" + myid + "&checked=" + "true";
                    if (state) {
                        spinner.setVisibility(View.VISIBLE);
                        resp = sendweb(seturl);
                    }
                }
                if (!isChecked) {
                    dbHelper.updateespData(myid, "r_mot_alert", "false");
                    String seturl = "https://www.iot-portal.example/onlook/settings.php?isfamily=no" + "&" + "noti=motnoti" + "&" + "id=" + myid + "&checked=" + "false";
                    if (state) {
                        spinner.setVisibility(View.VISIBLE);
                        resp = sendweb(seturl);
                    }
                }

            }
        });

        // Saved under "r_vib_alert" and sent with tag "vibnoti"; restored from the JSON key
        // "isvib".
        vibal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean
                    isChecked) {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(DeviceSettings.this);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                if (isChecked) {
                    dbHelper.updateespData(myid, "r_vib_alert", "true");
                    String seturl = "https://www.iot-portal.example/onlook/settings.php?isfamily=no" + "&" + "noti=vibnoti" + "&" + "id=" + myid + "&checked=" + "true";
                    if (state) {
                        spinner.setVisibility(View.VISIBLE);
                        resp = sendweb(seturl);
                    }
                }
                if (!isChecked) {
                    dbHelper.updateespData(myid, "r_vib_alert", "false");
                    String seturl = "https://www.iot-portal.example/onlook/settings.php?isfamily=no" + "&" + "noti=vibnoti" + "&" + "id=" + myid + "&checked=" + "false";
                    if (state) {
                        spinner.setVisibility(View.VISIBLE);
                        resp = sendweb(seturl);
                    }
                }

            }
        });
        // Saved under "r_ring_only" and sent with tag "ralert".
        rinalert.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean
                    isChecked) {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(DeviceSettings.this);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                if (isChecked) {

                    dbHelper.updateespData(myid, "r_ring_only", "true");
                    String seturl = "https://www.iot-portal.example/onlook/settings.php?isfamily=no" + "&" + "noti=ralert" + "&" + "id=" + myid + "&checked=" + "true";
                    if (state) {
                        spinner.setVisibility(View.VISIBLE);
                        resp = sendweb(seturl);
                    }
                }
                if (!isChecked) {
                    dbHelper.updateespData(myid, "r_ring_only", "false");
                    String seturl = "https://www.iot-portal.example/onlook/settings.php?isfamily=no" + "&" + "noti=ralert" + "&" + "id=" + myid + "&checked=" + "false";
                    if (state) {
                        spinner.setVisibility(View.VISIBLE);
                        resp = sendweb(seturl);
                    }
                }
            }
        });
        // Unlike the other boxes, this one stops RingtonePlayingService on every toggle, before it
        // saves and sends.
        vibalert.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean
                    isChecked) {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(DeviceSettings.this);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                Intent i = new Intent(getApplicationContext(), RingtonePlayingService.class);
                stopService(i);
                if (isChecked) {
                    dbHelper.updateespData(myid, "r_vib_only", "true");
                    String seturl = "https://www.iot-portal.example/onlook/settings.php?isfamily=no" + "&" + "noti=vib" + "&" + "id=" + myid + "&checked=" + "true";
                    if (state) {
                        spinner.setVisibility(View.VISIBLE);
                        resp = sendweb(seturl);
                    }
                }
                if (!isChecked) {
                    dbHelper.updateespData(myid, "r_vib_only", "false");
                    String seturl = "https://www.iot-portal.example/onlook/settings.php?isfamily=no" + "&" + "noti=vib" + "&" + "id=" + myid + "&checked=" + "false";
                    if (state) {
                        spinner.setVisibility(View.VISIBLE);
                        resp = sendweb(seturl);
                    }
                }
            }
        });
        // Saves the edited nickname once: switching on disables both the switch and the text
        // field, so further edits need the screen to be reopened.
        simpleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean
                    isChecked) {
                Log.v("Switch State=", "" + isChecked);
                if (isChecked) {
                    // Example: "  Living Room " is trimmed to "Living Room", becomes
                    // "Living%20Room" in niknameS, and goes back to "Living Room" in niknameS1,
                    // which is stored and, after Uri.encode, sent.
                    niknameS = niknameT.getText().toString().trim();
                    niknameS = niknameS.replaceAll(" ", "%20");
                    String niknameS1 = niknameS.replace("%20", " ");
                    niknameT.setEnabled(false);
                    nikdes.setText(niknameS1 + "..." + "Saved");
                    simpleSwitch.setEnabled(false);
                    taskimg.setVisibility(View.VISIBLE);
                    dbHelper.updateespData(myid, "nikname", niknameS1);
                    // This query uses devid as id, while the checkbox queries use myid.
                    String seturl = "https://www.iot-portal.example/onlook/settings.php?isfamily=no" + "&" + "noti=nik" + "&" + "id=" + devid + "&checked=" + Uri.encode(niknameS1);
                    if (state) {
                        spinner.setVisibility(View.VISIBLE);
                        resp = sendweb(seturl);
                    }
                }
                if (!isChecked) {
                    taskimg.setVisibility(View.GONE);
                }
            }
        });

        PreferenceManager.getDefaultSharedPreferences(this).edit();
        // Second load request; its response passes through the same gates and applies the same
        // values again.
        settingupdate();
    }

    /**
     * Closes the DB helper, then moves to Mysettings with CLEAR_TOP, which clears any activities
     * above an existing Mysettings instance, and finishes this screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dbHelper.close();
        Intent intent = new Intent(this, Mysettings.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    /**
     * Reports a message both to standard output and as a long Snackbar on the root content view;
     * the action has no listener, so tapping it only dismisses the bar.
     */
    private void addToHistory(String mainText) {
        System.out.println("LOG: " + mainText);
        Snackbar.make (findViewById(android.R.id.content), mainText,
                Snackbar.LENGTH_LONG)
                .setAction ("Action", null).show ();
    }

    /**
     * Asks for confirmation before a delete. Continue sends noti=del with id=myid and
     * checked=devid, but only when state is true, and then opens MainActivity with CLEAR_TOP
     * whether or not anything was sent.
     */
    private void confirm() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Delete Confirm");
        alertDialogBuilder.setIcon(R.drawable.delete);
        alertDialogBuilder
                .setMessage("Delete Device: " + devid)
                .setCancelable(false)
                .setPositiveButton(R.string.continu,new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog,int id) {
                        String seturl = "https://www.iot-portal.example/onlook/settings.php?isfamily=no" + "&" + "noti=del" + "&" + "id=" + myid + "&checked=" + devid;
                        if (state) {
                            spinner.setVisibility(View.VISIBLE);
                            resp = sendweb(seturl);
                        }
                        Intent intent = new Intent(DeviceSettings.this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        // show can throw if the window is no longer valid; the catch lets the screen carry on
        // without the dialog.
        try {
            alertDialog.show();
        }
        catch (Exception e) {
            // WindowManager$BadTokenException will be caught and the app would
            // not display the 'Force Close' message
        }
    }

    /**
     * Sends one GET without blocking the caller. It stops RingtonePlayingService, then a new
     * thread polls isConnected every 10 seconds until a network is up and queues the request. The
     * method returns right away, so the request may still be pending or may fail later.
     */
    private String sendweb(final String data) {

        Intent i = new Intent(getApplicationContext(), RingtonePlayingService.class);
        stopService(i);
        Thread t = new Thread() {
            public void run() {
                try {
                    // wait until a network is available
                    while (!isConnected(getApplicationContext())) Thread.sleep(10 * 1000);
                    // If the sleep is interrupted, the catch ends the thread before this point and
                    // no request is queued.
                    if (queue == null) {
                        queue = Volley.newRequestQueue(getApplicationContext());
                    }
                    // Volley delivers both callbacks on the main thread; either one hides the
                    // progress bar, and a failure also shows a Snackbar. The response body is not
                    // read.
                    StringRequest stringRequest = new StringRequest(Request.Method.GET, data, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            spinner.setVisibility(View.GONE);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            spinner.setVisibility(View.GONE);
                            addToHistory("Failed to Update error code:201");
                        }
                    });
                    queue.add(stringRequest);

                } catch (Exception e) {
                }
            }

        };
        t.start();
        // The constant is returned before the request has even been queued, so callers cannot
        // learn the outcome from it.
        return "may be ok";

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * True only when the active network reports CONNECTED; a missing manager, no active network,
     * or a network still connecting all give false.
     */
    private static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager =(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        if (connectivityManager != null) {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        }
        return networkInfo != null &&
                networkInfo.getState() == NetworkInfo.State.CONNECTED;
    }

    /**
     * A single-button info dialog that cannot be cancelled with back. Ok dismisses it, and only
     * the title "* Device Info *", in any letter case, also opens a fresh DeviceSettings; the
     * calls in this class pass "Network".
     */
    private void confirm(final String title, String info) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(DeviceSettings.this);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setIcon(R.drawable.nonet);
        alertDialogBuilder
                .setMessage(info)
                .setCancelable(false)
                .setPositiveButton("Ok",new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                        if (title.equalsIgnoreCase("* Device Info *")) {
                            startActivity(new Intent(DeviceSettings.this, DeviceSettings.class));
                        }
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        try {
            alertDialog.show();
        }
        catch (Exception e) {
            // WindowManager$BadTokenException will be caught and the app would
            // not display the 'Force Close' message
        }
    }
    /**
     * Passes the timer values to a new DBHelper's SensorTimer and then uploads them through
     * sendweb. The upload does not check state; the status check in the sensorsw listener is what
     * keeps restored timers from being sent.
     */
    private void insertData(String tdevid, String tonh, String tonm,
                            String toffh, String toffm, String allday, String act) {
        dbHelper= new DBHelper(getApplicationContext());
        dbHelper.SensorTimer(tdevid, tonh, tonm, toffh, toffm, allday, act) ;
        // Example: devid "D1", 06:30 to 18:00, allday "0", act "1" produces
        // devid=D1&tonh=06&tonm=30&toffh=18&toffm=00&allday=0&act=1.
        String seturl = "https://www.iot-portal.example/onlook/devicetimer.php?"+"devid="+tdevid+"&tonh="+tonh+"&tonm="+tonm+"&toffh="+toffh+"&toffm="+toffm+"&allday="+allday+"&act="+act  ;
        sendweb(seturl);
    }

        /**
         * Starts Sendtopic with the topic and message in its extras under "pubTopic" and "pubMsg".
         */
        private void sendtopic(String topic, String msg)
        {
            Intent intent = new Intent( this, Sendtopic.class);
            Bundle b = new Bundle();
            b.putString("pubTopic", topic );
            b.putString("pubMsg", msg);
            intent.putExtras(b);
            startActivity(intent);
        }

        /**
         * Loads the settings for devid and applies them to the widgets. The progress bar stays
         * visible until the response or error callback hides it, and both callbacks end by setting
         * state and status so later user changes are uploaded.
         */
        private void settingupdate() {
            spinner.setVisibility(View.VISIBLE);
            final Thread t = new Thread() {
                @Override
                public void run() {
                    try {
                        // Same 10-second polling as sendweb; if the sleep is interrupted, the load
                        // still goes ahead.
                        while (!isConnected(getApplicationContext()))
                            Thread.sleep(10 * 1000);
                    } catch (Exception e) {
                    }
                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(DeviceSettings.this);
                    String androidId = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                    final String uEmail = sharedPref.getString("email", null);
                    // When the preferences mark the user as a child, the timer switch is disabled,
                    // so the timer can be viewed but not changed from this screen.
                    ischild = sharedPref.getBoolean("ischild", false);
                    if (ischild) {
                        sensorsw.setEnabled(false);
                    }
                    // Unlike the checkbox uploads, this request is keyed by devid.
                    final String seturl = "https://www.iot-portal.example/onlook/getdevsettings.php?isfamily=no" + "&" + "devid=" + devid;
                    Log.d(TAG, "VOLLEY REQUEST URL " + seturl);
                    if (queue == null) {
                        queue = Volley.newRequestQueue(getApplicationContext());
                    }
                    StringRequest stringRequest = new StringRequest(Request.Method.GET, seturl, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                // The body is trimmed before parsing and must hold a "SETTING"
                                // object. If a key is missing, the JSONException stops the reads
                                // there: fields read before it take the new values, the rest keep
                                // their old ones (null on a first load), and the null checks below
                                // skip those.
                                JSONObject uniObject = new JSONObject(response.trim());
                                JSONObject obj = uniObject.getJSONObject("SETTING");
                                r_noti_email = obj.getString("r_noti_email");
                                r_blk_all_noti = obj.getString("r_blk_all_noti");
                                r_sil_noti = obj.getString("r_sil_noti");
                                r_noti_only = obj.getString("r_noti_only");
                                r_ring_only = obj.getString("r_ring_only");
                                r_vib_only = obj.getString("r_vib_only");
                                rpow = obj.getString("ispower");
                                rmot = obj.getString("ismot");
                                rvib = obj.getString("isvib");
                                r_on_h = obj.getString("r_on_h");
                                r_on_m = obj.getString("r_on_m");
                                r_act_timer = obj.getString("r_act_timer");
                                r_off_h = obj.getString("r_off_h");
                                r_off_m = obj.getString("r_off_m");
                                r_all_day = obj.getString("r_all_day");
                            } catch (JSONException e) {
                            }
                            Log.d(TAG, "VOLLEY RESPONSE URL IN WEB " + r_noti_email + " " + r_blk_all_noti + " " + r_sil_noti + " " + r_noti_only + " " + r_ring_only + " " + r_vib_only);
                            // keep the checkbox listeners from posting while the loaded values are applied
                            state = false;
                            // Each loaded flag unchecks its box only for "false" in any letter
                            // case; any other text, such as "true" or "1", checks it. Each
                            // setChecked fires that box's listener, which updates dbHelper but
                            // sends nothing while state is false.
                            if (rpow != null) {
                                if (rpow.equalsIgnoreCase("false")) {
                                    powal.setChecked(false);
                                } else powal.setChecked(true);
                            }
                            if (rmot != null) {
                                if (rmot.equalsIgnoreCase("false")) {
                                    motal.setChecked(false);
                                } else motal.setChecked(true);
                            }
                            if (rvib != null) {
                                if (rvib.equalsIgnoreCase("false")) {
                                    vibal.setChecked(false);
                                } else vibal.setChecked(true);
                            }
                            //noti email save
                            if (r_noti_email != null) {
                                if (r_noti_email.equalsIgnoreCase("false")) {
                                    emailnoti.setChecked(false);
                                } else emailnoti.setChecked(true);
                            }
                            if (r_blk_all_noti != null) {
                                if (r_blk_all_noti.equalsIgnoreCase("false")) {
                                    alln.setChecked(false);
                                } else alln.setChecked(true);
                            }
                            // A loaded silent mode also disables the three alert boxes directly,
                            // because the sil listener would skip that step if the box was already
                            // checked and so did not fire.
                            if (r_sil_noti != null) {
                                if (r_sil_noti.equalsIgnoreCase("false")) {
                                    sil.setChecked(false);
                                } else {
                                    sil.setChecked(true);
                                    nalert.setEnabled(false);
                                    rinalert.setEnabled(false);
                                    vibalert.setEnabled(false);

                                }
                            }
                            if (r_noti_only != null) {
                                if (r_noti_only.equalsIgnoreCase("false")) {
                                    nalert.setChecked(false);
                                } else nalert.setChecked(true);
                            }
                            if (r_ring_only != null) {
                                if (r_ring_only.equalsIgnoreCase("false")) {
                                    rinalert.setChecked(false);
                                } else rinalert.setChecked(true);
                            }
                            if (r_vib_only != null) {
                                if (r_vib_only.equalsIgnoreCase("false")) {
                                    vibalert.setChecked(false);
                                } else vibalert.setChecked(true);
                            }
                            spinner.setVisibility(View.GONE);
                            // From here on the checkbox listeners upload again.
                            state = true;
                            // keep the timer switch from uploading while the saved timer is restored
                            status = 0;
                            // getPosition needs the exact two-digit text, so a loaded "7" is not
                            // found while "07" selects position 7.
                            if (r_on_h != null) {
                                int spinnerPosition = dataAdapter3.getPosition(r_on_h);
                                onh.setSelection(spinnerPosition);
                            }
                            if (r_on_m != null) {
                                int spinnerPosition = dataAdapter4.getPosition(r_on_m);
                                onm.setSelection(spinnerPosition);
                            }
                            if (r_off_h != null) {
                                int spinnerPosition = dataAdapter5.getPosition(r_off_h);
                                offh.setSelection(spinnerPosition);
                            }
                            if (r_off_m != null) {
                                int spinnerPosition = dataAdapter6.getPosition(r_off_m);
                                offm.setSelection(spinnerPosition);
                            }
                            // Only "0" or "1" changes the all-day box; checking it through its
                            // listener also sets alldayeve and locks the spinners.
                            if (r_all_day != null) {
                                if (r_all_day.equalsIgnoreCase("0")) {
                                    allday.setChecked(false);

                                }
                                if (r_all_day.equalsIgnoreCase("1")) {
                                    allday.setChecked(true);
                                }
                            }
                            // This runs after the all-day step, so "0" unchecks all day even when
                            // r_all_day was "1". Example: r_all_day "1" with r_act_timer "0"
                            // leaves all day off, alldayeve "0" and the spinners enabled.
                            if (r_act_timer != null) {
                                if (r_act_timer.equalsIgnoreCase("1")) {
                                    sensorsw.setChecked(true);
                                    allday.setEnabled(false);
                                    onh.setEnabled(false);
                                    onm.setEnabled(false);
                                    offh.setEnabled(false);
                                    offm.setEnabled(false);
                                    doneimg.setVisibility(View.VISIBLE);
                                }
                                if (r_act_timer.equalsIgnoreCase("0")) {
                                    sensorsw.setChecked(false);
                                    onh.setEnabled(true);
                                    onm.setEnabled(true);
                                    allday.setChecked(false);
                                    allday.setEnabled(true);
                                    offh.setEnabled(true);
                                    offm.setEnabled(true);
                                    doneimg.setVisibility(View.GONE);
                                }
                            }
                            // Re-opens the timer switch to user uploads only after the restored
                            // timer has been fully applied.
                            status = 1;

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On a failed load the widgets keep their current values, and both
                            // gates open so that later user changes are still sent.
                            spinner.setVisibility(View.GONE);
                            addToHistory("Failed to Load Settings");
                            state = true;
                            status = 1;
                        }
                    });
                    queue.add(stringRequest);
                }
            };
            t.start();
        }
    }
