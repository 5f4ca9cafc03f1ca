/*
 * Collects a login and password through a dialog and checks them before passing them to an
 * AccountListener. showAccountDialog builds and shows the dialog, wiring its OK button once shown.
 * In full mode the handler requires a non-empty name and runs isPasswordValid. Password-only mode
 * hides the name and confirmation fields and accepts the entry as typed. Each failed check shows
 * an error through DialogUtils and leaves the dialog open.
 */
package app.dialog;

import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.quavafen.hub.BaseHubActivity;
import com.quavafen.hub.DialogUtils;
import com.quavafen.hub.R;

public class UserAccountDialog {

	public static interface AccountListener
	{
		public void onAccountEntered(String login, String password); 
	}
	
	/**
	 * Checks in order and stops at the first failure, showing its error: the two entries must
	 * match, be at least 8 characters long and include a non-letter. For example 'abc1' fails on
	 * length, 'abcdefgh' fails the last rule, and 'abcdefg1' passes.
	 */
	public static boolean isPasswordValid(final BaseHubActivity activity, String password, String password2)
	{
		if (!password.equals(password2))
		{
			DialogUtils.showErrorResource(activity, R.string.ACCOUNT_ERR_PASSWORD_MISMATCH);
			return false;
		}
		if (password.length() < 8)
		{
			DialogUtils.showErrorResource(activity, R.string.ACCOUNT_ERR_PASSWORD_RULE);
			return false;
		}
		// The password must contain at least one character that is not a Latin letter
		boolean hasNonLetter = false;
		for (int i = 0; i < password.length(); i++)
		{
			char c = password.charAt(i);
			// Digits, symbols, spaces and non-Latin letters all satisfy the rule.
			if ((c < 'a' || c > 'z') && (c < 'A' || c > 'Z'))
			{
				hasNonLetter = true;
				break;
			}
		}
		if (!hasNonLetter)
		{
			DialogUtils.showErrorResource(activity, R.string.ACCOUNT_ERR_PASSWORD_RULE);
			return false;
		}
		return true;
	}
	
	/**
	 * passwordOnly hides the name and confirmation fields; title and description are string
	 * resource ids.
	 */
	public static void showAccountDialog(final BaseHubActivity activity, final AccountListener listener, int title, int description, boolean cancelable, final boolean passwordOnly)
	{
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AppTheme_PopupOverlay));
        builder.setTitle(title);
        final LayoutInflater inflater = activity.getLayoutInflater();
        final View userAccountView = inflater.inflate(R.layout.layout_user_account, null);
        
        TextView text = (TextView)userAccountView.findViewById(R.id.userAccountText);
        text.setText(description);
        
        final EditText userNameEdit = (EditText) userAccountView.findViewById(R.id.userName);
        final EditText passwordEdit = (EditText) userAccountView.findViewById(R.id.password);
        final EditText password2Edit = (EditText) userAccountView.findViewById(R.id.password2);
        
        if(passwordOnly)
        {
        	userNameEdit.setVisibility(View.GONE);
        	password2Edit.setVisibility(View.GONE);
        }

        builder.setCancelable(cancelable);
        builder.setPositiveButton(R.string.T_OK, null);
        builder.setView(userAccountView);
        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener()
        {

            @Override
            public void onShow(DialogInterface di)
            {
                Button b = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The name is trimmed and the passwords are kept as typed. Validation runs
                        // only in full mode, and a failed check returns early, which keeps the
                        // dialog open because this handler replaces the default closing one.
                        String userName = userNameEdit.getText().toString().trim();
                        String password = passwordEdit.getText().toString();
                        String password2 = password2Edit.getText().toString();
                    	if(!passwordOnly)
                    	{
                            if(userName.length() == 0)
                            {
                            	DialogUtils.showErrorResource(activity, R.string.ACCOUNT_ERR_USERNAME);
                            	return;
                            }
                            if(!isPasswordValid(activity,password,password2))
                            	return;
                    	}

                        // Closes the dialog before notifying the listener.
                        dialog.dismiss();
                        listener.onAccountEntered(userName, password);

                    }
                });

            }
        });
        dialog.show();
	}
}
