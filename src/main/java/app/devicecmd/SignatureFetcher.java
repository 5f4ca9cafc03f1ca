/*
 * Walks every device known to HubState in two passes over one array. The first pass requests the
 * signature of each device in a known group that has no endpoint state yet; the second requests
 * the description for each endpoint whose namespace matching the current client has none.
 * sendNextStep finds the next step needing a request and sends it; each reply in onCheck is
 * broadcast and, if it belongs to the current step, moves the index on and calls sendNextStep
 * again. Error replies skip the step, and once both passes are exhausted the fetcher broadcasts
 * idle and removes itself.
 */
package app.devicecmd;

import com.quavafen.hub.AppManager;
import com.quavafen.hub.HubConnection;
import com.quavafen.hub.ProtocolMapper;

import app.client.ClientInfo;
import app.data.DeviceInstance;
import app.data.ItemCollection;
import app.data.ParamBinding;
import app.device.lookup.EventBroadcaster;
import app.device.lookup.HubState;
import app.device.lookup.ReaderCallback;
import codec.HubMessage;
import app.protocol.DescriptorMessage;
import app.protocol.ExtendedDescriptorMessage;
import app.protocol.KeyedReferenceMessage;
import app.protocol.KeyedSignatureMessage;
import app.protocol.LongValueMessage;
import app.protocol.ProcedureDefinition;
import app.protocol.ProjectInfo;
import app.protocol.RoleGrant;
import app.protocol.RoleRevoke;
import app.protocol.SignedCommandMessage;
import app.protocol.SignedDescriptor2;
import app.protocol.SignedDescriptorMessage;
import app.protocol.SignedResponseMessage;
import app.protocol.TimedPair;

/**
 * Fetches missing signatures and then missing descriptions for all known devices.
 */
public final class SignatureFetcher implements ReaderCallback {

    /**Fetch steps*/
    enum Phase {
        /**
         * Signature requests for devices without endpoint state; onStart always begins here.
         */
        GetSignature,
        /**
         * Description requests, entered from sendNextStep once the signature pass has scanned
         * every step.
         */
        GetDescription
    }

    /**Current fetch phase*/
    Phase phase;

    /**Index of endpoint in the steps array*/
    int index;

    /**Scheduled steps for signature reading*/
    DeviceInstance[] steps;

    /**
     * All working state is set in onStart, not here.
     */
    public SignatureFetcher() {
    }

    /**
     * Signature request was fulfilled
     */
    private void advanceOnReply(HubConnection connection, SignedDescriptor2 descriptor) {

        // forward reply
        EventBroadcaster.broadcastEndpointRegistration(descriptor);

        // move refreshing to next step
        if (steps[index].config.ident.sequence == descriptor.settings.sequence) {
            // A reply whose sequence differs from the current step is still broadcast, but the
            // index stays put and no new request is sent.
            index++;
            sendNextStep(connection);
        }
    }

    /**
     * Signature acknowledgement arrived
     */
    private void advanceOnAck(HubConnection connection, SignedDescriptorMessage confirm) {

        // forward reply
        EventBroadcaster.broadcastEndpointUpdate(confirm);

        // move refreshing to next step
        if (steps[index].config.ident.sequence == confirm.firmwareInfo.sequence) {
            index++;
            sendNextStep(connection);
        }
    }

    /**
     * Description acknowledgement arrived
     */
    private boolean advanceOnDescriptionAck(HubConnection connection, SignedCommandMessage confirm) {

        // forward reply
        EventBroadcaster.broadcastAttributeUpdate(confirm);

        // move refreshing to next step
        if (steps[index].config.ident.sequence == confirm.header.sequence) {
            // Unlike the signature handlers, the description handlers return false for a reply
            // with another sequence, so onCheck reports it as unhandled.
            index++;
            sendNextStep(connection);
            return true;
        }

        return false;
    }

    /**
     * Description request was fulfilled
     */
    private boolean advanceOnDescriptionReply(HubConnection connection, KeyedSignatureMessage descriptor) {

        // forward reply
        EventBroadcaster.broadcastAttributeReport(descriptor);

        // move refreshing to next step
        if (steps[index].config.ident.sequence == descriptor.header.sequence) {
            index++;
            sendNextStep(connection);
            return true;
        }

        return false;
    }

    @Override
    public void onStart(HubConnection connection) {

        // take all known devices as scope of interest
        steps = HubState.getAllDeviceStates();
        // The signature pass starts at step 0; an empty device array makes sendNextStep finish at
        // once with the idle broadcast.
        index = 0;
        phase = Phase.GetSignature;
        sendNextStep(connection);
    }


