/*
 * Sends hub events to listeners. Most static broadcast methods first write the change into
 * HubState, then call the matching callback on every listener that AppManager returns for that
 * listener kind. Because state is written first, a callback can already read the updated HubState.
 * A few methods make both steps depend on a field of the message, and a few skip HubState
 * entirely. Nothing is queued: callbacks run on the caller's thread, and an exception from
 * HubState or from any listener stops the listeners after it.
 */
package app.device.lookup;

import com.quavafen.hub.AppManager;
import com.quavafen.hub.IconListener;

import java.util.ArrayList;

import app.device.ConfigDevice;
import app.device.Scene;
import app.device.UnitState;
import app.hvac.RemoteConfig;
import app.icon.DeviceIconRenderer;
import app.protocol.AccessEntry;
import app.protocol.BaseModuleMessage;
import app.protocol.BuildRecord;
import app.protocol.DeviceAdvertisement;
import app.protocol.DeviceDescriptor;
import app.protocol.DeviceDescriptor2;
import app.protocol.DeviceGroup;
import app.protocol.EndPointList;
import app.protocol.FileInfo;
import app.protocol.FirmwareImage2;
import app.protocol.IconSize;
import app.protocol.IdentifiedRecordMessage;
import app.protocol.KeyedSignatureMessage;
import app.protocol.LongCountMessage;
import app.protocol.ModuleUploadMessage;
import app.protocol.NamedChannel;
import app.protocol.ObjectInfo;
import app.protocol.Permission;
import app.protocol.ProcedureDefinition;
import app.protocol.ProfileChange;
import app.protocol.SignedCommandMessage;
import app.protocol.SignedDescriptor2;
import app.protocol.SignedDescriptorMessage;
import app.protocol.SkuInfo;
import app.protocol.StateChange;
import app.protocol.Message10711;
import app.protocol.TimedEvent;
import app.protocol.TimestampMessage3;
import app.protocol.TypedStatusMessage;
import app.protocol.UserGroupList;

/**
 * Every method is static and notifies listeners obtained from AppManager at call time.
 */
public final class EventBroadcaster {

    private static ArrayList<Object> listeners = new ArrayList<Object>();

    /**
     * Unverified messages are dropped, so neither HubState nor any DeviceListener sees them.
     */
    public static void broadcastAttributeUpdate(SignedCommandMessage msg) {
        if (msg.verified) {
            HubState.applyAttributeUpdate(msg);
            for (DeviceListener listener : AppManager.getHubItems()) listener.onAttributeUpdate(msg);
        }
    }

    public static void broadcastAttributeReport(KeyedSignatureMessage msg) {
        // A report with enabled false changes nothing and notifies nobody.
        if (msg.enabled) {
            HubState.applyAttributeReport(msg);
            for (DeviceListener listener : AppManager.getHubItems()) listener.onAttributeReport(msg);
        }
    }

    public static void broadcastEndpointRegistration(SignedDescriptor2 desc) {
        // An empty signature skips both steps, and a null signature throws NullPointerException
        // before HubState is touched.
        if (desc.signature.length() > 0) {
            HubState.applyEndpointRegistration(desc);
            for (DeviceListener listener : AppManager.getHubItems()) listener.onEndpointRegistered(desc);
        }
    }

