/*
 * Runs the app's two hub connection classes, SslHubConnection and HubConnection2, against a
 * HubStandIn on a free loopback port, and checks what each side decodes. Every SessionListener
 * callback puts its argument (a ConnectionInfo, a ConnectionState, a HubMessage or an ErrorReason)
 * on one shared queue. next() drains that queue in arrival order until an event of the wanted type
 * turns up. Messages the hub side decoded are read from hub.received instead. A fresh HubStandIn
 * is started before each test and closed after it.
 */
package app.hub.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.os.Looper;

import app.device.DeviceIdStore;
import app.protocol.ConnectionConfig;
import app.protocol.ConnectionInfo;
import app.protocol.ConnectionType;
import app.protocol.HubStatus;
import app.protocol.IndexedSize;
import app.protocol.Message1029;
import app.protocol.PushRegistration;
import app.protocol.SequenceVersion;
import app.protocol.ValueMessage;
import codec.HubMessage;

import com.quavafen.hub.QWHAHubSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import hubstandin.HubStandIn;

/** The app's two hub connections reach the hub stand-in on 127.0.0.1; messages arrive decoded on both sides. */
@RunWith(RobolectricTestRunner.class)
// The stand-in's TLS is the JDK's, which fails to start with Conscrypt installed as the first provider.
@ConscryptMode(ConscryptMode.Mode.OFF)
public class HubLoopbackTest {
    private HubStandIn hub;
    /**
     * The listener fills this queue and next() waits on it, so it must be a blocking queue; events
     * keep the order in which the sessions raised them.
     */
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<>();
    private final SessionListener listener = new SessionListener() {
        @Override
        public void onPacket(ConnectionInfo connInfo) {
            events.add(connInfo);
        }

        @Override
        public void onStateChanged(BaseHubSession session) {
            // Only the state value is queued, not the session, so next(ConnectionState.class) can
            // compare it with a constant directly.
            events.add(session.getState());
        }

        @Override
        public void onResponse(BaseHubSession session, HubMessage packet) {
            events.add(packet);
        }

        @Override
        public void onDisconnect(BaseHubSession session, ErrorReason why, String what) {
            // Queuing the ErrorReason lets next() fail the test as soon as the session drops,
            // instead of waiting out its timeout.
            events.add(why);
        }
    };

    @Before
    public void startHub() throws Exception {
        // Port 0 asks for any free port; the tests read the chosen one back through getPort().
        hub = new HubStandIn(0).start();
    }

    @After
    public void stopHub() throws Exception {
        hub.close();
    }

    /**
     * Events of other types are skipped, so state changes that come before a wanted packet do not
     * break the wait. An ErrorReason fails the test even when another type was asked for. Each
     * poll waits up to 10 s, so the whole wait can run longer while unrelated events keep
     * arriving.
     */
    private <T> T next(Class<T> type) throws InterruptedException {
        while (true) {
            Object event = events.poll(10, TimeUnit.SECONDS);
            assertNotNull("no " + type.getSimpleName() + " within 10 s", event);
            if (event instanceof ErrorReason)
                throw new AssertionError("session failed: " + event);
            if (type.isInstance(event))
                return type.cast(event);
        }
    }

    @Test
    public void sslHubConnectionGetsTheGreetingAndTheAnswerToItsRequest() throws Exception {
        SslHubConnection connection = new SslHubConnection(listener, "127.0.0.1", hub.getPort());
        connection.connect();
        // The first packet from the hub after connect decodes as Message1029 and carries the
        // HUB_SETUP_READY role.
        assertEquals(HubStatus.HUB_SETUP_READY, next(Message1029.class).role);

        connection.send(new IndexedSize(0, 20220506000000L));
        assertEquals(1, next(SequenceVersion.class).major);
        // The hub's decoded copy of the request must keep the full long value.
        assertEquals(20220506000000L, ((IndexedSize) hub.received.poll(10, TimeUnit.SECONDS)).size);
        connection.disconnect();
    }

    @Test
    public void hubConnection2LogsInOverTheChunkStreamAndReachesNormal() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DeviceIdStore.saveDeviceData(context, "device-5");
        // The ids and keys of the returned client feed the settings below, so the app and
        // HubStandIn hold the same account.
        HubStandIn.Client client = hub.addClient("admin", "$argon2id$v=19$m=16384,t=2,p=1$c2FsdA$aGFzaA");
        QWHAHubSettings settings = new QWHAHubSettings(context, "hub", "admin", client.userId, client.clientId,
                new ConnectionConfig(ConnectionType.LibreStaticIp, "127.0.0.1:" + hub.getPort(), false),
                hub.mac, client.key, client.bridgeKey, new byte[32], false, false);
        // Turned off so that this session is not marked as needing key renewal.
        settings.setRenewRequired(false);

        HubConnection2 connection = new HubConnection2(Looper.getMainLooper(), listener, context, settings,
                "127.0.0.1", hub.getPort(), "RemoteCtrl");
        connection.connect();
        assertEquals(client.clientId, next(ConnectionInfo.class).clientId);
        // Intermediate states are skipped; only NORMAL ends the loop, and an ErrorReason or a 10 s
        // gap fails the test.
        while (next(ConnectionState.class) != ConnectionState.NORMAL) {
        }
        assertEquals(20220506000000L, connection.getSessionId());

        // After login the hub first receives a PushRegistration naming the service given to the
        // constructor, then a ValueMessage with value 30, in that order.
        assertEquals("RemoteCtrl", ((PushRegistration) hub.received.poll(10, TimeUnit.SECONDS)).service);
        assertEquals(30, ((ValueMessage) hub.received.poll(10, TimeUnit.SECONDS)).value);
        connection.disconnect();
    }
}
