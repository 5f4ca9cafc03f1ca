/*
 * Receives node info, status, registration and removal events that EventBroadcaster sends to
 * AppManager's key-item listeners.
 */
package app.device.lookup;

import app.hvac.RemoteConfig;

public interface DataListener {

    void onNodeInfo(short addr, long count, byte[] backSecs, byte outputStatus, boolean unitType);

    void onNodeStatus(long counter, int lastUpdated);

    void onNodeRegistered(RemoteConfig remoteConfig);

    void onNodeRemoved(short unitCode);
}
