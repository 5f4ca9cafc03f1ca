/*
 * Hub stand-in, message log part. Stands in for the hub's notification history: the messages it
 * logs (a line per event it has seen: its own start, a user added, a device switched), each with a
 * severity, and the read mark its clients share. It answers the "RemoteMessaging" session:
 * 20005 (after the app's mark) -> 20006 batch, 20001 (read mark) -> 20007 to every messaging
 * session, 20008 (object) -> 20009 name, 20010 (string bundle) -> 20011 {"Strings":{...}}.
 * New messages are pushed at once as a 20006 batch to the open messaging sessions.
 *
 * It logs its own start; with a state file (StateFile) the read mark and the messages logged
 * before are kept there too (messages.read, message.N = "Severity TYPE id res_name name").
 */
package hubstandin;

import app.protocol.EntityInfoMessage;
import app.protocol.JsonPayload2;
import app.protocol.LanguageSettings;
import app.protocol.LocaleDescriptor;
import app.protocol.LongInfoMessage;
import app.protocol.LongPairMessage;
import app.protocol.MessageBatch2;
import app.protocol.ModeCount;
import app.protocol.OwnerAssignment;
import app.protocol.ReportEntry;
import app.protocol.SecObjectType;
import app.protocol.Severity;
import app.protocol.TimestampMessage;
import app.protocol.TokenRecord;
import app.protocol.UserGroupList;
import app.time.Version;
import codec.HubMessage;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.Consumer;

public class MessageLog {

    /** The hub's one string bundle (every bundle id gets it). */
    static final String[][] STRINGS = {
        {"USER_ADDED", "%s was added"},
        {"DEVICE_ON", "%s was switched on"},
        {"DEVICE_OFF", "%s was switched off"},
    };

    private final List<ReportEntry> entries = new ArrayList<>();
    /** the same messages as a state file keeps them */
    private final List<String> lines = new ArrayList<>();
    /** "objType objId" -> name, for 20009 */
    private final Map<String, String> names = new HashMap<>();
    private final List<Consumer<HubMessage>> sessions = new ArrayList<>();
    private long readSeq;
    private long stateSince;

    public MessageLog() {
        // the hub's own start is the first event it sees
        log(Severity.Info, SecObjectType.SEC_OBJ_DEVICE, 0, "Hub", "SYS_RESTART");
    }

    /** Takes the read mark and the messages of a state file; those logged since the start follow them. */
    public synchronized void load(Properties p) {
        List<String> since = new ArrayList<>(lines);
        entries.clear();
        lines.clear();
        for (int i = 0; p.getProperty("message." + i) != null; i++)
            logLine(p.getProperty("message." + i));
        for (String line : since)
            logLine(line);
        readSeq = Long.parseLong(p.getProperty("messages.read", "0"));
    }

    public synchronized void save(Properties p) {
        p.setProperty("messages.read", Long.toString(readSeq));
        for (int i = 0; i < lines.size(); i++)
            p.setProperty("message." + i, lines.get(i));
    }

    private void logLine(String line) {
        String[] f = line.split(" ", 5);
        log(Severity.valueOf(f[0]), SecObjectType.valueOf(f[1]), Integer.parseInt(f[2]), f[4], f[3]);
    }

    private static ReportEntry entry(long seq, Severity level, SecObjectType type, int id, JsonObject json) {
        ReportEntry e = new ReportEntry();
        e.timestamp = System.currentTimeMillis() / 1000.0;
        e.start = new ModeCount(type, id);
        e.end = new ModeCount(type, id);
        e.level = level;
        e.hash = seq;
        e.codes = new int[0];
        e.payload = msgPack(json);
        return e;
    }

    /**
     * Logs one message about an object (named for 20009; the object is the text's one argument,
     * except for the hub itself) and pushes it to the open messaging sessions.
     */
    public synchronized ReportEntry log(Severity level, SecObjectType type, int id, String name, String resName) {
        JsonObject json = new JsonObject();
        json.addProperty("res_name", resName);
        if (!(type == SecObjectType.SEC_OBJ_DEVICE && id == 0)) {
            JsonObject obj = new JsonObject();
            obj.addProperty("type", "libre-obj");
            obj.addProperty("obj-type", type.ordinal());
            obj.addProperty("value", id);
            JsonArray args = new JsonArray();
            args.add(obj);
            json.add("args", args);
        }
        long seq = entries.isEmpty() ? 1 : entries.get(entries.size() - 1).hash + 1;
        names.put(type + " " + id, name);
        ReportEntry e = entry(seq, level, type, id, json);
        entries.add(e);
        lines.add(level + " " + type + " " + id + " " + resName + " " + name);
        broadcast(batch(seq - 1));
        return e;
    }

    public synchronized long getReadSeq() {
        return readSeq;
    }

