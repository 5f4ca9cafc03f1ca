/*
 * Decodes a KeyBundle: the version and timestamp are copied, and its two key byte arrays are
 * parsed as a RecordBlock and a TimedRecord.
 */
package app.hvac;

import codec.ByteReader;
import app.protocol.KeyBundle;

public class Snapshot {
    public int version;
    public long createTimeEpoch;
    public RecordBlock recordBlock;
    public TimedRecord trailerRecord;

    public Snapshot(KeyBundle s) {
        version = s.version;
        createTimeEpoch = s.timestamp;
        recordBlock = RecordBlock.parseBlock(new ByteReader(s.publicKey));
        trailerRecord = TimedRecord.parseRecord(new ByteReader(s.publicKeyBackup));
    }
}
