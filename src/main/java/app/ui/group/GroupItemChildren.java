/*
 * Holds a shared list of rows and a parent. getItems returns the live list, so changes made
 * through it are seen by every row holding this object. parent stays null until setParent is
 * called.
 */
package app.ui.group;

import java.util.ArrayList;

/**
 * The member rows of one load, shared by the load row (the parent) and its member rows.
 */
public class GroupItemChildren {
    private ArrayList<GroupItem> items = new ArrayList<GroupItem>();
    private GroupItem parent;

    public ArrayList<GroupItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<GroupItem> items) {
        this.items = items;
    }

    public GroupItem getParent() {
        return parent;
    }

    public void setParent(GroupItem parent) {
        this.parent = parent;
    }
}
