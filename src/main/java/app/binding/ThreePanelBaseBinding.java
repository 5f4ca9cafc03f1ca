/*
 * Abstract base for a binding with top, middle and bottom RelativeLayouts and a nested
 * FieldsBaseBinding, all public final fields set once. The nested form is held as a binding
 * object, not as a view, so callers reach its views through that binding's own fields.
 */
package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class ThreePanelBaseBinding extends ViewDataBinding {

    public final android.widget.RelativeLayout bottomPanel;
    public final android.widget.RelativeLayout middlePanel;
    public final android.widget.RelativeLayout topPanel;
    public final FieldsBaseBinding userForm;

    protected ThreePanelBaseBinding(Object bindingComponent, View root, int localFieldCount
            , android.widget.RelativeLayout bottomPanel
            , android.widget.RelativeLayout middlePanel
            , android.widget.RelativeLayout topPanel
            , FieldsBaseBinding userForm
    ) {
        super(bindingComponent, root, localFieldCount);
        this.bottomPanel = bottomPanel;
        this.middlePanel = middlePanel;
        this.topPanel = topPanel;
        this.userForm = userForm;
    }

}
