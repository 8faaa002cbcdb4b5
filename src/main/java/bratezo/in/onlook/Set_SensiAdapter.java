/*
 * Binds the rows built by Set_SensiActivity to setdev1content item views and passes taps back to
 * it. Each holder shows a model's name, its nik text with "%20" turned into spaces, and its devid.
 * A tap sends the holder's adapter position to the registered Set_SensiClickListner, and the
 * activity maps that position to a stored device id.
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

public class Set_SensiAdapter extends RecyclerView.Adapter<Set_SensiAdapter.ItemViewHolder> {
    private static final String TAG = "Onlook";
    /**
     * Static, so every instance shares the list given to the latest constructor call; the list is
     * kept by reference, not copied.
     */
    private static ArrayList<Set_SensiModel> dataList;
    private LinearLayout Linear;
    /**
     * Null until setClickListener is called, and taps before that call are ignored.
     */
    private Set_SensiClickListner clicklistener = null;


    public Set_SensiAdapter(Context ctx, ArrayList<Set_SensiModel> data) {
        Set_SensiAdapter.dataList = data;
        LayoutInflater.from(ctx);

    }

    public void setClickListener(Set_SensiClickListner clickListener) {
        clicklistener = clickListener;
    }

    @Override
    public Set_SensiAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // With attachToRoot false, the parent supplies layout params while RecyclerView attaches
        // the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.setdev1content, parent, false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(view);
        return itemViewHolder;

    }

    @Override
    public void onBindViewHolder(Set_SensiAdapter.ItemViewHolder holder, int position) {
        holder.model.setText(dataList.get(position).getName());
        // Example: a nik of "Front%20Door" is shown as "Front Door".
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
            // The whole row view acts as the click target.
            itemView.setOnClickListener(this);

            model = itemView.findViewById(R.id.model);
            modeldesc = itemView.findViewById(R.id.modeldesc);
            modeldevid = itemView.findViewById(R.id.devid);

        }

        //Handle item clicks here
        @Override
        public void onClick(View v) {

            if (clicklistener != null) {
                // While the holder has no position in the data, getAdapterPosition returns
                // RecyclerView.NO_POSITION (-1), and that value is passed on as is.
                clicklistener.itemClicked(v, getAdapterPosition());

            }
        }
    }

}
