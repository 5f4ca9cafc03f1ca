package app.callback;

import q1.l_2;

/**
 * Implementers must handle both onSuccess and the inherited onError.
 */
public interface SuccessCallback extends ErrorCallback {

    public void onSuccess(l_2 result);
}
