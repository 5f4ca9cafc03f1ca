/*
 * Describes one channel: an id, three HvacType roles, weight, priority, slot, several flags and an
 * HvacAccessoryType mode. It converts the channel to and from a fixed byte layout with no length
 * prefixes. Each enum travels as its ordinal in a single byte. readFrom and writeTo must therefore
 * keep the same field order, and the enum declarations must keep their constant order.
 */
package app.protocol;

import codec.ByteReader;

public class ChannelSettings {

    public int channelId;

    public HvacType txRole;

    public HvacType rxRole;

    public HvacType backupRole;

    public byte weight;

    public byte priority;

    public byte slot;

    public boolean encrypted;

    public boolean persistent;

    public boolean broadcast;

    public boolean locked;

    public HvacAccessoryType mode;

    public boolean active;

    public ChannelSettings() {
    }

    public ChannelSettings(int channelId, HvacType txRole, HvacType rxRole, HvacType backupRole, byte weight, byte priority, byte slot, boolean encrypted, boolean persistent, boolean broadcast, boolean locked, HvacAccessoryType mode, boolean active) {
        this.channelId = channelId;
        this.txRole = txRole;
        this.rxRole = rxRole;
        this.backupRole = backupRole;
        this.weight = weight;
        this.priority = priority;
        this.slot = slot;
        this.encrypted = encrypted;
        this.persistent = persistent;
        this.broadcast = broadcast;
        this.locked = locked;
        this.mode = mode;
        this.active = active;
    }

    public void readFrom(ByteReader reader) {
        channelId = reader.readInt();
        // readByte gives a signed byte, which is used directly as an index into values(). A
        // negative byte, or one equal to or above the number of constants, throws
        // ArrayIndexOutOfBoundsException; for example, byte 3 fails for an enum with three
        // constants.
        txRole = HvacType.values()[reader.readByte()];
        rxRole = HvacType.values()[reader.readByte()];
        backupRole = HvacType.values()[reader.readByte()];
        weight = reader.readByte();
        priority = reader.readByte();
        slot = reader.readByte();
        encrypted = reader.readBoolean();
        persistent = reader.readBoolean();
        broadcast = reader.readBoolean();
        locked = reader.readBoolean();
        mode = HvacAccessoryType.values()[reader.readByte()];
        active = reader.readBoolean();
    }

    public void writeTo(ByteReader writer) {
        writer.writeInt(channelId);
        // Each enum field must be non-null here because ordinal() is called on it. The ordinal is
        // cast to byte, so only ordinals 0..127 read back unchanged.
        writer.writeByte((byte) txRole.ordinal());
        writer.writeByte((byte) rxRole.ordinal());
        writer.writeByte((byte) backupRole.ordinal());
        writer.writeByte(weight);
        writer.writeByte(priority);
        writer.writeByte(slot);
        writer.writeBoolean(encrypted);
        writer.writeBoolean(persistent);
        writer.writeBoolean(broadcast);
        writer.writeBoolean(locked);
        writer.writeByte((byte) mode.ordinal());
        writer.writeBoolean(active);
    }
}
