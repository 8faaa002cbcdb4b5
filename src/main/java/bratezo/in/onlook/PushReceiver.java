/*
 * Handles incoming push broadcasts for a logged-in user and turns them into sounds, notifications
 * and control actions. onReceive copies the push extras into fields. For an Online or Offline push
 * it asks the server through sendweb; for anything else it goes straight to sendalarm. sendalarm
 * handles the delete, logout and uninstall commands, loads this device's alert switches from the
 * local database, starts RingtonePlayingService and posts a notification chosen by the alert text.
 * sendweb waits for a network on a background thread, fetches the server's last connection state
 * and re-enters sendalarm only when that state differs from the one stored under "sharlwt". Both
 * later methods read the fields onReceive fills, so onReceive must run first.
 */
package bratezo.in.onlook;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import me.pushy.sdk.Pushy;

public class PushReceiver extends BroadcastReceiver {
    private static final String TAG = "Onlook";
    DBHelper dbHelper;
    String title;
    private String myid;
    private String alert;
    private String alerttype;
    private String rowid;
    private String timestamp;
    private String nikname;
    private String imageUrl;
    String hearbeat;
    RequestQueue queue;
    private static final boolean DBG = false;
    private static final String CODE_URL = "https://www.alerts-server.example/onlook/";
    /**
     * Per-device alert switches, filled from the database row in sendalarm; when allS is true, no
     * sound service is started.
     */
    boolean allS, silS, notiS, ringS, vibS;
    NotificationCompat.Builder builder = null;
    Long T = null, T1 = null, T2 = null;
    int x = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A fresh helper is created on each broadcast; the sendweb response listener later
        // replaces it with its own.
        dbHelper = new DBHelper(context);

        // The default preferences gate everything: if "logged" was never stored, it reads as false
        // and the push is dropped.
        boolean usrlogged = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("logged", false);

