/*
 * Abstract base for a binding with a floating action button, a RecyclerView list and a toolbar
 * view, each held in a public final field set once by the constructor. Subclasses pass in the
 * views from their inflated layout, and the local field count goes straight to ViewDataBinding.
 */
package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class FabListBaseBinding extends ViewDataBinding {

    public final com.google.android.material.floatingactionbutton.FloatingActionButton addButton;
    public final RecyclerView listView;
    public final android.view.View toolbar;

    protected FabListBaseBinding(Object bindingComponent, View root, int localFieldCount
            , com.google.android.material.floatingactionbutton.FloatingActionButton addButton
            , RecyclerView listView
            , android.view.View toolbar
    ) {
        super(bindingComponent, root, localFieldCount);
        this.addButton = addButton;
        this.listView = listView;
        this.toolbar = toolbar;
    }

}
