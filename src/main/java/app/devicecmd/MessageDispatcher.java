/*
 * Routes hub messages that arrive without a pending request: onCheck picks a branch by the message
 * type id, casts the message to the class that type carries, and passes it or some of its fields
 * to an EventBroadcaster method, or for a few types updates HubState or shows a toast. Nothing is
 * sent, so onStart and onConnect stay empty. The boolean result tells the caller whether the
 * message was consumed; most handled types return true, several branches end at the final false,
 * and every message is refused while admin mode is inactive.
 */
package app.devicecmd;

import android.util.Log;

import com.quavafen.hub.AppManager;
import com.quavafen.hub.HubConnection;
import com.quavafen.hub.ProtocolMapper;
import com.quavafen.hub.R;

import app.device.Scene;
import app.device.UnitState;
import app.device.lookup.EventBroadcaster;
import app.device.lookup.HubState;
import app.device.lookup.ReaderCallback;
import codec.HubMessage;
import app.protocol.AccessControlMessage;
import app.protocol.AclSetRequest;
import app.protocol.AttributeUpdateList;
import app.protocol.AttributesMessage2;
import app.protocol.BaseModuleMessage;
import app.protocol.BuildRecord;
import app.protocol.CodeMessage;
import app.protocol.CountMessage4;
import app.protocol.CountValue;
import app.protocol.CounterMessage3;
import app.protocol.DescriptorMessage;
import app.protocol.DeviceDescriptor;
import app.protocol.DeviceDescriptor2;
import app.protocol.DeviceList;
import app.protocol.Duration;
import app.protocol.EndPointList;
import app.protocol.EndpointName;
import app.protocol.Envelope;
import app.protocol.ExtendedDescriptorMessage;
import app.protocol.FileInfo;
import app.protocol.FirmwareImage;
import app.protocol.FirmwareImage2;
import app.protocol.FlagSetting;
import app.protocol.GroupMessage;
import app.protocol.Holder;
import app.protocol.IdentifiedRecordMessage;
import app.protocol.IdentifiedResultMessage;
import app.protocol.IndexMessage;
import app.protocol.KeyedReferenceMessage;
import app.protocol.LogicalDeviceIcons;
import app.protocol.LogicalDeviceMessage;
import app.protocol.LogicalDeviceNames;
import app.protocol.LongByteRecord;
import app.protocol.LongCountMessage;
import app.protocol.Message10711;
import app.protocol.ModeRequest;
import app.protocol.ModuleUploadMessage;
import app.protocol.NamedCountMessage;
import app.protocol.NamedItem;
import app.protocol.NestedRequest;
import app.protocol.NetworkConfigMessage;
import app.protocol.ProfileChange;
import app.hvac.RemoteConfig;
import app.protocol.RuleMessage;
import app.protocol.ShortMessage2;
import app.protocol.SignedCommandMessage;
import app.protocol.SignedDescriptor2;
import app.protocol.SignedResponseMessage;
import app.protocol.SingleValue;
import app.protocol.SkuInfo;
import app.protocol.StateChange;
import app.protocol.TimedEvent;
import app.protocol.TimestampMessage3;
import app.protocol.TypedNameDataMessage;
import app.protocol.TypedStatusMessage;

/**
 * Handles unsolicited hub messages and forwards them to listeners
 */
public class MessageDispatcher implements ReaderCallback {

    /**
     * No request is sent on start; this callback only reacts to messages the hub pushes.
     */
    @Override
    public void onStart(HubConnection connection) {
    }

