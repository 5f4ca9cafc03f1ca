/*
 * Shows a Libre remote's linked devices as a list the user can reorder, remove from, add to and
 * edit, and returns the edited list on confirm. The adapter works on clones of the entries in the
 * static sharedConfig, so that config must be set before setupListeners creates the adapter. Edits
 * go out to other activities through AppManager.pendingData or AppManager.pendingRequest. onResult
 * then tells which editor answered by the runtime type of pendingData and merges the result into
 * the adapter. Confirm passes adapter.items to finish; the home button finishes without them.
 */
package com.quavafen.qwha.admin.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;

import com.quavafen.hub.BaseHubActivity;
import com.quavafen.hub.IconListener;
import com.quavafen.hub.AppManager;
import com.quavafen.hub.R;

import app.binding.DragListBaseBinding;
import app.device.AttributeUtils;
import app.device.BaseDevice;
import app.device.DeviceFilter;
import app.device.lookup.HubState;
import app.device.lookup.ResultListener;
import app.dialog.ListChooserDialog;
import app.icon.DeviceIconRenderer;
import app.protocol.IconSize;

import java.util.ArrayList;
import java.util.HashSet;

public class QWHAAdminLibreRemoteDisplayOrderActivity extends BaseHubActivity implements IconListener, ResultListener {
    private DragListBaseBinding binding;

    /**
     * Entry whose attributes editor is open; onResult merges the returned attribute nodes into
     * this entry's own attributes list.
     */
    private QWHAAdminLibreRemoteConfigActivity.ButtonState pendingDevice;
    /**
     * Copied from sharedConfig.editable in setupListeners; it decides whether the long-press menu
     * offers Remove.
     */
    private boolean removable;
    private DisplayOrderAdapter adapter=null;
    public static QWHAAdminLibreRemoteConfigActivity.RemoteConfig sharedConfig;

    /**
     * Records the entry and the editor state only when startActivity reports success, so a failed
     * launch leaves pendingDevice and pendingData as they were.
     */
    private void openAttributesEditor(QWHAAdminLibreRemoteConfigActivity.ButtonState button) {
        if(startActivity(QWHAAdminDeviceAttributesEditorActivity.class)) {
            pendingDevice = button;
            AppManager.pendingData=new QWHAAdminDeviceAttributesEditorActivity.EditorState(
                    button.device,
                    button.attributes
            );
        }
    }

    /**
     * Open the editor for the button's label and icon
     */
    private void openUiEditor(QWHAAdminLibreRemoteConfigActivity.ButtonState button) {
        if(startActivity(QWHAAdminLibreRemoteUiEditorActivity.class)) {
            AppManager.pendingData=button;
        }
    }

    /**
     * Collects the logical ids of every device already in the list. The chooser's filter excludes
     * them and also requires DeviceFilter.loadFilter, so a device cannot be linked twice.
     */
    private void chooseLinkedDevices() {
        HashSet<Integer> linkedDevices=new HashSet<>();
        // prepare filter
        for(QWHAAdminLibreRemoteConfigActivity.ButtonState button : adapter.items) {
            linkedDevices.add(button.device.getLogicalId());
        }
        AppManager.pendingRequest=new DeviceFilter.AllOfFilter(
                new DeviceFilter.ExcludeIdFilter(linkedDevices),
                DeviceFilter.loadFilter
        );
        AppManager.pendingTag=getString(R.string.TITLE_REMOTE_CHOOSE_LINKED);
        if(startActivity(QWHAAdminLogicalDeviceChooserActivity.class)) {
            // Set only once the chooser has launched; the chooser then cannot delete devices.
            QWHAAdminLogicalDeviceChooserActivity.canDelete=false;
        }
    }

    /**
     * Backs the drag list. items is the live order, and shadowItems is a snapshot of it that can
     * be moved separately and restored. The drag fields steer how getView hides and slides rows.
     */
    public static class DisplayOrderAdapter extends BaseAdapter {
        private Context context;

