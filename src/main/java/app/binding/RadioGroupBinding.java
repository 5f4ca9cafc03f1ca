/*
 * Holds an off and an on RadioButton; the constructor's first RadioButton becomes radioOff and the
 * second radioOn, so callers must pass them in that order.
 */
package app.binding;

import android.view.View;
import android.widget.RadioButton;

import androidx.databinding.ViewDataBinding;

public abstract class RadioGroupBinding extends ViewDataBinding {
    public final RadioButton radioOff;
    public final RadioButton radioOn;

    protected RadioGroupBinding(Object obj, View view, int i, RadioButton radioButton, RadioButton radioButton2) {
        super(obj, view, i);
        this.radioOff = radioButton;
        this.radioOn = radioButton2;
    }
}
