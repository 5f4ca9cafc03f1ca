/*
 * Builds a cancelable alert dialog that lists error entries, each shown as a title over a message.
 * createErrorDialog inflates the dialog layout and copies the caller's entries into a new list. It
 * hands that copy to ErrorAdapter, which fills the rows of the list view. ErrorEntry is the plain
 * title and message pair the caller supplies.
 */
package app.dialog;

import android.app.Activity;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.quavafen.hub.R;

import java.util.ArrayList;
import java.util.List;

public final class ErrorListDialog
{
    /**
     * Row adapter over a fixed list of entries; the id of each row is its position in the list.
     */
    protected static class ErrorAdapter extends BaseAdapter
    {
        /**
         * Keeps the two text views of a row so that a recycled row can be refilled without
         * searching its view tree again.
         */
        static class ViewHolder
        {
            protected TextView titleView;
            protected TextView messageView;
        }

        private final Activity activity;
        private List<ErrorEntry> errors;

        public ErrorAdapter(Activity activity, List<ErrorEntry> list)
        {
            this.activity = activity;
            errors = list;
        }

        public int getCount()
        {
            return errors.size();
        }

        public Object getItem(int i)
        {
            return errors.get(i);
        }

        public long getItemId(int i)
        {
            return (long)i;
        }

        /**
         * A row is inflated only when no recycled view is offered. A recycled view already carries
         * its ViewHolder in its tag, so only its texts are set again.
         */
        public View getView(int i, View view, ViewGroup viewgroup)
        {
            ViewHolder holder;
            if(view == null)
            {
                // The row layout also contains a remove button, which is hidden for every error
                // row.
                View itemView = activity.getLayoutInflater().inflate(R.layout.activity_admin_user_list_item, null);
                holder = new ViewHolder();
                TextView nameView = (TextView)itemView.findViewById(R.id.name);
                holder.titleView = nameView;
                TextView messageText = (TextView)itemView.findViewById(R.id.message);
                holder.messageView = messageText;
                itemView.findViewById(R.id.btnRemove).setVisibility(View.GONE);
                itemView.setTag(holder);
                view = itemView;
            }
            holder = (ViewHolder)view.getTag();
            // A position past the end of the list gets a blank row instead of throwing an
            // IndexOutOfBoundsException.
            if (i < errors.size())
            {
                ErrorEntry entry = errors.get(i);
                holder.titleView.setText(entry.title);
                holder.messageView.setText(entry.message);
            } else
            {
                holder.titleView.setText("");
                holder.messageView.setText("");
            }

            return view;
        }

    }

    public static final AlertDialog createErrorDialog(Activity activity, List<ErrorEntry> list)
    {
        LayoutInflater layoutinflater = activity.getLayoutInflater();
        View view = layoutinflater.inflate(R.layout.dialog_error_list, null);
        ListView listview = (ListView)view.findViewById(R.id.list);
        // Because of the copy, later changes to the caller's list do not reach the adapter; an
        // empty list gives a dialog with no rows.
        ArrayList arraylist = new ArrayList();
        arraylist.addAll(list);
        listview.setAdapter(new ErrorAdapter(activity, arraylist));
        // The wrapper styles the dialog with R.style.AppTheme rather than with the activity's own
        // theme.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AppTheme));
        builder.setCancelable(true);
        builder.setView(view);
        builder.setTitle(R.string.LogLevel_Error);
        return builder.create();
    }

    /**
     * Its fields are public and mutable; the adapter reads them each time it fills a row.
     */
    public static class ErrorEntry
    {
        public String title;
        public String message;

        public ErrorEntry(String title, String message)
        {
            this.title = title;
            this.message = message;
        }

    }

}
