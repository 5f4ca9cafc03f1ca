/*
 * Stores the host and port fields and the connection-type spinner for HubConnectionBinding, which
 * finds them in its layout.
 */
package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.databinding.ViewDataBinding;

public abstract class HubConnectionBaseBinding extends ViewDataBinding {

    public final EditText hostField;
    public final EditText portField;
    public final Spinner typeSpinner;

    /**
     * HubConnectionBinding passes bindings[2], [3] and [1] here: host, then port, then the
     * spinner, whose id has index 1.
     */
    protected HubConnectionBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, EditText hostField, EditText portField, Spinner typeSpinner) {
        super(_bindingComponent, _root, _localFieldCount);
        this.hostField = hostField;
        this.portField = portField;
        this.typeSpinner = typeSpinner;
    }


}
