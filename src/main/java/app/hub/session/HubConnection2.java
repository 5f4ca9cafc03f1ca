/*
 * Runs one encrypted TCP session to a hub on behalf of a BaseHubSession. connect creates a
 * ConnectionSession and an AsyncServer dispatcher and starts the socket connect with a 5-second
 * timeout. Once connected, the client sends its nonces, derives the cipher state from the server's
 * nonce, and moves from LOGGING_IN to NORMAL as the logon and connection-info messages arrive. The
 * session field, guarded by lock, marks which ConnectionSession is current, and failSession
 * ignores callbacks from any session that has been replaced. Outgoing packets are encrypted,
 * queued, and written one batch at a time on the dispatcher thread, and an Ack goes out after 30
 * seconds without writes in NORMAL state.
 */
package app.hub.session;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import codec.ByteReader;
import codec.HubMessage;
import codec.MessageCodec;
import app.device.DeviceIdStore;
import app.protocol.Ack;
import app.protocol.ClientPlatform;
import app.protocol.ConnectionInfo;
import app.protocol.ExtraJsonMessage;
import app.protocol.ConnectionInfoMessage;
import app.protocol.KeyMaterial;
import app.protocol.PushRegistration;
import app.protocol.SequenceVersion;
import app.protocol.ValueMessage;
import app.time.ByteUtil;

import com.quavafen.hub.QWHAHubExtraInfo;
import com.quavafen.hub.QWHAHubSettings;

import java.net.Socket;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.security.SecureRandom;

import javax.crypto.SecretKey;

import com.koushikdutta.async.AsyncNetworkSocket;
import com.koushikdutta.async.AsyncServer;
import com.koushikdutta.async.AsyncSocket;
import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.Util;
import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.callback.ConnectCallback;
import com.koushikdutta.async.callback.DataCallback;
import com.koushikdutta.async.future.Cancellable;

public class HubConnection2 extends BaseHubSession {

    private AsyncServer socketDispatcher;
    private SecretKey key;
    private QWHAHubSettings settings;
    /**
     * Guards session and the dispatcher creation in connect. Each session's own writeLock guards
     * its write queue and channel.
     */
    private final Object lock = new Object();
    private ConnectionInfo hubInfo;
    private ConnectionSession session = null;
    /**
     * Taken from the sequence number of an accepted logon reply; it stays 0 until one arrives.
     */
    private long sessionId = 0;
    private int clientId;
    private Handler handler;
    private String host;
    private int port;
    private Context context;
    /**
     * flushPending posts this 30000 ms ahead whenever the write queue drains in NORMAL state, and
     * appendBuffer cancels it when new data is queued. It therefore fires only after 30 seconds in
     * which nothing was queued.
     */
    private Runnable keepAliveTask = new Runnable() {
        @Override
        public void run() {
            send(new Ack());
        }
    };

    public HubConnection2(Looper handlerLooper, SessionListener listener, Context context, QWHAHubSettings settings, String host, int port, String name)
    {
        super(name, listener);
        handler = new Handler(handlerLooper);
        this.context = context.getApplicationContext();
        this.settings = settings;
        this.host = host;
        this.port = port;
        this.clientId = settings.getClientId();
        this.key = settings.getKey(context);
    }

    /**
     * Holds the session it was posted for, so a timeout that fires after that session has been
     * replaced does nothing, because of the identity check in failSession.
     */
    class ConnectTimeout implements Runnable
    {
        ConnectionSession currentSession;
        ConnectTimeout(ConnectionSession session) {
            this.currentSession = session;
        }

        @Override
        public void run() {
            failSession(this.currentSession, ErrorReason.Timeout, "");
        }
    }

