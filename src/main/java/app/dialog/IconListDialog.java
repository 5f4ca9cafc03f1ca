/*
 * Shows a titled dialog that lists items with an icon, a name and a checkbox, lets the user toggle
 * enabled items, and reports each toggle and the final list. IconListAdapter binds each
 * IconListItem to a recycled row through a view holder. Both the checkbox and a row click flip the
 * item's checked flag, call onIconToggled and redraw the list. The caller's list is held by
 * reference, so toggles change the caller's objects in place, and onDone receives that same list
 * when Done is pressed.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.quavafen.hub.R;

import java.util.List;

/**
 * Displays a Dialog with List of items with icons
 */

public final class IconListDialog {
	/*
	 * Generic class for icon list item
	 */
	public static class IconListItem {
		/**
		 * Set once by the constructor and read only through the getters, unlike the public fields
		 * that the dialog changes.
		 */
		private String name;
		private Drawable icon;
		/** Selection state of the item */
		public boolean checked;
		/** Enables or disables selection of the item */
		public boolean enabled;
		/** Custom object related to item */
		public Object tag;

		public IconListItem(final String name, final Drawable icon, final boolean checked, final boolean enabled, final Object tag) {
			this.name = name;
			this.icon = icon;
			this.checked = checked;
			this.enabled = enabled;
			this.tag = tag;
		}

		public Drawable getIcon() {
			return icon;
		}

		public String getName() {
			return name;
		}
	}

	public static interface IconListListener {
		/** triggered when item is checked/unchecked */
		void onIconToggled(IconListItem item);

		/** triggered when user is closing dialog (done button clicked) */
		void onDone(List<IconListItem> items);
	}

	/**
	 * Keeps its own reference to the caller's list, so getView and the row click handler in
	 * createIconListDialog work on the same objects the caller passed.
	 */
	protected static class IconListAdapter extends ArrayAdapter<IconListItem> {
		private final List<IconListItem> items;
		private final Activity activity;
		IconListListener listener;

		public IconListAdapter(final Activity activity, final List<IconListItem> items, final IconListListener listener) {
			super(activity, R.layout.dialog_icon_list_item, items);
			this.activity = activity;
			this.items = items;
			this.listener = listener;
		}

		static class IconListViewHolder {
			protected TextView nameView;
			protected ImageView flagView;
			protected CheckBox checkBox;
		}

		@Override
		public View getView(final int position, final View convertView, final ViewGroup parent) {
			View view = convertView;
			// A row is inflated only when no recycled view is offered; the holder stored as the
			// view's tag saves the findViewById lookups when the row is reused.
			if (view == null) {
				LayoutInflater inflater = activity.getLayoutInflater();
				view = inflater.inflate(R.layout.dialog_icon_list_item, null);
				final IconListViewHolder viewHolder = new IconListViewHolder();
				viewHolder.nameView = (TextView) view.findViewById(R.id.name);
				viewHolder.flagView = (ImageView) view.findViewById(R.id.flag);
				viewHolder.checkBox = (CheckBox) view.findViewById(R.id.checkBox);
				view.setTag(viewHolder);
			}
			final IconListItem item = items.get(position);
			IconListViewHolder holder = (IconListViewHolder) view.getTag();
			holder.nameView.setText(item.getName());
			holder.flagView.setImageDrawable(item.getIcon());
			// A disabled item's checkbox cannot be toggled directly, and the row click handler
			// skips such items as well.
			holder.checkBox.setEnabled(item.enabled);
			// The listener is cleared before setChecked so that no listener runs while binding,
			// and is set afterwards for this item only.
			holder.checkBox.setOnCheckedChangeListener(null);
			holder.checkBox.setChecked(item.checked);
			holder.checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
					// Writes into the item captured for this binding, then redraws so every
					// visible row reflects the list.
					item.checked = isChecked;
					listener.onIconToggled(item);
					notifyDataSetChanged();
				}
			});
			return view;
		}
	}

	public final static AlertDialog createIconListDialog(final Activity activity, final int titleResId, final List<IconListItem> items,
	        final IconListListener listener) {
		// inflate dialog view
		final View view = activity.getLayoutInflater().inflate(R.layout.dialog_icon_list, null);
		final ListView lv = (ListView) view.findViewById(R.id.lvUserGroups);
		final IconListAdapter adapter = new IconListAdapter(activity, items, listener);

		lv.setAdapter(adapter);
		// A row click toggles the same flag as the checkbox, so tapping anywhere on an enabled row
		// flips it; disabled items ignore the tap.
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				IconListItem item = adapter.items.get(position);
				if (item.enabled) {
					item.checked = !item.checked;
					listener.onIconToggled(item);
					adapter.notifyDataSetChanged();
				}
			}
		});

		final AlertDialog.Builder editBuilder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AppTheme));
		editBuilder.setCancelable(true);
		editBuilder.setView(view);
		// Done reports the full list, unchanged items included; closing the dialog by cancelling
		// calls no listener method.
		editBuilder.setPositiveButton(R.string.T_DONE, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				listener.onDone(adapter.items);
			}
		});
		editBuilder.setTitle(titleResId);
		return editBuilder.create();
	}

}
