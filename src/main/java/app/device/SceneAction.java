/*
 * Represents one step of a scene: a target endpoint id, an AccessControlList event and
 * ActionOptions. It converts to the OptionsEntry record kept by ActionGroup, where the options are
 * JsonCodec bytes, and to a JSON form, optionally Base64-wrapped, where the event is ByteReader
 * bytes in Base64 and the options are a nested object. createDefault derives an event from a
 * device's clusters. getDescription and bindView read that event back, looking the device up by id
 * in HubState, to show a summary text, a level bar and option icons.
 */
package app.device;

import android.graphics.Bitmap;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.google.gson.JsonObject;
import com.quavafen.hub.AppManager;
import com.quavafen.hub.AttributeValue;
import com.quavafen.hub.BaseHubActivity;
import com.quavafen.hub.R;

import app.device.lookup.HubState;
import app.hvac.ThermostatHelper;
import app.icon.DeviceIconRenderer;
import app.icon.JsonCodec;
import codec.ByteReader;
import app.protocol.AccessControlList;
import app.protocol.AccessEntry;
import app.protocol.IconSize;
import app.protocol.OptionsEntry;

/**
 * An action of a scene.
 */
public class SceneAction {
    /**
     * Device on which to execute the action.
     */
    public int deviceId;
    /**
     * For events built by createDefault, flags holds the number of the cluster branch that built
     * it. Both bindView and getDescription read the values array in the layout that branch wrote.
     */
    public AccessControlList event;
    public ActionOptions options;

    public SceneAction(int deviceId, AccessControlList event, ActionOptions extra) {
        this.deviceId = deviceId;
        this.event = event;
        this.options = extra;
    }

    public SceneAction(int deviceId, AccessControlList event) {
        this.deviceId = deviceId;
        this.event = event;
        // Starts with default options: both flags false and both counts 0.
        this.options = new ActionOptions();
    }

    /**
     * The event is rebuilt through copyEvent and the options are copied field by field, so editing
     * the copy's options or values array leaves the original unchanged.
     */
    public SceneAction(SceneAction action) {
        deviceId = action.deviceId;
        event = copyEvent(action.event);
        options = new ActionOptions(action.options);
    }

    /**
     * The event reference is taken from the entry as is, while the options are decoded from the
     * entry's bytes. Bytes that fail to decode leave default options.
     */
    public SceneAction(OptionsEntry ent) {
        deviceId = ent.index;
        event = ent.meta;
        options = new ActionOptions(ent.options);
    }

    @Override
    public SceneAction clone() {
        return new SceneAction(this);
    }

    /**
     * Keeps type, mode, flags and level and builds a new values array whose entries come from
     * AttributeUtils.copyAttribute. Both event and its values array must be non-null.
     */
    public static AccessControlList copyEvent(AccessControlList event) {
        AccessEntry[] newValues = new AccessEntry[event.values.length];

        for (int i = 0; i < event.values.length; i++) {
            newValues[i] = AttributeUtils.copyAttribute(event.values[i]);
        }

        return new AccessControlList(event.type, event.mode, event.flags, event.level, newValues);
    }

    /**
     * Builds an action from the current state of the device, or null when the device is not supported.
     */
    public static SceneAction createDefault(BaseDevice device) {
        AccessControlList event;

        // Branches are tried in this order, so a device with cluster 8 gets this event even if it
        // also has cluster 6 or 513. values[0] is taken from the device's attribute 17 and
        // values[1] from attribute 18, both defaulting to 0. getDescription shows them as a level
        // and as a time divided by 10.
        if (device.hasCluster((short) 8)) {
            AccessEntry[] values = {
                    AttributeUtils.newIntAttribute((short) 8, (short) 0, AttributeUtils.getIntFromDevice(device, (short) 8, (short) 17, 0)),
                    AttributeUtils.newIntAttribute((short) 8, (short) 0, AttributeUtils.getIntFromDevice(device, (short) 8, (short) 18, 0))
            };

            event = new AccessControlList((byte) 0, (byte) AttributeValue.SenderType.ManualRemote.ordinal(), (short) 8, (byte) 4, values);
        } else if (device.hasCluster((short) 6)) {
            // No values are sent; level 1 alone defines the action, and getDescription shows it as
            // the on text.
            AccessEntry[] values = new AccessEntry[0];

            event = new AccessControlList((byte) 0, (byte) AttributeValue.SenderType.ManualRemote.ordinal(), (short) 6, (byte) 1, values);
        } else if (device.hasCluster((short) 513)) {
            // Attribute 28 is set to 0, which getDescription shows as the thermostat-off text.
            AccessEntry[] values = { AttributeUtils.newIntAttribute((short) 513, (short) 28, 0) };

            event = new AccessControlList((byte) 1, (byte) AttributeValue.SenderType.ManualRemote.ordinal(), (short) 513, (byte) 0, values);
        } else if (device.isSwitchLike()) {
            AccessEntry[] values = new AccessEntry[1];
            // A negative default position falls back to 0, and that number is the default passed
            // when reading the device's attribute 85 on its primary cluster.
            int position = device.getDefaultPosition();
            int defaultValue = position < 0 ? 0 : position;

            values[0] = AttributeUtils.newIntAttribute(device.getPrimaryId(), (short) 85, AttributeUtils.getIntFromDevice(device, device.getPrimaryId(), (short) 85, defaultValue));
            event = new AccessControlList((byte) 1, (byte) AttributeValue.SenderType.ManualRemote.ordinal(), device.getPrimaryId(), (byte) 0, values);
        } else {
            event = null;
        }

        if (event != null) {
            return new SceneAction(device.getLogicalId(), event);
        }

        return null;
    }

