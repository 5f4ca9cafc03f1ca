/*
 * Holds four per-action settings and moves them between JSON and JsonCodec bytes using the keys
 * WaitAck, ExitOnFailure, MaxRetry and WaitSeconds. fromJson and toJson are one matching pair, and
 * the byte constructor and toBytes are the other; toBytes encodes the same object toJson builds.
 */
package app.device;

import com.google.gson.JsonObject;

import java.io.IOException;

import app.icon.JsonCodec;

/**
 * Options for a scene action.
 */
public class ActionOptions {
    public boolean waitAck;
    public boolean exitOnFailure;
    public int maxRetry;
    public int waitSeconds;

    public ActionOptions() {
    }

    public ActionOptions(ActionOptions action) {
        waitAck = action.waitAck;
        exitOnFailure = action.exitOnFailure;
        maxRetry = action.maxRetry;
        waitSeconds = action.waitSeconds;
    }

    /**
     * If decoding throws an IOException, the stack trace is printed and the fields keep their
     * defaults of false and 0.
     */
    public ActionOptions(byte[] data) {
        try {
            JsonObject obj = JsonCodec.decode(data).getAsJsonObject();

            waitAck = obj.get("WaitAck").getAsBoolean();
            exitOnFailure = obj.get("ExitOnFailure").getAsBoolean();
            maxRetry = obj.get("MaxRetry").getAsInt();
            waitSeconds = obj.get("WaitSeconds").getAsInt();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public ActionOptions clone() {
        return new ActionOptions(this);
    }

    /**
     * Every key must be present, because a missing key makes obj.get return null and the
     * conversion call then throws.
     */
    public static ActionOptions fromJson(JsonObject obj) {
        ActionOptions res = new ActionOptions();

        res.waitAck = obj.get("WaitAck").getAsBoolean();
        res.exitOnFailure = obj.get("ExitOnFailure").getAsBoolean();
        res.maxRetry = obj.get("MaxRetry").getAsInt();
        res.waitSeconds = obj.get("WaitSeconds").getAsInt();

        return res;
    }

    public JsonObject toJson() {
        JsonObject res = new JsonObject();

        res.addProperty("WaitAck", waitAck);
        res.addProperty("ExitOnFailure", exitOnFailure);
        res.addProperty("MaxRetry", maxRetry);
        res.addProperty("WaitSeconds", waitSeconds);

        return res;
    }

    /**
     * Any encoding failure returns an empty array instead of throwing.
     */
    public byte[] toBytes() {
        try {
            return JsonCodec.encode(toJson());
        } catch (Exception e) {
            return new byte[0];
        }
    }
}
