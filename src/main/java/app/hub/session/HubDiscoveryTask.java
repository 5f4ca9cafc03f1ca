/*
 * Searches the local subnet for hubs on a background AsyncTask, with at most one search running at
 * a time. start creates the single instance, clears earlier results and executes it. searchLoop
 * sends the search request once a second to the Wi-Fi broadcast address and parses each HTTP 200
 * reply into a DiscoveredHub, keeping only available hubs. stop sets a flag that ends the loop,
 * after which the instance is cleared so start can run again. Callers read results through
 * getDiscoveredHubs at any time.
 */
package app.hub.session;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public class HubDiscoveryTask extends AsyncTask {

    /**
     * Non-null from start until searchLoop finishes. All static state is read and written under
     * lock.
     */
    private static HubDiscoveryTask instance = null;
    private static Object lock = new Object();
    /**
     * Keyed by hub id, so a later reply from the same hub replaces its earlier entry.
     */
    private static HashMap<UUID, DiscoveredHub> discoveredHubs = new HashMap<>();

    /**
     * Returns a copy taken under lock, so the caller can iterate it while the search keeps adding
     * hubs.
     */
    public static ArrayList<DiscoveredHub> getDiscoveredHubs() {
        ArrayList<DiscoveredHub> result = new ArrayList<DiscoveredHub>();

        synchronized (lock) {
            result.addAll(discoveredHubs.values());
        }

        return result;
    }
    public static boolean isRunning()
    {
        boolean result = false;
        synchronized (lock) {
            result = (instance != null);
        }
        return result;
    }

    /**
     * Does nothing while a search is running. Otherwise the results are cleared before executing,
     * so the map holds only hubs seen in this run.
     */
    public static void start(Context context)
    {
        HubDiscoveryTask aInstance = null;
        synchronized (lock) {
            if (instance != null)
            {
                return;
            }
            instance = new HubDiscoveryTask(context);
            aInstance = instance;
            discoveredHubs.clear();
        }
        aInstance.execute();
    }
    /**
     * Only sets the flag, which the loop checks after the current receive returns or times out.
     * The search can therefore run for up to about a second more, and isRunning stays true until
     * it ends.
     */
    public static void stop() {
        synchronized (lock) {
            if (instance != null)
            {
                instance.stopRequested = true;
            }
        }
    }

    public HubDiscoveryTask(Context context) {
        this.context = context;
    }

    Context context;
    boolean stopRequested;
    private void searchLoop() {

        DatagramSocket ssdpSocket = null;

        try {
            InetAddress.getByName("239.255.255.250");

            ssdpSocket = new DatagramSocket();
            ssdpSocket.setBroadcast(true);
            ssdpSocket.setReuseAddress(true);
            ssdpSocket.setSoTimeout(1000);

            byte[] receiveBuffer = null;
            byte[] sendBuffer = "M-SEARCH * HTTP/1.1\r\nHOST: 239.255.255.250:1900\r\nMAN: \"ssdp:discover\"\r\nMX: 1\r\nST: urn:quavafen-com:service:libre-hub:1\r\n\r\n".getBytes();

            DatagramPacket sendPacket = null;
            DatagramPacket receivePacket = null;
            long lastSend = 0;
            // receive blocks for at most the 1000 ms socket timeout, so the loop checks
            // stopRequested and the resend interval about once a second even when no replies come.
            while (!stopRequested) {
                long now = System.currentTimeMillis();
                if (now - lastSend >= 1000)
                {
                    lastSend = now;
                    sendPacket = new DatagramPacket(sendBuffer, sendBuffer.length, getBroadcastAddress(), 1901);
                    ssdpSocket.send(sendPacket);
                }

                try {
                    if (receivePacket == null) {
                        receiveBuffer = new byte[4096];
                        receivePacket = new DatagramPacket(receiveBuffer, receiveBuffer.length);
                    }

                    ssdpSocket.receive(receivePacket);

                    String inputMessage = new String(receivePacket.getData(), 0, receivePacket.getLength());

                    // The first 12 characters are compared case-insensitively with the status
                    // line, and a message of 12 characters or fewer is skipped.
                    if (inputMessage.length() > 12 && inputMessage.substring(0, 12).toUpperCase().equals("HTTP/1.1 200")) {
                        DiscoveredHub hub = new DiscoveredHub(receivePacket.getAddress(), inputMessage);
                        if (hub.isAvailable())
                        {
                            synchronized (lock) {
                                discoveredHubs.put(hub.getHubId(), hub);
                            }
                        }
                    }
                } catch (SocketTimeoutException e) {

                }
            }
        } catch (UnknownHostException uhe) {
            uhe.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        finally {
            // always close the socket to release any resources
            if (ssdpSocket != null)
                ssdpSocket.close();
        }
        // Cleared after the loop ends, whether it was stopped or hit an I/O error, so start can
        // launch a new search.
        synchronized (lock) {
            instance = null;
        }
    }




    InetAddress getBroadcastAddress() throws UnknownHostException {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = wifi.getDhcpInfo();

        int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
        byte[] quads = new byte[4];
        for (int k = 0; k < 4; k++)
            quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
        return InetAddress.getByAddress(quads);
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        searchLoop();
        return null;
    }
}
