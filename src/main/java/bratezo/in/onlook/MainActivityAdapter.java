/*
 * Binds a list of MainActivityModel entries to drawer_menu_item views, one per position, each
 * showing the entry's icon and name. The entry whose selected flag is set gets green text on a
 * light green background, and every other entry gets dark grey text on a transparent background.
 * The caller's list is read on every call, so a change in selection shows once the caller notifies
 * the adapter.
 */
package bratezo.in.onlook;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Adapter of the drawer's menu grid: icon and name per entry, the selected entry highlighted.
 */
public class MainActivityAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<MainActivityModel> menuData;

    public MainActivityAdapter(Context context, ArrayList<MainActivityModel> menuData) {
        this.context = context;
        this.menuData = menuData;
    }

    @Override
    public int getCount() {
        return menuData.size();
    }

    @Override
    public Object getItem(int position) {
        return menuData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only while the list order does.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Recycled rows are reused as they come. Both colours are set on every bind, so a reused
        // row never keeps the previous entry's highlight.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.drawer_menu_item, parent, false);
        }
        MainActivityModel menu = menuData.get(position);
        ((ImageView) view.findViewById(R.id.menuIcon)).setImageResource(menu.getMenuIcon());
        TextView name = view.findViewById(R.id.menuName);
        name.setText(menu.getMenuName());
        name.setTextColor(menu.isSelected() ? Color.parseColor("#FF24BC78") : Color.DKGRAY);
        view.setBackgroundColor(menu.isSelected() ? Color.parseColor("#FFE8F5E9") : Color.TRANSPARENT);
        return view;
    }
}
