/*
 * Collects a new user name and password, checks them, and returns them as credentials in which the
 * password is replaced by an Argon2 hash. Clicking the top panel runs validateInput, which shows
 * an error dialog at the first rule that fails. Only if it passes does submitAccount hash the
 * password off the UI thread, then finish with a UserCredentials holding the trimmed name and the
 * encoded hash. bindViews must run before setupContent, because the click handler uses the binding
 * that bindViews sets.
 */
package com.quavafen.hub;

import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.quavafen.qwha.argon2.Argon2;

import app.binding.ThreePanelBaseBinding;

import app.protocol.UserCredentials;

public final class QWHAUserAccountActivity
    extends BaseHubActivity
{

    ThreePanelBaseBinding binding;
    
    private boolean validateInput() {
        
        String user = binding.userForm.userName.getText().toString().trim();
        String pass = binding.userForm.password.getText().toString();
        String pass2 = binding.userForm.passwordConfirm.getText().toString();

        // This default covers an empty trimmed user name; checks run in order: name, match,
        // length, character rule.
        int msg = R.string.ACCOUNT_ERR_USERNAME;
        if (user.length() > 0) {
            if (pass.equals(pass2)) {
                // Length counts chars, so "abc123" (6) is rejected here.
                if (pass.length() < 8) {
                    msg = R.string.ACCOUNT_ERR_PASSWORD_RULE;
                    DialogUtils.showErrorResource(this, msg);
                    return false;
                }
                
                // the password needs at least one character that is not a latin letter
                boolean ruleMet = false;
                // The scan stops at the first character outside a to z and A to Z. "abcdefgh" has
                // none and gets the rule error, while "abcdefg1" passes.
                for (int i = 0; i < pass.length(); i++) {
                    char ch = pass.charAt(i);
                    if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z')) {
                        continue;
                    } else {
                        ruleMet = true;
                        break;
                    }
                }
                if (ruleMet) {
                    return true;
                }
                msg = R.string.ACCOUNT_ERR_PASSWORD_RULE;
            } else {
                msg = R.string.ACCOUNT_ERR_PASSWORD_MISMATCH;
            }
        }
        DialogUtils.showErrorResource(this, msg);
        return false;
    }

    private void submitAccount() {
        // The loading dialog stays up until the UI-thread callback below dismisses it.
        AppManager.showLoadingDialog(R.string.DIALOG_WAIT_PASSWORD, null);
        new Thread(
            new Runnable() {

                @Override
                public void run() {
                    // Argon2 hashing runs on a new thread so the UI is not blocked; getBytes()
                    // encodes the password with the platform default charset.
                    final String userHash = Argon2.argon2_quick_hash(
                                binding.userForm.password.getText().toString().getBytes())
                                .getEncoded();
                    // Dismissing the dialog and finishing with the credentials happen back on the
                    // UI thread.
                    runOnUiThread(
                        new Runnable() {

                            @Override
                            public void run() {
                                AppManager.dismissLoadingDialog();
                                String user = binding.userForm.userName.getText().toString().trim();
                                finish(
                                    new UserCredentials(user, userHash));
                            }
                        }
                    );
                }
            }
        ).start();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_user_account;
    }

    @Override
    protected void bindViews() {
        binding = DataBindingUtil.setContentView(this, getLayoutResId());
    }

    @Override
    protected void setupContent() {
        binding.topPanel.setOnClickListener(
            new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (validateInput()) {
                        submitAccount();
                    }
                }
            }
        );
    }

    @Override
    protected void setupListeners() {
        
    }
    
}
