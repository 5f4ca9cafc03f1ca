/*
 * Receives scene events, which EventBroadcaster fires after storing, updating or removing a scene.
 */
package app.device.lookup;

import app.device.Scene;

public interface StateListener {

    void onStateCode(int code);
    void onStateEntered(Scene def);
    void onStateLeft(Scene def);
}