    /**
     * Only the session that is still current may report an error and disconnect. The identity
     * check runs under lock, while reportError and disconnect run outside it. A call from an older
     * session, or after changeState has cleared the field, does nothing.
     */
    private void failSession(ConnectionSession currentSession, ErrorReason reason, String message)
    {
        boolean clearSession = false;
        synchronized (lock)
        {
            if (session == currentSession)
                clearSession = true;
        }
        if (clearSession) {
            reportError(reason, message);
            disconnect();
        }
    }
    /**
     * Passing null removes every pending callback and message on this handler. Besides
     * keepAliveTask, that also drops a pending ConnectTimeout.
     */
    private void cancelKeepAlive() {
        try {
            handler.removeCallbacksAndMessages(null);
        }catch (Exception err)
        {

        }
    }

    /**
     * One connection attempt and everything tied to it: the connect callback, the nonce exchange,
     * encryption state, decryption and the write queue. Each connect builds a fresh instance.
     */
    class ConnectionSession implements ConnectCallback
    {
        private boolean closed = false;
        private Cancellable connectTask = null;
        private AsyncSocket channel = null;
        /**
         * True while a Util.writeAll is outstanding. Together with pendingBuffer it keeps at most
         * one write in flight, with later data batched behind it.
         */
        private boolean writing = false;
        private ByteBufferList pendingBuffer = null;
        private Object writeLock = new Object();

        private ChunkEncryptor encryptor;
        private ChunkDecryptor decryptor;
        /**
         * Counts server nonce bytes collected so far, from 0 to 16. The first 16 bytes read from
         * the socket are the server nonce, and everything after them goes to the decryptor.
         */
        private int received = 0;
        private byte[] clientNonce = new byte[16];
        private byte[] serverNonce = new byte[16];

        private void handleLogonResponse(SequenceVersion response)
        {
            // The major field is compared with SessionEvent ordinals, so the order of that enum
            // fixes the values on the wire. Any major other than the accepted one fails the
            // session, and values that match neither rejection are reported as Internal.
            if (response.major != SessionEvent.S_LogonAccepted.ordinal())
            {
                ErrorReason reason = ErrorReason.Internal;
                if (response.major == SessionEvent.S_LogonRejAuth.ordinal())
                    reason = ErrorReason.Authentication;
                else if (response.major == SessionEvent.S_LogonRejVersion.ordinal())
                    reason = ErrorReason.Version;
                failSession(this, reason,null);
            }else{
                sessionId = response.sequenceNumber;
            }
        }

        /**
         * Receives decrypted plaintext from the ChunkDecryptor and decodes the given slice. Which
         * messages are acted on depends on the connection state at the moment each one is decoded.
         */
        private DataSink listener = new DataSink() {
            @Override
            public void onData(byte[] buffer, int bufferStart, int bufferLength) {
                ByteReader reader = new ByteReader(buffer);
                reader.setLimit(bufferStart + bufferLength);
                reader.setPosition(bufferStart);

                // One slice can hold several messages back to back, and each decode advances the
                // reader until the limit is reached. A decoding exception fails the session and
                // drops the rest of the slice.
                while (reader.getPosition() < reader.getLimit())
                {
                    try {
                        HubMessage msg = MessageCodec.decode(reader);

                        if (getState() == ConnectionState.NORMAL) {
                            reportMessage(msg);
                        } else if (getState() == ConnectionState.LOGGING_IN) {
                            // Type 1002 is cast to a plain SequenceVersion. Type 1013 is cast to
                            // an ExtraJsonMessage, whose extra info is stored before it goes
                            // through the same logon handling.
                            if (msg.getTypeId() == 1002) {
                                handleLogonResponse((SequenceVersion) msg);
                            } else if (msg.getTypeId() == 1013) {
                                ExtraJsonMessage extra = (ExtraJsonMessage) msg;
                                extraInfo = QWHAHubExtraInfo.deserializeMsgPack(extra.extraJson);
                                handleLogonResponse(extra);
                            } else if (msg.getTypeId() == 1005) {
                                ConnectionInfoMessage info = (ConnectionInfoMessage) msg;
                                hubInfo = info.info;
                                getListener().onPacket(info.info);
                                // NORMAL is entered only when renewKeysIfNeeded returns false, and
                                // only then is the ValueMessage sent. Otherwise the state is
                                // whatever that method leaves, and a later key message is looked
                                // for in the RENEW_KEY_PROGRESS branch.
                                if (!renewKeysIfNeeded(settings)) {
                                    setState(ConnectionState.NORMAL);
                                    sendPacket(new ValueMessage(30));
                                }
                            }
                        } else if (getState() == ConnectionState.RENEW_KEY_PROGRESS) {
                            if (msg.getTypeId() == 1056) {
                                KeyMaterial keys = (KeyMaterial) msg;
                                applyRenewedKeys(settings, keys);
                                // changeState closes this session, so the loop stops here instead
                                // of decoding more bytes from a connection that has been torn
                                // down.
                                changeState(ConnectionState.DISCONNECT_RENEW_KEYS);
                                break;
                            }
                        }
                    }catch (Exception err)
                    {
                        err.printStackTrace();
                        failSession(ConnectionSession.this, ErrorReason.MessageDecoding, err.getMessage());
                        break;
                    }
                }
            }

            @Override
            public void onError(String error) {
                // Decryption failures are reported as CryptoDecoding, kept apart from
                // MessageDecoding, which covers messages that fail to decode.
                failSession(ConnectionSession.this, ErrorReason.CryptoDecoding, error);
            }
        };

