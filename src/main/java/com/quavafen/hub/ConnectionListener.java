package com.quavafen.hub;

import app.hub.session.ConnectionState;
import app.hub.session.ErrorReason;
import app.hub.session.HubConnectionManager;

/**
 * The listener interface for single connection changes.
 */
public interface ConnectionListener {

    /**
     * Called when state of connection was changed.
     * @param connection the connection
     * @param state      the new hub state
     */
    void onStateChanged(HubConnectionManager connection, ConnectionState state);

    /**
     * Called when connection error has occured.
     * @param connection the connection
     * @param code       the error code
     * @param text       the error text
     */
    void onError(HubConnectionManager connection, ErrorReason code, String text);

}
