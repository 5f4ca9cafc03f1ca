/*
 * Keeps per-hub data in app-private files: hub settings as Gson JSON in config.json, cached in a
 * static field, plus two Java-serialized files, "hosts" (a HashMap of HostKeys keyed by MAC) and
 * "wifilist" (a list of WifiEntry pairs). Reads of all three files take a shared FileLock and
 * writes take an exclusive one, and both retry every 500 ms while this process already holds an
 * overlapping lock. applyHubSettings is the main path: given a ConnectionInfo for a known hub, it
 * refreshes that hub's connection settings, stores the header IP bytes as host keys, and adds or
 * drops the hub's link to the current Wi-Fi network. The mutators call
 * AppManager.refreshHubSettings only when something was actually written.
 */
package com.quavafen.hub;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import com.google.gson.Gson;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import app.icon.ByteUtils;
import app.protocol.ConnectionConfig;
import app.protocol.ConnectionInfo;
import app.protocol.ConnectionType;
import app.protocol.ForwardingRule;
import app.device.NumberHelper;

public final class HubConfigStore {
   /**
    * In-memory copy of config.json. It stays null until getSettings or loadSettings first reads
    * the file, and saveConfig replaces it with the list it was given, even when writing the file
    * threw.
    */
   private static QWHAHubSettingsList settings;

   /**
    * Each call deserializes the whole "hosts" file again, so there is no caching here, and it
    * returns null when the MAC has no entry.
    */
   public static HubConfigStore.HostKeys getHost(Context context, long mac) {
      return loadHostMap(context).get(mac);
   }

   private static HashMap<Long, HubConfigStore.HostKeys> loadHostMap(Context context) {
      return readHostMap(context);
   }

   /**
    * Reads config.json only once, lazily. Later calls return the cached object until loadSettings
    * or saveConfig replaces it.
    */
   public static QWHAHubSettingsList getSettings(Context context) {
      if(settings == null) {
         loadSettings(context);
      }

      return settings;
   }

   public static void loadSettings(Context context) {
      settings = readConfig(context);
   }

   private static HashMap<Long, HubConfigStore.HostKeys> readHostMap(Context context) {
      // readObject yields null when the file is missing or unreadable, and an empty map is
      // substituted so callers never see null.
      HashMap<Long, HubConfigStore.HostKeys> hosts = (HashMap)readObject(context, "hosts");
      if(hosts == null) {
         hosts = new HashMap();
      }

      return hosts;
   }

