package app.callback;

import q1.q_2;
import q1.s_2;

public interface ResultCallback {

    /**
     * Default implementation that ignores source and only calls data.r().
     */
    class NoOpResultCallback implements ResultCallback {

        @Override
        public void onResult(s_2 source, q_2 data) {
            data.r();
        }
    }

    void onResult(s_2 source, q_2 data);
}
