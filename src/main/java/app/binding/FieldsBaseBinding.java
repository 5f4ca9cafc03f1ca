package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Holds three text inputs and a label. All are final and set once.
 */
public abstract class FieldsBaseBinding extends ViewDataBinding {

    public final EditText firstField;
    public final EditText secondField;
    public final TextView label;
    public final EditText thirdField;

    /**
     * The label comes between secondField and thirdField, so the parameter order is not the
     * field-number order.
     */
    protected FieldsBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                EditText firstField,
                                EditText secondField,
                                TextView label,
                                EditText thirdField) {
        super(_bindingComponent, _root, _localFieldCount);
        this.firstField = firstField;
        this.secondField = secondField;
        this.label = label;
        this.thirdField = thirdField;

    }


}