    /**
     * Events the hub has seen in any session (called after they were handled); a command's device
     * was on (wasOn) and is on (on) or off, null for a device with no on/off state.
     */
    public void seen(HubMessage msg, UserStore users, Boolean wasOn, Boolean on) {
        if (msg.getTypeId() == 16071) {
            UserStore.User u = users.find(((UserGroupList) msg).header.name.trim());
            if (u != null)
                log(Severity.AlertLow, SecObjectType.SEC_OBJ_USER, u.id, u.name, "USER_ADDED");
        } else if (msg.getTypeId() == 11011 && on != null && (((OwnerAssignment) msg).acl.type != 1 || !on.equals(wasOn))) {
            // a switch or level command, or a write (type 1) that switched the device
            OwnerAssignment set = (OwnerAssignment) msg;
            log(Severity.Info, SecObjectType.SEC_OBJ_DEVICE_LOGICAL, set.id, "Device " + set.id, on ? "DEVICE_ON" : "DEVICE_OFF");
        }
    }

    /** Answers one message of a messaging session through send; other messages are left alone. */
    public synchronized void answer(HubMessage msg, Consumer<HubMessage> send) {
        switch (msg.getTypeId()) {
            case 20001: { // the app's read and state marks
                LongPairMessage marks = (LongPairMessage) msg;
                if (marks.first > readSeq) {
                    readSeq = marks.first;
                    stateSince = marks.second;
                    broadcast(marks());
                } else if (marks.first < readSeq || marks.second != stateSince) {
                    send.accept(marks());
                }
                break;
            }
            case 20005: // everything after the app's mark, then the new ones as they come
                if (!sessions.contains(send))
                    sessions.add(send);
                send.accept(batch(((TimestampMessage) msg).timestamp));
                break;
            case 20008: { // an object's name
                TokenRecord token = (TokenRecord) msg;
                EntityInfoMessage reply = new EntityInfoMessage();
                reply.info = token.object;
                reply.label = names.get(token.object.unit + " " + token.object.count);
                if (reply.label == null) {
                    reply.id = 6;
                    reply.label = "";
                }
                send.accept(reply);
                break;
            }
            case 20010: { // a string bundle
                JsonObject strings = new JsonObject();
                for (String[] s : STRINGS)
                    strings.addProperty(s[0], s[1]);
                JsonObject json = new JsonObject();
                json.add("Strings", strings);
                JsonPayload2 reply = new JsonPayload2();
                reply.entryCount = ((LanguageSettings) msg).languageFlags;
                reply.description = new LocaleDescriptor(0, 0, "en", new Version(1, 0));
                reply.payload = msgPack(json);
                send.accept(reply);
                break;
            }
            default:
                break;
        }
    }

    private LongInfoMessage marks() {
        LongInfoMessage marks = new LongInfoMessage();
        marks.id = stateSince;
        marks.info = new LongInfoMessage.Info();
        marks.info.seq = readSeq;
        return marks;
    }

    private MessageBatch2 batch(long after) {
        List<ReportEntry> list = new ArrayList<>();
        for (ReportEntry e : entries)
            if (e.hash > after)
                list.add(e);
        MessageBatch2 batch = new MessageBatch2();
        batch.messages = list.toArray(new ReportEntry[0]);
        return batch;
    }

    /** Sends to every messaging session; a session whose connection has ended is dropped. */
    private void broadcast(HubMessage msg) {
        for (Consumer<HubMessage> session : new ArrayList<>(sessions)) {
            try {
                session.accept(msg);
            } catch (RuntimeException e) {
                sessions.remove(session);
            }
        }
    }

    /** MessagePack by hand (see HubStandIn.extraInfo): maps, arrays, strings, numbers, booleans. */
    static byte[] msgPack(JsonElement json) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        pack(json, out);
        return out.toByteArray();
    }

    private static void pack(JsonElement json, ByteArrayOutputStream out) {
        if (json.isJsonObject()) {
            header(out, 0x80, 0xde, json.getAsJsonObject().size());
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                pack(new JsonPrimitive(e.getKey()), out);
                pack(e.getValue(), out);
            }
        } else if (json.isJsonArray()) {
            header(out, 0x90, 0xdc, json.getAsJsonArray().size());
            for (JsonElement e : json.getAsJsonArray())
                pack(e, out);
        } else if (json.isJsonNull()) {
            out.write(0xc0);
        } else if (json.getAsJsonPrimitive().isBoolean()) {
            out.write(json.getAsBoolean() ? 0xc3 : 0xc2);
        } else if (json.getAsJsonPrimitive().isNumber()) {
            double d = json.getAsDouble();
            boolean integral = d == Math.rint(d) && Math.abs(d) < Integer.MAX_VALUE;
            out.write(integral ? 0xd2 : 0xcb); // int 32 or float 64
            long bits = integral ? (long) d : Double.doubleToLongBits(d);
            for (int shift = integral ? 24 : 56; shift >= 0; shift -= 8)
                out.write((int) (bits >>> shift));
        } else {
            byte[] text = json.getAsString().getBytes(StandardCharsets.UTF_8);
            if (text.length < 32)
                out.write(0xa0 | text.length);
            else {
                out.write(0xda); // str 16
                out.write(text.length >>> 8);
                out.write(text.length);
            }
            out.write(text, 0, text.length);
        }
    }

    /** fixmap/fixarray under 16 entries, else map 16/array 16. */
    private static void header(ByteArrayOutputStream out, int fix, int wide, int size) {
        if (size < 16) {
            out.write(fix | size);
        } else {
            out.write(wide);
            out.write(size >>> 8);
            out.write(size);
        }
    }
}
