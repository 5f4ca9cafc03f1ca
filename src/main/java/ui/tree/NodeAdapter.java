/*
 * Adapts a list of GroupItems to a ListView. allItems holds the caller's list by reference, and
 * visibleItems is the flattened list built by TreeNodeUtils.flattenNodes; every position passed to
 * the adapter indexes that flattened list. Each notifyDataSetChanged rebuilds it first, so
 * toggling a load or calling refresh changes the row count before the ListView asks again.
 * Subclasses build each row through the abstract getView, and the adapter then sets its indent.
 */
package ui.tree;

import android.content.Context;
import android.util.TypedValue;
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
 * Two-level list adapter over GroupItems: the top-level rows, each expanded load followed by its
 * member rows (TreeNodeUtils.flattenNodes). Member rows are indented by xsteps steps. A tap on a
 * load expands or collapses it; taps and long presses are passed to the ClickListener. The list
 * view reports touches through onItemClicked/onItemLongPressed and keeps selectedItem.
 */
public abstract class NodeAdapter<T> extends BaseAdapter {

    public interface ClickListener {
        void onClick(GroupItem item);

        void onLongClick(GroupItem item);
    }

    protected final Context context;
    protected final LayoutInflater inflater;
    protected final ListView listView;
    private final List<GroupItem> allItems;
    private final List<GroupItem> visibleItems = new ArrayList<GroupItem>();
    private final int indent;
    private ClickListener clickListener;

    /** Row last touched in the list view. */
    public GroupItem selectedItem;

    public NodeAdapter(ListView listView, Context context, List<GroupItem> items, int xsteps)
            throws IllegalAccessException {
        this.listView = listView;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.allItems = items;
        // The dp value is truncated to whole pixels before scaling, e.g. 8 dp at density 2.625 is
        // 21 px, so xsteps 2 gives 42 px.
        this.indent = xsteps * (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                context.getResources().getDisplayMetrics());
        TreeNodeUtils.flattenNodes(visibleItems, allItems);
    }

    public abstract View getView(GroupItem item, int position, View convertView, ViewGroup parent);

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /** Rebuilds the visible rows after items or their expansion changed. */
    public void refresh(BaseDevice device) {
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // Rebuilding here rather than in callers keeps getCount and the positions in step with the
        // expansion state whenever the list is notified.
        TreeNodeUtils.flattenNodes(visibleItems, allItems);
        super.notifyDataSetChanged();
    }

    public void toggleItem(GroupItem item) {
        item.setExpanded(!item.isExpanded());
        notifyDataSetChanged();
    }

    public void onItemClicked(int position) {
        GroupItem item = visibleItems.get(position);
        // The toggle runs before the listener, so the listener sees the new expanded state and the
        // new visible rows.
        if (item.getType() == NodeType.LOAD) {
            toggleItem(item);
        }
        if (clickListener != null) {
            clickListener.onClick(item);
        }
    }

    public void onItemLongPressed(int position) {
        if (clickListener != null) {
            clickListener.onLongClick(visibleItems.get(position));
        }
    }

    @Override
    public int getCount() {
        return visibleItems.size();
    }

    @Override
    public Object getItem(int position) {
        return visibleItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift when a load expands or collapses.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupItem item = visibleItems.get(position);
        View view = getView(item, position, convertView, parent);
        boolean member = item.getType() == NodeType.LOGICAL || item.getType() == NodeType.OPERATION_LOGICAL;
        // Padding is set on every call because a recycled convertView may carry a member row's
        // indent into a top-level row.
        view.setPadding(member ? indent : 0, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
        return view;
    }
}
