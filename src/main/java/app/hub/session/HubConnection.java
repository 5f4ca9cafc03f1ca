/*
 * Runs a client session to a hub through a relay over one TCP socket, with two stacked encrypted
 * layers. connect opens the socket on a per-session AsyncServer. BridgeSession then sends a hello
 * and a client nonce, derives the bridge key from both nonces, and lets sessionHandler follow the
 * relay's state and request-result messages. When the relay forwards hub data blocks, a second
 * nonce exchange derives the hub key, and handshakeHandler drives logon, connection info and key
 * renewal until the state is NORMAL. Outgoing messages are encoded, encrypted and queued under
 * writeLock, then written one batch at a time on the network thread, while a Handler on the given
 * looper runs the 10-second timeouts and the 30-second ping.
 */
package app.hub.session;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.callback.ErrorCallback;
import app.callback.ErrorWithResultCallback;
import app.callback.ResultCallback;
import codec.ByteReader;
import codec.HubMessage;
import codec.MessageCodec;
import app.device.DeviceIdStore;
import com.koushikdutta.async.AsyncNetworkSocket;
import com.koushikdutta.async.AsyncServer;
import com.koushikdutta.async.AsyncSocket;
import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.Util;
import com.koushikdutta.async.future.Cancellable;
import app.protocol.BinaryPayload;
import app.protocol.BridgeSessionState;
import app.protocol.ClientPlatform;
import app.protocol.ConnectionInfo;
import app.protocol.ConnectionInfoMessage;
import app.protocol.ConnectionType;
import app.protocol.DataBlockMessage;
import app.protocol.EmptyNotice;
import app.protocol.ExtraJsonMessage;
import app.protocol.FlagsMessage;
import app.protocol.HubRequestResult;
import app.protocol.KeepAliveMessage;
import app.protocol.KeyMaterial;
import app.protocol.PingRequest;
import app.protocol.PushRegistration;
import app.protocol.SequenceVersion;
import app.protocol.StateNotifyMessage;
import app.protocol.StateReplyMessage;
import app.protocol.TypedRecord;
import app.time.ByteUtil;

import com.quavafen.hub.HubConfigStore;
import com.quavafen.hub.QWHAHubExtraInfo;
import com.quavafen.hub.QWHAHubSettings;

import java.net.Socket;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.security.SecureRandom;

import javax.crypto.Mac;

public class HubConnection extends BaseHubSession {

    private String logTag = "Bridge";
    /**
     * Guards the current session reference and each BridgeSession's closed flag and pending
     * connect. These are touched from the network thread, the handler looper and callers.
     */
    private final Object lock = new Object();

    /**
     * Fails only the session it was created for. failSession ignores it once that session has been
     * replaced, so a late timer cannot end a newer connection.
     */
    class TimeoutTask implements Runnable {
        BridgeSession session;
        TimeoutTask(BridgeSession s) {
            session = s;
        }

        @Override
        public void run() {
            failSession(session, ErrorReason.Timeout, "");
        }
    }

    /**
     * Relay TCP port used by connect.
     */
    private int port = 11723;
    private Handler handler;
    private Context context;
    private QWHAHubSettings settings;
    /**
     * Sent to the relay in a FlagsMessage once a hub request succeeds.
     */
    private int flags;
    /**
     * While true, hub request results go to the listener's onResponse instead of driving the
     * connection. Only a successful result whose connection type is LibreBridge clears it.
     */
    private boolean pendingSettings;

    public HubConnection(Looper looper, SessionListener listener, Context ctx, QWHAHubSettings set, String name, int flags, boolean pendingSettings) {
        super(name, listener);
        handler = new Handler(looper);
        context = ctx;
        settings = set;
        this.flags = flags;
        this.pendingSettings = pendingSettings;
    }

    /**
     * Reports and disconnects only when s is still the current session. The identity check runs
     * under lock; reporting and disconnecting run outside it. Callbacks of a session already
     * detached by changeState therefore do nothing.
     */
    private void failSession(BridgeSession s, ErrorReason r, String m) {
        boolean fail;
        synchronized (lock) {
            fail = (session == s);
        }

        if (fail) {
            reportError(r, m);
            disconnect();
        }
    }

