/*
 * Manages RSA key pairs in the Android keystore and uses them to wrap and unwrap symmetric keys.
 * ensureKey creates a pair under an alias only when hasKey finds none. By SDK level it takes
 * either the KeyGenParameterSpec path (API 23 and later) or the older KeyPairGeneratorSpec path.
 * wrapKey encrypts a SecretKey with the alias's public key into single-line Base64, and unwrapKey
 * reverses this with the private key. Both use the same cipher from getCipher. Each call opens the
 * AndroidKeyStore afresh, so no state is held between calls.
 */
package com.quavafen.hub;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.security.spec.RSAKeyGenParameterSpec;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.security.auth.x500.X500Principal;

public class KeyStoreHelper {

    /*
     * Will attempt to create a key if one does not exist for the
     * provided keyName.
     */
    public static void ensureKey(Context ctx, String keyName)
        throws InvalidAlgorithmParameterException,
        NoSuchAlgorithmException, NoSuchProviderException {

        // hasKey also returns false when the keystore itself fails to load, so that failure also
        // leads to a creation attempt.
        if(!hasKey(keyName)) {
            // API 23 (M) and later use KeyGenParameterSpec; earlier releases use
            // KeyPairGeneratorSpec, which needs a Context.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Passing false means the key can be used without the user authenticating first.
                createKeyApi23(keyName, false);
            } else {
                createKeyPreApi23(ctx, keyName);
            }
        }
    }

    /*
     * We will be using the KeyStore's RSA algorithm impl
     * when API is pre 23.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private static void createKeyPreApi23(Context ctx, String keyName)
        throws InvalidAlgorithmParameterException,
        NoSuchAlgorithmException, NoSuchProviderException {
        Calendar start = new GregorianCalendar();

        Calendar end = new GregorianCalendar();
        // The self-signed certificate the keystore issues for the pair is valid from now until 30
        // years later.
        end.add(Calendar.YEAR, 30);

        // The subject is "CN=" plus the alias, and the serial is the absolute value of the alias's
        // hash code, so the same alias always gives the same serial.
        KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(ctx)
            .setAlias(keyName)
            .setSubject(new X500Principal("CN=" + keyName))
            .setSerialNumber(BigInteger.valueOf(Math.abs(keyName.hashCode())))
            .setStartDate(start.getTime())
            .setEndDate(end.getTime())
            .build();

        // The AndroidKeyStore provider stores the generated pair under the alias itself, so the
        // returned KeyPair is not kept.
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
        gen.initialize(spec);
        gen.generateKeyPair();
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static void createKeyApi23(String keyName, boolean invalidatedByBiometricEnrollment) {
        KeyPairGenerator kpg;
        try {
            kpg = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore");

            // A 2048-bit RSA key with public exponent F4 (65537), allowed to encrypt and decrypt
            // with PKCS#1 padding, matching the cipher built in getCipher.
            KeyGenParameterSpec spec = new KeyGenParameterSpec.Builder(keyName,
                KeyProperties.PURPOSE_DECRYPT | KeyProperties.PURPOSE_ENCRYPT)
                .setAlgorithmParameterSpec(new RSAKeyGenParameterSpec(2048, RSAKeyGenParameterSpec.F4))
                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                .setDigests(KeyProperties.DIGEST_SHA256,
                    KeyProperties.DIGEST_SHA384,
                    KeyProperties.DIGEST_SHA512)
                // whether the user has to authenticate to use the key
                .setUserAuthenticationRequired(invalidatedByBiometricEnrollment)
                .build();

            kpg.initialize(spec);
            kpg.generateKeyPair();
        } catch (NoSuchProviderException | NoSuchAlgorithmException | InvalidAlgorithmParameterException e) {
            // Checked generator errors come out unchecked here, so on API 23 and later ensureKey's
            // declared exceptions are not the ones seen.
            throw new RuntimeException(e);
        }
    }

    public static void deleteKey(String keyName) {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            // Loading with null is how the AndroidKeyStore is opened; it takes no stream or
            // password.
            keyStore.load(null);
            keyStore.deleteEntry(keyName);
        } catch(Exception e) {
            // Any failure is logged and not rethrown, so the method returns normally whether or
            // not the entry was removed.
            Log.e("KeyStoreHelper", e.getMessage(), e);
        }
    }

    /**
     * The transformation resolves to "RSA/NONE/PKCS1Padding"; wrapKey and unwrapKey must share it
     * for wrapped keys to round-trip.
     */
    private static Cipher getCipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
        return Cipher
            .getInstance(String.format("%s/%s/%s", KeyProperties.KEY_ALGORITHM_RSA,
                "NONE", KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1));
    }

    private static KeyStore.PrivateKeyEntry getPrivateKeyEntry(String keyAlias)
        throws IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException,
            CertificateException {
        KeyStore ks = KeyStore.getInstance("AndroidKeyStore");

        ks.load(null);

        // No protection parameter is given, because AndroidKeyStore entries are read without a
        // password.
        KeyStore.Entry entry = ks.getEntry(keyAlias, null);

        // Null comes back both for a missing alias and for an entry that holds no private key,
        // such as a secret key; both cases are logged as warnings.
        if (entry == null) {
            Log.w("KeyStoreHelper", "No key found under alias: " + keyAlias);
            Log.w("KeyStoreHelper", "Exiting signData()...");
            return null;
        }

        if (!(entry instanceof KeyStore.PrivateKeyEntry)) {
            Log.w("KeyStoreHelper", "Not an instance of a PrivateKeyEntry");
            Log.w("KeyStoreHelper", "Exiting signData()...");
            return null;
        }

        return (KeyStore.PrivateKeyEntry) entry;
    }

    public static boolean hasKey(String keyName) {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);

            // containsAlias matches an entry of any type under the name, not only a key pair.
            return keyStore.containsAlias(keyName);
        } catch(Exception e) {
            Log.e("KeyStoreHelper", e.getMessage(), e);
            return false;
        }
    }

    public static SecretKey unwrapKey(String keyAlias, String wrappedKeyString, String wrappedKeyAlgorithm)
        throws IOException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException,
            UnrecoverableEntryException, CertificateException, NoSuchPaddingException {
        // Precondition: keyAlias must name a private key entry, such as one created by ensureKey.
        KeyStore.PrivateKeyEntry privateKeyEntry = getPrivateKeyEntry(keyAlias);

        KeyPair keyPair = new KeyPair(privateKeyEntry.getCertificate().getPublicKey(),
            privateKeyEntry.getPrivateKey());

        Cipher cipher = getCipher();

        cipher.init(Cipher.UNWRAP_MODE, keyPair.getPrivate());

        // The input is standard Base64 as produced by wrapKey, and wrappedKeyAlgorithm names the
        // restored key's algorithm, e.g. "AES". Because SECRET_KEY is requested, the cast to
        // SecretKey holds.
        return (SecretKey) cipher.unwrap(Base64.decode(wrappedKeyString, Base64.DEFAULT),
            wrappedKeyAlgorithm, Cipher.SECRET_KEY);
    }

    /**
     * Encrypts with the public key from the entry's certificate and returns single-line Base64.
     * With a 2048-bit key and PKCS#1 padding, at most 256 − 11 = 245 key bytes fit, so a 32-byte
     * AES key fits.
     */
    public static String wrapKey(String keyAlias, SecretKey secretKey)
        throws IOException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException,
            UnrecoverableEntryException, CertificateException, IllegalBlockSizeException,
            NoSuchPaddingException {
        KeyStore.PrivateKeyEntry privateKeyEntry = getPrivateKeyEntry(keyAlias);

        KeyPair keyPair = new KeyPair(privateKeyEntry.getCertificate().getPublicKey(),
            privateKeyEntry.getPrivateKey());

        Cipher cipher = getCipher();

        // Wrapping needs only the public key, which comes from the entry's certificate.
        cipher.init(Cipher.WRAP_MODE, keyPair.getPublic());

        // NO_WRAP keeps the output on one line, so it can be stored as one string and passed back
        // to unwrapKey.
        return Base64.encodeToString(cipher.wrap(secretKey), Base64.NO_WRAP);
    }

}
