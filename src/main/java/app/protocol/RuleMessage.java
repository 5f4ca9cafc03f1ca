/*
 * Wraps one Permission after the header. read replaces rule with a new Permission on every call.
 * write hands the writer straight to rule.write, so rule must be set before a message is sent.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

/**
 * Message type 16089: one permission rule, the same shape as its 1608x neighbours.
 */
public class RuleMessage extends HubMessage {
    public static final int ID = 16089;
    public Permission rule;

    public RuleMessage() {
        super();
    }

    public RuleMessage(Permission rule) {
        super();
        this.rule = rule;
    }

    @Override
    public int getTypeId() {
        return ID;
    }

    public void read(ByteReader reader) {
        readHeader(reader);
        rule = new Permission();
        rule.read(reader);
    }

    public void write(ByteReader writer) {
        writeHeader(writer);
        rule.write(writer);
    }
}
