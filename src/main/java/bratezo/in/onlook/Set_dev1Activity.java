/*
 * Builds a scrolling list of devices from the local database and opens the matching settings
 * screen when one is tapped. getAllItemList reads every device row twice. The first pass keeps
 * rows for which dbHelper.getMain returns "1" and whose status is Online or Offline. The second
 * pass adds such rows with an empty status, labelled Out of Service. Each kept row's id is saved
 * in default SharedPreferences under its 1-based list position ("1", "2", ...), and itemClicked
 * reads that key back, so keys must follow the order the adapter shows items.
 */
package bratezo.in.onlook;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class Set_dev1Activity extends AppCompatActivity implements Set_dev1ClickListner,View.OnClickListener {

    private static final String CODE_URL = "https://www.appserver.example/onlook/";
    private static final String TAG = "Onlook";
    String id;
    String email;
    String pass;
    GridView gridView;
    String status;
    ArrayList<MainActivityModel> menuData;
    String espid;
    private SharedPreferences sharedPreferences;
    String r1;
    String s1;
    String r2;
    String s2;
    String ssid;
    String ssidpass;
    String r3;
    String s3;
    String r4;
    String s4;
    String prop;
    Intent intent;
    private DBHelper dbHelper;
    private static final boolean DBG = false;

    String tracknow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setdev1);

        dbHelper = new DBHelper(this);
        // The list is built before the adapter exists, so the position-to-id keys are already
        // saved by the time any row can be tapped.
        ArrayList<Set_dev1Model> rowListItem = getAllItemList();
        LinearLayoutManager layoutManager = new LinearLayoutManager(Set_dev1Activity.this, LinearLayoutManager.VERTICAL, false);
        RecyclerView rView = findViewById(R.id.recyclerView);
        rView.setHasFixedSize(false);
        rView.setLayoutManager(layoutManager);
        rView.setNestedScrollingEnabled(false);

        Set_dev1Adapter rcAdapter = new Set_dev1Adapter(Set_dev1Activity.this, rowListItem);
        rView.setAdapter(rcAdapter);
        rcAdapter.setClickListener(Set_dev1Activity.this);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (!isNetworkConnectionAvailable()) {
        } else {

        }
    }


    /**
     * Reads cursor columns 0 (the id saved under the position key), 6 (the device id), 9 (the
     * status text), and 12 and 13, which become the model's third and second constructor
     * arguments.
     */
    private ArrayList<Set_dev1Model> getAllItemList(){

        ArrayList<Set_dev1Model> allItems = new ArrayList<Set_dev1Model>();
        dbHelper = new DBHelper(Set_dev1Activity.this);
        Cursor res = dbHelper.getAllDataESP ();
        if (res.getCount() == 0) {
            // show message

        } else {
            // Counts rows kept by the first pass; after the increment it is the row's 1-based
            // position and its preference key.
            int x=0;
            while (res.moveToNext()) {
                String id=res.getString(0);
                String lwt=res.getString(9);
                String m=dbHelper.getMain(id);
                // The Online and Offline branches do the same work, so together they keep every
                // getMain "1" row with either status, matched ignoring case, in cursor order.
                if (m.equalsIgnoreCase("1") && lwt.equalsIgnoreCase("Online")){
                    sharedPreferences = PreferenceManager.getDefaultSharedPreferences(Set_dev1Activity.this);
                    SharedPreferences.Editor editor = sharedPreferences.edit();

                    String devid=res.getString(6);
                    x++;
                    String y=Integer.toString(x);
                    editor.putString(y, id);
                    // Overwritten for each kept row, so after the loop "shalwt" holds the status
                    // of the last Online or Offline row.
                    editor.putString("shalwt", lwt);
                    editor.commit();
                    Set_dev1Model dt=new Set_dev1Model("profile/style-3/timer300.jpg",res.getString(13),res.getString(12),devid,getResources().getString(R.string.lorem_ipsum2),lwt);
                    allItems.add(dt);
                }else if (m.equalsIgnoreCase("1") && lwt.equalsIgnoreCase("Offline")){
                    sharedPreferences = PreferenceManager.getDefaultSharedPreferences(Set_dev1Activity.this);
                    SharedPreferences.Editor editor = sharedPreferences.edit();

                    String devid=res.getString(6);
                    x++;
                    String y=Integer.toString(x);
                    editor.putString(y, id);
                    editor.putString("shalwt", lwt);
                    editor.commit();
                    Set_dev1Model dt=new Set_dev1Model("profile/style-3/timer300.jpg",res.getString(13),res.getString(12),devid,getResources().getString(R.string.lorem_ipsum2),lwt);
                    allItems.add(dt);

                }

            }}
        //////// CHECK THE OUT OF SERVICE
        dbHelper = new DBHelper(Set_dev1Activity.this);
        // A second cursor over the same rows appends the out-of-service entries, so they always
        // follow every Online and Offline entry.
        Cursor res1 = dbHelper.getAllDataESP ();
        if (res1.getCount() == 0) {
            // show message

        } else {

            while (res1.moveToNext()) {
                String id=res1.getString(0);
                String m=dbHelper.getMain(id);
                String lwt=res1.getString(9);
                String devid=res1.getString(6);
                // These rows get the next numbered keys and show "Out of Service" after devid in
                // their third text field.
                if (m.equalsIgnoreCase("1") && lwt.isEmpty() ){
                    lwt="Out of Service";
                    Set_dev1Model dt=new Set_dev1Model("profile/style-3/timer300.jpg",res1.getString(13),res1.getString(12),devid+" STATUS IS:"+lwt,getResources().getString(R.string.lorem_ipsum2),lwt);
                    allItems.add(dt);
                    // The key is the list size after the add, which equals this entry's 1-based
                    // position: with two rows from the first pass, the first out-of-service row is
                    // stored under "3".
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putString(Integer.toString(allItems.size()), id).commit();
                }

            }}
        res.close();
        res1.close();

        return allItems;
    }




    /**
     * Back goes to Mysettings; CLEAR_TOP removes activities above an existing Mysettings instance,
     * and this screen finishes.
     */
    @Override
    public void onBackPressed()
    {  super.onBackPressed();
        Intent intent = new Intent(Set_dev1Activity.this, Mysettings.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnAdd:
                sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
                // "logged" defaults to false, so a missing value sends the user to Login; when
                // logged in, this same list screen starts again.
                boolean userlogged = sharedPreferences.getBoolean("logged", false);
                if (userlogged)
                    startActivity(new Intent(this, Set_dev1Activity.class));
                else startActivity(new Intent(this, Login.class));
                break;
        }
    }

    //////// CLICK LISTNER
    @Override
    public void itemClicked(View view, int position) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Adapter positions start at 0 while keys start at 1: tapping the first row reads key "1".
        // If the key is absent, espid is null for the lookups below.
        int pos=position+1;
        String y=Integer.toString(pos);
        String espid = sharedPreferences.getString(y, null);
        dbHelper=new DBHelper(this);
        dbHelper.getLWT(espid);
        String prop=dbHelper.getProp(espid);
        String devid=dbHelper.getModel(espid);
        String nik=dbHelper.getNik(espid);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        sharedPreferences.edit();
        String Memail = sharedPreferences.getString("email", null);
        // The family settings screen opens only when the row's ischild value equals the stored
        // email, ignoring case; anything else opens DeviceSettings.
        String ischild=dbHelper.ischild(espid);
        if (ischild.equalsIgnoreCase(Memail))  intent = new Intent(Set_dev1Activity.this, DeviceSettingsFamily.class);
        else {intent = new Intent(Set_dev1Activity.this, DeviceSettings.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Bundle b = new Bundle();
        b.putString("espid", espid);
        b.putString("devid", devid);
        b.putString("prop",prop);
        b.putString("nik",nik);
        intent.putExtras(b);
        startActivity(intent);
        finish();

    }



    /**
     * A network still CONNECTING counts as available, as does one CONNECTED; no active network
     * gives false.
     */
    private boolean isNetworkConnectionAvailable() {
        ConnectivityManager cm = (ConnectivityManager)
                getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null)
            return false;
        NetworkInfo.State network = info.getState();
        return (network == NetworkInfo.State.CONNECTED || network == NetworkInfo.State.CONNECTING);
    }


}
