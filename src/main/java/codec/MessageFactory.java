package codec;

// Builds one message type from the buffer and writes it back.
public interface MessageFactory {
    HubMessage create(ByteReader buffer);

    void write(ByteReader buffer, HubMessage message);
}
