/*
 * Edits which buttons of a nine-slot remote are merged, split, linked to devices or reset, then
 * returns a rebuilt SlotTable. setupContent reads the SlotTable from AppManager.pendingData and
 * builds a RemoteConfig holding the linked-device list and one RemoteSlot per button. A tap on a
 * button records selectedSlot and opens a round popup whose actions depend on that slot's state.
 * Device choice and attribute editing run in other activities, and their results come back through
 * onResult, which applies them to the selected slot. Confirm passes config.entry and the edited
 * RemoteConfig to RemoteMapper.buildConfigFromRequest, and in create mode may also return the
 * RemoteConfig itself.
 */
package com.quavafen.qwha.admin.ui;

import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupWindow;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;

import com.quavafen.hub.AppManager;
import com.quavafen.hub.BaseHubActivity;
import com.quavafen.hub.IconListener;
import com.quavafen.hub.R;
import com.quavafen.qwha.admin.ui.widget.RemoteControlView;
import com.quavafen.qwha.admin.ui.widget.RoundSpinView;

import java.util.ArrayList;
import java.util.HashSet;

import app.attribute.editor.ClusterRegistry;
import app.binding.RemoteControlBase;
import app.device.AttributeUtils;
import app.device.BaseDevice;
import app.device.DeviceFilter;
import app.device.lookup.ResultListener;
import app.device.lookup.HubState;
import app.device.lookup.SlotTable;
import app.hvac.RemoteMapper;
import app.hvac.ThermostatCommands;
import app.protocol.AccessEntry;
import app.protocol.DeviceLabelEntry;
import app.protocol.EndpointEntry;
import app.protocol.IconSize;

/**
 * Edits the nine-slot button layout of a remote, starting from the SlotTable in
 * AppManager.pendingData. All edits go to a working RemoteConfig. Confirm returns a table rebuilt
 * from that copy.
 */
public class QWHAAdminLibreRemoteConfigActivity extends BaseHubActivity implements IconListener, ResultListener {

    /**
     * Static, so it is shared by every instance and must be set before this screen builds its
     * RemoteConfig; it selects the device filter, whether new devices may be linked, and whether
     * Confirm may return the working state.
     */
    public static boolean createMode;

    private RemoteControlBase binding;

    /**
     * Working slots and links; every edit changes this object.
     */
    private RemoteConfig state;
    /**
     * The table read from pendingData; its entry supplies the service id, display order and
     * associations used when linking, confirming and opening the attribute editor.
     */
    private SlotTable config;

    /**
     * Non-null while a slot popup is open; cleared by the popup's dismiss listener.
     */
    private PopupWindow popup = null;
    /**
     * Button index from the last tap, or -1; all slot actions and onResult act on this index.
     */
    private int selectedSlot = -1;

    @Override
    protected void setupListeners() {
        binding.remoteControl.setOnButtonSelectedListener(new RemoteControlView.OnButtonSelectedListener() {
            @Override
            public void onSelected(int index) {
                // The index is stored even when negative, which later disables the actions and
                // onResult.
                selectedSlot = index;

                if (index >= 0) {
                    showSlotMenu(binding.remoteControl);
                }
            }
        });
    }

    /**
     * Merging needs a selected, non-merged slot below index 8; slot 8 has no pair.
     */
    private boolean canMerge() {

        if (selectedSlot < 0) {
            return false;
        }

        // the last slot has no partner to merge with
        return state.getSlotType(selectedSlot) != 2 &&
                selectedSlot < 8;
    }

    private boolean canSplit() {

        if (selectedSlot < 0) {
            return false;
        }

        // Only a slot whose type is 2, the value mergeSlots writes to the first slot of a pair,
        // can be split.
        return state.getSlotType(selectedSlot) == 2;
    }

    private void refresh() {
        binding.remoteControl.invalidate();
    }

