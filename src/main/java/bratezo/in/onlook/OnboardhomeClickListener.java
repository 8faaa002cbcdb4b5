/*
 * Callback that OnboardhomeAdapter rows invoke with the clicked view and its adapter position.
 */
package bratezo.in.onlook;

import android.view.View;

interface OnboardhomeClickListener {
    public void itemClicked(View view, int position);
}