    /**Check if message needs broadcasting of high level events*/
    @Override
    public boolean onCheck(HubConnection connection, HubMessage result) {

        // While admin mode is off every message, of any type, is returned unhandled and nothing is
        // broadcast or stored.
        if (!AppManager.isAdminActive())
            return false;

        int type = result.getTypeId();

        // Type 10590 is consumed without any action, so no other handler sees it.
        if (type == 10590) {
            // notification only
            return true;

        } else if (type == 10605) {
            // Each cast relies on the type id matching the message class; a mismatch throws
            // ClassCastException out of onCheck, as there is no try block here.
            CountMessage4 state = (CountMessage4) result;
            EventBroadcaster.broadcastRemoved(state.count);
            return true;

        } else if (type == 10652) {
            // This branch and the similar ones below only cast and consume the message; nothing is
            // broadcast for them.
            CountValue descriptor = (CountValue) result;
            return true;

        } else if (type == 10303) {
            return true;

        } else if (type == 10402) {
            GroupMessage descriptor = (GroupMessage) result;
            return true;

        } else if (type == 10403) {
            SingleValue descriptor = (SingleValue) result;
            return true;

        } else if (type == 10404) {
            Envelope descriptor = (Envelope) result;
            return true;

        } else if (type == 204) {
            return true;

        } else if (type == 10682) {
            // The group, network and endpoint events below pass the whole message object to the
            // broadcaster instead of picking out fields.
            EventBroadcaster.broadcastGroupUpdated((DeviceDescriptor2) result);
            return true;

        } else if (type == 10723) {
            EventBroadcaster.broadcastGroupAdded((FirmwareImage2) result);
            return true;

        } else if (type == 10692) {
            EventBroadcaster.broadcastGroupCreation((BaseModuleMessage) result);
            return true;

        } else if (type == 10691) {
            EventBroadcaster.broadcastNetworkRemoved((FileInfo) result);
            return true;

        } else if (type == 10696) {
            FirmwareImage descriptor = (FirmwareImage) result;
            return true;

        } else if (type == 10697) {
            FlagSetting descriptor = (FlagSetting) result;
            return true;

        } else if (type == 10704) {
            // Only the mode field of the request is forwarded.
            EventBroadcaster.broadcastIndex(((ModeRequest) result).mode);
            return true;

        } else if (type == 10711) {
            EventBroadcaster.broadcastStatusUpdate((Message10711) result);
            return true;

        } else if (type == 10713) {
            EventBroadcaster.broadcastEndpointRemoved((BuildRecord) result);
            return true;

        } else if (type == 10715) {
            EventBroadcaster.broadcastDeviceStatus((ProfileChange) result);
            return true;

        } else if (type == 10690) {
            EventBroadcaster.broadcastEndpointState((StateChange) result);
            return true;

        } else if (type == 10709) {
            EventBroadcaster.broadcastDevelopmentEndpoint((ModuleUploadMessage) result);
            return true;

        } else if (type == 16011) {
            // endpoint name
            EndpointName naming = (EndpointName) result;
            EventBroadcaster.broadcastLabel(naming.endpointId, naming.name);
            return true;

        } else if (type == 16012) {
            // list of endpoints received
            EventBroadcaster.broadcastNodeRegistration((EndPointList) result);
            return true;

        } else if (type == 16021) {
            EventBroadcaster.broadcastShort(((ShortMessage2) result).code);
            return true;

        } else if (type == 16013) {
            // Rather than broadcasting, a logical device message creates or fetches its endpoint
            // entry in HubState.
            HubState.getOrCreateEndpoint((LogicalDeviceMessage) result);
            return true;

        } else if (type == 16020) {
            // status information from endpoint
            TimestampMessage3 descriptor = (TimestampMessage3) result;
            // Both values are logged in uppercase hex; a counter of 255 and a count of 16 log as
            // FF and 10.
            Log.d("Admin", String.format("Hornet device %X status %X", descriptor.counter, descriptor.count));

            // broadcast data
            EventBroadcaster.broadcastNodeStatus(descriptor);
            return true;

        } else if (type == 16030) {
            // The updated and removed attribute lists go out together in one broadcast.
            AttributeUpdateList descriptor = (AttributeUpdateList) result;

            // broadcast data
            EventBroadcaster.broadcastTags(descriptor.updateList, descriptor.removeList);
            return true;

        } else if (type == 10410) {
            // update access rights
            HubState.replacePermissionsFor((AclSetRequest) result);
            return true;

        } else if (type == 10802) {
            // signature arrived
            EventBroadcaster.broadcastEndpointRegistration((SignedDescriptor2) result);
            // Types 10802, 10706 and 10731 all report endpoint signatures; the latter two are
            // converted by ProtocolMapper first, 10731 into the same form 10802 carries, so each
            // broadcaster method receives a single message shape.
            return true;

        } else if (type == 10706) {
            // signature arrived
            EventBroadcaster.broadcastEndpointUpdate(ProtocolMapper.toSignedDescriptorMessage((ExtendedDescriptorMessage) result));
            return true;

        } else if (type == 10731) {
            // signature arrived
            EventBroadcaster.broadcastEndpointRegistration(ProtocolMapper.toSignedDescriptor((DescriptorMessage) result));
            return true;

        } else if (type == 10806) {
            // description arrived
            EventBroadcaster.broadcastAttributeUpdate((SignedCommandMessage) result);
            // Description messages follow the same scheme: 10708 is mapped to a
            // KeyedSignatureMessage for the report event, and 10722 to the SignedCommandMessage
            // form that 10806 already carries.
            return true;

        } else if (type == 10708) {
            // description arrived
            EventBroadcaster.broadcastAttributeReport(ProtocolMapper.toKeyedSignatureMessage((KeyedReferenceMessage) result));
            return true;

        } else if (type == 10722) {
            // description arrived
            EventBroadcaster.broadcastAttributeUpdate(ProtocolMapper.toSignedCommandMessage((SignedResponseMessage) result));
            return true;

        } else if (type == 16041) {
            return true;

        } else if (type == 16043) {
            return true;

        } else if (type == 16022) {
            EventBroadcaster.broadcastNodeInfo((SkuInfo) result);
            return true;

        } else if (type == 16028) {
            EventBroadcaster.broadcastModuleAdded((TypedStatusMessage) result);
            return true;

        } else if (type == 16029) {
            EventBroadcaster.broadcastModuleRemoved((TimedEvent) result);
            return true;

        } else if (type == 10606) {
            AttributesMessage2 ep = (AttributesMessage2) result;
            EventBroadcaster.broadcastRecords(ep.flags, ep.attributes);
            return true;

        } else if (type == 16031) {
            CounterMessage3 descriptor = (CounterMessage3) result;
            EventBroadcaster.broadcastValues(descriptor.timeout, descriptor.retryCount);
            return true;

        } else if (type == 16084) {
            EventBroadcaster.broadcastRemoteDevice(((NestedRequest) result).body);
            return true;

        } else if (type == 10021) {
            NetworkConfigMessage descriptor = (NetworkConfigMessage) result;
            // The raw configuration is wrapped in a new UnitState before broadcasting.
            EventBroadcaster.broadcastSettings(new UnitState(descriptor.config));
            return true;

        } else if (type == 16018) {

            // device locate result
            LongByteRecord value = (LongByteRecord) result;
            // The node is looked up by the record's timestamp value; when none matches, no toast
            // is shown.
            RemoteConfig state = HubState.getZigbeeNodeByKey(value.timestamp);
            if (state != null) {
                String name = HubState.getDeviceNameOrId(state.code);
                // A flags value of 0 picks the success text, any other value the failure text, and
                // the device name or id is appended after it.
                name = AppManager.getStringById(value.flags == 0 ? R.string.T_DEVICE_LOCATE_SUCCESS : R.string.T_DEVICE_LOCATE_FAILURE) + name;
                // This branch has no return, so even when the toast is shown the method ends with
                // false.
                AppManager.getTopActivity().toastLong(name);
            }

        } else if (type == 10703) {
            EventBroadcaster.broadcastDeviceState(((DeviceList) result).deviceInfo);
            return true;

        } else if (type == 10110) {

            // logical device names
            NamedItem[] descriptors = ((LogicalDeviceNames) result).names;
            // An empty names array broadcasts nothing but is still consumed; each entry sends its
            // index and name separately.
            for(NamedItem descriptor : descriptors) {
                EventBroadcaster.broadcastRoomName(descriptor.index, descriptor.name);
            }
            return true;

        } else if (type == 10111) {

            // logical device icons
            NamedItem[] descriptors = ((LogicalDeviceIcons) result).icons;
            // Icons also arrive as NamedItem entries, and each one goes out through
            // broadcastNamed.
            for(NamedItem descriptor : descriptors) {
                EventBroadcaster.broadcastNamed(descriptor.index, descriptor.name);
            }
            return true;

        } else if (type == 16100) {

            NamedCountMessage descriptor = (NamedCountMessage) result;
            EventBroadcaster.broadcastText(descriptor.count, descriptor.name);
            return true;

        } else if (type == 16045) {

            TypedNameDataMessage descriptor = (TypedNameDataMessage) result;
            // Only the name and data of the nested entry are forwarded, together with the outer
            // type.
            EventBroadcaster.broadcastFile(
                    descriptor.type,
                    descriptor.entry.name,
                    descriptor.entry.data);
            return true;

        } else if (type == 16089) {

            RuleMessage descriptor = (RuleMessage) result;
            EventBroadcaster.broadcastPermissionChanged(descriptor.rule);
            return true;

        } else if (type == 10807) {

            EventBroadcaster.broadcastEndpointConfig((IdentifiedRecordMessage) result);
            return true;

        } else if (type == 10714) {

            // The result message is converted into the IdentifiedRecordMessage form of type 10807,
            // so both types reach listeners through broadcastEndpointConfig.
            EventBroadcaster.broadcastEndpointConfig(ProtocolMapper.toIdentifiedRecordMessage((IdentifiedResultMessage) result));
            return true;

        } else if (type == 10700) {

            EventBroadcaster.broadcastEndpointEvent((DeviceDescriptor) result);
            return true;

        } else if (type == 16090) {

            // From here on the branches broadcast but do not return, so these types end at the
            // final return false.
            EventBroadcaster.broadcastTimestamp((LongCountMessage) result);

        } else if (type == 10505) {

            Holder descriptor = (Holder) result;
            // Scene objects are built fresh from the holder or header fields before listeners
            // receive them.
            EventBroadcaster.broadcastSceneUpdated(new Scene(descriptor.holder));

        } else if (type == 10503) {

            AccessControlMessage event = (AccessControlMessage) result;
            EventBroadcaster.broadcastSceneAdded(new Scene(event.header));

        } else if (type == 10506) {

            EventBroadcaster.broadcastStateCode(((Duration) result).timeout);

        } else if (type == 16052) {

            EventBroadcaster.broadcastProfileRemoved(((CodeMessage) result).code);

        } else if (type == 16101) {

            EventBroadcaster.broadcastCode(((IndexMessage) result).index);

        }

        // Reached for unknown type ids and for the branches without their own return, telling the
        // caller the message was not consumed.
        return false;
    }

    @Override
    public void onConnect(HubConnection connection, ReaderCallback device, boolean connected) {
    }
}
