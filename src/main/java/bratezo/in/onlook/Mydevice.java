/*
 * Reads every row of the device table through DBHelper, keeps the rows whose column 10 is "1", and
 * shows each as a card in a RecyclerView. A tap opens Getreport_Activity for that device. One loop
 * fills two parallel lists: the card models for the adapter and the devices array of id and
 * nickname. A card's position therefore indexes both lists.
 */
package bratezo.in.onlook;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;

/**
 * My devices: the stored main devices as cards; a tap opens that device's report.
 */
public class Mydevice extends AppCompatActivity implements MainActivityhomeClickListener {
    /**
     * Each entry is column 6 (device id) and column 12 (nickname), kept in card order so that
     * itemClicked can look them up by position.
     */
    private final ArrayList<String[]> devices = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<MainActivityhomeModel> items = new ArrayList<>();
        DBHelper dbHelper = new DBHelper(this);
        Cursor res = dbHelper.getAllDataESP();
        while (res.moveToNext()) {
            // Rows whose column 10 is not "1" get neither a card nor an entry, which keeps the two
            // lists aligned.
            if (res.getString(10).equalsIgnoreCase("1")) {
                devices.add(new String[]{res.getString(6), res.getString(12)});
                // The card uses column 13 as its name, column 12 as its nickname and column 9 as
                // its lwt. Its status line comes from columns 6 and 9; for example, "Million-1"
                // and "Online" give "Device Id : Million-1  Status :Online".
                items.add(new MainActivityhomeModel("profile/style-3/Profile-3-friend3.png", res.getString(13), res.getString(12),
                        "Device Id : " + res.getString(6) + "  Status :" + res.getString(9), getResources().getString(R.string.lorem_ipsum2), res.getString(9)));
            }
        }
        res.close();
        setContentView(R.layout.mydevice);
        RecyclerView rView = findViewById(R.id.recyclerView);
        rView.setLayoutManager(new LinearLayoutManager(this));
        MainActivityhomeAdapter adapter = new MainActivityhomeAdapter(this, items);
        adapter.setClickListener(this);
        rView.setAdapter(adapter);
    }

    @Override
    public void itemClicked(View view, int position) {
        // A negative position is dropped rather than used as an index into devices.
        if (position < 0) return;
        Intent intent = new Intent(this, Getreport_Activity.class);
        intent.putExtra("espid", devices.get(position)[0]);
        intent.putExtra("nik", devices.get(position)[1]);
        startActivity(intent);
    }
}
