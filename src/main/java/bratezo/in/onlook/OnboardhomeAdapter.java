/*
 * Binds a list of OnboardhomeModel entries to device_onboard rows in a RecyclerView. Each bind
 * fills the name, getNik() and time fields, picks the row background from the model's getLwt()
 * status, and loads a profile image through Glide with ImageViewCircleTransform. ItemViewHolder
 * passes row clicks, with the adapter position, to an optional OnboardhomeClickListener set
 * through setClickListener.
 */
package bratezo.in.onlook;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bratezo.in.onlook.tools.ImageViewCircleTransform;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class OnboardhomeAdapter extends RecyclerView.Adapter<OnboardhomeAdapter.ItemViewHolder> {

    private static final String TAG = "Onlook";
    private final Context context;
    /**
     * Static, so all adapter instances share one list; creating another adapter replaces the data
     * that every existing instance binds and counts.
     */
    private static ArrayList<OnboardhomeModel> dataList;

    /**
     * Null until setClickListener is called; clicks made before then are ignored.
     */
    private OnboardhomeClickListener clicklistener = null;


    /**
     * The list is kept by reference, so the caller's later changes appear on the next bind once
     * the adapter is notified.
     */
    public OnboardhomeAdapter(Context ctx, ArrayList<OnboardhomeModel> data){

        context = ctx;
        dataList = data;
        LayoutInflater.from(context);
    }
    public void setClickListener(OnboardhomeClickListener clickListener) {
        clicklistener  = clickListener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the row's layout params are resolved.
        View view =  LayoutInflater.from(parent.getContext())
                .inflate(R.layout.device_onboard, parent, false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(view);

        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {

        LinearLayout Linear = holder.timedLayout;
        holder.model.setText(dataList.get(position).getName());
        holder.modeldesc.setText(dataList.get(position).getNik());
        holder.timed.setText(dataList.get(position).getTime());
        // Cleared on every bind so that a recycled row which last showed a planned device does not
        // keep the hint text.
        holder.plan.setText("");

        // Status matching ignores case; a planned row blanks the description and shows the hotspot
        // hint, while Offline and Online change only the background, and any other status sets no
        // background here.
        if(dataList.get(position).getLwt().equalsIgnoreCase("planned")){
            Linear.setBackground(ContextCompat.getDrawable(context, R.drawable.activity23_planned));
            holder.timed.setText(dataList.get(position).getTime());
            holder.modeldesc.setText("");
            holder.plan.setText("Select To See Hotspot Details");


        }
        if(dataList.get(position).getLwt().equalsIgnoreCase("Offline")){
            Linear.setBackground(ContextCompat.getDrawable(context, R.drawable.activity23_chat_shape1_red));
        }
        if(dataList.get(position).getLwt().equalsIgnoreCase("Online")){
            Linear.setBackground(ContextCompat.getDrawable(context, R.drawable.activity23_chat_shape1));

        }

        // The name from getProfileUrl is appended to a fixed http image base path.
        Glide.with(context).load("http://www.vendor.example/images/" + dataList.get(position).getProfileUrl())
                .transform(new ImageViewCircleTransform(context)).into(holder.imgProfile);
    }

    @Override
    public int getItemCount() {
        // Size of the shared static list.
        return dataList.size();

    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageView imgProfile;
        private final TextView model;
        private final TextView plan;
        private final TextView modeldesc;
        private final TextView timed;
        private final LinearLayout timedLayout;
        private TextView textName;
        private  TextView description;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // The holder registers itself as the row's click listener once, when it is created,
            // rather than on every bind.
            itemView.setOnClickListener(this);
            imgProfile = itemView.findViewById(R.id.imgProfile);
            model = itemView.findViewById(R.id.model);
            plan = itemView.findViewById(R.id.planned);
            modeldesc = itemView.findViewById(R.id.modeldesc);
            timed = itemView.findViewById(R.id.timed);
            timedLayout = itemView.findViewById(R.id.timedlayout);
        }
        @Override
        public void onClick(View v) {
            if(clicklistener != null) {
                // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the adapter is
                // updating, and that value is forwarded unchanged.
                clicklistener.itemClicked(v, getAdapterPosition());
            }
        }}
}
