/*
 * Tests three crypto pieces of the direct session on their own: the ChunkEncryptor and
 * ChunkDecryptor stream, Argon2 PHC verification, and X25519 key agreement through
 * KeyExchangeUtil. The chunk test encrypts many messages into one stream and feeds it back in
 * random-sized pieces, which shows that the decryptor reassembles chunks across any split. It then
 * flips one bit to show that a tampered chunk is reported through DataSink.onError and dropped,
 * while the chunks before it still arrive.
 */
package app.hub.session;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.quavafen.qwha.argon2.Argon2;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.security.InvalidKeyException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import crypto.KeyExchangeUtil;

/** The direct session's chunk stream, the hub login (Argon2 PHC challenge) and the key renewal (X25519). */
public class SessionCryptoTest {

    @Test
    public void chunkStreamCarriesMessagesFedInRandomPieces_tamperedChunkRefused() throws Exception {
        // A fixed seed makes the key, the messages and the piece sizes repeat, so a failure can be
        // reproduced.
        Random random = new Random(5);
        byte[] key = new byte[32], iv = new byte[16];
        random.nextBytes(key);
        random.nextBytes(iv);
        ChunkEncryptor encryptor = new ChunkEncryptor(key, iv);
        List<byte[]> sent = new ArrayList<>();
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        // Sizes around 16 land on both sides of the cipher block size: empty, one byte, just
        // under, at and just over a block, and around 512.
        for (int size : new int[]{0, 1, 13, 14, 15, 16, 511, 512, 3000}) {
            byte[] message = new byte[size];
            random.nextBytes(message);
            sent.add(message);
            // The last argument is 32 for every message except the 3000-byte one, which uses 4, so
            // one stream exercises both values.
            wire.write(encryptor.encrypt(message, 0, size, size == 3000 ? 4 : 32));
        }
        final List<byte[]> received = new ArrayList<>();
        final List<String> errors = new ArrayList<>();
        DataSink sink = new DataSink() {
            @Override
            public void onData(byte[] data, int start, int length) {
                received.add(Arrays.copyOfRange(data, start, start + length));
            }

            @Override
            public void onError(String errorMsg) {
                errors.add(errorMsg);
            }
        };
        byte[] stream = wire.toByteArray();
        ChunkDecryptor decryptor = new ChunkDecryptor(key, iv, sink);
        for (int at = 0; at < stream.length; ) {
            // Pieces of 1 to 70 bytes, the last one cut to what is left, so chunk boundaries fall
            // at random points inside pieces.
            int piece = Math.min(stream.length - at, 1 + random.nextInt(70));
            decryptor.decrypt(Arrays.copyOfRange(stream, at, at + piece), 0);
            at += piece;
        }
        assertEquals(errors.toString(), 0, errors.size());
        assertEquals(sent.size(), received.size());
        for (int i = 0; i < sent.size(); i++)
            assertArrayEquals(sent.get(i), received.get(i));

        received.clear();
        // 100 bytes from the end lies inside the encrypted 3000-byte message, the last one on the
        // wire. Flipping one bit there fails only that chunk, so every earlier message arrives and
        // exactly one "Verify hash" error is added to the empty error list.
        stream[stream.length - 100] ^= 1;
        // A fresh decryptor starts from the stream's beginning with the same key and iv, and this
        // time gets the whole stream in one call.
        new ChunkDecryptor(key, iv, sink).decrypt(stream, 0);
        assertEquals(sent.size() - 1, received.size());
        assertEquals(Arrays.asList("Verify hash"), errors);
    }

    @Test
    public void argon2VerifyHashGivesBackTheStoredStringForTheRightPasswordOnly() {
        // the argon2 reference implementation's argon2id test vector
        String stored = "$argon2id$v=19$m=65536,t=2,p=1$c29tZXNhbHQ$CTFhFdXPJO1aFaMaO6Mm5c8y7cJHAph8ArZWb2GRPPc";
        // The encoded result equals the stored string only for the right password; a change in one
        // letter's case is enough to make it differ.
        assertEquals(stored, Argon2.argon2_verify_hash(stored, "password").getEncoded());
        assertNotEquals(stored, Argon2.argon2_verify_hash(stored, "Password").getEncoded());
        // a string without v= (version 0x10), as the reference implementation writes it
        String unversioned = "$argon2i$m=65536,t=2,p=1$c29tZXNhbHQ$9sTbSlTio3Biev89thdrlKKiCaYsjjYVJxGAL3swxpQ";
        assertEquals(unversioned, Argon2.argon2_verify_hash(unversioned, "password").getEncoded());

        // Only the prefix, which holds the fixed parameters of argon2_quick_hash, is compared; the
        // full result must then verify against its own password.
        String quick = Argon2.argon2_quick_hash("pw".getBytes()).getEncoded();
        assertTrue(quick, quick.startsWith("$argon2id$v=19$m=16384,t=2,p=1$"));
        assertEquals(quick, Argon2.argon2_verify_hash(quick, "pw").getEncoded());
    }

    @Test
    public void twoPartiesAgreeOnASecret_lowOrderPeerKeyRefused() throws Exception {
        byte[] a = KeyExchangeUtil.generatePrivateKey();
        byte[] b = KeyExchangeUtil.generatePrivateKey();
        // Each side combines its private key with the other's public key; both must reach the same
        // 32 bytes.
        byte[] ab = KeyExchangeUtil.getSharedSecret(a, KeyExchangeUtil.getPublicKey(b));
        assertEquals(32, ab.length);
        assertArrayEquals(ab, KeyExchangeUtil.getSharedSecret(b, KeyExchangeUtil.getPublicKey(a)));
        try {
            // The test name calls this a low-order peer key; getSharedSecret must refuse it with
            // InvalidKeyException rather than return a secret.
            KeyExchangeUtil.getSharedSecret(a, new byte[32]);
            throw new AssertionError("all-zero peer key accepted");
        } catch (InvalidKeyException expected) {
        }
    }
}
