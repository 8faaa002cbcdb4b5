/*
 * Lets the user add one family member by email and password and shows the approval status of that
 * request. onCreate fills the form from the stored device row and locks it if a member email is
 * already saved; text watchers check both fields after every edit. onClick checks them again,
 * builds a GET query from the fields, shared preferences and build info, and sends it through a
 * Volley queue. The server's reply keyword decides which dialog appears, and only "sucesses"
 * writes the member email and a flag back into the stored row, keyed by the id read in onCreate.
 */
package bratezo.in.onlook;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Addfamily extends AppCompatActivity implements View.OnClickListener {

    private static final boolean DBG = false;
    private static final String TAG = "Onlook";
    private static final String CODE_URL = "https://server.example/api/";
    private EditText famemail, fampassword;
    private TextView approval;
    private DBHelper dbHelper;
    private Button save;
    /**
     * Created on the first submit and reused by later submits.
     */
    RequestQueue queue;
    private ProgressBar spinner;
    /**
     * Row key taken from the last row read in onCreate and passed to updateespData; it stays ""
     * when the table is empty.
     */
    private String id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addfamily);
        famemail = findViewById(R.id.famemail);
        fampassword = findViewById(R.id.fammempass);
        approval = findViewById(R.id.approval);
        save = findViewById(R.id.btncreate);
        TextView note = findViewById(R.id.Note);
        note.setSingleLine(false);
        // Default text, replaced by the stored status when at least one row exists.
        approval.setText("Status: No Family Member Added");
        spinner = findViewById(R.id.progressBar);
        spinner.setVisibility(View.GONE);

        // Validation
        famemail.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                isValidEmail();
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

        });


        // Validation
        fampassword.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                checkPassword();
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

        });

        dbHelper = new DBHelper(this);
        // Each row overwrites id, the email field and the status, so when there are several rows
        // the last one wins.
        Cursor res1 = dbHelper.getAllDataESP();
        if (res1.getCount() == 0) {
        } else {
            while (res1.moveToNext()) {
                // Logged before the assignment below, so on the first row this prints the previous
                // value, "".
                Log.d(TAG, "Response DB STRING in MMMM ID SET STRING MOBILE AND NAME ID :" + id);
                id = res1.getString(0);
                famemail.setText(res1.getString(31));
                String famstatus = res1.getString(33);
                // A stored email longer than one character counts as an existing member. The
                // fields and button are disabled so a second request can't be sent, and the
                // password box shows a mask instead of a stored value.
                if(res1.getString(31).length()>1)
                {
                    famemail.setEnabled(false);
                    fampassword.setEnabled(false);
                    fampassword.setText("*******");
                    save.setEnabled(false);
                    save.setBackgroundColor(0xFF888888); //GRAY
                }

                approval.setText("Status is : " + famstatus);
                Log.d(TAG, "Response DB STRING in MMMM ID SET STRING MOBILE AND NAME ID :" + id);
            }
        }
        res1.close();
    }


    //---- FOR EMAIL Validation
    private boolean isValidEmail() {
        String emailst = famemail.getText().toString();
        final String emailregX;
        Pattern emailPattern;
        Matcher emailMatcher;

        emailregX = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
        Boolean temp = false;

        emailPattern = Pattern.compile(emailregX, Pattern.CASE_INSENSITIVE);
        emailMatcher = emailPattern.matcher(emailst);

        if (emailMatcher.matches()) {
            temp = true;
        } else {
            famemail.setError(getString(R.string.email_wrong));
            addToHistory("Enter Valid Email");
            temp = false;
        }
        return temp;

    }


    /**
     * Accepts 1 to 10 characters, so an empty or an 11-character password is rejected. The error
     * is cleared first so that an earlier error disappears once the text becomes valid.
     */
    private Boolean checkPassword() {
        String password = fampassword.getText().toString();
        Boolean flag = false;
        fampassword.setError(null);
        if (fampassword.getText().length() == 0) {

            fampassword.setError(getString(R.string.error_wrong_format));
            flag = false;
        } else if (fampassword.getText().length() > 10) {
            fampassword.setError(getString(R.string.error_wrong_format));
            flag = false;
        } else flag = true;
        return flag;
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

        // After the default back handling, this returns to Tryitout with CLEAR_TOP so the
        // activities above it are removed, and then closes this screen.
        Intent i = new Intent(this, Tryitout.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btncreate:

                // Both checks run again here because the watchers only flag errors and do not
                // block the tap. Because of short-circuiting, a bad email stops the password check
                // from running.
                if (isValidEmail() && checkPassword()) {
                    // Keeps the original background so the error listener can restore the button's
                    // look.
                    final Drawable background = save.getBackground();
                    spinner.setVisibility(View.VISIBLE);
                    save.setBackgroundColor(0xFF888888); //GRAY
                    save.setEnabled(false);

                    final String passwordT = fampassword.getText().toString();
                    // The text is trimmed and only spaces are escaped. The regex already rejects
                    // leading and trailing spaces, so this value normally equals the typed email.
                    final String emailT =    famemail.getText().toString().trim()
                            .replaceAll(" ", "%20");
                    final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
                    // A missing preference becomes "", which sends an empty value for that query
                    // parameter.
                    final String pushy = sharedPreferences.getString("pushyr_pushy_token", "");
                    final String lat = sharedPreferences.getString("lat", "");
                    final String lng = sharedPreferences.getString("lng", "");
                    final String email = sharedPreferences.getString("email", "");
                    final String manu = Build.MANUFACTURER;
                    final String brand = Build.BRAND;
                    String version = getAndroidVersion();

                    // the password is encoded so characters like '&' or '#' do not break the query
                    final String payload = CODE_URL
                            + "login.php?email="
                            + email + "&familyemail=" + emailT + "&familypass=" + Uri.encode(passwordT) + "&manu=" + manu + "&brand=" + brand + "&version=" + version + "&lat=" + lat
                            + "&lng=" + lng
                            + "&ops=addfamily";
                    if (queue == null) {
                        queue = Volley.newRequestQueue(getApplicationContext());
                    }

                    StringRequest stringRequest = new StringRequest(Request.Method.GET, payload,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {

                                    // Every reply hides the spinner, but the button stays gray and
                                    // disabled. Only the error listener re-enables it.
                                    spinner.setVisibility(View.GONE);
                                    // Replies are trimmed and compared without case, and each
                                    // known keyword opens a dialog. Any other reply just hides the
                                    // spinner and shows no message.
                                    if (response.trim().equalsIgnoreCase("exsists")) {

                                        confirm("Add My Family", "  Email Already exists.Contact Admin");
                                    }
                                    if (response.trim().equalsIgnoreCase("failure")) {
                                        confirm("Add My Family", "  Failed,Contact Admin");
                                    }
                                    // On success the status label changes and the member email and
                                    // a "1" flag are saved under id. On the next onCreate this
                                    // saved email locks the form.
                                    if (response.trim().equalsIgnoreCase("sucesses")) {

                                        approval.setText("Status: Sent for Approval");
                                        dbHelper.updateespData(id, "r_fam_email", emailT);
                                        dbHelper.updateespData(id, "r_fam_noti_email", "1");
                                        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(Addfamily.this);
                                        confirm("Add My Family", "Email sent to " + emailT + " for approval");

                                    }
                                    if (response.trim().equalsIgnoreCase("nomobile")) {

                                        confirm("Add My Family", "  New Member Addition Failed. Contact Admin");
                                    }
                                    if (response.trim().equalsIgnoreCase("nothead")) {
                                        confirm("Error", "You cannot add new member");

                                    }
                                    if (response.trim().equalsIgnoreCase("same")) {
                                        confirm("Error", "You cannot add yourself");

                                    }

                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A network or HTTP failure restores the button's background and
                            // enables it so the user can try again, and a snackbar reports the
                            // error.
                            spinner.setVisibility(View.GONE);
                            save.setBackground(background);
                            save.setEnabled(true);
                            addToHistory("Failed to Update error code:201");
                        }
                    });

                    queue.add(stringRequest);
                }

                break;

        }

    }

    /**
     * Writes the text to standard output and shows it in a long snackbar on the activity's content
     * view.
     */
    private void addToHistory(String mainText) {
        System.out.println("LOG: " + mainText);
        Snackbar.make(findViewById(android.R.id.content), mainText, Snackbar.LENGTH_LONG)
                .setAction("Action", null).show();
    }

    /**
     * Builds a dialog that can't be cancelled. Its only button closes the dialog and opens
     * MainActivity, so every reply that shows a dialog leads to that screen.
     */
    private void confirm(String title, String info) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setIcon(R.drawable.nonet);


        alertDialogBuilder
                .setMessage(info)
                .setCancelable(false)
                .setPositiveButton("Ok",

                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.cancel();
                                startActivity(new Intent(Addfamily.this, MainActivity.class));
                            }
                        });

        AlertDialog alertDialog = alertDialogBuilder.create();

        // Any exception from show is swallowed, and then no dialog appears.
        try {
            alertDialog.show();
        } catch (Exception e) {

        }

    }

    /**
     * Returns the SDK level and release name joined by a hyphen, for example "28-9" when SDK_INT
     * is 28 and RELEASE is "9".
     */
    public String getAndroidVersion() {
        String release = Build.VERSION.RELEASE;
        int sdkVersion = Build.VERSION.SDK_INT;
        return sdkVersion + "-" + release;
    }
}
