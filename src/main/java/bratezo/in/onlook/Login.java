/*
 * Signs the user in with a GET to login.php that carries the trimmed email and the password as
 * URL-encoded query parameters. A body of "sucesses" (trimmed, any case) counts as success. On
 * success the logged flag and the email go into the default preferences, where Set_User reads the
 * email back, and MainActivity starts while this screen finishes. Any other body, or a network
 * error, shows a dialog instead.
 */
package bratezo.in.onlook;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import bratezo.in.onlook.tools.BuildConfig;

/**
 * Signs the user in with email and password against login.php. On success the email and the
 * logged flag are stored in the default preferences and the Dashboard opens.
 */
public class Login extends AppCompatActivity implements View.OnClickListener {
    private EditText email, password;
    /**
     * Created on the first tap and reused for later taps.
     */
    RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        email = findViewById(R.id.email);
        password = findViewById(R.id.password);
        findViewById(R.id.btnLogin).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Final so that the callback stores exactly the email that was sent, even if the field is
        // edited while the request is pending.
        final String emailT = email.getText().toString().trim();
        // Uri.encode escapes characters such as & or + so neither value can split the query; the
        // password is not trimmed.
        String url = BuildConfig.CODE_URL + "login.php?email=" + Uri.encode(emailT)
                + "&pass=" + Uri.encode(password.getText().toString()) + "&ops=login";
        if (queue == null) {
            queue = Volley.newRequestQueue(getApplicationContext());
        }
        queue.add(new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Every other body, including an empty one, is reported as wrong credentials.
                if (response.trim().equalsIgnoreCase("sucesses")) {
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(Login.this).edit();
                    editor.putBoolean("logged", true);
                    editor.putString("email", emailT);
                    // commit writes synchronously, so the flag is saved before the next screen
                    // starts.
                    editor.commit();
                    startActivity(new Intent(Login.this, MainActivity.class));
                    // Finishing removes this screen from the back stack, so Back from the main
                    // screen does not return to the login form.
                    finish();
                } else {
                    confirm("Login Failed", "Wrong email or password");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                confirm("Network", "Login failed, try again");
            }
        }));
    }

    /**
     * Shared by both failure paths; the Ok button has no listener and only dismisses the dialog.
     */
    private void confirm(String title, String info) {
        new AlertDialog.Builder(this).setTitle(title).setIcon(R.drawable.nonet).setMessage(info)
                .setPositiveButton("Ok", null).show();
    }
}
