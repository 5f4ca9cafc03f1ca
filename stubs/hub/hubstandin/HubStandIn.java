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
 * Around these: the discovery reply on UDP 127.0.0.1:1901 (Discovery), the add-by-IP port 80
 * (listenAlso), the setup / login / recovery / SD-card states over TLS, key renewal (1055) and
 * restart / reboot / halt / reset over the direct session, and the admin start-up chain (AdminChain).
 * State (role, accounts, clients and their keys, MAC, master key) is in memory, optionally loaded
 * from and saved to a file (StateFile).
 *
 * Start: mvn -q test-compile exec:java -Dexec.args="PORT [--also-port 80] [--state FILE]" (README).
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
import app.protocol.CountMessage3;
import app.protocol.CounterMessage;
import app.protocol.DeviceKeyMessage;
import app.protocol.ClientDeviceKey;
import app.protocol.HubStatus;
import app.protocol.IdResponse;
import app.protocol.IndexedSize;
import app.protocol.KeyExchange;
import app.protocol.KeyMaterial;
import app.protocol.MasterKeyMessage;
import app.protocol.MasterKeyMessage2;
import app.protocol.Message1008;
import app.protocol.Message1029;
import app.protocol.Message1040;
import app.protocol.MessageRegistry;
import app.protocol.PushRegistration;
import app.protocol.SequenceVersion;
import app.protocol.StringMessage;
import app.protocol.SyncRequest;
import app.time.ByteUtil;
import codec.ByteReader;
import codec.HubMessage;
import codec.MessageCodec;
import com.quavafen.qwha.argon2.Argon2;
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
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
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
        /** replaced when the client renews its keys (1055) */
        public byte[] key = random(32);
        public byte[] bridgeKey = random(32);
        /** as the user-admin screens list it (16061); an empty device marks a client not yet paired */
        public String name = "", device = "";
        public ClientPlatform platform = ClientPlatform.NA;

        Client(int clientId, int userId, String user) {
            this.clientId = clientId;
            this.userId = userId;
            this.user = user;
        }
    }

    public long mac = 0x0000B827EB000001L;
    byte[] privateKey = KeyExchangeUtil.generatePrivateKey();
    byte[] publicKey;
    /** null: ready for setup while it has no account, else normal; the SD-card and recovery states are set by hand */
    public volatile HubStatus role;
    /** the radio ("Arch" machine|transceiver): "CC2538SERIAL" has the app ask for the passcode, others the hub's button */
    public volatile String transceiver = "STANDIN";
    public volatile int passcode = 12345678;
    /** SHA-256 of the master password: the first admin's password, sent at setup (1040) */
    public volatile byte[] masterKey;
    /** the hub-wide settings JSON (10009) */
    public volatile String settingsJson = "{}";
    /** radio network of the admin start-up chain (16001): formed, on this channel and PAN id */
    public volatile int channel = 15, panId = 0x1a2b;
    /** logical devices and string tables for the client screen (state file stubs/hub/client-devices.json) */
    public final ClientDevices clientDevices = ClientDevices.load(new File("stubs/hub/client-devices.json"));
    /** user name -> the Argon2 PHC string of the password the app sent at setup */
    private final Map<String, String> users = new LinkedHashMap<>();
    private final Map<Integer, Client> clients = new ConcurrentHashMap<>();
    private final AtomicInteger nextClientId = new AtomicInteger(1);
    /** users, groups, memberships, permissions; its clients are the ones above */
    public final UserStore userStore = new UserStore(users, clients, nextClientId);
    /** settings, radio network, versions, passcode; answers the admin start-up chain and hub screens */
    public final HubSystem system = new HubSystem(this);
    /** HVAC units, Zigbee nodes, remotes, LAN devices, cameras, link groups */
    public final DeviceStore devices = new DeviceStore();
    /** Every message the hub decoded, in arrival order (each is also printed). */
    public final BlockingQueue<HubMessage> received = new LinkedBlockingQueue<>();
    private final ServerSocket server;
    private final List<ServerSocket> servers = new ArrayList<>();
    private final Set<Socket> open = ConcurrentHashMap.newKeySet();
    private final SSLContext tls;
    private Discovery discovery;
    /** where the state is saved after each change, if set */
    volatile File stateFile;
    /** scenes, the apps offered and task instances (state file stubs/hub/apps.json) */
    public final AppStore appStore;
    /** the hub's messages, with severities, and the read mark (kept in the state file, if one is used) */
    public final MessageLog messageLog = new MessageLog();

    public HubStandIn(int port) throws Exception {
        MessageRegistry.registerMessages();
        publicKey = KeyExchangeUtil.getPublicKey(privateKey);
        tls = createTlsContext();
        appStore = AppStore.load(new File("stubs/hub/apps.json"));
        server = new ServerSocket(port, 50, InetAddress.getByAddress(LOOPBACK));
        servers.add(server);
    }

    public static void main(String[] args) throws Exception {
        HubStandIn hub = new HubStandIn(Integer.parseInt(args[0]));
        for (int i = 1; i + 1 < args.length; i += 2) {
            if (args[i].equals("--also-port"))
                hub.listenAlso(Integer.parseInt(args[i + 1]));
            else if (args[i].equals("--state"))
                StateFile.use(hub, new File(args[i + 1]));
        }
        hub.answerDiscovery();
        System.out.println("hub stand-in on 127.0.0.1:" + hub.getPort() + ", " + hub.currentRole());
        hub.acceptLoop(hub.server);
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** Accepts in a background thread (for tests). */
    public HubStandIn start() {
        Thread thread = new Thread(() -> acceptLoop(server), "hub-stand-in");
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    /** Also serves on another port of 127.0.0.1 (80: the app adds a hub by IP address on that port). */
    public HubStandIn listenAlso(int port) throws IOException {
        ServerSocket other = new ServerSocket(port, 50, InetAddress.getByAddress(LOOPBACK));
        servers.add(other);
        Thread thread = new Thread(() -> acceptLoop(other), "hub-stand-in-" + port);
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    /** Answers the app's discovery search on UDP 127.0.0.1:1901. */
    public HubStandIn answerDiscovery() throws IOException {
        discovery = new Discovery(this);
        return this;
    }

    @Override
    public void close() throws IOException {
        for (ServerSocket s : servers)
            s.close();
        if (discovery != null)
            discovery.close();
        dropConnections();
    }

    /** What the hub tells in its greeting and discovery reply. */
    public synchronized HubStatus currentRole() {
        return role != null ? role : users.isEmpty() ? HubStatus.HUB_SETUP_READY : HubStatus.HUB_NORMAL;
    }

    /** Closes every open connection, as a restart does. */
    void dropConnections() {
        for (Socket s : open) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Factory reset: no accounts, clients, master key, settings, scenes or tasks; ready for setup again. */
    public synchronized void factoryReset() {
        users.clear();
        clients.clear();
        synchronized (userStore) {
            userStore.users.clear();
            userStore.memberships.clear();
            userStore.permissions.clear();
        }
        synchronized (appStore) {
            appStore.scenes.clear();
            appStore.tasks.clear();
        }
        masterKey = null;
        role = null;
        settingsJson = "{}";
    }

    /** The first account of the admin group (built-in ids: see UserStore), or null. */
    synchronized String adminAccount() {
        for (int id : userStore.members(1)) {
            UserStore.User user = userStore.users.get(id);
            if (user != null && users.containsKey(user.name))
                return user.name;
        }
        return null;
    }

    Map<String, String> passwords() {
        return users;
    }

    Map<Integer, Client> clients() {
        return clients;
    }

    AtomicInteger nextClientId() {
        return nextClientId;
    }

    /** Sets the hub up as the app's setup (1040) does: built-in names, this first admin account, its password as the master password. */
    public synchronized Client setUp(String user, String password) throws Exception {
        byte[] utf8 = password.getBytes(StandardCharsets.UTF_8);
        userStore.setup("admin", "Admins", "Users", "Guests", user);
        masterKey = MessageDigest.getInstance("SHA-256").digest(utf8);
        return addClient(user, Argon2.argon2_quick_hash(utf8).getEncoded());
    }

    public byte[] getPublicKey() {
        return publicKey;
    }

    /** Registers a user and a client of it, as setup would. */
    public synchronized Client addClient(String user, String passwordPhc) {
        users.put(user, passwordPhc);
        Client client = new Client(nextClientId.getAndIncrement(), userStore.idOf(user), user);
        clients.put(client.clientId, client);
        return client;
    }

    private void acceptLoop(ServerSocket server) {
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
        open.add(socket);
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
        } finally {
            open.remove(socket);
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
        /** password tries left on this connection (the logon reply's patch) */
        int triesLeft = 3;
        /** 1036 asked for the admin recovery; 1031 gave the passcode or button; 1041 ended a setup; 1048/1050 took the master key */
        boolean recovery, unlocked, setupDone, keyAccepted;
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
            StateFile.save(this);
        }
    }

    private synchronized Message1029 greeting() {
        Message1029 hello = new Message1029();
        hello.role = currentRole();
        // Every state but the normal one is handled by the setup flow (passcode or button first).
        hello.accessLevel = hello.role == HubStatus.HUB_NORMAL ? AccessLevel.SESSION_LOGIN_NORMAL : AccessLevel.SESSION_LOGIN_SETUP;
        hello.timestamp = mac;
        hello.active = true;
        hello.users = users.keySet().toArray(new String[0]);
        // Not certified: the app stores a static-IP config (this loopback address), not the relay.
        hello.extraJson = extraInfo("x86_64|" + transceiver, false);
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
            case 1031: { // IndexedSize: the passcode, or 0 when the hub's button is used (taken as pressed)
                boolean ok = currentRole() != HubStatus.HUB_NORMAL || login.recovery;
                if (ok && transceiver.equals("CC2538SERIAL"))
                    ok = ((IndexedSize) msg).index == passcode;
                login.unlocked = ok;
                replies.add(ok ? logonReply(ConnectionState.LogonAccepted, 0) : logonReply(ConnectionState.LogonRejAuth, 1));
                break;
            }
            case 1040: { // setup: the admin account -> permanent keys
                Message1040 setup = (Message1040) msg;
                if (!login.unlocked || currentRole() != HubStatus.HUB_SETUP_READY) {
                    replies.add(result(7));
                    break;
                }
                masterKey = setup.pwHash;
                login.setupDone = true;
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
                if (!login.accepted)
                    login.triesLeft = Math.max(0, login.triesLeft - 1);
                replies.add(login.accepted ? system.logonReply() : logonReply(ConnectionState.LogonRejAuth, login.triesLeft));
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
                replies.add(keysFor(client));
                break;
            }
            case 1036: // ShutdownMessage: admin recovery asked from the login choice -> passcode or button next
                if (currentRole() == HubStatus.HUB_NORMAL) {
                    login.recovery = true;
                    replies.add(new SyncRequest());
                }
                break;
            case 1038: { // DeviceKeyMessage: the master password recovers the admin account with a new client
                DeviceKeyMessage recover = (DeviceKeyMessage) msg;
                String admin = adminAccount();
                if (!login.recovery || !login.unlocked || admin == null) {
                    replies.add(result(7));
                } else if (!MessageDigest.isEqual(recover.masterKey, masterKey)) {
                    replies.add(result(9));
                } else {
                    Client client = addClient(admin, users.get(admin));
                    client.device = recover.deviceId;
                    client.platform = recover.deviceType;
                    replies.add(keysFor(client));
                }
                break;
            }
            case 1047: { // MasterKeyMessage: take back the configuration kept on the SD card
                CounterMessage reply = new CounterMessage();
                reply.counter = checkMasterKey(login, ((MasterKeyMessage) msg).masterKey,
                        HubStatus.HUB_RECOVERY_READY, HubStatus.HUB_RECOVERY_CONFLICT);
                replies.add(reply);
                break;
            }
            case 1049: { // MasterKeyMessage2: use the SD card of this hub although it went missing
                CountMessage3 reply = new CountMessage3();
                reply.count = checkMasterKey(login, ((MasterKeyMessage2) msg).digest, HubStatus.HUB_SD_MISSING);
                replies.add(reply);
                break;
            }
            case 1045: // EmptyAckMessage2: go on from the state shown
                if (login.keyAccepted)
                    role = null; // the configuration was taken back: a normal hub with its accounts
                else if (login.unlocked && !login.setupDone)
                    factoryReset(); // reset, a new SD card, or starting anew
                break;
            default:
                break;
        }
        return replies;
    }

    /** 0 when the hub is in one of these states, unlocked, and the digest is the master key's; else 7 (state) or 9 (auth). */
    private int checkMasterKey(Login login, byte[] digest, HubStatus... states) {
        if (!login.unlocked || !Arrays.asList(states).contains(currentRole()))
            return 7;
        login.keyAccepted = masterKey != null && MessageDigest.isEqual(digest, masterKey);
        return login.keyAccepted ? 0 : 9;
    }

    private Message1008 keysFor(Client client) {
        Message1008 keys = new Message1008();
        keys.mac = mac;
        keys.username = client.user;
        keys.timeout = client.userId;
        keys.retryCount = client.clientId;
        keys.connection = staticConfig();
        keys.key = client.key;
        keys.bridgeKey = client.bridgeKey;
        keys.publicKey = publicKey;
        return keys;
    }

    static IdResponse result(int code) {
        IdResponse reply = new IdResponse();
        reply.value = code;
        return reply;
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

        // replies and the message log's pushes (from other threads) share the stream
        Consumer<HubMessage> send = reply -> {
            ByteReader encoded = new ByteReader();
            MessageCodec.encode(reply, encoded);
            synchronized (out) {
                try {
                    out.write(encryptor.encrypt(encoded.getData(), 0, (int) encoded.getLength(), 32));
                    out.flush();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        };
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) > 0) {
            decryptor.decrypt(Arrays.copyOf(buffer, count), 0);
            if (error[0] != null)
                throw new IOException("chunk stream: " + error[0]);
            for (HubMessage msg : inbox) {
                messageLog.answer(msg, send);
                for (HubMessage reply : answerChunk(msg, client))
                    send.accept(reply);
            }
            StateFile.save(this);
            for (HubMessage msg : inbox)
                afterChunk(msg);
            inbox.clear();
        }
    }

    protected List<HubMessage> answerChunk(HubMessage msg, Client client) throws Exception {
        List<HubMessage> replies = new ArrayList<>();
        List<HubMessage> apps = appStore.answer(msg);
        if (apps != null)
            return apps;
        if (msg.getTypeId() == 1055) { // ClientDeviceKey: new keys, sent under X25519(hub, client) with AES-CBC
            byte[] shared = KeyExchangeUtil.getSharedSecret(privateKey, ((ClientDeviceKey) msg).clientPublicKey);
            KeyMaterial keys = new KeyMaterial();
            keys.iv = random(16);
            byte[] key = random(32), bridgeKey = random(32);
            keys.secret = encrypt(shared, keys.iv, key);
            keys.bridgeSecret = encrypt(shared, keys.iv, bridgeKey);
            client.key = key;
            client.bridgeKey = bridgeKey;
            replies.add(keys);
        }
        List<HubMessage> chain = AdminChain.answer(this, msg, client);
        if (chain != null)
            replies.addAll(chain);
        if (msg.getTypeId() == 1009) { // PushRegistration: logon reply, then the session record
            client.device = ((PushRegistration) msg).clientDevice;
            client.platform = ((PushRegistration) msg).deviceType;
            replies.add(system.logonReply());
            ConnectionInfoMessage info = new ConnectionInfoMessage();
            info.info = connectionInfo(client);
            replies.add(info);
        }
        replies.addAll(system.answer(msg, client));
        List<HubMessage> admin = userStore.answer(msg);
        if (admin != null)
            replies.addAll(admin);
        Boolean wasOn = clientDevices.onOff(msg);
        replies.addAll(clientDevices.answer(msg));
        messageLog.seen(msg, userStore, wasOn, clientDevices.onOff(msg));
        replies.addAll(devices.answer(msg));
        // 16046 ValueMessage, 204 Ack (keep-alive) and the rest: no answer
        return replies;
    }

    /** After the replies: 1044 restart and 1053 reboot drop every connection, 1054 halts the hub, 1045 resets it. */
    private void afterChunk(HubMessage msg) throws IOException {
        switch (msg.getTypeId()) {
            case 1045:
                factoryReset();
                StateFile.save(this);
                dropConnections();
                break;
            case 1044:
            case 1053:
                dropConnections();
                break;
            case 1054:
                close();
                break;
            default:
                break;
        }
    }

    private static byte[] encrypt(byte[] key, byte[] iv, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }

    ConnectionInfo connectionInfo(Client client) {
        ConnectionInfo info = new ConnectionInfo();
        info.id = client.clientId;
        info.userId = client.userId;
        info.clientId = client.clientId;
        info.userName = client.user;
        info.clientIp = LOOPBACK;
        info.header = new ConnectionInfo.HostInfo();
        info.header.externalIp = LOOPBACK;
        info.header.localIp = LOOPBACK;
        info.header.header = system.connection();
        info.header.host = LOOPBACK;
        info.network = new ConnectionInfo.NetworkInfo();
        info.network.config = system.connection();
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
