/*
 * Serializes a method description without a message header. The order is an index, two enums
 * stored as int ordinals, a nested ScriptEntry and TimeSync, two strings, a packed-length byte
 * array and a final string. read builds fresh nested objects, and write needs every reference
 * field non-null, throwing on null strings or parameters.
 */
package app.protocol;

import codec.ByteReader;

public class MethodDescriptor {
    public int index;
    public TaskType kind;
    public StatState category;
    public ScriptEntry input;
    public TimeSync output;
    public String name;
    public String function;
    public byte[] parameters;
    public String description;

    public void read(ByteReader r) {
        index = r.readInt();
        // Both enum fields index values() by the raw int, so reordering TaskType or StatState
        // constants changes what is read.
        kind = TaskType.values()[r.readInt()];
        category = StatState.values()[r.readInt()];
        input = new ScriptEntry();
        input.readFrom(r);
        output = new TimeSync();
        output.read(r);
        name = r.readString();
        function = r.readString();
        int len = r.readPackedInt();
        if (len < 0) throw new RuntimeException("Array cannot be null.");
        // The 65534 cap applies on both sides, so any array write accepts passes this check on
        // reading.
        if (len > 65534) throw new RuntimeException("Array _parameters length over limit.");
        parameters = new byte[len];
        r.readBytes(parameters, 0, len);
        description = r.readString();
    }

    public void write(ByteReader w) {
        w.writeInt(index);
        w.writeInt(kind.ordinal());
        w.writeInt(category.ordinal());
        input.writeTo(w);
        output.write(w);
        if (name == null) throw new RuntimeException("String _name cannot be null.");
        w.writeString(name, 254);
        if (function == null) throw new RuntimeException("String _function cannot be null.");
        w.writeString(function, 254);
        int len = parameters != null ? parameters.length : -1;
        if (len < 0) throw new RuntimeException("_parameters can not be null.");
        if (len > 65534) throw new RuntimeException("Array _parameters length over limit.");
        w.writePackedInt(len);
        w.writeBytes(parameters, 0, len);
        if (description == null) throw new RuntimeException("String _description cannot be null.");
        w.writeString(description, 1024);
    }
}
