/*
 * Caches the mode, address and JSON settings of a DiscoveryRecord. version is taken only from the
 * record given to the constructor, while load refreshes the other three.
 */
package app.device;

import com.google.gson.JsonObject;

import app.protocol.DiscoveryRecord;
import app.protocol.NetworkAddress2;

public final class UnitState {
    public int version;
    public int mode;
    public JsonObject settings;
    public NetworkAddress2 unit;

    public UnitState(DiscoveryRecord rec) {
        version = rec.version;

        load(rec);
    }

    public void load(DiscoveryRecord rec) {
        mode = rec.mode;
        unit = rec.unit;

        try {
            // Any parse failure, including text that is not a JSON object, leaves an empty object,
            // so settings is never null after load.
            settings = com.google.gson.JsonParser.parseString(rec.settings).getAsJsonObject();
        } catch (Exception e) {
            settings = new JsonObject();
        }
    }
}
