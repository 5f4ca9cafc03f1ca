/*
 * Maintains one TLS-wrapped TCP link to a hub, framing outgoing messages and passing decoded
 * incoming ones to the base session's listener. connect() creates a SocketSession that serves as
 * the socket library's connect callback. When the socket arrives it starts the TLS handshake, and
 * the handshake callback installs data and close handlers and moves the state to CONNECTED.
 * sendPacket length-prefixes each message and queues it on the current SocketSession, which writes
 * one batch at a time. The socketSession field marks the live attempt: changeState swaps it out
 * and cancels it, and callbacks check against it so that events from a replaced attempt are
 * dropped.
 */
package app.hub.session;

import java.nio.ByteBuffer;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import app.protocol.ConnectionInfo;
import app.protocol.ConnectionInfoMessage;
import codec.ByteReader;
import codec.HubMessage;
import codec.MessageCodec;
import com.koushikdutta.async.AsyncSSLSocket;
import com.koushikdutta.async.AsyncSSLSocketWrapper;
import com.koushikdutta.async.AsyncServer;
import com.koushikdutta.async.AsyncSocket;
import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.Util;
import app.callback.ErrorCallback;
import app.callback.ErrorWithResultCallback;
import app.callback.ResultCallback;
import com.koushikdutta.async.future.Cancellable;