        public ConnectionSession()
        {

        }

        /**
         * Runs on the dispatcher thread. If no write is in flight, it takes the whole pending list
         * at once and writes it. On success, the completion clears writing and calls flushPending
         * again to send whatever was queued in the meantime. When nothing is queued in NORMAL
         * state, it reschedules the keep-alive 30000 ms ahead instead.
         */
        private void flushPending()
        {
            try {
                socketDispatcher.post(new Runnable() {
                    @Override
                    public void run() {
                        ByteBufferList sendList = null;
                        AsyncSocket aChannel = null;
                        synchronized (writeLock) {
                            if (!writing) {
                                sendList = pendingBuffer;
                                pendingBuffer = null;
                                if (sendList != null) {
                                    writing = true;
                                    aChannel = channel;
                                }
                            }
                        }

                        if (sendList != null) {
                            if (aChannel != null) {
                                Util.writeAll(aChannel, sendList, new CompletedCallback() {
                                    @Override
                                    public void onCompleted(Exception error) {
                                        // A write error, or an exception thrown while handling the
                                        // completion, fails the session with ErrorReason.Writing.
                                        try {
                                            if (error == null) {
                                                synchronized (writeLock) {
                                                    writing = false;
                                                }
                                                flushPending();
                                            }
                                        } catch (Exception cerr) {
                                            error = cerr;
                                        }
                                        if (error != null) {
                                            failSession(ConnectionSession.this, ErrorReason.Writing, error.getMessage());
                                        }
                                    }
                                });
                            }

                        }else if (getState() == ConnectionState.NORMAL) {
                            cancelKeepAlive();
                            handler.postDelayed(keepAliveTask, 30000);
                        }
                    }
                });
            }
            catch (Exception err)
            {

            }
        }

        /**
         * Only queues the buffer; nothing goes out until flushPending runs. Queuing in NORMAL
         * state cancels the pending keep-alive, and flushPending schedules it again once the queue
         * drains.
         */
        private void appendBuffer(ByteBuffer buffer)
        {
            synchronized (writeLock) {
                if (pendingBuffer == null)
                    pendingBuffer = new ByteBufferList();
                pendingBuffer.add(buffer);
                if (ConnectionState.NORMAL == getState()) {
                    cancelKeepAlive();
                }
            }
        }

