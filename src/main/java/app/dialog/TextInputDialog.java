/*
 * Shows a dialog with one text field and a confirm button labelled by the caller, and passes the
 * trimmed, non-empty text to a TextResultListener. The confirm handler is attached after the
 * dialog is shown so it can refuse empty input without closing the dialog. Cancel keeps the
 * default closing behaviour.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.quavafen.hub.BaseHubActivity;
import com.quavafen.hub.R;

public final class TextInputDialog {

    public interface TextResultListener {
        public void onTextEntered(String text);
    }

    /**
     * Long toast with a string-resource message, used for input errors.
     */
    private static void showToast(Activity activity,int messageId) {
        Toast.makeText(activity, messageId, Toast.LENGTH_LONG).show();
    }

    public static final void showTextInput(final BaseHubActivity activity, final TextResultListener listener, String title, String hint, String verb) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AppTheme));
        builder.setTitle(title);


        final EditText input = new EditText(activity);
        input.setHint(hint);
        builder.setCancelable(true);

        builder.setPositiveButton(verb, null);
        builder.setNegativeButton(R.string.T_Cancel, null);
        // The field sits in a FrameLayout so it can have margins of dp2px(20) on every side inside
        // the dialog.
        int padding = activity.dp2px(20);
        FrameLayout holder = new FrameLayout(activity);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = padding;
        lp.topMargin = padding;
        lp.rightMargin = padding;
        lp.leftMargin = padding;
        input.setLayoutParams(lp);
        holder.addView(input);

        builder.setView(holder);

        final AlertDialog dialog = builder.create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface di) {

                Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String name = input.getText().toString().trim();
                        // Whitespace-only input counts as empty. The toast shows and the dialog
                        // stays open, because this handler replaces the default one that would
                        // close it.
                        if (name.length() == 0) {
                            showToast(activity, R.string.ERR_EMPTY_NAME);
                            return;
                        }

                        // Closes the dialog before handing over the text.
                        dialog.dismiss();
                        listener.onTextEntered(name);
                    }
                });
            }
        });

        dialog.show();
    }
}