public class SslHubConnection extends BaseHubSession {
    /**
     * Guards socketSession and each SocketSession's cancelled, pendingConnect and socket fields.
     * The monitor is reentrant, so connect can call disconnect while holding it.
     */
    private final Object lock = new Object();
    /**
     * Reassembly buffer for one incoming frame, shared across data callbacks. It is cleared on
     * connect and after each decoded frame, so a frame split across chunks resumes where the last
     * chunk stopped.
     */
    private final ByteReader readBuffer = new ByteReader();
    private String host;
    private int port;
    /**
     * Current connection attempt, or null when disconnected; handleSocketError compares it by
     * identity to reject callbacks from cancelled attempts.
     */
    private SocketSession socketSession = null;
    private TrustManager trustManager = new X509TrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
            serverCertificate = chain[0];
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }
    };
    private X509Certificate serverCertificate;
    /**
     * Filled from a decoded type-1005 message and returned by getSessionInfo; it stays null until
     * such a message arrives, and connect does not reset it.
     */
    private ConnectionInfo sessionInfo;

    public SslHubConnection(SessionListener listener, String host, int port) {
        super("", listener);
        this.host = host;
        this.port = port;
    }

    private SSLEngine createSslEngine() throws KeyManagementException, NoSuchAlgorithmException {
        SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
        sslContext.init(null, new TrustManager[]{trustManager}, null);
        SSLEngine sslEngine = sslContext.createSSLEngine();
        sslEngine.setUseClientMode(true);
        return sslEngine;
    }

    /**
     * The identity check runs under the lock, but reporting and disconnecting happen outside it.
     * For example, after connect replaces attempt A with B, a late write error from A fails the
     * match and is ignored, leaving B untouched.
     */
    private void handleSocketError(final SocketSession socket, final ErrorReason reason, final String errorMessage) {
        boolean match;
        synchronized (lock) {
            match = socketSession == socket;
        }

        if (match) {
            reportError(reason, errorMessage);
            disconnect();
        }
    }

    @Override
    public void connect() {
        // Clears any half-read frame from an earlier socket. If an attempt exists, disconnect
        // cancels it and may report DISCONNECTED before the new attempt reports CONNECTING.
        synchronized (lock) {
            readBuffer.clear();
            if (socketSession != null)
                disconnect();
            socketSession = new SocketSession();
            // The SocketSession is the connect callback; the returned Cancellable is kept so
            // cancel() can abort a connect that is still in progress.
            socketSession.pendingConnect = AsyncServer.getDefault().connectSocket(host, port, socketSession);
            setState(ConnectionState.CONNECTING);
        }
    }

    @Override
    public void changeState(ConnectionState nextState) {
        synchronized (lock) {
            // Nulling the field before cancelling means any callback the old attempt fires
            // afterwards fails the handleSocketError match; the state is set last, after the
            // socket is closed.
            SocketSession oldSocketSession = socketSession;
            socketSession = null;
            if (oldSocketSession != null)
                oldSocketSession.cancel();
            setState(nextState);
        }
    }

    @Override
    public ConnectionInfo getSessionInfo() {
        return sessionInfo;
    }

    @Override
    public long getSessionId() {
        // HubConnectionManager.getId passes this constant on unchanged.
        return 0;
    }

    @Override
    protected void sendPacket(HubMessage msg, boolean encrypt) {
        synchronized (lock) {
            if (socketSession != null) {
                // Each frame starts with a 4-byte length of the encoded message that follows
                ByteReader buffer = new ByteReader();
                buffer.writeInt(0);
                MessageCodec.encode(msg, buffer);
                // After encoding, the position equals header plus body, so the value written back
                // is size - 4; a 20-byte encoding gives size 24 and header 20. With no socket
                // session the frame is dropped silently.
                int size = (int) buffer.getPosition();
                buffer.seek(0);
                buffer.writeInt(size - 4);
                socketSession.enqueue(ByteBuffer.wrap(buffer.getBytes(), 0, size));
            }
        }
    }

    /**
     * One connection attempt: it acts as the connect callback, runs the TLS handshake, owns the
     * resulting socket and serialises writes. Once cancelled, it closes any socket that still
     * arrives and never becomes live again.
     */
    class SocketSession implements ErrorWithResultCallback {
        private boolean cancelled = false;
        private Cancellable pendingConnect = null;
        private AsyncSSLSocket socket = null;
        /**
         * True while Util.writeAll is in flight, which keeps at most one write outstanding so
         * batches go out in enqueue order.
         */
        private boolean writing = false;
        private ByteBufferList pendingBuffer = null;
        /**
         * Separate from the outer lock and guards only writing and pendingBuffer, so queuing data
         * never waits on connection changes.
         */
        private Object lock = new Object();

        /**
         * Takes the whole queued batch under the lock and writes it outside. When the write
         * completes without error the flag is cleared and the method runs again to send anything
         * queued meanwhile. For example, enqueue A starts a write, B and C arrive during it and
         * share one list, and they are sent together once A completes.
         */
        private void flushWrites() {
            ByteBufferList current = null;
            synchronized (lock) {
                if (!writing) {
                    current = pendingBuffer;
                    pendingBuffer = null;
                    if (current != null) {
                        writing = true;
                    }
                }
            }
            if (current != null) {
                Util.writeAll(socket, current, new ErrorCallback() {
                    @Override
                    public void onError(Exception error) {
                        if (error != null) {
                            handleSocketError(SocketSession.this, ErrorReason.Writing, error.getMessage());
                        } else {
                            synchronized (lock) {
                                writing = false;
                            }
                            flushWrites();
                        }
                    }
                });
            }
        }

        @Override
        public void onErrorWithResult(Exception error, AsyncSocket socket) {
            // Runs when the TCP connect finishes. Cancellation is checked under the outer lock
            // first, so a socket that arrives after cancel() is closed instead of handshaken.
            synchronized (SslHubConnection.this.lock) {
                if (cancelled) {
                    if (socket != null) {
                        try {
                            socket.close();
                        } catch (Exception ignored) {
                        }
                    }
                    return;
                }
                pendingConnect = null;
                if (error == null) {
                    if (socket != null) {
                        HostnameVerifier hostnameVerifier = new HostnameVerifier() {
                            @Override
                            public boolean verify(String hostname, SSLSession session) {
                                return true;
                            }
                        };
                        try {
                            // Any exception from building the engine or starting the handshake
                            // becomes error and is reported below as a Connection failure.
                            AsyncSSLSocketWrapper.handshake(socket, host, port,
                                    createSslEngine(),
                                    new TrustManager[]{trustManager},
                                    hostnameVerifier,
                                    true,
                                    createConnectHandler());
                        } catch (Exception ex) {
                            error = ex;
                        }
                    } else {
                        error = new Exception("Socket is null");
                    }
                }
            }

            // Reporting and the state change happen after the lock is released. HANDSHAKING is set
            // once the handshake has started, and its outcome arrives through
            // createConnectHandler.
            if (error != null) {
                handleSocketError(this, ErrorReason.Connection, error.getMessage());
            } else {
                setState(ConnectionState.HANDSHAKING);
            }
        }

        /**
         * Can be called repeatedly: it marks the attempt cancelled, aborts a pending connect and
         * closes the socket, ignoring close errors, so later callbacks see cancelled and back out.
         */
        public void cancel() {
            synchronized (SslHubConnection.this.lock) {
                cancelled = true;
                if (pendingConnect != null) {
                    try {
                        pendingConnect.cancel();
                    } catch (Exception ignored) {
                    }
                    pendingConnect = null;
                }
                DataEmitter temp = socket;
                socket = null;
                if (temp != null) {
                    try {
                        temp.close();
                    } catch (Exception ignored) {
                    }
                }
            }
            synchronized (lock) {
                lock.notifyAll();
            }
        }

        protected AsyncSSLSocketWrapper.HandshakeCallback createConnectHandler() {
            return new AsyncSSLSocketWrapper.HandshakeCallback() {
                @Override
                public void onHandshakeCompleted(Exception error, AsyncSSLSocket conn) {
                    // On success the socket is stored and the handlers are installed under the
                    // outer lock. cancel() therefore either runs first, so the new socket is
                    // closed here, or runs after and finds the socket to close.
                    if (error == null) {
                        synchronized (SslHubConnection.this.lock) {
                            if (cancelled) {
                                conn.close();
                                return;
                            }
                            socket = conn;
                            pendingConnect = null;
                            conn.setDataCallback(new ResultCallback() {
                                @Override
                                public void onResult(DataEmitter channel, ByteBufferList buffer) {
                                    // Each frame is a 4-byte length followed by that many bytes.
                                    // The inner loop tops the header up to 4 bytes, copies body
                                    // bytes until the position reaches 4 + length, then decodes.
                                    // Example: a 10-byte chunk holding header 3, three body bytes
                                    // and three bytes of the next header copies 4, copies 3
                                    // (position 7 = 4 + 3), decodes and clears, copies the 3
                                    // leftover bytes and stops because position 3 is under 4; the
                                    // next chunk completes that header.
                                    int offset = 0;
                                    byte[] data = buffer.getAllByteArray();
                                    while (data.length > offset) {
                                        while (true) {
                                            if (readBuffer.getLength() >= 4) {
                                                int payloadLength = 4 + readBuffer.getInt(0);
                                                if (readBuffer.getPosition() == payloadLength) {
                                                    readBuffer.seek(4);
                                                    try {
                                                        HubMessage msg = MessageCodec.decode(readBuffer);
                                                        // A message with type id 1005 is not passed on: it
                                                        // is cast to ConnectionInfoMessage and its info is
                                                        // kept as sessionInfo. Every other message goes to
                                                        // the listener through reportMessage.
                                                        if (msg.getTypeId() == 1005) {
                                                            ConnectionInfoMessage sessionPacket = (ConnectionInfoMessage) msg;
                                                            sessionInfo = sessionPacket.info;
                                                        } else {
                                                            reportMessage(msg);
                                                        }
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                        // cancel() runs first, but socketSession still
                                                        // refers to this attempt, so handleSocketError still
                                                        // matches, reports MessageDecoding and disconnects.
                                                        // Returning drops the rest of the chunk.
                                                        cancel();
                                                        handleSocketError(SocketSession.this, ErrorReason.MessageDecoding, ex.getMessage());
                                                        return;
                                                    } finally {
                                                        // Runs on success and on failure alike, so the next
                                                        // frame always starts in an empty buffer; the
                                                        // continue below then reads its header.
                                                        readBuffer.clear();
                                                    }
                                                    continue;
                                                }
                                                // Bytes still missing from the current body, capped
                                                // at what remains in this chunk; zero means the
                                                // chunk is used up and the loop waits for more data.
                                                int length = payloadLength - (int) readBuffer.getPosition();
                                                int minLen = data.length - offset;
                                                if (length > minLen)
                                                    length = minLen;
                                                if (length > 0) {
                                                    readBuffer.write(data, offset, length);
                                                    offset += length;
                                                    continue;
                                                }
                                                break;
                                            }
                                            // Fewer than 4 header bytes are buffered, so this
                                            // copies only enough to complete the header, or
                                            // whatever is left of the chunk.
                                            int length = 4 - (int) readBuffer.getLength();
                                            int minLen = data.length - offset;
                                            if (length > minLen)
                                                length = minLen;

                                            if (length > 0) {
                                                readBuffer.write(data, offset, length);
                                                offset += length;
                                            }
                                            // An incomplete header means the chunk is exhausted,
                                            // so parsing stops until the next chunk arrives.
                                            if (readBuffer.getPosition() < 4) {
                                                break;
                                            }
                                        }
                                    }

                                }
                            });
                            conn.setClosedCallback(new ErrorCallback() {
                                @Override
                                public void onError(Exception error) {
                                    // A close or end with a null error reports nothing and leaves
                                    // the state unchanged; only an actual error is reported.
                                    if (error != null) {
                                        handleSocketError(SocketSession.this, ErrorReason.Connection, error.getMessage());
                                    }
                                }
                            });
                            conn.setEndCallback(new ErrorCallback() {
                                @Override
                                public void onError(Exception error) {
                                    if (error != null) {
                                        handleSocketError(SocketSession.this, ErrorReason.Connection, error.getMessage());
                                    }
                                }
                            });

                        }
                        // Set outside the lock, and skipped by the early return when the attempt
                        // was cancelled during the handshake.
                        setState(ConnectionState.CONNECTED);
                    } else {
                        handleSocketError(SocketSession.this, ErrorReason.Connection, error.getMessage());
                    }
                }
            };
        }

        /**
         * Appends to the pending batch and tries to flush. If a write is already in flight, the
         * buffer waits and goes out when that write completes.
         */
        public void enqueue(ByteBuffer buffer) {
            synchronized (lock) {
                if (pendingBuffer == null) {
                    pendingBuffer = new ByteBufferList();
                }
                pendingBuffer.add(buffer);
            }
            flushWrites();
        }
    }
}
