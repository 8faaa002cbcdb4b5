/*
 * Callback through which Set_dev1Adapter rows report a tapped position.
 */
package bratezo.in.onlook;

import android.view.View;

interface Set_dev1ClickListner {
    void itemClicked(View view, int position);
}
