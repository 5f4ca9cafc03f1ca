/*
 * Abstract base for a binding with a RelativeLayout root-layout field and a ListView, both public
 * final and set once by the constructor, which forwards the local field count to ViewDataBinding.
 */
package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class ListViewBaseBinding extends ViewDataBinding {

    public final android.widget.RelativeLayout rootLayout;
    public final android.widget.ListView listView;

    protected ListViewBaseBinding(Object bindingComponent, View root, int localFieldCount
            , android.widget.RelativeLayout rootLayout
            , android.widget.ListView listView
    ) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.listView = listView;
    }

}
