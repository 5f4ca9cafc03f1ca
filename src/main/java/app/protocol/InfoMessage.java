/*
 * Wraps one ReportEntry after the header. readFrom creates a fresh entry, and writeTo needs info
 * already set.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class InfoMessage extends HubMessage {
    public ReportEntry info;

    @Override
    public int getTypeId() {
        return 20003;
    }

    public void readFrom(ByteReader r) {
        readHeader(r);
        info = new ReportEntry();
        info.readFrom(r);
    }

    public void writeTo(ByteReader w) {
        writeHeader(w);
        info.writeTo(w);
    }
}
