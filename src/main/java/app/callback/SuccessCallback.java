/*
 * Adds a success hook that receives the socket to the error-forwarding completion callback.
 */
package app.callback;

import com.koushikdutta.async.AsyncSocket;

public interface SuccessCallback extends ErrorCallback {

    public void onSuccess(AsyncSocket result);
}
