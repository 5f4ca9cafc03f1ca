/*
 * Lets implementers handle an AndroidAsync completion by writing onError, which receives the
 * completion exception as given.
 */
package app.callback;

import com.koushikdutta.async.callback.CompletedCallback;

public interface ErrorCallback extends CompletedCallback {

    void onError(Exception e);

    @Override
    default void onCompleted(Exception e) {
        onError(e);
    }
}
