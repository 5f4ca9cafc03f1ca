package app.callback;

import com.koushikdutta.async.AsyncSocket;
import com.koushikdutta.async.callback.ConnectCallback;

/**
 * Like an error callback, but an AsyncSocket is also passed alongside the exception.
 */
public interface ErrorWithResultCallback extends ConnectCallback {

    void onErrorWithResult(Exception e, AsyncSocket result);

    @Override
    default void onConnectCompleted(Exception e, AsyncSocket result) {
        onErrorWithResult(e, result);
    }
}
