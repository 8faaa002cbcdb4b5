/*
 * Lets Set_SSIDAdapter report a tapped row's view and position to its host.
 */
package bratezo.in.onlook;

import android.view.View;

interface Set_SSIDClickListner {
    void itemClicked(View view, int position);
}