    public static void broadcastEndpointUpdate(SignedDescriptorMessage msg) {
        // Uses the same signature check as broadcastEndpointRegistration.
        if (msg.signature.length() > 0) {
            HubState.applyEndpointUpdate(msg);
            for (DeviceListener listener : AppManager.getHubItems()) listener.onEndpointUpdated(msg);
        }
    }
    public static void broadcastNetworkRemoved(FileInfo msg) {
        HubState.removeNetwork(msg);
        for (DeviceListener listener : AppManager.getHubItems()) listener.onNetworkRemoved(msg);
    }
    /**
     * The ProfileChange goes to HubState.updateTaskStatus and then to the icon-item
     * InputListeners.
     */
    public static void broadcastDeviceStatus(ProfileChange msg) {
        HubState.updateTaskStatus(msg);
        for (InputListener listener : AppManager.getIconItems()) listener.onDeviceStatus(msg);
    }
    public static void broadcastEndpointConfig(IdentifiedRecordMessage msg) {
        HubState.updateEndpointConfig(msg);
        for (DeviceListener listener : AppManager.getHubItems()) listener.onEndpointConfigUpdated(msg);
    }
    public static void broadcastIndex(int code) {
        // Uses HubState.removeDevice; broadcastRemoved instead calls removeDeviceCompletely.
        HubState.removeDevice(code);
        for (InputListener listener : AppManager.getIconItems()) listener.onDeviceRemoved(code);
    }
    public static void broadcastDevelopmentEndpoint(ModuleUploadMessage msg) {
        HubState.addDevelopmentEndpoint(msg);
        for (DeviceListener listener : AppManager.getHubItems()) listener.onDevelopmentEndpointAdded(msg);
    }
    public static void broadcastPermissionAdded(Permission user) {
        // Added and changed permissions are both stored through putPermission, so the only
        // difference listeners see is which callback is called.
        HubState.putPermission(user);
        for (RecordListener listener : AppManager.getJobItems()) listener.onPermissionAdded(user);
    }
    public static void broadcastPermissionRemoved(Permission user) {
        HubState.removePermission(user);
        for (RecordListener listener : AppManager.getJobItems()) listener.onPermissionRemoved(user);
    }
    public static void broadcastPermissionChanged(Permission user) {
        HubState.putPermission(user);
        for (RecordListener listener : AppManager.getJobItems()) listener.onPermissionChanged(user);
    }
    public static void broadcastTags(DeviceGroup[] codes, int[] nodes) {
        // Both arrays pass unchanged to HubState and to every TagListener.
        HubState.updateGroupDescriptors(codes, nodes);
        for (TagListener listener : AppManager.getTagItems()) listener.onTagsFound(codes, nodes);
    }
    public static void broadcastRemoteDevice(DeviceAdvertisement status) {
        HubState.putRemoteDevice(status);
        for (SystemListener listener : AppManager.getEventItems()) listener.onRecordUpdate(status);
    }
    public static void broadcastSettings(UnitState status) {
        HubState.putDiscoveredDevice(status);
        for (SystemListener listener : AppManager.getEventItems()) listener.onSettingsChanged(status);
    }
    public static void broadcastPair(int userId, int flags) {
        // Listeners get only userId, so the flags reach them only through HubState, which is set
        // before the loop.
        HubState.setUserGroupFlags(userId, flags);
        for (RecordListener listener : AppManager.getJobItems()) listener.onUserGroupFlags(userId);
    }
    public static void broadcastUserGroupAdded(UserGroupList user) {
        HubState.addUserGroup(user);
        for (RecordListener listener : AppManager.getJobItems()) listener.onUserGroupAdded(user);
    }
    public static void broadcastUserGroupRemoved(int code) {
        HubState.removeUserGroup(code);
        for (RecordListener listener : AppManager.getJobItems()) listener.onUserGroupRemoved(code);
    }
    public static void broadcastInputDevice(ObjectInfo msg) {
        // Listeners get the ConfigDevice returned by HubState.putInputDevice, not the raw
        // ObjectInfo.
        ConfigDevice status = HubState.putInputDevice(msg);
        for (SystemListener listener : AppManager.getEventItems()) listener.onStatusChanged(status);
    }

