package com.quavafen.hub;

import app.protocol.IconSize;

/**
 * Receives an icon that has arrived: its size, id and raw bytes.
 */
public interface IconListener {

    void onIconReceived(IconSize size, String id, byte[] data);
    
}
