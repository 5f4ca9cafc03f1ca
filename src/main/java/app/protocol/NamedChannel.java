package app.protocol;

import codec.ByteReader;

public class NamedChannel {

    /** Name */
    public String _name;

    /** Channel settings */
    public ChannelSettings _channel;

    public NamedChannel() {
    }

    public NamedChannel(String _name, ChannelSettings _channel) {
        this._name = _name;
        this._channel = _channel;
    }

    public void readFrom(ByteReader reader) {
        _name = reader.readString();
        _channel = new ChannelSettings();
        _channel.readFrom(reader);
    }

    public void writeTo(ByteReader writer) {
        if (_name == null) throw new RuntimeException("String _name cannot be null.");
        writer.writeString(_name, 256);
        _channel.writeTo(writer);
    }
}
