package codec;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Maps wire type ids to factories. Each message is its varint type id followed by its body, so
 * several messages can sit back to back in one buffer.
 */
public final class MessageCodec {

    private static final ConcurrentHashMap<Integer, MessageFactory> factories = new ConcurrentHashMap<>();

    private MessageCodec() {
    }

    // A repeat registration replaces the earlier factory.
    public static void register(int id, MessageFactory factory) {
        factories.put(id, factory);
    }

    public static void encode(HubMessage message, ByteReader buffer) {
        int id = message.getTypeId();
        MessageFactory factory = factories.get(id);
        if (factory == null) {
            throw new IllegalArgumentException("Unknown message type " + id);
        }
        buffer.writeVarInt(id);
        factory.write(buffer, message);
    }

    public static HubMessage decode(ByteReader buffer) {
        int id = buffer.readVarInt();
        MessageFactory factory = factories.get(id);
        if (factory == null) {
            throw new IllegalArgumentException("Unknown message type " + id);
        }
        return factory.create(buffer);
    }
}
