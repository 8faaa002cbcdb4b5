/*
 * Handles a tapped alert without waiting for user input. It reads the device and row ids from the
 * launching intent and loads that row's notification flags, taking them from one of two column
 * groups depending on whether the stored email matches the signed-in user. It then stops the
 * ringtone service, opens Getreport_Activity with the device id and nickname, and finishes
 * straight away.
 */
package bratezo.in.onlook;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.Ringtone;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class AlertNotification extends AppCompatActivity implements View.OnClickListener {
    private static final boolean DBG = false;
    private static final String TAG = "Onlook";
    private static final String CODE_URL = "https://server.example/api/";
    private String id = "";
    private String devidS;
    Uri notification;
    Ringtone r;
    Button stop;
    private CheckBox noti;

    //Notification
    boolean allS;
    boolean silS;
    boolean notiS;
    boolean ringS;
    boolean vibS;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alertnotification);
        TextView view = findViewById(R.id.devid);
        ImageView view1 = findViewById(R.id.alertimg);


        TextView messageView = findViewById(R.id.notidesc);

        messageView.setText("Alert");
        Intent intentg = getIntent();
        // This intent value, not the devid read from the database, is what gets forwarded as
        // "espid".
        devidS = intentg.getStringExtra("myid");

        String alert = intentg.getStringExtra("alert");
        id = intentg.getStringExtra("rowid");

        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        final String email = sharedPreferences.getString("email", null);
        DBHelper dbHelper = new DBHelper(getApplicationContext());
        Cursor res = dbHelper.getespinfo(id);
        // With no matching row, all five flags stay false.
        if (res.getCount() == 0) {

        } else {
            while (res.moveToNext()) {
                // a family member reads its own settings columns, the owner the main ones
                String fam = res.getString(31);
                // With no saved email the comparison gets null and returns false, so the owner's
                // columns are used.
                if (fam.equalsIgnoreCase(email)) {
                    allS = Boolean.parseBoolean(res.getString(36));
                    silS = Boolean.parseBoolean(res.getString(37));
                    notiS = Boolean.parseBoolean(res.getString(38));
                    ringS = Boolean.parseBoolean(res.getString(39));
                    vibS = Boolean.parseBoolean(res.getString(40));
                } else {
                    allS = Boolean.parseBoolean(res.getString(25));
                    silS = Boolean.parseBoolean(res.getString(26));
                    notiS = Boolean.parseBoolean(res.getString(27));
                    ringS = Boolean.parseBoolean(res.getString(28));
                    vibS = Boolean.parseBoolean(res.getString(29));
                }
            }
        }
        res.close();

        String devid = dbHelper.getDevID(id);

        String nikn = dbHelper.getNik(id);

        final Intent i = new Intent(getApplicationContext(),
                RingtonePlayingService.class);
        Intent intent = new Intent(this, Getreport_Activity.class);
        Bundle b = new Bundle();
        // Stopping the service ends the alert sound as soon as this screen opens.
        stopService(i);

        // NEW_TASK is needed because this is started alongside finish() and not from a user action
        // on a visible screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        b.putString("espid", devidS);
        b.putString("nik", nikn);
        intent.putExtras(b);
        startActivity(intent);
        // Finishing right away keeps this screen off the back stack, so Back from the report does
        // not return here.
        finish();

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {


        }
    }}