        @Override
        public void onConnectCompleted(Exception error, AsyncSocket socket) {
            // A session that is no longer current is marked closed here, and a closed session
            // closes the socket it was just given and returns. A connect that completes after a
            // timeout or disconnect therefore leaves no socket open.
            synchronized (lock) {
                if (this != session)
                    closed = true;
                if (closed)
                {
                    if (socket != null)
                    {
                        socket.close();
                    }
                    return;
                }
                this.connectTask = null;
            }
            if (error == null)
            {
                if (socket != null) {
                    synchronized (writeLock) {
                        channel = socket;
                    }

                    // Disables Nagle's algorithm so the short nonce and message chunks are sent at
                    // once instead of waiting to be coalesced.
                    Socket sock = (Socket)((AsyncNetworkSocket)socket).getSocket();
                    try {
                        sock.setTcpNoDelay(true);
                    } catch (SocketException e) {
                        e.printStackTrace();
                    }
                    try {
                        SecureRandom rand = new SecureRandom();
                        // The 6-byte prefix from createNonce and the 16-byte client nonce are
                        // queued together and flushed, so they are the first bytes on the wire,
                        // ahead of any encrypted data.
                        byte[] nonce = createNonce(rand);
                        rand.nextBytes(clientNonce);

                        appendBuffer(ByteBuffer.wrap(nonce));
                        appendBuffer(ByteBuffer.wrap(clientNonce));
                        flushPending();

                        socket.setDataCallback(new DataCallback() {
                            @Override
                            public void onDataAvailable(DataEmitter source, ByteBufferList result) {
                                byte[] reply = result.getAllByteArray();
                                // The server nonce may arrive split across reads. For example,
                                // with 10 bytes already received and a 40-byte chunk, remaining
                                // becomes 6, those 6 bytes complete the nonce, and the other 34
                                // bytes are decrypted below.
                                if (received < 16) {
                                    int remaining = 16 - received;
                                    if (remaining > reply.length) remaining = reply.length;
                                    System.arraycopy(reply, 0, serverNonce, received, remaining);

                                    received += remaining;
                                    if (received == 16) {
                                        try {
                                            // HMAC-SHA256 keyed with the stored key runs over the
                                            // client nonce followed by the server nonce. The
                                            // 32-byte result seeds both directions, each paired
                                            // with its own side's nonce.
                                            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
                                            mac.init(key);

                                            mac.update(clientNonce);
                                            mac.update(serverNonce);
                                            byte[] hash = mac.doFinal();

                                            encryptor = new ChunkEncryptor(hash, clientNonce);
                                            decryptor = new ChunkDecryptor(hash, serverNonce, listener);
                                            // Hands on the part of this chunk that follows the
                                            // nonce, starting at index remaining.
                                            decryptor.decrypt(reply, remaining);

                                            setState(ConnectionState.LOGGING_IN);

                                            // Registration is the first encrypted message and is
                                            // sent right after entering LOGGING_IN. The LOGGING_IN
                                            // branch of the listener then handles the logon reply
                                            // and the connection info.
                                            sendPacket(new PushRegistration(ClientPlatform.Android, DeviceIdStore.getDeviceData(), "", 20220506000000L, getName()));
                                        }catch (Exception err)
                                        {
                                            err.printStackTrace();
                                            failSession(ConnectionSession.this, ErrorReason.Internal, err.getMessage());
                                        }
                                    }
                                }else{
                                    decryptor.decrypt(reply, 0);
                                }
                            }

                        });

                        // The closed and end callbacks both fail the session as Connection. Once
                        // the session is no longer current, later calls do nothing.
                        socket.setClosedCallback(new CompletedCallback() {
                            @Override
                            public void onCompleted(Exception error) {
                                failSession(ConnectionSession.this, ErrorReason.Connection, (error != null)?error.getMessage():null);
                            }
                        });

                        socket.setEndCallback(new CompletedCallback() {
                            @Override
                            public void onCompleted(Exception error) {
                                failSession(ConnectionSession.this, ErrorReason.Connection,(error != null)?error.getMessage():null);
                            }
                        });
                    }catch (Exception err) {
                        error = err;
                    }
                }else{
                    error = new Exception("Socket is null");
                }
            }

            if (error != null)
            {
                failSession(this, ErrorReason.Connection, error.getMessage());
            }else{
                // CONNECTED is set only after the callbacks are installed and the nonces queued.
                // Any error above fails the session instead.
                setState(ConnectionState.CONNECTED);
            }
        }

