/*
 * Lets Set_SensiAdapter report a tapped row's view and position to its host.
 */
package bratezo.in.onlook;

import android.view.View;

interface Set_SensiClickListner
{
    void itemClicked(View view, int position);
}
