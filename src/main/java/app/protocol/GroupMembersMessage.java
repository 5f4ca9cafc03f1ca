/*
 * Sends a group id and the member ids, each a plain int, after the shared header. The member count
 * is capped at 65534 in both directions. Elements are primitives, so unlike the object arrays
 * elsewhere there is no per-element null check.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class GroupMembersMessage extends HubMessage {
    public int groupId;
    public int[] groupMembers;

    public GroupMembersMessage() {}

    public GroupMembersMessage(int groupId, int[] groupMembers) {
        this.groupId = groupId;
        this.groupMembers = groupMembers;
    }

    @Override
    public int getTypeId() {
        return 16073;
    }

    public void readFrom(ByteReader in) {
        this.readHeader(in);
        this.groupId = in.readInt();
        // The count is validated before allocating, so a count of 70000 throws rather than
        // building a 70000-slot array.
        int _groupMembersLen = in.readInt();
        if (_groupMembersLen < 0) {
            throw new RuntimeException("Array cannot be null.");
        }
        if (_groupMembersLen > 65534) {
            throw new RuntimeException("Array _groupMembers length over limit.");
        }
        this.groupMembers = new int[_groupMembersLen];
        for (int i = 0; i < _groupMembersLen; ++i) {
            this.groupMembers[i] = in.readInt();
        }
    }

    public void writeTo(ByteReader out) {
        this.writeHeader(out);
        out.writeInt(this.groupId);
        // A null array becomes -1 and is rejected. An empty one writes only a zero count.
        int _groupMembersLen = -1;
        if (this.groupMembers != null) {
            _groupMembersLen = this.groupMembers.length;
        }
        if (_groupMembersLen < 0) {
            throw new RuntimeException("_groupMembers can not be null.");
        }
        if (_groupMembersLen > 65534) {
            throw new RuntimeException("Array _groupMembers length over limit.");
        }
        out.writeInt(_groupMembersLen);
        for (int i = 0; i < _groupMembersLen; i++) {
            out.writeInt(this.groupMembers[i]);
        }
    }
}
