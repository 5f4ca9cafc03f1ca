/*
 * Handles the level dialog's default button: puts the stored default value through updateField,
 * then reports it to the level listener with the shared setter.
 */
package app.dialog;

import android.view.View;

class DefaultButtonListener implements View.OnClickListener
{
    final LevelDialogShowListener outer;

    DefaultButtonListener(LevelDialogShowListener outer)
    {
        this.outer = outer;
    }

    @Override
    public void onClick(View v)
    {
        LevelDialog.updateField(outer.binding, outer.hasDial, outer.minValue, outer.maxValue, outer.step, outer.hideProgress, outer.defaultValue);
        outer.listener.onLevelChanged(outer.defaultValue, outer.setter);
    }
}
