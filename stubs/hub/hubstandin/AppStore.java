/*
 * Hub stand-in, scenes and apps part. Stands in for the hub's scene store, the apps it offers
 * (each with its versions' function definitions and English descriptions, loaded from the state
 * file stubs/hub/apps.json) and the task instances made from them, and answers the admin console's
 * requests for them with the replies the screens wait for:
 * - scenes: 10503 new scene -> 10504 with the new id; 10505 update and 10506 delete -> 1010
 * - apps at start-up: 10680 -> 10800 (apps, their active versions, descriptions); 10698 -> 10699 (a
 *   version's definition and description); tasks 10701 -> 10808; a task's older version: 10705 ->
 *   10802 (its definition), then 10804 -> 10806 (its description)
 * - tasks: 10703 save (a negative id makes a new task) -> 10720 with the stored task; 10711 start or
 *   stop -> 1010; 10704 delete -> 1010
 * Result codes: 0 ok, 6 not found. The app's latest version is its active one.
 */
package hubstandin;

import app.protocol.AccessControlMessage;
import app.protocol.ActionGroup;
import app.protocol.CounterMessage2;
import app.protocol.DeveloperType;
import app.protocol.DeviceList;
import app.protocol.Duration;
import app.protocol.FileEntry;
import app.protocol.FlagWithDevice;
import app.protocol.Holder;
import app.protocol.IdResponse;
import app.protocol.LocaleDescriptor;
import app.protocol.LongValueMessage;
import app.protocol.Message10711;
import app.protocol.ModeRequest;
import app.protocol.OptionsEntry;
import app.protocol.PairingState;
import app.protocol.ProcedureDefinition;
import app.protocol.RecordHeader;
import app.protocol.RoleGrant;
import app.protocol.ScriptBundle;
import app.protocol.SignedCommandMessage;
import app.protocol.SignedDescriptor2;
import app.protocol.SignedEntry;
import app.protocol.StatState;
import app.protocol.TaskList;
import app.protocol.TaskType;
import app.time.Version;
import codec.HubMessage;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppStore {

    /** One version of an app: its record, function definitions and English description (JSON). */
    public static class AppVersion {
        public final RecordHeader header;
        public final String definition;
        public final String description;

        AppVersion(RecordHeader header, String definition, String description) {
            this.header = header;
            this.definition = definition;
            this.description = description;
        }
    }

    public static class App {
        public final FileEntry file;
        public final List<AppVersion> versions = new ArrayList<>();

        App(FileEntry file) {
            this.file = file;
        }

        AppVersion latest() {
            return versions.get(versions.size() - 1);
        }
    }

    public final Map<Long, App> apps = new LinkedHashMap<>();
    public final Map<Integer, ActionGroup> scenes = new LinkedHashMap<>();
    public final Map<Integer, ProcedureDefinition> tasks = new LinkedHashMap<>();
    private int nextSceneId = 1;
    private int nextTaskId = 1;

    /** Loads apps, tasks and scenes from the state file; a missing file leaves the store empty. */
    public static AppStore load(File stateFile) throws IOException {
        AppStore store = new AppStore();
        if (!stateFile.exists())
            return store;
        JsonObject state = JsonParser.parseString(new String(Files.readAllBytes(stateFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement a : state.getAsJsonArray("apps")) {
            JsonObject jo = a.getAsJsonObject();
            App app = new App(new FileEntry(jo.get("id").getAsLong(), jo.get("developer").getAsString(), jo.get("file").getAsString()));
            for (JsonElement v : jo.getAsJsonArray("versions")) {
                JsonObject vo = v.getAsJsonObject();
                JsonArray number = vo.getAsJsonArray("version");
                RecordHeader header = new RecordHeader(app.file.version, DeveloperType.LangLua, vo.get("id").getAsLong(),
                        new Version(number.get(0).getAsInt(), number.get(1).getAsInt()), StatState.StatProduction);
                app.versions.add(new AppVersion(header, vo.get("definition").toString(), vo.get("description").toString()));
            }
            store.apps.put(app.file.version, app);
        }
        for (JsonElement t : state.getAsJsonArray("tasks")) {
            JsonObject to = t.getAsJsonObject();
            App app = store.apps.get(to.get("app").getAsLong());
            RecordHeader version = null;
            for (AppVersion v : app.versions)
                if (v.header.sequence == to.get("version").getAsLong())
                    version = v.header;
            ProcedureDefinition task = new ProcedureDefinition(to.get("id").getAsInt(), TaskType.TaskStartup,
                    StatState.valueOf(to.get("state").getAsString()), app.file, version, to.get("name").getAsString(),
                    to.get("function").getAsString(), packParams(to.getAsJsonArray("params")), to.get("description").getAsString());
            store.tasks.put(task.id, task);
            store.nextTaskId = Math.max(store.nextTaskId, task.id + 1);
        }
        for (JsonElement s : state.getAsJsonArray("scenes")) {
            JsonObject so = s.getAsJsonObject();
            ActionGroup scene = new ActionGroup(so.get("id").getAsInt(), so.get("name").getAsString(), so.get("icon").getAsString(), new OptionsEntry[0]);
            store.scenes.put(scene.groupId, scene);
            store.nextSceneId = Math.max(store.nextSceneId, scene.groupId + 1);
        }
        return store;
    }

    /**
     * The MessagePack map {"Params": [numbers]} that a task's parameters are stored as, written by
     * hand: msgpack-core takes itself for Android when android.jar is on the class path.
     */
    static byte[] packParams(JsonArray params) {
        java.nio.ByteBuffer out = java.nio.ByteBuffer.allocate(16 + 9 * params.size());
        out.put((byte) 0x81).put((byte) (0xa0 | 6)).put("Params".getBytes(StandardCharsets.US_ASCII));
        out.put((byte) (0x90 | params.size())); // fixarray, under 16 values
        for (JsonElement p : params)
            out.put((byte) 0xcb).putDouble(p.getAsDouble());
        return java.util.Arrays.copyOf(out.array(), out.position());
    }

    /** The scenes as the start-up snapshot carries them. */
    public synchronized ActionGroup[] sceneList() {
        return scenes.values().toArray(new ActionGroup[0]);
    }

    private AppVersion findVersion(long versionId) {
        for (App app : apps.values())
            for (AppVersion v : app.versions)
                if (v.header.sequence == versionId)
                    return v;
        return null;
    }

    private static IdResponse result(int code) {
        IdResponse reply = new IdResponse();
        reply.value = code;
        return reply;
    }

    /** The replies to one admin request, or null when the request is not about scenes, apps or tasks. */
    public synchronized List<HubMessage> answer(HubMessage msg) {
        List<HubMessage> replies = new ArrayList<>();
        switch (msg.getTypeId()) {
            case 10503: { // new scene
                ActionGroup scene = ((AccessControlMessage) msg).header;
                scene.groupId = nextSceneId++;
                scenes.put(scene.groupId, scene);
                CounterMessage2 reply = new CounterMessage2();
                reply.counter = scene.groupId;
                replies.add(reply);
                break;
            }
            case 10505: { // scene changed
                ActionGroup scene = ((Holder) msg).holder;
                boolean known = scenes.containsKey(scene.groupId);
                if (known)
                    scenes.put(scene.groupId, scene);
                replies.add(result(known ? 0 : 6));
                break;
            }
            case 10506: // scene deleted
                replies.add(result(scenes.remove(((Duration) msg).timeout) != null ? 0 : 6));
                break;
            case 10680: { // the apps, their versions and descriptions
                ScriptBundle bundle = new ScriptBundle();
                bundle.enabled = true;
                List<FileEntry> files = new ArrayList<>();
                List<RecordHeader> versions = new ArrayList<>();
                List<LocaleDescriptor> descriptions = new ArrayList<>();
                for (App app : apps.values()) {
                    files.add(app.file);
                    AppVersion v = app.latest(); // older versions are fetched when a task uses them
                    versions.add(v.header);
                    descriptions.add(new LocaleDescriptor(app.file.version, v.header.sequence, "en", v.header.meta));
                }
                bundle.scripts = files.toArray(new FileEntry[0]);
                bundle.scriptVersions = versions.toArray(new RecordHeader[0]);
                bundle.scriptDescriptions = descriptions.toArray(new LocaleDescriptor[0]);
                replies.add(bundle);
                break;
            }
            case 10698: { // one version's definition and description
                PairingState request = (PairingState) msg;
                SignedEntry reply = new SignedEntry();
                reply.info = request.state;
                reply.description = "";
                reply.signature = "";
                for (App app : apps.values()) {
                    if (app.file.developer.equals(request.state.developer) && app.file.fileName.equals(request.state.file)) {
                        for (AppVersion v : app.versions) {
                            if (v.header.meta.sameAs(request.state.ownerRef)) {
                                reply.verified = true;
                                reply.trusted = true;
                                reply.signature = v.definition;
                                reply.description = v.description;
                            }
                        }
                    }
                }
                replies.add(reply);
                break;
            }
            case 10705: { // an older version's definition
                AppVersion v = findVersion(((LongValueMessage) msg).value);
                if (v == null) {
                    replies.add(result(6));
                    break;
                }
                replies.add(new SignedDescriptor2(apps.get(v.header.timestamp).file, v.header,
                        new LocaleDescriptor[]{new LocaleDescriptor(v.header.timestamp, v.header.sequence, "en", v.header.meta)},
                        v.definition, v.header.meta));
                break;
            }
            case 10804: { // that version's description
                RoleGrant request = (RoleGrant) msg;
                AppVersion v = findVersion(request.env.sequence);
                if (v == null) {
                    replies.add(result(6));
                    break;
                }
                replies.add(new SignedCommandMessage(v.header, request.details, true, v.definition, v.header.meta, v.description));
                break;
            }
            case 10701: // the task instances
                replies.add(new TaskList(tasks.values().toArray(new ProcedureDefinition[0])));
                break;
            case 10703: { // task saved: new (negative id) or changed, also moved to another version
                ProcedureDefinition task = ((DeviceList) msg).deviceInfo;
                if (findVersion(task.ident.sequence) == null || (task.id >= 0 && !tasks.containsKey(task.id))) {
                    replies.add(result(6));
                    break;
                }
                if (task.id < 0)
                    task.id = nextTaskId++;
                tasks.put(task.id, task);
                FlagWithDevice reply = new FlagWithDevice();
                reply.enabled = true;
                reply.deviceInfo = task;
                replies.add(reply);
                break;
            }
            case 10711: { // tasks started and stopped
                Message10711 change = (Message10711) msg;
                for (int id : change.productionTasks)
                    if (tasks.containsKey(id))
                        tasks.get(id).scope = StatState.StatProduction;
                for (int id : change.disabledTasks)
                    if (tasks.containsKey(id))
                        tasks.get(id).scope = StatState.StatDisabled;
                replies.add(result(0));
                break;
            }
            case 10704: // task deleted
                replies.add(result(tasks.remove(((ModeRequest) msg).mode) != null ? 0 : 6));
                break;
            default:
                return null;
        }
        return replies;
    }
}
