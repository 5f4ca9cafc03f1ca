/*
 * Sits between the list and an inner ListAdapter. getView wraps each inner row in a SwipeLayout,
 * and every other method forwards unchanged. Counts, ids, view types and data observers therefore
 * all come from the inner adapter, so a change it notifies reaches the list directly.
 */
package app.ui.swipe;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

/**
 * Wraps each row of the inner adapter in a SwipeLayout with the menu that createMenu fills. The
 * list views override createMenu and onItemClick.
 */
public class SwipeMenuAdapter implements WrapperListAdapter {
    private final Context context;
    private final ListAdapter adapter;

    public SwipeMenuAdapter(Context context, ListAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SwipeLayout layout;
        if (convertView instanceof SwipeLayout) {
            layout = (SwipeLayout) convertView;
            // A recycled row may have been left open, so it is shut before reuse.
            layout.closeMenu();
            // The returned view is ignored here, so the inner adapter must rebind the content view
            // it is handed.
            adapter.getView(position, layout.getContentView(), parent);
        } else {
            SwipeMenu menu = new SwipeMenu(context);
            // Runs only for new rows. Recycled rows keep their old menu, so the menu must not
            // depend on position.
            createMenu(menu);
            layout = new SwipeLayout(adapter.getView(position, null, parent), new SwipeMenuView(menu, this));
        }
        // Set on every call, so a click on a recycled row reports the row's current position.
        layout.getMenuView().setPosition(position);
        return layout;
    }

    /**
     * Adds nothing by default, which leaves a zero-width menu that never opens.
     */
    public void createMenu(SwipeMenu menu) {
    }

    public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return adapter;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return adapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return adapter.isEnabled(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return adapter.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return adapter.isEmpty();
    }
}