        /**
         * Row being dragged; -1 means none, and then no row is hidden or used as the slide
         * boundary.
         */
        private int dragPosition=-1;
        private int animationOffset;
        private boolean needsRefresh=true;
        private boolean dragEnabled;
        private boolean hideDragged = false;
        /**
         * 1 slides rows below dragPosition up, 0 slides rows above it down, and any other value
         * (-1 by default) applies no slide.
         */
        private int animationDirection=-1;
        private int pendingIndex=-1;
        private ArrayList<QWHAAdminLibreRemoteConfigActivity.ButtonState> items;
        private ArrayList<QWHAAdminLibreRemoteConfigActivity.ButtonState> shadowItems;

        /**
         * Clones each entry of sharedConfig.linkedDevices, so moving or removing rows here does
         * not change sharedConfig's list; a null sharedConfig fails here.
         */
        public DisplayOrderAdapter(Context context) {
            this.shadowItems=new ArrayList<>();
            this.dragEnabled=true;
            this.context=context;
            this.items = new ArrayList<QWHAAdminLibreRemoteConfigActivity.ButtonState>();
            for(QWHAAdminLibreRemoteConfigActivity.ButtonState button : sharedConfig.linkedDevices) {
                items.add(button.clone());
            }
        }
        /**
         * Copies references, not clones, so the shadow records only the order; edits to an entry
         * show in both lists.
         */
        public void copyToShadow() {
            shadowItems.clear();
            for(QWHAAdminLibreRemoteConfigActivity.ButtonState button : items) {
                shadowItems.add(button);
            }
        }

        /**
         * Update the list with the new entry order
         *
         * @param from old index
         * @param to new index
         */
        public void moveItem(int from, int to){
            System.out.println(from + "--" + to);
            Object item = getItem(from);
            System.out.println(from + "========" + to);
            if(from < to) {
                items.add(to+1, (QWHAAdminLibreRemoteConfigActivity.ButtonState) item);
                items.remove(from);
            }else {
                items.add(to,(QWHAAdminLibreRemoteConfigActivity.ButtonState) item);
                items.remove(from + 1);
            }
            // Makes the next getView pass apply the drag hiding and slide animations.
            needsRefresh=true;
        }

        /**
         * Same insert-then-remove arithmetic as moveItem, applied to the shadow snapshot instead
         * of the live list.
         */
        public void moveShadowItem(int from, int to){
            System.out.println(from + "--" + to);
            Object item = getShadowItem(from);
            System.out.println(from + "========" + to);
            if(from < to) {
                shadowItems.add(to+1, (QWHAAdminLibreRemoteConfigActivity.ButtonState) item);
                shadowItems.remove(from);
            }else {
                shadowItems.add(to,(QWHAAdminLibreRemoteConfigActivity.ButtonState) item);
                shadowItems.remove(from + 1);
            }
            needsRefresh=true;
        }

        public Object getShadowItem(int position){
            return shadowItems.get(position);
        }

        /**
         * create the translation animation
         * @param xValue target x offset
         * @param yValue target y offset
         */
        public Animation createSlideAnimation(int xValue, int yValue){

            // Moves from the row's own position to an absolute pixel offset given by xValue and
            // yValue.
            TranslateAnimation translateAnimation=new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.ABSOLUTE, xValue,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.ABSOLUTE, yValue);
            translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            // Keeps the row at its offset once the 100 ms slide ends.
            translateAnimation.setFillAfter(true);
            translateAnimation.setDuration(100);
            // The later interpolator replaces the one set above, so the slide accelerates without
            // decelerating.
            translateAnimation.setInterpolator(new AccelerateInterpolator());

            return translateAnimation;
        }

