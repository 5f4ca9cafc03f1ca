package app.hub.session;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.quavafen.qwha.argon2.Argon2;

import org.junit.Test;

import java.security.InvalidKeyException;

import crypto.KeyExchangeUtil;

/** The hub login (Argon2 PHC challenge) and the key renewal (X25519) secrets. */
public class SessionCryptoTest {

    @Test
    public void argon2VerifyHashGivesBackTheStoredStringForTheRightPasswordOnly() {
        // the argon2 reference implementation's argon2id test vector
        String stored = "$argon2id$v=19$m=65536,t=2,p=1$c29tZXNhbHQ$CTFhFdXPJO1aFaMaO6Mm5c8y7cJHAph8ArZWb2GRPPc";
        assertEquals(stored, Argon2.argon2_verify_hash(stored, "password").getEncoded());
        assertNotEquals(stored, Argon2.argon2_verify_hash(stored, "Password").getEncoded());

        String quick = Argon2.argon2_quick_hash("pw".getBytes()).getEncoded();
        assertTrue(quick, quick.startsWith("$argon2id$v=19$m=16384,t=2,p=1$"));
        assertEquals(quick, Argon2.argon2_verify_hash(quick, "pw").getEncoded());
    }

    @Test
    public void twoPartiesAgreeOnASecret_lowOrderPeerKeyRefused() throws Exception {
        byte[] a = KeyExchangeUtil.generatePrivateKey();
        byte[] b = KeyExchangeUtil.generatePrivateKey();
        byte[] ab = KeyExchangeUtil.getSharedSecret(a, KeyExchangeUtil.getPublicKey(b));
        assertEquals(32, ab.length);
        assertArrayEquals(ab, KeyExchangeUtil.getSharedSecret(b, KeyExchangeUtil.getPublicKey(a)));
        try {
            KeyExchangeUtil.getSharedSecret(a, new byte[32]);
            throw new AssertionError("all-zero peer key accepted");
        } catch (InvalidKeyException expected) {
        }
    }
}
