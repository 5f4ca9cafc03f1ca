package app.callback;

import q1.l_2;

/**
 * Like an error callback, but an l_2 is also passed alongside the exception.
 */
public interface ErrorWithResultCallback {

    void onErrorWithResult(Exception e, l_2 result);
}
