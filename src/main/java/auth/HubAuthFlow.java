/*
 * Builds and shows the login dialog in one static call and reports the outcome through
 * HubAuthCallback. proceedToLogin inflates the layout binding, fills its spinner from users, and
 * wires each way out of the dialog to a single callback. It returns at once; the user's choice
 * arrives later on the UI thread.
 */
package auth;

import android.content.DialogInterface;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;

import app.binding.LoginBinding;

import com.quavafen.hub.BaseHubActivity;
import com.quavafen.hub.R;

/**
 * The hub login dialog: the hub's user names in a spinner and a password field. OK logs in,
 * Cancel or back gives up, and the neutral button starts the admin recovery instead.
 */
public final class HubAuthFlow {

    public interface HubAuthCallback {
        void onCancel();

        void onRecovery();

        void onLogin(String user, String password);
    }

    /**
     * No instances; all use goes through the static method.
     */
    private HubAuthFlow() {
    }

    public static void proceedToLogin(BaseHubActivity activity, String[] users, final HubAuthCallback callback) {
        // Inflated without a parent because setView attaches the root view to the dialog itself.
        final LoginBinding binding = (LoginBinding) DataBindingUtil.inflate(activity.getLayoutInflater(),
                R.layout.dialog_user_login, null, false);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, users);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.spinner.setAdapter(adapter);

        new AlertDialog.Builder(activity)
                .setTitle(R.string.STATUS_LOGIN)
                .setView(binding.getRoot())
                .setPositiveButton(R.string.T_OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reads the spinner and the field at click time. With an empty users array
                        // the selected item is null, and the password is passed exactly as typed.
                        callback.onLogin((String) binding.spinner.getSelectedItem(), binding.inputField.getText().toString());
                    }
                })
                .setNegativeButton(R.string.T_Cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancel();
                    }
                })
                .setNeutralButton(R.string.SETUP_RECOVER_ADMIN, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onRecovery();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.onCancel();
                    }
                })
                .show();
    }
}
