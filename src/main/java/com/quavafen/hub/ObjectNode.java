/*
 * Builds a tree of nodes that mirrors a cluster hierarchy, with each node holding a parent link, a
 * type and an endpoint id. Display text comes from the open client activity, and live state comes
 * from DeviceState.
 */
package com.quavafen.hub;

import java.util.ArrayList;

import app.protocol.ClusterInfo;
import app.protocol.ClusterNode;
import app.protocol.SecObjectType;

public class ObjectNode {
    private int objectId;
    private ObjectNode parent;
    private SecObjectType type;
    private ObjectNode[] children;
    public ObjectNode()
    {
        type = SecObjectType.SEC_OBJ_DEVICE;
        parent = null;
        objectId = 0;
    }

    public ObjectNode(ObjectNode parent, ClusterInfo info)
    {
        this.parent = parent;
        type = info.type;
        objectId = info.endpoint;
        // Device entries must be ClusterNode instances or the cast throws; nodes of other types
        // keep children null.
        if (type == SecObjectType.SEC_OBJ_DEVICE) {
            ClusterNode node = (ClusterNode)info;
            ArrayList<ObjectNode> children = new ArrayList<>();
            for (ClusterNode child : node.children) {
                ObjectNode objChild = new ObjectNode(this, child);
                children.add(objChild);
            }
            this.children = children.toArray(new ObjectNode[0]);
        }
    }

    public ObjectNode[] getChildren()
    {
        return children;
    }

    public String getText()
    {
        var mainForm = AppManager.findActivity(QWHAClientActivity.class);
        // Returns empty text when no client activity is found.
        return mainForm != null ? mainForm.getDeviceName(this) : "";
    }

    public int getObjectId()
    {
        return objectId;
    }

    public String getDescription()
    {
        var mainForm = AppManager.findActivity(QWHAClientActivity.class);
        return mainForm != null ? mainForm.getNodeLabel(this) : "";
    }

    public ObjectNode getParent()
    {
        return parent;
    }

    public SecObjectType getType()
    {
        return type;
    }

    public ObjectState getObjectState()
    {
        // The root, or any node with an id of zero or below, has no state; otherwise the result is
        // null until DeviceState.addObjects has stored this endpoint.
        return (objectId > 0) ? DeviceState.getObject(objectId) : null;
    }

    public boolean isRoot()
    {
        return objectId <= 0;
    }

    public void setChildren(ObjectNode[] children)
    {
        this.children = children;
        for (ObjectNode child : children) {
            // Reparents each child so that getParent stays consistent with the new array.
            child.parent = this;
        }
    }
}
