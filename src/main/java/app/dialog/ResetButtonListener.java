/*
 * Handles the level dialog's reset button: puts the start value resolved by createDialog back into
 * the controls and reports it to the level listener.
 */
package app.dialog;

import android.view.View;

class ResetButtonListener implements View.OnClickListener
{
    final LevelDialogShowListener outer;

    ResetButtonListener(LevelDialogShowListener outer)
    {
        this.outer = outer;
    }

    @Override
    public void onClick(View v)
    {
        LevelDialog.updateField(outer.binding, outer.hasDial, outer.minValue, outer.maxValue, outer.step, outer.hideProgress, outer.resolved);
        outer.listener.onLevelChanged(outer.resolved, outer.setter);
    }
}
