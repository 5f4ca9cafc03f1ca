/*
 * Turns a list of group items into the rows to display. Each item is appended in order after its
 * expand or collapse icon is updated, and an expanded LOAD item is followed directly by its
 * children's items.
 */
package ui.tree;

import com.quavafen.hub.R;
import app.ui.group.GroupItem;

import java.util.List;

/**
 * 1.转化为可以显示的Node
 * 2.在转化的同时要对节点的打开或关闭状态进行判断
 */
public class TreeNodeUtils
{

    /**
     * 将节点进行过滤。
     */
    public static List<GroupItem> flattenNodes(List<GroupItem> mNodes, List<GroupItem> nodes1)
    {
        // The caller's list is cleared and refilled in place, and the same list is returned.
        mNodes.clear();
        for (GroupItem node : nodes1)
        {
            updateIcon(node);
            // 加入到排序好的节点数组中
            mNodes.add(node);
            if (node.getType() == NodeType.LOAD && node.isExpanded())
            {
                mNodes.addAll(node.getChildren().getItems());
            }
        }
        return mNodes;
    }


    /**
     * 当前节点可展开，更新图标
     */
    private static void updateIcon(GroupItem node)
    {
        // LOAD items with children get the collapse icon when expanded and the expand icon
        // otherwise. Other items get -1, and a LOAD item without children keeps its icon
        // unchanged.
        int icon = -1;
        // 当前节点可展开，更新图标
        if (node.getType() == NodeType.LOAD)
        {
            if (node.getChildren().getItems() == null || node.getChildren().getItems().size() <= 0)
            {
                return;
            }
            icon = node.isExpanded() ? R.drawable.collapse : R.drawable.expand;
        }
        node.setIcon(icon);
    }
}
