/*
 * Lets implementers receive AndroidAsync data by writing onResult: onDataAvailable forwards each
 * source and buffer list unchanged, and the nested class is a ready-made sink that discards
 * whatever arrives.
 */
package app.callback;

import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.callback.DataCallback;

public interface ResultCallback extends DataCallback {

    /**
     * Default implementation that ignores source and only calls data.recycle().
     */
    class NoOpResultCallback implements ResultCallback {

        @Override
        public void onResult(DataEmitter source, ByteBufferList data) {
            // Recycling releases the delivered buffers without reading them.
            data.recycle();
        }
    }

    void onResult(DataEmitter source, ByteBufferList data);

    @Override
    default void onDataAvailable(DataEmitter source, ByteBufferList data) {
        onResult(source, data);
    }
}
