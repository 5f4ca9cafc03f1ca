/*
 * Holds the views of the number editor layout as public final fields. These are the minus, plus,
 * null and confirm buttons, the EditText numberValue, the icon, label and value-text views, and
 * the display, edit, operation and root containers. The constructor first initialises
 * ViewDataBinding, then stores each argument once. It also carries rootLayout, which
 * NumberEditorBinding fills from slot 0 and then uses as its root.
 */
package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class NumberEditorBase extends ViewDataBinding {
    // views
    public final android.widget.Button btnMinus;
    public final android.widget.Button btnPlus;
    public final android.widget.Button btnStringConfirm;
    public final android.widget.Button btnStringNull;
    public final android.widget.LinearLayout contentEditor;
    public final android.widget.ImageView treenodeIcon;
    public final android.widget.TextView treenodeLabel;
    public final android.widget.TextView treenodeValueText;
    public final android.widget.RelativeLayout valueDisplay;
    public final android.widget.LinearLayout valueEdit;
    public final android.widget.RelativeLayout layoutLeft;
    public final android.widget.RelativeLayout layoutValue;
    public final android.widget.LinearLayout operation;
    public final android.widget.EditText numberValue;
    public final android.widget.RelativeLayout rootLayout;


    /**
     * Parameter order differs from field order: rootLayout comes before numberValue here, while
     * the fields declare numberValue first. A caller must match this parameter list, not the field
     * list.
     */
    protected NumberEditorBase(Object bindingComponent, View root, int localFieldCount
        , android.widget.Button btnMinus
        , android.widget.Button btnPlus
        , android.widget.Button btnStringConfirm
        , android.widget.Button btnStringNull
        , android.widget.LinearLayout contentEditor
        , android.widget.ImageView treenodeIcon
        , android.widget.TextView treenodeLabel
        , android.widget.TextView treenodeValueText
        , android.widget.RelativeLayout valueDisplay
        , android.widget.LinearLayout valueEdit
        , android.widget.RelativeLayout layoutLeft
        , android.widget.RelativeLayout layoutValue
        , android.widget.LinearLayout operation
        , android.widget.RelativeLayout rootLayout
        , android.widget.EditText numberValue
    ) {
        // Runs first, as a Java super call must; the final fields below are set only here.
        super(bindingComponent, root, localFieldCount);
        this.btnMinus = btnMinus;
        this.btnPlus = btnPlus;
        this.btnStringConfirm = btnStringConfirm;
        this.btnStringNull = btnStringNull;
        this.contentEditor = contentEditor;
        this.treenodeIcon = treenodeIcon;
        this.treenodeLabel = treenodeLabel;
        this.treenodeValueText = treenodeValueText;
        this.valueDisplay = valueDisplay;
        this.valueEdit = valueEdit;
        this.layoutLeft = layoutLeft;
        this.layoutValue = layoutValue;
        this.operation = operation;
        this.rootLayout = rootLayout;
        this.numberValue = numberValue;
    }


}
