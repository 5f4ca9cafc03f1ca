/*
 * Extends ClusterInfo into a tree. readChildren and writeChildren handle the node's own fields
 * through the inherited read and write, then an int count, then each child by recursion, which
 * yields depth-first order.
 */
package app.protocol;

import codec.ByteReader;

public class ClusterNode extends ClusterInfo
{
    public ClusterNode[] children;

    public void readChildren(ByteReader buffer)
    {
        read(buffer);
        int len;
        len = buffer.readInt();
        if (len < 0) throw new RuntimeException("Array cannot be null.");
        if (len > 8388352) throw new RuntimeException("Array _children length over limit.");
        children = new ClusterNode[len];
        // Recursion depth follows the nesting found in the input, at one stack frame per level.
        for (int n = 0; n < len; n++)
        {
            children[n] = new ClusterNode();
            children[n].readChildren(buffer);
        }
    }

    public void writeChildren(ByteReader buffer)
    {
        // The node's own fields must precede its child count, matching the order readChildren
        // expects.
        write(buffer);
        int len = children != null ? children.length : -1;
        if (len < 0) throw new RuntimeException("_children can not be null.");
        if (len > 8388352) throw new RuntimeException("Array _children length over limit.");
        buffer.writeInt(len);
        for (int n = 0; n < len; n++)
        {
            if (children[n] == null) throw new RuntimeException("_children array has null element.");
            children[n].writeChildren(buffer);
        }
    }
}
