/*
 * A signal with no data, sent after a profile is stored or removed.
 */
package app.device.lookup;

public interface NotifyListener {

    void onNotify();

}
