/*
 * Decodes and encodes a response made of an AppDescriptor block followed by up to 1024
 * LocaleDescriptor entries. The AppDescriptor uses readFields and writeFields rather than readFrom
 * and writeTo. It sits right after the message header, so both methods must keep that order.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class DescriptionListResponse extends HubMessage {
    public AppDescriptor header;
    public LocaleDescriptor[] descList;

    @Override
    public int getTypeId() {
        return 10684;
    }

    public void readFrom(ByteReader in) {
        this.readHeader(in);
        // A fresh AppDescriptor is created on every read, replacing any previous one.
        this.header = new AppDescriptor();
        this.header.readFields(in);
        int _descListLen = in.readInt();
        if (_descListLen < 0) {
            throw new RuntimeException("Array cannot be null.");
        }
        if (_descListLen > 1024) {
            throw new RuntimeException("Array _descList length over limit.");
        }
        this.descList = new LocaleDescriptor[_descListLen];
        for (int i = 0; i < _descListLen; ++i) {
            this.descList[i] = new LocaleDescriptor();
            this.descList[i].readFrom(in);
        }
    }

    public void writeTo(ByteReader out) {
        this.writeHeader(out);
        // header must be non-null here. Otherwise a NullPointerException is thrown after the
        // message header is already written.
        this.header.writeFields(out);
        int _descListLen = -1;
        if (this.descList != null) {
            _descListLen = this.descList.length;
        }
        if (_descListLen < 0) {
            throw new RuntimeException("_descList can not be null.");
        }
        if (_descListLen > 1024) {
            throw new RuntimeException("Array _descList length over limit.");
        }
        out.writeInt(_descListLen);
        // Each entry is checked just before it is written, so a null at index 3 fails after
        // entries 0 to 2 are in out.
        for (int i = 0; i < _descListLen; i++) {
            if (this.descList[i] == null) {
                throw new RuntimeException("_descList array has null element.");
            }
            this.descList[i].writeTo(out);
        }
    }
}
