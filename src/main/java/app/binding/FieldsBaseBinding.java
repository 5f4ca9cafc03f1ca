/*
 * Holds the password, password-confirmation and user-name edit fields plus an account label as
 * public final fields. A subclass sets them once through the constructor, and this class adds no
 * behaviour of its own.
 */
package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class FieldsBaseBinding extends ViewDataBinding {

    public final EditText password;
    public final EditText passwordConfirm;
    public final TextView userAccountText;
    public final EditText userName;

    /**
     * The label comes between passwordConfirm and userName, so the parameter order is not the
     * on-screen order.
     */
    protected FieldsBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                EditText password,
                                EditText passwordConfirm,
                                TextView userAccountText,
                                EditText userName) {
        // The superclass constructor runs first. The three EditText parameters share a type, so
        // swapping two of them at a call site still compiles but wires the wrong field.
        super(_bindingComponent, _root, _localFieldCount);
        this.password = password;
        this.passwordConfirm = passwordConfirm;
        this.userAccountText = userAccountText;
        this.userName = userName;

    }


}
