package app.callback;

/**
 * Single-method callback taking an exception, so it can be given as a lambda.
 */
public interface ErrorCallback {

    void onError(Exception e);
}
