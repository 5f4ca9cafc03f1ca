/*
 * Holds a root RelativeLayout, a ListView and a toolbar as public final fields. The constructor
 * sets each one once, after ViewDataBinding is initialised with the subclass's component, root and
 * local field count.
 */
package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class SimpleListBase extends ViewDataBinding {
    // views
    public final android.widget.RelativeLayout rootLayout;
    public final android.widget.ListView listView;
    public final android.view.View toolbar;


    protected SimpleListBase(Object bindingComponent, View root, int localFieldCount
        , android.widget.RelativeLayout rootLayout
        , android.widget.ListView listView
        , android.view.View toolbar
    ) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.listView = listView;
        this.toolbar = toolbar;
    }


}
