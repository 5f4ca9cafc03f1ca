/*
 * Holds one counter written as a fixed-width int after the header, and reading takes back that
 * same single field.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class CounterMessage2 extends HubMessage {
    public int counter;

    @Override
    public int getTypeId() {
        return 10504;
    }

    public void readFrom(ByteReader r) {
        readHeader(r);
        counter = r.readInt();
    }

    public void writeTo(ByteReader w) {
        writeHeader(w);
        w.writeInt(counter);
    }
}