    /**
     * Removes every callback and message pending on the handler, so the connection timeout and the
     * scheduled ping are cancelled together.
     */
    private void cancelTimeout() {
        handler.removeCallbacksAndMessages(null);
    }
    /**
     * Owns one socket attempt and both cipher pairs. It is the connect callback, so
     * onErrorWithResult is where the socket arrives. The bridge pair is built from the first 16
     * bytes received on the socket, and the hub pair from the first 16 bytes carried in relay data
     * blocks.
     */
    class BridgeSession implements ErrorWithResultCallback{
        private boolean closed = false;
        private Cancellable pendingConnect = null;
        private AsyncSocket socket = null;
        private ChunkEncryptor bridgeCipher, hubCipher;
        private ChunkDecryptor bridgeDecoder, hubDecoder;
        /**
         * writing is true while Util.writeAll runs, and pendingWrite collects buffers queued
         * meanwhile. At most one write is in flight, and later buffers go out in queue order.
         */
        private boolean writing = false;
        private ByteBufferList pendingWrite = null;
        private Object writeLock = new Object();

        /**
         * Counts of server nonce bytes received so far, on the bridge layer and on the hub layer.
         * Each stops being used once it reaches 16.
         */
        private int ackBytes = 0, ivBytes = 0;
        /**
         * Nonces for key derivation. clientNonce gets fresh random bytes before each of the two
         * handshakes, and both layers fill serverNonce in turn.
         */
        private byte[] clientNonce = new byte[16];
        private byte[] serverNonce = new byte[16];

        public BridgeSession() {
        }

        /**
         * Can be called more than once. closed is set under lock, and the pending connect is taken
         * only on the first call. The socket is detached under writeLock so flushWrites cannot
         * pick it up after close. Exceptions from cancel and close are ignored.
         */
        public void disconnect() {
            Cancellable pc = null;
            synchronized (lock) {
                if (!closed) {
                    closed = true;
                    pc = pendingConnect;
                    pendingConnect = null;
                }
            }
            if (pc != null) {
                try {
                    pc.cancel();
                } catch (Exception e) { }
            }
            DataEmitter sk;
            synchronized (writeLock) {
                sk = socket;
                socket = null;
            }
            if (sk != null) {
                try {
                    sk.close();
                } catch (Exception e) { }
            }
        }

        final HubConnection getOwner() {
            return HubConnection.this;
        }

