/*
 * Binds numeric message ids to factories through which MessageCodec turns buffer contents into a
 * typed HubMessage and writes such a message back. registerMessages builds one anonymous
 * MessageFactory per id and passes it to MessageCodec.register; it does nothing else, and the
 * factories hold no fields. In each factory, create allocates a fresh message, lets it fill itself
 * from the buffer through its class's own reader and returns it typed as HubMessage. write casts
 * the message to that same class and calls the matching writer. Reader and writer names vary by
 * class (read and write, readFrom and writeTo, decode and encode and others), but each factory
 * pairs the reader and writer of one class, and ids are registered in loose runs rather than
 * numeric order.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;
import codec.MessageCodec;
import codec.MessageFactory;

/**
 * The class has no fields and a single static method, so its whole effect is the sequence of
 * MessageCodec.register calls below. Only the four codec types are imported, so every message
 * class named here resolves to a class in app.protocol itself.
 */
public final class MessageRegistry {

    // Registers a factory with the codec for every message type id; each factory builds
    // the message from the buffer and writes a message of that type back to it.
    public static void registerMessages() {
        // Every factory has this shape, so one worked case covers them all: for id 11000, create
        // makes a new IntArrayMessage, has read fill it from the buffer and returns it as a
        // HubMessage. write casts its argument to IntArrayMessage; an object of an unrelated class
        // throws ClassCastException, and a null message throws NullPointerException at the write
        // call, in both cases before anything reaches the buffer.
        MessageCodec.register(11000, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                // A new instance per call keeps two decoded 11000 messages from sharing state. If
                // read throws, nothing in create catches it, so the exception reaches the caller
                // and the partly filled object is dropped.
                IntArrayMessage message = new IntArrayMessage();
                message.read(buffer);
                return message;
            }

            // write and create's reader form one round trip: write must emit the fields read
            // consumes, in the same order, or a message written under 11000 and decoded again
            // comes back misaligned.
            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((IntArrayMessage) message).write(buffer);
            }
        });
        // DeviceListMessage2 is a different class from DeviceListMessage, which is bound to 11004
        // below, and the two use different method pairs; anything decoded through this factory
        // becomes a DeviceListMessage2 filled by readFrom, whatever its contents.
        MessageCodec.register(11001, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                DeviceListMessage2 message = new DeviceListMessage2();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((DeviceListMessage2) message).writeTo(buffer);
            }
        });
        // Ping at 11002 is not PingMessage (16110) or PingRequest (30000); each of the three ids
        // has its own class and reader, so changing one ping-named class leaves the other two ids
        // untouched.
        MessageCodec.register(11002, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                Ping message = new Ping();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((Ping) message).write(buffer);
            }
        });
        // OwnerAssignment is filled by read and written by write. The 11xxx ids are not registered
        // in numeric order: 11011 follows 11002, and 11003 to 11006 appear only after 11016.
        MessageCodec.register(11011, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                OwnerAssignment message = new OwnerAssignment();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((OwnerAssignment) message).write(buffer);
            }
        });
        // ModeFlagsMessage uses readFrom and writeTo while its neighbours at 11011 and 11013 use
        // read and write, so a factory copied from a neighbour for a new id needs both calls
        // changed to the pair the new class declares.
        MessageCodec.register(11012, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                ModeFlagsMessage message = new ModeFlagsMessage();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((ModeFlagsMessage) message).writeTo(buffer);
            }
        });
        // 11015 is registered before 11013 and 11014. AttributesMessage is not AttributesMessage2,
        // which is bound to 10606 and goes through decode and encode instead of readFrom and
        // writeTo.
        MessageCodec.register(11015, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                AttributesMessage message = new AttributesMessage();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((AttributesMessage) message).writeTo(buffer);
            }
        });
        // AttributeMessage at 11013 differs by one letter from AttributesMessage at 11015, and
        // AttributeRequest sits at 11017; the cast in write accepts only an AttributeMessage or a
        // subclass of it, so passing one of the others here ends in ClassCastException.
        MessageCodec.register(11013, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                AttributeMessage message = new AttributeMessage();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((AttributeMessage) message).write(buffer);
            }
        });
        // IntFlagMessage uses the plain read and write pair. 11003 to 11006 are registered
        // directly after 11016 below, while 11020, 11017 and 11018 come much later, in that order.
        MessageCodec.register(11014, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                IntFlagMessage message = new IntFlagMessage();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((IntFlagMessage) message).write(buffer);
            }
        });
        // TimedValueMessage goes through readFrom and writeTo. create returns the object as soon
        // as readFrom returns, with no check of its contents, so any validation of the decoded
        // fields has to happen inside readFrom or in the code that receives the message.
        MessageCodec.register(11016, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                TimedValueMessage message = new TimedValueMessage();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((TimedValueMessage) message).writeTo(buffer);
            }
        });
        // EmptyAckMessage (11003), EmptyAck (11005) and EmptyAckMessage2 (1045) are three classes
        // bound to three ids; each factory casts only to its own class, so an EmptyAck handed to
        // this factory's write would throw ClassCastException unless it were a subclass of
        // EmptyAckMessage.
        MessageCodec.register(11003, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                EmptyAckMessage message = new EmptyAckMessage();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((EmptyAckMessage) message).write(buffer);
            }
        });
        // DeviceListMessage uses read and write, whereas DeviceListMessage2 at 11001 uses readFrom
        // and writeTo; DeviceList2 (10020) and DeviceList (10703) are two more classes with
        // similar names, each with its own factory.
        MessageCodec.register(11004, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                DeviceListMessage message = new DeviceListMessage();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((DeviceListMessage) message).write(buffer);
            }
        });
        // EmptyAck goes through read and write, while EmptyAckMessage2 at 1045 goes through
        // readFrom and writeTo, so similar names here do not imply the same method pair.
        MessageCodec.register(11005, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                EmptyAck message = new EmptyAck();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((EmptyAck) message).write(buffer);
            }
        });
        // LogicalDeviceListMessage is separate from LogicalDeviceMessage (16013, deserialize and
        // serialize), LogicalDeviceNames (10110) and LogicalDeviceIcons (10111); renaming or
        // reshaping one of them touches only its own registration.
        MessageCodec.register(11006, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                LogicalDeviceListMessage message = new LogicalDeviceListMessage();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((LogicalDeviceListMessage) message).write(buffer);
            }
        });
        // This is the first of the 15xxx ids; each calls the body pair its class declares.
        // They keep the same shape as the other factories: construct, fill from the buffer,
        // return.
        MessageCodec.register(15000, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                // The 15xxx ids are registered in the order 15000, 15003, 15002, 15004, 15005,
                // 15006, 15010, and no factory for 15001 or for 15007 to 15009 is set up in this
                // method. RawDataMessage itself is filled through readFrom.
                RawDataMessage message = new RawDataMessage();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((RawDataMessage) message).writeTo(buffer);
            }
        });
        // ParameterRange goes through readFields and writeFields, the pair also used by
        // DeviceIconList, NameRequest and record classes such as those at 16017, 16018 and 16072;
        // 15003 is registered ahead of 15002.
        MessageCodec.register(15003, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                ParameterRange message = new ParameterRange();
                message.readFields(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((ParameterRange) message).writeFields(buffer);
            }
        });
        // Message15002 carries its id in its class name, but the compiler does not link the two:
        // the literal in the register call is what binds the class, so changing that literal
        // leaves a name that no longer matches.
        MessageCodec.register(15002, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                Message15002 message = new Message15002();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((Message15002) message).writeTo(buffer);
            }
        });
        MessageCodec.register(15004, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                // ScriptMessage (15004), ScriptListResponse (10681) and ScriptBundle (10800) are
                // three separate classes. Only ScriptMessage goes through readFields and writeFields.
                ScriptMessage message = new ScriptMessage();
                // Inside create nothing reads the buffer before or after readFields, so the
                // returned ScriptMessage holds exactly what readFields took from it.
                message.readFields(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((ScriptMessage) message).writeFields(buffer);
            }
        });
        // ExtendedReadCommand has no read or readFrom call here; its body passes through
        // readPayload on the way in and writePayload on the way out, and those two have to stay
        // mirror images for a round trip to hold.
        MessageCodec.register(15005, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                ExtendedReadCommand message = new ExtendedReadCommand();
                message.readPayload(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((ExtendedReadCommand) message).writePayload(buffer);
            }
        });
        MessageCodec.register(15006, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                // DataPacket uses readPayload and writePayload, as ExtendedReadCommand does.
                DataPacket message = new DataPacket();
                // create returns the DataPacket typed as HubMessage, so code that receives it
                // needs a cast back to DataPacket to reach anything DataPacket adds to HubMessage.
                message.readPayload(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((DataPacket) message).writePayload(buffer);
            }
        });
        // 15010 is the last 15xxx registration and the only one above 15006. EmptyDataMessage
        // still goes through readFrom and writeTo, so the codec treats it exactly like messages
        // that carry fields.
        MessageCodec.register(15010, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                EmptyDataMessage message = new EmptyDataMessage();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((EmptyDataMessage) message).writeTo(buffer);
            }
        });
        // The 1xxx ids begin with 1010, and 1001 follows it rather than leading. IdResponse is
        // filled by readFrom and written by writeTo.
        MessageCodec.register(1010, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                IdResponse message = new IdResponse();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((IdResponse) message).writeTo(buffer);
            }
        });
        // AuthRequest (1001) and AuthRequest2 (40041) are different classes with different pairs:
        // this one uses readFrom and writeTo, the other read and write, so a layout change in one
        // does not reach the other id.
        MessageCodec.register(1001, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                AuthRequest message = new AuthRequest();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((AuthRequest) message).writeTo(buffer);
            }
        });
        // StringMessage at 1011 and StringMessage2 at 10029 both use read and write but are
        // distinct classes; a payload decoded through this factory is always a StringMessage.
        MessageCodec.register(1011, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                StringMessage message = new StringMessage();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((StringMessage) message).write(buffer);
            }
        });
        // ChallengeResponse decodes through read. Whatever read throws is not caught in create, so
        // a decode failure for 1012 surfaces to the caller of the factory instead of producing an
        // empty message.
        MessageCodec.register(1012, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                ChallengeResponse message = new ChallengeResponse();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((ChallengeResponse) message).write(buffer);
            }
        });
        // AckMessage2 (1020) is neither AckMessage (16007) nor Ack (204); those two go through
        // readFrom and writeTo, while this one uses readBody and writeBody.
        MessageCodec.register(1020, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                AckMessage2 message = new AckMessage2();
                message.readBody(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((AckMessage2) message).writeBody(buffer);
            }
        });
        // The cast in write names SingleIntMessage itself, so an instance of a subclass would be
        // accepted and written through writeBody, while an instance of any unrelated class throws
        // ClassCastException.
        MessageCodec.register(1021, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                SingleIntMessage message = new SingleIntMessage();
                message.readBody(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((SingleIntMessage) message).writeBody(buffer);
            }
        });
        // 1030 is registered before 1029. UserAccessList is a separate class from UserList at
        // 16081, and the two use different pairs: read and write here, readFrom and writeTo there.
        MessageCodec.register(1030, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                UserAccessList message = new UserAccessList();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((UserAccessList) message).write(buffer);
            }
        });
        MessageCodec.register(1029, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                // Message1029 carries its id in its name, as Message1008 and
                // Message1040 do further down. Move the name and the id together.
                Message1029 message = new Message1029();
                // create never reads an id itself; it relies on the codec having chosen this
                // factory for 1029 and on readFrom to consume the message body.
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((Message1029) message).writeTo(buffer);
            }
        });
        // IndexedSize is filled by readFrom. From here the ids run 1031 to 1038 in numeric order
        // before 1009 breaks the sequence.
        MessageCodec.register(1031, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                IndexedSize message = new IndexedSize();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((IndexedSize) message).writeTo(buffer);
            }
        });
        // UserLogin at 1032 and LoginRequest at 10022 are separate classes with separate pairs,
        // read and write here and readBody and writeBody there.
        MessageCodec.register(1032, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                UserLogin message = new UserLogin();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((UserLogin) message).write(buffer);
            }
        });
        // UserInfo goes through read and write. create passes nothing but the buffer, so
        // everything a decoded UserInfo holds comes from the buffer or from what its no-argument
        // constructor sets.
        MessageCodec.register(1033, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                UserInfo message = new UserInfo();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((UserInfo) message).write(buffer);
            }
        });
        // SequenceMessage (1034) and SequenceVersion (1002) share a prefix but not a class; each
        // factory constructs and casts only its own type, both through read and write.
        MessageCodec.register(1034, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                SequenceMessage message = new SequenceMessage();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((SequenceMessage) message).write(buffer);
            }
        });
        // StatusMessage at 1035, StatusMessage2 at 10651 and StatusQuery at 1053 are three
        // classes; this one is read and written through read and write, StatusMessage2 through
        // readBody and writeBody.
        MessageCodec.register(1035, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                StatusMessage message = new StatusMessage();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((StatusMessage) message).write(buffer);
            }
        });
        // ShutdownMessage follows the plain read and write shape; create adds nothing between
        // construction and return, so the message is exactly what read made of the buffer.
        MessageCodec.register(1036, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                ShutdownMessage message = new ShutdownMessage();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((ShutdownMessage) message).write(buffer);
            }
        });
        // SyncRequest uses read and write. The factory adds no length or framing around the body;
        // only SyncRequest.write decides what goes into the buffer.
        MessageCodec.register(1037, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                SyncRequest message = new SyncRequest();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((SyncRequest) message).write(buffer);
            }
        });
        // DeviceKeyMessage (1038) and ClientDeviceKey (1055) are separate classes; this one uses
        // readFrom and writeTo, the other read and write.
        MessageCodec.register(1038, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                DeviceKeyMessage message = new DeviceKeyMessage();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((DeviceKeyMessage) message).writeTo(buffer);
            }
        });
        // 1009 is registered after 1038, outside the ordered run before it. PushRegistration is
        // decoded through readBody rather than read or readFrom.
        MessageCodec.register(1009, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                PushRegistration message = new PushRegistration();
                message.readBody(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((PushRegistration) message).writeBody(buffer);
            }
        });
        // 1002 follows 1009 here. SequenceVersion is a distinct class from SequenceMessage at
        // 1034, read through read.
        MessageCodec.register(1002, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                SequenceVersion message = new SequenceVersion();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((SequenceVersion) message).write(buffer);
            }
        });
        // ExtraJsonMessage at 1013 is not JsonPayload (16041) or JsonPayload2 (20011); the three
        // ids decode into three classes with their own readers.
        MessageCodec.register(1013, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                ExtraJsonMessage message = new ExtraJsonMessage();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((ExtraJsonMessage) message).writeTo(buffer);
            }
        });
        // CountMessage2 sits at 1003, while CountMessage is at 16060, CountMessage3 at 1050 and
        // CountMessage4 at 10605; the numeric suffixes do not follow the ids, so match a class by
        // the id in its register call.
        MessageCodec.register(1003, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                CountMessage2 message = new CountMessage2();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((CountMessage2) message).write(buffer);
            }
        });
        // ValueMessage2 is at 1004, ValueMessage at 16046, ValueMessage3 at 30001 and Value at
        // 16068; this factory reaches ValueMessage2 through readFrom and writeTo.
        MessageCodec.register(1004, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                ValueMessage2 message = new ValueMessage2();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((ValueMessage2) message).writeTo(buffer);
            }
        });
        MessageCodec.register(1005, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                // ConnectionInfoMessage is also what the session classes cast id 1005 to.
                ConnectionInfoMessage message = new ConnectionInfoMessage();
                // ConnectionInfoMessage is separate from ConnectionInfo3 (id 3) and
                // ConnectionInfo2 (id 4), which are registered at the end of the method with their
                // own pairs.
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((ConnectionInfoMessage) message).write(buffer);
            }
        });
        // No factory for 1006 is registered in this method, so 1007 follows 1005 directly.
        // ClientInfo is filled through readFrom.
        MessageCodec.register(1007, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                ClientInfo message = new ClientInfo();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((ClientInfo) message).writeTo(buffer);
            }
        });
        // Message1008 closes this run of 1xxx ids; the next 1xxx registration is 1040, after a
        // block of 10xxx ids and one 16xxx id.
        MessageCodec.register(1008, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                Message1008 message = new Message1008();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((Message1008) message).write(buffer);
            }
        });
        // EmptyRequest3 at 10001 is related to the others by name only: EmptyRequest is at 16002
        // and EmptyRequest2 at 1054, each with its own factory.
        MessageCodec.register(10001, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                EmptyRequest3 message = new EmptyRequest3();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((EmptyRequest3) message).writeTo(buffer);
            }
        });
        // EmptyMessage2 uses read and write. The EmptyMessage classes span six ids with five
        // pairs: read for EmptyMessage and EmptyMessage2, readBody for EmptyMessage3, deserialize
        // for EmptyMessage4, decode for EmptyMessage5 and readFrom for EmptyMessage6.
        MessageCodec.register(10008, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                EmptyMessage2 message = new EmptyMessage2();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((EmptyMessage2) message).write(buffer);
            }
        });
        // TextMessage at 10009 and TextMessage2 at 10727 both use readFrom and writeTo but are
        // distinct classes.
        MessageCodec.register(10009, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                TextMessage message = new TextMessage();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((TextMessage) message).writeTo(buffer);
            }
        });
        // 10026 and 10027 are registered right after 10009, while 10002 and the 10017 to 10024 ids
        // come after them. ResetMessage goes through readFrom and writeTo.
        MessageCodec.register(10026, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                ResetMessage message = new ResetMessage();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((ResetMessage) message).writeTo(buffer);
            }
        });
        // ListMessage is filled by readFrom; it is a different class from the list-named messages
        // further down such as NameListMessage, DataListMessage and ClientListMessage.
        MessageCodec.register(10027, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                ListMessage message = new ListMessage();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((ListMessage) message).writeTo(buffer);
            }
        });
        // StringMessage2 follows 10027 directly; 10028 has no factory in this method.
        MessageCodec.register(10029, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                StringMessage2 message = new StringMessage2();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((StringMessage2) message).write(buffer);
            }
        });
        // 10002 is registered after 10029. HelloRequest is decoded through readBody and encoded
        // through writeBody.
        MessageCodec.register(10002, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                HelloRequest message = new HelloRequest();
                message.readBody(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((HelloRequest) message).writeBody(buffer);
            }
        });
        // 10017 is registered before 10023 and 10018, so the ids from 10017 to 10024 are not in
        // numeric order. EmptyMessage4 goes through deserialize and serialize.
        MessageCodec.register(10017, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                EmptyMessage4 message = new EmptyMessage4();
                message.deserialize(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((EmptyMessage4) message).serialize(buffer);
            }
        });
        // EmptyMessage3 uses readBody and writeBody, the pair also used by HelloRequest and
        // LoginRequest in this block.
        MessageCodec.register(10023, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                EmptyMessage3 message = new EmptyMessage3();
                message.readBody(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((EmptyMessage3) message).writeBody(buffer);
            }
        });
        // SystemSnapshot is decoded through decode. The factory gives decode no size or limit, so
        // how much of the buffer it takes is up to SystemSnapshot alone.
        MessageCodec.register(10018, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                SystemSnapshot message = new SystemSnapshot();
                message.decode(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((SystemSnapshot) message).encode(buffer);
            }
        });
        // 10024 uses readFields and writeFields, unlike the 10xxx ids around it.
        MessageCodec.register(10024, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                // DeviceIconList at 10024 and LogicalDeviceIcons at 10111 are distinct classes; a
                // payload decoded under 10024 is always built as a DeviceIconList.
                DeviceIconList message = new DeviceIconList();
                message.readFields(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((DeviceIconList) message).writeFields(buffer);
            }
        });
        // 16109 is registered here among the 10xxx ids, far from 16102 to 16108 and 16110 near the
        // end. HubConfig goes through deserialize and serialize.
        MessageCodec.register(16109, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                HubConfig message = new HubConfig();
                message.deserialize(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((HubConfig) message).serialize(buffer);
            }
        });
        // 10019 is registered after 16109 and before 10020 to 10022. EmptyMessage6 is read through
        // readFrom.
        MessageCodec.register(10019, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                EmptyMessage6 message = new EmptyMessage6();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((EmptyMessage6) message).writeTo(buffer);
            }
        });
        // DeviceList2 at 10020 and DeviceList at 10703 are distinct classes, both using readFrom
        // and writeTo; the suffix 2 does not mean a later id.
        MessageCodec.register(10020, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                DeviceList2 message = new DeviceList2();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((DeviceList2) message).writeTo(buffer);
            }
        });
        // NetworkConfigMessage (10021) and ZigbeeConfigMessage (10405) both go through deserialize
        // and serialize, but each is built and cast only in its own factory.
        MessageCodec.register(10021, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                NetworkConfigMessage message = new NetworkConfigMessage();
                message.deserialize(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((NetworkConfigMessage) message).serialize(buffer);
            }
        });
        // LoginRequest goes through readBody and writeBody; it is the last 100xx id before the
        // registrations jump to 10303.
        MessageCodec.register(10022, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                LoginRequest message = new LoginRequest();
                message.readBody(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((LoginRequest) message).writeBody(buffer);
            }
        });
        // NameRequest uses readFields and writeFields; 10303 is the one 103xx id registered in
        // this method.
        MessageCodec.register(10303, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                NameRequest message = new NameRequest();
                message.readFields(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((NameRequest) message).writeFields(buffer);
            }
        });
        // GroupMessage is not GroupMembersMessage (16073); this one is decoded through
        // deserialize, the other through readFrom.
        MessageCodec.register(10402, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                GroupMessage message = new GroupMessage();
                message.deserialize(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((GroupMessage) message).serialize(buffer);
            }
        });
        // SingleValue is decoded through decode; it is a different class from Value at 16068 and
        // PairValue at 16074.
        MessageCodec.register(10403, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                SingleValue message = new SingleValue();
                message.decode(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((SingleValue) message).encode(buffer);
            }
        });
        // Envelope is filled through readFrom. The 104xx ids run 10402 to 10405 in order here, and
        // 10410 appears later, after 1050.
        MessageCodec.register(10404, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                Envelope message = new Envelope();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((Envelope) message).writeTo(buffer);
            }
        });
        // ZigbeeConfigMessage ends the 104xx run; like NetworkConfigMessage it goes through
        // deserialize and serialize.
        MessageCodec.register(10405, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                ZigbeeConfigMessage message = new ZigbeeConfigMessage();
                message.deserialize(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((ZigbeeConfigMessage) message).serialize(buffer);
            }
        });
        // Message1040 is read and written through read and write; with it the 1xxx ids resume
        // after the 10xxx block.
        MessageCodec.register(1040, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                Message1040 message = new Message1040();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((Message1040) message).write(buffer);
            }
        });
        // KeyExchange (1041), KeyBundle (16001), KeyMaterial (1056) and KeyMessage (16016) are
        // separate classes with separate factories, all using read and write.
        MessageCodec.register(1041, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                KeyExchange message = new KeyExchange();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((KeyExchange) message).write(buffer);
            }
        });
        // 1042 and 1043 have no factory in this method, so 1044 follows 1041. EmptyQuery uses read
        // and write.
        MessageCodec.register(1044, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                EmptyQuery message = new EmptyQuery();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((EmptyQuery) message).write(buffer);
            }
        });
        // EmptyAckMessage2 uses readFrom and writeTo, unlike EmptyAckMessage at 11003, which uses
        // read and write.
        MessageCodec.register(1045, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                EmptyAckMessage2 message = new EmptyAckMessage2();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((EmptyAckMessage2) message).writeTo(buffer);
            }
        });
        // 1053 and 1054 are registered before 1046 to 1050. StatusQuery uses read and write.
        MessageCodec.register(1053, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                StatusQuery message = new StatusQuery();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((StatusQuery) message).write(buffer);
            }
        });
        // EmptyRequest2 is filled by readFrom; EmptyRequest (16002) and EmptyRequest3 (10001) are
        // the other classes of that name.
        MessageCodec.register(1054, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                EmptyRequest2 message = new EmptyRequest2();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((EmptyRequest2) message).writeTo(buffer);
            }
        });
        // SettingsMessage starts the run 1046 to 1050, which is registered in numeric order.
        MessageCodec.register(1046, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                SettingsMessage message = new SettingsMessage();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((SettingsMessage) message).write(buffer);
            }
        });
        // MasterKeyMessage (1047) and MasterKeyMessage2 (1049) are distinct classes, both using
        // read and write; check the id before editing either.
        MessageCodec.register(1047, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                MasterKeyMessage message = new MasterKeyMessage();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((MasterKeyMessage) message).write(buffer);
            }
        });
        // CounterMessage at 1048 is not CounterMessage2 (10504) or CounterMessage3 (16031); the
        // three use read, readFrom and deserialize respectively.
        MessageCodec.register(1048, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                CounterMessage message = new CounterMessage();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((CounterMessage) message).write(buffer);
            }
        });
        // MasterKeyMessage2 sits two ids after MasterKeyMessage; the cast in write rejects a
        // MasterKeyMessage unless that object is also an instance of MasterKeyMessage2.
        MessageCodec.register(1049, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                MasterKeyMessage2 message = new MasterKeyMessage2();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((MasterKeyMessage2) message).write(buffer);
            }
        });
        // CountMessage3 is filled through readFrom. 1050 ends this run; 1055 and 1056 are
        // registered near the end of the method.
        MessageCodec.register(1050, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                CountMessage3 message = new CountMessage3();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((CountMessage3) message).writeTo(buffer);
            }
        });
        // AclSetRequest at 10410 and AclMessage at 10729 are separate classes; this one uses read
        // and write, AclMessage decode and encode.
        MessageCodec.register(10410, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                AclSetRequest message = new AclSetRequest();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((AclSetRequest) message).write(buffer);
            }
        });
        // The three-digit ids 432 to 434 come next. VersionInfo2 is separate from VersionInfo
        // (16025) and VersionMessage (16033).
        MessageCodec.register(432, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                VersionInfo2 message = new VersionInfo2();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((VersionInfo2) message).writeTo(buffer);
            }
        });
        // TypeDescriptor is filled by readFrom; nothing in this method links it to the descriptor
        // classes in the 107xx and 108xx range.
        MessageCodec.register(433, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                TypeDescriptor message = new TypeDescriptor();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((TypeDescriptor) message).writeTo(buffer);
            }
        });
        // SerializedMessage is decoded through decode and encoded through encode; 434 is the last
        // small id until 80 and 204 near the end.
        MessageCodec.register(434, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                SerializedMessage message = new SerializedMessage();
                message.decode(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((SerializedMessage) message).encode(buffer);
            }
        });
        // AccessControlMessage is filled through readFrom. The 105xx ids run 10503 to 10506 in
        // order, then 10590.
        MessageCodec.register(10503, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                AccessControlMessage message = new AccessControlMessage();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((AccessControlMessage) message).writeTo(buffer);
            }
        });
        // CounterMessage2 uses readFrom and writeTo, unlike CounterMessage at 1048, which uses
        // read and write.
        MessageCodec.register(10504, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                CounterMessage2 message = new CounterMessage2();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((CounterMessage2) message).writeTo(buffer);
            }
        });
        // Holder uses read and write; the cast in write accepts only a Holder or a subclass of it.
        MessageCodec.register(10505, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                Holder message = new Holder();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((Holder) message).write(buffer);
            }
        });
        // Duration has no import, so it names the class of that name in app.protocol; adding an
        // import of java.time.Duration would make this line refer to that type instead.
        MessageCodec.register(10506, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                Duration message = new Duration();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((Duration) message).write(buffer);
            }
        });
        // EmptyResponse2 at 10590 is not EmptyResponse at 16091; the two are read through readFrom
        // and read respectively.
        MessageCodec.register(10590, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                EmptyResponse2 message = new EmptyResponse2();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((EmptyResponse2) message).writeTo(buffer);
            }
        });
        // CountMessage4 is decoded through decode, the only one of the four CountMessage classes
        // here to use that pair.
        MessageCodec.register(10605, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                CountMessage4 message = new CountMessage4();
                message.decode(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((CountMessage4) message).encode(buffer);
            }
        });
        // HeartbeatMessage2 (10650) uses readBody and writeBody, while HeartbeatMessage (16000)
        // uses read and write.
        MessageCodec.register(10650, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                HeartbeatMessage2 message = new HeartbeatMessage2();
                message.readBody(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((HeartbeatMessage2) message).writeBody(buffer);
            }
        });
        // StatusMessage2 uses readBody and writeBody, unlike StatusMessage at 1035, which uses
        // read and write.
        MessageCodec.register(10651, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                StatusMessage2 message = new StatusMessage2();
                message.readBody(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((StatusMessage2) message).writeBody(buffer);
            }
        });
        // 10653 is registered before 10652. PairMessage is separate from PairValue at 16074.
        MessageCodec.register(10653, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                PairMessage message = new PairMessage();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((PairMessage) message).writeTo(buffer);
            }
        });
        // CountValue uses readFields and writeFields; CountRecord at 16072 uses the same pair but
        // is a different class.
        MessageCodec.register(10652, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                CountValue message = new CountValue();
                message.readFields(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((CountValue) message).writeFields(buffer);
            }
        });
        // ProductInfoRequest is filled through readFrom; 10654 ends the 1065x run.
        MessageCodec.register(10654, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                ProductInfoRequest message = new ProductInfoRequest();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((ProductInfoRequest) message).writeTo(buffer);
            }
        });
        // EmptyMessage at 10680 uses read and write, the same pair as EmptyMessage2 at 10008, but
        // the two are separate classes bound to separate ids.
        MessageCodec.register(10680, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                EmptyMessage message = new EmptyMessage();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((EmptyMessage) message).write(buffer);
            }
        });
        // ScriptListResponse is filled through readFrom; 10681 is registered between 10680 and
        // 10800.
        MessageCodec.register(10681, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                ScriptListResponse message = new ScriptListResponse();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((ScriptListResponse) message).writeTo(buffer);
            }
        });
        // 10800 is registered between 10681 and 10682; the 108xx ids are interleaved with the
        // 106xx and 107xx ids rather than grouped. ScriptBundle uses read and write.
        MessageCodec.register(10800, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                ScriptBundle message = new ScriptBundle();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((ScriptBundle) message).write(buffer);
            }
        });
        // DeviceDescriptor2 (10682) uses readFields and writeFields, while DeviceDescriptor
        // (10700) uses read and write.
        MessageCodec.register(10682, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                DeviceDescriptor2 message = new DeviceDescriptor2();
                message.readFields(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((DeviceDescriptor2) message).writeFields(buffer);
            }
        });
        // FirmwareImage2 (10723), FirmwareImage (10696) and ExtendedFirmwareImage (10809) are
        // three classes. Only ExtendedFirmwareImage uses readExtra and writeExtra.
        MessageCodec.register(10723, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                // FirmwareImage2 is read through readBody; 10723 is registered between 10682 and
                // 10809, while FirmwareImage at 10696 comes much later.
                FirmwareImage2 message = new FirmwareImage2();
                message.readBody(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((FirmwareImage2) message).writeBody(buffer);
            }
        });
        // 10809 is decoded through readExtra and encoded through writeExtra.
        MessageCodec.register(10809, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                // ExtendedFirmwareImage and ExchangeMessage at id 2 are the two classes here
                // decoded through readExtra; the factory does not check how much of the buffer
                // readExtra consumed.
                ExtendedFirmwareImage message = new ExtendedFirmwareImage();
                message.readExtra(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((ExtendedFirmwareImage) message).writeExtra(buffer);
            }
        });
        // 10683 resumes the 1068x run after the two firmware registrations. TimestampRangeMessage
        // goes through deserialize and serialize.
        MessageCodec.register(10683, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                TimestampRangeMessage message = new TimestampRangeMessage();
                message.deserialize(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((TimestampRangeMessage) message).serialize(buffer);
            }
        });
        // DescriptionListResponse at 10684 and SignedDescriptionMessage at 10687 are separate
        // classes, filled through readFrom and deserialize respectively.
        MessageCodec.register(10684, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                DescriptionListResponse message = new DescriptionListResponse();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((DescriptionListResponse) message).writeTo(buffer);
            }
        });
        // MethodInfo uses read and write. 10685 to 10691 are registered in numeric order.
        MessageCodec.register(10685, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                MethodInfo message = new MethodInfo();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((MethodInfo) message).write(buffer);
            }
        });
        // Like every factory here, this one hands readFields the buffer it received without
        // reading anything first. ObjectInfoRequest goes through readFields and writeFields.
        MessageCodec.register(10686, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                ObjectInfoRequest message = new ObjectInfoRequest();
                message.readFields(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((ObjectInfoRequest) message).writeFields(buffer);
            }
        });
        // SignedDescriptionMessage (10687) has close namesakes: SignedDescriptor (10730),
        // SignedDescriptorMessage (10801) and SignedDescriptor2 (10802); each id builds only its
        // own class.
        MessageCodec.register(10687, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                SignedDescriptionMessage message = new SignedDescriptionMessage();
                message.deserialize(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((SignedDescriptionMessage) message).serialize(buffer);
            }
        });
        // Message10688 names its id, but the literal in this register call, not the class name, is
        // what binds the class to 10688.
        MessageCodec.register(10688, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                Message10688 message = new Message10688();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((Message10688) message).write(buffer);
            }
        });
        // TimeEntryList uses read and write. TimedPair (10707) and TimedEvent (16029) are separate
        // classes with their own factories.
        MessageCodec.register(10689, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                TimeEntryList message = new TimeEntryList();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((TimeEntryList) message).write(buffer);
            }
        });
        // StateChange is decoded through decode; it is separate from StateNotifyMessage (40051)
        // and StateReplyMessage (40054).
        MessageCodec.register(10690, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                StateChange message = new StateChange();
                message.decode(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((StateChange) message).encode(buffer);
            }
        });
        // FileInfo uses read and write; 10691 ends this 106xx run, and the 16xxx ids begin next.
        MessageCodec.register(10691, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                FileInfo message = new FileInfo();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((FileInfo) message).write(buffer);
            }
        });
        // The 16xxx ids start here with 16000 to 16009 in order, then jump to 16046 and 16047
        // before the 106xx and 107xx ids resume.
        MessageCodec.register(16000, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                HeartbeatMessage message = new HeartbeatMessage();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((HeartbeatMessage) message).write(buffer);
            }
        });
        // KeyBundle is not KeyMaterial (1056), KeyMessage (16016) or KeyExchange (1041); each uses
        // read and write but has its own factory.
        MessageCodec.register(16001, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                KeyBundle message = new KeyBundle();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((KeyBundle) message).write(buffer);
            }
        });
        // EmptyRequest is read and written through read and write, unlike EmptyRequest2 and
        // EmptyRequest3, which use readFrom and writeTo.
        MessageCodec.register(16002, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                EmptyRequest message = new EmptyRequest();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((EmptyRequest) message).write(buffer);
            }
        });
        // ResultMessage (16003) and IdentifiedResultMessage (10714) are separate classes; this one
        // uses read and write.
        MessageCodec.register(16003, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                ResultMessage message = new ResultMessage();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((ResultMessage) message).write(buffer);
            }
        });
        // ByteValue is filled through readFrom. It is not ByteArrayMessage (40040) or
        // ByteArrayIndexMessage (40043).
        MessageCodec.register(16004, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                ByteValue message = new ByteValue();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((ByteValue) message).writeTo(buffer);
            }
        });
        // Message16005 names its id; the binding itself comes from the literal 16005 in this call.
        MessageCodec.register(16005, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                Message16005 message = new Message16005();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((Message16005) message).write(buffer);
            }
        });
        // LevelIndexMessage is filled through readFrom; it is separate from IndexMessage at 16101.
        MessageCodec.register(16006, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                LevelIndexMessage message = new LevelIndexMessage();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((LevelIndexMessage) message).writeTo(buffer);
            }
        });
        // AckMessage at 16007 uses readFrom and writeTo, as Ack at 204 does, while AckMessage2 at
        // 1020 uses readBody and writeBody.
        MessageCodec.register(16007, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                AckMessage message = new AckMessage();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((AckMessage) message).writeTo(buffer);
            }
        });
        // ShortMessage (16008) and ShortMessage2 (16021) are distinct, read through read and
        // readFrom respectively.
        MessageCodec.register(16008, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                ShortMessage message = new ShortMessage();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((ShortMessage) message).write(buffer);
            }
        });
        // NeighborTableMessage (16009) and NeighborInfo (16108) are separate classes; this one
        // uses read and write, NeighborInfo decode and encode.
        MessageCodec.register(16009, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                NeighborTableMessage message = new NeighborTableMessage();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((NeighborTableMessage) message).write(buffer);
            }
        });
        // After 16009 the registrations skip to 16046; 16010 onward are registered later.
        // ValueMessage is filled through readFrom.
        MessageCodec.register(16046, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                ValueMessage message = new ValueMessage();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((ValueMessage) message).writeTo(buffer);
            }
        });
        // RoutesMessage uses readFrom and writeTo; 16047 is the last 16xxx id before the 106xx and
        // 107xx ids resume.
        MessageCodec.register(16047, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                RoutesMessage message = new RoutesMessage();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((RoutesMessage) message).writeTo(buffer);
            }
        });
        // BaseModuleMessage uses read and write; 10692 resumes the 106xx ids after 10691.
        MessageCodec.register(10692, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                BaseModuleMessage message = new BaseModuleMessage();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((BaseModuleMessage) message).write(buffer);
            }
        });
        // 10728 is registered between 10692 and 10693. BaseEntryListMessage is filled through
        // readFrom.
        MessageCodec.register(10728, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                BaseEntryListMessage message = new BaseEntryListMessage();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((BaseEntryListMessage) message).writeTo(buffer);
            }
        });
        // RangeLongMessage uses read and write; 10693 to 10699 follow in order, with 10730
        // inserted after 10699.
        MessageCodec.register(10693, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                RangeLongMessage message = new RangeLongMessage();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((RangeLongMessage) message).write(buffer);
            }
        });
        // create keeps no reference to the ScheduleWrapper it returns, so the caller owns the
        // object from then on. ScheduleWrapper uses read and write.
        MessageCodec.register(10694, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                ScheduleWrapper message = new ScheduleWrapper();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((ScheduleWrapper) message).write(buffer);
            }
        });
        // CodeListMessage (10695), CodeMessage (16052) and CodeHistory (10811) are three classes;
        // this one uses read and write.
        MessageCodec.register(10695, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                CodeListMessage message = new CodeListMessage();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((CodeListMessage) message).write(buffer);
            }
        });
        // FirmwareImage at 10696 uses read and write, unlike FirmwareImage2 at 10723 (readBody)
        // and ExtendedFirmwareImage at 10809 (readExtra).
        MessageCodec.register(10696, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                FirmwareImage message = new FirmwareImage();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((FirmwareImage) message).write(buffer);
            }
        });
        // FlagSetting (10697) is separate from FlagRecord (16105), FlagWithDevice (10720) and
        // FlagsMessage; each is cast only in its own factory.
        MessageCodec.register(10697, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                FlagSetting message = new FlagSetting();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((FlagSetting) message).write(buffer);
            }
        });
        // PairingState (10698) and PairingInfo (10803) are separate classes; both use read and
        // write.
        MessageCodec.register(10698, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                PairingState message = new PairingState();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((PairingState) message).write(buffer);
            }
        });
        // SignedEntry uses read and write; 10699 is followed by 10730 rather than 10700.
        MessageCodec.register(10699, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                SignedEntry message = new SignedEntry();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((SignedEntry) message).write(buffer);
            }
        });
        // SignedDescriptor at 10730 is registered between 10699 and 10700; it is distinct from
        // SignedDescriptor2 at 10802.
        MessageCodec.register(10730, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                SignedDescriptor message = new SignedDescriptor();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((SignedDescriptor) message).write(buffer);
            }
        });
        // DeviceDescriptor uses read and write. From 10700 onward, the 107xx ids are interleaved
        // with 108xx ids and with a few higher 107xx ids.
        MessageCodec.register(10700, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                DeviceDescriptor message = new DeviceDescriptor();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((DeviceDescriptor) message).write(buffer);
            }
        });
        // EmptyMessage5 goes through decode and encode, a pair none of the other EmptyMessage
        // classes here use.
        MessageCodec.register(10701, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                EmptyMessage5 message = new EmptyMessage5();
                message.decode(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((EmptyMessage5) message).encode(buffer);
            }
        });
        // TaskQueue (10702) and TaskList (10808) are registered one after the other; both use
        // readFrom and writeTo but are separate classes.
        MessageCodec.register(10702, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                TaskQueue message = new TaskQueue();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((TaskQueue) message).writeTo(buffer);
            }
        });
        // TaskList at 10808 is registered between 10702 and 10703.
        MessageCodec.register(10808, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                TaskList message = new TaskList();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((TaskList) message).writeTo(buffer);
            }
        });
        // DeviceList at 10703 uses readFrom and writeTo, as DeviceList2 at 10020 does; the two are
        // still separate classes.
        MessageCodec.register(10703, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                DeviceList message = new DeviceList();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((DeviceList) message).writeTo(buffer);
            }
        });
        // 10720 is registered between 10703 and 10704. FlagWithDevice is filled through readFrom.
        MessageCodec.register(10720, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                FlagWithDevice message = new FlagWithDevice();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((FlagWithDevice) message).writeTo(buffer);
            }
        });
        // ModeRequest at 10704 is separate from ModeFlagsMessage at 11012; this one uses read and
        // write.
        MessageCodec.register(10704, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                ModeRequest message = new ModeRequest();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((ModeRequest) message).write(buffer);
            }
        });
        // LongValueMessage uses read and write; it is not LongCountMessage (16090),
        // LongInfoMessage (20007), LongPairMessage (20001) or LongBoolMessage (16104).
        MessageCodec.register(10705, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                LongValueMessage message = new LongValueMessage();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((LongValueMessage) message).write(buffer);
            }
        });
        // ExtendedDescriptorMessage uses readBody and writeBody. 10706 is followed directly by
        // 10801, and several of the following 107xx ids are likewise each followed by a 108xx id.
        MessageCodec.register(10706, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                ExtendedDescriptorMessage message = new ExtendedDescriptorMessage();
                message.readBody(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((ExtendedDescriptorMessage) message).writeBody(buffer);
            }
        });
        // SignedDescriptorMessage at 10801 uses readBody and writeBody, unlike SignedDescriptor
        // (read) and SignedDescriptor2 (readFrom).
        MessageCodec.register(10801, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                SignedDescriptorMessage message = new SignedDescriptorMessage();
                message.readBody(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((SignedDescriptorMessage) message).writeBody(buffer);
            }
        });
        // DescriptorMessage at 10731 is registered between 10801 and 10802 and is filled through
        // readFrom.
        MessageCodec.register(10731, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                DescriptorMessage message = new DescriptorMessage();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((DescriptorMessage) message).writeTo(buffer);
            }
        });
        // SignedDescriptor2 is filled through readFrom; a SignedDescriptor passed to this write
        // would throw ClassCastException unless it is also a SignedDescriptor2.
        MessageCodec.register(10802, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                SignedDescriptor2 message = new SignedDescriptor2();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((SignedDescriptor2) message).writeTo(buffer);
            }
        });
        // TimedPair uses read and write; it is followed by PairingInfo at 10803.
        MessageCodec.register(10707, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                TimedPair message = new TimedPair();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((TimedPair) message).write(buffer);
            }
        });
        // PairingInfo uses read and write, the same pair as PairingState at 10698.
        MessageCodec.register(10803, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                PairingInfo message = new PairingInfo();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((PairingInfo) message).write(buffer);
            }
        });
        // KeyedReferenceMessage uses read and write; 10708 is followed by 10805 rather than 10804.
        MessageCodec.register(10708, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                KeyedReferenceMessage message = new KeyedReferenceMessage();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((KeyedReferenceMessage) message).write(buffer);
            }
        });
        // 10805 is registered before 10804. KeyedSignatureMessage uses read and write.
        MessageCodec.register(10805, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                KeyedSignatureMessage message = new KeyedSignatureMessage();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((KeyedSignatureMessage) message).write(buffer);
            }
        });
        // RoleRevoke (10721) and RoleGrant (10804) are registered next to each other but are
        // separate classes; both use read and write.
        MessageCodec.register(10721, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                RoleRevoke message = new RoleRevoke();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((RoleRevoke) message).write(buffer);
            }
        });
        // RoleGrant at 10804 follows RoleRevoke at 10721 in registration order, not numeric order.
        MessageCodec.register(10804, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                RoleGrant message = new RoleGrant();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((RoleGrant) message).write(buffer);
            }
        });
        // SignedResponseMessage (10722) and SignedCommandMessage (10806) are separate classes;
        // both go through readFrom and writeTo.
        MessageCodec.register(10722, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                SignedResponseMessage message = new SignedResponseMessage();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((SignedResponseMessage) message).writeTo(buffer);
            }
        });
        // SignedCommandMessage is filled through readFrom; after it, 10709 to 10714 follow in
        // numeric order.
        MessageCodec.register(10806, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                SignedCommandMessage message = new SignedCommandMessage();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((SignedCommandMessage) message).writeTo(buffer);
            }
        });
        // ModuleUploadMessage uses read and write; BaseModuleMessage at 10692 is a different
        // class.
        MessageCodec.register(10709, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                ModuleUploadMessage message = new ModuleUploadMessage();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((ModuleUploadMessage) message).write(buffer);
            }
        });
        // TwoLongMessage (10710) and LongPairMessage (20001) are separate classes; this one uses
        // read and write.
        MessageCodec.register(10710, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                TwoLongMessage message = new TwoLongMessage();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((TwoLongMessage) message).write(buffer);
            }
        });
        // Message10711 names its id; the literal here is what binds it.
        MessageCodec.register(10711, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                Message10711 message = new Message10711();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((Message10711) message).write(buffer);
            }
        });
        // ContainerMessage2 (10712) uses decode and encode; ContainerMessage (16106) uses read and
        // write.
        MessageCodec.register(10712, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                ContainerMessage2 message = new ContainerMessage2();
                message.decode(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((ContainerMessage2) message).encode(buffer);
            }
        });
        // BuildRecord is filled through readFrom; it is separate from the other record classes
        // such as TokenRecord and TypedRecord.
        MessageCodec.register(10713, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                BuildRecord message = new BuildRecord();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((BuildRecord) message).writeTo(buffer);
            }
        });
        // IdentifiedResultMessage (10714) and IdentifiedRecordMessage (10807) are registered one
        // after the other; both use readFrom and writeTo.
        MessageCodec.register(10714, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                IdentifiedResultMessage message = new IdentifiedResultMessage();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((IdentifiedResultMessage) message).writeTo(buffer);
            }
        });
        // 10807 is registered between 10714 and 10715.
        MessageCodec.register(10807, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                IdentifiedRecordMessage message = new IdentifiedRecordMessage();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((IdentifiedRecordMessage) message).writeTo(buffer);
            }
        });
        // ProfileChange uses read and write; it is the last 107xx id before the 16xxx ids resume
        // at 16010.
        MessageCodec.register(10715, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                ProfileChange message = new ProfileChange();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((ProfileChange) message).write(buffer);
            }
        });
        // ShortValueMessage (16010) and ShortValueMessage2 (16015) are separate; this one uses
        // readFrom, the other read.
        MessageCodec.register(16010, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                ShortValueMessage message = new ShortValueMessage();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((ShortValueMessage) message).writeTo(buffer);
            }
        });
        // EndpointName (16011) and EndPointList (16012) differ in the capital P as well as the
        // rest of the name; both use read and write.
        MessageCodec.register(16011, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                EndpointName message = new EndpointName();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((EndpointName) message).write(buffer);
            }
        });
        // 16100 and 16101 are registered between 16011 and 16020. NamedCountMessage uses read and
        // write.
        MessageCodec.register(16100, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                NamedCountMessage message = new NamedCountMessage();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((NamedCountMessage) message).write(buffer);
            }
        });
        // IndexMessage is filled through readFrom; it is separate from LevelIndexMessage at 16006.
        MessageCodec.register(16101, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                IndexMessage message = new IndexMessage();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((IndexMessage) message).writeTo(buffer);
            }
        });
        // TimestampMessage3 (16020) uses readBody, while TimestampMessage (20005) and
        // TimestampMessage2 (16102) use readFrom, and Timestamp (16026) is yet another class.
        MessageCodec.register(16020, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                TimestampMessage3 message = new TimestampMessage3();
                message.readBody(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((TimestampMessage3) message).writeBody(buffer);
            }
        });
        // ShortMessage2 is filled through readFrom, unlike ShortMessage at 16008, which uses read.
        MessageCodec.register(16021, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                ShortMessage2 message = new ShortMessage2();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((ShortMessage2) message).writeTo(buffer);
            }
        });
        // 10110 and 10111 are registered among the 16xxx ids. LogicalDeviceNames uses read and
        // write.
        MessageCodec.register(10110, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                LogicalDeviceNames message = new LogicalDeviceNames();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((LogicalDeviceNames) message).write(buffer);
            }
        });
        // LogicalDeviceIcons uses read and write; DeviceIconList at 10024 is a different class.
        MessageCodec.register(10111, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                LogicalDeviceIcons message = new LogicalDeviceIcons();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((LogicalDeviceIcons) message).write(buffer);
            }
        });
        // EndPointList at 16012 is registered after 10111, not next to EndpointName at 16011.
        MessageCodec.register(16012, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                EndPointList message = new EndPointList();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((EndPointList) message).write(buffer);
            }
        });
        // LogicalDeviceMessage uses deserialize and serialize, unlike the other LogicalDevice
        // classes here, which use read and write.
        MessageCodec.register(16013, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                LogicalDeviceMessage message = new LogicalDeviceMessage();
                message.deserialize(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((LogicalDeviceMessage) message).serialize(buffer);
            }
        });
        // 16030 and 16031 are registered between 16013 and 16014. AttributeUpdateList uses read
        // and write.
        MessageCodec.register(16030, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                AttributeUpdateList message = new AttributeUpdateList();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((AttributeUpdateList) message).write(buffer);
            }
        });
        // CounterMessage3 uses deserialize and serialize.
        MessageCodec.register(16031, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                CounterMessage3 message = new CounterMessage3();
                message.deserialize(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((CounterMessage3) message).serialize(buffer);
            }
        });
        // KeyAttributeListMessage uses read and write.
        MessageCodec.register(16014, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                KeyAttributeListMessage message = new KeyAttributeListMessage();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((KeyAttributeListMessage) message).write(buffer);
            }
        });
        // 16019 is registered between 16014 and 16015. Identifier uses read and write.
        MessageCodec.register(16019, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                Identifier message = new Identifier();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((Identifier) message).write(buffer);
            }
        });
        // ShortValueMessage2 uses read and write.
        MessageCodec.register(16015, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                ShortValueMessage2 message = new ShortValueMessage2();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((ShortValueMessage2) message).write(buffer);
            }
        });
        // KeyMessage uses read and write; it is one of four key-named classes with their own ids.
        MessageCodec.register(16016, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                KeyMessage message = new KeyMessage();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((KeyMessage) message).write(buffer);
            }
        });
        // TimestampedRecord uses readFields and writeFields; it is separate from the Timestamp and
        // TimestampMessage classes.
        MessageCodec.register(16017, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                TimestampedRecord message = new TimestampedRecord();
                message.readFields(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((TimestampedRecord) message).writeFields(buffer);
            }
        });
        // LongByteRecord uses readFields and writeFields.
        MessageCodec.register(16018, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                LongByteRecord message = new LongByteRecord();
                message.readFields(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((LongByteRecord) message).writeFields(buffer);
            }
        });
        // LanguageList (16040) and LanguageSettings (20010) are separate classes read through read
        // and readFrom respectively.
        MessageCodec.register(16040, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                LanguageList message = new LanguageList();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((LanguageList) message).write(buffer);
            }
        });
        // JsonPayload uses read and write, unlike JsonPayload2 at 20011, which uses readFrom.
        MessageCodec.register(16041, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                JsonPayload message = new JsonPayload();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((JsonPayload) message).write(buffer);
            }
        });
        // NameListMessage is filled through readFrom; 16042 to 16045 all use readFrom and writeTo.
        MessageCodec.register(16042, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                NameListMessage message = new NameListMessage();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((NameListMessage) message).writeTo(buffer);
            }
        });
        // DataListMessage (16043) and DataBlockMessage (40053) are separate classes.
        MessageCodec.register(16043, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                DataListMessage message = new DataListMessage();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((DataListMessage) message).writeTo(buffer);
            }
        });
        // NamedTypeMessage is filled through readFrom.
        MessageCodec.register(16044, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                NamedTypeMessage message = new NamedTypeMessage();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((NamedTypeMessage) message).writeTo(buffer);
            }
        });
        // TypedNameDataMessage is filled through readFrom; it is not TypedStatusMessage (16028) or
        // TypedRecord (40301).
        MessageCodec.register(16045, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                TypedNameDataMessage message = new TypedNameDataMessage();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((TypedNameDataMessage) message).writeTo(buffer);
            }
        });
        // 11020 is registered here among the 16xxx ids. PageList uses read and write.
        MessageCodec.register(11020, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                PageList message = new PageList();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((PageList) message).write(buffer);
            }
        });
        // SkuInfo is filled through readFrom.
        MessageCodec.register(16022, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                SkuInfo message = new SkuInfo();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((SkuInfo) message).writeTo(buffer);
            }
        });
        // 16028 and 16029 are registered before 16023. TypedStatusMessage uses read and write.
        MessageCodec.register(16028, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                TypedStatusMessage message = new TypedStatusMessage();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((TypedStatusMessage) message).write(buffer);
            }
        });
        // TimedEvent uses decode and encode.
        MessageCodec.register(16029, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                TimedEvent message = new TimedEvent();
                message.decode(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((TimedEvent) message).encode(buffer);
            }
        });
        // ClientConfig (16023), HubConfig (16109) and ConfigMessage (10810) are three classes with
        // three pairs: readFrom, deserialize and read.
        MessageCodec.register(16023, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                ClientConfig message = new ClientConfig();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((ClientConfig) message).writeTo(buffer);
            }
        });
        // 10606 is registered here among the 16xxx ids. AttributesMessage2 uses decode and encode.
        MessageCodec.register(10606, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                AttributesMessage2 message = new AttributesMessage2();
                message.decode(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((AttributesMessage2) message).encode(buffer);
            }
        });
        // Payload (16050) and BinaryPayload (40052) are separate classes with read and readFrom
        // respectively.
        MessageCodec.register(16050, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                Payload message = new Payload();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((Payload) message).write(buffer);
            }
        });
        // IntValueMessage2 (16051) and IntValueMessage (16063) are separate; both use read and
        // write.
        MessageCodec.register(16051, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                IntValueMessage2 message = new IntValueMessage2();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((IntValueMessage2) message).write(buffer);
            }
        });
        // CodeMessage is filled through readFrom.
        MessageCodec.register(16052, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                CodeMessage message = new CodeMessage();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((CodeMessage) message).writeTo(buffer);
            }
        });
        // 16024 to 16027 are registered after 16052. ShortStatusMessage uses read and write.
        MessageCodec.register(16024, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                ShortStatusMessage message = new ShortStatusMessage();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((ShortStatusMessage) message).write(buffer);
            }
        });
        // VersionInfo (16025) is separate from VersionInfo2 (432) and VersionMessage (16033).
        MessageCodec.register(16025, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                VersionInfo message = new VersionInfo();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((VersionInfo) message).writeTo(buffer);
            }
        });
        // Timestamp has no import, so it names the class of that name in app.protocol; an import
        // of java.sql.Timestamp would make this line refer to that type instead.
        MessageCodec.register(16026, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                Timestamp message = new Timestamp();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((Timestamp) message).writeTo(buffer);
            }
        });
        // SlotMessage is filled through readFrom.
        MessageCodec.register(16027, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                SlotMessage message = new SlotMessage();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((SlotMessage) message).writeTo(buffer);
            }
        });
        // CountMessage (16060) uses read and write; its numbered namesakes sit at 1003, 1050 and
        // 10605.
        MessageCodec.register(16060, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                CountMessage message = new CountMessage();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((CountMessage) message).write(buffer);
            }
        });
        // ClientListMessage uses read and write.
        MessageCodec.register(16061, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                ClientListMessage message = new ClientListMessage();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((ClientListMessage) message).write(buffer);
            }
        });
        // ClientNameMessage (16062) and ClientNameRequest (16066) are separate; this one uses
        // read, the other readFrom.
        MessageCodec.register(16062, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                ClientNameMessage message = new ClientNameMessage();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((ClientNameMessage) message).write(buffer);
            }
        });
        // IntValueMessage uses read and write.
        MessageCodec.register(16063, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                IntValueMessage message = new IntValueMessage();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((IntValueMessage) message).write(buffer);
            }
        });
        // 16064 and 16065 have no factory in this method, so 16066 follows 16063.
        // ClientNameRequest is filled through readFrom.
        MessageCodec.register(16066, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                ClientNameRequest message = new ClientNameRequest();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((ClientNameRequest) message).writeTo(buffer);
            }
        });
        // SingleRecord is filled through readFrom.
        MessageCodec.register(16067, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                SingleRecord message = new SingleRecord();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((SingleRecord) message).writeTo(buffer);
            }
        });
        // Value is filled through readFrom; SingleValue (10403) and PairValue (16074) are
        // different classes.
        MessageCodec.register(16068, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                Value message = new Value();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((Value) message).writeTo(buffer);
            }
        });
        MessageCodec.register(16069, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                // ClientSettingsReply is what RecordRequestStep hands to its listener.
                ClientSettingsReply message = new ClientSettingsReply();
                // ClientSettingsReply uses read and write.
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((ClientSettingsReply) message).write(buffer);
            }
        });
        // 16070 has no factory in this method, so 16071 follows 16069. UserGroupList uses
        // readFields.
        MessageCodec.register(16071, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                UserGroupList message = new UserGroupList();
                message.readFields(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((UserGroupList) message).writeFields(buffer);
            }
        });
        // 16073 and 16074 are registered before 16072. GroupMembersMessage is filled through
        // readFrom.
        MessageCodec.register(16073, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                GroupMembersMessage message = new GroupMembersMessage();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((GroupMembersMessage) message).writeTo(buffer);
            }
        });
        // PairValue uses read and write.
        MessageCodec.register(16074, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                PairValue message = new PairValue();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((PairValue) message).write(buffer);
            }
        });
        // CountRecord uses readFields and writeFields.
        MessageCodec.register(16072, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                CountRecord message = new CountRecord();
                message.readFields(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((CountRecord) message).writeFields(buffer);
            }
        });
        // EmptyReply uses decode and encode.
        MessageCodec.register(16080, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                EmptyReply message = new EmptyReply();
                message.decode(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((EmptyReply) message).encode(buffer);
            }
        });
        // UserList is filled through readFrom.
        MessageCodec.register(16081, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                UserList message = new UserList();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((UserList) message).writeTo(buffer);
            }
        });
        // SessionMessage2 (16082), SessionWrapperMessage (16085) and SessionMessage (16086) are
        // three classes using read, readBody and read respectively.
        MessageCodec.register(16082, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                SessionMessage2 message = new SessionMessage2();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((SessionMessage2) message).write(buffer);
            }
        });
        // UserNameMessage uses deserialize and serialize.
        MessageCodec.register(16083, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                UserNameMessage message = new UserNameMessage();
                message.deserialize(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((UserNameMessage) message).serialize(buffer);
            }
        });
        // NestedRequest uses readFields and writeFields.
        MessageCodec.register(16084, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                NestedRequest message = new NestedRequest();
                message.readFields(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((NestedRequest) message).writeFields(buffer);
            }
        });
        // SessionWrapperMessage uses readBody and writeBody.
        MessageCodec.register(16085, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                SessionWrapperMessage message = new SessionWrapperMessage();
                message.readBody(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((SessionWrapperMessage) message).writeBody(buffer);
            }
        });
        // SessionMessage uses read and write.
        MessageCodec.register(16086, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                SessionMessage message = new SessionMessage();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((SessionMessage) message).write(buffer);
            }
        });
        // ScopeBinding uses read and write.
        MessageCodec.register(16087, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                ScopeBinding message = new ScopeBinding();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((ScopeBinding) message).write(buffer);
            }
        });
        // 16088 has no factory in this method, so 16089 follows 16087. RuleMessage uses read and
        // write.
        MessageCodec.register(16089, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                RuleMessage message = new RuleMessage();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((RuleMessage) message).write(buffer);
            }
        });
        // The 20xxx ids start here; 20007 is registered right after 20001, ahead of 20002.
        MessageCodec.register(20001, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                LongPairMessage message = new LongPairMessage();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((LongPairMessage) message).write(buffer);
            }
        });
        // LongInfoMessage uses read and write.
        MessageCodec.register(20007, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                LongInfoMessage message = new LongInfoMessage();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((LongInfoMessage) message).write(buffer);
            }
        });
        // MessageBatch (20002) and MessageBatch2 (20006) are separate; both use read and write.
        MessageCodec.register(20002, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                MessageBatch message = new MessageBatch();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((MessageBatch) message).write(buffer);
            }
        });
        // InfoMessage (20003) and InfoMessage2 (20004) are separate classes using readFrom and
        // read respectively.
        MessageCodec.register(20003, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                InfoMessage message = new InfoMessage();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((InfoMessage) message).writeTo(buffer);
            }
        });
        // InfoMessage2 uses read and write.
        MessageCodec.register(20004, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                InfoMessage2 message = new InfoMessage2();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((InfoMessage2) message).write(buffer);
            }
        });
        // TimestampMessage is filled through readFrom.
        MessageCodec.register(20005, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                TimestampMessage message = new TimestampMessage();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((TimestampMessage) message).writeTo(buffer);
            }
        });
        // MessageBatch2 uses read and write.
        MessageCodec.register(20006, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                MessageBatch2 message = new MessageBatch2();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((MessageBatch2) message).write(buffer);
            }
        });
        // TokenRecord uses read and write.
        MessageCodec.register(20008, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                TokenRecord message = new TokenRecord();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((TokenRecord) message).write(buffer);
            }
        });
        // EntityInfoMessage is filled through readFrom.
        MessageCodec.register(20009, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                EntityInfoMessage message = new EntityInfoMessage();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((EntityInfoMessage) message).writeTo(buffer);
            }
        });
        // LanguageSettings is filled through readFrom.
        MessageCodec.register(20010, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                LanguageSettings message = new LanguageSettings();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((LanguageSettings) message).writeTo(buffer);
            }
        });
        // JsonPayload2 is filled through readFrom; 20011 ends the 20xxx run.
        MessageCodec.register(20011, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                JsonPayload2 message = new JsonPayload2();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((JsonPayload2) message).writeTo(buffer);
            }
        });
        // 16090 and 16091 are registered after the 20xxx ids. LongCountMessage uses read and
        // write.
        MessageCodec.register(16090, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                LongCountMessage message = new LongCountMessage();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((LongCountMessage) message).write(buffer);
            }
        });
        // EmptyResponse uses read and write.
        MessageCodec.register(16091, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                EmptyResponse message = new EmptyResponse();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((EmptyResponse) message).write(buffer);
            }
        });
        // 16032 and 16033 are registered here, well after 16031. NoopMessage is filled through
        // readFrom.
        MessageCodec.register(16032, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                NoopMessage message = new NoopMessage();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((NoopMessage) message).writeTo(buffer);
            }
        });
        // VersionMessage is filled through readFrom.
        MessageCodec.register(16033, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                VersionMessage message = new VersionMessage();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((VersionMessage) message).writeTo(buffer);
            }
        });
        // 1055 and 1056 are registered after the 16xxx ids, far from the other 10xx ids.
        // ClientDeviceKey uses read and write.
        MessageCodec.register(1055, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                ClientDeviceKey message = new ClientDeviceKey();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((ClientDeviceKey) message).write(buffer);
            }
        });
        // KeyMaterial uses read and write.
        MessageCodec.register(1056, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                KeyMaterial message = new KeyMaterial();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((KeyMaterial) message).write(buffer);
            }
        });
        // Message10724 and Message10725 name their ids, but the literals here are what bind them.
        MessageCodec.register(10724, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                Message10724 message = new Message10724();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((Message10724) message).write(buffer);
            }
        });
        // Message10725 uses read and write.
        MessageCodec.register(10725, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                Message10725 message = new Message10725();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((Message10725) message).write(buffer);
            }
        });
        // FirmwareSource uses decode and encode.
        MessageCodec.register(10726, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                FirmwareSource message = new FirmwareSource();
                message.decode(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((FirmwareSource) message).encode(buffer);
            }
        });
        // TextMessage2 is filled through readFrom.
        MessageCodec.register(10727, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                TextMessage2 message = new TextMessage2();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((TextMessage2) message).writeTo(buffer);
            }
        });
        // 10728 was registered earlier, so 10729 follows 10727 here. AclMessage uses decode and
        // encode.
        MessageCodec.register(10729, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                AclMessage message = new AclMessage();
                message.decode(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((AclMessage) message).encode(buffer);
            }
        });
        // 11017 and 11018 are registered here, after 11020 earlier. AttributeRequest uses read and
        // write.
        MessageCodec.register(11017, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                AttributeRequest message = new AttributeRequest();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((AttributeRequest) message).write(buffer);
            }
        });
        // NamedValueMessage uses read and write.
        MessageCodec.register(11018, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                NamedValueMessage message = new NamedValueMessage();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((NamedValueMessage) message).write(buffer);
            }
        });
        // 10810 and 10811 are registered here. ConfigMessage uses read and write.
        MessageCodec.register(10810, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                ConfigMessage message = new ConfigMessage();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((ConfigMessage) message).write(buffer);
            }
        });
        // CodeHistory uses read and write.
        MessageCodec.register(10811, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                CodeHistory message = new CodeHistory();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((CodeHistory) message).write(buffer);
            }
        });
        // 16102 to 16108 follow in numeric order; 16109 was registered earlier among the 10xxx
        // ids.
        MessageCodec.register(16102, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                TimestampMessage2 message = new TimestampMessage2();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((TimestampMessage2) message).writeTo(buffer);
            }
        });
        // BindingsMessage uses readBody and writeBody.
        MessageCodec.register(16103, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                BindingsMessage message = new BindingsMessage();
                message.readBody(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((BindingsMessage) message).writeBody(buffer);
            }
        });
        // LongBoolMessage uses readBody and writeBody.
        MessageCodec.register(16104, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                LongBoolMessage message = new LongBoolMessage();
                message.readBody(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((LongBoolMessage) message).writeBody(buffer);
            }
        });
        // FlagRecord uses readFields and writeFields.
        MessageCodec.register(16105, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                FlagRecord message = new FlagRecord();
                message.readFields(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((FlagRecord) message).writeFields(buffer);
            }
        });
        // ContainerMessage uses read and write.
        MessageCodec.register(16106, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                ContainerMessage message = new ContainerMessage();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((ContainerMessage) message).write(buffer);
            }
        });
        // AddressListMessage uses deserialize and serialize.
        MessageCodec.register(16107, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                AddressListMessage message = new AddressListMessage();
                message.deserialize(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((AddressListMessage) message).serialize(buffer);
            }
        });
        // NeighborInfo uses decode and encode.
        MessageCodec.register(16108, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                NeighborInfo message = new NeighborInfo();
                message.decode(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((NeighborInfo) message).encode(buffer);
            }
        });
        // PingMessage is filled through readFrom; it is separate from Ping (11002) and PingRequest
        // (30000).
        MessageCodec.register(16110, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                PingMessage message = new PingMessage();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((PingMessage) message).writeTo(buffer);
            }
        });
        // PingRequest uses readFields and writeFields.
        MessageCodec.register(30000, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                PingRequest message = new PingRequest();
                message.readFields(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((PingRequest) message).writeFields(buffer);
            }
        });
        // ValueMessage3 uses deserialize and serialize.
        MessageCodec.register(30001, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                ValueMessage3 message = new ValueMessage3();
                message.deserialize(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((ValueMessage3) message).serialize(buffer);
            }
        });
        // 40300 and 40301 are registered before 40040. KeepAliveMessage uses read and write.
        MessageCodec.register(40300, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                KeepAliveMessage message = new KeepAliveMessage();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((KeepAliveMessage) message).write(buffer);
            }
        });
        // TypedRecord uses read and write.
        MessageCodec.register(40301, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                TypedRecord message = new TypedRecord();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((TypedRecord) message).write(buffer);
            }
        });
        // ByteArrayMessage uses read and write.
        MessageCodec.register(40040, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                ByteArrayMessage message = new ByteArrayMessage();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((ByteArrayMessage) message).write(buffer);
            }
        });
        // AuthRequest2 uses read and write.
        MessageCodec.register(40041, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                AuthRequest2 message = new AuthRequest2();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((AuthRequest2) message).write(buffer);
            }
        });
        // AuthResponse uses read and write.
        MessageCodec.register(40042, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                AuthResponse message = new AuthResponse();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((AuthResponse) message).write(buffer);
            }
        });
        // ByteArrayIndexMessage uses read and write.
        MessageCodec.register(40043, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                ByteArrayIndexMessage message = new ByteArrayIndexMessage();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((ByteArrayIndexMessage) message).write(buffer);
            }
        });
        // EmptyNotice is filled through readFrom.
        MessageCodec.register(40050, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                EmptyNotice message = new EmptyNotice();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((EmptyNotice) message).writeTo(buffer);
            }
        });
        // StateNotifyMessage is filled through readFrom; StateReplyMessage at 40054 is a different
        // class.
        MessageCodec.register(40051, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                StateNotifyMessage message = new StateNotifyMessage();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((StateNotifyMessage) message).writeTo(buffer);
            }
        });
        // BinaryPayload is filled through readFrom.
        MessageCodec.register(40052, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                BinaryPayload message = new BinaryPayload();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((BinaryPayload) message).writeTo(buffer);
            }
        });
        // DataBlockMessage is filled through readFrom.
        MessageCodec.register(40053, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                DataBlockMessage message = new DataBlockMessage();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((DataBlockMessage) message).writeTo(buffer);
            }
        });
        // StateReplyMessage is filled through readFrom.
        MessageCodec.register(40054, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                StateReplyMessage message = new StateReplyMessage();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((StateReplyMessage) message).writeTo(buffer);
            }
        });
        // FlagsMessage is sent to the bridge before EmptyNotice; it needs a factory to be encoded.
        MessageCodec.register(FlagsMessage.ID, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                // Its id comes from FlagsMessage.ID, the one registration here that does not use a
                // literal; changing that constant moves this factory to the new id, and nothing
                // here checks that the new value is free.
                FlagsMessage message = new FlagsMessage();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((FlagsMessage) message).write(buffer);
            }
        });
        // 80 and 204 are registered near the end of the method. IntStringMessage uses read and
        // write.
        MessageCodec.register(80, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                IntStringMessage message = new IntStringMessage();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((IntStringMessage) message).write(buffer);
            }
        });
        // Ack at 204 uses readFrom and writeTo.
        MessageCodec.register(204, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                Ack message = new Ack();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((Ack) message).writeTo(buffer);
            }
        });
        // The smallest ids, 1 to 4, come last. They are registered in
        // the order 1, 3, 4, 2.
        MessageCodec.register(1, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                // Message1 names its id; the binding comes from the literal 1 in this call, and
                // the class is filled through readFrom.
                Message1 message = new Message1();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((Message1) message).writeTo(buffer);
            }
        });
        // ConnectionInfo3 is bound to id 3 and uses read and write.
        MessageCodec.register(3, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                ConnectionInfo3 message = new ConnectionInfo3();
                message.read(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((ConnectionInfo3) message).write(buffer);
            }
        });
        // ConnectionInfo2 is bound to id 4, not 2, so the class suffix does not match its id; it
        // uses readFrom and writeTo.
        MessageCodec.register(4, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                ConnectionInfo2 message = new ConnectionInfo2();
                message.readFrom(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((ConnectionInfo2) message).writeTo(buffer);
            }
        });
        // ExchangeMessage at id 2 is decoded through readExtra and encoded through writeExtra.
        MessageCodec.register(2, new MessageFactory() {
            @Override
            public HubMessage create(ByteReader buffer) {
                ExchangeMessage message = new ExchangeMessage();
                message.readExtra(buffer);
                return message;
            }

            @Override
            public void write(ByteReader buffer, HubMessage message) {
                ((ExchangeMessage) message).writeExtra(buffer);
            }
        });
    }
}
