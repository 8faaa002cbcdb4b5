/*
 * Shows the main devices from the local database in a vertical list and, on a tap, opens an SSID
 * settings screen for the chosen device. onCreate builds the rows with getAllItemList, which also
 * writes each row's device id into the default shared preferences under its one-based position as
 * a string key. itemClicked turns the tapped position back into that key, reads the device id,
 * looks up its details through DBHelper and passes them on in a Bundle. A tap opens the device its
 * row shows only while the list and the keys come from the same getAllItemList run.
 */
package bratezo.in.onlook;

import android.content.Context;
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

/**
 * Row taps arrive from Set_SSIDAdapter through Set_SSIDClickListner; the View.OnClickListener side
 * handles only btnAdd.
 */
public class Set_SSIDActivity extends AppCompatActivity implements Set_SSIDClickListner,View.OnClickListener {

    private static final String TAG = "Onlook";
    private static final String CODE_URL="https://www.vendor.example/app/";
    private static final boolean DBG = false;
    /**
     * Reassigned to the app's default preferences wherever it is used; Set_SensiActivity writes
     * the same numbered keys to that same store.
     */
    private SharedPreferences sharedPreferences;
    String r1,r2,r3,r4,s1,s2,s3,s4,espid,id,pass,ssid,ssidpass,status,tracknow,email,prop;
    GridView gridView;
    ArrayList<MainActivityModel> menuData;
    /**
     * Set in itemClicked to the screen chosen for the tapped device.
     */
    Intent intent;
    /**
     * Re-created in getAllItemList and itemClicked before each use.
     */
    private DBHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setdev1);

        dbHelper =new DBHelper(this);
        // The rows are built before the adapter exists, and this call also rewrites the numbered
        // preference keys that itemClicked reads.
        final ArrayList<Set_SSIDModel> rowListItem = getAllItemList();
        LinearLayoutManager lLayout = new LinearLayoutManager(Set_SSIDActivity.this, LinearLayoutManager.VERTICAL, false);
        final RecyclerView rView = findViewById(R.id.recyclerView);

        rView.setHasFixedSize(false);
        rView.setLayoutManager(lLayout);
        rView.setNestedScrollingEnabled(false);
            final Set_SSIDAdapter rcAdapter = new Set_SSIDAdapter(Set_SSIDActivity.this, rowListItem);
        rView.setAdapter(rcAdapter);
        // With the activity registered, every row tap reaches itemClicked with the row's adapter
        // position.
        rcAdapter.setClickListener(this);


        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(Set_SSIDActivity.this);

if (isNetworkConnectionAvailable()) {

}

    }

