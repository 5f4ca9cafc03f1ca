/*
 * Abstract base for a binding with a RecyclerView and a toolbar view, both public final fields set
 * once by the constructor, which forwards the local field count to ViewDataBinding.
 */
package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerBaseBinding extends ViewDataBinding {

    public final RecyclerView recyclerView;
    public final android.view.View toolbar;

    protected RecyclerBaseBinding(Object bindingComponent, View root, int localFieldCount
            , RecyclerView recyclerView
            , android.view.View toolbar
    ) {
        super(bindingComponent, root, localFieldCount);
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
    }

}
