/*
 * Holds a sequence number and up to eight int entries, with no message header. The reader rejects
 * counts below 0 or above 8 before allocating, and the writer applies the same bound, so any batch
 * it writes is one the reader accepts.
 */
package app.protocol;

import codec.ByteReader;

public class MessageBatch3 {
    public long sequence;
    public int[] messages;

    public MessageBatch3() {
    }

    public MessageBatch3(long sequence, int[] messages) {
        this.sequence = sequence;
        this.messages = messages;
    }

    public void readFrom(ByteReader byteReader) {
        this.sequence = byteReader.readLong();
        int count = byteReader.readInt();
        if (count < 0) {
            throw new RuntimeException("Array cannot be null.");
        } else if (count > 8) {
            throw new RuntimeException("Array _messages length over limit.");
        } else {
            this.messages = new int[count];

            for (int i = 0; i < count; ++i) {
                this.messages[i] = byteReader.readInt();
            }

        }
    }

    public void writeTo(ByteReader byteReader) {
        byteReader.writeLong(this.sequence);
        // A null messages array becomes -1 and is rejected. A nine-element array fails the limit
        // check before any count is written, though sequence has already been written.
        int length = this.messages != null ? this.messages.length : -1;
        if (length < 0) {
            throw new RuntimeException("_messages can not be null.");
        } else if (length > 8) {
            throw new RuntimeException("Array _messages length over limit.");
        } else {
            byteReader.writeInt(length);

            for (int i = 0; i < length; ++i) {
                byteReader.writeInt(this.messages[i]);
            }

        }
    }
}
