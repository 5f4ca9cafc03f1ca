/*
 * Builds a non-cancelable progress dialog for one OTA run identified by token, driven by module
 * events from AppManager. A ModuleListener is registered at creation and updates the bar or
 * dismisses the dialog when an event carries the matching token; the Done button also unregisters
 * it. The dialog is stored in the progress bar's tag so that the listener, created before the
 * dialog exists, can reach it.
 */
package app.dialog;

import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.quavafen.hub.AppManager;
import com.quavafen.hub.BaseHubActivity;
import com.quavafen.hub.R;

import app.device.lookup.ModuleListener;
import app.protocol.TimedEvent;
import app.protocol.TypedStatusMessage;

public final class OtaProgressDialog
{
    public static final AlertDialog createProgressDialog(final BaseHubActivity activity, final long token)
    {
        final View customLayout = activity.getLayoutInflater().inflate(R.layout.dialog_progress, null);

        final NumberProgressBar progressBar = (NumberProgressBar) customLayout.findViewById(R.id.mProgress);

        final ModuleListener listener = new ModuleListener()
        {
            @Override
            public void onModuleAdded(TypedStatusMessage message)
            {
                // A module-added message with this token ends the run: the listener unregisters
                // and the dialog closes.
                if(message.token == token)
                {
                    AlertDialog dialog = (AlertDialog)progressBar.getTag();
                    AppManager.unregisterObject(this);
                    dialog.dismiss();
                }
            }

            @Override
            public void onModuleRemoved(TimedEvent event)
            {
                if (event.timestamp == token) {
                    // Type 6 ends the run, and a nonzero eventStatus is shown as an error toast;
                    // any other type with the matching timestamp reports progress.
                    if(event.type == 6)
                    {
                        AppManager.unregisterObject(this);
                        AlertDialog dialog = (AlertDialog)progressBar.getTag();
                        AppManager.unregisterObject(this);
                        dialog.dismiss();
                        if(event.eventStatus != 0)
                            activity.toastLong("OTA error!");
                    }
                    else
                    {
                        // Progress is startIndex as a percentage of endIndex, so 30 of 120 gives
                        // 25. A zero start resets the bar, and a nonpositive end leaves it
                        // unchanged.
                        if (event.startIndex == 0)
                            progressBar.setProgress(0);
                        else if (event.endIndex > 0)
                            progressBar.setProgress((int) Math.round(event.startIndex * 100.0 / event.endIndex));
                    }
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AppTheme));
        builder.setCancelable(false);
        builder.setView(customLayout);

        builder.setNegativeButton(R.string.T_DONE, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                AppManager.unregisterObject(listener);
            }
        });

        final AlertDialog dialog = builder.create();
        // Set before registering so that any callback finds the dialog in the tag.
        progressBar.setTag(dialog);
        AppManager.registerObject(listener);

        return dialog;

    }


}
