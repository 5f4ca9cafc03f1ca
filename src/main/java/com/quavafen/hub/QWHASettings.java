package com.quavafen.hub;

import com.google.gson.Gson;

/**
 * Hub-wide settings, exchanged with the hub as JSON (read from the 10009 text reply, sent back
 * with StringMessage2). A coordinate of 0.0 counts as unset.
 */
public class QWHASettings implements Cloneable {
    public double Latitude;
    public double Longitude;
    public String TimeZone;

    public static QWHASettings fromJson(String json) {
        return new Gson().fromJson(json, QWHASettings.class);
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    @Override
    public QWHASettings clone() {
        try {
            return (QWHASettings) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * True when the time zone is set and neither coordinate is 0.0.
     */
    public boolean isComplete() {
        return TimeZone != null && TimeZone.length() > 0 && Latitude != 0.0 && Longitude != 0.0;
    }
}
