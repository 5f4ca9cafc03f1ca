/*
 * Descends nested JSON objects one key at a time and returns the final value as text. With keys
 * {a, b}, {"a":{"b":5}} gives "5"; an empty key list gives null, because the root is an object and
 * not a primitive.
 */
package app.icon;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Reads a text value from nested JSON objects (an XML reply turned into JSON), such as
 * ProbeMatch / EndpointReference / Address of an ONVIF probe.
 */
public final class XmlLookup {
    /** Walks the keys in order; null when a key is missing or a step is not an object. */
    public static String findPath(JsonObject root, String[] keys) {
        JsonElement e = root;
        for (String key : keys) {
            if (e == null || !e.isJsonObject()) return null;
            e = e.getAsJsonObject().get(key);
        }
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }
}