        if (usrlogged) {
            // A push without a "devid" extra is ignored; the other extras are copied as they come
            // and may be null.
            if (intent.getStringExtra("devid") != null) {
                myid = intent.getStringExtra("devid");
                alert = intent.getStringExtra("alert");
                alerttype = intent.getStringExtra("alerttype");
                rowid = intent.getStringExtra("id");
                timestamp = intent.getStringExtra("timestamp");
            } else {
                return;
            }

            // The match ignores case, so "ONLINE" and "offline" also take the server-check path.
            if (alert.equalsIgnoreCase("Online") || alert.equalsIgnoreCase("Offline")) {
                // Connection state changes are confirmed against the server first
                String url = "https://alerts-server.example/onlook/getlwt.php?devid=" + myid;
                // sendweb returns at once, so this broadcast posts nothing itself; a notification
                // only follows later, and only if the server's state differs from the stored one.
                sendweb(myid, url, context, intent);
            } else {
                sendalarm(context, intent);
            }
        }
    }

    public void sendalarm(Context context, Intent intent) {

        // This writes "logged" to the "myPrefs" file on every call; onReceive reads "logged" from
        // the default preferences, which is a different file.
        SharedPreferences sharedPreferences = context.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("logged", false);
        editor.commit();
        // After unregistering and clearing the device rows, execution falls through to the rest of
        // the method.
        if (alert.equalsIgnoreCase("delete")) {
            Pushy.unregister(context);
            dbHelper.deleteDataESP();
        }

        // Logout clears the device rows and the default-preferences login flag, so later pushes
        // stop at the check in onReceive, then opens Login in a new task because a receiver has no
        // task of its own.
        if (alert.equalsIgnoreCase("logout") ) {
            dbHelper.deleteDataESP();
            editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putBoolean("logged", false);
            editor.commit();
            Intent intentToStartExternalActivity = new Intent(context, Login.class);
            intentToStartExternalActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intentToStartExternalActivity);
        }
        if (alert.equalsIgnoreCase("uninstall") ) {
            intent = new Intent(Intent.ACTION_DELETE);
            intent.setData(Uri.parse("package:bratezo.in.onlook"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // If no email is stored this is null, and equalsIgnoreCase(null) returns false, so the
        // owner columns are used.
        String email = sharedPref.getString("email", null);
        boolean logged = sharedPref.getBoolean("logged", false);
        Cursor res;
        // The lookup key is the push's "id" extra, not the "devid" extra.
        res = dbHelper.getespinfo(rowid);
        if (res.getCount() != 0) {
            // Each row overwrites the switches, so the last row wins; if no row matches, the
            // fields keep their current values, which are false on a fresh instance.
            while (res.moveToNext()) {
                nikname = res.getString(12);
                // Family members use their own alert settings columns
                if (res.getString(31).equalsIgnoreCase(email)) {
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
        // The service gets the same row id and reloads the same switches itself.
        if (!allS) {
            Intent i = new Intent(context, RingtonePlayingService.class);
            i.putExtra("id", "1");
            i.putExtra("myid", rowid);
            // When the ringtone switch is on, stopping first sends any running instance through
            // onDestroy, which stops its held ringtone before the new start plays one.
            if (ringS) {
                context.stopService(i);

            }
            context.startService(i);
        } else {

        }

        // The connection state is written to the database only while the app is in the foreground.
        if (!isAppIsInBackground(context.getApplicationContext())) {
            if (alert.equalsIgnoreCase("Online") || alert.equalsIgnoreCase("Offline")) {
                dbHelper.updateLWT(myid, "lwt", alert);
            }
        }
        if (isAppIsInBackground(context.getApplicationContext())) {
            if (alert.equalsIgnoreCase("Online")) {

            }
            if (alert.equalsIgnoreCase("Offline")) {

            }
        }
        // Tapping the alert opens AlertNotification with the push's details; CLEAR_TOP with
        // SINGLE_TOP reuses an instance that is already on top instead of stacking a new one.
        Intent resultIntent = new Intent(context, AlertNotification.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        resultIntent.putExtra("myid", myid);
        resultIntent.putExtra("alert", alert);
        resultIntent.putExtra("rowid", rowid);
        resultIntent.putExtra("devid", myid);
        resultIntent.putExtra("timestamp", timestamp);
        resultIntent.putExtra("alerttype", alerttype);

        Intent resultIntent1 = new Intent(context, MySwipeclose.class);

        Intent resultIntent2 = new Intent(context, MainActivity.class);

        // All three use request code 1. Extras play no part in PendingIntent matching, so they are
        // told apart only by their target class. FLAG_UPDATE_CURRENT replaces the extras on an
        // existing AlertNotification PendingIntent, so a tap shows the latest alert. FLAG_ONE_SHOT
        // lets each one fire once.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, resultIntent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        PendingIntent pendingIntent1 = PendingIntent.getActivity(context, 1, resultIntent1,
                PendingIntent.FLAG_ONE_SHOT);

        PendingIntent pendingIntent2 = PendingIntent.getActivity(context, 1, resultIntent2,
                PendingIntent.FLAG_ONE_SHOT);

        // If the stored state is Offline, a server check starts alongside this notification. If
        // that check finds a different state, it stores the new state and re-enters sendalarm with
        // the same fields, so the vibration notification is built again.
        if (alert.equalsIgnoreCase("VIBRATION")) {
            SharedPreferences config = context.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
            String dblwt = config.getString("sharlwt", "");
            if(dblwt.equalsIgnoreCase("Offline")){
                String url = "https://alerts-server.example/onlook/getlwt.php?devid=" + myid;
                sendweb(myid, url, context, intent);
            }
            Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.vibration);
            builder = new NotificationCompat.Builder(context)
                    .setLargeIcon(icon)
                    .setSmallIcon(R.drawable.vibration)
                    .setContentTitle("ONLOOK VIBRATION ALERT @ : " + nikname)
                    .setContentText(" Time " + timestamp)
                    .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(icon))
                    .setAutoCancel(true)
                    .setDeleteIntent(pendingIntent1)
                    .setContentIntent(pendingIntent);

            Pushy.setNotificationChannel(builder, context);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Notification ids: 1 vibration, 2 motion, 3 shared by ServerTime, Online and Offline,
            // 4 shared by play and LOWBAT; alerts sharing an id replace each other.
            notificationManager.notify(1, builder.build());
        }
        if (alert.equalsIgnoreCase("MOTION")) {
            SharedPreferences config = context.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
            String dblwt = config.getString("sharlwt", "");
            if(dblwt.equalsIgnoreCase("Offline")){
                String url = "https://alerts-server.example/onlook/getlwt.php?devid=" + myid;
                sendweb(myid, url, context, intent);
            }
            Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.motionalert);
            builder = new NotificationCompat.Builder(context)
                    .setLargeIcon(icon)
                    .setSmallIcon(R.drawable.motionalert)
                    .setContentTitle("ONLOOK MOTION ALERT @ : " + nikname)
                    .setContentText(" Time " + timestamp)
                    .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(icon))
                    .setAutoCancel(true)
                    .setDeleteIntent(pendingIntent1)
                    .setContentIntent(pendingIntent);

            Pushy.setNotificationChannel(builder, context);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(2, builder.build());
        }

        if (alert.equalsIgnoreCase("ServerTime")) {
            Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.red);

            builder = new NotificationCompat.Builder(context)
                    .setLargeIcon(icon)
                    .setSmallIcon(R.drawable.red)
                    .setContentTitle("ONLOOK SERVER ALERT @ : " + nikname)
                    .setContentText(" Time " + timestamp)
                    .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(icon))
                    .setAutoCancel(true)
                    .setDeleteIntent(pendingIntent1)
                    .setContentIntent(pendingIntent);

            Pushy.setNotificationChannel(builder, context);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(3, builder.build());
        }

        if (alert.equalsIgnoreCase("Online")) {

            Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.plugon);
            builder = new NotificationCompat.Builder(context)
                    .setLargeIcon(icon)
                    .setSmallIcon(R.drawable.plugon)
                    .setContentTitle("ONLOOK CONNECTION ALERT : " + nikname)
                    .setContentText(" Time " + timestamp)
                    .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(icon))
                    .setAutoCancel(true)
                    .setDeleteIntent(pendingIntent1)
                    .setContentIntent(pendingIntent);

            Pushy.setNotificationChannel(builder, context);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(3, builder.build());
        }
        if (alert.equalsIgnoreCase("Offline")) {

            Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.plugoff);
            // This local builder hides the field, so the builder field keeps whatever an earlier
            // branch stored.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setLargeIcon(icon)
                    .setSmallIcon(R.drawable.plugoff)
                    .setContentTitle("ONLOOK CONNECTION ALERT : " + nikname)
                    .setContentText(" Time " + timestamp)
                    .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(icon))
                    .setAutoCancel(true)
                    .setDeleteIntent(pendingIntent1)
                    .setContentIntent(pendingIntent);

            Pushy.setNotificationChannel(builder, context);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(3, builder.build());
        }
        if (alert.equalsIgnoreCase("play")) {

            Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.device2);
            builder = new NotificationCompat.Builder(context)
                    .setLargeIcon(icon)
                    .setSmallIcon(R.drawable.device2)
                    .setContentTitle("New Update For Onlook In Play Stores.")
                    .setContentText(" Time " + timestamp)
                    .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(icon))
                    .setAutoCancel(true)
                    .setDeleteIntent(pendingIntent2)
                    .setContentIntent(pendingIntent2);

            Pushy.setNotificationChannel(builder, context);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(4, builder.build());
        }
        if (alert.equalsIgnoreCase("LOWBAT")) {

            Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.lowbattery);
            builder = new NotificationCompat.Builder(context)
                    .setLargeIcon(icon)
                    .setSmallIcon(R.drawable.lowbattery)
                    .setContentTitle("SERVER LOW BATTERY ALERT : " + alerttype)
                    .setContentText(" Time " + timestamp)
                    .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(icon))
                    .setAutoCancel(true)
                    .setDeleteIntent(pendingIntent1)
                    .setContentIntent(pendingIntent);

            Pushy.setNotificationChannel(builder, context);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(4, builder.build());
        }
    }

    /**
     * Returns true unless a running process with foreground importance lists this package. If no
     * process matches, the app counts as in the background. On API 20 and below, only the package
     * of the top task's activity is checked.
     */
    private boolean isAppIsInBackground(Context context) {
        boolean isInBackground = true;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                try {
                    if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        for (String activeProcess : processInfo.pkgList) {
                            if (activeProcess.equals(context.getPackageName())) {
                                isInBackground = false;
                            }
                        }
                    }
                } catch (SecurityException e) {

                }
            }
        } else {
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            ComponentName componentInfo = taskInfo.get(0).topActivity;
            try {
                if (componentInfo.getPackageName().equals(context.getPackageName())) {
                    isInBackground = false;
                }
            } catch (SecurityException e) {

            }
        }

        return isInBackground;
    }

    /**
     * Returns false when there is no connectivity service, no active network, or the active
     * network is not in the CONNECTED state.
     */
    private static boolean isConnected(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeInfo = connMgr != null ? connMgr.getActiveNetworkInfo() : null;
        return activeInfo != null && activeInfo.getState() == NetworkInfo.State.CONNECTED;
    }

    /**
     * Runs the check on a new thread so the sleeps do not block the receiver. The URL comes in as
     * data, and the trimmed response body is treated as the device's connection state.
     */
    private String sendweb(final String myid, final String data, final Context context, final Intent intent) {
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    // Wait for a network connection before asking the server
                    while (!isConnected(context)) {
                        Thread.sleep(10000);
                    }
                    Thread.sleep(10000);
                    // The queue is created on first use and kept on this instance for later
                    // checks.
                    if (queue == null) {
                        queue = Volley.newRequestQueue(context);
                    }

                    // Request a string response from the provided URL.
                    StringRequest stringRequest = new StringRequest(Request.Method.GET, data,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(final String response) {

                                    // Volley delivers this callback on the main thread.
                                    dbHelper = new DBHelper(context);
                                    SharedPreferences sharedPreferences = context.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
                                    String dblwt = sharedPreferences.getString("sharlwt", "");
                                    if (dblwt.equalsIgnoreCase(response.trim())) {
                                    }
                                    // Nothing happens when the server state matches the stored
                                    // one; otherwise the new state is saved first, so the
                                    // re-entered sendalarm sees it.
                                    if (!dblwt.equalsIgnoreCase(response.trim())) {
                                        sharedPreferences.edit().putString("sharlwt", response.trim()).commit();
                                        sendalarm(context, intent);

                                        // In the foreground, the state is also written to the
                                        // database. If the "config" preference is "no", onboarding
                                        // opens; a missing value defaults to the text "null",
                                        // which does not match.
                                        if (!isAppIsInBackground(context.getApplicationContext())) {
                                            SharedPreferences sharedPreferences2 = context.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedPreferences2.edit();
                                            editor.putString("sharlwt", response.trim());
                                            editor.commit();
                                            dbHelper.updateLWT(myid, "lwt", response.trim());
                                            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
                                            String config = sharedPref.getString("config", "null");
                                            if (dbHelper != null) {
                                                try {
                                                    dbHelper.close();
                                                } catch (NullPointerException e) {

                                                }
                                            }
                                            if (config.equalsIgnoreCase("no")) {

                                                Intent intentToStartExternalActivity = new Intent(context, OnboardhomeActivity.class);
                                                intentToStartExternalActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                context.startActivity(intentToStartExternalActivity);
                                            }
                                        }

                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    });
                    // Add the request to the RequestQueue.
                    queue.add(stringRequest);
                } catch (Exception e) {

                }
            }
        };
        t.start();

        // The return value is a fixed string that the callers in this class discard.
        return "may be ok";
    }

    /**
     * Formats the current time in the default time zone as a 19-character, 24-hour "yyyy-MM-dd
     * HH:mm:ss" string; returns null if formatting throws.
     */
    public static String getCurrentTimeStamp(){
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String currentTimeStamp = dateFormat.format(new Date());
            return currentTimeStamp;
        }catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
