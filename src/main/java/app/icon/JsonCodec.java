/*
 * Converts Gson trees to and from MessagePack bytes through two recursive walkers: pack writes
 * each element according to its kind, and toJson rebuilds a Gson element from an unpacked Value.
 * toMsgPack and fromMsgPack create the packer and unpacker and close them when done. encode,
 * decode and parse only forward to those two.
 */
package app.icon;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.msgpack.core.MessageBufferPacker;
import org.msgpack.core.MessagePack;
import org.msgpack.core.MessageUnpacker;
import org.msgpack.value.Value;

import java.io.IOException;
import java.math.BigInteger;
import java.util.Map;

/**
 * Converts between Gson trees and MessagePack bytes, the form hub settings, extra info and
 * device parameters are stored and sent in. Binary values read as arrays of byte numbers, the
 * way Gson writes a byte[].
 */
public final class JsonCodec {

    private JsonCodec() {
    }

    public static byte[] toMsgPack(JsonElement element) throws IOException {
        MessageBufferPacker packer = MessagePack.newDefaultBufferPacker();
        pack(packer, element);
        packer.close();
        return packer.toByteArray();
    }

    public static JsonElement fromMsgPack(byte[] data) throws IOException {
        MessageUnpacker unpacker = MessagePack.newDefaultUnpacker(data);
        try {
            // Only the first value is read; any bytes after it are ignored.
            return toJson(unpacker.unpackValue());
        } catch (RuntimeException e) {
            throw new IOException(e);
        } finally {
            unpacker.close();
        }
    }

    public static byte[] encode(JsonElement element) throws IOException {
        return toMsgPack(element);
    }

    public static JsonElement decode(byte[] data) throws IOException {
        return fromMsgPack(data);
    }

    public static JsonElement parse(byte[] data) throws IOException {
        return fromMsgPack(data);
    }

    private static void pack(MessageBufferPacker packer, JsonElement e) throws IOException {
        // A Java null is written as nil, the same as JsonNull.
        if (e == null || e.isJsonNull()) {
            packer.packNil();
        } else if (e.isJsonObject()) {
            JsonObject obj = e.getAsJsonObject();
            // The entry count is written first, then each key as a string followed by its value.
            packer.packMapHeader(obj.size());
            for (Map.Entry<String, JsonElement> entry : obj.entrySet()) {
                packer.packString(entry.getKey());
                pack(packer, entry.getValue());
            }
        } else if (e.isJsonArray()) {
            JsonArray arr = e.getAsJsonArray();
            packer.packArrayHeader(arr.size());
            for (JsonElement item : arr) {
                pack(packer, item);
            }
        } else {
            JsonPrimitive p = e.getAsJsonPrimitive();
            if (p.isBoolean()) {
                packer.packBoolean(p.getAsBoolean());
            } else if (p.isString()) {
                packer.packString(p.getAsString());
            } else {
                String text = p.getAsString();
                // Integral text goes through BigInteger so that large values keep every digit: 3
                // packs as an integer, while 3.0, 3.5 or 1e3 pack as a double.
                if (text.matches("-?\\d+")) {
                    packer.packBigInteger(new BigInteger(text));
                } else {
                    packer.packDouble(p.getAsDouble());
                }
            }
        }
    }

    private static JsonElement toJson(Value v) {
        switch (v.getValueType()) {
            case BOOLEAN:
                return new JsonPrimitive(v.asBooleanValue().getBoolean());
            case INTEGER:
                // Integers that fit in a long become long primitives; larger ones, such as big
                // unsigned 64-bit values, become BigInteger.
                if (v.asIntegerValue().isInLongRange()) {
                    return new JsonPrimitive(v.asIntegerValue().toLong());
                }
                return new JsonPrimitive(v.asIntegerValue().toBigInteger());
            case FLOAT:
                return new JsonPrimitive(v.asFloatValue().toDouble());
            case STRING:
                return new JsonPrimitive(v.asStringValue().asString());
            case BINARY:
            case EXTENSION: {
                // Extension values lose their type code and keep only their data. Each byte is
                // added as a signed number, so 0xFF reads as -1.
                byte[] bytes = v.isBinaryValue() ? v.asBinaryValue().asByteArray() : v.asExtensionValue().getData();
                JsonArray arr = new JsonArray();
                for (byte b : bytes) {
                    arr.add(b);
                }
                return arr;
            }
            case ARRAY: {
                JsonArray arr = new JsonArray();
                for (Value item : v.asArrayValue()) {
                    arr.add(toJson(item));
                }
                return arr;
            }
            case MAP: {
                JsonObject obj = new JsonObject();
                for (Map.Entry<Value, Value> entry : v.asMapValue().entrySet()) {
                    Value key = entry.getKey();
                    // Non-string keys are stored as their text form; when two keys give the same
                    // text, the later value wins.
                    obj.add(key.isStringValue() ? key.asStringValue().asString() : key.toString(), toJson(entry.getValue()));
                }
                return obj;
            }
            // Nil, and any type not handled above, becomes JsonNull.
            default:
                return JsonNull.INSTANCE;
        }
    }
}
