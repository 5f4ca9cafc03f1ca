/*
 * Holds one row's fixed data plus two mutable view states: a marker resource and the expanded
 * flag. The fixed data are type, shared children, bitmap, name and device. Through the shared
 * GroupItemChildren, the load row and its member rows reach the same list, and the load row is
 * that object's parent.
 */
package app.ui.group;

import android.graphics.Bitmap;

import app.device.BaseDevice;
import ui.tree.NodeType;

/**
 * One row of the device link group list: a load, one of its linked members, or an "add" row.
 * A load and its members share one GroupItemChildren whose parent is the load.
 */
public class GroupItem {
    private final NodeType type;
    private final GroupItemChildren children;
    private final Bitmap icon;
    private final String name;
    private final BaseDevice device;
    private int iconRes = -1;
    private boolean expanded;

    public GroupItem(NodeType type, GroupItemChildren children, Bitmap icon, String name, BaseDevice device) {
        this.type = type;
        this.children = children;
        this.icon = icon;
        this.name = name;
        this.device = device;
    }

    public NodeType getType() {
        return type;
    }

    public GroupItemChildren getChildren() {
        return children;
    }

    public BaseDevice getDevice() {
        return device;
    }

    public Bitmap getIcon() {
        return icon;
    }

    /** Expand/collapse marker of a load row, -1 for none. */
    public int getIconRes() {
        return iconRes;
    }

    /**
     * Sets the marker that getIconRes returns, not the bitmap that getIcon returns; the bitmap
     * stays as constructed.
     */
    public void setIcon(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getName() {
        return name;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
