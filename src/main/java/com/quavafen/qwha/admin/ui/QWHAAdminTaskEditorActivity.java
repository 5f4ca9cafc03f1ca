/*
 * Edits the parameter tree of a task and flattens it into rows that a list view can show. The
 * editor works on the result of clone() of the DeviceInstance passed in through
 * AppManager.pendingData. rebuildNodes walks task.params depth-first into the flat nodes list,
 * adding a placeholder row after each List. refreshVisibleNodes then copies the rows that are
 * currently visible into visibleNodes, the list the adapter draws. Simple values are edited in
 * dialogs on this screen, and device, user and multi-choice values are picked in other activities.
 * Those activities report back through onResult, which writes AppManager.pendingData into whatever
 * selectedNode held when the chooser was launched, so selectedNode must be set before each launch.
 * Confirming calls refreshParams and, if no ValidationException is thrown, hands the clone to the
 * confirm activity.
 */
package com.quavafen.qwha.admin.ui;

import app.binding.TaskConfigBinding;
import app.data.ConfigNode;
import app.data.DeviceInstance;
import app.data.EnumOption;
import app.data.ScriptParameter;
import app.data.ValidationException;
import app.data.ValueNode;
import app.data.ValueType;
import app.device.BaseDevice;
import app.device.DeviceFilter;
import app.device.NumberHelper;
import app.device.SceneAction;
import app.device.Unit;
import app.device.UnitOption;
import app.device.ZigbeeDevice;
import app.device.lookup.HubState;
import app.device.lookup.ResultListener;
import app.dialog.LevelDialog;
import app.dialog.SceneActionDialog;
import app.hvac.RemoteMapper;
import app.icon.DeviceIconRenderer;
import app.protocol.DeviceAdvertisement;
import app.protocol.IconSize;
import app.protocol.LoadMode;
import app.protocol.UserRecord;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;

import com.quavafen.hub.AppManager;
import com.quavafen.hub.BaseHubActivity;
import com.quavafen.hub.IconListener;
import com.quavafen.hub.R;

import app.ui.swipe.MenuCreator;
import app.ui.swipe.OnMenuItemClickListener;
import app.ui.swipe.SwipeMenu;
import app.ui.swipe.SwipeMenuItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import help.HelpLauncher;

import ui.tree.TaskNode;
import ui.tree.TreeNodeAdapter;

/**
 * Chooser activities report back through ResultListener.onResult, and IconListener redraws rows
 * when an icon arrives so device rows pick up their images.
 */
public class QWHAAdminTaskEditorActivity extends BaseHubActivity implements ResultListener, IconListener {

    /**
     * Holds the object returned by clone() on the instance received in setupListeners. Every edit
     * goes into its params, and the same object is passed on as AppManager.pendingData when the
     * task is confirmed.
     */
    private DeviceInstance task;

    /**
     * Every row in depth-first order, including rows hidden under collapsed parents and
     * placeholder rows. A parent always comes before its descendants, and findAppendIndex,
     * removeNode and replaceChildren depend on that order.
     */
    private List<TaskNode> nodes = new ArrayList<>();
    /**
     * This is the same list object the adapter was built with, so it is cleared and refilled in
     * place and never reassigned.
     */
    private List<TaskNode> visibleNodes = new ArrayList<>();
    private TreeNodeAdapter adapter;

    /**
     * The row that the result of the pending chooser or enumeration dialog belongs to. onResult
     * reads it, and a null value there makes a successful result finish the editor. This is
     * separate from adapter.selectedNode, which marks the row highlighted for inline editing.
     */
    private TaskNode selectedNode;

    private TaskConfigBinding binding;
    /**
     * Stores whether the open single-choice enumeration dialog appends a new list element or
     * replaces the row's value. It is a field because the dialog's click listener reads it when a
     * choice is made.
     */
    private OperationType operation;
    /**
     * The most recently shown time or multi-choice dialog. The up, down and remove buttons dismiss
     * it, so it must hold the dialog that contains those buttons.
     */
    private AlertDialog dialog;

    /**
     * Returns true only when the element's parent is described as a List without the "Unordered"
     * attribute and the element is not the first child. For example, index 0 gives false and index
     * 2 gives true.
     */
    private boolean canMoveUp(ConfigNode container) {
        ValueNode listDesc = null;
        if (container.getParent() != null)
            listDesc = container.getParent().getDescriptor();

        if (listDesc == null || listDesc.getType() != ValueType.List)
            return false;
        if (listDesc.getAttribute("Unordered") != null)
            return false;

        ConfigNode parent = container.getParent();
        if (parent != null) {
            // If the element is not among its parent's children, indexOfChild gives -1, which also
            // fails the > 0 test.
            int index = parent.indexOfChild(container);
            if (index > 0)
                return true;
        }

        return false;
    }

    /**
     * Mirrors canMoveUp for the last position. With three children, index 1 gives true and index 2
     * gives false.
     */
    private boolean canMoveDown(ConfigNode container) {
        ValueNode listDesc = null;
        if (container.getParent() != null)
            listDesc = container.getParent().getDescriptor();

        if (listDesc == null || listDesc.getType() != ValueType.List)
            return false;
        if (listDesc.getAttribute("Unordered") != null)
            return false;

        ConfigNode parent = container.getParent();
        if (parent == null)
            return false;

        int index = parent.indexOfChild(container);
        // A -1 index means the element was not found among its parent's children, so no move is
        // offered.
        if (index < 0)
            return false;

        if (index < parent.getChildren().length - 1)
            return true;

        return false;
    }

    /**
     * Builds the long-press menu for a row from the row's state and then opens it. The result is
     * true when the press was handled; it is also true when no activity may start or the row is
     * missing.
     */
    public boolean showContextMenu(TaskNode node) {
        if (!getCanStartActivity())
            return true;

        if (node == null)
            return true;

        ConfigNode container = node.getContainer();
        ConfigNode parameter = node.getField();
        // Rows without a container or field get no menu. Only the inline highlight is cleared.
        if (container == null || parameter == null) {
            adapter.selectedNode = null;
            return true;
        }

        ValueNode valueDesc = parameter.getDescriptor();

        // String resource ids serve both as labels and as action keys. The order items are added
        // here is the order they appear, and the click listener dispatches on the same ids.
        int popupMenuItems[];
        ArrayList<Integer> localPopupMenuItems = new ArrayList<Integer>();

        if (canMoveUp(container))
            localPopupMenuItems.add(R.string.T_MOVE_UP);

        // "Create" is offered only for a nullable field that has no value yet.
        if (valueDesc.isNullable() && parameter.getValue() == null)
            localPopupMenuItems.add(R.string.T_CREATE);

        // "Remove" follows isEditable: it appears for list elements, or for nullable fields that
        // currently hold a value.
        if (isEditable(node))
            localPopupMenuItems.add(R.string.TOOLSTRIP_REMOVE);

        // "Default" is offered only when the descriptor carries a "Default" attribute.
        if (valueDesc.getAttribute("Default") != null)
            localPopupMenuItems.add(R.string.T_DEFAULT);

        localPopupMenuItems.add(R.string.TOOLSTRIP_EDIT);

        if (valueDesc.getType() == ValueType.Action)
            localPopupMenuItems.add(R.string.T_RESET);

        localPopupMenuItems.add(R.string.MENU_HELP);
        // The expand or collapse label is offered only for List or Table containers, and which
        // label appears depends on the row's current state.
        if (container.getDescriptor().getType() == ValueType.List || container.getDescriptor().getType() == ValueType.Table)
            localPopupMenuItems.add(node.isExpanded() ? R.string.POP_COLLAPSE : R.string.POP_EXPAND);

        if (canMoveDown(container))
            localPopupMenuItems.add(R.string.T_MOVE_DOWN);

        if (localPopupMenuItems.size() > 0) {
            popupMenuItems = new int[localPopupMenuItems.size()];
            final String popupItems[] = new String[localPopupMenuItems.size()];
            for (int i = 0; i < localPopupMenuItems.size(); i++) {
                popupMenuItems[i] = localPopupMenuItems.get(i);
                popupItems[i] = getString(popupMenuItems[i]);
            }
            // Final copy of the id array so the anonymous listener can map a clicked position back
            // to its action.
            final int ids[] = popupMenuItems;

            String title = node.getTitle();
            // The current value's display text is appended in brackets. For example, title "Delay"
            // with text "10" gives "Delay [10]", and empty text leaves the title unchanged.
            String text = parameter.toDisplayString(true);
            if (text != null && text.length() > 0)
                title += " [" + text + "]";

            showPopupMenu(title, popupItems, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int i) {
                    if (ids[i] == R.string.T_MOVE_UP) {
                        moveUp(node);
                    } else if (ids[i] == R.string.T_MOVE_DOWN) {
                        moveDown(node);
                    } else if (ids[i] == R.string.TOOLSTRIP_REMOVE) {
                        removeNode(node);
                        adapter.notifyDataSetChanged();
                    } else if (ids[i] == R.string.T_CREATE) {
                        createValue(node);
                    } else if (ids[i] == R.string.TOOLSTRIP_EDIT) {
                        editNode(node);
                    } else if (ids[i] == R.string.T_RESET) {
                        // Reset calls openEditor with value set to true. For an Action this skips
                        // editing the stored action and starts a fresh device choice.
                        openEditor(node, true);
                    } else if (ids[i] == R.string.POP_COLLAPSE || ids[i] == R.string.POP_EXPAND) {
                        // Expanding or collapsing changes only visibility, so the visible subset
                        // is rebuilt and no row is recreated.
                        node.setExpanded(ids[i] == R.string.POP_EXPAND);
                        refreshVisibleNodes();
                    } else if (ids[i] == R.string.MENU_HELP) {
                        HelpLauncher.open(
                                QWHAAdminTaskEditorActivity.this,
                                parameter.getName(),
                                parameter.getLabel()
                        );
                    }
                }
            });