    /**
     * Nothing is written to HubState here. The SkuInfo fields map to onNodeInfo as follows: code
     * to addr, serialNumber to count, sku to backSecs, type to outputStatus and enabled to
     * unitType.
     */
    public static void broadcastNodeInfo(SkuInfo msg) {
        for (DataListener listener : AppManager.getKeyItems())
            listener.onNodeInfo(msg.code, msg.serialNumber, msg.sku, msg.type, msg.enabled);
    }
    public static void broadcastShort(short unitCode) {
        // Listeners hear of the removal only when removeZigbeeNode returns non-null, so an unknown
        // unitCode produces no callback.
        if (HubState.removeZigbeeNode(unitCode) != null)
            for (DataListener listener : AppManager.getKeyItems()) listener.onNodeRemoved(unitCode);
    }
    public static void broadcastNodeStatus(TimestampMessage3 msg) {
        HubState.updateNodeStatus(msg);
        // msg.counter and msg.count arrive as the counter and lastUpdated arguments.
        for (DataListener listener : AppManager.getKeyItems()) listener.onNodeStatus(msg.counter, msg.count);
    }
    public static void broadcastNodeRegistration(EndPointList msg) {
        // Listeners get the RemoteConfig built by HubState.registerNode, not the EndPointList.
        RemoteConfig node = HubState.registerNode(msg);
        for (DataListener listener : AppManager.getKeyItems()) listener.onNodeRegistered(node);
    }

    public static void broadcastProfileRemoved(int type) {
        HubState.removeProfile(type);
        // onNotify carries no data, so a NotifyListener can learn the change only from HubState,
        // which is already updated.
        for (NotifyListener listener : AppManager.getFormItems()) listener.onNotify();
    }
    public static void broadcastProfile(NamedChannel channel) {
        HubState.putProfile(channel);
        for (NotifyListener listener : AppManager.getFormItems()) listener.onNotify();
    }

    public static void broadcastCode(int nodeId) {
        // Clears nodeId from HubState's lists and reports it through onCounter.
        HubState.removeNodeFromLists(nodeId);
        for (SystemListener listener : AppManager.getEventItems()) listener.onCounter(nodeId);
    }
    public static void broadcastLabel(int deviceId, String name) {
        // Name and label go to separate HubState setters and separate callbacks, onNamedEvent here
        // and onTextEvent below.
        HubState.setDeviceName(deviceId, name);
        for (SystemListener listener : AppManager.getEventItems()) listener.onNamedEvent(deviceId, name);
    }
    public static void broadcastText(int deviceId, String label) {
        HubState.setDeviceLabel(deviceId, label);
        for (SystemListener listener : AppManager.getEventItems()) listener.onTextEvent(deviceId, label);
    }
    public static void broadcastIds(int groupId, int[] values) {
        HubState.setGroupMembers(groupId, values);
        for (RecordListener listener : AppManager.getJobItems()) listener.onRecordIds(groupId, values);
    }

    public static void broadcastModuleAdded(TypedStatusMessage msg) {
        // Module events skip HubState and go straight to the device-item ModuleListeners.
        for (ModuleListener listener : AppManager.getDeviceItems()) listener.onModuleAdded(msg);
    }

    public static void broadcastModuleRemoved(TimedEvent msg) {
        for (ModuleListener listener : AppManager.getDeviceItems()) listener.onModuleRemoved(msg);
    }

    public static void broadcastTimestamp(LongCountMessage msg) {
        // The packet is registered with AppManager before listeners get its id through
        // onTimestamp.
        AppManager.registerPacket(msg);
        for (SystemListener listener : AppManager.getEventItems()) listener.onTimestamp(msg.id);
    }
    /**
     * The icon is cached before notifying, so icon listeners can read it back.
     */
    public static void broadcastFile(IconSize res, String code, byte[] content) {
        DeviceIconRenderer.cacheIcon(res, code, content);
        for (IconListener cb : AppManager.getIconListeners()) cb.onIconReceived(res, code, content);
    }
    public static void broadcastValues(int first, int second) {
        // The pair is passed in the same order to HubState.setEndpointValue and to onValuePair.
        HubState.setEndpointValue(first, second);
        for (SystemListener listener : AppManager.getEventItems())
            listener.onValuePair(first, second);
    }
    public static void broadcastRecords(int id, AccessEntry[] attrs) {
        // attrs is added to HubState under id before listeners get the same array.
        HubState.addEndpointAttributes(id, attrs);
        for (SystemListener listener : AppManager.getEventItems())
            listener.onRecordsWritten(id, attrs);
    }
    public static void broadcastRemoved(int deviceId) {
        // Removes through removeDeviceCompletely and reports through onCodeReceived.
        HubState.removeDeviceCompletely(deviceId);
        for (SystemListener listener : AppManager.getEventItems())
            listener.onCodeReceived(deviceId);
    }
    public static void broadcastNamed(int code, String name) {
        // Zone names use setZoneName and onLabelChanged; room names below use setRoomName and
        // onRoomNameChanged.
        HubState.setZoneName(code, name);
        for (SystemListener listener : AppManager.getEventItems())
            listener.onLabelChanged(code, name);
    }
    public static void broadcastRoomName(int status, String code) {
        HubState.setRoomName(status, code);
        for (SystemListener listener : AppManager.getEventItems())
            listener.onRoomNameChanged(status, code);
    }

