/*
 * Holds a numbered, named group of OptionsEntry actions with an icon. It can write itself to a
 * ByteReader or rebuild itself from one. readFrom and writeTo walk the fields in the same order:
 * the int id, the name, the icon, then a var-int count followed by each entry. A field added to
 * one method must be added to the other at the same position.
 */
package app.protocol;

import codec.ByteReader;

public class ActionGroup {

    public int groupId;

    /** Name */
    public String name;

    /** Icon */
    public String icon;

    /** Actions */
    public OptionsEntry[] actions;

    public ActionGroup() {
    }

    public ActionGroup(int groupId, String name, String icon, OptionsEntry[] actions) {
        this.groupId = groupId;
        this.name = name;
        this.icon = icon;
        this.actions = actions;
    }

    public void readFrom(ByteReader reader) {
        groupId = reader.readInt();
        name = reader.readString();
        icon = reader.readString();
        // A negative count or one above 32767 is rejected before the array is allocated. A count
        // of 0 yields an empty array, not null.
        int arsizOfactions = reader.readVarInt();
        if (arsizOfactions < 0) throw new RuntimeException("Array cannot be null.");
        if (arsizOfactions > 32767) throw new RuntimeException("Array length over limit.");
        actions = new OptionsEntry[arsizOfactions];
        for (int i = 0; i < arsizOfactions; i++) {
            actions[i] = new OptionsEntry();
            actions[i].read(reader);
        }
    }

    public void writeTo(ByteReader writer) {
        writer.writeInt(groupId);
        if (name == null) throw new RuntimeException("String _name cannot be null.");
        writer.writeString(name, 256);
        if (icon == null) throw new RuntimeException("String _icon cannot be null.");
        writer.writeString(icon, 256);
        // A null array is turned into -1 so it fails the same negative check the reader uses.
        // Every element must be non-null, and any elements before a null one have already been
        // written when the exception is thrown.
        int arsizOfactions = (actions != null) ? actions.length : -1;
        if (arsizOfactions < 0) throw new RuntimeException("_actions can not be null.");
        if (arsizOfactions > 32767) throw new RuntimeException("Array _actions length over limit.");
        writer.writeVarInt(arsizOfactions);
        for (int i = 0; i < arsizOfactions; i++) {
            if (actions[i] == null) throw new RuntimeException("_actions array has null element.");
            actions[i].write(writer);
        }
    }
}