        /**
         * Marks the session closed and cancels a pending connect the first time it runs. The
         * channel is taken out under writeLock, so later flushes see null and write nothing, and
         * the socket is then closed outside the lock. A repeat call finds the channel already
         * null.
         */
        public void close()
        {
            Cancellable aTask = null;
            synchronized (lock) {
                if (!closed)
                {
                    closed = true;
                    aTask = this.connectTask;
                    this.connectTask = null;
                }
            }

            if (aTask != null) {
                try {
                    aTask.cancel();
                } catch (Exception err) {

                }
            }

            DataEmitter aChannel = null;
            synchronized (writeLock) {
                aChannel = channel;
                channel = null;
            }
            if (aChannel != null) {
                try {
                    aChannel.close();
                }catch (Exception err)
                {

                }
            }

        }

        public void sendPacket(HubMessage packet)
        {
            try {
                synchronized (writeLock) {
                    ByteReader packetData = new ByteReader();
                    MessageCodec.encode(packet, packetData);

                    // Encoding and encryption run under writeLock, so encrypted chunks enter the
                    // queue in the order they were encrypted. Before the nonce exchange the
                    // encryptor is null, so a call then throws and fails the session as Internal
                    // with an "Encoding:" message.
                    byte[] packetOutput = encryptor.encrypt(packetData.getData(), 0, (int) packetData.getLimit(), 32);
                    appendBuffer(ByteBuffer.wrap(packetOutput));
                }
                flushPending();
            }catch (Exception err)
            {
                err.printStackTrace();
                failSession(this, ErrorReason.Internal, "Encoding:" + err.getMessage());
            }

        }
    }
    /**
     * Returns 6 bytes, which leaves exactly 4 bytes at offset 2 for the 32-bit client id. Because
     * it is protected, a subclass can replace the prefix sent ahead of the client nonce.
     */
    protected byte[] createNonce(SecureRandom rand) {
        byte[] result = new byte[6];
        rand.nextBytes(result);
        // two random bytes with the high bit set, followed by the client id
        result[0] |= 0x80;
        result[1] |= 0x80;
        ByteUtil.writeInt32(clientId, result, 2);
        return result;
    }

    @Override
    public void connect() {

        // Returns at once while a session exists, so a second connect does nothing until
        // changeState clears the session. The timeout is tied to this exact session, and the
        // returned Cancellable is stored so close can abort the attempt.
        synchronized (lock)
        {
            if (session != null)
                return;
            session = new ConnectionSession();
            socketDispatcher = new AsyncServer();
        }

        setState(ConnectionState.CONNECTING);
        handler.postDelayed(new ConnectTimeout(session), 5000);
        session.connectTask = socketDispatcher.connectSocket(host, port, session);
        Log.e(settings.getHubName(),"Connecting");
    }

    @Override
    public void changeState(ConnectionState newState) {
       ConnectionSession currentSession;
        synchronized (lock)
        {
            currentSession = session;
            session = null;
        }
        if (currentSession != null) {
            cancelKeepAlive();
            currentSession.close();
            if (socketDispatcher != null) {
                // The dispatcher is stopped from its own thread through post, using a captured
                // reference because the field is cleared right after.
                if (socketDispatcher.isRunning()) {
                    final AsyncServer dispatcher = this.socketDispatcher;
                    socketDispatcher.post(new Runnable() {
                        @Override
                        public void run() {
                            dispatcher.stop();
                            Log.d(settings.getHubName(),"Session Stopped");
                        }
                    });

                }
                socketDispatcher = null;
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
    protected void sendPacket(HubMessage packet, boolean force) {
        ConnectionSession currentSession = null;
        synchronized (lock)
        {
            currentSession = session;
            if (currentSession != null && force) {
                if (getState() != ConnectionState.NORMAL)
                    currentSession = null;
            }
        }

        if (currentSession != null) {
            currentSession.sendPacket(packet);
        }
    }
}
