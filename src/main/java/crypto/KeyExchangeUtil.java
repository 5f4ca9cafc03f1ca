/*
 * Does X25519 key agreement on raw byte arrays: generatePrivateKey draws a random scalar,
 * getPublicKey derives the point to send to the peer, and getSharedSecret combines one's own
 * private key with the peer's public key. The size checks reject null or wrongly sized arrays with
 * InvalidKeyException before Bouncy Castle's X25519 is called.
 */
package crypto;

import org.bouncycastle.math.ec.rfc7748.X25519;

import java.security.InvalidKeyException;
import java.security.SecureRandom;

/**
 * X25519 key agreement with raw 32-byte keys, as the hub's PublicKey25519 is stored. The shared
 * secret is used directly as an AES-256 key.
 */
public final class KeyExchangeUtil {

    private KeyExchangeUtil() {
    }

    public static byte[] generatePrivateKey() {
        byte[] privateKey = new byte[X25519.SCALAR_SIZE];
        X25519.generatePrivateKey(new SecureRandom(), privateKey);
        return privateKey;
    }

    public static byte[] getPublicKey(byte[] privateKey) throws InvalidKeyException {
        if (privateKey == null || privateKey.length != X25519.SCALAR_SIZE)
            throw new InvalidKeyException("X25519 private key");
        byte[] publicKey = new byte[X25519.POINT_SIZE];
        X25519.generatePublicKey(privateKey, 0, publicKey, 0);
        return publicKey;
    }

    /**
     * Both inputs must be 32 bytes (SCALAR_SIZE and POINT_SIZE); the result is a fresh 32-byte
     * array.
     */
    public static byte[] getSharedSecret(byte[] privateKey, byte[] peerPublicKey) throws InvalidKeyException {
        if (privateKey == null || privateKey.length != X25519.SCALAR_SIZE
                || peerPublicKey == null || peerPublicKey.length != X25519.POINT_SIZE)
            throw new InvalidKeyException("X25519 key size");
        byte[] secret = new byte[X25519.POINT_SIZE];
        // false means the peer key is a low-order point and the result is all zeros.
        if (!X25519.calculateAgreement(privateKey, 0, peerPublicKey, 0, secret, 0))
            throw new InvalidKeyException("X25519 agreement");
        return secret;
    }
}