    public static void broadcastSceneAdded(Scene def) {
        // A new scene is stored with putScene and announced through onStateLeft; updates use
        // onStateEntered and removals use onStateCode.
        HubState.putScene(def);
        for (StateListener listener : AppManager.getGroupItems()) listener.onStateLeft(def);
    }
    public static void broadcastStateCode(int status) {
        HubState.removeScene(status);
        for (StateListener listener : AppManager.getGroupItems()) listener.onStateCode(status);
    }
    public static void broadcastSceneUpdated(Scene def) {
        HubState.updateScene(def);
        for (StateListener listener : AppManager.getGroupItems()) listener.onStateEntered(def);
    }

    public static void broadcastEndpointEvent(DeviceDescriptor desc) {
        HubState.applyEndpointEvent(desc);
        for (DeviceListener listener : AppManager.getHubItems()) listener.onEndpointEvent(desc);
    }

    public static void broadcastGroupCreation(BaseModuleMessage msg) {
        HubState.applyGroupCreation(msg);
        for (DeviceListener listener : AppManager.getHubItems()) listener.onGroupCreated(msg);
    }
    public static void broadcastDeviceState(ProcedureDefinition def) {
        // Device state goes to HubState.putDeviceState and then to the icon-item InputListeners.
        HubState.putDeviceState(def);
        for (InputListener listener : AppManager.getIconItems()) listener.onDeviceStateChanged(def);
    }
    public static void broadcastGroupAdded(FirmwareImage2 msg) {
        HubState.addGroup(msg);
        for (DeviceListener listener : AppManager.getHubItems()) listener.onGroupAdded(msg);
    }
    public static void broadcastGroupUpdated(DeviceDescriptor2 msg) {
        HubState.updateGroup(msg);
        for (DeviceListener listener : AppManager.getHubItems()) listener.onGroupUpdated(msg);
    }
    public static void broadcastEndpointState(StateChange msg) {
        HubState.updateEndpointState(msg);
        for (DeviceListener listener : AppManager.getHubItems()) listener.onEndpointStateChanged(msg);
    }
    public static void broadcastEndpointRemoved(BuildRecord msg) {
        HubState.removeEndpoint(msg);
        for (DeviceListener listener : AppManager.getHubItems()) listener.onEndpointRemoved(msg);
    }
    public static void broadcastReset() {
        // Pending sync is flushed in HubState before any DeviceListener sees onDeviceReset.
        HubState.flushPendingSync();
        for (DeviceListener listener : AppManager.getHubItems()) listener.onDeviceReset();
    }
    public static void broadcastStatusUpdate(Message10711 msg) {
        HubState.applyStatusUpdate(msg);
        for (DeviceListener listener : AppManager.getHubItems()) listener.onStatusUpdate(msg);
    }
    public static void broadcastIdle() {
        // Touches no HubState; only the DeviceListeners are called.
        for (DeviceListener listener : AppManager.getHubItems()) listener.onDeviceIdle();
    }
}
