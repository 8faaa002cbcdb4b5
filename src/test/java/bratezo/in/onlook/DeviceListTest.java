/*
 * Builds these screens with devices from StandIns.backend, taps rows and buttons, and wraps each
 * click in StandIns.opened to capture the started intent and its extras. rows() waits until the
 * RecyclerView has bound and laid out the expected rows. background() reads which drawable a row's
 * timedlayout was inflated from, and that drawable is how online, planned and offline rows are
 * told apart.
 */
package bratezo.in.onlook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The device list, adding a device, hotspot details and the device report. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {

    @Before
    public void setUp() throws Exception {
        StandIns.up();
    }

    /**
     * Waits for three things: an adapter, the expected item count, and that many laid-out
     * children. findViewHolderForAdapterPosition gives null for a row that is not yet laid out.
     */
    private static RecyclerView rows(Activity activity, int count) throws InterruptedException {
        RecyclerView rows = activity.findViewById(R.id.recyclerView);
        StandIns.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == count && rows.getChildCount() == count);
        return rows;
    }

    /**
     * Returns the resource id the background was created from, for comparison with R.drawable ids.
     * For example, an online row gives activity23_chat_shape1 and a planned row gives
     * activity23_planned.
     */
    static int background(View row) {
        return shadowOf(row.findViewById(R.id.timedlayout).getBackground()).getCreatedFromResId();
    }

    @Test
    public void devicesAreListedByStatusAndOpenTheirScreen() throws Exception {
        StandIns.withDevices(StandIns.OWNER);
        OnboardhomeActivity activity = Robolectric.buildActivity(OnboardhomeActivity.class).setup().get();
        RecyclerView rows = rows(activity, 2);
        // Position 0 is the online Living Room device and position 1 is the planned one.
        View online = rows.findViewHolderForAdapterPosition(0).itemView, planned = rows.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Living Room", ((TextView) online.findViewById(R.id.modeldesc)).getText().toString());
        assertEquals(R.drawable.activity23_chat_shape1, background(online));
        assertEquals(R.drawable.activity23_planned, background(planned));
        assertEquals("Select To See Hotspot Details", ((TextView) planned.findViewById(R.id.planned)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnAdd).getVisibility());

        // A planned row opens Showhotspot with its row id and device id; an online row opens the
        // report.
        Intent hotspot = StandIns.opened(planned::performClick);
        assertEquals(Showhotspot.class.getName(), hotspot.getComponent().getClassName());
        assertEquals("2", hotspot.getStringExtra("rowid"));
        assertEquals("Million-1002", hotspot.getStringExtra("espid"));
        Intent report = StandIns.opened(online::performClick);
        assertEquals(Getreport_Activity.class.getName(), report.getComponent().getClassName());
        assertEquals("Million-1001", report.getStringExtra("espid"));
    }

    @Test
    public void rowsKeepTheirOwnDeviceAndHint() throws Exception {
        StandIns.withDevices(StandIns.OWNER);
        // Adds a copy of device 1 with id 9 and main 0 at the front. The toString-and-parse round
        // trip leaves device 1 itself unchanged. The list must still show two rows, so this record
        // stays hidden.
        StandIns.backend.devices.add(0, new org.json.JSONObject(StandIns.backend.device("id", "1").toString()).put("id", "9").put("main", "0"));
        OnboardhomeActivity activity = Robolectric.buildActivity(OnboardhomeActivity.class).setup().get();
        RecyclerView rows = rows(activity, 2);
        // Rebinding the planned row's holder to the online device at position 0 must clear the
        // planned hint, so a reused view keeps no stale text. The raw Adapter cast lets
        // bindViewHolder accept a plain ViewHolder.
        RecyclerView.ViewHolder planned = rows.findViewHolderForAdapterPosition(1);
        ((RecyclerView.Adapter) rows.getAdapter()).bindViewHolder(planned, 0);
        assertEquals("a row rebound to an online device", "", ((TextView) planned.itemView.findViewById(R.id.planned)).getText().toString());
        // Clicking shown position 0 must resolve to Million-1001. This proves clicks follow the
        // shown list, not the raw answer, which starts with the hidden id 9.
        Intent report = StandIns.opened(rows.findViewHolderForAdapterPosition(0).itemView::performClick);
        assertEquals("the first shown device, not the hidden one before it", "Million-1001", report.getStringExtra("espid"));
    }

    @Test
    public void anEmptyAnswerListsNoDevices() throws Exception {
        StandIns.withDevices(StandIns.OWNER);
        StandIns.backend.replies.put("onboardhome.php", "");
        OnboardhomeActivity activity = Robolectric.buildActivity(OnboardhomeActivity.class).setup().get();
        RecyclerView rows = activity.findViewById(R.id.recyclerView);
        // Waits only for the adapter, because an expected count of zero leaves no row to wait for.
        StandIns.idleUntil(() -> rows.getAdapter() != null);
        assertEquals(0, rows.getAdapter().getItemCount());
    }

    @Test
    public void offlineRowsAreRedAndFamilyMembersCannotAdd() throws Exception {
        // Marks device 1 Offline, ties both devices to the family address, and opens the session
        // as that family member.
        StandIns.backend.device("id", "1").put("lwt", "Offline").put("r_fam_email", "fam@home.test");
        StandIns.backend.device("id", "2").put("r_fam_email", "fam@home.test");
        StandIns.withDevices("fam@home.test");
        OnboardhomeActivity activity = Robolectric.buildActivity(OnboardhomeActivity.class).setup().get();
        RecyclerView rows = rows(activity, 2);
        assertEquals(R.drawable.activity23_chat_shape1_red, background(rows.findViewHolderForAdapterPosition(0).itemView));
        // A family member gets no add button.
        assertEquals(View.GONE, activity.findViewById(R.id.btnAdd).getVisibility());
    }

    @Test
    public void aScannedCodeAddsTheDeviceAndOpensTheDashboard() throws Exception {
        StandIns.withDevices(StandIns.OWNER);
        // The bar code scanner app the phone has installed.
        ResolveInfo scanner = new ResolveInfo();
        scanner.activityInfo = new ActivityInfo();
        scanner.activityInfo.packageName = "com.google.zxing.client.android";
        scanner.activityInfo.name = "com.google.zxing.client.android.CaptureActivity";
        // Registers the scanner's activity for the SCAN action with the default category, so a
        // package manager lookup for that intent finds an app.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent("com.google.zxing.client.android.SCAN").addCategory(Intent.CATEGORY_DEFAULT), scanner);
        OnboardhomeActivity activity = Robolectric.buildActivity(OnboardhomeActivity.class).setup().get();
        activity.findViewById(R.id.btnAdd).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Clears earlier starts, so the next started-for-result intent is the one the dialog's
        // positive button launches.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        // The scanned code 2002 becomes device Million-2002, recorded with lwt planned and the
        // owner's email, as the assertions below check.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "2002"));
        Intent[] next = new Intent[1];
        StandIns.idleUntil(() -> (next[0] = StandIns.next()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("planned", StandIns.backend.device("devid", "Million-2002").getString("lwt"));
        assertEquals(StandIns.OWNER, StandIns.backend.device("devid", "Million-2002").getString("email"));
    }

    @Test
    public void hotspotDetailsShowThePlannedDeviceAndOpenTethering() throws Exception {
        StandIns.withDevices(StandIns.OWNER);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Showhotspot.class)
                .putExtra("rowid", "2").putExtra("espid", "Million-1002").putExtra("nik", "Garage");
        Showhotspot activity = Robolectric.buildActivity(Showhotspot.class, intent).setup().get();
        assertEquals("Network Name : Million-1002", ((TextView) activity.findViewById(R.id.hotssid)).getText().toString());
        assertEquals("Password : hotspot1002", ((TextView) activity.findViewById(R.id.hotpass)).getText().toString());
        for (int button : new int[]{R.id.btncontinue, R.id.onhotspot}) {
            // Both buttons must open the system tethering settings. Clearing before each click
            // keeps each check on that button's own intent.
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            activity.findViewById(button).performClick();
            assertEquals("com.android.settings.TetherSettings", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void theReportListsTheDevicesAlerts() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Getreport_Activity.class)
                .putExtra("espid", "Million-1001").putExtra("nik", "Living Room");
        Getreport_Activity activity = Robolectric.buildActivity(Getreport_Activity.class, intent).setup().get();
        ListView alerts = activity.findViewById(R.id.reportlist);
        // The alerts load in the background; three are expected for Million-1001, and the first
        // and last are checked by their text.
        StandIns.idleUntil(() -> alerts.getAdapter().getCount() == 3);
        assertEquals(3, alerts.getAdapter().getCount());
        assertEquals("Motion detected in Living Room", alerts.getAdapter().getItem(0));
        assertEquals("Power restored in Living Room", alerts.getAdapter().getItem(2));
    }
}
