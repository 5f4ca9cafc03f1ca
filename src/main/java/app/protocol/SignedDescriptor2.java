/*
 * Message type 10802 laid out as a FileEntry, a RecordHeader, up to 256 LocaleDescriptor items, a
 * signature string and a Version block. Its tail (list, signature, Version) matches the message of
 * type 10731, but it starts with different header records. readFrom always allocates new nested
 * objects. writeTo writes whatever instances the fields hold, in the same order.
 */
package app.protocol;

import app.time.Version;
import codec.ByteReader;
import codec.HubMessage;

public class SignedDescriptor2 extends HubMessage {
    public FileEntry descriptionHeader;
    public RecordHeader settings;
    public LocaleDescriptor[] descriptions;
    public String signature;
    public Version signatureBlock;

    public SignedDescriptor2() {
    }

    public SignedDescriptor2(FileEntry descriptionHeader, RecordHeader settings, LocaleDescriptor[] descriptions, String signature, Version signatureBlock) {
        this.descriptionHeader = descriptionHeader;
        this.settings = settings;
        this.descriptions = descriptions;
        this.signature = signature;
        this.signatureBlock = signatureBlock;
    }

    @Override
    public int getTypeId() {
        return 10802;
    }

    /**
     * FileEntry is read with readFrom and RecordHeader with read. The descriptor count must be
     * from 0 to 256, or the method throws before allocating.
     */
    public void readFrom(ByteReader data) {
        readHeader(data);
        descriptionHeader = new FileEntry();
        descriptionHeader.readFrom(data);
        settings = new RecordHeader();
        settings.read(data);
        int len = data.readInt();
        if (len < 0) throw new RuntimeException("Array cannot be null.");
        if (len > 256) throw new RuntimeException("Array _descriptions length over limit.");
        descriptions = new LocaleDescriptor[len];
        for (int i = 0; i < len; ++i) {
            descriptions[i] = new LocaleDescriptor();
            descriptions[i].readFrom(data);
        }
        // The signature follows the last descriptor, so its position shifts with the number and
        // size of the descriptors.
        signature = data.readString();
        signatureBlock = new Version();
        signatureBlock.readFrom(data);
    }

    /**
     * Null checks cover the descriptor array, its elements and the signature. The signature goes
     * to writeString with Integer.MAX_VALUE as its second argument, and the Version block must
     * come last to match readFrom.
     */
    public void writeTo(ByteReader data) {
        writeHeader(data);
        descriptionHeader.writeTo(data);
        settings.write(data);
        int len = ((descriptions != null) ? descriptions.length : -1);
        if (len < 0) throw new RuntimeException("_descriptions can not be null.");
        if (len > 256) throw new RuntimeException("Array _descriptions length over limit.");
        data.writeInt(len);
        for (int i = 0; i < len; ++i) {
            if (descriptions[i] == null) throw new RuntimeException("_descriptions array has null element.");
            descriptions[i].writeTo(data);
        }
        if (signature == null) throw new RuntimeException("String _signature cannot be null.");
        data.writeString(signature, Integer.MAX_VALUE);
        signatureBlock.writeTo(data);
    }
}
