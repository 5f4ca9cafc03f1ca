/*
 * Shows a dialog asking for a user name and password and hands both to a PasswordListener when OK
 * is pressed. The dialog is built, its OK button is wired once it is shown, and it is then shown
 * at once. Nothing is checked, so empty entries are passed on too.
 */
package app.dialog;

import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.quavafen.hub.BaseHubActivity;
import com.quavafen.hub.R;

public final class PasswordDialog {

	public static interface PasswordListener
	{
		public void onPasswordEntered(String userName, String password); 
	}

	/**
	 * title and description are string resource ids; cancelable decides whether the dialog can be
	 * cancelled.
	 */
	public static void showPasswordDialog(final BaseHubActivity activity, final PasswordListener listener, int title, int description, boolean cancelable)
	{
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AppTheme_PopupOverlay));
        builder.setTitle(title);
        final View userAccountView = activity.getLayoutInflater().inflate(R.layout.dialog_user_password_general, null);

        TextView text = (TextView)userAccountView.findViewById(R.id.text);
        text.setText(description);

        builder.setCancelable(cancelable);
        builder.setPositiveButton(R.string.T_OK, null);
        builder.setView(userAccountView);
        final AlertDialog dialog = builder.create();

        final EditText userNameEdit = (EditText) userAccountView.findViewById(R.id.userName);
        final EditText passwordEdit = (EditText) userAccountView.findViewById(R.id.password);
        
        dialog.setOnShowListener(new DialogInterface.OnShowListener()
        {

            @Override
            public void onShow(DialogInterface di)
            {
                // The button can only be fetched once the dialog is shown, which is why it is
                // wired here. The replacement handler has to close the dialog itself.
                Button b = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The name is trimmed but the password is kept exactly as typed; the
                        // dialog closes before the listener runs.
                        String userName = userNameEdit.getText().toString().trim();
                        String password = passwordEdit.getText().toString();

                        dialog.dismiss();
                        listener.onPasswordEntered(userName, password);

                    }
                });

            }
        });
        dialog.show();

	}
}
