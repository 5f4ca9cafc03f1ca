/*
 * Holds a button layout, a list view and a toolbar as public final fields. DeviceListBinding fills
 * them from its layout.
 */
package app.binding;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

public abstract class ListActionBinding extends ViewDataBinding {

    public final RelativeLayout primaryButton;
    public final ListView listView;
    public final View toolbar;

    /**
     * DeviceListBinding passes its btnRemove view, bindings[2], as primaryButton.
     */
    protected ListActionBinding(Object _bindingComponent, View _root, int _localFieldCount, RelativeLayout primaryButton, ListView listView, View toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.primaryButton = primaryButton;
        this.listView = listView;
        this.toolbar = toolbar;
    }


}
