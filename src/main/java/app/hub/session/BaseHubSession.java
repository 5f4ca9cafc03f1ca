/*
 * Provides the shared core of a hub session: it holds the name, state and listener, forwards
 * errors, messages and state changes to that listener, and runs client key renewal. Subclasses
 * supply connect, changeState, session info and sendPacket, and send always asks for encryption.
 * Key renewal takes two calls in order: renewKeysIfNeeded keeps a fresh private key and sends its
 * public half, then applyRenewedKeys combines that key with the server's public key to decrypt the
 * new secrets and store them.
 */
package app.hub.session;

import com.quavafen.hub.AppManager;
import com.quavafen.hub.QWHAHubExtraInfo;
import com.quavafen.hub.QWHAHubSettings;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.protocol.ClientDeviceKey;
import app.protocol.ClientPlatform;
import app.protocol.ConnectionInfo;
import app.protocol.KeyMaterial;
import codec.HubMessage;
import crypto.KeyExchangeUtil;
import app.device.DeviceIdStore;

public abstract class BaseHubSession {
    private String name;
    private ConnectionState state;
    private SessionListener listener;
    /**
     * Private key from the last renewal, held between renewKeysIfNeeded and applyRenewedKeys, then
     * zeroed and set to null once applied.
     */
    private byte[] clientKey;
    protected QWHAHubExtraInfo extraInfo = new QWHAHubExtraInfo();

    public BaseHubSession(String name, SessionListener listener) {
        this.name = name;
        this.listener = listener;
        this.state = ConnectionState.DISCONNECTED;
    }

    /**
     * Decrypts in CBC mode with the given IV and strips no padding; the key length picks the AES
     * variant, so a 32-byte key gives AES-256.
     */
    private static byte[] decryptAes(final SecretKeySpec key, final byte[] iVector, final byte[] encoded)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iVector));
        return cipher.update(encoded);
    }

    /**
     * Returns true only when renewal is required and the public key could be derived; the device
     * key packet is sent unencrypted and the state moves to RENEW_KEY_PROGRESS. If derivation
     * throws, clientKey is still replaced but nothing is sent and the result is false.
     */
    boolean renewKeysIfNeeded(QWHAHubSettings setting) {
        ClientDeviceKey deviceKey = null;
        if (setting.isRenewRequired()) {
            byte[] keys = KeyExchangeUtil.generatePrivateKey();
            clientKey = keys;
            try {
                byte[] clientPublicKey = KeyExchangeUtil.getPublicKey(keys);
                deviceKey = new ClientDeviceKey(ClientPlatform.Android, DeviceIdStore.getDeviceData(), clientPublicKey);
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            }
        }
        if (deviceKey != null) {
            sendPacket(deviceKey, false);
            setState(ConnectionState.RENEW_KEY_PROGRESS);
            return true;
        }
        return false;
    }

    public abstract void connect();

    /**
     * Goes through changeState so each subclass can tear down its transport before the state
     * becomes DISCONNECTED.
     */
    public void disconnect() {
        changeState(ConnectionState.DISCONNECTED);
    }

    public abstract void changeState(ConnectionState nextState);

    protected void reportError(ErrorReason reason, String info) {
        listener.onDisconnect(this, reason, info);
    }

    protected void reportMessage(HubMessage msg) {
        listener.onResponse(this, msg);
    }

    public QWHAHubExtraInfo getExtraInfo() {
        return extraInfo;
    }

    public abstract ConnectionInfo getSessionInfo();

    public abstract long getSessionId();

    protected SessionListener getListener() {
        return listener;
    }

    public String getName() {
        return name;
    }

    public ConnectionState getState() {
        return state;
    }

    /**
     * Needs clientKey from renewKeysIfNeeded. The shared secret is used directly as the AES key,
     * and the same IV decrypts both secrets. Any exception is only printed, and the listener is
     * not told.
     */
    public void applyRenewedKeys(QWHAHubSettings setting, KeyMaterial kw) {
        try {
            byte[] serverPublicKey = setting.getPublicKey25519();
            byte[] sharedKey = KeyExchangeUtil.getSharedSecret(clientKey, serverPublicKey);
            SecretKeySpec secretKeySpec = new SecretKeySpec(sharedKey, "AES");
            byte[] secret = decryptAes(secretKeySpec, kw.iv, kw.secret);
            byte[] bridgeSecret = decryptAes(secretKeySpec, kw.iv, kw.bridgeSecret);
            setting.renewKeys(AppManager.getContext().getApplicationContext(), secret, bridgeSecret);
            AppManager.updateHubSettings(setting);
            // Key material is wiped only after the renewed settings have been saved.
            Arrays.fill(sharedKey, (byte) 0);
            Arrays.fill(secret, (byte) 0);
            Arrays.fill(bridgeSecret, (byte) 0);
            Arrays.fill(clientKey, (byte) 0);
            clientKey = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void send(HubMessage message) {
        sendPacket(message, true);
    }

    protected abstract void sendPacket(HubMessage message, boolean encrypt);

    /**
     * Setting the current state again is ignored, so the listener hears only real changes.
     */
    protected void setState(ConnectionState state) {
        if (this.state == state) return;
        this.state = state;
        listener.onStateChanged(this);
    }
}
