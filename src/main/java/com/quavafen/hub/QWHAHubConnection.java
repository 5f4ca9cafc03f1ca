/*
 * Adapts a retrying hub session to the HubConnection interface and listens to it for QWHAService.
 * The constructor builds a RetryConnection on the service's looper with this object as its session
 * listener. start and stop toggle the running flag under the object lock, so connect is called
 * once per start. Incoming responses go to service.onIncomingMessage, and every change into the
 * NORMAL state calls service.sendSessionStatus with the hub's MAC.
 */
package com.quavafen.hub;

import android.content.Context;

import codec.HubMessage;

import app.protocol.ConnectionInfo;

import app.hub.session.BaseHubSession;
import app.hub.session.ConnectionState;
import app.hub.session.ErrorReason;
import app.hub.session.RetryConnection;
import app.hub.session.SessionListener;

public class QWHAHubConnection
    implements HubConnection, SessionListener
{

    /**
     * Holds the last state seen by onStateChanged; it is written under the object lock.
     */
    private ConnectionState state = ConnectionState.DISCONNECTED;
    private boolean running;
    private BaseHubSession connection;
    private QWHAHubSettings settings;
    private QWHAService service;
    private int index;

    QWHAHubConnection(Context context, QWHAHubSettings settings, QWHAService service, int index) {
        connection = new RetryConnection(context, service.getLooper(), settings, this, "RemoteMessaging", 60);
        this.settings = settings;
        this.service = service;
        this.index = index;
    }

    @Override
    public void onDisconnect(final BaseHubSession connection, final ErrorReason reason, final String description) {
        System.out.println("Error " + reason.toString() + ", " + description);
    }

    @Override
    public void onPacket(ConnectionInfo packet) {
        // not used
    }

    @Override
    public void onStateChanged(final BaseHubSession connection) {
        ConnectionState newState;
        synchronized (this) {
            // The state is read and stored while holding the lock, but the service call below runs
            // outside it.
            newState = state = connection.getState();
        }
        if (newState == ConnectionState.NORMAL) {
            service.sendSessionStatus(settings.getMac(), this);
        }
    }

    @Override
    public void send(HubMessage message) {
        connection.send(message);
    }

    @Override
    public ConnectionInfo getSession() {
        return connection != null ? connection.getSessionInfo() : null;
    }

    @Override
    public QWHAHubExtraInfo getExtraInfo() {
        return connection.getExtraInfo();
    }

    @Override
    public void stop() {
        synchronized (this) {
            // running is cleared before disconnect, so a later start connects again.
            running = false;
            connection.disconnect();
        }
    }

    @Override
    public long getId() {
        return connection.getSessionId();
    }

    @Override
    public void onResponse(BaseHubSession session, HubMessage message) {
        service.onIncomingMessage(this, message);
    }

    public void start() {
        synchronized (this) {
            // A second start while already running does nothing.
            if (!running) {
                running = true;
                connection.connect();
            }
        }
    }

    int getIndex() {
        return index;
    }

    public QWHAHubSettings getSettings() {
        return settings;
    }

}
