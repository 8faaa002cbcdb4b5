/*
 * Launching this activity only stops RingtonePlayingService: onCreate sends stopService with an
 * explicit intent for that service and then finishes without setting any layout.
 */
package bratezo.in.onlook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class MySwipeclose extends Activity {

    String   alert,alerttype;
    String myid;
    private static final String TAG             = "Onlook";
    private static final boolean DBG             = false;
    private static final String  CODE_URL        = "https://www.vendor.example/onlook/";

    @Override
    public void onCreate(Bundle SavedInstanceState) {
        super.onCreate(SavedInstanceState);
        Intent intent = new Intent(getApplicationContext(), RingtonePlayingService.class);
        stopService(intent);

        // finish() runs right after the stop request, so the activity never shows a view.
        finish();
    }


}
