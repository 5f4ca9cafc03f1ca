/*
 * Static helpers for IPv4 addresses, the Wi-Fi network id, a random installation id and an
 * API-level check. Addresses convert between bytes and int in both directions with the first byte
 * in the low bits. Several methods are aliases that forward to a single implementation.
 */
package app.icon;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.net.InetAddress;
import java.util.UUID;

/**
 * Address and network helpers. IPv4 addresses travel as 4 bytes in network order; as an int the
 * first byte is in the low 8 bits, the way Android packs DhcpInfo and WifiInfo addresses.
 */
public final class ByteUtils {

    private ByteUtils() {
    }

    // Text form of an address ("192.168.1.10"), or null when the bytes are not an address.
    public static String formatAddress(byte[] address) {
        if (address == null) {
            return null;
        }
        try {
            // getByAddress also accepts 16-byte IPv6 addresses; any other length throws, and that
            // gives null.
            return InetAddress.getByAddress(address).getHostAddress();
        } catch (Exception e) {
            return null;
        }
    }

    public static String formatHost(byte[] address) {
        return formatAddress(address);
    }

    public static String toHostString(byte[] address) {
        return formatAddress(address);
    }

    public static int bytesToInt(byte[] address) {
        int value = 0;
        // Only the first four bytes count and missing ones stay zero: {192, 168, 1, 10} becomes
        // 0x0A01A8C0, and null gives 0.
        for (int i = 0; address != null && i < address.length && i < 4; i++) {
            value |= (address[i] & 0xFF) << (8 * i);
        }
        return value;
    }

    public static byte[] intToBytes(int value) {
        // The inverse of bytesToInt: 0x0A01A8C0 gives back {192, 168, 1, 10}, since each cast
        // keeps only the low 8 bits of its shift.
        return new byte[] { (byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24) };
    }

    // Id of the Wi-Fi network the device is on, or -1 when there is none.
    public static int getNetworkId(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi != null ? wifi.getConnectionInfo() : null;
            return info != null ? info.getNetworkId() : -1;
        } catch (Exception e) {
            return -1;
        }
    }

    public static int getWifiNetworkId(Context context) {
        return getNetworkId(context);
    }

    // A new random id for this installation.
    public static String createDeviceData() {
        return UUID.randomUUID().toString();
    }

    public static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
