/*
 * Keeps the add button, recycler view and toolbar of a list screen as public final fields.
 * UserGroupListBinding looks the views up and hands them to the constructor.
 */
package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class FabRecyclerBaseBinding extends ViewDataBinding {

    public final FloatingActionButton addButton;
    public final RecyclerView recyclerView;
    public final View toolbar;

    /**
     * UserGroupListBinding supplies bindings[3], [2] and [1] in this order.
     */
    protected FabRecyclerBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, FloatingActionButton addButton, RecyclerView recyclerView, View toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.addButton = addButton;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
    }


}