//PUSH DATA TO LIST

    private ArrayList<Set_SSIDModel> getAllItemList() {
        // Builds rows in two passes: first main devices marked Online or Offline, then main
        // devices with an empty status as "Out of Service". Both passes write keys "1", "2",
        // ... in row order. Example: A Online, B empty, C Offline gives rows A, C, B with "1"=A,
        // "2"=C and "3"=B.
        ArrayList<Set_SSIDModel> allItems = new ArrayList<Set_SSIDModel>();
        dbHelper =new DBHelper(this);

       //GET DEVICES FROM LOCAL DATABASE
        Cursor res = dbHelper.getAllDataESP();
        if (res.getCount() == 0) {
        }
        else {


            // x counts the rows added in this pass and becomes each row's preference key.
            int x = 0;
        while (res.moveToNext()) {
            // Column 0 holds the device id stored under the key, column 9 the status tested below,
            // and column 6 the devid text shown on the row.
            String id = res.getString(0);
            String lwt = res.getString(9);

            // A row is added only when getMain returns "1", compared ignoring case; any other
            // device gets neither a row nor a key.
            String m = dbHelper.getMain(id);
            // The Online and Offline branches do the same work, and the status text is passed to
            // the model as read, keeping its letter case.
            if (m.equalsIgnoreCase("1") && lwt.equalsIgnoreCase("Online")) {
                sharedPreferences = PreferenceManager.getDefaultSharedPreferences(Set_SSIDActivity.this);
                SharedPreferences.Editor editor = sharedPreferences.edit();

                String devid = res.getString(6);

                //ASSIGN ESPID TO SHARED PREFERENCE
                x++;
                String y = Integer.toString(x);
                editor.putString(y, id);
                // shalwt is overwritten by every added row, so after the loop it holds the status
                // of the last Online or Offline row.
                editor.putString("shalwt",lwt);
                // commit writes synchronously, so the key is stored before the list is shown and
                // can be tapped.
                editor.commit();

                //ADD DATA TO ARRAY LIST
                Set_SSIDModel dt = new Set_SSIDModel("profile/style-3/timer300.jpg",res.getString(13),res.getString(12), devid, getResources().getString(R.string.lorem_ipsum2),lwt);
                allItems.add(dt);
            }else if(m.equalsIgnoreCase("1") && lwt.equalsIgnoreCase("Offline")) {
                sharedPreferences = PreferenceManager.getDefaultSharedPreferences(Set_SSIDActivity.this);
                SharedPreferences.Editor editor = sharedPreferences.edit();

                String devid = res.getString(6);

                //ASSIGN ESPID TO SHARED PREFERENCE
                x++;
                String y = Integer.toString(x);
                editor.putString(y, id);
                editor.putString("shalwt",lwt);
                editor.commit();

                //ADD DATA TO ARRAY LIST
                Set_SSIDModel dt = new Set_SSIDModel("profile/style-3/timer300.jpg",res.getString(13),res.getString(12), devid, getResources().getString(R.string.lorem_ipsum2),lwt);
                allItems.add(dt);
            }

        }}


        //GET DEVICES FROM LOCAL DATABASE
        dbHelper =new DBHelper(this);
        // The second pass reads a fresh cursor. Its rows always come after every Online and
        // Offline row and get the next preference keys.
        Cursor res1 = dbHelper.getAllDataESP();
        if (res1.getCount() == 0) {
        }
        else {


            while (res1.moveToNext()) {
                String id = res1.getString(0);

                String m = dbHelper.getMain(id);
                String lwt = res1.getString(9);
                String devid = res1.getString(6);
   //OUT OF SERVICE
                if (m.equalsIgnoreCase("1") && lwt.isEmpty()) {
                    // The row's devid text gets a suffix: a devid of D7 shows as "D7 STATUS IS:Out
                    // of Service", and the model's status is the same Out of Service text.
                    String outOfService = "Out of Service";
                    //ADD DATA TO ARRAY LIST
                    Set_SSIDModel dt = new Set_SSIDModel("profile/style-3/timer300.jpg",res1.getString(13),res1.getString(12), devid +" STATUS IS:" +outOfService, getResources().getString(R.string.lorem_ipsum2),outOfService);
                    allItems.add(dt);
                    // its key is its position plus one, as for the rows above
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putString(Integer.toString(allItems.size()), id).commit();
                }



            }}
        // Both cursors stay open until both passes have finished.
        res.close();
        res1.close();
        return allItems;
    }



    //HANDLING SYSTEM BACK BUTTON

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, Mysettings is started with FLAG_ACTIVITY_CLEAR_TOP, so
        // a Mysettings already in the task comes forward and the activities above it are closed.
        Intent intent = new Intent(Set_SSIDActivity.this,Mysettings.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    //CLICK LISTENER

    @Override
    public void onClick(View v) {

        boolean userlogged;
        // Only btnAdd is handled; any other id leaves the switch with no effect.
        switch (v.getId()) {

            case R.id.btnAdd:
                sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
                // logged defaults to false, so a missing flag sends the user to Login; when it is
                // set, this activity starts again, which rebuilds the list and its keys.
                userlogged = sharedPreferences.getBoolean("logged", false);
                if (userlogged) {
                    startActivity(new Intent(this, Set_SSIDActivity.class));
                } else {
                    startActivity(new Intent(this, Login.class));
                }
                break;

        }

    }

    //HANDLING LIST ITEMS CLICKS
    @Override
    public void itemClicked(View view, int position) {


                sharedPreferences = PreferenceManager.getDefaultSharedPreferences(Set_SSIDActivity.this);
        // Adapter positions start at 0 and keys at 1: tapping the first row (position 0) reads key
        // "1". A key that was never written gives a null espid.
        int pos = position + 1;
        String y = Integer.toString(pos);
        String espid = sharedPreferences.getString(y, null);
        dbHelper = new DBHelper(Set_SSIDActivity.this);
        dbHelper.getLWT(espid);
        String prop = dbHelper.getProp(espid);
        // The "devid" extra below carries getModel's result for this device.
        String devid = dbHelper.getModel(espid);
        String nik = dbHelper.getNik(espid);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(Set_SSIDActivity.this);
        sharedPreferences.edit();
        // With no stored email, Memail is null and equalsIgnoreCase returns false, so the tap goes
        // to SSIDSettings.
        String Memail = sharedPreferences.getString("email",null);
        String ischild = dbHelper.ischild(espid);
        // A device whose ischild value equals the stored email, ignoring case, opens
        // SSIDSettingsFamily; any other device opens SSIDSettings.
        if(ischild.equalsIgnoreCase(Memail)){
            intent = new Intent(Set_SSIDActivity.this, SSIDSettingsFamily.class);
        }
        else {
                intent = new Intent(Set_SSIDActivity.this, SSIDSettings.class);
            }

        // Both targets get the same flag and the same four extras, and finish removes this screen
        // once the target has started.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle b = new Bundle();
        b.putString("espid",espid);
        b.putString("devid",devid);
        b.putString("prop",prop);
        b.putString("nik",nik);
        intent.putExtras(b);
        startActivity(intent);
        finish();
            }


// CHECK NETWORK CONNECTION
    private boolean isNetworkConnectionAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network counts as unavailable.
        if (info == null)
            return false;
        NetworkInfo.State network = info.getState();
        // CONNECTING counts as available, the same as CONNECTED.
        return (network == NetworkInfo.State.CONNECTED || network == NetworkInfo.State.CONNECTING);

    }


}
