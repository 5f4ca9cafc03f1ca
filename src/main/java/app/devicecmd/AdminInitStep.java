/*
 * Runs the admin start-up exchange with the hub as a chain of request and reply pairs. The Stage
 * value decides which reply onCheck accepts next. Each accepted reply is stored in a field and
 * triggers the next request. Once the script-task reply arrives, everything collected is passed to
 * HubState.initialize in a single call. onConnect then either queues NetworkSetupStep when the
 * hub's network info is missing, or removes this task and switches the app into admin mode.
 */
package app.devicecmd;

import app.device.ZigbeeDevice;
import app.device.lookup.HubState;
import app.device.lookup.ReaderCallback;
import app.hvac.RemoteConfig;
import app.hvac.Snapshot;
import app.protocol.AttributeSet2;
import app.protocol.DeviceAdvertisement;
import app.protocol.DeviceGroup;
import app.protocol.DeviceIconList;
import app.protocol.DeviceList2;
import app.protocol.DiscoveryRecord;
import app.protocol.ActionGroup;
import app.protocol.EmptyMessage;
import app.protocol.EmptyMessage2;
import app.protocol.EmptyMessage3;
import app.protocol.EmptyMessage4;
import app.protocol.EmptyMessage5;
import app.protocol.EmptyMessage6;
import app.protocol.EmptyRequest3;
import app.protocol.EndpointDescriptor;
import app.protocol.FileEntry;
import app.protocol.HeartbeatMessage;
import app.protocol.HelloRequest;
import app.protocol.HubConfig;
import app.protocol.IntPair;
import app.protocol.KeyBundle;
import app.protocol.LocaleDescriptor;
import app.protocol.NamedChannel;
import app.protocol.NamedItem;
import app.protocol.ObjectInfo;
import app.protocol.Permission;
import app.protocol.RecordHeader;
import app.protocol.DeveloperType;
import app.protocol.ScriptBundle;
import app.protocol.ScriptEntry;
import app.protocol.ScriptListResponse;
import app.protocol.SystemSnapshot;
import app.protocol.TaskList;
import app.protocol.TaskQueue;
import app.protocol.TextMessage;
import app.protocol.TimeSync;
import app.protocol.UserRecord;
import com.quavafen.hub.HubConnection;
import com.quavafen.hub.AppManager;
import com.quavafen.hub.ProtocolMapper;
import com.quavafen.hub.QWHASettings;
import com.quavafen.hub.R;
import codec.HubMessage;

import java.util.ArrayList;

public class AdminInitStep implements ReaderCallback {
    /**
     * Stages run in declaration order, and each one names the reply that onCheck is waiting for.
     * GET_ONVIF is skipped when the connection id is below 20200515000000L.
     */
    enum Stage {
        GET_SERVER_STATUS,
        GET_SETTINGS,
        GET_DEVICES,
        GET_ONVIF,
        GET_ZIGBEE_INFO,
        GET_SCRIPTS,
        GET_SCRIPT_TASKS
    }

    /**
     * onCheck only accepts the message ids that belong to the current stage. A reply that arrives
     * in any other stage is not handled and gets false.
     */
    private Stage state;

    private HelloRequest serverStatus;
    private QWHASettings settings;
    /**
     * The three script arrays start out empty rather than null. They still hold a value for
     * HubState.initialize even if one of them is never reassigned.
     */
    private FileEntry[] scripts = new FileEntry[0];
    private RecordHeader[] luaScripts = new RecordHeader[0];
    private LocaleDescriptor[] scriptDescriptions = new LocaleDescriptor[0];


    /**
     * These device, group and account arrays stay null until the GET_DEVICES reply fills them.
     * They can come from either the 10018/10024 path or the 16109 path.
     */
    private RemoteConfig[] devices;
    private DeviceAdvertisement[] lanDevices;
    private NamedItem[] deviceNames;
    private NamedItem[] deviceIcons;
    private EndpointDescriptor[] endpoints;
    private NamedItem[] logicalDeviceNames;
    private NamedItem[] logicalDeviceIcons;
    private DeviceGroup[] deviceGroups;
    private UserRecord[] users;
    private IntPair[] memberships;
    private Permission[] permissions;

