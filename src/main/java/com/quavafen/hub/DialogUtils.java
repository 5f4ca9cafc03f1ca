/*
 * Shows modal alert dialogs themed with AppTheme, built from string resources or plain text. The
 * error and confirm helpers only fill in a caption or button labels and pass down to showMessage
 * or showTwoButtonDialog, which build the dialog. A supplied click listener is attached only to
 * the positive button; negative buttons get a null listener, so pressing them just dismisses the
 * dialog.
 */
package com.quavafen.hub;

import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;

import androidx.appcompat.app.AlertDialog;

public final class DialogUtils {
    public static void showConfirmDialog(Context context, int msgResource, DialogInterface.OnClickListener handler)
    {
        // Uses the platform yes and no labels, with the handler attached to yes.
        showTwoButtonDialog(context, R.string.W_T_CONFIRM, msgResource, android.R.string.yes, android.R.string.no, handler);
    }

    public static void showContinueDialog(Context context, String title, String message, DialogInterface.OnClickListener handler)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppTheme));
        builder.setCancelable(true);
        {
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(R.string.TXT_CONTINUE, handler);
        }
        // This later call overrides the earlier true, so the back key and outside taps cannot
        // close the dialog; only Continue dismisses it.
        builder.setCancelable(false);
        builder.create().show();
    }

    public static void showOptionDialog(Context context, boolean canCancel, int title, int message, DialogInterface.OnClickListener handler)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppTheme));
        builder.setCancelable(true);
        {
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(R.string.TXT_CONTINUE, handler);
        }
        // The flag both sets cancelability and decides whether a Cancel button is added; with
        // false, Continue is the only way to close the dialog.
        builder.setCancelable(canCancel);
        {
            if (canCancel) {
                builder.setNegativeButton(R.string.T_Cancel, null);
            }
        }
        builder.create().show();
    }

    public static void showErrorResource(Context context, int msgResource)
    {
        showErrorResourceWithDetail(context, R.string.LogLevel_Error, msgResource);
    }

    public static void showErrorResourceWithDetail(Context context, int caption, int msgResource)
    {
        // Both resource ids are resolved through the caller's context before the dialog is built.
        showMessage(context, context.getString(caption), context.getString(msgResource));
    }

    public static void showErrorResourceWithText(Context context, int caption, String message)
    {
        showMessage(context, context.getString(caption), message);
    }

    public static void showErrorText(Context context, String message)
    {
        showErrorResourceWithText(context, R.string.LogLevel_Error, message);
    }

    public static void showMessage(Context context, String title, String message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppTheme));
        builder.setCancelable(true);
        {
            builder.setTitle(title);
            builder.setMessage(message);
            // OK has no listener, so the caller cannot react when the dialog is dismissed.
            builder.setPositiveButton(android.R.string.ok, null);
        }
        builder.create().show();
    }

    public static void showTwoButtonDialog(Context context, int title, int message, int button1, int button2, DialogInterface.OnClickListener handler)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppTheme));
        builder.setCancelable(true);
        {
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(button1, handler);
            builder.setNegativeButton(button2, null);
        }
        builder.create().show();
    }
}
