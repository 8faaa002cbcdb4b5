/*
 * Receives a tapped row's view and adapter position from the adapter.
 */
package bratezo.in.onlook;

import android.view.View;

interface MainActivityhomeClickListener {
    void itemClicked(View view, int position);
}
