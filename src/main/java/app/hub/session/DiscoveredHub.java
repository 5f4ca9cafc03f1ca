/*
 * Parses one reply to the hub discovery search and decides whether it describes a hub that can be
 * connected to. The constructor pulls each header value out of the raw text with extractHeader. It
 * then marks the hub available only when all of these hold: the search target starts with the hub
 * service type, the USN holds a parsable UUID, the hub header ends in a numeric port, and the
 * state is "init" or "ok". Every other case, including any parsing exception, leaves available
 * false.
 */
package app.hub.session;

import java.net.InetAddress;
import java.util.UUID;

public class DiscoveredHub {

    private java.net.InetAddress address;
    private String rawResponse;
    private String location;
    private String server;
    private String usn;
    private String searchTarget;
    private String hubHost;
    private String macAddress;
    private String publicKey;
    private String state;
    private UUID hubId;
    private boolean available;

    /**
     * Headers that are absent come back as empty strings rather than null. A reply without a STATE
     * header therefore fails the state test quietly and is not marked available.
     */
    DiscoveredHub(java.net.InetAddress address, String rawResponse) {
        this.address = address;
        this.rawResponse = rawResponse;

        this.location = extractHeader(rawResponse, "LOCATION: ");
        this.server = extractHeader(rawResponse, "SERVER: ");
        this.usn = extractHeader(rawResponse, "USN: ");
        this.searchTarget = extractHeader(rawResponse, "ST: ");
        this.hubHost = extractHeader(rawResponse, "HUB.quavafen.com: ");
        this.macAddress = extractHeader(rawResponse, "MAC.quavafen.com: ");
        this.publicKey = extractHeader(rawResponse, "PUBKEY.quavafen.com: ");
        this.state = extractHeader(rawResponse, "STATE.quavafen.com: ");

        available = false;
        if (this.searchTarget != null && this.searchTarget.startsWith("urn:quavafen-com:service:libre-hub"))
        {
            if (this.usn != null && this.usn.startsWith("uuid:"))
            {
                try {
                    // The 36 characters after the 5-character "uuid:" prefix are the UUID text,
                    // and anything after them, such as a "::" suffix, is ignored. A USN shorter
                    // than 41 characters throws here, and the catch leaves the hub unavailable.
                    this.hubId = UUID.fromString(this.usn.substring(5, 41));
                    // throws if the hub header carries no numeric port
                    this.getPort();
                    if (this.state.equals("init") || this.state.equals("ok")) {
                        this.available = true;
                    }
                }catch (Exception err)
                {
                    // ignore error
                }
            }
        }
    }

    /**
     * Finds the key by plain substring search anywhere in the message and uses only its first
     * occurrence. The value runs up to the next CRLF, or to the end of the message when none
     * follows. For example, "USN: abc\r\n" gives "abc".
     */
    private String extractHeader(String message, String key)
    {
        String result = "";
        int location = message.indexOf(key);
        if (location != -1) {
            int valueOffset = location + key.length();
            int valueEnd = message.indexOf("\r\n", valueOffset);
            if (valueEnd == -1)
                valueEnd = message.length();
            result = message.substring(valueOffset, valueEnd);
        }
        return result;
    }

    public InetAddress getAddress()
    {
        return this.address;
    }


    public String getHostAddress() {
        return this.address.getHostAddress();
    }

    public int getPort() {
        // hubHost should be of the form host:port
        String[] parts = hubHost.split(":");
        return Integer.parseInt(parts[parts.length - 1]);
    }

    public String getState() {
        return state;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public UUID getHubId() {
        return hubId;
    }

    public boolean hasMacAddress() {
        return macAddress != null && macAddress.length() > 0;
    }

    public boolean isAvailable() {
        return available;
    }

    @Override
    public String toString() {
        return "HostAddress: " + getHostAddress() + "\r\n" +
                "Location: " + location + "\r\n" +
                "Server: " + server + "\r\n" +
                "USN: " + usn + "\r\n" +
                "ST: " + searchTarget + "\r\n";
    }
}