    private NamedChannel[] hvacUnits;
    private ActionGroup[] scenes;
    /**
     * devicePairs holds only the logical devices for which a matching endpoint was found. Devices
     * without a match are not added.
     */
    private ArrayList<ZigbeeDevice> devicePairs = new ArrayList<>();
    private ObjectInfo[] virtualDevices;

    /**
     * onvifConfigs stays null when GET_ONVIF is skipped, and is handed to HubState.initialize as
     * null in that case.
     */
    private DiscoveryRecord[] onvifConfigs;

    /**
     * Returns true after queuing NetworkSetupStep when there is no network info or its
     * trailerRecord.value is -1. The caller must then stop instead of entering admin mode.
     */
    private boolean initHubIfMissing() {
        Snapshot networkInfo = HubState.getNetworkInfo();
        if (networkInfo == null || networkInfo.trailerRecord.value == -1) {
            AppManager.setLoadingMessage(R.string.STATUS_INIT_HUB);
            AppManager.addPendingTask(new NetworkSetupStep());
            return true;
        }
        return false;
    }

    @Override
    public void onStart(HubConnection connection) {
        AppManager.setLoadingMessage(R.string.STATUS_ADMIN_INIT_SETTINGS);
        // The stage is set before sending, so the first reply (10002) is matched against
        // GET_SERVER_STATUS.
        state = Stage.GET_SERVER_STATUS;
        connection.send(new EmptyRequest3());
    }

