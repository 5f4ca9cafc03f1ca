package com.quavafen.qwha.ui.dialogs;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that reports, once, when the user scrolls against the bottom of the page.
 */
public class AcceptWebView extends WebView {

    public AcceptWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Set to true on the first bottom hit and never reset, so the listener fires at most once per
     * view.
     */
    private boolean bottomReached = false;

    private OnBottomReachedListener onBottomReachedListener;

    /**
     * Get the listener that will be notified when the user reaches the end of the page.
     * @return the listener that will be notified when the user reaches the end of the page
     */
    public OnBottomReachedListener getOnBottomReachedListener() {
        return onBottomReachedListener;
    }

    /**
     * This listener is fired when the whole page content is displayed (we reached the end of the
     * page).
     */
    public interface OnBottomReachedListener {
        /**
         * Fired when the last part of the page is displayed
         */
        void onBottomReached();
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY){
        // the next condition checks if the bottom of the view
        // has been reached
        if(scrollY > 0 && clampedY && !bottomReached) {
            bottomReached = true;

            // notify the listener if any
            if(onBottomReachedListener != null) {
                onBottomReachedListener.onBottomReached();
            }
        }

        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    /**
     * Set a listener that will be notified when the user reaches the last part of the page
     * @param listener the listener that will be notified when the user reaches the last part of the page
     */
    public void setOnBottomReachedListener(OnBottomReachedListener listener) {
        onBottomReachedListener = listener;
    }
}
