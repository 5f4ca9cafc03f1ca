/*
 * Shows a modal dialog with a web page loaded from the given URL plus Accept and Exit buttons, and
 * reports the choice through AcceptCallback as true or false. Accept starts disabled and is
 * enabled once the AcceptWebView reports that its content has been scrolled to the bottom.
 */
package com.quavafen.qwha.ui.dialogs;

import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.quavafen.hub.BaseHubActivity;
import com.quavafen.hub.R;

public final class AcceptDialog {
    public interface AcceptCallback {
        void onResult(boolean ok);
    }

    public static void show(BaseHubActivity activity, int titleResId, String EULA_URL, final AcceptCallback callback) {
        View v = activity.getLayoutInflater().inflate(R.layout.dialog_accept, null);
        Toolbar toolbar = v.findViewById(R.id.toolbar);
        toolbar.setTitle(titleResId);
        final AcceptWebView webView = v.findViewById(R.id.webview);
        // Loading starts before the dialog is shown; the view is the AcceptWebView from the
        // inflated layout.
        webView.loadUrl(EULA_URL);
        ContextThemeWrapper ctw = new ContextThemeWrapper(activity, R.style.QWHAAcceptDialog);
        AlertDialog.Builder builder =  new AlertDialog.Builder(ctw);
        // Not cancelable, so back presses and outside taps cannot close it without going through
        // the callback.
        builder.setCancelable(false);
        builder.setView(v);
        builder.setPositiveButton(R.string.T_ACCEPT, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onResult(true);
            }
        });
        builder.setNegativeButton(R.string.T_EXIT, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onResult(false);
            }
        });
        final AlertDialog dialog = builder.create();
        // disable default button
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                final Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                positiveButton.setEnabled(false);

                // The web view fires this once, on its first overscroll past the bottom, after
                // which Accept stays enabled.
                webView.setOnBottomReachedListener(new AcceptWebView.OnBottomReachedListener() {
                    @Override
                    public void onBottomReached() {
                        /*
                         * now we can enable the ok button
                         */
                        positiveButton.setEnabled(true);
                    }
                });

            }
        });
        dialog.show();
    }
}
