/*
 * Plays the alert sound and vibration for one device when PushReceiver starts it. onStartCommand
 * reloads the device's alert switches from the database row named by the "myid" extra, using the
 * same column rule as the receiver. Unless the silent switch is set, it then plays a notification
 * sound, a ringtone or a vibration. onDestroy and stop halt what was started, gated by the "pring"
 * and "pvib" preferences and by id having been set.
 */
package bratezo.in.onlook;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.preference.PreferenceManager;

public class RingtonePlayingService extends Service {


    private static final String TAG = "Onlook";
    private Ringtone ringtone;
    private String id;
    private Vibrator v;

    private static final boolean DBG = false;
    private static final String CODE_URL = "https://www.alerts-server.example/onlook/";
    boolean allS, silS, notiS, ringS, vibS;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        String email = PreferenceManager.getDefaultSharedPreferences(this).getString("email", null);
        DBHelper dbHelper = new DBHelper(getApplicationContext());
        Cursor res;
        // Each row overwrites the switches, so the last one wins. A null stored email never
        // matches, so the owner columns 25 to 29 are used.
        res = dbHelper.getespinfo(intent.getStringExtra("myid"));
        if (res.getCount() != 0) {
            while (res.moveToNext()) {
                // Family members use their own alert settings columns
                String fam = res.getString(31);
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
        // id is set only here; onDestroy and stop skip their work while it is null.
        id = intent.getStringExtra("id");
        if(silS){

        }
        // If both the notification and ringtone switches are on, both sounds play, but the field
        // then holds only the ringtone, so only that one can be stopped later.
        if (!silS) {
            if (notiS) {
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                ringtone = RingtoneManager.getRingtone(this, notification);
                ringtone.play();

            }
            if (ringS) {
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                ringtone = RingtoneManager.getRingtone(this, notification);
                ringtone.play();
            } else {

            }
            if (vibS) {

                // On API 26 and later, a single 150 ms vibration at default strength is used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(VibrationEffect.createOneShot(150, VibrationEffect.DEFAULT_AMPLITUDE));
                    } catch (NullPointerException e) {

                    }
                } else {

                    v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                    // Alternating wait and vibrate durations in milliseconds
                    long[] pattern = {0, 300, 1000, 500, 200, 100, 500, 400, 100};

                    // -1 plays the pattern once without repeating
                    v.vibrate(pattern, -1);
                }

            } else {

            }
        } else {

        }
        // The system will not restart the service after killing it, so the intent here always
        // comes from an explicit start.
        return START_NOT_STICKY;
    }

    /**
     * Stops the held ringtone and, when "pvib" is on (default true) and id is set, cancels the
     * vibration.
     */
    public void stop() {
        ringtone.stop();
        boolean vibS = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pvib", true);
        if (vibS && id != null) {
            try {
                v.cancel();
            } catch (RuntimeException e) {
            }
        }
    }

    @Override
    public void onDestroy() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing "pring" preference counts as true; RuntimeException catches a ringtone that
        // was never assigned.
        boolean ringS = sharedPreferences.getBoolean("pring", true);
        if (ringS && id != null) {
            try {
                ringtone.stop();
            } catch (RuntimeException e) {
            }
        }
        boolean vibS = sharedPreferences.getBoolean("pvib", true);
        if (vibS && id != null) {
            try {
                v.cancel();
            } catch (RuntimeException e) {
            }
        }

    }

}
