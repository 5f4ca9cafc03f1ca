/*
 * Stores one paired hub's client credentials and connection details and converts them to and from
 * a Gson/MessagePack form, which toText and fromText wrap as Base64 text between header and footer
 * lines. The two HmacSHA256 keys are kept either as plain Base64 or, when Permanent is set, in the
 * form returned by KeyStoreHelper.wrapKey under an alias built from the MAC text. Every key setter
 * and getter branches on Permanent, so the flag and the stored form must change together, as
 * saveEncryptedKey and renewKeys do. Hubs are identified by their MAC.
 */
package com.quavafen.hub;

import android.content.Context;
import android.nfc.FormatException;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.IOException;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import codec.HexCodec;
import app.device.NumberHelper;
import app.protocol.ConnectionConfig;
import app.protocol.ConnectionType;
import app.icon.JsonCodec;

public class QWHAHubSettings {

    public static final String HEADER = "-----BEGIN HUB CLIENT-----";
    public static final String FOOTER = "-----END HUB CLIENT-----";
    public static final int WRAP_COLS = 30;

    /**
     * Field names double as the Gson keys of the serialized form, so renaming one changes the text
     * format.
     */
    private String HubName;
    private String UserName;
    private ConnectionSettingsWrapper ConnectionSettings;
    private String Key;
    private String BridgeKey;
    private String PublicKey25519;
    private String Mac;
    private boolean Permanent;
    private int UserId;
    private int ClientId;
    private boolean RenewRequired;
    private boolean Certified;

    public QWHAHubSettings() {
        Certified = true;
    }

    public QWHAHubSettings(Context context, String hubName, String userName, int userId, int clientId, ConnectionConfig connectionSettings, long mac, byte[] key, byte[] bridgeKey, byte[] publicKey25519, boolean permanent, boolean certified) {
        HubName = hubName;
        UserName = userName;
        ConnectionSettings = new ConnectionSettingsWrapper(connectionSettings);
        UserId = userId;
        ClientId = clientId;
        // setMac runs before setKey and setBridgeKey because their keystore aliases are built from
        // Mac. Permanent is assigned first because it selects how each key is stored.
        setMac(mac);
        Permanent = permanent;
        setKey(context, key);
        setBridgeKey(context, bridgeKey);
        PublicKey25519 = Base64.encodeToString(publicKey25519, Base64.NO_WRAP);
        // A hub created without permanent storage is flagged for key renewal.
        RenewRequired = !Permanent;
        Certified = certified;
    }

    public boolean isCertified() { return Certified; }

    // Serializes to MessagePack, Base64-encodes and wraps the text between header and footer lines.
    public String toText() throws IOException {
        JsonElement jOut = new Gson().toJsonTree(this);
        byte[] msgPack = JsonCodec.toMsgPack(jOut);
        String base64 = Base64.encodeToString(msgPack, Base64.NO_WRAP);
        StringBuffer sb = new StringBuffer();
        sb.append(HEADER);
        sb.append("\n");
        // Cuts the Base64 into lines of WRAP_COLS characters. A 70-character string becomes lines
        // of 30, 30 and 10 characters, each ending in a newline.
        for (int i = 0; i < base64.length(); i += WRAP_COLS) {
            sb.append(base64.substring(i, Math.min(base64.length(), i + WRAP_COLS)));
            sb.append("\n");
        }
        sb.append(FOOTER);
        sb.append("\n");
        return sb.toString();
    }

