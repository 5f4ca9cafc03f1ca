/*
 * Holds hub hardware details decoded from MessagePack. deserializeMsgPack converts the bytes to a
 * JSON tree and lets Gson fill the fields by name, so the constructor defaults remain for any key
 * that is absent.
 */
package com.quavafen.hub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.IOException;

import app.icon.JsonCodec;

public final class QWHAHubExtraInfo {

    public static final String MACHINE_ORIGINAL = "rk-libre-hub";
    public static final String MACHINE_RASPBERRYPI = "raspberrypi";

    public static final String TRANSCEIVER_CC2538_SERIAL = "CC2538SERIAL";

    private String Arch;

    private boolean Certified;

    public QWHAHubExtraInfo() {
        Certified = true;
        Arch = MACHINE_ORIGINAL + "|" + TRANSCEIVER_CC2538_SERIAL;
    }

    public boolean isCertified() { return Certified; }

    public String getArch() {
        return Arch;
    }

    /**
     * Arch is split on '|'. With the default value, the machine is the first part and the
     * transceiver the second. Text without a '|' yields empty strings from both getters.
     */
    public String getMachine() {
        String[] parts = Arch.split("\\|");
        if (parts.length < 2) {
            return "";
        }
        return parts[0];
    }

    public String getTransceiver() {
        String[] parts = Arch.split("\\|");
        if (parts.length < 2) {
            return "";
        }
        return parts[1];
    }

    public static QWHAHubExtraInfo deserializeMsgPack(byte[] msgPack) throws IOException {
        JsonElement jsonElement = JsonCodec.fromMsgPack(msgPack);
        Gson gson = new Gson();
        return gson.fromJson(jsonElement, QWHAHubExtraInfo.class);
    }

}