        // Hub-level handshake carried inside bridge data blocks: collect the hub nonce, then derive the hub session key
        private void onHandshakeBytes(byte[] data) {
            try {
                // Worked case: data blocks of 10 and 12 bytes copy 10 nonce bytes, then c = 6
                // more. decrypt(data, 6) handles the other 6 bytes of the second block.
                if (ivBytes < 16) {
                    int c = 16 - ivBytes;
                    if (c > data.length) {
                        c = data.length;
                    }
                    System.arraycopy(data, 0, serverNonce, ivBytes, c);
                    ivBytes += c;

                    if (ivBytes == 16) {
                        // The hub key is HMAC-SHA256 with the stored hub key over clientNonce then
                        // serverNonce, giving 32 bytes. The encryptor is seeded with the client
                        // nonce and the decryptor with the server nonce, so each direction has its
                        // own stream.
                        Mac mac = Mac.getInstance("HmacSHA256");
                        mac.init(settings.getKey(context));
                        mac.update(clientNonce);
                        mac.update(serverNonce);
                        byte[] sessionKey = mac.doFinal();

                        hubCipher = new ChunkEncryptor(sessionKey, clientNonce);
                        hubDecoder = new ChunkDecryptor(sessionKey, serverNonce, handshakeHandler);
                        hubDecoder.decrypt(data, c);
                        // LOGGING_IN makes handshakeHandler process logon replies. The push
                        // registration is the first message sent under the hub cipher.
                        setState(ConnectionState.LOGGING_IN);

                        sendEncrypted(new PushRegistration(ClientPlatform.Android, DeviceIdStore.getDeviceData(), "", 20220506000000L, getName()));
                    }
                } else {
                    hubDecoder.decrypt(data, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
                failSession(this, ErrorReason.Internal, e.getMessage());
            }
        }

        /**
         * Compares major with SessionEvent ordinals. Accepted stores sequenceNumber as sessionId;
         * an authentication or version rejection maps to its own reason; every other value fails
         * with Internal.
         */
        private void handleLogonReply(SequenceVersion logon) {
            if (logon.major != SessionEvent.S_LogonAccepted.ordinal()) {
                ErrorReason err = ErrorReason.Internal;
                if (logon.major == SessionEvent.S_LogonRejAuth.ordinal()) {
                    err = ErrorReason.Authentication;
                } else if (logon.major == SessionEvent.S_LogonRejVersion.ordinal()) {
                    err = ErrorReason.Version;
                }
                failSession(this, err, null);
            } else {
                sessionId = logon.sequenceNumber;
            }
        }

        /**
         * Receives plaintext from hubDecoder. One chunk may hold several messages, which are
         * decoded in a loop until the reader reaches pos + size.
         */
        private DataSink handshakeHandler = new DataSink() {
            @Override
            public void onData(byte[] data, int pos, int size) {
                ByteReader reader = new ByteReader(data);
                reader.setLength(pos + size);
                reader.setPosition(pos);
                while (reader.getPosition() < reader.getLength()) {
                    try {
                        HubMessage msg = MessageCodec.decode(reader);
                        if (msg.getTypeId() == 1056) {
                            KeyMaterial km = (KeyMaterial) msg;
                            // Key material ends the loop: the new keys are stored and the session
                            // is dropped with DISCONNECT_RENEW_KEYS. Messages after it in the same
                            // chunk are not decoded.
                            applyRenewedKeys(settings, km);
                            changeState(ConnectionState.DISCONNECT_RENEW_KEYS);
                            return;
                        } else if (msg.getTypeId() == 40054) {
                            StateReplyMessage state = (StateReplyMessage) msg;
                            if (state.state != BridgeSessionState.BridgeSessionAccepted) {
                                failSession(BridgeSession.this, ErrorReason.Connection, "Bridge reject");
                            }
                        } else if (getState() == ConnectionState.NORMAL) {
                            reportMessage(msg);
                        } else if (getState() == ConnectionState.LOGGING_IN) {
                            SequenceVersion seq = null;
                            if (msg.getTypeId() == 1002) {
                                seq = (SequenceVersion) msg;
                            } else if (msg.getTypeId() == 1013) {
                                ExtraJsonMessage extra = (ExtraJsonMessage) msg;
                                seq = extra;
                                extraInfo = QWHAHubExtraInfo.deserializeMsgPack(extra.extraJson);
                            } else if (msg.getTypeId() == 1005) {
                                ConnectionInfoMessage conn = (ConnectionInfoMessage) msg;
                                hubInfo = conn.info;
                                getListener().onPacket(conn.info);
                                // The state becomes NORMAL only when renewKeysIfNeeded returns
                                // false.
                                if (!renewKeysIfNeeded(settings)) {
                                    setState(ConnectionState.NORMAL);
                                }
                            }
                            if (seq != null) {
                                handleLogonReply(seq);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        failSession(BridgeSession.this, ErrorReason.MessageDecoding, e.getMessage());
                        return;
                    }
                }
            }

            @Override
            public void onError(String error) {
                failSession(BridgeSession.this, ErrorReason.CryptoDecoding, error);
            }
        };

        /**
         * Runs on the network thread. It takes the whole pending list only when no write is in
         * flight and hands it to Util.writeAll. On completion, writing is cleared and flushWrites
         * runs again to send whatever was queued meanwhile. When it takes nothing while the state
         * is NORMAL, the ping is rescheduled 30 seconds out, so a ping follows 30 seconds without
         * writes.
         */
        private void flushWrites() {
            try {
                network.post(new Runnable() {
                    @Override
                    public void run() {
                        ByteBufferList b = null;
                        AsyncSocket sk = null;
                        synchronized (writeLock) {
                            if (!writing) {
                                b = pendingWrite;
                                pendingWrite = null;
                                if (b != null) {
                                    writing = true;
                                    sk = socket;
                                }
                            }
                        }
                        if (b == null) {
                            if (getState() == ConnectionState.NORMAL) {
                                cancelTimeout();
                                handler.postDelayed(reconnectTask, 30000);
                            }
                        }
                        else if (sk != null) {
                            Util.writeAll(sk, b, new ErrorCallback() {
                                @Override
                                public void onError(Exception ex) {
                                    // A null exception from writeAll means the write succeeded.
                                    if (ex == null) {
                                        try {
                                            synchronized (writeLock) {
                                                writing = false;
                                            }
                                            flushWrites();
                                            return;
                                        } catch (Exception e) { ex = e; }
                                    }
                                    failSession(BridgeSession.this, ErrorReason.Writing, ex.getMessage());
                                }
                            });
                        }
                    }
                });
            } catch (Exception ex) { }
        }

        /**
         * Only appends under writeLock; the caller must call flushWrites afterwards. In NORMAL,
         * any queued write cancels the pending ping and timeout.
         */
        private void queueWrite(ByteBuffer bb) {
            synchronized (writeLock) {
                if (pendingWrite == null) {
                    pendingWrite = new ByteBufferList();
                }
                pendingWrite.add(bb);
            }
            if (getState() == ConnectionState.NORMAL) {
                cancelTimeout();
            }
        }

        /**
         * Bridge-layer send. Encoding, encryption and queueing share writeLock, so packets enter
         * the queue in the order the bridge cipher produced them. Needs bridgeCipher, which exists
         * only after 16 bytes have been received.
         */
        public void  sendPacket(HubMessage msg) {
            try {
                synchronized (writeLock) {
                    ByteReader wr = new ByteReader();
                    MessageCodec.encode(msg, wr);
                    byte[] bridgePacket = bridgeCipher.encrypt(wr.getBuffer(), 0, (int) wr.getLength(), 32);
                    queueWrite(ByteBuffer.wrap(bridgePacket));
                }
                flushWrites();
            } catch (Exception e) {
                e.printStackTrace();
                failSession(BridgeSession.this, ErrorReason.Internal, "Encoding:" + e.getMessage());
            }
        }

        // Encrypts with the hub key, then wraps the result in a bridge packet
        public void sendEncrypted(HubMessage msg) {
            try {
                ByteReader wr = new ByteReader();
                MessageCodec.encode(msg, wr);
                // Uses the hub cipher, which is set only after the hub nonce exchange. Before
                // that, this throws and the session fails with Internal.
                byte[] encrypted = hubCipher.encrypt(wr.getBuffer(), 0, (int) wr.getLength(), 32);
                sendPacket(new BinaryPayload(encrypted));
            } catch (Exception e) {
                e.printStackTrace();
                failSession(BridgeSession.this, ErrorReason.Internal, "Encoding:" + e.getMessage());
            }
        }

        /**
         * Receives plaintext from bridgeDecoder and dispatches relay messages. Like
         * handshakeHandler, it decodes every message in the chunk.
         */
        private DataSink sessionHandler = new DataSink() {
            @Override
            public void onData(byte[] data, int pos, int size) {
                ByteReader reader = new ByteReader(data);
                reader.setLength(pos + size);
                reader.setPosition(pos);
                while (reader.getPosition() < reader.getLength()) {
                    try {
                        HubMessage msg = MessageCodec.decode(reader);
                        if (msg.getTypeId() == 40053) {
                            DataBlockMessage dbm = (DataBlockMessage) msg;
                            // A relay data block carries hub-layer bytes, which go to the hub
                            // nonce collection or to hubDecoder.
                            onHandshakeBytes(dbm.data);
                        } else if (msg.getTypeId() == 40051) {
                            StateNotifyMessage state = (StateNotifyMessage) msg;
                            if (state.state != BridgeSessionState.BridgeSessionAccepted) {
                                HubConnection.this.disconnect();
                            } else {
                                SecureRandom s = new SecureRandom();
                                s.nextBytes(clientNonce);
                                sendPacket(new BinaryPayload(clientNonce));
                            }
                        } else if (msg.getTypeId() == 40054) {
                            StateReplyMessage state = (StateReplyMessage) msg;
                            if (state.state != BridgeSessionState.BridgeSessionAccepted) {
                                failSession(BridgeSession.this, ErrorReason.Session, "");
                            }
                        } else if (msg.getTypeId() == 40301) {
                            setState(ConnectionState.BRIDGE_NORMAL);
                            cancelTimeout();
                            handler.postDelayed(new TimeoutTask(BridgeSession.this), 10000);

                            TypedRecord resp = (TypedRecord) msg;
                            if (resp.recordType == HubRequestResult.HubReqSuccess) {
                                // A successful result's connection info is stored under the hub's
                                // MAC.
                                HubConfigStore.updateConnection(context, settings.getMac(), resp.value);
                            }
                            if (pendingSettings) {
                                getListener().onResponse(HubConnection.this, msg);

                                if (resp.recordType == HubRequestResult.HubReqSuccess &&
                                    resp.value.type == ConnectionType.LibreBridge) {
                                    pendingSettings = false;
                                }
                            }

                            // Reached when pendingSettings was false or was just cleared. Example:
                            // HubReqUnavailable fails with Connection and the retry message.
                            // HubReqSuccess sends the flags, then sends EmptyNotice only for a
                            // LibreBridge connection and fails otherwise.
                            if (!pendingSettings) {
                                switch (resp.recordType) {
                                    default:
                                        failSession(BridgeSession.this, ErrorReason.Internal, "");
                                        return;
                                    case HubReqError:
                                        failSession(BridgeSession.this, ErrorReason.Authentication, "");
                                        return;
                                    case HubReqUnavailable:
                                        failSession(BridgeSession.this, ErrorReason.Connection, "Hub not available. Try again later");
                                        return;
                                    case HubReqLimitReached:
                                        failSession(BridgeSession.this, ErrorReason.Connection, "Limit");
                                        return;
                                    case HubReqSuccess:
                                        sendPacket(new FlagsMessage(BridgeSession.this.getOwner().flags));
                                        if (resp.value.type == ConnectionType.LibreBridge) {
                                            sendPacket(new EmptyNotice());
                                        } else {
                                            failSession(BridgeSession.this, ErrorReason.Connection, "Settings changed!");
                                        }
                                        break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        failSession(BridgeSession.this, ErrorReason.MessageDecoding, e.getMessage());
                        return;
                    }
                }
            }

            @Override
            public void onError(String error) {
                failSession(BridgeSession.this, ErrorReason.CryptoDecoding, error);
            }
        };

        @Override
        public void onErrorWithResult(Exception error, final AsyncSocket pt) {
            synchronized (lock) {
                if (this != session) {
                    closed = true;
                }
                if (closed) {
                    if (pt != null) {
                        try {
                            pt.close();
                        } catch (Exception e) { }
                    }
                    return;
                }
                pendingConnect = null;
            }

            if (error == null && pt != null) {
                // closed is checked again under writeLock because disconnect may set it after the
                // first check. Either this branch closes pt, or disconnect later finds it in
                // socket and closes it.
                synchronized (writeLock) {
                    if (closed) {
                        try {
                            pt.close();
                        } catch (Exception e) { }
                        return;
                    }
                    socket = pt;
                }
                // Disables Nagle's algorithm on the underlying Socket so short packets are not
                // held back. A failure is only logged.
                Socket sk = (Socket) ((AsyncNetworkSocket) pt).getSocket();
                try {
                    sk.setTcpNoDelay(true);
                } catch (SocketException e) {
                    e.printStackTrace();
                }
                try {
                    // Bridge hello: hub MAC (8 bytes) and client id (4 bytes), followed by the client nonce
                    byte[] msg1 = new byte[8 + 4];
                    ByteUtil.writeInt64(settings.getMac(), msg1, 0);
                    ByteUtil.writeInt32(settings.getClientId(), msg1, 8);
                    SecureRandom s = new SecureRandom();
                    s.nextBytes(clientNonce);

                    // Hello and nonce go out in the clear before any key exists, because both ends
                    // need the nonce to derive the key.
                    queueWrite(ByteBuffer.wrap(msg1));
                    queueWrite(ByteBuffer.wrap(clientNonce));
                    flushWrites();

                    pt.setDataCallback(new ResultCallback() {
                        @Override
                        public void onResult(DataEmitter emitter, ByteBufferList result) {
                            byte[] data = result.getAllByteArray();
                            // The first 16 received bytes are the relay's nonce. Example: a first
                            // chunk of 20 bytes gives c = 16, and decrypt(data, 16) handles its
                            // last 4 bytes.
                            if (ackBytes < 16) {
                                int c = 16 - ackBytes;
                                if (c > data.length) {
                                    c = data.length;
                                }
                                System.arraycopy(data, 0, serverNonce, ackBytes, c);
                                ackBytes += c;
                                if (ackBytes == 16) {
                                    try {
                                        // The bridge key is HMAC-SHA256 with the bridge key over
                                        // client then server nonce. The state then becomes
                                        // HANDSHAKING, and a KeepAliveMessage is the first
                                        // encrypted packet.
                                        Mac mac = Mac.getInstance("HmacSHA256");
                                        mac.init(settings.getBridgeKey(context));
                                        mac.update(clientNonce);
                                        mac.update(serverNonce);
                                        byte[] sessionKey = mac.doFinal();
                                        bridgeCipher = new ChunkEncryptor(sessionKey, clientNonce);
                                        bridgeDecoder = new ChunkDecryptor(sessionKey, serverNonce, sessionHandler);
                                        bridgeDecoder.decrypt(data, c);
                                        setState(ConnectionState.HANDSHAKING);
                                        sendPacket(new KeepAliveMessage());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        failSession(BridgeSession.this, ErrorReason.Internal, e.getMessage());
                                    }
                                }
                            }
                            else {
                                bridgeDecoder.decrypt(data, 0);
                            }
                        }
                    });

                    // Closing or ending the socket fails the session with Connection, carrying the
                    // exception message when there is one.
                    pt.setClosedCallback(new ErrorCallback() {
                        @Override
                        public void onError(Exception ex) {
                            failSession(BridgeSession.this, ErrorReason.Connection, ex != null ? ex.getMessage() : null);
                        }
                    });

                    pt.setEndCallback(new ErrorCallback() {
                        @Override
                        public void onError(Exception ex) {
                            failSession(BridgeSession.this, ErrorReason.Connection, ex != null ? ex.getMessage() : null);
                        }
                    });
                } catch (Exception e) {
                    error = e;
                }
            } else if (error == null) {
                error = new Exception("Socket is null");
            }
            if (error != null) {
                failSession(this, ErrorReason.Connection, error.getMessage());
            } else {
                setState(ConnectionState.CONNECTED);
            }
        }
    }

    /**
     * Current session; null when idle or after changeState has detached it.
     */
    private BridgeSession session = null;
    /**
     * Network loop created per connect and stopped by changeState.
     */
    private AsyncServer network;
    /**
     * Logon sequence number; stays 0 until a logon is accepted.
     */
    private long sessionId = 0;
    private ConnectionInfo hubInfo;
    /**
     * Pings over the bridge layer, not the hub cipher. flushWrites schedules it.
     */
    private Runnable reconnectTask = new Runnable() {
        @Override
        public void run() {
            sendMessage(new PingRequest());
        }
    };

    /**
     * Bridge-layer send to the current session; does nothing when there is none.
     */
    private void sendMessage(HubMessage msg) {
        BridgeSession s;
        synchronized (lock) {
            s = session;
        }
        if (s != null) {
            s.sendPacket(msg);
        }
    }

    @Override
    public void connect() {
        synchronized (lock) {
            if (session != null) {
                return;
            } else {
                session = new BridgeSession();
                network = new AsyncServer();
            }
        }

        setState(ConnectionState.CONNECTING);
        handler.postDelayed(new TimeoutTask(session), 10000);

        BridgeSession sess = session;

        sess.pendingConnect = network.connectSocket(
                "relay.vendor.example",
                port, sess);
    }

    @Override
    public void changeState(ConnectionState newState) {
        BridgeSession sess;
        synchronized (lock) {
            sess = session;
            session = null;
        }
        if (sess != null) {
            cancelTimeout();
            sess.disconnect();
            AsyncServer n = network;
            if (n != null) {
                try {
                    if (n.isRunning()) {
                            n.post(new Runnable() {
                            @Override
                            public void run() {
                                n.stop();
                                Log.d(settings.getHubName(), "Session Stopped");
                            }
                        });
                    }
                } catch ( Exception e) { }
                network = null;
            }
            setState(newState);
        }
    }

    @Override
    public ConnectionInfo getSessionInfo() {
        return hubInfo;
    }

    @Override
    public long getSessionId() {
        return sessionId;
    }

    @Override
    protected void sendPacket(HubMessage message, boolean forScriptOnly) {
        BridgeSession s;
        synchronized (lock) {
            s = session;
            if (s != null) {
                if (forScriptOnly && getState() != ConnectionState.NORMAL) {
                    return;
                }
            }
        }
        if (s != null) {
            s.sendEncrypted(message);
        }
    }
}
