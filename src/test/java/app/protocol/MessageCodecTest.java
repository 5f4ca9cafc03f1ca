/*
 * Tests MessageCodec's wire format for the app's hub messages once MessageRegistry has registered
 * their factories. encode() writes messages back to back into one ByteReader. roundTrip() copies
 * just the written bytes into a new reader, decodes one message, and checks both its class and
 * that every byte was consumed. The tests cover fixed ints against varints, string length limits,
 * nested record arrays, subclass messages that carry their parents' fields, several messages in
 * one buffer, an unknown id, and messages carried through the chunk cipher.
 */
package app.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import app.hub.session.ChunkDecryptor;
import app.hub.session.ChunkEncryptor;
import app.hub.session.DataSink;
import app.time.DateTime;
import app.time.DateTimeKind;
import codec.ByteReader;
import codec.HubMessage;
import codec.MessageCodec;

/** Every hub packet goes through MessageCodec with the factories MessageRegistry registers. */
public class MessageCodecTest {

    @BeforeClass
    public static void register() {
        // Registration runs once for the whole class; without it decode would meet ids that have
        // no factory, as the unknown-id case shows.
        MessageRegistry.registerMessages();
    }

    private static ByteReader encode(HubMessage... messages) {
        // The same ByteReader type serves as writer here and as reader in roundTrip.
        ByteReader buffer = new ByteReader();
        for (HubMessage m : messages) MessageCodec.encode(m, buffer);
        return buffer;
    }

    @SuppressWarnings("unchecked")
    private static <T extends HubMessage> T roundTrip(HubMessage m) {
        ByteReader written = encode(m);
        // The copy is cut to getLength(), so the decoder cannot read past what was written and the
        // consumed-length check is exact.
        ByteReader reader = new ByteReader(Arrays.copyOf(written.getBuffer(), (int) written.getLength()));
        HubMessage out = MessageCodec.decode(reader);
        assertEquals(m.getClass(), out.getClass());
        // Catches a decoder that reads fewer fields than the encoder wrote.
        assertEquals("whole message consumed", reader.getLength(), reader.getPosition());
        return (T) out;
    }

    @Test
    public void fixedAndVarIntsSurvive() {
        // Duration's timeout is a fixed 4-byte int after the varint type id (10506 takes 2 bytes).
        ByteReader b = encode(new Duration(0x01020304));
        // 2 bytes of type id plus 4 of timeout; getInt(2) reads the timeout right after the id.
        assertEquals(6, b.getLength());
        assertEquals(0x01020304, b.getInt(2));
        // A negative timeout fits the same fixed 4 bytes and comes back unchanged.
        assertEquals(-2, ((Duration) roundTrip(new Duration(-2))).timeout);

        // NamedCountMessage's count is a varint: 300 takes 2 bytes, a negative int 5.
        assertEquals(2 + 2 + 1 + 1, encode(new NamedCountMessage(300, "x")).getLength());
        // -7 goes through the long varint form and still decodes to -7.
        assertEquals(-7, ((NamedCountMessage) roundTrip(new NamedCountMessage(-7, "x"))).count);
    }

