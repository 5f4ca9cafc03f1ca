/*
 * Holds the views of a two-field edit form: a container, a divider, two label and input pairs and
 * a SwitchView toggle. It only stores the references passed to its constructor.
 */
package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.quavafen.qwha.admin.ui.widget.SwitchView;

public abstract class EditFieldsBinding extends ViewDataBinding {
    public final RelativeLayout container;
    public final View divider;
    public final EditText inputFirst;
    public final EditText inputSecond;
    public final TextView labelFirst;
    public final TextView labelSecond;
    public final SwitchView switchToggle;

    /**
     * Labels come before inputs: textView and textView2 become labelFirst and labelSecond, and
     * editText and editText2 become inputFirst and inputSecond. Swapping them would still compile
     * but would wire the wrong widgets.
     */
    protected EditFieldsBinding(Object obj, View view, int i, RelativeLayout relativeLayout, View view2, TextView textView, TextView textView2, EditText editText, EditText editText2, SwitchView switchView) {
        super(obj, view, i);
        this.container = relativeLayout;
        this.divider = view2;
        this.labelFirst = textView;
        this.labelSecond = textView2;
        this.inputFirst = editText;
        this.inputSecond = editText2;
        this.switchToggle = switchView;
    }
}
