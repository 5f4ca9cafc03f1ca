/*
 * Produces and checks Argon2 password hashes as PHC strings. argon2_quick_hash draws a 16-byte
 * salt and hashes with the fixed argon2id cost, while argon2_verify_hash parses a stored string,
 * reuses its type, version, cost, salt and hash length, and re-hashes a candidate password. Both
 * go through hash, which runs Bouncy Castle's Argon2BytesGenerator and formats the string. encode
 * and decode convert base64 without padding in both directions.
 */
package com.quavafen.qwha.argon2;

import org.bouncycastle.crypto.generators.Argon2BytesGenerator;
import org.bouncycastle.crypto.params.Argon2Parameters;
import org.bouncycastle.util.encoders.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/**
 * Argon2 password hashes in the PHC string form
 * {@code $argon2id$v=19$m=16384,t=2,p=1$<salt>$<hash>} (base64 without padding).
 */
public final class Argon2 {

    private static final int MEMORY_KB = 16384;
    private static final int ITERATIONS = 2;
    private static final int PARALLELISM = 1;
    private static final int SALT_LENGTH = 16;
    private static final int HASH_LENGTH = 32;

    /**
     * The full PHC string; an instance holds nothing else.
     */
    private final String encoded;

    private Argon2(String encoded) {
        this.encoded = encoded;
    }

    public String getEncoded() {
        return encoded;
    }

    /**
     * Hashes with argon2id, the default cost and a fresh random salt.
     */
    public static Argon2 argon2_quick_hash(byte[] password) {
        byte[] salt = new byte[SALT_LENGTH];
        // A new SecureRandom is made on each call; the salt ends up inside the string, so
        // verification needs nothing stored beside it.
        new SecureRandom().nextBytes(salt);
        return hash(Argon2Parameters.ARGON2_id, Argon2Parameters.ARGON2_VERSION_13,
                MEMORY_KB, ITERATIONS, PARALLELISM, salt, HASH_LENGTH, password);
    }

    /**
     * Re-hashes the password with the type, cost, salt and hash length of the given PHC string.
     * The result equals that string only when the password is the one it was made from.
     */
    public static Argon2 argon2_verify_hash(String encodedChallenge, String password) {
        // Splitting on '$' gives an empty first element because the string starts with '$', so
        // reading begins at index 1; a string with too few parts throws
        // ArrayIndexOutOfBoundsException.
        String[] parts = encodedChallenge.split("\\$");
        // "", type, [v=..], params, salt, hash
        int index = 1;
        int type;
        switch (parts[index++]) {
            case "argon2d": type = Argon2Parameters.ARGON2_d; break;
            case "argon2i": type = Argon2Parameters.ARGON2_i; break;
            case "argon2id": type = Argon2Parameters.ARGON2_id; break;
            default: throw new IllegalArgumentException("Argon2 type");
        }
        // Without a v= part the version is ARGON2_VERSION_10 (0x10), and the "$v=16$" that hash
        // writes is removed at the end so the result has the same shape as the input.
        int version = Argon2Parameters.ARGON2_VERSION_10;
        boolean hasVersion = parts[index].startsWith("v=");
        if (hasVersion) {
            // "v=19" parses to 19, which is ARGON2_VERSION_13 (0x13).
            version = Integer.parseInt(parts[index++].substring(2));
        }
        int memory = MEMORY_KB, iterations = ITERATIONS, parallelism = PARALLELISM;
        // Keys other than m=, t= and p= are skipped, but every value must parse as an int or
        // NumberFormatException is thrown; a key that is absent keeps its default.
        for (String param : parts[index++].split(",")) {
            int value = Integer.parseInt(param.substring(2));
            switch (param.substring(0, 2)) {
                case "m=": memory = value; break;
                case "t=": iterations = value; break;
                case "p=": parallelism = value; break;
            }
        }
        byte[] salt = decode(parts[index++]);
        // The stored hash is decoded only for its length, e.g. 43 characters decode to 32 bytes;
        // with no hash part 32 is used.
        int hashLength = index < parts.length ? decode(parts[index]).length : HASH_LENGTH;
        Argon2 result = hash(type, version, memory, iterations, parallelism, salt, hashLength,
                password.getBytes(StandardCharsets.UTF_8));
        return hasVersion ? result
                : new Argon2(result.getEncoded().replace("$v=" + version + "$", "$"));
    }

    private static Argon2 hash(int type, int version, int memory, int iterations, int parallelism,
                               byte[] salt, int hashLength, byte[] password) {
        Argon2Parameters params = new Argon2Parameters.Builder(type)
                .withVersion(version)
                .withMemoryAsKB(memory)
                .withIterations(iterations)
                .withParallelism(parallelism)
                .withSalt(salt)
                .build();
        Argon2BytesGenerator generator = new Argon2BytesGenerator();
        generator.init(params);
        byte[] result = new byte[hashLength];
        generator.generateBytes(password, result);
        String name = type == Argon2Parameters.ARGON2_d ? "argon2d"
                : type == Argon2Parameters.ARGON2_i ? "argon2i" : "argon2id";
        // The version is printed in decimal, so ARGON2_VERSION_13 appears as v=19.
        return new Argon2("$" + name + "$v=" + version + "$m=" + memory + ",t=" + iterations
                + ",p=" + parallelism + "$" + encode(salt) + "$" + encode(result));
    }

    private static String encode(byte[] data) {
        String text = Base64.toBase64String(data);
        int end = text.length();
        // Example: a 16-byte salt encodes to 24 characters ending in "==", trimmed here to 22.
        while (end > 0 && text.charAt(end - 1) == '=')
            end--;
        return text.substring(0, end);
    }

    private static byte[] decode(String text) {
        StringBuilder padded = new StringBuilder(text);
        // Restores the padding that encode removed: 22 characters gain two '=' to reach 24.
        while (padded.length() % 4 != 0)
            padded.append('=');
        return Base64.decode(padded.toString());
    }
}
