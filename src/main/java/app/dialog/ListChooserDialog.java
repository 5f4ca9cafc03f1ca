/*
 * Builds a searchable list dialog: the caller's items are shown in a list, a search field narrows
 * them as the user types, and tapping a row reports that item and closes the dialog.
 * ChooserAdapter renders rows from whatever list it currently holds, and the search watcher swaps
 * a filtered list into it. The click handler reads from that same current list, so positions match
 * what is on screen. The caller must show the returned dialog.
 */
package app.dialog;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.quavafen.hub.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ListChooserDialog
{
    /**
     * A named entry with an optional icon. tag carries caller data back through the chosen
     * callback and is null when the two-argument constructor is used.
     */
    public static class ChooserItem
    {
        private String  name;
        private Drawable icon;

        public Object tag;

        public ChooserItem(String name, Drawable icon)
        {
            this.name = name;
            this.icon = icon;
        }

        public ChooserItem(String name, Drawable icon, Object tag)
        {
            this.name = name;
            this.icon = icon;
            this.tag = tag;
        }

        public Drawable getIcon()
        {
            return icon;
        }

        public String getName()
        {
            return name;
        }

        @Override
        public String toString()
        {
            return name;
        }

    }

    public interface ItemChosenListener
    {
        void onItemChosen(ChooserItem item);
    }

    /**
     * List adapter whose backing list is replaced as a whole by updateItems; item ids are simply
     * positions.
     */
    protected static class ChooserAdapter extends BaseAdapter
    {
        static class ChooserViewHolder
        {
            protected TextView  nameView;
            protected ImageView iconView;
        }

        private final Activity              activity;
        private       List<ChooserItem> items;

        public ChooserAdapter(Activity context, List<ChooserItem> items)
        {
            super();
            this.activity = context;
            this.items = items;
        }

        /**
         * Replaces the shown list and asks the list view to redraw; the list is kept by reference,
         * not copied.
         */
        public void updateItems(List<ChooserItem> items)
        {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount()
        {
            return items.size();
        }

        @Override
        public Object getItem(int i)
        {
            return items.get(i);
        }

        @Override
        public long getItemId(int i)
        {
            return i;
        }

        /**
         * Reuses the user-list row layout with its remove button hidden. New rows store a view
         * holder in their tag, so recycled rows skip the view lookups.
         */
        @Override
        public View getView(final int position, View view, ViewGroup parent)
        {
            View rowView = view;

            if (rowView == null) {
                rowView = activity.getLayoutInflater().inflate(R.layout.activity_admin_user_list_item, null);
                ChooserViewHolder viewHolder = new ChooserViewHolder();
                viewHolder.nameView = (TextView) rowView.findViewById(R.id.txtName);
                viewHolder.iconView = (ImageView) rowView.findViewById(R.id.iconUser);
                View button = rowView.findViewById(R.id.btnRemove);
                button.setVisibility(View.GONE);

                rowView.setTag(viewHolder);
            }

            ChooserViewHolder holder = (ChooserViewHolder) rowView.getTag();
            // A position beyond the current list gets a blank row instead of an exception.
            if (position < items.size()) {
                ChooserItem item = items.get(position);
                holder.nameView.setText(item.getName());
                holder.iconView.setImageDrawable(item.getIcon());
            } else {
                holder.nameView.setText("");
                holder.iconView.setImageBitmap(null);
            }

            return rowView;
        }
    }


    public static final AlertDialog createChooser(Activity activity, List<ChooserItem> items, ItemChosenListener listener)
    {
        final View customLayout = activity.getLayoutInflater().inflate(R.layout.dialog_list_chooser, null);

        final ListView listView = (ListView) customLayout.findViewById(R.id.lvUserGroups);
        EditText editView = (EditText) customLayout.findViewById(R.id.search);
        // The adapter starts on its own copy of the items; filtering later swaps in new lists and
        // edits neither list.
        List<ChooserItem> shownItems = new ArrayList<>();
        shownItems.addAll(items);
        final ChooserAdapter adapter = new ChooserAdapter(activity, shownItems);

        editView.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Case-insensitive substring filter over all items
                String text = s.toString().trim();
                List<ChooserItem> found = new ArrayList<>();
                // Quoting makes the query literal, so characters such as '.' or '*' match only
                // themselves. An empty query finds a match in every name, which restores the full
                // list.
                Pattern queryPattern = Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE);
                // The filter always runs over the caller's full list, not the current view, so
                // deleting text widens the results again.
                for (ChooserItem item : items) {
                    Matcher m = queryPattern.matcher(item.name);
                    if (m.find()) {
                        found.add(item);
                    }
                }
                adapter.updateItems(found);
            }
        });

        listView.setAdapter(adapter);

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AppTheme));
        builder.setCancelable(true);
        builder.setView(customLayout);
        builder.setTitle("Choose");

        final AlertDialog dialog = builder.create();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
            {
                // Reads from the adapter's current, possibly filtered list so the position maps to
                // the tapped row; the listener runs before the dialog is dismissed.
                ChooserItem chosen = adapter.items.get(position);
                listener.onItemChosen(chosen);
                dialog.dismiss();
            }
        });

        return dialog;
    }

}
