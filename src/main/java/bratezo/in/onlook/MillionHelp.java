package bratezo.in.onlook;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Help: a short text on each entry of the drawer.
 */
public class MillionHelp extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView help = new TextView(this);
        help.setPadding(32, 32, 32, 32);
        help.setText(R.string.help_text);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(help);
        setContentView(scroll);
    }
}
