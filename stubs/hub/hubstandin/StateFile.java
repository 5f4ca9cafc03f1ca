/*
 * Hub stand-in, persistence part. Stands in for the hub's own storage: the stand-in's state (MAC,
 * X25519 key, role, radio, passcode, master key, settings, accounts with their Argon2 strings,
 * clients with their keys, users and memberships of the user store) in a properties file named on
 * the command line (--state FILE). It is read at start if it exists and rewritten after every
 * message the hub answered. Object permissions are not kept.
 */
package hubstandin;

import app.protocol.ClientPlatform;
import app.protocol.HubStatus;
import crypto.KeyExchangeUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HexFormat;
import java.util.Map;
import java.util.Properties;

final class StateFile {

    private StateFile() {
    }

    /** Loads the state from file if it exists, and saves to it from now on. */
    static void use(HubStandIn hub, File file) throws Exception {
        if (file.exists()) {
            Properties p = new Properties();
            try (InputStream in = new FileInputStream(file)) {
                p.load(in);
            }
            load(hub, p);
        }
        hub.stateFile = file;
        save(hub);
    }

    private static void load(HubStandIn hub, Properties p) throws Exception {
        HexFormat hex = HexFormat.of();
        synchronized (hub) {
            hub.mac = Long.parseUnsignedLong(p.getProperty("mac"), 16);
            hub.privateKey = hex.parseHex(p.getProperty("privateKey"));
            hub.publicKey = KeyExchangeUtil.getPublicKey(hub.privateKey);
            String role = p.getProperty("role", "");
            hub.role = role.isEmpty() ? null : HubStatus.valueOf(role);
            hub.transceiver = p.getProperty("transceiver", hub.transceiver);
            hub.passcode = Integer.parseInt(p.getProperty("passcode", Integer.toString(hub.passcode)));
            String masterKey = p.getProperty("masterKey", "");
            hub.masterKey = masterKey.isEmpty() ? null : hex.parseHex(masterKey);
            hub.settingsJson = p.getProperty("settings", hub.settingsJson);
            hub.channel = Integer.parseInt(p.getProperty("channel", Integer.toString(hub.channel)));
            hub.panId = Integer.parseInt(p.getProperty("panId", Integer.toString(hub.panId)));
            hub.system.load(p);
            Map<String, String> accounts = hub.passwords();
            for (int i = 0; p.getProperty("account." + i + ".name") != null; i++)
                accounts.put(p.getProperty("account." + i + ".name"), p.getProperty("account." + i + ".phc"));
            int next = 1;
            for (String name : p.stringPropertyNames()) {
                if (name.startsWith("client.") && name.endsWith(".user")) {
                    String at = name.substring(0, name.length() - "user".length());
                    HubStandIn.Client client = new HubStandIn.Client(Integer.parseInt(at.split("\\.")[1]),
                            Integer.parseInt(p.getProperty(at + "userId")), p.getProperty(name));
                    client.key = hex.parseHex(p.getProperty(at + "key"));
                    client.bridgeKey = hex.parseHex(p.getProperty(at + "bridgeKey"));
                    client.name = p.getProperty(at + "name", "");
                    client.device = p.getProperty(at + "device", "");
                    client.platform = ClientPlatform.valueOf(p.getProperty(at + "platform", "NA"));
                    hub.clients().put(client.clientId, client);
                    next = Math.max(next, client.clientId + 1);
                }
                if (name.startsWith("user.") && name.endsWith(".name")) {
                    int id = Integer.parseInt(name.split("\\.")[1]);
                    hub.userStore.users.put(id, new UserStore.User(id, Integer.parseInt(p.getProperty("user." + id + ".flags")), p.getProperty(name)));
                }
            }
            hub.nextClientId().set(next);
            hub.messageLog.load(p);
            for (int i = 0; p.getProperty("member." + i) != null; i++) {
                String[] pair = p.getProperty("member." + i).split(",");
                hub.userStore.memberships.add(new int[]{Integer.parseInt(pair[0]), Integer.parseInt(pair[1])});
            }
        }
    }

    /** Writes the state, if a file is in use. */
    static void save(HubStandIn hub) {
        File file = hub.stateFile;
        if (file == null)
            return;
        HexFormat hex = HexFormat.of();
        Properties p = new Properties();
        synchronized (hub) {
            p.setProperty("mac", String.format("%016x", hub.mac));
            p.setProperty("privateKey", hex.formatHex(hub.privateKey));
            p.setProperty("role", hub.role == null ? "" : hub.role.name());
            p.setProperty("transceiver", hub.transceiver);
            p.setProperty("passcode", Integer.toString(hub.passcode));
            p.setProperty("masterKey", hub.masterKey == null ? "" : hex.formatHex(hub.masterKey));
            p.setProperty("settings", hub.settingsJson);
            p.setProperty("channel", Integer.toString(hub.channel));
            p.setProperty("panId", Integer.toString(hub.panId));
            hub.system.save(p);
            hub.messageLog.save(p);
            int i = 0;
            for (Map.Entry<String, String> account : hub.passwords().entrySet()) {
                p.setProperty("account." + i + ".name", account.getKey());
                p.setProperty("account." + i++ + ".phc", account.getValue());
            }
            for (HubStandIn.Client client : hub.clients().values()) {
                String at = "client." + client.clientId + ".";
                p.setProperty(at + "user", client.user);
                p.setProperty(at + "userId", Integer.toString(client.userId));
                p.setProperty(at + "key", hex.formatHex(client.key));
                p.setProperty(at + "bridgeKey", hex.formatHex(client.bridgeKey));
                p.setProperty(at + "name", client.name);
                p.setProperty(at + "device", client.device == null ? "" : client.device);
                p.setProperty(at + "platform", client.platform.name());
            }
            synchronized (hub.userStore) {
                for (UserStore.User user : hub.userStore.users.values()) {
                    p.setProperty("user." + user.id + ".name", user.name);
                    p.setProperty("user." + user.id + ".flags", Integer.toString(user.flags));
                }
                i = 0;
                for (int[] member : hub.userStore.memberships)
                    p.setProperty("member." + i++, member[0] + "," + member[1]);
            }
        }
        try (OutputStream out = new FileOutputStream(file)) {
            p.store(out, "hub stand-in state");
        } catch (IOException e) {
            System.out.println("hub stand-in: state not saved: " + e);
        }
    }
}
