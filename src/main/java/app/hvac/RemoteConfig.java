/*
 * Puts one remote's configuration into a single shape, whichever protocol record it came from.
 * ConfigFlags reads mode, attributes and label from it. Both constructors copy the same source
 * fields under new names and parse the two descriptor byte arrays with NodeDescriptor and
 * ProtocolVersion. Only the ShortValueRecord form carries a level, so a NodeInfo2 source gets -1.
 */
package app.hvac;

import codec.ByteReader;
import app.protocol.NodeInfo2;
import app.protocol.ShortValueRecord;

public class RemoteConfig {
    public long time;
    public int code;
    public short mode;
    public int attributes;
    public NodeDescriptor filterA;
    public ProtocolVersion filterB;
    public String label;
    public short level;

    public RemoteConfig(ShortValueRecord s) {
        code = s.nodeId;
        time = s.createdAt;
        mode = s.status;
        attributes = s.version;
        filterA = NodeDescriptor.read(new ByteReader(s.nodeDesc));
        filterB = ProtocolVersion.read(new ByteReader(s.powerDesc));
        label = s.sku;
        level = s.shortValue;
    }

    public RemoteConfig(NodeInfo2 n) {
        code = n.nodeId;
        time = n.createdAt;
        mode = n.status;
        attributes = n.version;
        filterA = NodeDescriptor.read(new ByteReader(n.nodeDesc));
        filterB = ProtocolVersion.read(new ByteReader(n.powerDesc));
        label = n.sku;
        level = -1;
    }
}
