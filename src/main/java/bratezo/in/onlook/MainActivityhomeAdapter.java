/*
 * Binds a list of MainActivityhomeModel rows into RecyclerView items built from the device_onboard
 * layout. Each row shows the name, nik and time text, a background chosen from the lwt value and a
 * circular thumbnail loaded with Glide. Each ItemViewHolder takes taps on its whole row and passes
 * them, with the adapter position, to the listener set through setClickListener.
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

public class MainActivityhomeAdapter extends RecyclerView.Adapter<MainActivityhomeAdapter.ItemViewHolder> {

    private static final String TAG = "Onlook";
    private final Context context;
    /**
     * Kept by reference from the constructor, not copied, so the caller's changes appear after a
     * notify call on this adapter.
     */
    private ArrayList<MainActivityhomeModel> dataList;
    /**
     * Stays null until setClickListener is called; taps before that are ignored.
     */
    private MainActivityhomeClickListener clicklistener = null;

    //RecyclerView DataAdapter Constructor

    public MainActivityhomeAdapter(Context ctx, ArrayList<MainActivityhomeModel> data){
        this.context = ctx;
        this.dataList = data;
        LayoutInflater inflater = LayoutInflater.from(context);
    }

    public void setClickListener(MainActivityhomeClickListener listener) {
        this.clicklistener = listener;
    }

    /**
     * Passing parent with attachToRoot false gives the row its layout params while leaving the
     * attaching to RecyclerView.
     */
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType ){
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.device_onboard, parent, false);
        ItemViewHolder  itemViewHolder = new ItemViewHolder(view);
        return  itemViewHolder;
    }


    /**
     * Only "Offline" and "Online", in any letter case, set a background. Any other lwt value
     * leaves it unchanged, so a recycled row keeps the background set for its previous item. The
     * thumbnail URL is a fixed base with getProfileUrl appended as it is.
     */
    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.model.setText(dataList.get(position).getName());
        holder.modeldesc.setText(dataList.get(position).getNik());
        holder.timed.setText(dataList.get(position).getTime());
        if(dataList.get(position).getLwt().equalsIgnoreCase("Offline")){
            holder.Linear.setBackground(ContextCompat.getDrawable (context,R.drawable.activity23_chat_shape1_red));
        }
        if(dataList.get(position).getLwt().equalsIgnoreCase("Online")){
            holder.Linear.setBackground(ContextCompat.getDrawable (context,R.drawable.activity23_chat_shape1));
        }
        //load thumnails after loading data
        Glide.with(context).load("http://www.company.example/images/"+dataList.get(position).getProfileUrl())
                .transform(new ImageViewCircleTransform(context))

                .into(holder.imgProfile);
    }
    @Override
    public int getItemCount(){
        return dataList.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageView imgProfile;  //thumnail
        private TextView textName;
        private TextView description;
        private final TextView model;
        private final TextView modeldesc;
        private final TextView timed;
        private final LinearLayout Linear;

        /**
         * Registers the holder as the listener of the whole item view, so a tap anywhere on the
         * row reaches onClick.
         */
        public ItemViewHolder(View itemView ){
            super(itemView);
            itemView.setOnClickListener(this);
            imgProfile  = itemView. findViewById(R.id.imgProfile);
            model  = itemView. findViewById(R.id.model);
            modeldesc  = itemView. findViewById(R.id.modeldesc);
            timed  = itemView. findViewById(R.id.timed);
            Linear = itemView.findViewById(R.id.timedlayout);
        }
        /**
         * getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the item is being removed
         * or rebound, and that value is passed on unchanged.
         */
        @Override
        public void onClick (View view){
            if(clicklistener != null){
                clicklistener.itemClicked(view, getAdapterPosition());
            }
        }
    }

}
