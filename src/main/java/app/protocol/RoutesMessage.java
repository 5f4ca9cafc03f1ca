/*
 * Carries three shorts (priority, weight, flags) and up to 65534 ShortTriple routes after the
 * shared header. Both directions walk the fields in the same order and hand each route to
 * ShortTriple's own methods.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class RoutesMessage extends HubMessage {
    public short priority;
    public short weight;
    public short flags;
    public ShortTriple[] routes;

    @Override
    public int getTypeId() {
        return 16047;
    }

    public void readFrom(ByteReader in) {
        this.readHeader(in);
        this.priority = in.readShort();
        this.weight = in.readShort();
        this.flags = in.readShort();
        // Negative counts and counts over 65534 throw before the array is allocated.
        int _routesLen = in.readInt();
        if (_routesLen < 0) {
            throw new RuntimeException("Array cannot be null.");
        }
        if (_routesLen > 65534) {
            throw new RuntimeException("Array _routes length over limit.");
        }
        this.routes = new ShortTriple[_routesLen];
        for (int i = 0; i < _routesLen; ++i) {
            this.routes[i] = new ShortTriple();
            this.routes[i].readFrom(in);
        }
    }

    public void writeTo(ByteReader out) {
        this.writeHeader(out);
        out.writeShort(this.priority);
        out.writeShort(this.weight);
        out.writeShort(this.flags);
        // -1 flags a null list. An empty list writes just a zero count.
        int _routesLen = -1;
        if (this.routes != null) {
            _routesLen = this.routes.length;
        }
        if (_routesLen < 0) {
            throw new RuntimeException("_routes can not be null.");
        }
        if (_routesLen > 65534) {
            throw new RuntimeException("Array _routes length over limit.");
        }
        out.writeInt(_routesLen);
        for (int i = 0; i < _routesLen; i++) {
            // A null element throws only when reached, after the preceding routes are already in
            // out.
            if (this.routes[i] == null) {
                throw new RuntimeException("_routes array has null element.");
            }
            this.routes[i].writeTo(out);
        }
    }
}
