package codec;

/**
 * Base of every wire message. MessageCodec writes the type id in front of each message, so the
 * header carries no bytes of its own; readHeader and writeHeader mirror each other.
 */
public abstract class HubMessage {

    public HubMessage() {
    }

    public abstract int getTypeId();

    protected void readHeader(ByteReader reader) {
    }

    protected void writeHeader(ByteReader writer) {
    }
}
