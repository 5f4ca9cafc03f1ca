/*
 * Models a scene as a BaseDevice with a name, an icon id and an ordered list of SceneAction, and
 * converts it to and from an ActionGroup record. Built from a group, each OptionsEntry becomes a
 * SceneAction; toData reverses this, placing each action's record at the same index. The copy
 * constructor, and so clone, clones each action, so editing a copy leaves the original's actions
 * untouched.
 */
package app.device;

import java.util.ArrayList;

import app.protocol.ActionGroup;
import app.protocol.OptionsEntry;

/**
 * Represent a collections of actions.
 * @see SceneAction
 */
public class Scene extends BaseDevice {
    /**
     * Both getServerIds and getClientIds return this same array, so all callers share it.
     */
    static private final short[] typeIds = { 5 };

    public ArrayList<SceneAction> actions;
    public String name;
    public String iconId;

    public Scene() {
        // A new scene starts with logical id -1, an empty name and icon "322" until the caller
        // fills them in.
        super(-1, 0);

        actions = new ArrayList<>();
        name = "";
        iconId = "322";
    }

    public Scene(ActionGroup group) {
        super(group.groupId, 0);

        actions = new ArrayList<>();
        name = group.name;
        iconId = group.icon;

        for (int i = 0; i < group.actions.length; i++) {
            actions.add(new SceneAction(group.actions[i]));
        }
    }

    public Scene(Scene group) {
        // Keeps the source's logical id, so the copy refers to the same scene.
        super(group.getLogicalId(), 0);

        actions = new ArrayList<>();
        name = group.name;
        iconId = group.iconId;

        for (int i = 0; i < group.actions.size(); i++) {
            actions.add(group.actions.get(i).clone());
        }
    }

    @Override
    public short[] getServerIds() {
        return typeIds;
    }

    @Override
    public short[] getClientIds() {
        return typeIds;
    }

    public ActionGroup toData() {
        ActionGroup group = new ActionGroup(getLogicalId(), name, iconId, new OptionsEntry[actions.size()]);

        for (int i = 0; i < actions.size(); i++) {
            group.actions[i] = actions.get(i).toRecord();
        }

        return group;
    }

    @Override
    public Scene clone() {
        return new Scene(this);
    }

    @Override
    public DeviceType getDeviceType() {
        return DeviceType.Scene;
    }

    @Override
    public short getProfileId() {
        return 4;
    }

    @Override
    public boolean isZigbeeCompatible() { return true; }

    /**
     * A scene is no load: load specs pass it by, so DeviceFilter.LoadFilter never takes it for a
     * Zigbee endpoint.
     */
    @Override
    public boolean isLoad() { return false; }
}
