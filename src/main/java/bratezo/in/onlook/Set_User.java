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
        TextView user = new TextView(this);
        user.setPadding(32, 32, 32, 32);
        user.setText("User : " + PreferenceManager.getDefaultSharedPreferences(this).getString("email", ""));
        setContentView(user);
    }
}
