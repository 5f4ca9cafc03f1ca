/*
 * Holds a page's RecyclerView and toolbar view as public final fields. The subclass sets them once
 * through the protected constructor.
 */
package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

abstract public class RecyclerPageBindingBase extends ViewDataBinding {
    // views
    public final RecyclerView deviceList;
    /**
     * Typed as plain View, so any widget can fill the toolbar slot.
     */
    public final View toolbar;

    protected RecyclerPageBindingBase(Object _bindingComponent, View _root, int _localFieldCount
        , RecyclerView deviceList
        , View toolbar
        ) {
        super(_bindingComponent, _root, _localFieldCount);
            this.deviceList = deviceList;
            this.toolbar = toolbar;
    }
}
