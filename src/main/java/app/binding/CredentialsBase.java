/*
 * Holds the three views of the credentials layout as public final fields, set once by the
 * constructor from whatever the subclass passes in.
 */
package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class CredentialsBase extends ViewDataBinding {
    // views
    public final android.widget.EditText password;
    public final android.widget.TextView text;
    public final android.widget.EditText userName;


    protected CredentialsBase(Object bindingComponent, View root, int localFieldCount
        , android.widget.EditText password
        , android.widget.TextView text
        , android.widget.EditText userName
    ) {
        super(bindingComponent, root, localFieldCount);
        this.password = password;
        this.text = text;
        this.userName = userName;
    }


}
