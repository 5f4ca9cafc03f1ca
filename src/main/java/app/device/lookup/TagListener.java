package app.device.lookup;

import app.protocol.DeviceGroup;

/**
 * Called by EventBroadcaster.broadcastTags after HubState has stored the descriptors.
 */
public interface TagListener {

    /**
     * Sent when group descriptors are updated.
     * @param codes Group descriptors.
     * @param nodes Node addresses.
     */
    void onTagsFound(DeviceGroup[] codes, int[] nodes);
}
