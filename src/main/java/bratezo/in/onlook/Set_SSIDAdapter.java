/*
 * Binds the rows built by the activity to setdev1content item views and passes taps back to it.
 * Each holder shows a model's name, its nik text with "%20" turned into spaces, and its devid. A
 * tap reports the holder's adapter position to the registered Set_SSIDClickListner, and the
 * activity turns that position into a stored device id.
 */
package bratezo.in.onlook;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class Set_SSIDAdapter extends RecyclerView.Adapter<Set_SSIDAdapter.ItemViewHolder> {
    private static final String TAG = "Onlook";
    /**
     * Static, so every adapter instance reads the list given to the latest constructor call; the
     * list is held by reference, not copied.
     */
    private static ArrayList<Set_SSIDModel> dataList;
    private LinearLayout Linear;
    /**
     * Stays null until setClickListener is called, and taps made before then are ignored.
     */
    private Set_SSIDClickListner clicklistener = null;


    public Set_SSIDAdapter(Context ctx, ArrayList<Set_SSIDModel> data) {
        Set_SSIDAdapter.dataList = data;
        LayoutInflater.from(ctx);

    }

    public void setClickListener(Set_SSIDClickListner clickListener) {
        clicklistener = clickListener;
    }

    @Override
    public Set_SSIDAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // With attachToRoot false, RecyclerView adds the row itself while the parent still
        // supplies its layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.setdev1content, parent, false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(view);
        return itemViewHolder;

    }

    @Override
    public void onBindViewHolder(Set_SSIDAdapter.ItemViewHolder holder, int position) {
        holder.model.setText(dataList.get(position).getName());
        // Example: a nik of "Living%20Room" is shown as "Living Room".
        holder.modeldesc.setText(dataList.get(position).getNik().replace("%20", " "));
        holder.modeldevid.setText(dataList.get(position).getDevid());
    }


    @Override
    public int getItemCount() {
        return dataList.size();
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView model;
        private final TextView modeldesc;
        private TextView modeldevid, description, textName,timed;
        private ImageView imgProfile;


        public ItemViewHolder(View itemView) {
            super(itemView);
            // The whole row view is the click target.
            itemView.setOnClickListener(this);

            model = itemView.findViewById(R.id.model);
            modeldesc = itemView.findViewById(R.id.modeldesc);
            modeldevid = itemView.findViewById(R.id.devid);

        }

        //Handle item clicks here
        @Override
        public void onClick(View v) {

            if (clicklistener != null) {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the holder has no
                // position in the data, and the listener receives it as given.
                clicklistener.itemClicked(v, getAdapterPosition());

            }
        }
    }

}