    @Override
    public boolean onCheck(HubConnection connection, HubMessage response) {
        // Type 1010 skips the current step in either phase, whichever request it answers.
        if (response.getTypeId() == 1010) {
            // skip this entry, process next one
            index++;
            sendNextStep(connection);
            return true;
        }

        int refType = response.getTypeId();

        // signature replies
        if (phase == Phase.GetSignature) {

            // In the signature phase, 10801 and 10802 are handled directly, and 10706 and 10731
            // are first converted by ProtocolMapper into those same two forms.
            if (refType == 10801) {
                advanceOnAck(connection, (SignedDescriptorMessage) response);
                return true;
            }

            if (refType == 10802) {
                advanceOnReply(connection, (SignedDescriptor2) response);
                return true;
            }

            if (refType == 10706) {
                advanceOnAck(connection, ProtocolMapper.toSignedDescriptorMessage((ExtendedDescriptorMessage) response));
                return true;
            }

            if (refType == 10731) {
                advanceOnReply(connection, ProtocolMapper.toSignedDescriptor((DescriptorMessage) response));
                return true;
            }
        }

        // description replies
        if (phase == Phase.GetDescription) {

            if (refType == 10806) {
                return advanceOnDescriptionAck(connection, (SignedCommandMessage) response);
            }

            if (refType == 10708) {
                return advanceOnDescriptionReply(connection, ProtocolMapper.toKeyedSignatureMessage((KeyedReferenceMessage) response));
            }

            if (refType == 10722) {
                return advanceOnDescriptionAck(connection, ProtocolMapper.toSignedCommandMessage((SignedResponseMessage) response));
            }

            // Any other message already in KeyedSignatureMessage form is also accepted as a
            // description reply, whatever its type id.
            if (response instanceof KeyedSignatureMessage) {
                return advanceOnDescriptionReply(connection, (KeyedSignatureMessage) response);
            }
        }

        // Replies that do not fit the current phase, such as a late signature during the
        // description pass, are left for other callbacks.
        return false;
    }

    @Override
    public void onConnect(HubConnection connection, ReaderCallback device, boolean connected) {
    }

    /**Send next request of the current phase*/
    void sendNextStep(HubConnection connection) {

        // The two phase checks are separate ifs, so when the signature loop runs out it switches
        // phase and falls straight into the description loop in the same call.
        if (phase == Phase.GetSignature) {

            // check all steps
            while (index < steps.length) {

                // read configuration
                ProcedureDefinition config = steps[index].config;

                // make sure group for this device exists
                if (HubState.getNetworkGroup(config.owner.version) != null) {
                    // signature was not fetched
                    if (HubState.getEndpointState(config.ident.sequence) == null) {
                        // request signature
                        connection.send(new LongValueMessage(config.ident.sequence));
                        // Returning leaves index on this step, so the matching reply can be
                        // compared with its sequence.
                        return;
                    }
                }

                // use next step
                index++;
            }

            // begin description fetch
            phase = Phase.GetDescription;
            // The description pass rescans the whole array from the start.
            index = 0;
        }

        if (phase == Phase.GetDescription) {

            // check all steps
            while (index < steps.length) {

                // read configuration
                ProcedureDefinition config = steps[index].config;

                // make sure group for this device exists
                if (HubState.getNetworkGroup(config.owner.version) != null) {

                    // signature must be present
                    ItemCollection state = HubState.getEndpointState(config.ident.sequence);
                    // A device is described only when its endpoint state exists and has an engine,
                    // and a namespace matches ClientInfo.current() with no descriptor yet;
                    // otherwise the step is skipped.
                    if (state != null && state.engine != null) {

                        // get namespace
                        ParamBinding namespace = state.findFirstMatch(ClientInfo.current());
                        if (namespace != null) {

                            // was not fetched yet
                            if (namespace.descriptor == null) {

                                HubMessage request;
                                // The request class depends on the hub id: for example
                                // 20200801000000 falls between the two thresholds and gets a
                                // RoleRevoke, while anything below 20200702000000 gets a
                                // TimedPair. The newest form passes the environment unchanged; the
                                // other two convert it with ProtocolMapper.toTimeSync, and only
                                // the TimedPair lacks the trailing true flag.
                                if (AppManager.getHubId() >= 20210226000000L) {
                                    request = new RoleGrant(state.environment, new ProjectInfo(
                                            config.ident.recordKind,
                                            config.owner.developer, config.owner.fileName,
                                            config.ident.meta,
                                            namespace.address.details,
                                            namespace.address.locale
                                    ), true);
                                } else if (AppManager.getHubId() >= 20200702000000L) {
                                    request = new RoleRevoke(ProtocolMapper.toTimeSync(state.environment),
                                            new ProjectInfo(
                                                    config.ident.recordKind,
                                                    config.owner.developer, config.owner.fileName,
                                                    config.ident.meta,
                                                    namespace.address.details,
                                                    namespace.address.locale
                                            ), true);
                                } else {
                                    // older hubs use the legacy request
                                    request = new TimedPair(ProtocolMapper.toTimeSync(state.environment),
                                            new ProjectInfo(
                                                    config.ident.recordKind,
                                                    config.owner.developer, config.owner.fileName,
                                                    config.ident.meta,
                                                    namespace.address.details,
                                                    namespace.address.locale
                                            ));
                                }

                                connection.send(request);
                                // As in the signature pass, the index stays here until a matching
                                // reply arrives.
                                return;
                            }
                        }
                    }
                }

                // use next step
                steps[index].reload();
                // reload runs for each step the loop moves past without sending a request; steps
                // advanced by a reply handler do not get this call.
                index++;
            }
        }

        // all done
        EventBroadcaster.broadcastIdle();

        // stop listening
        AppManager.removePendingTask(this, true);
    }

}
