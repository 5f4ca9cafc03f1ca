/*
 * Defines one hub link: sending messages, reading its session and extra info, stopping it, and
 * reporting its id.
 */
package com.quavafen.hub;

import codec.HubMessage;

import app.protocol.ConnectionInfo;

public interface HubConnection {

    void send(HubMessage message);

    ConnectionInfo getSession();

    QWHAHubExtraInfo getExtraInfo();

    void stop();

    long getId();

}