    @Override
    public boolean onCheck(HubConnection connection, HubMessage message) {
        // Any exception raised while handling a reply is printed and the method falls through to
        // return false. For example, a message with an expected id but a different class fails its
        // cast. The stage does not change, so the step keeps waiting for the same reply.
        try {
            int msgId = message.getTypeId();
            if (state == Stage.GET_SERVER_STATUS) {
                if (msgId == 10002)
                {
                    serverStatus = (HelloRequest) message;
                    state = Stage.GET_SETTINGS;
                    connection.send(new EmptyMessage2());
                    return true;
                }
            }
            else if (state == Stage.GET_SETTINGS) {
                if (msgId == 10009) {
                    TextMessage textMsg = (TextMessage) message;
                    try {
                        // If parsing throws or yields null, a default QWHASettings is used
                        // instead. Later stages and HubState.initialize therefore never receive
                        // null settings.
                        settings = QWHASettings.fromJson(textMsg.text);
                    } catch (Exception ignored) {
                        settings = null;
                    }
                    if (settings == null) {
                        settings = new QWHASettings();
                    }
                    state = Stage.GET_DEVICES;
                    AppManager.setLoadingMessage(R.string.STATUS_ADMIN_INIT_DEVICES);
                    // The device request depends on the connection id. Ids at or above
                    // 20200606000000L get EmptyMessage3, and lower ids get EmptyMessage4.
                    connection.send((connection.getId() >= 20200606000000L) ? new EmptyMessage3() : new EmptyMessage4());
                    return true;
                }
            }
            else if (state == Stage.GET_DEVICES) {
                // 10018 and 10024 share SystemSnapshot handling. Only 10024 also carries device
                // icons, so after a 10018 reply deviceIcons stays null.
                if (msgId == 10018 || msgId == 10024) {
                    SystemSnapshot systemConfig = (SystemSnapshot) message;

                    hvacUnits = systemConfig.hvacUnits;
                    // One RemoteConfig is built per Zigbee device, in the same order as the
                    // reply's array.
                    devices = new RemoteConfig[systemConfig.zigbeeDevices.length];
                    for (int i = 0; i < systemConfig.zigbeeDevices.length; i++)
                        devices[i] = new RemoteConfig(systemConfig.zigbeeDevices[i]);
                    lanDevices = systemConfig.lanDevices;
                    endpoints = systemConfig.zigbeeEndPoints;
                    deviceNames = systemConfig.deviceNames;
                    logicalDeviceNames = systemConfig.logicalDeviceNames;
                    logicalDeviceIcons = systemConfig.logicalDeviceIcons;
                    deviceGroups = systemConfig.deviceGroups;

                    // Pair each logical device with its matching endpoint
                    for (AttributeSet2 zigbeeDevice : systemConfig.zigbeeLogicalDevices) {
                        EndpointDescriptor endpoint = null;
                        // The first endpoint whose profileId equals the logical device's weight
                        // and whose deviceId equals its priority is used. Example: weight 260 and
                        // priority 5 pair with the first endpoint that has profileId 260 and
                        // deviceId 5.
                        for (EndpointDescriptor e : endpoints) {
                            if (e.profileId == zigbeeDevice.weight && e.deviceId == zigbeeDevice.priority) {
                                endpoint = e;
                                break;
                            }
                        }
                        // A logical device with no matching endpoint is skipped silently.
                        if (endpoint != null)
                            devicePairs.add(new ZigbeeDevice(zigbeeDevice, endpoint));
                    }

                    virtualDevices = systemConfig.virtualDevices;
                    scenes = systemConfig.scenes;
                    users = systemConfig.users;
                    memberships = systemConfig.groups;
                    permissions = systemConfig.permissions;

                    if (msgId == 10024) {
                        // The same message object is cast again to read its icon list.
                        DeviceIconList deviceProfileMessage = (DeviceIconList) message;
                        deviceIcons = deviceProfileMessage.deviceIcons;
                    }

                    // Connection ids at or above 20200515000000L ask for ONVIF data next. Lower
                    // ids go straight to GET_ZIGBEE_INFO.
                    if (connection.getId() >= 20200515000000L) {
                        state = Stage.GET_ONVIF;
                        connection.send(new EmptyMessage6());
                    }
                    else {
                        state = Stage.GET_ZIGBEE_INFO;
                        connection.send(new HeartbeatMessage());
                    }
                    return true;
                }
                else if (msgId == 16109) {
                    // The 16109 reply repeats the SystemSnapshot handling field by field, and also
                    // always takes deviceIcons from the message.
                    HubConfig systemConfig = (HubConfig) message;

                    hvacUnits = systemConfig.hvacUnits;
                    devices = new RemoteConfig[systemConfig.zigbeeDevices.length];
                    for (int i = 0; i < systemConfig.zigbeeDevices.length; i++)
                        devices[i] = new RemoteConfig(systemConfig.zigbeeDevices[i]);
                    lanDevices = systemConfig.lanDevices;
                    endpoints = systemConfig.zigbeeEndPoints;
                    deviceNames = systemConfig.deviceNames;
                    logicalDeviceNames = systemConfig.logicalDeviceNames;
                    logicalDeviceIcons = systemConfig.logicalDeviceIcons;
                    deviceGroups = systemConfig.deviceGroups;

                    for (AttributeSet2 zigbeeDevice : systemConfig.zigbeeLogicalDevices) {
                        EndpointDescriptor endpoint = null;
                        for (EndpointDescriptor e : endpoints) {
                            if (e.profileId == zigbeeDevice.weight && e.deviceId == zigbeeDevice.priority) {
                                endpoint = e;
                                break;
                            }
                        }
                        if (endpoint != null)
                            devicePairs.add(new ZigbeeDevice(zigbeeDevice, endpoint));
                    }

                    virtualDevices = systemConfig.virtualDevices;
                    scenes = systemConfig.scenes;
                    users = systemConfig.users;
                    memberships = systemConfig.groups;
                    permissions = systemConfig.permissions;

                    deviceIcons = systemConfig.deviceIcons;

                    if (connection.getId() >= 20200515000000L) {
                        state = Stage.GET_ONVIF;
                        connection.send(new EmptyMessage6());
                    }
                    else {
                        state = Stage.GET_ZIGBEE_INFO;
                        connection.send(new HeartbeatMessage());
                    }
                    return true;
                }
            }
            else if (state == Stage.GET_ONVIF) {
                if (msgId == 10020) {
                    DeviceList2 onvifMessage = (DeviceList2) message;
                    onvifConfigs = onvifMessage.devices;
                    state = Stage.GET_ZIGBEE_INFO;
                    connection.send(new HeartbeatMessage());
                    return true;
                }
            }
            else if (state == Stage.GET_ZIGBEE_INFO) {
                // The 16001 reply is stored via HubState.setNetworkInfo. onConnect's check later
                // reads hub state through HubState.getNetworkInfo.
                if (msgId == 16001) {
                    KeyBundle networkResponse = (KeyBundle) message;
                    HubState.setNetworkInfo(networkResponse);
                    state = Stage.GET_SCRIPTS;
                    AppManager.setLoadingMessage(R.string.STATUS_ADMIN_INIT_APPS);
                    connection.send(new EmptyMessage());
                    return true;
                }
            }
            else if (state == Stage.GET_SCRIPTS) {
                if (msgId == 10800) {
                    ScriptBundle scriptMessage = (ScriptBundle) message;
                    // A 10800 reply already carries the three script arrays in their final types,
                    // so they are taken unchanged.
                    scripts = scriptMessage.scripts;
                    luaScripts = scriptMessage.scriptVersions;
                    scriptDescriptions = scriptMessage.scriptDescriptions;
                    state = Stage.GET_SCRIPT_TASKS;
                    connection.send(new EmptyMessage5());
                    return true;
                }
                else if (msgId == 10681) {
                    ScriptListResponse scriptMessage = (ScriptListResponse) message;
                    // A 10681 reply is converted entry by entry into the same FileEntry and
                    // RecordHeader arrays. The rest of the step does not depend on which reply
                    // arrived.
                    scripts = new FileEntry[scriptMessage.scriptList.length];
                    for (int i = 0; i < scriptMessage.scriptList.length; i++) {
                        ScriptEntry e = scriptMessage.scriptList[i];
                        scripts[i] = new FileEntry(e.timestamp, e.developer, e.file);
                    }
                    luaScripts = new RecordHeader[scriptMessage.scriptVersionList.length];
                    for (int i = 0; i < scriptMessage.scriptVersionList.length; i++) {
                        TimeSync e = scriptMessage.scriptVersionList[i];
                        // Every converted version record is tagged DeveloperType.LangLua.
                        luaScripts[i] = new RecordHeader(e.startTime, DeveloperType.LangLua, e.endTime, e.header, e.kind);
                    }
                    scriptDescriptions = scriptMessage.scriptDescriptionList;
                    state = Stage.GET_SCRIPT_TASKS;
                    connection.send(new EmptyMessage5());
                    return true;
                }
            }
            else if (state == Stage.GET_SCRIPT_TASKS) {
                if (msgId == 10808 || msgId == 10702) {
                    // A 10808 reply is already a TaskList. A 10702 reply is a TaskQueue and is
                    // converted via ProtocolMapper.toTaskList.
                    TaskList taskMessage = (msgId == 10808) ?
                        (TaskList) message : ProtocolMapper.toTaskList((TaskQueue) message);

                    // This is the last stage. All collected fields go to HubState.initialize
                    // together. The stage is not advanced and the task is not removed here;
                    // removal happens in onConnect.
                    HubState.initialize(serverStatus, settings, hvacUnits, scripts, luaScripts, scriptDescriptions,
                        taskMessage.tasks, devices, lanDevices, endpoints, devicePairs, virtualDevices, scenes, deviceNames, deviceIcons, logicalDeviceNames, logicalDeviceIcons,deviceGroups, users, memberships, permissions, onvifConfigs);
                    HubState.sendDirtyEndpoints(connection);
                    return true;
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            ex.getMessage();
        }

        return false;
    }

    @Override
    public void onConnect(HubConnection connection, ReaderCallback from, boolean forwarded) {
        // If the hub's network is not set up, setup is queued and this task stays pending.
        if (this.initHubIfMissing())
            return;

        // Admin mode is entered only after this task is removed. The settings screen is then
        // opened if HubState finds the settings incomplete.
        AppManager.removePendingTask(this, true);
        AppManager.enterAdminMode();
        HubState.openSettingsIfIncomplete();
    }
}
