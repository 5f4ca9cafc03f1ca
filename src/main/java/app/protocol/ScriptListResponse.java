/*
 * Encodes a script list response: an enabled flag and then three separate arrays of ScriptEntry,
 * TimeSync and LocaleDescriptor. Each array is preceded by its own int count, so their lengths may
 * differ. readFrom and writeTo handle the arrays in the same fixed order after the shared header.
 * TimeSync uses read and write, while the other two use readFrom and writeTo.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class ScriptListResponse extends HubMessage {
    public boolean enabled;
    public ScriptEntry[] scriptList;
    public TimeSync[] scriptVersionList;
    public LocaleDescriptor[] scriptDescriptionList;

    @Override
    public int getTypeId() {
        return 10681;
    }

    public void readFrom(ByteReader in) {
        this.readHeader(in);
        this.enabled = in.readBoolean();
        // Only negative counts are rejected here. No maximum is applied to any of the three lists.
        int _scriptListLen = in.readInt();
        if (_scriptListLen < 0) {
            throw new RuntimeException("Array cannot be null.");
        }
        this.scriptList = new ScriptEntry[_scriptListLen];
        for (int i = 0; i < _scriptListLen; ++i) {
            this.scriptList[i] = new ScriptEntry();
            this.scriptList[i].readFrom(in);
        }
        // The version list starts immediately after the last ScriptEntry, so each entry must
        // consume exactly its own bytes.
        int _scriptVersionListLen = in.readInt();
        if (_scriptVersionListLen < 0) {
            throw new RuntimeException("Array cannot be null.");
        }
        this.scriptVersionList = new TimeSync[_scriptVersionListLen];
        for (int i = 0; i < _scriptVersionListLen; ++i) {
            this.scriptVersionList[i] = new TimeSync();
            this.scriptVersionList[i].read(in);
        }
        // Descriptions come last. A count of 0 yields an empty array, not null.
        int _scriptDescriptionListLen = in.readInt();
        if (_scriptDescriptionListLen < 0) {
            throw new RuntimeException("Array cannot be null.");
        }
        this.scriptDescriptionList = new LocaleDescriptor[_scriptDescriptionListLen];
        for (int i = 0; i < _scriptDescriptionListLen; ++i) {
            this.scriptDescriptionList[i] = new LocaleDescriptor();
            this.scriptDescriptionList[i].readFrom(in);
        }
    }

    public void writeTo(ByteReader out) {
        this.writeHeader(out);
        out.writeBoolean(this.enabled);
        // -1 means null and is rejected. Each list is checked only when reached, so a null
        // scriptVersionList throws after all script entries are written.
        int _scriptListLen = -1;
        if (this.scriptList != null) {
            _scriptListLen = this.scriptList.length;
        }
        if (_scriptListLen < 0) {
            throw new RuntimeException("scriptList can not be null.");
        }
        out.writeInt(_scriptListLen);
        for (int i = 0; i < _scriptListLen; i++) {
            if (this.scriptList[i] == null) {
                throw new RuntimeException("scriptList array has null element.");
            }
            this.scriptList[i].writeTo(out);
        }
        int _scriptVersionListLen = -1;
        if (this.scriptVersionList != null) {
            _scriptVersionListLen = this.scriptVersionList.length;
        }
        if (_scriptVersionListLen < 0) {
            throw new RuntimeException("scriptVersionList can not be null.");
        }
        // The version count is written before any TimeSync, matching the read side.
        out.writeInt(_scriptVersionListLen);
        for (int i = 0; i < _scriptVersionListLen; i++) {
            if (this.scriptVersionList[i] == null) {
                throw new RuntimeException("scriptVersionList array has null element.");
            }
            this.scriptVersionList[i].write(out);
        }
        int _scriptDescriptionListLen = -1;
        if (this.scriptDescriptionList != null) {
            _scriptDescriptionListLen = this.scriptDescriptionList.length;
        }
        if (_scriptDescriptionListLen < 0) {
            throw new RuntimeException("scriptDescriptionList can not be null.");
        }
        // The description list follows the version list in the order readFrom expects.
        out.writeInt(_scriptDescriptionListLen);
        for (int i = 0; i < _scriptDescriptionListLen; i++) {
            if (this.scriptDescriptionList[i] == null) {
                throw new RuntimeException("scriptDescriptionList array has null element.");
            }
            this.scriptDescriptionList[i].writeTo(out);
        }
    }
}
