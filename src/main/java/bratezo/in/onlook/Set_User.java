/*
 * Shows the email that Login stored under "email" in the default preferences; with none stored, it
 * shows "User : " with nothing after it.
 */
package bratezo.in.onlook;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * Shows the logged-in user.
 */
public class Set_User extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setuser);
        TextView user = findViewById(R.id.user);
        user.setText("User : " + PreferenceManager.getDefaultSharedPreferences(this).getString("email", ""));
    }
}
