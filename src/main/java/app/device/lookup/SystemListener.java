/*
 * Receives record, status, name, value and attribute events sent to AppManager's event items. In
 * every case except onTimestamp, HubState has already been updated.
 */
package app.device.lookup;

import app.device.ConfigDevice;
import app.device.UnitState;
import app.protocol.AccessEntry;
import app.protocol.DeviceAdvertisement;

public interface SystemListener {

    void onRecordUpdate(DeviceAdvertisement status);

    void onStatusChanged(ConfigDevice status);

    void onRoomNameChanged(int n, String msg);

    void onNamedEvent(int n, String msg);

    void onLabelChanged(int id, String msg);

    void onTextEvent(int id, String msg);

    /**
     * Receives the id of a packet that AppManager has already registered.
     */
    void onTimestamp(long timestamp);

    void onCounter(int value);
    void onCodeReceived(int code);
    void onValuePair(int n, int value);
    void onRecordsWritten(int id, AccessEntry[] attr);
    void onSettingsChanged(UnitState status);
}
