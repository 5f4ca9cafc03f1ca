/*
 * Receives endpoint, group, network, attribute and status events. EventBroadcaster sends each one
 * to AppManager's hub items. For all of them except onDeviceIdle, HubState has already recorded
 * the change, so an implementation can read the updated state from inside the callback.
 */
package app.device.lookup;

import app.protocol.BaseModuleMessage;
import app.protocol.BuildRecord;
import app.protocol.DeviceDescriptor;
import app.protocol.DeviceDescriptor2;
import app.protocol.FileInfo;
import app.protocol.FirmwareImage2;
import app.protocol.IdentifiedRecordMessage;
import app.protocol.KeyedSignatureMessage;
import app.protocol.ModuleUploadMessage;
import app.protocol.SignedCommandMessage;
import app.protocol.SignedDescriptor2;
import app.protocol.SignedDescriptorMessage;
import app.protocol.StateChange;
import app.protocol.Message10711;

public interface DeviceListener {

    void onAttributeReport(KeyedSignatureMessage msg);

    void onEndpointRegistered(SignedDescriptor2 desc);

    void onEndpointUpdated(SignedDescriptorMessage msg);

    void onAttributeUpdate(SignedCommandMessage msg);

    void onStatusUpdate(Message10711 msg);

    void onEndpointEvent(DeviceDescriptor msg);

    void onGroupUpdated(DeviceDescriptor2 msg);

    void onEndpointStateChanged(StateChange msg);

    void onGroupAdded(FirmwareImage2 msg);

    void onGroupCreated(BaseModuleMessage msg);

    void onEndpointRemoved(BuildRecord msg);

    void onNetworkRemoved(FileInfo msg);

    void onEndpointConfigUpdated(IdentifiedRecordMessage msg);

    void onDevelopmentEndpointAdded(ModuleUploadMessage msg);

    /**
     * Fired by broadcastIdle with no HubState change beforehand.
     */
    void onDeviceIdle();

    /**
     * Fired only after HubState.flushPendingSync has run.
     */
    void onDeviceReset();
}
