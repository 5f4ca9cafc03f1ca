/*
 * Stores the thirteen views of a value editor as public final fields: an icon, a label, value
 * text, display and edit layouts, a text field, confirm and null buttons, and several container
 * layouts. StringValueEditBinding looks them up and passes them to the constructor, which only
 * assigns them in parameter order.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ValueEditorBinding extends ViewDataBinding {

    public final Button btnStringConfirm;
    public final Button btnStringNull;
    public final LinearLayout contentEditor;
    public final ImageView idTreenodeIcon;
    public final TextView idTreenodeLabel;
    public final TextView idTreenodeValueText;
    public final RelativeLayout idValueDisplay;
    public final RelativeLayout idValueEdit;
    public final RelativeLayout layoutLeft;
    public final RelativeLayout layoutValue;
    public final LinearLayout operation;
    /**
     * StringValueEditBinding passes its root, bindings[0], here and calls setTag(null) on it right
     * after construction, so this field must not be null.
     */
    public final RelativeLayout rootLayout;
    public final EditText txtStringValue;

    /**
     * Parameters follow the field order, not the id order: StringValueEditBinding passes
     * bindings[12] for btnStringConfirm and bindings[11] for btnStringNull.
     */
    protected ValueEditorBinding(Object _bindingComponent, View _root, int _localFieldCount, Button btnStringConfirm, Button btnStringNull, LinearLayout contentEditor, ImageView idTreenodeIcon, TextView idTreenodeLabel, TextView idTreenodeValueText, RelativeLayout idValueDisplay, RelativeLayout idValueEdit, RelativeLayout layoutLeft, RelativeLayout layoutValue, LinearLayout operation, RelativeLayout rootLayout, EditText txtStringValue) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnStringConfirm = btnStringConfirm;
        this.btnStringNull = btnStringNull;
        this.contentEditor = contentEditor;
        this.idTreenodeIcon = idTreenodeIcon;
        this.idTreenodeLabel = idTreenodeLabel;
        this.idTreenodeValueText = idTreenodeValueText;
        this.idValueDisplay = idValueDisplay;
        this.idValueEdit = idValueEdit;
        this.layoutLeft = layoutLeft;
        this.layoutValue = layoutValue;
        this.operation = operation;
        this.rootLayout = rootLayout;
        this.txtStringValue = txtStringValue;
    }


}
