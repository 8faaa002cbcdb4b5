/*
 * Each received broadcast fetches the LocationManager and asks whether the GPS provider is
 * enabled, catching any IllegalStateException that query throws.
 */
package bratezo.in.onlook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

public class MillionAlarmReceiver extends BroadcastReceiver {
    private static final String TAG = "Million";

    @Override
    public void onReceive(Context _context, Intent _intent) {
        LocationManager manager = (LocationManager) _context
                .getSystemService(Context.LOCATION_SERVICE);
        try {
            manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (IllegalStateException e) {
        }
    }
}
