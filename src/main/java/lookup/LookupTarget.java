/*
 * Single-method hook that builds the ReaderCallback to run next, given a progress listener.
 */
package lookup;

import app.device.lookup.ReaderCallback;

/**
 * The pipeline that runs after ClearOrUpdateStep has written the remote tables; the step hands it
 * the caller's progress listener.
 */
public interface LookupTarget {
    ReaderCallback lookup(ReaderCallback.ProgressListener listener);
}
