/*
 * Checks each screen through what it shows, what it starts and what it stores. texts() flattens a
 * view tree into its shown strings, so a whole screen's wording can be compared at once.
 * addFamily() fills and submits the family form. Its outcome is read from the screen, the local
 * DBHelper tables, StandIns.backend records and the last dialog. The Loadtimers tests vary the
 * timerjsondata.php answer and check that the screen finishes and what timers stay stored.
 */
package bratezo.in.onlook;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My devices, user, try it out, add a family member, contact us, help, load timers. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Before
    public void setUp() throws Exception {
        StandIns.up();
    }

    /** Every text the screen shows, one line each. */
    static String texts(View view) {
        // Depth-first in child order: a TextView, including subclasses such as buttons and edit
        // fields, adds its text and a newline, and a ViewGroup adds its children's texts. A screen
        // with the single label "User : x" gives exactly that line plus a newline.
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    @Test
    public void myDevicesListsStoredDevicesAndOpensAReport() throws Exception {
        StandIns.withDevices(StandIns.OWNER);
        Mydevice screen = Robolectric.buildActivity(Mydevice.class).setup().get();
        RecyclerView rows = screen.findViewById(R.id.recyclerView);
        // Waits for both stored devices to be laid out; row 1 is Garage, Million-1002.
        StandIns.idleUntil(() -> rows.getChildCount() == 2);
        assertEquals("Garage", ((TextView) rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.modeldesc)).getText().toString());
        Intent report = StandIns.opened(rows.findViewHolderForAdapterPosition(1).itemView::performClick);
        assertEquals(Getreport_Activity.class.getName(), report.getComponent().getClassName());
        assertEquals("Million-1002", report.getStringExtra("espid"));
    }

    @Test
    public void userShowsTheLoggedInEmail() {
        StandIns.logIn(StandIns.OWNER);
        Activity screen = Robolectric.buildActivity(Set_User.class).setup().get();
        // The whole content must be this one line, so any other text on the screen fails the test.
        assertEquals("User : owner@home.test\n", texts(screen.findViewById(android.R.id.content)));
    }

    @Test
    public void tryItOutOpensAddFamily() {
        Activity screen = Robolectric.buildActivity(Tryitout.class, new Intent().putExtra("call911", "911")).setup().get();
        assertEquals("Addfamily", StandIns.opens(() -> screen.findViewById(R.id.btnfamily).performClick()));
    }

    private static Addfamily addFamily(String email, String password) {
        Addfamily screen = Robolectric.buildActivity(Addfamily.class).setup().get();
        ((EditText) screen.findViewById(R.id.famemail)).setText(email);
        ((EditText) screen.findViewById(R.id.fammempass)).setText(password);
        screen.findViewById(R.id.btncreate).performClick();
        return screen;
    }

    @Test
    public void addFamilySendsAValidMemberForApproval() throws Exception {
        StandIns.withDevices(StandIns.OWNER);
        Addfamily screen = addFamily("fam@home.test", "famPass");
        TextView approval = screen.findViewById(R.id.approval);
        StandIns.idleUntil(() -> approval.getText().toString().equals("Status: Sent for Approval"));
        assertEquals("Status: Sent for Approval", approval.getText().toString());
        // The family address is stored against local row 2 and on device 1's backend record.
        assertEquals("fam@home.test", new DBHelper(screen).ischild("2"));
        assertEquals("fam@home.test", StandIns.backend.device("id", "1").getString("r_fam_email"));
        assertEquals("Email sent to fam@home.test for approval", StandIns.lastDialog());
    }

    @Test
    public void addFamilyCanBeRetriedAfterAFailedRequest() throws Exception {
        StandIns.withDevices(StandIns.OWNER);
        // A null reply for login.php makes the request fail. The form must then hide its progress
        // bar and re-enable the create button, so the user can send again.
        StandIns.backend.replies.put("login.php", null);
        Addfamily screen = addFamily("fam@home.test", "famPass");
        StandIns.idleUntil(() -> !screen.findViewById(R.id.progressBar).isShown());
        assertEquals(View.GONE, screen.findViewById(R.id.progressBar).getVisibility());
        assertTrue(screen.findViewById(R.id.btncreate).isEnabled());
    }

    @Test
    public void addFamilyFlagsBadInputAndSendsNothing() throws Exception {
        StandIns.withDevices(StandIns.OWNER);
        Addfamily screen = addFamily("not-an-email", "");
        // Both fields carry an error and no login.php request is counted, so validation stops the
        // submit before any network call.
        assertNotNull(((EditText) screen.findViewById(R.id.famemail)).getError());
        assertNotNull(((EditText) screen.findViewById(R.id.fammempass)).getError());
        StandIns.idleUntil(() -> true);
        assertEquals(0, StandIns.requests("login.php"));
    }

    @Test
    public void addFamilyRefusalsShowTheirDialogs() throws Exception {
        StandIns.backend.accounts.add(new JSONObject().put("email", "taken@home.test").put("pass", "x"));
        StandIns.withDevices(StandIns.OWNER);
        // The first refusal is the owner adding itself, and the second is an address already in
        // accounts. The second literal begins with two spaces, which must match exactly.
        String[][] cases = {{"owner@home.test", "You cannot add yourself"}, {"taken@home.test", "  Email Already exists.Contact Admin"}};
        for (String[] c : cases) {
            addFamily(c[0], "famPass");
            // Waits for the expected text and not just any dialog, because the previous case's
            // dialog is still the latest.
            StandIns.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && StandIns.lastDialog().equals(c[1]));
            assertEquals(c[1], StandIns.lastDialog());
        }
        StandIns.logIn("taken@home.test");
        addFamily("new@home.test", "famPass");
        StandIns.idleUntil(() -> StandIns.lastDialog().equals("You cannot add new member"));
        assertEquals("You cannot add new member", StandIns.lastDialog());
    }

    @Test
    public void contactUsShowsSupportAndMailsTheDeviceLog() throws Exception {
        StandIns.withDevices(StandIns.OWNER);
        Contactus screen = Robolectric.buildActivity(Contactus.class).setup().get();
        assertEquals("Whatsapp:+15550100", ((TextView) screen.findViewById(R.id.whatsnum)).getText().toString());
        assertEquals("App Build : 1", ((TextView) screen.findViewById(R.id.version)).getText().toString());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        screen.findViewById(R.id.email).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the mail intent, and the scheme-specific part of that intent's data
        // URI is the support address.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@company.example", mail.getData().getSchemeSpecificPart());
        // The body must carry the stored device log, which names Million-1001.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Million-1001#"));
        screen.findViewById(R.id.email).performClick();
        Intent again = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // A second click must give the same body, so the log is not appended again on each send.
        assertEquals(mail.getStringExtra(Intent.EXTRA_TEXT), again.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void whatsAppWithoutSupportNumberShowsTheSetupError() {
        // Logged in without withDevices, the WhatsApp button shows the setup error dialog.
        StandIns.logIn(StandIns.OWNER);
        Contactus screen = Robolectric.buildActivity(Contactus.class).setup().get();
        screen.findViewById(R.id.whatsapp).performClick();
        assertEquals("Support Setup Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void helpShowsTheHelpText() {
        Activity screen = Robolectric.buildActivity(MillionHelp.class).setup().get();
        assertTrue(texts(screen.findViewById(android.R.id.content)).startsWith("Dashboard: your devices"));
    }

    @Test
    public void loadTimersStoresEveryTimerAndFinishes() throws Exception {
        Loadtimers screen = Robolectric.buildActivity(Loadtimers.class).setup().get();
        // Loadtimers finishes itself after loading, so the test waits for that before reading the
        // database.
        StandIns.idleUntil(screen::isFinishing);
        DBHelper db = new DBHelper(screen);
        assertEquals("1", db.getTimerarm("1", "Million-1001"));
        assertEquals("WiFi :Plug 1 On :22:00 OFF :23:15", db.getTImerOn2off("2", "Million-1001"));
        assertEquals("2", db.getTid("Million-1001"));
    }

    @Test
    public void loadTimersWithNoneSaysSoAndFinishes() throws Exception {
        // With no timers on the backend, the screen shows No Details Found, still finishes, and
        // getTid reads 0.
        StandIns.backend.timers.clear();
        Loadtimers screen = Robolectric.buildActivity(Loadtimers.class).setup().get();
        StandIns.idleUntil(screen::isFinishing);
        assertTrue(screen.isFinishing());
        assertEquals("0", new DBHelper(screen).getTid("Million-1001"));
        assertTrue(texts(screen.getWindow().getDecorView()).contains("No Details Found"));
    }

    @Test
    public void loadTimersFinishesOnAnEmptyListABrokenAnswerOrAFailure() throws Exception {
        // Stores a timer before the loop. getTid reads 0 after the three answers, so this timer
        // does not survive them.
        new DBHelper(RuntimeEnvironment.getApplication()).insertTimer("1", "Million-1001", "1", "6", "30", "18", "0", "1", "1", "2", "on", "0", "1", "1", "1", "1", "1", "0");
        // The three answers are a success with an empty list, text that cannot be parsed, and null
        // for a failed request.
        for (String answer : new String[]{"{\"success\":1,\"esps\":[]}", "broken", null}) {
            StandIns.backend.replies.put("timerjsondata.php", answer);
            Loadtimers screen = Robolectric.buildActivity(Loadtimers.class).setup().get();
            StandIns.idleUntil(screen::isFinishing);
            // String.valueOf puts the answer in the failure message, including null.
            assertTrue(String.valueOf(answer), screen.isFinishing());
            // The progress bar must be hidden in each case, whatever the answer.
            assertEquals(View.GONE, screen.findViewById(R.id.progressBar).getVisibility());
        }
        assertEquals("0", new DBHelper(RuntimeEnvironment.getApplication()).getTid("Million-1001"));
    }
}
