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

/**
 * Shows each Set_dev1Model as a row of three text fields: name, nik and devid.
 */
public  class Set_dev1Adapter extends RecyclerView.Adapter<Set_dev1Adapter.ItemViewHolder> {
    private  LinearLayout Linear;

    private static final String TAG = "Onlook";
    /**
     * This is static, so every adapter instance reads the list passed to the most recently
     * constructed one.
     */
    private static ArrayList<Set_dev1Model> dataList;
    private Set_dev1ClickListner clicklistener=null;




    // Provide a suitable constructor (depends on the kind of dataset)
    public Set_dev1Adapter(Context context, ArrayList<Set_dev1Model> data) {
        dataList = data;
        LayoutInflater.from(context);
    }
    public void setClickListener(Set_dev1ClickListner listener)
    {
        this.clicklistener=listener;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.setdev1content, parent, false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(view);
        return itemViewHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // - get element from your dataset at this position

        holder.model.setText(dataList.get(position).getName());
        // Stored nik text may contain "%20"; it is displayed with spaces instead.
        holder.modeldesc.setText(dataList.get(position).getNik().replace("%20", " "));
        holder.modeldevid.setText(dataList.get(position).getDevid());


    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return dataList.size();
    }



    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView model;
        private final TextView modeldesc;
        private TextView modeldevid;
        private TextView description;
        private ImageView imgProfile;
        private TextView textName;
        private TextView timed;


        public ItemViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            // refer to each item
            model = itemView.findViewById(R.id.model);
            modeldesc = itemView.findViewById(R.id.modeldesc);
            modeldevid = itemView.findViewById(R.id.devid);

        }

        @Override
        public void onClick(View v) {
            // Clicks that arrive before setClickListener is called are dropped.
            if (clicklistener!=null)
            {
                // getAdapterPosition gives the row's current position, or RecyclerView.NO_POSITION
                // (-1) while the row is being removed.
                clicklistener.itemClicked(v,getAdapterPosition());
            }
        }
    }






}
