/*
 * Hub stand-in, discovery part. Stands in for the hub's SSDP-style responder: it listens on UDP
 * 127.0.0.1:1901 for the app's M-SEARCH (app/hub/session/HubDiscoveryTask) and answers the sender
 * with the hub's id (a UUID made from its MAC), its TCP port on 127.0.0.1, its MAC, its public key
 * and its state: "init" while it waits for setup (or any recovery step), "ok" when normal.
 */
package hubstandin;

import app.protocol.HubStatus;

import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

final class Discovery implements Closeable {
    static final int PORT = 1901;
    static final String TARGET = "urn:quavafen-com:service:libre-hub:1";

    private final HubStandIn hub;
    private final DatagramSocket socket;

    Discovery(HubStandIn hub) throws IOException {
        this.hub = hub;
        socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getByAddress(HubStandIn.LOOPBACK), PORT));
        Thread thread = new Thread(this::serve, "hub-stand-in-discovery");
        thread.setDaemon(true);
        thread.start();
    }

    private void serve() {
        byte[] buffer = new byte[4096];
        while (!socket.isClosed()) {
            try {
                DatagramPacket request = new DatagramPacket(buffer, buffer.length);
                socket.receive(request);
                String text = new String(request.getData(), 0, request.getLength(), StandardCharsets.UTF_8);
                if (text.startsWith("M-SEARCH") && (text.contains("ST: " + TARGET) || text.contains("ST: ssdp:all"))) {
                    byte[] reply = reply().getBytes(StandardCharsets.UTF_8);
                    socket.send(new DatagramPacket(reply, reply.length, request.getSocketAddress()));
                }
            } catch (IOException e) {
                if (!socket.isClosed())
                    System.out.println("hub stand-in: discovery: " + e);
            }
        }
    }

    String reply() {
        long mac = hub.mac;
        StringBuilder macText = new StringBuilder();
        for (int i = 5; i >= 0; i--)
            macText.append(String.format("%02X", (mac >> (i * 8)) & 0xff)).append(i > 0 ? ":" : "");
        UUID id = UUID.nameUUIDFromBytes(ByteBuffer.allocate(8).putLong(mac).array());
        return "HTTP/1.1 200 OK\r\n"
                + "CACHE-CONTROL: max-age=1800\r\n"
                + "SERVER: hub-stand-in\r\n"
                + "ST: " + TARGET + "\r\n"
                + "USN: uuid:" + id + "::" + TARGET + "\r\n"
                + "HUB.quavafen.com: 127.0.0.1:" + hub.getPort() + "\r\n"
                + "MAC.quavafen.com: " + macText + "\r\n"
                + "PUBKEY.quavafen.com: " + Base64.getEncoder().encodeToString(hub.publicKey) + "\r\n"
                + "STATE.quavafen.com: " + (hub.currentRole() == HubStatus.HUB_NORMAL ? "ok" : "init") + "\r\n"
                + "\r\n";
    }

    @Override
    public void close() {
        socket.close();
    }
}
