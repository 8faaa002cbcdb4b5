/*
 * Lists the main devices from the local database and, on a tap, opens the Sensibar screen for the
 * chosen device. If the device's ischild value matches the stored email, an info dialog is shown
 * instead. getAllItemList builds the rows and writes each row's device id into the default shared
 * preferences under its one-based position; itemClicked turns the tapped position back into that
 * key and looks the device up through DBHelper. Set_SSIDActivity writes the same numbered keys, so
 * a tap here is matched against the keys from whichever of the two screens built its list last.
 */
package bratezo.in.onlook;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
 * Row taps arrive from Set_SensiAdapter through Set_SensiClickListner; the View.OnClickListener
 * side handles only btnAdd.
 */
public class Set_SensiActivity extends AppCompatActivity implements Set_SensiClickListner,View.OnClickListener {

    private static final String TAG = "Onlook";
    private static final String CODE_URL="https://www.vendor.example/app/";
    private static final boolean DBG = false;
    /**
     * Reassigned to the default preferences wherever it is used, the same store Set_SSIDActivity
     * writes its row keys to.
     */
    private SharedPreferences sharedPreferences;
    String r1,r2,r3,r4,s1,s2,s3,s4,espid,id,pass,ssid,ssidpass,status,tracknow,email,prop;
    GridView gridView;
    ArrayList<MainActivityModel> menuData;
    /**
     * Set in itemClicked only when Sensibar is opened.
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
        // This call builds the rows and rewrites the numbered keys before the adapter is made, so
        // the keys match the order of the list being shown.
        final ArrayList<Set_SensiModel> rowListItem = getAllItemList();
        LinearLayoutManager lLayout = new LinearLayoutManager(Set_SensiActivity.this, LinearLayoutManager.VERTICAL, false);
        final RecyclerView rView = findViewById(R.id.recyclerView);

        rView.setHasFixedSize(false);
        rView.setLayoutManager(lLayout);
        rView.setNestedScrollingEnabled(false);
            final Set_SensiAdapter rcAdapter = new Set_SensiAdapter(Set_SensiActivity.this, rowListItem);
        rView.setAdapter(rcAdapter);
        // With the activity registered, each row tap reaches itemClicked with the row's adapter
        // position.
        rcAdapter.setClickListener(this);


        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(Set_SensiActivity.this);

if (isNetworkConnectionAvailable()) {

}

    }

//PUSH DATA TO LIST

    private ArrayList<Set_SensiModel> getAllItemList() {
        // Two passes: main devices marked Online or Offline first, then main devices with an empty
        // status as "Out of Service". Both passes store keys "1", "2", ... in row order.
        // Example: A Offline, B empty, C Online gives rows A, C, B with "1"=A, "2"=C and "3"=B.
        ArrayList<Set_SensiModel> allItems = new ArrayList<Set_SensiModel>();
        dbHelper =new DBHelper(this);

       //GET DEVICES FROM LOCAL DATABASE
        Cursor res = dbHelper.getAllDataESP();
        if (res.getCount() == 0) {
        }
        else {


            // x counts the rows added in this pass and becomes each row's preference key.
            int x = 0;
        while (res.moveToNext()) {
            // Column 0 is the device id stored under the key, column 9 the status tested below,
            // column 6 the devid shown on the row; columns 13 and 12 go into the model unchanged.
            String id = res.getString(0);
            String lwt = res.getString(9);

            // Only devices for which getMain returns "1", ignoring case, get a row and a key.
            String m = dbHelper.getMain(id);
            // The Online and Offline branches are alike; the status keeps its letter case when
            // passed to the model.
            if (m.equalsIgnoreCase("1") && lwt.equalsIgnoreCase("Online")) {
                sharedPreferences = PreferenceManager.getDefaultSharedPreferences(Set_SensiActivity.this);
                SharedPreferences.Editor editor = sharedPreferences.edit();

                String devid = res.getString(6);

                //ASSIGN ESPID TO SHARED PREFERENCE
                x++;
                String y = Integer.toString(x);
                editor.putString(y, id);
                // shalwt ends up holding the status of the last Online or Offline row added.
                editor.putString("shalwt",lwt);
                // commit is synchronous, so the key is stored before the list can be tapped.
                editor.commit();

                //ADD DATA TO ARRAY LIST
                Set_SensiModel dt = new Set_SensiModel("profile/style-3/timer300.jpg",res.getString(13),res.getString(12), devid, getResources().getString(R.string.lorem_ipsum2),lwt);
                allItems.add(dt);
            }else if(m.equalsIgnoreCase("1") && lwt.equalsIgnoreCase("Offline")) {
                sharedPreferences = PreferenceManager.getDefaultSharedPreferences(Set_SensiActivity.this);
                SharedPreferences.Editor editor = sharedPreferences.edit();

                String devid = res.getString(6);

                //ASSIGN ESPID TO SHARED PREFERENCE
                x++;
                String y = Integer.toString(x);
                editor.putString(y, id);
                editor.putString("shalwt",lwt);
                editor.commit();

                //ADD DATA TO ARRAY LIST
                Set_SensiModel dt = new Set_SensiModel("profile/style-3/timer300.jpg",res.getString(13),res.getString(12), devid, getResources().getString(R.string.lorem_ipsum2),lwt);
                allItems.add(dt);
            }

        }}


        //GET DEVICES FROM LOCAL DATABASE
        dbHelper =new DBHelper(this);
        // Rows from this pass always follow the Online and Offline rows and get the next preference
        // keys.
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
                    // The row's devid gets a suffix: D7 becomes "D7 STATUS IS:Out of Service", and
                    // the model's status is that same text.
                    String outOfService = "Out of Service";
                    //ADD DATA TO ARRAY LIST
                    Set_SensiModel dt = new Set_SensiModel("profile/style-3/timer300.jpg",res1.getString(13),res1.getString(12), devid +" STATUS IS:" +outOfService, getResources().getString(R.string.lorem_ipsum2),outOfService);
                    allItems.add(dt);
                    // its key is its position plus one, as for the rows above
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putString(Integer.toString(allItems.size()), id).commit();
                }



            }}
        // Both cursors are closed together after the second pass.
        res.close();
        res1.close();
        return allItems;
    }



    //HANDLING SYSTEM BACK BUTTON

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, Mysettings is started with FLAG_ACTIVITY_CLEAR_TOP,
        // which brings a Mysettings already in the task forward and closes the activities above
        // it.
        Intent intent = new Intent(Set_SensiActivity.this,Mysettings.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    //CLICK LISTENER

    @Override
    public void onClick(View v) {

        boolean userlogged;
        // Only btnAdd is handled here; other ids do nothing.
        switch (v.getId()) {

            case R.id.btnAdd:
                sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
                // A missing logged flag reads as false and leads to Login; when the flag is true,
                // this activity starts again and rebuilds its list and keys.
                userlogged = sharedPreferences.getBoolean("logged", false);
                if (userlogged) {
                    startActivity(new Intent(this, Set_SensiActivity.class));
                } else {
                    startActivity(new Intent(this, Login.class));
                }
                break;

        }

    }

    //HANDLING LIST ITEMS CLICKS
    @Override
    public void itemClicked(View view, int position) {


                sharedPreferences = PreferenceManager.getDefaultSharedPreferences(Set_SensiActivity.this);
        // Position 0 reads key "1", position 2 reads key "3"; a key never written gives a null
        // espid.
        int pos = position + 1;
        String y = Integer.toString(pos);
        String espid = sharedPreferences.getString(y, null);
        dbHelper = new DBHelper(Set_SensiActivity.this);
        dbHelper.getLWT(espid);
        String prop = dbHelper.getProp(espid);
        // The "devid" extra carries getModel's result.
        String devid = dbHelper.getModel(espid);
        String nik = dbHelper.getNik(espid);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(Set_SensiActivity.this);
        sharedPreferences.edit();
        // With no stored email, Memail is null, and equalsIgnoreCase against null returns false,
        // so the tap opens Sensibar.
        String Memail = sharedPreferences.getString("email",null);
        String ischild = dbHelper.ischild(espid);
        // When ischild equals the stored email, ignoring case, the Deactivated dialog is shown and
        // the activity stays open with its list.
        if(ischild.equalsIgnoreCase(Memail)){
            confirm("Deactivated", "This Feature is not for Family Member");
        }
        else {
            // Only this branch sets intent, starts Sensibar with the four extras and finishes this
            // screen.
            intent = new Intent(Set_SensiActivity.this, Sensibar.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle b = new Bundle();
            b.putString("espid", espid);
            b.putString("devid", devid);
            b.putString("prop", prop);
            b.putString("nik", nik);
            intent.putExtras(b);
            startActivity(intent);
            finish();
        }
            }
    //SHOW INFO DIALOG
    private void confirm(String title, String info) {
        // Builds the one-button dialog used when a tap is refused.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                this);

        // set title
        alertDialogBuilder.setTitle(title);
        // The nonet drawable is the icon for every dialog this method shows.
        alertDialogBuilder.setIcon(R.drawable.nonet);
        // set dialog message
        alertDialogBuilder.setMessage(info)
                .setCancelable(false)
                .setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                // Cancelling only closes the dialog; the list and the stored keys
                                // are left as they are.
                                dialog.cancel();
                            }
                        })
        ;

        // Because the dialog is not cancelable, Ok is the only way to close it.
        AlertDialog alertDialog = alertDialogBuilder.create();
        // Any exception thrown by show is caught and ignored, so a dialog that fails to appear
        // leaves the screen as it was.
        try {
            alertDialog.show();
        } catch (Exception e) {
        }
    }
// CHECK NETWORK CONNECTION
    private boolean isNetworkConnectionAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network counts as unavailable.
        if (info == null)
            return false;
        NetworkInfo.State network = info.getState();
        // CONNECTED and CONNECTING both count as available.
        return (network == NetworkInfo.State.CONNECTED || network == NetworkInfo.State.CONNECTING);

    }


}