    /**
     * Here the options travel as JsonCodec bytes, unlike toJson, which nests them as a JSON
     * object.
     */
    public OptionsEntry toRecord() {
        return new OptionsEntry(deviceId, event, options.toBytes());
    }

    /**
     * Returns null for null or empty text and for any decoding or parsing failure, including a
     * missing key.
     */
    public static SceneAction fromBase64(String text) {
        if (text == null || text.length() == 0) {
            return null;
        }

        try {
            byte[] data = Base64.decode(text, Base64.DEFAULT);
            JsonObject obj = JsonCodec.decode(data).getAsJsonObject();

            return fromJson(obj);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * NO_WRAP keeps the text on one line. On failure the trace is printed and an empty string is
     * returned, which fromBase64 maps back to null.
     */
    public String toBase64() {
        try {
            byte[] data = JsonCodec.encode(toJson());

            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();

            return "";
        }
    }

    public JsonObject toJson() {
        JsonObject res = new JsonObject();

        res.addProperty("Device", deviceId);
        res.addProperty("Event", encodeEvent());
        res.add("Options", options.toJson());

        return res;
    }

    /**
     * Reverses encodeEvent: the Base64 text becomes bytes, which are read into a fresh
     * AccessControlList.
     */
    static public AccessControlList decodeEvent(String str) {
        byte[] data = Base64.decode(str, Base64.DEFAULT);
        ByteReader reader = new ByteReader(data);
        AccessControlList res = new AccessControlList();

        res.readFrom(reader);

        return res;
    }

    /**
     * Only the first getSize bytes of the writer's buffer are encoded, so any spare capacity in
     * the buffer never reaches the text.
     */
    private String encodeEvent() {
        ByteReader writer = new ByteReader();
        String text;

        event.writeTo(writer);
        text = Base64.encodeToString(writer.getBuffer(), 0, (int) writer.getSize(), Base64.NO_WRAP);

        return text;
    }

    static public SceneAction fromJson(JsonObject obj) {
        int id = obj.get("Device").getAsInt();
        AccessControlList event = decodeEvent(obj.get("Event").getAsString());
        ActionOptions extra = ActionOptions.fromJson(obj.get("Options").getAsJsonObject());

        return new SceneAction(id, event, extra);
    }

    /**
     * Sets the passed params' right margin to 4 dp and attaches those params, so every icon built
     * with the same params shares one object.
     */
    private ImageView createIcon(BaseHubActivity activity, LinearLayout.LayoutParams params, int resId) {
        ImageView image = new ImageView(activity);

        image.setImageResource(resId);
        params.rightMargin = activity.dp2px(4);
        image.setLayoutParams(params);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);

        return image;
    }

    /**
     * Gives values[0] as a percentage of the device's cluster -1022 attribute 0, which defaults to
     * 255. For example, 128 gives round(12800 / 255) = 50. Any exception, such as an empty values
     * array, yields 0.
     */
    private int getLevel(BaseDevice device) {
        long round;

        try {
            int current = AttributeUtils.getInt(event.values[0]);

            round = Math.round(current * 100.0 / AttributeUtils.getIntFromDevice(device, (short) -1022, (short) 0, 255));
        } catch (Exception e) {
            e.printStackTrace();

            return 0;
        }

        return (int) (double) round;
    }

    /**
     * Returns an empty string when HubState does not know the device, when no branch matches, or
     * when reading the event throws.
     */
    public String getDescription() {
        BaseDevice device = HubState.getEndpointById(deviceId);

        if (device == null) {
            return "";
        }

        if (device.hasCluster((short) 8)) {
            try {
                // values[1] is shown divided by 10, so 25 becomes 2.5.
                double time = AttributeUtils.getInt(event.values[1]) / 10.0;
                int val = getLevel(device);

                return AppManager.getFormattedStringPair(R.string.FMT_SCENE_ACTION_LEVEL, val, time);
            } catch (Exception e) {
                e.printStackTrace();

                return "";
            }
        } else if (device.hasCluster((short) 6)) {
            int strId;

            // Only levels 1 and 0 have a text; any other level gives an empty string.
            if (event.level == 1) {
                strId = R.string.TXT_SCENE_ON;
            } else if (event.level == 0) {
                strId = R.string.TXT_SCENE_OFF;
            } else {
                return "";
            }

            return AppManager.getStringById(strId);
        } else if (device.isSwitchLike()) {
            try {
                int val = AttributeUtils.getInt(event.values[0]);

                return device.getEnumNames()[val];
            } catch (Exception e) {
                e.printStackTrace();

                return "";
            }
        } else if (device.hasCluster((short) 513)) {
            try {
                // The mode comes from attribute 28, and each setpoint falls back to 2222 when its
                // attribute is absent from values. Modes other than 0, 1, 3, 4 and 7 produce no
                // text here.
                int mode = AttributeUtils.getInt(AttributeUtils.findAttributeInArray(event.values, (short) 513, (short) 28));

                if (mode == 4) {
                    short value = (short) AttributeUtils.getIntFromArray(event.values, (short) 513, (short) 18, 2222);

                    return AppManager.getFormattedString(R.string.FMT_SCENE_ACTION_HEAT, ThermostatHelper.formatTemperature(value));
                } else if (mode == 3) {
                    short value = (short) AttributeUtils.getIntFromArray(event.values, (short) 513, (short) 17, 2222);

                    return AppManager.getFormattedString(R.string.FMT_SCENE_ACTION_COOL, ThermostatHelper.formatTemperature(value));
                } else if (mode == 1) {
                    short heat = (short) AttributeUtils.getIntFromArray(event.values, (short) 513, (short) 18, 2222);
                    short cool = (short) AttributeUtils.getIntFromArray(event.values, (short) 513, (short) 17, 2222);

                    return AppManager.getFormattedStringPair(R.string.FMT_SCENE_ACTION_THERMO_AUTO, ThermostatHelper.formatTemperature(heat), ThermostatHelper.formatTemperature(cool));
                } else if (mode == 0) {
                    return AppManager.getStringById(R.string.TXT_SCENE_THERMOSTAT_OFF);
                } else if (mode == 7) {
                    return AppManager.getStringById(R.string.TXT_SCENE_THERMOSTAT_FAN_ONLY);
                }

                if (device.isSwitchLike()) {
                    String[] names = device.getEnumNames();
                    short strId = (short) AttributeUtils.getIntFromArray(event.values, device.getPrimaryId(), (short) 85, -1);

                    if (strId < 0 || strId >= names.length) {
                        return "";
                    }

                    return names[strId];
                }
            } catch (Exception e) {
                e.printStackTrace();

                return "";
            }
        }

        return "";
    }

    public int getLevelPercent() {
        // Looks the device up in HubState again on every call rather than caching it.
        return getLevel(HubState.getEndpointById(deviceId));
    }

    private void addViewAt(LinearLayout box, ImageView image, int pos) {
        box.addView(image, pos);
    }

    /**
     * Null image, name or progress-box arguments are skipped, but progress and valueText are used
     * unchecked and must be non-null. The device-dependent parts are filled only when HubState
     * knows the id; the progress bar and the description are set in every case.
     */
    public void bindView(BaseHubActivity activity, LinearLayout.LayoutParams params, ImageView smallImage, ImageView largeImage, TextView nameText, TextView valueText, LinearLayout progressBox, NumberProgressBar progress) {
        BaseDevice device = HubState.getEndpointById(deviceId);

        if (device != null) {
            if (smallImage != null) {
                smallImage.setImageBitmap(DeviceIconRenderer.getIconFor(device));
            }

            if (largeImage != null) {
                String iconName = HubState.getEntityIcon(device);
                Bitmap bitmap = AppManager.getOrFetchIcon(IconSize.QWHAIcon64, iconName);

                if (bitmap != null) {
                    largeImage.setImageBitmap(bitmap);
                }
            }

            if (nameText != null) {
                nameText.setText(HubState.getEntityName(device));
            }

            if (progressBox != null) {
                // The box is cleared first so that rebinding a reused row does not stack icons.
                // Icons go in a fixed order: wait for ack, exit on failure, then wait time. pos
                // tracks the next free slot.
                progressBox.removeAllViews();

                int pos;

                if (options.waitAck) {
                    addViewAt(progressBox, createIcon(activity, params, R.drawable.timer_sand), 0);
                    pos = 1;
                } else {
                    pos = 0;
                }

                if (options.exitOnFailure) {
                    addViewAt(progressBox, createIcon(activity, params, R.drawable.stop_circle_outline), pos);
                    pos++;
                }

                if (options.waitSeconds > 0) {
                    addViewAt(progressBox, createIcon(activity, params, R.drawable.timer), pos);
                }
            }
        }

        // For events built by createDefault, flags equals the cluster number, so 8 marks a cluster
        // 8 action and its bar shows getLevelPercent.
        if (event.flags == 8) {
            progress.setVisibility(View.VISIBLE);
            progress.setProgress(getLevelPercent());
        } else {
            progress.setVisibility(View.GONE);
        }

        valueText.setText(getDescription());
    }
}
