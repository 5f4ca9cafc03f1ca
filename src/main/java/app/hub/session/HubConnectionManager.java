/*
 * Bridges one hub session to a ConnectionListener. As the session's listener it receives state
 * changes, messages and errors and re-posts them on the root activity's UI thread, keeping a copy
 * of the session state in its own field. setConnection must be called before start, stop, getId or
 * getExtraInfo. The started flag gates every callback, so events that arrive before start or after
 * stop are dropped.
 */
package app.hub.session;

import com.quavafen.hub.AppManager;
import com.quavafen.hub.ConnectionListener;
import com.quavafen.hub.HubConnection;
import com.quavafen.hub.QWHAHubExtraInfo;

import app.protocol.ConnectionInfo;
import codec.HubMessage;

public class HubConnectionManager implements HubConnection, SessionListener {

    private boolean started;
    private BaseHubSession connection;
    private ConnectionListener listener;
    /**
     * Copy of the session state as last posted on the UI thread; send writes only while it is
     * NORMAL.
     */
    private ConnectionState state = ConnectionState.DISCONNECTED;

    public HubConnectionManager(ConnectionListener connectionListener) {
        this.listener = connectionListener;
    }

    private void updateState(ConnectionState newState) {
        state = newState;
        if (listener != null) {
            listener.onStateChanged(this, state);
        }
    }

    @Override
    public void onDisconnect(BaseHubSession session, final ErrorReason reason, final String msg) {
        // Sessions report errors through this method; the reason and text go to the listener's
        // onError.
        if (!started || listener == null)
            return;
        AppManager.getRootActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onError(HubConnectionManager.this, reason, msg);
            }
        });
    }

    @Override
    public void onPacket(ConnectionInfo packet) {

    }

    @Override
    public void onStateChanged(final BaseHubSession session) {
        if (!started)
            return;
        // The state is read on the session's thread before posting, so each posted update carries
        // the value at the moment of the change.
        final ConnectionState newState = session.getState();
        AppManager.getRootActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateState(newState);
            }
        });
    }

    @Override
    public void send(HubMessage hubMessage) {
        if (started && state == ConnectionState.NORMAL) {
            connection.send(hubMessage);
        }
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
        if (started) {
            // started is cleared before disconnecting, so the DISCONNECTED change this triggers is
            // not forwarded.
            started = false;
            connection.disconnect();
        }
    }

    @Override
    public long getId() {
        return connection.getSessionId();
    }

    @Override
    public void onResponse(BaseHubSession session, final HubMessage msg) {
        if (!started)
            return;
        AppManager.getRootActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Incoming messages are handed to AppManager.runPendingTasks, and any
                    // exception it throws is reported as an Internal error.
                    AppManager.runPendingTasks(msg);
                } catch (Exception e) {
                    listener.onError(HubConnectionManager.this, ErrorReason.Internal, e.getMessage());
                }
            }
        });
    }

    public void start() {
        if (!started) {
            started = true;
            connection.connect();
        }
    }

    public void setConnection(BaseHubSession connection) {
        this.connection = connection;
    }

    public void setState(ConnectionState state) {
        // Unlike updateState, this does not notify the listener.
        this.state = state;
    }
}
