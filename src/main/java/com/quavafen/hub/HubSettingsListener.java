package com.quavafen.hub;

/**
 * The listener interface for responding to hub settings messages.
 */
public interface HubSettingsListener {

    /**
     * Called when hub settings message has been received
     * @param settings the hub settings
     */
    void onHubSettings(QWHAHubSettingsList settings);

}
