/*
 * Declares two public final TextView fields, primaryText and secondaryText. A subclass supplies
 * them once through the protected constructor after ViewDataBinding is initialised.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

abstract public class TwoTextBindingBase extends ViewDataBinding {
    // views
    public final TextView primaryText;
    public final TextView secondaryText;

    /**
     * Both parameters are TextView, so passing them in swapped order compiles but exchanges the
     * two fields.
     */
    protected TwoTextBindingBase(Object _bindingComponent, View _root, int _localFieldCount
        , TextView primaryText
        , TextView secondaryText
        ) {
        super(_bindingComponent, _root, _localFieldCount);
            this.primaryText = primaryText;
            this.secondaryText = secondaryText;
    }
}
