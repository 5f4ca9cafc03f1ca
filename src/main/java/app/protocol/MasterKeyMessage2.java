/*
 * Carries one length-prefixed digest of at most 255 bytes after the shared header.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 * Message type 1049: a key digest, the same shape as MasterKeyMessage (1047).
 */
public class MasterKeyMessage2 extends HubMessage {
    public static final int ID = 1049;
    public byte[] digest;

    public MasterKeyMessage2() {
        super();
    }

    public MasterKeyMessage2(byte[] digest) {
        super();
        this.digest = digest;
    }

    @Override
    public int getTypeId() {
        return ID;
    }

    public void read(ByteReader reader) {
        readHeader(reader);
        int digestLen = reader.readVarInt();
        // A negative length counts as a null array and is rejected; both bounds are checked before
        // allocation, so a bad length never sizes the buffer.
        if (digestLen < 0) throw new RuntimeException("Array cannot be null.");
        if (digestLen > 255) throw new RuntimeException("Array _digest length over limit.");
        digest = new byte[digestLen];
        reader.readBytes(digest, 0, digestLen);
    }

    public void write(ByteReader writer) {
        writeHeader(writer);
        // These checks run after the header is written, so a failure leaves a partial message in
        // writer; a 32-byte digest passes, a 256-byte one throws.
        if (digest == null) throw new RuntimeException("_digest can not be null.");
        if (digest.length > 255) throw new RuntimeException("Array _digest length over limit.");
        writer.writeVarInt(digest.length);
        writer.writeBytes(digest, 0, digest.length);
    }
}