    @Test
    public void stringsKeepTheirTextUpToTheirLimit() {
        // Characters outside ASCII come back unchanged.
        assertEquals("Küche €", ((NamedCountMessage) roundTrip(new NamedCountMessage(1, "Küche €"))).name);
        char[] max = new char[256];
        Arrays.fill(max, 'a');
        // 256 one-byte characters are exactly the limit and pass; one more makes encode throw
        // IllegalArgumentException instead of writing the name.
        assertEquals(256, ((NamedCountMessage) roundTrip(new NamedCountMessage(1, new String(max)))).name.length());
        try {
            encode(new NamedCountMessage(1, new String(max) + "a"));
            fail("a name past 256 bytes must not be written");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void arraysOfNestedRecordsSurvive() {
        // The array keeps its count, its order and each record's fields.
        LogicalDeviceNames names = roundTrip(new LogicalDeviceNames(new NamedItem[] {
                new NamedItem(3, "Hall"), new NamedItem(9, "Garden") }));
        assertEquals(2, names.names.length);
        assertEquals(9, names.names[1].index);
        assertEquals("Garden", names.names[1].name);

        AttributesMessage attrs = new AttributesMessage();
        attrs.id = 42;
        // -1 here and in the second entry's flags checks that negative values keep their sign.
        attrs.flag = -1;
        attrs.attributes = new AccessEntry[] {
                new AccessEntry((short) 6, (short) 0, AttributeType.AT_BOOLEAN, new byte[] { 1 }),
                new AccessEntry((short) 8, (short) -1, AttributeType.AT_BYTES, new byte[] { 5, 6, 7 }) };
        AttributesMessage back = roundTrip(attrs);
        assertEquals(42, back.id);
        assertEquals(-1, back.flag);
        assertEquals(AttributeType.AT_BYTES, back.attributes[1].kind);
        assertEquals(-1, back.attributes[1].flags);
        assertArrayEquals(new byte[] { 5, 6, 7 }, back.attributes[1].value);
    }

    @Test
    public void subclassMessagesCarryTheirParentsFields() {
        ExtraJsonMessage extra = new ExtraJsonMessage();
        extra.major = 2;
        extra.patch = 1;
        // A value above 32 bits checks that the whole long is written.
        extra.sequenceNumber = 1L << 40;
        // A byte with its high bit set checks that raw bytes pass through unaltered.
        extra.extraJson = new byte[] { (byte) 0x80 };
        // Typed as the parent SequenceVersion to show that the parent's fields decode, then cast
        // back to reach extraJson.
        SequenceVersion seq = roundTrip(extra);
        assertEquals(2, seq.major);
        assertEquals(1, seq.patch);
        assertEquals(1L << 40, seq.sequenceNumber);
        assertArrayEquals(new byte[] { (byte) 0x80 }, ((ExtraJsonMessage) seq).extraJson);

        RawDataMessage log = new RawDataMessage();
        log.header = new DateTime(636000000000000000L, DateTimeKind.Utc);
        log.level = LogLevel.Warn;
        log.thread = "main";
        log.source = "zigbee";
        log.message = "frame";
        log.messageType = Direction.Outgoing;
        log.sequence = 77;
        log.rawData = new byte[] { 9, 8 };
        RawDataMessage back = roundTrip(log);
        assertEquals(log.header, back.header);
        assertEquals(LogLevel.Warn, back.level);
        assertEquals("zigbee", back.source);
        assertEquals("frame", back.message);
        assertEquals(Direction.Outgoing, back.messageType);
        assertEquals(77, back.sequence);
        assertArrayEquals(new byte[] { 9, 8 }, back.rawData);
    }

    @Test
    public void messagesBackToBackDecodeInOrder_unknownIdIsRefused() {
        // Three messages with nothing between them; each decode must stop exactly at its own end
        // for the next one to start right.
        ByteReader b = encode(new Duration(5), new NamedCountMessage(1, "a"), new Duration(6));
        // Writing left the position past the data, so it is moved back to 0 before decoding.
        b.setPosition(0);
        List<Integer> ids = new ArrayList<>();
        while (b.getPosition() < b.getLength()) ids.add(MessageCodec.decode(b).getTypeId());
        assertEquals(Arrays.asList(10506, NamedCountMessage.ID, 10506), ids);

        ByteReader unknown = new ByteReader();
        // Only a varint id of 9, which MessageRegistry does not register; decode must throw
        // instead of returning a message.
        unknown.writeVarInt(9);
        unknown.setPosition(0);
        try {
            MessageCodec.decode(unknown);
            fail("an unregistered id must not decode");
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void chunkCipherCarriesEncodedMessages() throws Exception {
        byte[] key = new byte[32];
        byte[] iv = new byte[16];
        Arrays.fill(key, (byte) 7);
        ByteReader plain = encode(new NamedCountMessage(12, "living room lamp, second floor"), new Duration(3));
        // Both encoded messages go through one encryption with last argument 4; the bytes handed
        // back must decode into the same two messages in order.
        byte[] wire = new ChunkEncryptor(key, iv).encrypt(plain.getBuffer(), 0, (int) plain.getLength(), 4);

        final List<HubMessage> got = new ArrayList<>();
        ChunkDecryptor decryptor = new ChunkDecryptor(key, iv, new DataSink() {
            @Override
            public void onData(byte[] data, int offset, int length) {
                // The sink gets a window of data. The reader's length is set to the window's end
                // and its position to its start, so decoding stops at the window's end.
                ByteReader reader = new ByteReader(data);
                reader.setLength(offset + length);
                reader.setPosition(offset);
                while (reader.getPosition() < reader.getLength()) got.add(MessageCodec.decode(reader));
            }

            @Override
            public void onError(String errorMsg) {
                // Any decryption error fails the test at once.
                fail(errorMsg);
            }
        });
        decryptor.decrypt(wire, 0);
        assertEquals(2, got.size());
        assertEquals("living room lamp, second floor", ((NamedCountMessage) got.get(0)).name);
        assertTrue(got.get(1) instanceof Duration);
    }
}
