package bratezo.in.onlook;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Try It Out: leads to adding a family member (Addfamily, whose back button returns here).
 */
public class Tryitout extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tryitout);
        findViewById(R.id.btnfamily).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Tryitout.this, Addfamily.class));
            }
        });
    }
}
