package app.device.lookup;

import com.quavafen.hub.BaseHubActivity;

/**
 * Completion callback; success says whether the operation finished successfully.
 */
public interface ResultListener {

    /**
     * Event providing completion status
     * @param owner The owning instance.
     * @param success True if successful, otherwise false.
     */
    void onResult(BaseHubActivity owner, boolean success);
}
