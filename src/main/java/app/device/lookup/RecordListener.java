/*
 * Receives permission, user-group and group-membership events, each sent by EventBroadcaster after
 * HubState has applied the change.
 */
package app.device.lookup;

import app.protocol.Permission;
import app.protocol.UserGroupList;

public interface RecordListener {

    void onPermissionRemoved(Permission user);

    void onPermissionAdded(Permission user);

    void onUserGroupAdded(UserGroupList user);

    void onPermissionChanged(Permission user);

    void onUserGroupRemoved(int type);

    /**
     * Receives only the id; the flags have to be read from HubState.
     */
    void onUserGroupFlags(int nodeId);

    void onRecordIds(int first, int[] values);
}
