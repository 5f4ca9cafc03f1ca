/*
 * Shows a help dialog for a task parameter with the label as its text; the OK button has no
 * listener, so tapping it only dismisses the dialog.
 */
package help;

import androidx.appcompat.app.AlertDialog;

import com.quavafen.hub.BaseHubActivity;
import com.quavafen.hub.R;

/**
 * Help for one task parameter: a dialog titled with the parameter's name that shows its
 * description.
 */
public final class HelpLauncher {
    public static void open(BaseHubActivity activity, String paramName, String label) {
        new AlertDialog.Builder(activity)
                .setTitle(paramName)
                .setMessage(label)
                .setPositiveButton(R.string.T_OK, null)
                .show();
    }
}
