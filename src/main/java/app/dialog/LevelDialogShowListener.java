/*
 * Attaches the level dialog's reset and default button handlers once the dialog is shown, and
 * holds the values those handlers need. The fields mirror createDialog's settings, so
 * DefaultButtonListener and ResetButtonListener can rerun updateField and notify the listener
 * without keeping their own copies.
 */
package app.dialog;

import android.content.DialogInterface;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import app.binding.DialSettingsBindingBase;

class LevelDialogShowListener implements DialogInterface.OnShowListener
{
    final AlertDialog dialog;
    final DialSettingsBindingBase binding;
    final boolean hasDial;
    final double minValue;
    final double maxValue;
    final double step;
    final boolean hideProgress;
    final double defaultValue;
    final LevelDialog.LevelListener listener;
    final LevelDialog.ValueSetter setter;
    /**
     * The start value resolved by createDialog; the reset button returns to it.
     */
    final double resolved;

    LevelDialogShowListener(AlertDialog dialog, DialSettingsBindingBase binding, boolean hasDial, double minValue, double maxValue, double step, boolean hideProgress, double defaultValue, LevelDialog.LevelListener listener, LevelDialog.ValueSetter setter, double resolved)
    {
        this.dialog = dialog;
        this.binding = binding;
        this.hasDial = hasDial;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.step = step;
        this.hideProgress = hideProgress;
        this.defaultValue = defaultValue;
        this.listener = listener;
        this.setter = setter;
        this.resolved = resolved;
    }

    /**
     * Runs on show because the dialog's buttons can only be fetched after that. Replacing their
     * click listeners keeps a press from closing the dialog.
     */
    @Override
    public void onShow(DialogInterface di)
    {
        Button neutralButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        neutralButton.setOnClickListener(new DefaultButtonListener(this));

        Button resetButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        resetButton.setOnClickListener(new ResetButtonListener(this));

    }


}
