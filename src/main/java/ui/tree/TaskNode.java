/*
 * Represents a task editor row linked only upward to its parent. Visibility, depth and indent are
 * found by walking the parent chain, and the expanded flag of each ancestor decides whether a row
 * shows. A placeholder row carries no ConfigNode and takes its container, target and title from
 * its parent and the string resources.
 */
package ui.tree;

import android.content.res.Resources;

import com.quavafen.hub.AppManager;
import com.quavafen.hub.R;

import app.data.ConfigNode;
import app.data.ValueType;

/**
 * One row of the task editor tree: a parameter, or the "add" placeholder under a List. The
 * placeholder has no field of its own; it adds into its parent's parameter and links to that row.
 */
public class TaskNode
{
    private final TaskNode parent;
    private final ConfigNode param;
    private final boolean placeholder;
    private boolean expanded;

    public TaskNode(TaskNode parent, ConfigNode param)
    {
        this.parent = parent;
        this.param = param;
        this.placeholder = false;
    }

    public TaskNode(TaskNode parent, boolean placeholder)
    {
        this.parent = parent;
        this.param = null;
        this.placeholder = placeholder;
    }

    public TaskNode getParent() { return parent; }

    public boolean isDescendantOf(TaskNode node)
    {
        // Starts at the parent, so a node is never its own descendant.
        for (TaskNode p = parent; p != null; p = p.parent)
            if (p == node) return true;
        return false;
    }

    public boolean isExpanded() { return expanded; }

    public void setExpanded(boolean expanded) { this.expanded = expanded; }

    /** A row shows only while every ancestor is expanded. */
    public boolean isVisible()
    {
        for (TaskNode p = parent; p != null; p = p.parent)
            if (!p.expanded) return false;
        return true;
    }

    public boolean isPlaceholder() { return placeholder; }

    public boolean isHeader() { return placeholder; }

    /** The row's own parameter; null for a placeholder. */
    public ConfigNode getField() { return param; }

    /**
     * getField, getConfig, getConfigNode and getData all return the same ConfigNode.
     */
    public ConfigNode getConfig() { return param; }

    public ConfigNode getConfigNode() { return param; }

    public ConfigNode getData() { return param; }

    /** The parameter this row edits, or for a placeholder the list it adds into. */
    public ConfigNode getContainer()
    {
        // A placeholder without a parent has no container and gives null.
        return placeholder ? (parent != null ? parent.param : null) : param;
    }

    public String getTitle()
    {
        return placeholder ? AppManager.getStringById(R.string.TOOLSTRIP_ADD) : param.getName();
    }

    public String getValueText()
    {
        // A placeholder shows an empty value text.
        return param == null ? "" : param.toDisplayString(true);
    }

    /** Expand/collapse arrow for a List or Table that holds a value, -1 for other rows. */
    public int getIconRes()
    {
        // No arrow for placeholders or for a List or Table whose value is null.
        if (param == null || param.getValue() == null)
            return -1;
        ValueType type = param.getType();
        if (type != ValueType.List && type != ValueType.Table)
            return -1;
        return expanded ? R.drawable.collapse : R.drawable.expand;
    }

    /** Left padding in pixels: 20dp per level below the top. */
    public int getIndent()
    {
        int depth = 0;
        for (TaskNode p = parent; p != null; p = p.parent)
            depth++;
        // Uses the system display density, e.g. depth 2 at density 3 gives 120 px; a top-level row
        // gets 0.
        return (int) (depth * 20 * Resources.getSystem().getDisplayMetrics().density);
    }

    /** A placeholder stands for its list: tapping it acts on the list row. */
    public boolean isLink() { return placeholder; }

    public TaskNode getTarget() { return placeholder ? parent : null; }
}