    private void showSlotMenu(View anchorView) {

        // Only one popup is allowed at a time; further taps are ignored until the dismiss listener
        // clears popup.
        if (popup != null) {
            return;
        }

        View rootView = LayoutInflater.from(this).inflate(R.layout.view_popup, null);
        RoundSpinView operateView = (RoundSpinView) rootView.findViewById(R.id.viewOperate);

        ArrayList<RoundSpinView.SpinItem> operations = new ArrayList<>();

        // Each action is tagged with the code that onItemSelected switches on: 0 split, 1 merge, 2
        // link, 3 reset and 4 attributes.
        if (canSplit()) {
            operations.add(new RoundSpinView.SpinItem(R.drawable.libre_remote_split, 0));
        }

        if (canMerge()) {
            operations.add(new RoundSpinView.SpinItem(R.drawable.libre_remote_merge, 1));
        }

        // A linked slot offers reset, an unlinked one offers link, so the two never appear
        // together.
        if (state.slots[selectedSlot].device != null) {
            operations.add(new RoundSpinView.SpinItem(R.drawable.libre_remote_reset, 3));
        } else {
            operations.add(new RoundSpinView.SpinItem(R.drawable.libre_remote_link, 2));
        }

        operations.add(new RoundSpinView.SpinItem(R.drawable.libre_remote_config, 4));

        operateView.setItems(operations.toArray(new RoundSpinView.SpinItem[operations.size()]));

        // The popup is square and as wide as the remote view's maximum dial width.
        int popupSize = (int) binding.remoteControl.getMaximumDialWidth();
        final PopupWindow window = new PopupWindow(rootView, popupSize, popupSize, true);
        this.popup = window;
        window.setTouchable(true);
        window.setBackgroundDrawable(new ColorDrawable());
        window.setOutsideTouchable(true);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popup = null;
            }
        });

        operateView.setOnRoundSpinViewListener(new RoundSpinView.OnRoundSpinViewListener() {
            @Override
            public void onItemSelected(int op) {

                // The popup closes before the action runs, so popup is null again when the action
                // starts another activity.
                window.dismiss();

                // -1 means no item was picked.
                if (op == -1) {
                    return;
                }

                try {
                    switch (op) {
                        case 0:
                            splitSlots();
                            break;

                        case 1:
                            mergeSlots();
                            break;

                        case 2:
                            chooseLinkedDevices();
                            break;

                        case 3:
                            resetSlot();
                            break;

                        case 4:
                            openAttributes();
                            break;
                    }
                } catch (Exception e) {
                    // a failed operation is ignored
                }

            }
        });

        // The popup is centred on the tapped button in screen coordinates: with a 300-pixel popup,
        // a button centred at x 200 and the view at screen x 40, the left edge is 200 - 150 + 40 =
        // 90.
        RectF bound = binding.remoteControl.getButtonBounds(selectedSlot);
        int[] xy = new int[2];
        anchorView.getLocationOnScreen(xy);

        window.showAtLocation(anchorView, Gravity.NO_GRAVITY,
                (int) (bound.centerX() - popupSize / 2) + xy[0],
                (int) (bound.centerY() - popupSize / 2) + xy[1]);
    }

    private void mergeSlots() throws Exception {

        if (canMerge()) {

            // Rounds down to the first slot of the pair, so selecting 4 or 5 merges slots 4 and 5.
            int slot1 = selectedSlot / 2 * 2;
            setSlotState(slot1, 2);
            // The partner slot is given type 255, and its (-1023, 0) attribute is set to 255
            // below.
            setSlotState(slot1 + 1, 255);

            ArrayList<AccessEntry> sub = state.slots[slot1 + 1].attributes;
            AttributeUtils.mergeAttribute(sub, AttributeUtils.newIntAttribute((short) -1023, (short) 0, 255));

            refresh();
        }
    }

    private void splitSlots() throws Exception {

        if (canSplit()) {
            // Splitting the pair that holds slot 5 sets both slot 4 and slot 5 to type 0.
            int slot1 = selectedSlot / 2 * 2;
            setSlotState(slot1, 0);
            setSlotState(slot1 + 1, 0);
            refresh();
        }
    }

    private void resetSlot() {

        // The slot keeps its attribute list object; only the records in it are changed.
        ArrayList<AccessEntry> sub = state.slots[selectedSlot].attributes;

        try {
            // On a failure the link is kept, because the catch skips clearing the device, but the
            // view still refreshes.
            SlotTable.rotateRecord(sub, (short) -1);
            AttributeUtils.mergeAttribute(sub, AttributeUtils.newIntAttribute((short) -1023, (short) 0, 255));
            state.slots[selectedSlot].device = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        refresh();
    }

    private void openAttributes() {

        // The editor receives the endpoint for this button and the slot's attribute list;
        // pendingData is set only when startActivity reports that it started the editor.
        if (selectedSlot >= 0) {
            if (startActivity(QWHAAdminDeviceAttributesEditorActivity.class)) {

                ArrayList<AccessEntry> sub = state.slots[selectedSlot].attributes;

                AppManager.pendingData = new QWHAAdminDeviceAttributesEditorActivity.EditorState(
                        HubState.getZigbeeEndpoint(config.entry.serviceId, RemoteMapper.byteOfIndex(selectedSlot)), sub);
            }
        }
    }

    private void setSlotState(int element, int state) throws Exception {

        // Setting a slot to the type it already has keeps its linked device.
        if (this.state.getSlotType(element) == state) {
            return;
        }

        // A type change unlinks the slot before its type record is rewritten.
        this.state.slots[element].device = null;
        SlotTable.setRecordIndex(this.state.slots[element].attributes, state);
    }

    private void chooseLinkedDevices() {

        DeviceFilter filt;

        // When not in create mode, only devices already linked to the remote can be chosen; in
        // create mode the chooser uses DeviceFilter.loadFilter.
        if (!createMode) {
            HashSet<Integer> devset = new HashSet<>();

            for (ButtonState linked : state.linkedDevices) {
                devset.add(linked.device.getLogicalId());
            }

            filt = new DeviceFilter.IncludeIdFilter(devset);
        } else {
            filt = DeviceFilter.loadFilter;
        }

        if (startActivity(QWHAAdminLogicalDeviceChooserActivity.class)) {

            // Filter and title go through shared AppManager fields, so they are set only after the
            // chooser was started.
            AppManager.pendingRequest = filt;
            AppManager.pendingTag = getString(R.string.TITLE_REMOTE_CHOOSE_LINKED);

            QWHAAdminLogicalDeviceChooserActivity.canDelete = false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_libre_remote_config, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                return true;
            }

            case R.id.miHelp: {
                showHelp("smartphone_app/managing_devices/05_libre_remote/#configure-remote");
                return true;
            }

            case R.id.miConfirm: {
                try {
                    // in create mode the linked-device state is returned too,
                    // unless every displayed entry is already linked
                    boolean withState = false;

                    // Outside create mode only the rebuilt table is returned.
                    if (createMode) {

                        withState = true;

                        // For example, with three display entries and three linked devices, the
                        // state is dropped only if each entry's association leads to a linked
                        // device; a missing association or device keeps it.
                        if (config.entry.displayOrder.length == state.linkedDevices.size()) {

                            withState = false;

                            for (byte off : config.entry.displayOrder) {
                                EndpointEntry ds = RemoteMapper.findByAssociation(config.entry, off);

                                if (ds == null || state.findLinkedDeviceById(ds.address) == null) {
                                    withState = true;
                                    break;
                                }
                            }
                        }
                    }

                    // Any exception while building is shown to the user and the screen stays open.
                    SlotTable config2 = RemoteMapper.buildConfigFromRequest(config.entry, state);

                    if (!withState) {
                        finish(config2);
                    } else {
                        finish(new ConfigResult(config2, state));
                    }

                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    toastLong(e.getMessage());
                }

                return true;
            }

            case R.id.miRemoteDeviceList: {
                if (startActivity(QWHAAdminLibreRemoteDisplayOrderActivity.class)) {

                    // The display-order screen receives this working RemoteConfig through a shared
                    // static field, not a copy.
                    QWHAAdminLibreRemoteDisplayOrderActivity.sharedConfig = state;
                }

                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_admin_libre_remote_config;
    }

    @Override
    protected void setupContent() {
        // Requires pendingData to hold a SlotTable; any other value makes this cast throw.
        this.config = (SlotTable) AppManager.pendingData;
        this.state = new RemoteConfig(config);
        binding.remoteControl.setConfig(state);
    }

    @Override
    protected void bindViews() {

        binding = DataBindingUtil.setContentView(this, getLayoutResId());
        Toolbar toolbar = (Toolbar) binding.toolbar;

        // The title comes from the shared AppManager.pendingTag, so it must be set before this
        // screen starts.
        toolbar.setTitle(AppManager.pendingTag);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    public void onResult(BaseHubActivity activity, boolean result) {

        if (result) {
            Object state = AppManager.pendingData;

            // Three result kinds are handled: a chosen device links the selected slot, a list
            // replaces the linked devices, and an editor state merges attributes into the selected
            // slot.
            if (state instanceof BaseDevice) {

                if (selectedSlot < 0) {
                    return;
                }

                BaseDevice dev = (BaseDevice) state;
                ButtonState button = this.state.findLinkedDeviceById(dev.getLogicalId());
                ArrayList<AccessEntry> attrs = this.state.slots[selectedSlot].attributes;

                // A device not yet linked is added only in create mode; otherwise the choice is
                // ignored.
                if (button == null) {

                    if (!createMode) {
                        return;
                    }

                    try {

                        // A failed record update is only logged, and the device is still linked.
                        SlotTable.rotateRecord(attrs, dev.getPrimaryId());
                    } catch (Exception e) {

                        e.printStackTrace();
                    }

                    // Passing null attributes makes ButtonState build its own default attribute
                    // list.
                    button = new ButtonState(dev, HubState.getEntityIcon(dev), HubState.getEntityName(dev), null);
                    this.state.linkedDevices.add(button);
                } else {
                    try {
                        SlotTable.rotateRecord(attrs, dev.getPrimaryId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                this.state.slots[selectedSlot].device = button;
                this.state.slots[selectedSlot].attributes = attrs;
            } else if (state instanceof ArrayList) {
                // Slots are re-pointed to matching entries of the new list, and slots whose device
                // is absent become unlinked.
                this.state.replaceLinkedDevices((ArrayList<ButtonState>) state);
            } else {

                if (!(state instanceof QWHAAdminDeviceAttributesEditorActivity.EditorState)) {
                    return;
                }

                // Edited attributes are merged only into a slot that still has a linked device.
                if (selectedSlot >= 0 && this.state.slots[selectedSlot].device != null) {
                    QWHAAdminDeviceAttributesEditorActivity.EditorState edit = (QWHAAdminDeviceAttributesEditorActivity.EditorState) state;
                    AttributeUtils.mergeAll(this.state.slots[selectedSlot].attributes, edit.nodes);
                }
            }

            refresh();
        }
    }

    @Override
    public void onIconReceived(IconSize size, String id, byte[] data) {
        refresh();
    }

    public static class ButtonState {

        public BaseDevice device;
        public String name;
        public String label;
        public ArrayList<AccessEntry> attributes;

        /**
         * With null attributes, a device that has the attributes ClusterRegistry requires gets its
         * readable attributes; any other device gets a new list with thermostat mode commands
         * appended.
         */
        public ButtonState(BaseDevice device, String name, String label, ArrayList<AccessEntry> attributes) {
            this.device = device;
            this.name = name;
            this.label = label;

            if (attributes == null) {
                if (ClusterRegistry.hasRequiredAttributes(device.getAttributes(), device.getPrimaryId())) {
                    attributes = ClusterRegistry.getReadableAttributes(device);
                } else {
                    attributes = ThermostatCommands.appendModeCommands(device.getPrimaryId(), new ArrayList<AccessEntry>());
                }
            }

            this.attributes = attributes;
        }

        @Override
        public ButtonState clone() {
            // Each attribute is copied with AttributeUtils.copyAttribute into a new list, while
            // the device, name and label are shared with the original.
            ArrayList<AccessEntry> attributes = new ArrayList<>();

            for (AccessEntry attr : this.attributes) {
                attributes.add(AttributeUtils.copyAttribute(attr));
            }

            return new ButtonState(device, name, label, attributes);
        }
    }

    /**
     * One button: its linked device, or null, and its own attribute list, which also holds the
     * slot's type.
     */
    public static class RemoteSlot {
        public ButtonState device;
        public ArrayList<AccessEntry> attributes;

        public RemoteSlot(ButtonState device, ArrayList<AccessEntry> attributes) {
            this.device = device;
            this.attributes = attributes;
        }
    }

    public static class RemoteConfig {

        public ArrayList<ButtonState> linkedDevices;
        public RemoteSlot[] slots;
        public boolean editable;

        /**
         * Works on the result of config.clone() rather than on the passed table.
         */
        public RemoteConfig(SlotTable config) {

            config = config.clone();

            linkedDevices = new ArrayList<>();

            // Links are built in display order, and an entry is skipped if its template,
            // association or endpoint device cannot be found.
            for (int i = 0; i < config.entry.displayOrder.length; i++) {

                DeviceLabelEntry label = RemoteMapper.findTemplate(config.entry, config.entry.displayOrder[i]);

                if (label != null) {
                    EndpointEntry ds = RemoteMapper.findByAssociation(config.entry, label.iconType);

                    if (ds != null) {
                        BaseDevice dev = HubState.getEndpointById(ds.address);

                        if (dev != null) {
                            linkedDevices.add(new ButtonState(dev, label.icon, label.text, config.getSlot(ds.flags)));
                        }
                    }
                }
            }

            // The remote always has exactly nine slots, indexes 0 to 8.
            slots = new RemoteSlot[9];

            for (int i = 0; i < 9; i++) {

                ButtonState linked = null;
                ArrayList<AccessEntry> extras = config.getSlot(RemoteMapper.byteOfIndex(i));
                byte off = config.getSlotOf(i);

                // A slot offset of -1 means the slot has no association; otherwise, when no linked
                // device matches, its (-1023, 0) attribute is set to -1.
                if (off != -1) {
                    EndpointEntry ds = RemoteMapper.findByAssociation(config.entry, off);

                    if (ds != null) {
                        linked = findLinkedDeviceById(ds.address);
                    }

                    if (linked == null) {
                        AttributeUtils.mergeAttribute(extras, AttributeUtils.newIntAttribute((short) -1023, (short) 0, -1));
                    }
                }

                slots[i] = new RemoteSlot(linked, extras);
            }

            // Copies createMode at construction; later changes to the static flag do not affect
            // this object.
            editable = createMode;
        }

        /**
         * Linear search by logical id; returns the first match, or null.
         */
        public ButtonState findLinkedDeviceById(int id) {
            for (ButtonState linked : linkedDevices) {
                if (linked.device.getLogicalId() == id) {
                    return linked;
                }
            }

            return null;
        }

        public ButtonState findLinkedDevice(BaseDevice dev) {
            return findLinkedDeviceById(dev.getLogicalId());
        }

        public int getSlotType(int off) {

            int type = -1;

            try {
                // Any failure, including an index outside 0 to 8 or a missing type attribute,
                // gives -1.
                type = AttributeUtils.getInt(AttributeUtils.findAttribute(slots[off].attributes, (short) -1024, (short) 0));
            } catch (Exception extra) {
                // -1 when the slot has no type attribute
            }

            return type;
        }

        /**
         * The new list is stored as given, and each linked slot is re-pointed to the entry with
         * the same logical id, or null if none matches.
         */
        public void replaceLinkedDevices(ArrayList<ButtonState> linkedDevices) {
            this.linkedDevices = linkedDevices;

            for (RemoteSlot slot : slots) {
                if (slot.device != null) {
                    slot.device = findLinkedDevice(slot.device.device);
                }
            }
        }
    }

    /**
     * Confirm result in create mode: the rebuilt table together with the working state.
     */
    public static class ConfigResult {
        public SlotTable config;
        public RemoteConfig state;

        public ConfigResult(SlotTable config, RemoteConfig state) {
            this.config = config;
            this.state = state;
        }
    }
}
