package app.device.lookup;

/**
 * Plans and uploads the device-group link changes of an admin session (AppManager.session).
 */
public class LinkManager {
}
