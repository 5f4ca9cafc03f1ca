/*
 * Feeds a grid in which each cell is an ImageView showing the 64-pixel bitmap that
 * DeviceIconRenderer returns for the item's name. Views are reused when the grid offers one.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import app.icon.DeviceIconRenderer;
import app.icon.IconItem;

/**
 * Grid of the hub's 64 px icons; the cell at selectedPosition is highlighted.
 */
public class IconAdapter extends BaseAdapter {
    /**
     * -1 matches no position, so no cell is highlighted at first; assigning this plain field
     * triggers nothing, so the grid shows a new value only when it next calls getView.
     */
    public int selectedPosition = -1;

    private final Context context;
    private final ArrayList<IconItem> items;

    public IconAdapter(Context context, ArrayList<IconItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public IconItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when items before it are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        view.setImageBitmap(DeviceIconRenderer.getIcon64(items.get(position).name));
        // Set on every call because a recycled view may still carry the highlight of another
        // position.
        view.setBackgroundColor(position == selectedPosition ? Color.LTGRAY : Color.TRANSPARENT);
        return view;
    }
}
