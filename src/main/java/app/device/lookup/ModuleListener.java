package app.device.lookup;

import app.protocol.TimedEvent;
import app.protocol.TypedStatusMessage;

/**
 * EventBroadcaster forwards both events without updating HubState first.
 */
public interface ModuleListener {

    /**
     * Module added event.
     * @param msg Node info.
     */
    void onModuleAdded(TypedStatusMessage msg);

    /**
     * Module removed event.
     * @param msg Node info.
     */
    void onModuleRemoved(TimedEvent msg);
}
