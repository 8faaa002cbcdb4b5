package bratezo.in.onlook;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Help: a short text on each entry of the drawer.
 */
public class MillionHelp extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.millionhelp);
    }
}