   /**
    * The result is never null: any failure (missing file, lock wait interrupted, short read, Gson
    * error) leaves the freshly constructed empty list in place.
    */
   private static QWHAHubSettingsList readConfig(Context context) {
      QWHAHubSettingsList settingsList = new QWHAHubSettingsList();
      FileInputStream input = null;
      FileLock lock = null;

      try {
         input = context.openFileInput("config.json");

         // Retry until the shared lock can be taken
         while(true) {
            try {
               // This is a shared lock over the whole file, so concurrent readers can coexist
               // while writers, who take an exclusive lock, are excluded.
               // OverlappingFileLockException signals only an overlapping lock held inside this
               // same JVM, which is why it is retried here rather than blocking.
               lock = input.getChannel().lock(0L, Long.MAX_VALUE, true);
               break;
            } catch (OverlappingFileLockException e) {
               Thread.sleep(500L);
            }
         }

         // The whole file is read into one buffer sized from the channel. read may return fewer
         // bytes than asked, so the loop advances offset until the buffer is full or read returns
         // 0 or -1.
         int size = (int)input.getChannel().size();
         byte[] data = new byte[size];
         int offset = 0;

         while(offset < size) {
            int count = input.read(data, offset, size - offset);
            if(count <= 0) {
               break;
            }

            offset += count;
         }

         // Parsing happens only after a complete read. For a 10-byte file, reads of 6 and then 4
         // bytes reach offset 10 and the data is parsed, but 6 bytes followed by -1 stops at 6 and
         // the empty default is returned.
         if(offset == size) {
            String json = new String(data, 0, size);
            Gson gson = new Gson();
            QWHAHubSettingsList parsed = gson.fromJson(json, QWHAHubSettingsList.class);
            // A parse result that is null or lacks a hubs list is discarded, so callers can rely
            // on getHubs() being non-null.
            if(parsed != null && parsed.getHubs() != null) {
               settingsList = parsed;
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         if(lock != null) {
            try {
               lock.release();
            } catch (IOException e) {
               e.printStackTrace();
            }
         }

         if(input != null) {
            try {
               input.close();
            } catch (IOException e) {
               e.printStackTrace();
            }
         }

      }

      return settingsList;
   }

   private static ArrayList loadWifiList(Context context) {
      ArrayList list = (ArrayList)readObject(context, "wifilist");
      if(list == null) {
         list = new ArrayList();
      }

      return list;
   }

   /**
    * Linear scan of the deserialized list, true only when both the network id and the MAC match
    * one entry.
    */
   public static boolean containsWifi(Context context, int networkId, long mac) {
      ArrayList list = loadWifiList(context);

      for(int i = 0; i < list.size(); ++i) {
         HubConfigStore.WifiEntry entry = (HubConfigStore.WifiEntry)list.get(i);
         if((long)entry.networkId == (long)networkId && entry.mac == mac) {
            return true;
         }
      }

      return false;
   }

   /**
    * The hub must already exist in the settings, otherwise nothing happens, including no host or
    * Wi-Fi update. onWiFiNetwork gates the Wi-Fi association step.
    */
   public static void applyHubSettings(Context context, long mac, ConnectionInfo connection, boolean onWiFiNetwork) {
      QWHAHubSettings settings = getSettings(context).getHubByMac(mac);
      if(settings != null) {
         // Settings whose type is LibreStaticIp are never overwritten. Otherwise the header's
         // config replaces the stored one only when the type or the connectionParameters string
         // differs, which avoids needless writes.
         if(settings.getConnectionSettings().type != ConnectionType.LibreStaticIp && (settings.getConnectionSettings().type != connection.header.header.type || !settings.getConnectionSettings().connectionParameters.equals(connection.header.header.connectionParameters))) {
            settings.setConnectionSettings(connection.header.header);
            AppManager.updateHubSettings(settings);
         }

         // externalIp and localIp from the header are stored as keyA and keyB. putHost writes and
         // refreshes only if they differ from what is stored.
         storeHost(context, mac, connection.header.externalIp, connection.header.localIp);
         int networkId = ByteUtils.getNetworkId(context);
         // A negative id from ByteUtils.getNetworkId skips the Wi-Fi bookkeeping entirely.
         if(networkId >= 0) {
            int clientIp = ByteUtils.bytesToInt(connection.clientIp);
            int exIp = ByteUtils.bytesToInt(connection.header.externalIp);
            if(onWiFiNetwork) {
               DhcpInfo dhcpInfo = null;
               boolean connected = false;

               try {
                  // Looked up through the application context. A failure here is logged and leaves
                  // dhcpInfo null.
                  WifiManager wifiManager = (WifiManager)context.getApplicationContext().getSystemService("wifi");
                  if(wifiManager != null) {
                     dhcpInfo = wifiManager.getDhcpInfo();
                  }
               } catch (Exception e) {
                  e.printStackTrace();
               }

               // Without DHCP info neither addWifi nor removeWifi runs, so any existing
               // association for this network is left as it was.
               if(dhcpInfo != null) {
                  // The hub counts as reachable on this Wi-Fi when it sits in the same subnet
                  if((clientIp == dhcpInfo.gateway || clientIp == exIp) && (ByteUtils.bytesToInt(connection.header.localIp) & dhcpInfo.netmask) == (dhcpInfo.ipAddress & dhcpInfo.netmask)) {
                     addWifi(context, networkId, mac);
                     connected = true;
                  }

                  // A failed subnet or gateway test removes an earlier association, so a hub that
                  // moved off this network stops being linked to it.
                  if(!connected) {
                     removeWifi(context, networkId, mac);
                  }
               }
            }
         }

      }
   }

   /**
    * Returns the single object deserialized from the file, or null on any exception, including the
    * FileNotFoundException that openFileInput throws for a file never written. Callers cast the
    * result themselves.
    */
   private static Object readObject(Context context, String fileName) {
      FileInputStream input = null;
      FileLock lock = null;

      Object data;
      try {
         input = context.openFileInput(fileName);

         while(true) {
            try {
               lock = input.getChannel().lock(0L, Long.MAX_VALUE, true);
               break;
            } catch (OverlappingFileLockException e) {
               Thread.sleep(500L);
            }
         }

         ObjectInputStream ex = new ObjectInputStream(input);
         data = ex.readObject();
         return data;
      } catch (Exception e) {
         data = null;
         e.printStackTrace();
      } finally {
         if(lock != null) {
            try {
               lock.release();
            } catch (IOException e) {
               e.printStackTrace();
            }
         }

         if(input != null) {
            try {
               input.close();
            } catch (IOException e) {
               e.printStackTrace();
            }
         }

      }

      return data;
   }

   private static void saveHostMap(Context context, HashMap<Long, HubConfigStore.HostKeys> hostMap) {
      writeObject(context, "hosts", hostMap);
   }

   /**
    * The new list is serialized before the file is opened. MODE_PRIVATE truncates the old file on
    * open, so a write that later throws can leave it short or empty.
    */
   static void saveConfig(Context context, QWHAHubSettingsList settingsList) {
      Gson gson = new Gson();
      String json = gson.toJson(settingsList);
      FileOutputStream output = null;
      FileLock lock = null;

      try {
         // MODE_PRIVATE replaces any existing content.
         output = context.openFileOutput("config.json", Context.MODE_PRIVATE);

         while(true) {
            try {
               // lock() with no arguments takes an exclusive lock on the whole file, blocking
               // other processes' readers and writers until it is released.
               lock = output.getChannel().lock();
               break;
            } catch (OverlappingFileLockException e) {
               Thread.sleep(500L);
            }
         }

         output.write(json.getBytes());
         output.flush();
      } catch (Exception e) {
         e.printStackTrace();
      }

      if(lock != null) {
         try {
            lock.release();
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

      if(output != null) {
         try {
            output.close();
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

      // The cache is swapped after the file work no matter how it ended, so later getSettings
      // calls return this list.
      settings = settingsList;
   }

   /**
    * Same lock-retry and cleanup pattern as saveConfig, but the object is written with Java
    * serialization, so everything reachable from obj must be Serializable.
    */
   private static void writeObject(Context context, String fileName, Object obj) {
      FileOutputStream output = null;
      FileLock lock = null;

      try {
         output = context.openFileOutput(fileName, Context.MODE_PRIVATE);

         while(true) {
            try {
               lock = output.getChannel().lock();
               break;
            } catch (OverlappingFileLockException e) {
               Thread.sleep(500L);
            }
         }

         ObjectOutputStream ex = new ObjectOutputStream(output);
         ex.writeObject(obj);
         ex.flush();
      } catch (Exception e) {
         e.printStackTrace();
      }

      if(lock != null) {
         try {
            lock.release();
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

      if(output != null) {
         try {
            output.close();
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

   }

   private static void saveWifiList(Context context, ArrayList<HubConfigStore.WifiEntry> list) {
      writeObject(context, "wifilist", list);
   }

   /**
    * Removes at most one entry, the first match, and rewrites the file and refreshes only when a
    * match existed.
    */
   private static boolean removeWifi(Context context, int networkId, long mac) {
      boolean removed = false;
      ArrayList list = loadWifiList(context);

      for(int i = 0; i < list.size(); ++i) {
         HubConfigStore.WifiEntry entry = (HubConfigStore.WifiEntry)list.get(i);
         if((long)entry.networkId == (long)networkId && entry.mac == mac) {
            removed = true;
            list.remove(i);
            break;
         }
      }

      if(removed) {
         saveWifiList(context, list);
         AppManager.refreshHubSettings();
      }

      return removed;
   }

   public static void setHubConnection(Context context, long mac, ConnectionConfig connection) {
      // The cached list is what gets saved here, so every hub in it is rewritten, not just this
      // one.
      QWHAHubSettings settings = getSettings(context).getHubByMac(mac);
      if(settings != null) {
         settings.setConnectionSettings(connection);
         saveConfig(context, HubConfigStore.settings);
         AppManager.refreshHubSettings();
      }

   }

   /**
    * Returns whatever putHost reports, so the result is true only when the stored pair actually
    * changed.
    */
   public static boolean updateHostKeys(Context context, long mac, int newKeyA, int newKeyB) {
      boolean modified = false;
      HubConfigStore.HostKeys keys = getHost(context, mac);
      byte[] byteKeyA = ByteUtils.intToBytes(newKeyA);
      byte[] byteKeyB = ByteUtils.intToBytes(newKeyB);
      // A zero key keeps the stored one
      if(keys != null) {
         if(newKeyA == 0) {
            byteKeyA = keys.keyA;
         }

         if(newKeyB == 0) {
            byteKeyB = keys.keyB;
         }
      }

      // For example, newKeyA = 5 and newKeyB = 0 with an existing entry stores intToBytes(5)
      // together with the old keyB.
      modified = putHost(context, mac, new HubConfigStore.HostKeys(byteKeyA, byteKeyB));
      return modified;
   }

   /**
    * A null keys argument returns false without touching storage. Otherwise the map is read once
    * for updating, and getHost reads the file again for the comparison.
    */
   private static boolean putHost(Context context, long mac, HubConfigStore.HostKeys keys) {
      HashMap hostMap = readHostMap(context);
      boolean modified = false;
      if(keys == null) {
         modified = false;
      } else {
         // HostKeys.equals compares the array contents, so writing identical bytes again is
         // skipped and returns false.
         if(!keys.equals(getHost(context, mac))) {
            hostMap.put(Long.valueOf(mac), keys);
            saveHostMap(context, hostMap);
            modified = true;
         }

         if(modified) {
            AppManager.refreshHubSettings();
         }
      }

      return modified;
   }

   private static boolean storeHost(Context context, long mac, byte[] keyA, byte[] keyB) {
      return putHost(context, mac, new HubConfigStore.HostKeys(keyA, keyB));
   }

   /**
    * Connection settings change only when the rule's type differs, or when the type is
    * LibrePortForwarding and the port differs from the stored port.
    */
   public static void updateConnection(Context context, long mac, ForwardingRule forwardingRule) {
      QWHAHubSettings hubSettings = getSettings(context).getHubByMac(mac);
      if(hubSettings != null) {
         boolean modified = hubSettings.getConnectionSettings().type != forwardingRule.type;
         // For example, a stored port of 80 and a LibrePortForwarding rule with port 8080 sets
         // modified even when the type is unchanged.
         if(ConnectionType.LibrePortForwarding == forwardingRule.type && hubSettings.getPort() != forwardingRule.port) {
            modified = true;
         }

         if(modified) {
            // Other types keep the existing parameter string. Port forwarding replaces it with ":"
            // followed by the formatted port, and autoStart is always carried over.
            String newParams = hubSettings.getConnectionSettings().connectionParameters;
            if(ConnectionType.LibrePortForwarding == forwardingRule.type) {
               newParams = ":" + NumberHelper.formatInt(forwardingRule.port);
            }

            ConnectionConfig connectionConfig = new ConnectionConfig(forwardingRule.type, newParams, hubSettings.getConnectionSettings().autoStart);
            hubSettings.setConnectionSettings(connectionConfig);
            saveConfig(context, settings);
            AppManager.refreshHubSettings();
         }

         // Runs whenever the hub exists, even when nothing above changed. The rule's count,
         // byte-reversed, becomes keyA, and the 0 for keyB keeps the stored keyB if there is one.
         updateHostKeys(context, mac, Integer.reverseBytes(forwardingRule.count), 0);
      }

   }

   /**
    * Adds the pair only when absent, so duplicates never accumulate, and returns true only when
    * the file was rewritten. For example, adding (3, mac) twice writes once and then returns
    * false.
    */
   public static boolean addWifi(Context context, int networkId, long mac) {
      ArrayList list = loadWifiList(context);
      boolean modified = false;
      HubConfigStore.WifiEntry found = null;
      Iterator iterator = list.iterator();

      while(iterator.hasNext()) {
         HubConfigStore.WifiEntry entry = (HubConfigStore.WifiEntry)iterator.next();
         if((long)entry.networkId == (long)networkId && entry.mac == mac) {
            found = entry;
            break;
         }
      }

      if(found == null) {
         list.add(new HubConfigStore.WifiEntry(networkId, mac));
         modified = true;
      }

      if(modified) {
         saveWifiList(context, list);
         AppManager.refreshHubSettings();
      }

      return modified;
   }

   /**
    * Serialized inside the "hosts" map, so field changes affect reading of files already stored.
    * equals is overridden without hashCode, which is used only for direct comparison in putHost.
    */
   public static class HostKeys implements Serializable {
      public byte[] keyA;
      public byte[] keyB;

      HostKeys(byte[] keyA, byte[] keyB) {
         this.keyA = keyA;
         this.keyB = keyB;
      }

      /**
       * Treats two null arrays, or the same array, as equal, and one null array as unequal to any
       * non-null one.
       */
      private static boolean arraysEqual(byte[] first, byte[] second) {
         if(first == second) {
            return true;
         } else if(first != null && second != null) {
            if(first.length != second.length) {
               return false;
            } else {
               for(int i = 0; i < first.length; ++i) {
                  if(first[i] != second[i]) {
                     return false;
                  }
               }

               return true;
            }
         } else {
            return false;
         }
      }

      /**
       * False for null or for arrays containing only zero bytes, so hasKeyA and hasKeyB report
       * whether a key holds any set byte.
       */
      private static boolean hasNonZero(byte[] key) {
         if(key == null) {
            return false;
         } else {
            byte[] bytes = key;
            int length = key.length;

            for(int i = 0; i < length; ++i) {
               byte b = bytes[i];
               if(b != 0) {
                  return true;
               }
            }

            return false;
         }
      }

      public boolean hasKeyA() {
         return hasNonZero(this.keyA);
      }

      public boolean hasKeyB() {
         return hasNonZero(this.keyB);
      }

      @Override
      public boolean equals(Object o) {
         boolean equal = false;
         if(o instanceof HubConfigStore.HostKeys) {
            HubConfigStore.HostKeys other = (HubConfigStore.HostKeys)o;
            equal = arraysEqual(this.keyA, other.keyA) && arraysEqual(this.keyB, other.keyB);
         }

         return equal;
      }
   }

   /**
    * Serialized as the elements of "wifilist". Entries are matched by value in containsWifi,
    * addWifi and removeWifi, since there is no equals override.
    */
   public static class WifiEntry implements Serializable {
      int networkId;
      long mac;

      WifiEntry(int networkId, long mac) {
         this.networkId = networkId;
         this.mac = mac;
      }
   }
}
