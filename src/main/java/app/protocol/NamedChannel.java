/*
 * Pairs a name with a ChannelSettings. The name string is written first and the settings are
 * handed to ChannelSettings, in the same order on both sides.
 */
package app.protocol;

import codec.ByteReader;

public class NamedChannel {

    /** Name */
    public String name;

    /** Channel settings */
    public ChannelSettings channel;

    public NamedChannel() {
    }

    public NamedChannel(String name, ChannelSettings channel) {
        this.name = name;
        this.channel = channel;
    }

    public void readFrom(ByteReader reader) {
        name = reader.readString();
        channel = new ChannelSettings();
        channel.readFrom(reader);
    }

    public void writeTo(ByteReader writer) {
        if (name == null) throw new RuntimeException("String name cannot be null.");
        writer.writeString(name, 256);
        // A null channel throws NullPointerException here, after the name has been written.
        channel.writeTo(writer);
    }
}