    public static QWHAHubSettings fromText(String text) throws IOException {
        int start = text.indexOf(HEADER);
        int end = text.indexOf(FOOTER);
        // The header must come before the footer, and text missing either one, or with them
        // reversed, is rejected. Only the first header and the first footer are used.
        if (start < 0 || end < 0 || start >= end) {
            throw new IOException();
        }
        String base64 = text.substring(start + HEADER.length(), end);
        // Whitespace added by wrapping or by copying the text around is stripped before decoding.
        base64 = base64.replace("\n", "");
        base64 = base64.replace("\r", "");
        base64 = base64.replace("\t", "");
        base64 = base64.replace(" ", "");
        byte[] msgPack = Base64.decode(base64, Base64.DEFAULT);
        JsonElement jIn = JsonCodec.fromMsgPack(msgPack);
        // Gson sets RenewRequired from the decoded data, so the next line forces it to true
        // regardless of the exported value.
        QWHAHubSettings result = new Gson().fromJson(jIn, QWHAHubSettings.class);
        result.RenewRequired = true; // mark as require saving key
        return result;
    }

    public String getHubName() {
        return HubName;
    }

    public ConnectionConfig getConnectionSettings() {
        // Settings decoded without the wrapper or its parameters get a LibreBridge entry with
        // empty parameters, which is also stored back into the field.
        if (ConnectionSettings == null || ConnectionSettings.ConnectionParameters == null) {
            ConnectionSettings = new ConnectionSettingsWrapper(new ConnectionConfig(ConnectionType.LibreBridge, "", false));
        }
        // The type is stored as an enum ordinal, so reordering ConnectionType changes how saved
        // settings are read, and an ordinal out of range throws.
        ConnectionConfig connectionConfig = new ConnectionConfig(
            ConnectionType.values()[ConnectionSettings.ConnectionType],
            ConnectionSettings.ConnectionParameters,
            ConnectionSettings.IsDebug);
        return connectionConfig;
    }

    public String getUserName() {
        return UserName;
    }

    public int getUserId() {
        return UserId;
    }

    public int getClientId() {
        return ClientId;
    }

