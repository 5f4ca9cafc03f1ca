/*
 * Holds a list page's back button, ListView and header as public final fields. The subclass sets
 * them once through the protected constructor.
 */
package app.binding;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

abstract public class ListPageBindingBase extends ViewDataBinding {
    // views
    public final RelativeLayout btnBack;
    public final ListView functionList;
    public final RelativeLayout viewHeader;

    protected ListPageBindingBase(Object _bindingComponent, View _root, int _localFieldCount
        , RelativeLayout btnBack
        , ListView lvFunction
        , RelativeLayout viewHeader
        ) {
        super(_bindingComponent, _root, _localFieldCount);
            this.btnBack = btnBack;
            // The lvFunction argument is stored under the different name functionList.
            this.functionList = lvFunction;
            this.viewHeader = viewHeader;
    }
}
