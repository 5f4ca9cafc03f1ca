package ui.tree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import app.device.BaseDevice;
import app.ui.group.GroupItem;

/**
 * List adapter over the group tree: the shown rows are the top-level items plus the members of
 * every expanded load (TreeNodeUtils.flattenNodes). Member rows are indented by xsteps * 10dp.
 */
public abstract class NodeAdapter<T> extends BaseAdapter
{
    public interface ClickListener
    {
        void onClick(GroupItem item);
        void onLongClick(GroupItem item);
    }

    protected Context context;
    protected LayoutInflater inflater;
    public GroupItem selectedItem;
    public GroupItem touchedItem;

    private final ListView listView;
    private final List<GroupItem> allItems;
    private final List<GroupItem> shown = new ArrayList<GroupItem>();
    private final int indent;
    private ClickListener clickListener;

    public NodeAdapter(ListView listView, Context context, List<GroupItem> items, int xsteps) throws IllegalAccessException
    {
        this.listView = listView;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.allItems = items;
        this.indent = (int) (xsteps * 10 * context.getResources().getDisplayMetrics().density);
        TreeNodeUtils.flattenNodes(shown, allItems);
    }

    public abstract View getView(GroupItem item, int position, View convertView, ViewGroup parent);

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        GroupItem item = shown.get(position);
        View view = getView(item, position, convertView, parent);
        boolean member = item.getType() == NodeType.LOGICAL || item.getType() == NodeType.OPERATION_LOGICAL;
        view.setPadding(member ? indent : 0, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
        return view;
    }

    @Override
    public int getCount() { return shown.size(); }

    @Override
    public Object getItem(int position) { return shown.get(position); }

    @Override
    public long getItemId(int position) { return position; }

    /** Rebuilds the shown rows; a non-null device is scrolled into view. */
    public void refresh(BaseDevice device)
    {
        TreeNodeUtils.flattenNodes(shown, allItems);
        notifyDataSetChanged();
        if (device != null)
            for (int i = 0; i < shown.size(); i++)
                if (shown.get(i).getDevice() == device) { listView.setSelection(i); break; }
    }

    public void toggleItem(GroupItem item)
    {
        item.setExpanded(!item.isExpanded());
        refresh(null);
    }

    /** A tap on a load opens or closes its members, then the listener hears of it. */
    public void onItemClicked(int position)
    {
        touchedItem = shown.get(position);
        if (touchedItem.getType() == NodeType.LOAD)
            toggleItem(touchedItem);
        if (clickListener != null)
            clickListener.onClick(touchedItem);
    }

    public void onItemLongPressed(int position)
    {
        touchedItem = shown.get(position);
        if (clickListener != null)
            clickListener.onLongClick(touchedItem);
    }

    public void setClickListener(ClickListener listener)
    {
        this.clickListener = listener;
    }
}