        /**
         * Move the item one position down
         */
        public void moveDown(int position){
            // The last row cannot move down; the call is ignored there.
            if(position < items.size()-1){
                moveItem(position, position + 1);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so an id names a slot rather than an entry once rows
            // move.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflates a new row on every call and never reuses convertView, so each redraw of the
            // list rebuilds every row.
            convertView = inflater.inflate(R.layout.activity_remotecontrol_displayorder_item, null);

            ImageView  nameItem = (ImageView)convertView.findViewById(R.id.drag_list_item_text);
            ImageView  iconView = (ImageView)convertView.findViewById(R.id.drag_list_item_icon);

            QWHAAdminLibreRemoteConfigActivity.ButtonState item = items.get(position);
            // If the icon is not cached yet, onIconReceived redraws the list when icon data
            // arrives.
            iconView.setImageBitmap(AppManager.getOrFetchIcon(IconSize.QWHAIcon24BW,item.name));
            nameItem.setImageBitmap(DeviceIconRenderer.createTextMask(item.label, 24, 0xFF000000));
            if(needsRefresh) {
                // The dragged row's text and image are hidden only while hideDragged is false.
                if (position == dragPosition && !hideDragged) {
                    convertView.findViewById(R.id.drag_list_item_text).setVisibility(View.INVISIBLE);

                    convertView.findViewById(R.id.drag_list_item_image).setVisibility(View.INVISIBLE);
                }

                if (animationDirection != -1) {
                    if (animationDirection == 1) {
                        // With dragPosition 2 and direction 1, rows 3 and onward slide up by
                        // animationOffset pixels; rows 0 to 2 stay put.
                        if (position > dragPosition) {
                            convertView.startAnimation(createSlideAnimation(0, -animationOffset));
                        }
                    } else if (animationDirection == 0) {
                        if (position < dragPosition) {
                            convertView.startAnimation(createSlideAnimation(0, animationOffset));
                        }
                    }
                }
            }

            return convertView;
        }

        /**
         * Move the item on position up one position
         */
        public void moveUp(int position){
            // Row 0 cannot move up; the call is ignored there.
            if(position > 0){
                moveItem(position,position-1);
                notifyDataSetChanged();
            }
        }

        /**
         * Replaces the live order with the snapshot taken by copyToShadow, after any
         * moveShadowItem calls.
         */
        public void restoreFromShadow() {
            items.clear();
            for(QWHAAdminLibreRemoteConfigActivity.ButtonState button : shadowItems) {
                items.add(button);
            }
        }

        public void removeItem(int position){
            items.remove(position);
            notifyDataSetChanged();
        }

        public void setAnimationOffset(int animationOffset) {
            this.animationOffset = animationOffset;
        }
        public void setDragPosition(int dragPosition) {
            this.dragPosition = dragPosition;
        }

        public void setDragEnabled(boolean enabled){
            this.dragEnabled=enabled;
        }

        public void setAnimationDirection(int direction){
            animationDirection=direction;
        }

        public void setHideDragged(boolean hide){
            this.hideDragged=hide;
        }

        /**
         * Matches on the device reference (==), not on equality, and replaces only the first
         * match. With no match the list and the view stay unchanged.
         */
        public void replaceItem(QWHAAdminLibreRemoteConfigActivity.ButtonState button) {
            for(int i=0;i<items.size();i++) {
                if(items.get(i).device==button.device) {
                    items.set(i,button);
                    notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    @Override
    protected void setupContent() {
        // A plain tap goes straight to the label and icon editor.
        binding.dragList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                QWHAAdminLibreRemoteConfigActivity.ButtonState item = (QWHAAdminLibreRemoteConfigActivity.ButtonState) adapter.getItem(position);
                openUiEditor(item);
            }
        });

        binding.dragList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                final QWHAAdminLibreRemoteConfigActivity.ButtonState item = (QWHAAdminLibreRemoteConfigActivity.ButtonState) adapter.getItem(position);
                ListChooserDialog.ChooserItem[] choices;

                ArrayList<ListChooserDialog.ChooserItem> temp=new ArrayList<>();
                // The menu holds only the actions valid for this row: Move up only below the first
                // row, Remove only when the config is editable, Move down only above the last row.
                if(position>0)
                    temp.add(new ListChooserDialog.ChooserItem(getString(R.string.T_MOVE_UP), getDrawable(R.drawable.icon_arrow_drop_up), R.string.T_MOVE_UP));
                if(removable)
                    temp.add(new ListChooserDialog.ChooserItem(getString(R.string.TOOLSTRIP_REMOVE), getDrawable(R.drawable.icon_access_remove), R.string.TOOLSTRIP_REMOVE));
                temp.add(new ListChooserDialog.ChooserItem(getString(R.string.TOOLSTRIP_EDIT), getDrawable(R.drawable.icon_name_edit), R.string.TOOLSTRIP_EDIT));
                temp.add(new ListChooserDialog.ChooserItem(getString(R.string.MENU_DEVICE_CONFIG), getDrawable(R.drawable.icon_access_config), R.string.MENU_DEVICE_CONFIG));
                if (position < adapter.getCount()-1)
                    temp.add(new ListChooserDialog.ChooserItem(getString(R.string.T_MOVE_DOWN), getDrawable(R.drawable.icon_arrow_drop_down), R.string.T_MOVE_DOWN));
                choices = temp.toArray(new ListChooserDialog.ChooserItem[0]);
                showPopupMenu(item.label,choices, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each tag is the string resource id that was used for the label, so the
                        // switch picks the action from it.
                        Object tag=choices[which].tag;
                        if(tag!=null) {
                            switch ((Integer) tag) {
                                case R.string.MENU_DEVICE_CONFIG:
                                    // edit attributes
                                    QWHAAdminLibreRemoteConfigActivity.ButtonState clicked = (QWHAAdminLibreRemoteConfigActivity.ButtonState) adapter.getItem(position);
                                    openAttributesEditor(clicked);
                                    break;
                                case R.string.TOOLSTRIP_EDIT:
                                    // edit name and icon
                                    clicked = (QWHAAdminLibreRemoteConfigActivity.ButtonState) adapter.getItem(position);
                                    openUiEditor(clicked);
                                    break;
                                case R.string.T_MOVE_UP:
                                    adapter.moveUp(position);
                                    break;
                                case R.string.T_MOVE_DOWN:
                                    adapter.moveDown(position);
                                    break;
                                case R.string.TOOLSTRIP_REMOVE:
                                    adapter.removeItem(position);
                                    break;
                            }
                        }
                    }
                });
                // Returning true consumes the long press, so the tap listener does not also open
                // the UI editor.
                return true;
            }
        });
    }

    @Override
    public void onIconReceived(IconSize size, String ref, byte[] data) {
        // Any icon arriving redraws the whole list, so rows whose icon was still loading pick it
        // up.
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only an editable config gets the menu with the add item, which leads to
        // chooseLinkedDevices.
        if(sharedConfig.editable) {
            getMenuInflater().inflate(R.menu.menu_add_ok_help, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_ok_help, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.miConfirm:
                // Passes the live, reordered list back to the caller.
                finish(adapter.items);
                return true;
            case R.id.miHelp:
                showHelp("smartphone_app/managing_devices/05_libre_remote/#customize-display-");
                return true;
            case R.id.miNew:
                chooseLinkedDevices();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResult(BaseHubActivity activity, boolean success) {
        if(success) {
            Object pending=AppManager.pendingData;
            // A ButtonState comes back from the UI editor. It replaces the row holding the same
            // device object.
            if(pending instanceof QWHAAdminLibreRemoteConfigActivity.ButtonState) {
                QWHAAdminLibreRemoteConfigActivity.ButtonState updatedButton=(QWHAAdminLibreRemoteConfigActivity.ButtonState)pending;
                adapter.replaceItem(updatedButton);
            } else if(pending instanceof BaseDevice) {
                // A BaseDevice comes back from the chooser. It is added at the end with the hub's
                // icon and name for that entity and null attributes.
                BaseDevice selected=(BaseDevice)pending;
                QWHAAdminLibreRemoteConfigActivity.ButtonState button=new QWHAAdminLibreRemoteConfigActivity.ButtonState(
                        selected,
                        HubState.getEntityIcon(selected),
                        HubState.getEntityName(selected),
                        null);
                adapter.items.add(button);
                adapter.notifyDataSetChanged();
            } else if(pending instanceof QWHAAdminDeviceAttributesEditorActivity.EditorState) {
                QWHAAdminDeviceAttributesEditorActivity.EditorState editorState=(QWHAAdminDeviceAttributesEditorActivity.EditorState)pending;
                // An EditorState comes back from the attributes editor. Its nodes are merged into
                // the attributes of the entry saved by openAttributesEditor.
                AttributeUtils.mergeAll(pendingDevice.attributes,editorState.nodes);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_remotecontrol_displayorder;
    }

    @Override
    protected void setupListeners() {
        // Needs the binding created in bindViews and a set sharedConfig.
        adapter = new DisplayOrderAdapter(this);

        removable=sharedConfig.editable;
        binding.dragList.setAdapter(adapter);
    }

    @Override
    protected void bindViews() {
        binding = DataBindingUtil.setContentView(this, getLayoutResId());
        Toolbar toolbar=(Toolbar) binding.toolbar;
        toolbar.setTitle(R.string.LIBRE_REMOTE_LINKED_DEVICES);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }
}
