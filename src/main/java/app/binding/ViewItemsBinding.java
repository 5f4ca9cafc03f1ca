/*
 * Abstract binding holder that pairs a toolbar view with a ListView; the constructor sets up
 * ViewDataBinding, then stores both views in public final fields.
 */
package app.binding;

import android.view.View;
import android.widget.ListView;

import androidx.databinding.ViewDataBinding;

/**
 * Holds a toolbar and a list of items to choose from.
 */
public abstract class ViewItemsBinding extends ViewDataBinding {
    public final View toolbar;
    public final ListView viewItems;

    protected ViewItemsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , View toolbar
        , ListView viewItems
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.toolbar = toolbar;
        this.viewItems = viewItems;
    }
}
