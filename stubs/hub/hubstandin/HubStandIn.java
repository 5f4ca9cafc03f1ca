/*
 * Hub stand-in. The hub (a device that commands other machines) is not rebuilt: this plain-JVM
 * program plays it on one TCP port of 127.0.0.1, for the app's tests and for trying the app by
 * hand. It reuses the app's own codec, message, chunk-stream and crypto classes, never AndroidAsync.
 *
 * One port carries both of the hub's protocols; the first byte of a connection tells them apart:
 * - 0x16 (a TLS record): TLS 1.2 with a self-signed certificate made by keytool at start. Frames are
 *   [int32 length][message]. The hub speaks first (1029); this is the add-hub path (setup, login).
 * - 0x80 or more: the direct session. [2 bytes][client id int32][client nonce 16] in, a 16-byte hub
 *   nonce out, then both ways the AES/HMAC chunk stream keyed by HMAC-SHA256(client key, nonces).
 *
 * Start: mvn -q test-compile exec:java -Dexec.args=PORT (README, stubs/).
 */
package hubstandin;

import app.hub.session.ChunkDecryptor;
import app.hub.session.ChunkEncryptor;
import app.hub.session.DataSink;
import app.protocol.AuthRequest;
import app.protocol.AccessLevel;
import app.protocol.ChallengeResponse;
import app.protocol.ClientInfo;
import app.protocol.ClientPlatform;
import app.protocol.ConnectionConfig;
import app.protocol.ConnectionInfo;
import app.protocol.ConnectionInfoMessage;
import app.protocol.ConnectionState;
import app.protocol.ConnectionType;
import app.protocol.HubStatus;
import app.protocol.KeyExchange;
import app.protocol.Message1008;
import app.protocol.Message1029;
import app.protocol.Message1040;
import app.protocol.MessageRegistry;
import app.protocol.PushRegistration;
import app.protocol.SequenceVersion;
import app.protocol.StringMessage;
import app.time.ByteUtil;
import codec.ByteReader;
import codec.HubMessage;
import codec.MessageCodec;
import crypto.KeyExchangeUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class HubStandIn implements Closeable {

    /** Firmware date id sent as the logon reply's sequence number (every new-form branch applies). */
    public static final long VERSION = 20220506000000L;
    static final byte[] LOOPBACK = {127, 0, 0, 1};

    /** A client the hub has handed keys to (1041 at setup, 1008 at login). */
    public static class Client {
        public final int clientId;
        public final int userId;
        public final String user;
        public final byte[] key = random(32);
        public final byte[] bridgeKey = random(32);
        /** as the user-admin screens list it (16061); an empty device marks a client not yet paired */
        public String name = "", device = "";
        public ClientPlatform platform = ClientPlatform.NA;

        Client(int clientId, int userId, String user) {
            this.clientId = clientId;
            this.userId = userId;
            this.user = user;
        }
    }

    public final long mac = 0x0000B827EB000001L;
    private final byte[] privateKey = KeyExchangeUtil.generatePrivateKey();
    private final byte[] publicKey;
    /** logical devices and string tables for the client screen (state file stubs/hub/devices.json) */
    public final ClientDevices clientDevices = ClientDevices.load(new File("stubs/hub/client-devices.json"));
    /** user name -> the Argon2 PHC string of the password the app sent at setup */
    private final Map<String, String> users = new LinkedHashMap<>();
    private final Map<Integer, Client> clients = new ConcurrentHashMap<>();
    private final AtomicInteger nextClientId = new AtomicInteger(1);
    /** users, groups, memberships, permissions; its clients are the ones above */
    public final UserStore userStore = new UserStore(users, clients, nextClientId);
    /** Every message the hub decoded, in arrival order (each is also printed). */
    public final BlockingQueue<HubMessage> received = new LinkedBlockingQueue<>();
    private final ServerSocket server;
    private final SSLContext tls;
    /** scenes, the apps offered and task instances (state file stubs/hub/apps.json) */
    public final AppStore appStore;

    public HubStandIn(int port) throws Exception {
        MessageRegistry.registerMessages();
        publicKey = KeyExchangeUtil.getPublicKey(privateKey);
        tls = createTlsContext();
        appStore = AppStore.load(new File("stubs/hub/apps.json"));
        server = new ServerSocket(port, 50, InetAddress.getByAddress(LOOPBACK));
    }

    public static void main(String[] args) throws Exception {
        HubStandIn hub = new HubStandIn(Integer.parseInt(args[0]));
        System.out.println("hub stand-in on 127.0.0.1:" + hub.getPort());
        hub.acceptLoop();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** Accepts in a background thread (for tests). */
    public HubStandIn start() {
        Thread thread = new Thread(this::acceptLoop, "hub-stand-in");
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    /** Registers a user and a client of it, as setup would. */
    public synchronized Client addClient(String user, String passwordPhc) {
        users.put(user, passwordPhc);
        Client client = new Client(nextClientId.getAndIncrement(), userStore.idOf(user), user);
        clients.put(client.clientId, client);
        return client;
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                final Socket socket = server.accept();
                Thread thread = new Thread(() -> serve(socket), "hub-stand-in-" + socket.getPort());
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                if (!server.isClosed())
                    e.printStackTrace();
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            s.setTcpNoDelay(true);
            InputStream in = s.getInputStream();
            int first = in.read();
            if (first == 0x16) {
                SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(s, new ByteArrayInputStream(new byte[]{0x16}), true);
                ssl.setUseClientMode(false);
                ssl.startHandshake();
                serveTls(new DataInputStream(ssl.getInputStream()), ssl.getOutputStream());
            } else if (first >= 0x80) {
                serveChunks(new DataInputStream(in), s.getOutputStream(), first);
            }
        } catch (EOFException e) {
            // the app closed the connection
        } catch (Exception e) {
            System.out.println("hub stand-in: connection ended: " + e);
        }
    }

    private HubMessage note(HubMessage msg) {
        System.out.println("hub stand-in <- " + msg.getTypeId() + " " + msg.getClass().getSimpleName());
        received.add(msg);
        return msg;
    }

    // ---- TLS: add hub (setup or login) ----

    /** Per TLS connection: the user logging in and the challenge sent to it. */
    static class Login {
        String user;
        byte[] ivServer;
        boolean accepted;
    }

    private void serveTls(DataInputStream in, OutputStream out) throws Exception {
        sendFramed(out, greeting());
        Login login = new Login();
        while (true) {
            byte[] length = new byte[4];
            in.readFully(length);
            byte[] body = new byte[ByteUtil.readInt32(length, 0)];
            in.readFully(body);
            HubMessage msg = note(MessageCodec.decode(new ByteReader(body)));
            for (HubMessage reply : answerTls(msg, login))
                sendFramed(out, reply);
        }
    }

    private synchronized Message1029 greeting() {
        Message1029 hello = new Message1029();
        boolean setup = users.isEmpty();
        hello.role = setup ? HubStatus.HUB_SETUP_READY : HubStatus.HUB_NORMAL;
        hello.accessLevel = setup ? AccessLevel.SESSION_LOGIN_SETUP : AccessLevel.SESSION_LOGIN_NORMAL;
        hello.timestamp = mac;
        hello.active = true;
        hello.users = users.keySet().toArray(new String[0]);
        // Not certified: the app stores a static-IP config (this loopback address), not the relay.
        hello.extraJson = extraInfo("x86_64|STANDIN", false);
        return hello;
    }

    /**
     * The MessagePack map {"Arch": arch, "Certified": certified}, written by hand: msgpack-core takes
     * itself for Android when android.jar is on the class path, as it is for the tests.
     */
    static byte[] extraInfo(String arch, boolean certified) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x82); // map of 2
        byte[][] strings = {"Arch".getBytes(StandardCharsets.UTF_8), arch.getBytes(StandardCharsets.UTF_8),
                "Certified".getBytes(StandardCharsets.UTF_8)};
        for (byte[] text : strings) {
            out.write(0xa0 | text.length); // fixstr, under 32 bytes
            out.write(text, 0, text.length);
        }
        out.write(certified ? 0xc3 : 0xc2);
        return out.toByteArray();
    }

    protected List<HubMessage> answerTls(HubMessage msg, Login login) throws Exception {
        List<HubMessage> replies = new ArrayList<>();
        switch (msg.getTypeId()) {
            case 1031: // IndexedSize: setup passcode (or button) -> accepted
                replies.add(logonReply(ConnectionState.LogonAccepted, 0));
                break;
            case 1040: { // setup: the admin account -> permanent keys
                Message1040 setup = (Message1040) msg;
                userStore.setup(setup.adminName, setup.adminGroupName, setup.userGroupName, setup.guestGroupName, setup.credentials.userName);
                Client client = addClient(setup.credentials.userName, setup.credentials.passwordHash);
                client.device = setup.deviceData;
                client.platform = setup.platform;
                KeyExchange keys = new KeyExchange();
                keys.encrypted = true;
                keys.authenticated = true;
                keys.timeout = client.userId;
                keys.retryCount = client.clientId;
                keys.key = client.key;
                keys.bridgeKey = client.bridgeKey;
                keys.publicKey = publicKey;
                replies.add(keys);
                break;
            }
            case 1011: { // login: user name -> that user's PHC string as the challenge
                login.user = ((StringMessage) msg).text;
                String phc;
                synchronized (this) {
                    phc = users.get(login.user);
                }
                if (phc == null) {
                    replies.add(logonReply(ConnectionState.LogonRejAuth, 1));
                    break;
                }
                ChallengeResponse challenge = new ChallengeResponse();
                challenge.challenge = phc;
                challenge.ivServer = login.ivServer = random(16);
                challenge.serverCounter = ConnectionState.LogonAccepted.ordinal();
                replies.add(challenge);
                break;
            }
            case 1001: { // SHA-256(ivServer | pin | PHC string of the typed password)
                AuthRequest auth = (AuthRequest) msg;
                String phc;
                synchronized (this) {
                    phc = login.user == null ? null : users.get(login.user);
                }
                login.accepted = false;
                if (phc != null && login.ivServer != null) {
                    MessageDigest digest = MessageDigest.getInstance("SHA-256");
                    digest.update(login.ivServer);
                    digest.update(auth.iv);
                    digest.update(phc.getBytes(StandardCharsets.UTF_8));
                    login.accepted = MessageDigest.isEqual(digest.digest(), auth.password);
                }
                replies.add(login.accepted ? logonReply(ConnectionState.LogonAccepted, 0)
                        : logonReply(ConnectionState.LogonRejAuth, 1));
                break;
            }
            case 1007: { // ClientInfo after a login: a new client of that user
                if (!login.accepted)
                    break;
                Client client;
                synchronized (this) {
                    client = addClient(login.user, users.get(login.user));
                }
                client.name = ((ClientInfo) msg).clientName;
                client.device = ((ClientInfo) msg).clientDevice;
                client.platform = ((ClientInfo) msg).platform;
                Message1008 keys = new Message1008();
                keys.mac = mac;
                keys.username = client.user;
                keys.timeout = client.userId;
                keys.retryCount = client.clientId;
                keys.connection = staticConfig();
                keys.key = client.key;
                keys.bridgeKey = client.bridgeKey;
                keys.publicKey = publicKey;
                replies.add(keys);
                break;
            }
            default: // 1045 and others: nothing to answer
                break;
        }
        return replies;
    }

    private static SequenceVersion logonReply(ConnectionState state, int retry) {
        SequenceVersion reply = new SequenceVersion();
        reply.major = state.ordinal();
        reply.patch = retry;
        reply.sequenceNumber = VERSION;
        return reply;
    }

    private static void sendFramed(OutputStream out, HubMessage msg) throws IOException {
        ByteReader buffer = new ByteReader();
        buffer.writeInt(0);
        MessageCodec.encode(msg, buffer);
        int size = (int) buffer.getPosition();
        buffer.seek(0);
        buffer.writeInt(size - 4);
        synchronized (out) {
            out.write(buffer.getBytes(), 0, size);
            out.flush();
        }
    }

    // ---- direct session: the chunk stream ----

    private void serveChunks(DataInputStream in, OutputStream out, int first) throws Exception {
        byte[] hello = new byte[22];
        hello[0] = (byte) first;
        in.readFully(hello, 1, hello.length - 1);
        Client client = clients.get(ByteUtil.readInt32(hello, 2));
        if (client == null) {
            System.out.println("hub stand-in: unknown client id " + ByteUtil.readInt32(hello, 2));
            return;
        }
        byte[] clientNonce = Arrays.copyOfRange(hello, 6, 22);
        byte[] serverNonce = random(16);
        out.write(serverNonce);
        out.flush();

        Mac hmac = Mac.getInstance("HmacSHA256");
        hmac.init(new SecretKeySpec(client.key, "HmacSHA256"));
        hmac.update(clientNonce);
        hmac.update(serverNonce);
        byte[] sessionKey = hmac.doFinal();
        ChunkEncryptor encryptor = new ChunkEncryptor(sessionKey, serverNonce);
        final List<HubMessage> inbox = new ArrayList<>();
        final String[] error = {null};
        ChunkDecryptor decryptor = new ChunkDecryptor(sessionKey, clientNonce, new DataSink() {
            @Override
            public void onData(byte[] data, int start, int length) {
                ByteReader reader = new ByteReader(data);
                reader.setLimit(start + length);
                reader.setPosition(start);
                while (reader.getPosition() < reader.getLimit())
                    inbox.add(note(MessageCodec.decode(reader)));
            }

            @Override
            public void onError(String errorMsg) {
                error[0] = errorMsg;
            }
        });

        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) > 0) {
            decryptor.decrypt(Arrays.copyOf(buffer, count), 0);
            if (error[0] != null)
                throw new IOException("chunk stream: " + error[0]);
            for (HubMessage msg : inbox) {
                for (HubMessage reply : answerChunk(msg, client)) {
                    ByteReader encoded = new ByteReader();
                    MessageCodec.encode(reply, encoded);
                    out.write(encryptor.encrypt(encoded.getData(), 0, (int) encoded.getLength(), 32));
                }
            }
            out.flush();
            inbox.clear();
        }
    }

    protected List<HubMessage> answerChunk(HubMessage msg, Client client) {
        List<HubMessage> replies = new ArrayList<>();
        List<HubMessage> apps = appStore.answer(msg);
        if (apps != null)
            return apps;
        if (msg.getTypeId() == 1009) { // PushRegistration: logon reply, then the session record
            client.device = ((PushRegistration) msg).clientDevice;
            client.platform = ((PushRegistration) msg).deviceType;
            replies.add(logonReply(ConnectionState.LogonAccepted, 0));
            ConnectionInfoMessage info = new ConnectionInfoMessage();
            info.info = connectionInfo(client);
            replies.add(info);
        }
        List<HubMessage> admin = userStore.answer(msg);
        if (admin != null)
            replies.addAll(admin);
        replies.addAll(clientDevices.answer(msg));
        // 16046 ValueMessage, 204 Ack (keep-alive) and the rest: no answer
        return replies;
    }

    private ConnectionInfo connectionInfo(Client client) {
        ConnectionInfo info = new ConnectionInfo();
        info.id = client.clientId;
        info.userId = client.userId;
        info.clientId = client.clientId;
        info.userName = client.user;
        info.clientIp = LOOPBACK;
        info.header = new ConnectionInfo.HostInfo();
        info.header.externalIp = LOOPBACK;
        info.header.localIp = LOOPBACK;
        info.header.header = staticConfig();
        info.header.host = LOOPBACK;
        info.network = new ConnectionInfo.NetworkInfo();
        info.network.config = staticConfig();
        info.network.address = LOOPBACK;
        return info;
    }

    private ConnectionConfig staticConfig() {
        return new ConnectionConfig(ConnectionType.LibreStaticIp, "127.0.0.1:" + getPort(), false);
    }

    static byte[] random(int size) {
        byte[] bytes = new byte[size];
        new SecureRandom().nextBytes(bytes);
        return bytes;
    }

    private static SSLContext createTlsContext() throws Exception {
        File store = File.createTempFile("hub-stand-in", ".p12");
        store.delete();
        store.deleteOnExit();
        String password = "hub-stand-in";
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                "-genkeypair", "-alias", "hub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=hub stand-in", "-storetype", "PKCS12", "-keystore", store.getPath(),
                "-storepass", password, "-keypass", password).redirectErrorStream(true).start();
        keytool.getInputStream().readAllBytes();
        if (keytool.waitFor() != 0)
            throw new IOException("keytool failed");
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keyStore.load(in, password.toCharArray());
        }
        // The JDK's own TLS: it can take over a socket whose first byte was read (createSocket with
        // the consumed bytes), which other providers (Conscrypt, under Robolectric) refuse.
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keys.init(keyStore, password.toCharArray());
        SSLContext context = SSLContext.getInstance("TLSv1.2", "SunJSSE");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }
}
