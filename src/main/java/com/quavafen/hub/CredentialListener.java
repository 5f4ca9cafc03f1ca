package com.quavafen.hub;

import app.protocol.IconSize;

/**
 * Receives an icon size, a user name and raw password bytes.
 */
public interface CredentialListener {

    void onCredentials(IconSize iconSize, String user, byte[] password);
    
}