    public SecretKey getKey(Context context) {
        // For permanent keys, the stored string is unwrapped through the keystore under the MAC
        // alias. If that throws, the string is decoded as plain Base64 instead, which matches what
        // setKey stores when wrapping failed.
        if (Permanent) {
            Context applicationContext = context.getApplicationContext();
            String alias = Mac;
            try {
                return KeyStoreHelper.unwrapKey(alias, Key, "HmacSHA256");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        byte[] keyBytes = Base64.decode(Key, Base64.DEFAULT);
        return new SecretKeySpec(keyBytes, "HmacSHA256");
    }

    /**
     * The bridge key alias is the MAC text with "_B" appended, which keeps it apart from the main
     * key's alias.
     */
    private String bridgeKeyName() {
        return Mac + "_B";
    }

    public SecretKey getBridgeKey(Context context) {
        if (Permanent) {
            Context applicationContext = context.getApplicationContext();
            String alias = bridgeKeyName();
            try {
                return KeyStoreHelper.unwrapKey(alias, BridgeKey, "HmacSHA256");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        byte[] keyBytes = Base64.decode(BridgeKey, Base64.DEFAULT);
        return new SecretKeySpec(keyBytes, "HmacSHA256");
    }

    public byte[] getPublicKey25519() {
        return ((PublicKey25519 != null) ? Base64.decode(PublicKey25519, Base64.DEFAULT) : null);
    }

    public long getMac() {
        return HexCodec.parse(Mac, 16);
    }

    public static String getHost(ConnectionConfig cs) {
        String[] parts = cs.connectionParameters.split(":");
        if (parts.length != 2) {
            return "";
        }
        return parts[0];
    }

    public String getHost() {
        return getHost(getConnectionSettings());
    }

    public static int getPort(ConnectionConfig cs) {
        // A port is read only for port-forwarding and static-IP connections. Other types, a
        // malformed pair or a non-numeric port give 0.
        if (ConnectionType.LibrePortForwarding == cs.type || ConnectionType.LibreStaticIp == cs.type) {
            String[] parts = cs.connectionParameters.split(":");
            if (parts.length != 2) {
                return 0;
            }
            try {
                return NumberHelper.parseInt(parts[1]);
            } catch (FormatException e) {
                return 0;
            }
        }
        return 0;
    }

    public int getPort() {
        return getPort(getConnectionSettings());
    }

    public String getUiDeviceListFile() {
        // The file name differs per hub because it embeds the MAC text.
        return "Ui.Dev." + Mac;
    }

    public boolean isRenewRequired() { return RenewRequired; }

    public void setRenewRequired(boolean flag) { RenewRequired = flag; }

    public void setHubName(String hubName) {
        HubName = hubName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public void setKey(Context context, byte[] key) {
        // In permanent mode, the keystore entry for the alias is created if needed and the key is
        // stored wrapped. If any step throws, execution falls through and the key is stored as
        // plain Base64, with Permanent left unchanged.
        if (Permanent) {
            Context applicationContext = context.getApplicationContext();
            String alias = Mac;
            try {
                KeyStoreHelper.ensureKey(applicationContext, alias);
                SecretKey secretKey = new SecretKeySpec(key, "HmacSHA256");
                Key = KeyStoreHelper.wrapKey(alias, secretKey);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Key = Base64.encodeToString(key, Base64.NO_WRAP);
    }

    public void setBridgeKey(Context context, byte[] bridgeKey) {
        if (Permanent) {
            Context applicationContext = context.getApplicationContext();
            String alias = bridgeKeyName();
            try {
                KeyStoreHelper.ensureKey(applicationContext, alias);
                SecretKey secretKey = new SecretKeySpec(bridgeKey, "HmacSHA256");
                BridgeKey = KeyStoreHelper.wrapKey(alias, secretKey);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        BridgeKey = Base64.encodeToString(bridgeKey, Base64.NO_WRAP);
    }

    public void setMac(long mac) {
        // getMac parses this text back, and the key aliases and the device list file name are
        // built from it.
        Mac = HexCodec.format(mac, 16);
    }

    public void setConnectionSettings(ConnectionConfig connectionSettings) {
        ConnectionSettings = new ConnectionSettingsWrapper(connectionSettings);
    }

    public void eraseKey() {
        // Removes both keystore entries: the main key under the MAC alias and the bridge key under
        // its suffixed alias.
        KeyStoreHelper.deleteKey(Mac);
        String alias = bridgeKeyName();
        KeyStoreHelper.deleteKey(alias);
    }

    // Stores keys that are still kept in plain form in encrypted form.
    public void saveEncryptedKey(Context context) {
        // Both keys are decoded from Base64 before Permanent is set, because the setters branch on
        // that flag. The setters then store them again in wrapped form.
        if (!Permanent) {
            Context applicationContext = context.getApplicationContext();
            byte[] keyBytes = Base64.decode(Key, Base64.DEFAULT);
            byte[] bridgeKeyBytes = Base64.decode(BridgeKey, Base64.DEFAULT);
            Permanent = true;
            setKey(applicationContext, keyBytes);
            setBridgeKey(applicationContext, bridgeKeyBytes);
        }
    }

    public void renewKeys(Context context, byte[] key, byte[] bridgeKey) {
        Context applicationContext = context.getApplicationContext();
        Permanent = true;
        setKey(applicationContext, key);
        setBridgeKey(applicationContext, bridgeKey);
        // Clearing the flag records that fresh keys have been stored. fromText sets it again on
        // import.
        RenewRequired = false;

    }

    /**
     * Flat holder that Gson serializes in place of ConnectionConfig. IsDebug receives the
     * autoStart flag and is passed back as the third constructor argument in
     * getConnectionSettings.
     */
    static class ConnectionSettingsWrapper {
        int ConnectionType;
        String ConnectionParameters;
        boolean IsDebug;

        public ConnectionSettingsWrapper(ConnectionConfig connectionSettings) {
            ConnectionType = connectionSettings.type.ordinal();
            ConnectionParameters = connectionSettings.connectionParameters;
            IsDebug = connectionSettings.autoStart;
        }
    }
}
