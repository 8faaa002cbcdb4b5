/*
 * Sets a device's sensor sensitivity with a SeekBar. The label follows the bar on every step. Only
 * when the finger lifts is the final progress sent to settings.php as checked, with noti=sensi and
 * the espid from the extras. One drag therefore produces one request, not one per step.
 */
package bratezo.in.onlook;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import bratezo.in.onlook.tools.BuildConfig;

/**
 * Sensitivity of a device's sensor (extras espid, devid, prop, nik). A change is sent with
 * settings.php like every other device setting.
 */
public class Sensibar extends AppCompatActivity {
    RequestQueue queue;
    private String espid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getIntent().getExtras();
        // Kept in a field because the listener reads it each time the finger lifts.
        espid = b == null ? null : b.getString("espid");
        setContentView(R.layout.sensibar);
        final TextView label = findViewById(R.id.sensilabel);
        // The label starts with the nickname, and the first progress change replaces it with the
        // number.
        label.setText("Sensitivity : " + (b == null ? "" : b.getString("nik")));
        SeekBar bar = findViewById(R.id.sensibar);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                label.setText("Sensitivity : " + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The queue is created at the first release and reused afterwards.
                if (queue == null) {
                    queue = Volley.newRequestQueue(getApplicationContext());
                }
                // No listeners are given, so nothing on screen depends on the server's reply.
                queue.add(new StringRequest(Request.Method.GET, BuildConfig.CODE_URL + "settings.php?isfamily=no&noti=sensi&id="
                        + espid + "&checked=" + seekBar.getProgress(), null, null));
            }
        });
    }
}
