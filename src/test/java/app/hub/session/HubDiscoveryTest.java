/*
 * Tests hub discovery under Robolectric. The first test points the shadowed WifiManager at a
 * loopback subnet, runs HubDiscoveryTask against a HubStandIn that answers discovery, and checks
 * that the hub is listed once with the HubStandIn's port. The second test feeds DiscoveredHub one
 * well-formed reply and four copies that each break one required header.
 */
package app.hub.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.util.List;

import app.icon.ByteUtils;
import hubstandin.HubStandIn;

/** Discovery (H4): the search goes to the Wi-Fi subnet's broadcast address; only well-formed hub replies are listed. */
@RunWith(RobolectricTestRunner.class)
public class HubDiscoveryTest {
    /**
     * A reply whose ST target, USN uuid, host:port in the HUB header and STATE value are all
     * accepted.
     */
    private static final String REPLY = "HTTP/1.1 200 OK\r\nST: urn:quavafen-com:service:libre-hub:1\r\n"
            + "USN: uuid:6f1c2a8e-2b7d-4c55-9a0e-3d1f5b9c7e21::urn:quavafen-com:service:libre-hub:1\r\n"
            + "HUB.quavafen.com: hub.lan:8443\r\nSTATE.quavafen.com: ok\r\n\r\n";

    @Test
    public void hubOnTheWifiSubnetIsListedOnceWithItsPortAndState() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The device's network settings: the loopback address in a one-address subnet.
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = ByteUtils.bytesToInt(InetAddress.getLoopbackAddress().getAddress());
        // -1 sets all 32 mask bits, so the subnet's broadcast address is the loopback address
        // itself.
        dhcp.netmask = -1;
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        try (HubStandIn hub = new HubStandIn(0).start().answerDiscovery()) {
            HubDiscoveryTask.start(app);
            // Polls every 50 ms for up to 20 s until the first hub appears; if none does, the loop
            // ends and the size assertion fails.
            for (long end = System.currentTimeMillis() + 20000; HubDiscoveryTask.getDiscoveredHubs().isEmpty() && System.currentTimeMillis() < end; )
                Thread.sleep(50);
            Thread.sleep(1500); // another search, another reply
            HubDiscoveryTask.stop();
            List<DiscoveredHub> hubs = HubDiscoveryTask.getDiscoveredHubs();
            // A single entry after repeated replies shows that the same hub is not listed twice.
            assertEquals(1, hubs.size());
            assertEquals(hub.getPort(), hubs.get(0).getPort());
            assertEquals("init", hubs.get(0).getState());
            assertTrue(hubs.get(0).hasMacAddress());
        }
    }

    @Test
    public void replyIsAHubOnlyWithItsTargetAUuidAPortAndAKnownState() throws Exception {
        InetAddress from = InetAddress.getLoopbackAddress();
        assertTrue(new DiscoveredHub(from, REPLY).isAvailable());
        // The port comes from the host:port value of the HUB header.
        assertEquals(8443, new DiscoveredHub(from, REPLY).getPort());
        assertFalse(new DiscoveredHub(from, REPLY.replace("libre-hub:1\r\nUSN", "other:1\r\nUSN")).isAvailable());
        assertFalse(new DiscoveredHub(from, REPLY.replace("uuid:6f1c2a8e-2b7d", "uuid:6f1c")).isAvailable());
        assertFalse(new DiscoveredHub(from, REPLY.replace("hub.lan:8443", "hub.lan")).isAvailable());
        assertFalse(new DiscoveredHub(from, REPLY.replace("STATE.quavafen.com: ok", "STATE.quavafen.com: busy")).isAvailable());
    }
}
