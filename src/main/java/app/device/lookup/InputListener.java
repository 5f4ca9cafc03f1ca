/*
 * Receives device state, status and removal events, each sent by EventBroadcaster after HubState
 * has been updated.
 */
package app.device.lookup;

import app.protocol.ProcedureDefinition;
import app.protocol.ProfileChange;

public interface InputListener {

    void onDeviceStateChanged(ProcedureDefinition def);

    void onDeviceStatus(ProfileChange status);

    void onDeviceRemoved(int code);
}