            return true;
        }

        return false;
    }

    /**
     * Linear search by reference on each row's field. It maps a validation error back to its row
     * and returns null when no row holds that node.
     */
    private TaskNode findNodeFor(ConfigNode param) {
        for (TaskNode item : nodes) {
            if (item.getField() == param)
                return item;
        }

        return null;
    }

    /**
     * Finds where a new child row of node should be inserted. It scans the rows after node and
     * returns the position of node's own placeholder child, so new elements land just before it;
     * it returns the list size if the scan reaches the end. For example, with [A, A1, A2, P(A), B]
     * it returns 3 for A. It throws if node is not in the list, or if the scan leaves node's
     * subtree without finding such a placeholder.
     */
    private int findAppendIndex(TaskNode node) {
        int index = nodes.indexOf(node);
        if (index < 0)
            throw new RuntimeException("getAppendPoint");

        for (int i = index + 1; ; i++) {
            if (i == nodes.size())
                return i;

            TaskNode curNode = nodes.get(i);
            if (curNode.getParent() == node && curNode.isPlaceholder())
                return i;

            if (!curNode.isDescendantOf(node))
                break;
        }

        throw new RuntimeException("getAppendPoint1");
    }

    /**
     * Returns the nearest List node, starting with param itself and walking up through parents, or
     * null when no ancestor is a List. param must not be null on entry.
     */
    private static ConfigNode findListAncestor(ConfigNode param) {
        do {
            if (param.getDescriptor().getType() == ValueType.List)
                return param;

            param = param.getParent();
        } while (param != null);

        return null;
    }

    /**
     * Inserts a row for param at index, then rows for its children recursively, then a placeholder
     * if param is a List. It returns the position just after the last inserted row so callers can
     * chain siblings. For example, a List L with children c1 and c2 added at 0 yields L(0), c1(1),
     * c2(2), placeholder(3) and returns 4.
     */
    private int addNodeTree(TaskNode parent, ConfigNode param, int index) {
        TaskNode node = new TaskNode(parent, param);
        nodes.add(index++, node);

        if (param.getValue() != null) {
            ValueNode valueDesc = param.getDescriptor();

            // Default expansion: a List is expanded unless hidden, a Table is always expanded, and
            // other types stay collapsed.
            node.setExpanded(valueDesc.getType() == ValueType.List ? !param.isHidden() : valueDesc.getType() == ValueType.Table);
            ConfigNode header = param.getTableHeader();
            for (ConfigNode child : param.getChildren()) {
                // The table header child is not given a row of its own.
                if (child == header)
                    continue;

                index = addNodeTree(node, child, index);
            }
        } else {
            node.setExpanded(false);
        }

        // A List gets its add-placeholder even when its value is null, since this runs after both
        // branches.
        if (param.getDescriptor() != null && param.getDescriptor().getType() == ValueType.List)
            index = insertParentRow(node, index);

        return index;
    }

    /**
     * Adds a placeholder row owned by parent at index, unless the row already at index belongs to
     * parent. It returns the index past any inserted row.
     */
    private int insertParentRow(TaskNode parent, int index) {
        boolean insert;
        if (index == nodes.size()) {
            insert = true;
        } else {
            TaskNode scan = nodes.get(index);
            insert = scan.getParent() != parent;
        }

        if (insert) {
            TaskNode placeholder = new TaskNode(parent, true);
            nodes.add(index++, placeholder);
        }

        return index;
    }

    /**
     * Keeps the order of nodes and uses TaskNode.isVisible to pick rows, then tells the adapter to
     * redraw.
     */
    public void refreshVisibleNodes() {
        visibleNodes.clear();
        for (TaskNode item : nodes) {
            if (item.isVisible())
                visibleNodes.add(item);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Throws away every row and regenerates them from task.params. addNodeTree recomputes
     * expansion from its defaults, so any expand or collapse the user chose is not carried over.
     */
    private void rebuildNodes() {
        nodes.clear();
        int index = 0;
        for (ConfigNode param : task.params) {
            index = addNodeTree(null, param, index);
        }
    }

    /**
     * Placeholders are never editable. A list element is always editable. Any other field is
     * editable only if it is nullable and currently has a value.
     */
    public boolean isEditable(TaskNode node) {
        if (node == null)
            return false;

        if (node.isPlaceholder())
            return false;

        ConfigNode container = node.getContainer();
        if (!container.isListElement()) {
            ConfigNode param = node.getField();
            return param.isNullable() && param.getValue() != null;
        }

        return true;
    }

    /**
     * Offers all user groups for a new list element. When the element descriptor is "Unique",
     * users whose formatted id already matches the list are left out. The picked UserRecord comes
     * back through onResult, which appends it because selectedNode is set to dst before the
     * chooser starts.
     */
    private void chooseUser(ValueNode newElem, TaskNode dst, ConfigNode list) {
        HashMap<Integer, UserRecord> items = HubState.getUserGroups();
        ArrayList<QWHAAdminObjectChooserActivity.ChooserItem> options = new ArrayList<QWHAAdminObjectChooserActivity.ChooserItem>();
        for (UserRecord item : items.values()) {
            boolean include = true;
            if (newElem.getAttribute("Unique") != null &&
                    list.matchesValue(NumberHelper.formatInt(item.userId), newElem)) {
                include = false;
            }

            if (include) {
                QWHAAdminObjectChooserActivity.ChooserItem option =
                        new QWHAAdminObjectChooserActivity.ChooserItem(
                                DeviceIconRenderer.getUserIconFor(item),
                                item.name,
                                item
                        );
                options.add(option);
            }
        }

        selectedNode = dst;
        QWHAAdminObjectChooserActivity.start(
                this,
                dst.getContainer().getValueOrDefault(newElem),
                false,
                options
        );
    }

    /**
     * Adds param to the parent's model first, then inserts its rows at the parent's append point.
     * findAppendIndex must run before addNodeTree, so that index then points at the new row that
     * the optional editor opens.
     */
    private void setValueAndRefresh(TaskNode parent, ConfigNode param, boolean edit) {
        parent.getContainer().addChild(param);
        int index = findAppendIndex(parent);
        addNodeTree(parent, param, index);

        if (edit) {
            TaskNode created = nodes.get(index);
            editNode(created);
        }

        refreshVisibleNodes();
    }

    /**
     * Shows the scene action dialog. The base64 form is written into param only when the dialog
     * reports a change.
     */
    private void confirmAndSetAction(final ConfigNode param, final SceneAction action) {
        SceneActionDialog.createSceneDialog(this, action, false, new SceneActionDialog.SceneChangeCallback() {
            @Override
            public void onChanged() {
                param.setValue(action.toBase64());
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Launches the logical device chooser for an existing field. If the activity does not start,
     * no shared static is touched. Otherwise the filter, combined with NodeFilter and with a
     * uniqueness exclusion when the element is "Unique", the field name as tag and the delete flag
     * are written to the statics the chooser works with.
     */
    private void startFilteredDeviceChooser(DeviceFilter filter, ValueNode newElem, ConfigNode param) {
        if (!startActivity(QWHAAdminLogicalDeviceChooserActivity.class))
            return;

        if (newElem.getAttribute("Unique") != null) {
            ConfigNode list = findListAncestor(param);
            if (list != null) {
                DeviceFilter mapFilter = new DeviceFilter.ExcludeAttributeFilter(list, newElem);
                filter = new DeviceFilter.AllOfFilter(filter, mapFilter);
            }
        }

        AppManager.pendingRequest = new DeviceFilter.AllOfFilter(filter, new NodeFilter());
        AppManager.pendingTag = param.getName();
        // Delete is allowed only when selectedNode, which openEditor set before calling here,
        // could be removed or cleared.
        QWHAAdminLogicalDeviceChooserActivity.canDelete = isEditable(selectedNode);
    }

    /**
     * Launches the device chooser for a new list element. Delete is disabled because there is
     * nothing to remove yet. selectedNode becomes the list row so that onResult appends the chosen
     * device.
     */
    private void startDeviceChooser(DeviceFilter filter, ValueNode newElem, TaskNode dst, ConfigNode list) {
        if (newElem.getAttribute("Unique") != null) {
            DeviceFilter mapFilter = new DeviceFilter.ExcludeAttributeFilter(list, newElem);
            filter = new DeviceFilter.AllOfFilter(filter, mapFilter);
        }

        DeviceFilter notEP = new NodeFilter();
        filter = new DeviceFilter.AllOfFilter(filter, notEP);

        if (startActivity(QWHAAdminLogicalDeviceChooserActivity.class)) {
            AppManager.pendingRequest = filter;
            AppManager.pendingTag = dst.getContainer().getValueOrDefault(newElem);
            QWHAAdminLogicalDeviceChooserActivity.canDelete = false;
            selectedNode = dst;
        }
    }

    /**
     * Makes an unset field present. A List or Table gets an empty value, and a Table also gets its
     * children built and given rows at the append point; both are then expanded. Other types get
     * their default value and open straight in their editor.
     */
    public void createValue(TaskNode node) {
        ConfigNode param = node.getField();
        ValueNode paramDesc = param.getDescriptor();

        paramDesc.getAttribute("Default");

        ValueType type = paramDesc.getType();
        switch (type) {
            case List:
                // An empty string marks the List as present; addNodeTree and createValue treat a
                // non-null value as created.
                if (param.getValue() == null)
                    param.setValue("");
                break;
            case Table:
                if (param.getValue() == null) {
                    param.setValue("");
                    param.initChildren();

                    int index = findAppendIndex(node);
                    ConfigNode header = param.getTableHeader();
                    for (ConfigNode child : param.getChildren()) {
                        if (child == header)
                            continue;

                        index = addNodeTree(node, child, index);
                    }
                }
                break;
            default:
                if (param.getValue() == null) {
                    param.setDefaultValue();
                    adapter.notifyDataSetChanged();
                }

                editNode(node);
                return;
        }
        node.setExpanded(true);
        refreshVisibleNodes();
    }

    /**
     * A nullable field is cleared but keeps its row. A non-nullable list element is removed from
     * its parent model and loses its rows. Anything else is left unchanged.
     */
    public void removeNode(TaskNode node) {
        if (node == null)
            return;

        if (node.isPlaceholder())
            return;

        ConfigNode param = node.getField();
        if (param.isNullable()) {
            param.setValue(null);
            adapter.notifyDataSetChanged();
        } else {
            ConfigNode container = node.getContainer();
            if (container.isListElement()) {
                // The model is changed before the rows, so refreshVisibleNodes shows the same set
                // of elements as the parent model.
                container.getParent().removeChild(container);

                if (container.getDescriptor().getType() == ValueType.List || container.getDescriptor().getType() == ValueType.Table) {
                    // Remove node and all children
                    List<TaskNode> updatedNodes = new ArrayList<TaskNode>();
                    for (TaskNode item : nodes) {
                        if (item == node)
                            continue;

                        if (item.isDescendantOf(node))
                            continue;

                        updatedNodes.add(item);
                    }

                    // The flat list is replaced with the filtered copy; visibleNodes is refilled
                    // from it just below.
                    nodes = updatedNodes;
                } else {
                    // A scalar element has no descendants or placeholder, so its single row is
                    // enough.
                    nodes.remove(node);
                }

                refreshVisibleNodes();
            }
        }
    }

    public boolean editNode(TaskNode node) {
        return openEditor(node, false);
    }

    /**
     * Opens the editor that matches the field's descriptor type. The result is false when the row
     * is null or has no field, for a Table, and for a List that is not a unique device list;
     * otherwise it is true. Passing value as true forces a device choice for Actions, skipping the
     * stored action. Types with no dialog or chooser are edited inline by highlighting the row in
     * the adapter.
     */
    public boolean openEditor(TaskNode node, boolean value) {
        if (!getCanStartActivity())
            return true;

        boolean result = true;

        if (node == null)
            return false;

        // Tapping the row that is already highlighted turns inline editing off instead of
        // reopening it.
        if (adapter.selectedNode == node) {
            binding.lvTaskList.clearFocus();
            adapter.selectedNode = null;
            adapter.notifyDataSetChanged();
            return true;
        }

        // The previous highlight is remembered so the adapter is redrawn to clear it even when the
        // new editor is a dialog.
        TaskNode oldNode = adapter.selectedNode;
        adapter.selectedNode = null;
        selectedNode = node;
        ConfigNode param = node.getField();
        if (param == null)
            return false;
        ValueNode paramDesc = param.getDescriptor();

        ValueNode container = null;
        if (param.getParent() != null)
            container = param.getParent().getDescriptor();

        // Unique Enumeration or Device elements of an unordered list are not edited one by one.
        // The parent list row is edited instead, which opens the multi-choice view of the whole
        // set.
        if (container != null && container.getType() == ValueType.List) {
            if (paramDesc.getAttribute("Unique") != null && container.getAttribute("Unordered") != null) {
                ValueType type = paramDesc.getType();
                if (type == ValueType.Enumeration || type == ValueType.Device) {
                    TaskNode parentNode = node.getParent();
                    return editNode(parentNode);
                }
            }
        }

        int focus = 0;
        ValueType type = paramDesc.getType();
        switch (type) {
            case Boolean:
                break;
            case Number:
                ScriptParameter.PhysicalQuantityParameter phys = (ScriptParameter.PhysicalQuantityParameter) paramDesc.getAttribute("PhysicalQuantity");
                Unit phq = phys == null ? null : phys.getPhysicalQuantity();
                String formatted = param.getValue();

                double newValue = NumberHelper.parseDouble(formatted);
                double defValue = paramDesc.getDefault();
                double minValue;
                double maxValue;
                double step;

                // With a physical quantity, normalize is applied to both the current value and the
                // default before they reach the dialog, and the range and step come from the
                // quantity's default unit instead of the descriptor.
                if (phq != null) {
                    newValue = phq.normalize(newValue);
                    defValue = phq.normalize(defValue);

                    UnitOption unitSelection = phq.getDefaultUnit();
                    minValue = unitSelection.min;
                    maxValue = unitSelection.max;
                    step = unitSelection.step;
                } else {
                    minValue = paramDesc.getMin();
                    maxValue = paramDesc.getMax();
                    step = paramDesc.getStep();
                }

                String title = node.getTitle();
                // Decimals are turned off for fields shown as percentages; negatives are always
                // allowed.
                boolean allowDecimals = !paramDesc.showsPercentage();
                boolean allowNegative = true;
                LevelDialog.createDialog(this, title, minValue, maxValue, step, defValue, allowDecimals, allowNegative, newValue, 32, new LevelDialog.LevelListener() {

                    // Each change is written at once. A physical value is converted back with
                    // toBaseUnit and formatted for the locale, while a plain number uses the
                    // descriptor's own formatting.
                    public void onLevelChanged(double newValue, LevelDialog.ValueSetter setter) {
                        String items;
                        if (phq != null) {
                            newValue = phq.toBaseUnit(newValue);
                            items = NumberHelper.formatLocale(newValue);
                        } else {
                            items = param.getDescriptor().formatNumber(newValue);
                        }

                        param.setValue(items);
                        adapter.notifyDataSetChanged();
                    }
                }).dialog.show();

                break;
            case Device:
                // The descriptor builds the device filter, and the chooser's result is written to
                // this field by onResult.
                DeviceFilter filter = paramDesc.createDeviceFilter();
                startFilteredDeviceChooser(filter, paramDesc, param);
                break;
            case LanDevice:
                ArrayList<QWHAAdminObjectChooserActivity.ChooserItem> options = new ArrayList<>();
                for (DeviceAdvertisement item : HubState.getRemoteDevices()) {
                    // Only advertisements with a non-negative version are listed, and that version
                    // is the value stored for a LAN device.
                    if (item.version >= 0) {
                        boolean include = true;
                        // For a "Unique" element, devices whose version already matches the
                        // enclosing list are hidden.
                        if (paramDesc.getAttribute("Unique") != null) {
                            ConfigNode list = findListAncestor(param);
                            if (list != null) {
                                if (list.matchesValue(NumberHelper.formatInt(item.version), paramDesc))
                                    include = false;
                            }
                        }

                        if (include) {
                            QWHAAdminObjectChooserActivity.ChooserItem option =
                                    new QWHAAdminObjectChooserActivity.ChooserItem(
                                            R.drawable.icon_lan_device,
                                            HubState.getRemoteDeviceName(item),
                                            item
                                    );
                            options.add(option);
                        }
                    }
                }

                // The field name serves as the chooser title. The chooser may clear the value only
                // when isEditable allows it.
                QWHAAdminObjectChooserActivity.start(this, param.getName(), isEditable(node), options);
                break;
            case User:
                HashMap<Integer, UserRecord> items = HubState.getUserGroups();
                options = new ArrayList<QWHAAdminObjectChooserActivity.ChooserItem>();
                for (UserRecord item : items.values()) {
                    boolean include = true;
                    // Same uniqueness rule as for LAN devices, compared on the formatted user id.
                    if (paramDesc.getAttribute("Unique") != null) {
                        ConfigNode list = findListAncestor(param);
                        if (list != null) {
                            if (list.matchesValue(NumberHelper.formatInt(item.userId), paramDesc))
                                include = false;
                        }
                    }

                    if (include) {
                        QWHAAdminObjectChooserActivity.ChooserItem option =
                                new QWHAAdminObjectChooserActivity.ChooserItem(
                                        DeviceIconRenderer.getUserIconFor(item),
                                        item.name,
                                        item
                                );
                        options.add(option);
                    }
                }

                QWHAAdminObjectChooserActivity.start(this, param.getName(), isEditable(node), options);
                break;
            case Enumeration:
                showEnumerationDialog(node);
                break;
            case TimeOnly:
                // Time values are stored as whole seconds since midnight. For example, a stored
                // 27000 gives hour 7 and minute 30. An unparseable value (NaN) starts the picker
                // at the current hour and minute.
                String timeTitle = param.getName();
                double curTime = NumberHelper.parseDouble(param.getValue());
                if (Double.isNaN(curTime)) {
                    Calendar d = Calendar.getInstance();
                    curTime = d.get(Calendar.HOUR_OF_DAY) * 3600 + d.get(Calendar.MINUTE) * 60;
                }

                int seconds = (int) Math.round(curTime);
                int hour = seconds / 3600;
                int minutes = (seconds % 3600) / 60;

                View v = getLayoutInflater().inflate(R.layout.dialog_time_picker, null);
                TimePicker tp = (TimePicker) v.findViewById(R.id.timePicker);
                // The picker uses a 12-hour display, but the stored value stays in 24-hour
                // seconds.
                tp.setIs24HourView(false);
                tp.setCurrentHour(hour);
                tp.setCurrentMinute(minutes);

                View up_down = v.findViewById(R.id.arrayItemButtons);
                // The move and remove buttons are shown only for list elements, since only they
                // can be reordered or deleted.
                if (node.getContainer().isListElement()) {
                    up_down.setVisibility(View.VISIBLE);
                    bindUpDownButtons(node, up_down);
                } else {
                    up_down.setVisibility(View.GONE);
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppTheme));

                builder.setCancelable(true);
                builder.setTitle(timeTitle);
                builder.setPositiveButton(R.string.T_OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int i) {
                        int hour = tp.getCurrentHour();
                        int minutes = tp.getCurrentMinute();

                        // Converted back to seconds since midnight. For example, 13:05 becomes
                        // 13*3600 + 5*60 = 47100.
                        param.setValue(NumberHelper.formatInt((hour * 3600 + minutes * 60)));
                        adapter.notifyDataSetChanged();
                    }
                });

                builder.setNegativeButton(R.string.T_Cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int i) {
                        di.dismiss();
                    }
                });

                // A Clear button appears only for nullable fields and sets the value to null.
                if (node.getField().isNullable()) {
                    builder.setNeutralButton(R.string.UIControl_tbClear_Text, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int i) {
                            node.getField().setValue(null);
                            adapter.notifyDataSetChanged();
                            di.dismiss();
                        }
                    });
                }

                builder.setView(v);

                // Kept in the field so the move and remove buttons bound above can dismiss this
                // dialog.
                dialog = builder.create();
                dialog.show();
                break;
            case List:
                // The first child descriptor is the template for every element of the list.
                ValueNode newElem = paramDesc.getChildren()[0];

                // Unique device lists open their whole-set chooser. Other lists report false so
                // the caller can handle them another way.
                if (paramDesc.isUniqueDeviceList()) {
                    showChoiceByType(newElem.getType(), node);
                } else {
                    result = false;
                }
                break;
            case Action:
                // Inside a list an existing valid action is edited directly; otherwise a device is chosen first.
                SceneAction action = null;
                if (!value) {
                    if (container != null && container.getType() == ValueType.List) {
                        action = SceneAction.fromBase64(param.getValue());
                        // An undecodable stored action is treated like a reset, so a device is
                        // chosen again.
                        if (action == null)
                            value = true;
                    } else {
                        value = true;
                    }
                }

                if (!value) {
                    confirmAndSetAction(param, action);
                } else {
                    // New actions start from the load filter's set of devices; onResult builds a
                    // default action for the chosen device.
                    DeviceFilter actionFilter = DeviceFilter.loadFilter;
                    startFilteredDeviceChooser(actionFilter, paramDesc, param);
                }
                break;

            default:
                if (type == ValueType.VirtualDevice) {
                    try {
                        ScriptParameter.VirtualDeviceParameter map = (ScriptParameter.VirtualDeviceParameter) param.getDescriptor().getAttribute("VirtualDevice");
                        // A VirtualDevice of LOAD kind opens the rename screen for the device id
                        // stored in the value. The callback stores the new name and comment
                        // through AppManager. Other kinds are edited inline.
                        if (map != null && map.getVirtualDeviceInfo().kind == LoadMode.LOAD) {
                            final int deviceId = NumberHelper.parseInt(param.getValue());

                            // If the rename screen does not start, its statics are left untouched
                            // and the highlight code below runs.
                            if (!startActivity(QWHAAdminDeviceRenameActivity.class))
                                break;
                            QWHAAdminDeviceRenameActivity.deviceName = HubState.getDisplayName(deviceId);
                            QWHAAdminDeviceRenameActivity.iconPath = HubState.getNameOrDefault(deviceId);
                            QWHAAdminDeviceRenameActivity.iconBitmap = null;
                            QWHAAdminDeviceRenameActivity.hasIcon = true;
                            QWHAAdminDeviceRenameActivity.renameCallback = new QWHAAdminDeviceRenameActivity.RenameCallback() {
                                @Override
                                public void onRename(String name, String comment) {
                                    AppManager.putMessage(deviceId, name);
                                    AppManager.putTitle(deviceId, comment);
                                    adapter.notifyDataSetChanged();
                                }
                            };
                            break;
                        } else {
                            focus = 1;
                        }
                    } catch (Exception e) {

                    }
                } else {
                    // Tables have no editor of their own. Any remaining type is edited inline.
                    if (type == ValueType.Table) {
                        result = false;
                    } else {
                        focus = 1;
                    }
                }

                break;
        }

        // For inline editing the row is highlighted, selected and focused so the adapter's editor
        // receives input. Otherwise, when no earlier highlight needs clearing, there is no redraw.
        if (focus != 0) {
            adapter.selectedNode = node;
            binding.lvTaskList.clearFocus();
            binding.lvTaskList.setSelection(visibleNodes.indexOf(node));
            binding.lvTaskList.requestFocus();
        } else {
            if (oldNode == null)
                return result;
        }

        adapter.notifyDataSetChanged();
        return result;
    }

    /**
     * Each button acts on node and then dismisses the field dialog, so the dialog containing these
     * buttons must already be stored there when a button is pressed.
     */
    private void bindUpDownButtons(final TaskNode node, View ll) {
        Button btnUp = (Button) ll.findViewById(R.id.btnMoveUp);
        btnUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveUp(node);
                dialog.dismiss();
            }
        });
        Button btnDown = (Button) ll.findViewById(R.id.btnMoveDown);
        btnDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveDown(node);
                dialog.dismiss();
            }
        });
        Button btnRemove = (Button) ll.findViewById(R.id.btnRemove);
        btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeNode(node);
                dialog.dismiss();
            }
        });
    }

    /**
     * Finds the element's position by reference among its parent's children. It does nothing if
     * the element is first or not found. Otherwise it hands the index to the parent's reordering
     * method and rebuilds every row, because the moved element's whole subtree changes position.
     */
    public void moveUp(TaskNode node) {
        ConfigNode element = node.getContainer();
        if (element == null)
            return;

        if (!element.isListElement())
            return;

        int i = -1;
        ConfigNode arr[] = element.getParent().getChildren();
        for (int j = 0; j < arr.length; j++) {
            if (arr[j] == element) {
                i = j;
                break;
            }
        }
        if (i < 0)
            return;

        if (i > 0) {
            element.getParent().moveDown(i);
            rebuildNodes();
            refreshVisibleNodes();
        }
    }

    /**
     * Counterpart of moveUp. It does nothing for the last element or a missing one, otherwise it
     * reorders through the parent and rebuilds all rows.
     */
    public void moveDown(TaskNode node) {
        ConfigNode element = node.getContainer();
        if (element == null)
            return;

        if (!element.isListElement())
            return;

        int i = -1;
        ConfigNode arr[] = element.getParent().getChildren();
        for (int j = 0; j < arr.length; j++) {
            if (arr[j] == element) {
                i = j;
                break;
            }
        }
        if (i < 0)
            return;

        if (i < arr.length - 1) {
            element.getParent().moveUp(i);

            rebuildNodes();
            refreshVisibleNodes();
        }
    }

    /**
     * Handles activating a List or Table row, which is how new content is added. A List dispatches
     * on its element template: a hidden list opens its whole-set chooser, an Enumeration opens the
     * add dialog, a Device or Action opens the device chooser, a User opens the user chooser, and
     * any other type gets a new child whose editor opens at once. An empty Table gets one child
     * per descriptor child, with rows inserted for every child except the header.
     */
    public void activateNode(TaskNode node) {
        ConfigNode elem = node.getContainer();
        if (elem == null)
            return;

        ValueNode desc = elem.getDescriptor();
        if (desc == null)
            return;

        // An empty string marks the container as present, so later rebuilds give it expanded child
        // rows instead of treating it as unset.
        if (elem.getValue() == null)
            elem.setValue("");

        if (elem.getType() == ValueType.List) {
            ValueNode newElem = desc.getChildren()[0];
            if (elem.isHidden()) {
                showChoiceByType(newElem.getType(), node);
            } else if (newElem.getType() == ValueType.Enumeration) {
                showEnumerationDialog(node);
            } else if (newElem.getType() == ValueType.Device) {
                DeviceFilter filter = newElem.createDeviceFilter();
                startDeviceChooser(filter, newElem, node, elem);
            } else if (newElem.getType() == ValueType.Action) {
                DeviceFilter filter = DeviceFilter.loadFilter;
                startDeviceChooser(filter, newElem, node, elem);
            } else if (newElem.getType() == ValueType.User) {
                chooseUser(newElem, node, elem);
            } else {
                ConfigNode child = ConfigNode.newChild(elem, newElem);
                setValueAndRefresh(node, child, true);
            }
        } else if (elem.getType() == ValueType.Table) {
            if (elem.getChildren().length == 0) {
                // The insert point is computed before children are added; addNodeTree then chains
                // the returned index through the siblings.
                int index = findAppendIndex(node);
                for (ValueNode child : desc.getChildren()) {
                    elem.addChild(ConfigNode.newChild(elem, child));
                }

                ConfigNode header = elem.getTableHeader();
                for (ConfigNode child : elem.getChildren()) {
                    if (child == header)
                        continue;

                    index = addNodeTree(node, child, index);
                }
            }
        }

        node.setExpanded(true);
        refreshVisibleNodes();
    }

    /**
     * Opens the whole-set chooser for the element type. Types without one are ignored.
     */
    private void showChoiceByType(ValueType type, TaskNode node) {
        if (type == ValueType.Enumeration)
            showEnumerationMultiChoice(node);
        else if (type == ValueType.Device)
            showDeviceMenu(node);
        else if (type == ValueType.LanDevice)
            showLanDeviceMenu(node);
        else if (type == ValueType.User)
            showUserMenu(node);
    }

    /**
     * Lists every remote LAN device with nothing preselected, sorted by name ignoring case.
     * Nothing opens when the list is empty. The edited selection returns to onResult as an
     * ArrayList.
     */
    private void showLanDeviceMenu(final TaskNode node) {
        ValueNode selectedElemDesc = node.getContainer().getDescriptor();
        ValueNode elemDesc = selectedElemDesc.getChildren()[0];

        final ArrayList<EnumerationEditorActivity.EnumerationItem> items = new ArrayList<EnumerationEditorActivity.EnumerationItem>();

        ArrayList<DeviceAdvertisement> devices = HubState.getRemoteDevices();
        for (DeviceAdvertisement endpoint : devices) {
            NumberHelper.formatInt(endpoint.version);

            items.add(
                    new EnumerationEditorActivity.EnumerationItem(
                            endpoint,
                            HubState.getDeviceNameOrId(endpoint.version),
                            false
                    )
            );
        }

        if (items.size() > 0) {
            Collections.sort(items, new Comparator<EnumerationEditorActivity.EnumerationItem>() {
                @Override
                public int compare(EnumerationEditorActivity.EnumerationItem a, EnumerationEditorActivity.EnumerationItem b) {
                    return a.name.compareToIgnoreCase(b.name);
                }
            });

            showEnumerationChooser(items, node);
        }
    }

    /**
     * Offers the endpoints that pass the element's device filter and NodeFilter. Endpoints whose
     * logical id already appears in the enclosing list are preselected. The selection returns to
     * onResult as an ArrayList and replaces the list's children.
     */
    private void showDeviceMenu(final TaskNode node) {
        ConfigNode selectedElem = node.getContainer();
        ValueNode selectedElemDesc = selectedElem.getDescriptor();
        ValueNode elemDesc = selectedElemDesc.getChildren()[0];

        final ArrayList<EnumerationEditorActivity.EnumerationItem> items = new ArrayList<EnumerationEditorActivity.EnumerationItem>();
        ArrayList<BaseDevice> devices = HubState.copyZigbeeEndpoints();

        DeviceFilter filter = elemDesc.createDeviceFilter();
        DeviceFilter notEP = new NodeFilter();
        filter = new DeviceFilter.AllOfFilter(filter, notEP);

        ConfigNode list = findListAncestor(selectedElem);

        for (BaseDevice endpoint : devices) {
            if (!filter.matches(endpoint))
                continue;

            int id = endpoint.getLogicalId();
            boolean selected = false;
            if (list != null) {
                selected = list.matchesValue(NumberHelper.formatInt(id), elemDesc);
            }

            items.add(
                    new EnumerationEditorActivity.EnumerationItem(
                            endpoint,
                            HubState.getEntityName(endpoint),
                            selected
                    )
            );
        }

        if (items.size() > 0) {
            Collections.sort(items, new Comparator<EnumerationEditorActivity.EnumerationItem>() {
                @Override
                public int compare(EnumerationEditorActivity.EnumerationItem a, EnumerationEditorActivity.EnumerationItem b) {
                    // Sort order: entries without a name come first, then names in case-sensitive
                    // order, and equal names are ordered by endpoint id.
                    if (a.name == null && b.name == null)
                        return 0;

                    if (a.name == null)
                        return -1;

                    if (b.name == null)
                        return 1;

                    int cmp = a.name.compareTo(b.name);
                    if (cmp != 0)
                        return cmp;

                    return HubState.getEndpointId((BaseDevice) a.device) - HubState.getEndpointId((BaseDevice) b.device);
                }
            });

            showEnumerationChooser(items, node);
        }
    }

    private void showUserMenu(final TaskNode node) {
        ConfigNode selectedElem = node.getContainer();
        ValueNode selectedElemDesc = selectedElem.getDescriptor();
        ValueNode elemDesc = selectedElemDesc.getChildren()[0];

        HashSet<Integer> selectedUsers = new HashSet<Integer>();
        // Ids already in the list are collected to preselect users. Children whose values do not
        // parse as integers are skipped.
        for (ConfigNode user : selectedElem.getChildren()) {
            try {
                int id = NumberHelper.parseInt(user.getValue());
                selectedUsers.add(id);
            } catch (Exception ex) {

            }
        }

        HashMap<Integer, UserRecord> users = HubState.getUserGroups();

        final ArrayList<EnumerationEditorActivity.EnumerationItem> items = new ArrayList<EnumerationEditorActivity.EnumerationItem>();

        for (UserRecord user : users.values()) {
            items.add(
                    new EnumerationEditorActivity.EnumerationItem(
                            user,
                            user.name,
                            selectedUsers.contains(user.userId)
                    )
            );
        }

        // Unlike the device menus, the chooser opens even when there are no users.
        Collections.sort(items, new Comparator<EnumerationEditorActivity.EnumerationItem>() {
            @Override
            public int compare(EnumerationEditorActivity.EnumerationItem a, EnumerationEditorActivity.EnumerationItem b) {
                return a.name.compareToIgnoreCase(b.name);
            }
        });

        showEnumerationChooser(items, node);
    }

    /**
     * Shows every enumeration option as a checkbox, where an option's index formatted as an
     * integer is its stored value. Options already in the list start checked. OK rebuilds the
     * children from the checked indices in ascending order; for example, checks on options 0 and 2
     * give children "0" and "2".
     */
    private void showEnumerationMultiChoice(final TaskNode node) {
        final ConfigNode selectedElement = node.getContainer();
        ValueNode selectedElemDesc = selectedElement.getDescriptor();
        final ValueNode elemDesc = selectedElemDesc.getChildren()[0];

        final EnumOption values[] = selectedElement.getEnumerations(elemDesc);

        if (values.length > 0) {
            final ConfigNode list = findListAncestor(selectedElement);

            String items[] = new String[values.length];
            final boolean checked[] = new boolean[values.length];
            for (int i = 0; i < values.length; i++) {
                String str = NumberHelper.formatInt(i);

                boolean check = false;
                if (list != null) {
                    check = list.matchesValue(str, elemDesc);
                }

                items[i] = values[i].getName();
                checked[i] = check;
            }

            AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppTheme));
            // The listener keeps the checked array in step with the checkboxes, because OK reads
            // that array and not the dialog.
            alert.setMultiChoiceItems(items, checked, new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                    if (isChecked) {
                        checked[which] = true;
                    } else {
                        checked[which] = false;
                    }
                }
            });

            alert.setCancelable(true);
            alert.setTitle(selectedElement.getValueOrDefault(elemDesc));
            alert.setPositiveButton(R.string.T_OK, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int i) {
                    int count = 0;
                    for (int j = 0; j < checked.length; j++) {
                        if (checked[j])
                            count++;
                    }

                    // A first pass counts the checked options so the array can be sized exactly
                    // before it is filled.
                    ConfigNode newArr[] = new ConfigNode[count];
                    for (int j = 0, k = 0; j < checked.length; j++) {
                        if (checked[j])
                            newArr[k++] = ConfigNode.newChildWithValue(node.getContainer(), elemDesc, NumberHelper.formatInt(j));
                    }

                    replaceChildren(node, newArr);
                }
            });

            alert.setNegativeButton(R.string.T_Cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int i) {
                    di.dismiss();
                }
            });

            if (node.getField().isNullable()) {
                alert.setNeutralButton(R.string.UIControl_tbClear_Text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int i) {
                        node.getField().setValue(null);
                        adapter.notifyDataSetChanged();
                        di.dismiss();
                    }
                });
            }

            // The move and remove buttons are added only when the list row is itself an element of
            // another list.
            if (node.getContainer().isListElement()) {
                alert.setView(createUpDownButtons(node));
            }

            dialog = alert.create();
            dialog.show();
        }
    }

    /**
     * Sets the model's children, then removes every descendant row of parent except its own
     * placeholder, and inserts trees for the new children right after the parent row. For example,
     * [P, c1, c2, ph, Q] becomes [P, ph, Q] with index 1, then [P, n1, n2, ph, Q].
     */
    private void replaceChildren(TaskNode parent, ConfigNode[] children) {
        parent.getContainer().setChildren(children);

        List<TaskNode> updatedNodes = new ArrayList<TaskNode>();

        int index = 0;
        for (TaskNode child : nodes) {
            if (child.isDescendantOf(parent)) {
                if (!child.isPlaceholder() || child.getParent() != parent)
                    continue;
            }

            updatedNodes.add(child);
            if (child == parent)
                index = updatedNodes.size();
        }

        nodes = updatedNodes;
        for (ConfigNode child : children) {
            index = addNodeTree(parent, child, index);
        }

        refreshVisibleNodes();
    }

    /**
     * Single-choice picker for an enumeration in two modes. On a List row it appends a new element
     * (OP_ADD), using the element template or its table header. On any other row it replaces the
     * field's value (OP_REPLACE). It returns quietly if the resolved descriptor is not an
     * Enumeration.
     */
    private void showEnumerationDialog(TaskNode node) {
        ConfigNode param = node.getField();

        ValueNode valueDesc = param.getDescriptor();
        ValueType type = valueDesc.getType();
        ConfigNode targetNode = null;
        String title;
        EnumOption values[];
        OperationType operation;
        if (type == ValueType.List) {
            valueDesc = valueDesc.getChildren()[0];
            valueDesc = valueDesc.getTableHeaderOrSelf();

            targetNode = node.getContainer();
            title = node.getField().getValueOrDefault(valueDesc);
            values = node.getField().getEnumerations(valueDesc);
            operation = OperationType.OP_ADD;
        } else {
            targetNode = node.getField().getParent();
            title = node.getField().getName();
            values = node.getField().getEnumerationValues();
            operation = OperationType.OP_REPLACE;
        }

        if (valueDesc.getType() != ValueType.Enumeration)
            return;

        selectedNode = node;
        this.operation = operation;

        ArrayList<String> titleList = new ArrayList<String>();
        // indexList maps a dialog position back to the option index that gets stored. For example,
        // with options 0 to 3 and option 1 already used in a Unique list, the titles are 0, 2 and
        // 3, indexList is [0, 2, 3], and picking the second entry stores "2".
        ArrayList<Integer> indexList = new ArrayList<Integer>();

        int defaultId = -1;

        if (valueDesc.getAttribute("Unique") != null) {
            ConfigNode list = findListAncestor(targetNode);
            for (int i = 0; i < values.length; i++) {

                String str = NumberHelper.formatInt(i);

                if (list == null || !list.matchesValue(str, valueDesc)) {
                    titleList.add(values[i].getName());
                    indexList.add(i);
                }
            }
        } else {
            for (int i = 0; i < values.length; i++) {
                titleList.add(values[i].getName());
                indexList.add(i);
            }

            // The current value is preselected only when replacing a non-unique field. An
            // unparseable value leaves nothing preselected.
            if (this.operation == OperationType.OP_REPLACE) {
                try {
                    defaultId = NumberHelper.parseInt(node.getField().getValue());
                } catch (Exception ex) {

                }
            }
        }
        if (titleList.size() > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppTheme));
            // The choice takes effect on tap; OK and Cancel only close the dialog.
            builder.setTitle(title).setSingleChoiceItems(titleList.toArray(new String[titleList.size()]), defaultId, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    if (QWHAAdminTaskEditorActivity.this.operation == OperationType.OP_REPLACE) {
                        selectedNode.getField().setValue(NumberHelper.formatInt(indexList.get(item)));
                        adapter.notifyDataSetChanged();
                    } else {
                        ConfigNode param = null;
                        ConfigNode parentNode = selectedNode.getContainer();

                        // The new element is built from the list's template. A table-shaped
                        // element stores the choice in its header instead of its own value.
                        param = ConfigNode.newChild(parentNode, parentNode.getDescriptor().getChildren()[0]);

                        ValueType type = param.getDescriptor().getType();
                        if (type == ValueType.Enumeration)
                            param.setValue(NumberHelper.formatInt(indexList.get(item)));
                        else
                            param.getTableHeader().setValue(NumberHelper.formatInt(indexList.get(item)));

                        setValueAndRefresh(selectedNode, param, false);
                    }
                }
            }).setPositiveButton(R.string.T_OK, null).setNegativeButton(R.string.T_Cancel, null).show();
        }
    }

    /**
     * selectedNode is set only when the chooser actually launched, so a refused launch does not
     * retarget a later result.
     */
    private void showEnumerationChooser(ArrayList<EnumerationEditorActivity.EnumerationItem> items, TaskNode node) {
        if (EnumerationEditorActivity.launch(this, node.getTitle(), items))
            selectedNode = node;
    }

    private View createUpDownButtons(final TaskNode node) {
        LayoutInflater layoutInflater = getLayoutInflater();
        View ll = layoutInflater.inflate(R.layout.updown_buttons, null);
        bindUpDownButtons(node, ll);

        return ll;
    }

    /**
     * refreshParams throws ValidationException when the task is invalid. The error dialog's Go
     * Back scrolls to the offending row and opens its editor.
     */
    private void confirmTask() {
        try {
            task.refreshParams();
            openConfirmActivity();
        } catch (final ValidationException e) {
            e.printStackTrace();
            AlertDialog.Builder builder1 = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppTheme));
            builder1.setCancelable(true);
            builder1.setTitle(e.node.getName());
            builder1.setMessage(e.getMessage());
            builder1.setPositiveButton(R.string.BTN_GO_BACK, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    scrollToNode(findNodeFor(e.node));
                }
            });
            builder1.create().show();
        }
    }

    private void openConfirmActivity() {
        // Clearing selectedNode makes the next successful onResult finish this editor rather than
        // write into a row.
        selectedNode = null;
        if (!startActivity(QWHAAdminTaskEditConfirmActivity.class))
            return;

        AppManager.pendingData = task;
    }

    /**
     * Expands every collapsed ancestor so the row appears in visibleNodes; otherwise indexOf would
     * give -1. It then selects the row and opens its editor with value set to true.
     */
    private void scrollToNode(TaskNode node) {
        if (node == null)
            return;

        TaskNode parent = node.getParent();
        boolean refresh = false;
        while (parent != null) {
            if (!parent.isExpanded()) {
                parent.setExpanded(true);
                refresh = true;
            }

            parent = parent.getParent();
        }

        if (refresh)
            refreshVisibleNodes();

        binding.lvTaskList.setSelection(visibleNodes.indexOf(node));
        openEditor(node, true);
    }

    /**
     * Wires the Next button to validation and gives each row a swipe action whose only item, index
     * 0, removes the swiped row.
     */
    @Override
    protected void setupContent() {
        binding.btConfigNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmTask();
            }
        });

        // create and setup the menu
        MenuCreator creator = new MenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem delete = new SwipeMenuItem(
                        getApplicationContext());
                delete.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // The swipe item width is set in dp and converted to pixels.
                delete.setWidth(dp2px(50));
                delete.setIcon(R.drawable.ic_delete);
                menu.addMenuItem(delete);
            }
        };

        binding.lvTaskList.setMenuCreator(creator);
        binding.lvTaskList.setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        removeNode(binding.lvTaskList.getTouchStartNode());
                        break;
                }
            }
        });
    }

    @Override
    public void onIconReceived(IconSize size, String id, byte[] data) {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void setupListeners() {
        // Takes the task from the shared handoff field and works on the result of clone() on it.
        task = (DeviceInstance) AppManager.pendingData;
        task = task.clone();

        rebuildNodes();

        try {
            // The adapter receives visibleNodes itself, which is why refreshVisibleNodes refills
            // that list in place. This needs binding to be set already.
            adapter = new TreeNodeAdapter(binding.lvTaskList, this, visibleNodes);
            binding.lvTaskList.setAdapter(adapter);

            refreshVisibleNodes();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void bindViews() {
        // setup a toolbar
        binding = DataBindingUtil.setContentView(this, getLayoutResId());
        Toolbar toolbar = (Toolbar) binding.toolbar;
        toolbar.setTitle(R.string.T_EDIT_TASK);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_admin_task_content_step1;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_ok_help, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.miConfirm) {
            confirmTask();
            return true;
        }
        if (id == R.id.miHelp) {
            // Opens the help page for managing tasks.
            showHelp("smartphone_app/libre_app/01_manage_tasks/");

            return true;
        }
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Common return path for every chooser. A failed result is ignored, and a null selectedNode
     * finishes the editor. A null payload removes the selected list element or clears a nullable
     * field. A BaseDevice, UserRecord or DeviceAdvertisement is written into a field of the
     * matching type, or appended as a new element to a List whose single template has that type.
     * An ArrayList from the multi-choice chooser replaces a list's children.
     */
    @Override
    public void onResult(BaseHubActivity hubActivity, boolean isSuccess) {
        if (!isSuccess)
            return;

        if (selectedNode == null) {
            finish();
            return;
        }

        ConfigNode param = selectedNode.getField();
        if (param == null)
            return;

        if (AppManager.pendingData == null) {
            // A null result removes a list element or clears an optional value.
            if (selectedNode.getContainer().isListElement())
                removeNode(selectedNode);
            else if (selectedNode.getField().isNullable())
                selectedNode.getField().setValue(null);
            else
                return;

            adapter.notifyDataSetChanged();
            return;
        }

        if (AppManager.pendingData instanceof BaseDevice) {
            BaseDevice endpoint = (BaseDevice) AppManager.pendingData;

            if (param.getDescriptor().getType() == ValueType.Device) {
                param.setValue(Integer.toString(endpoint.getLogicalId()));
                adapter.notifyDataSetChanged();
            } else if (param.getDescriptor().getType() == ValueType.Action) {
                // A chosen device for an Action field gets a default action, which is stored and
                // then opened for editing. When no default action can be made, nothing changes.
                SceneAction action = SceneAction.createDefault(endpoint);
                if (action != null) {
                    param.setValue(action.toBase64());
                    adapter.notifyDataSetChanged();
                    confirmAndSetAction(param, action);
                }
            } else {
                // Appending applies only to lists with exactly one child template. For an Action
                // element, the dialog edits the new element's action.
                if (param.getDescriptor().getType() == ValueType.List && param.getDescriptor().getChildren().length == 1) {
                    boolean add = false;
                    ConfigNode newParam = ConfigNode.newChild(param, param.getDescriptor().getChildren()[0]);
                    if (param.getDescriptor().getChildren()[0].getType() == ValueType.Device) {
                        newParam.setValue(NumberHelper.formatInt(endpoint.getLogicalId()));
                        add = true;
                    } else if (param.getDescriptor().getChildren()[0].getType() == ValueType.Action) {
                        SceneAction action = SceneAction.createDefault(endpoint);
                        if (action != null) {
                            newParam.setValue(action.toBase64());
                            confirmAndSetAction(newParam, action);
                            add = true;
                        }
                    }

                    if (add)
                        setValueAndRefresh(selectedNode, newParam, false);
                }
            }
            adapter.notifyDataSetChanged();
        } else if (AppManager.pendingData instanceof UserRecord) {
            UserRecord user = (UserRecord) AppManager.pendingData;
            if (param.getDescriptor().getType() == ValueType.User) {
                param.setValue(Integer.toString(user.userId));
                adapter.notifyDataSetChanged();
            } else if (param.getDescriptor().getType() == ValueType.List && param.getDescriptor().getChildren().length == 1 &&
                    param.getDescriptor().getChildren()[0].getType() == ValueType.User) {
                ConfigNode newParam = ConfigNode.newChild(param, param.getDescriptor().getChildren()[0]);
                newParam.setValue(NumberHelper.formatInt(user.userId));
                setValueAndRefresh(selectedNode, newParam, false);
            }
            adapter.notifyDataSetChanged();
        } else if (AppManager.pendingData instanceof DeviceAdvertisement) {
            DeviceAdvertisement endpoint = (DeviceAdvertisement) AppManager.pendingData;

            if (param.getDescriptor().getType() == ValueType.LanDevice) {
                param.setValue(Integer.toString(endpoint.version));
                adapter.notifyDataSetChanged();
            } else if (param.getDescriptor().getType() == ValueType.List && param.getDescriptor().getChildren().length == 1 &&
                    param.getDescriptor().getChildren()[0].getType() == ValueType.LanDevice) {
                ConfigNode newParam = ConfigNode.newChild(param, param.getDescriptor().getChildren()[0]);
                newParam.setValue(NumberHelper.formatInt(endpoint.version));
                setValueAndRefresh(selectedNode, newParam, false);
            }
            adapter.notifyDataSetChanged();
        } else if (AppManager.pendingData instanceof ArrayList) {
            ArrayList<EnumerationEditorActivity.EnumerationItem> items = (ArrayList<EnumerationEditorActivity.EnumerationItem>) AppManager.pendingData;
            int count = 0;
            for (EnumerationEditorActivity.EnumerationItem item : items) {
                if (item.selected)
                    count++;
            }

            ConfigNode newArr[] = new ConfigNode[count];
            int index = 0;
            TaskNode baseNode = selectedNode;
            ConfigNode container = baseNode.getContainer();
            // When the selected row is itself an element rather than a List, the selection applies
            // to its parent list row.
            if (container.getDescriptor().getType() != ValueType.List) {
                baseNode = selectedNode.getParent();
                container = baseNode.getContainer();
            }
            // Each selected item is turned into a child of the template's type; for example, a
            // chosen device stores its logical id formatted as an integer.
            ValueNode elemDesc = container.getDescriptor().getChildren()[0];
            for (EnumerationEditorActivity.EnumerationItem item : items) {
                if (item.selected) {
                    if (elemDesc.getType() == ValueType.Device) {
                        BaseDevice endpoint = (BaseDevice) item.device;
                        newArr[index] = ConfigNode.newChildWithValue(container, elemDesc, NumberHelper.formatInt(endpoint.getLogicalId()));
                    } else if (elemDesc.getType() == ValueType.User) {
                        UserRecord user = (UserRecord) item.device;
                        newArr[index] = ConfigNode.newChildWithValue(container, elemDesc, NumberHelper.formatInt(user.userId));
                    } else if (elemDesc.getType() == ValueType.LanDevice) {
                        DeviceAdvertisement endpoint = (DeviceAdvertisement) item.device;
                        newArr[index] = ConfigNode.newChildWithValue(container, elemDesc, NumberHelper.formatInt(endpoint.version));
                    } else {
                        continue;
                    }

                    index++;
                }
            }

            replaceChildren(baseNode, newArr);
        }
    }

    /**
     * Whether the single-choice enumeration dialog adds a list element or replaces a value.
     */
    enum OperationType {
        OP_ADD,
        OP_REPLACE
    }


    /**
     * Devices that are not Zigbee compatible always pass. A Zigbee-compatible device passes only
     * if its second endpoint id is within RemoteMapper's range.
     */
    static class NodeFilter extends DeviceFilter {
        @Override
        public boolean matches(BaseDevice device) {
            if (device.isZigbeeCompatible()) {
                if (RemoteMapper.inRange(((ZigbeeDevice)device).getEndpointId2()))
                    return true;

                return false;
            }

            return true;
        }
    }
}
