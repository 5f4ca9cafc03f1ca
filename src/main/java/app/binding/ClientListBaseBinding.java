/*
 * Holds the four views of a client list screen as public final fields, so callers reach them
 * without looking them up. ClientListBinding finds the views in its layout and passes them up
 * through the constructor, and this class only stores them.
 */
package app.binding;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class ClientListBaseBinding extends ViewDataBinding {

    public final FloatingActionButton addButton;
    public final RecyclerView recyclerView;
    public final CoordinatorLayout mainContent;
    public final View toolbar;

    /**
     * ClientListBinding passes bindings[4], [3], [2] and [1] here in that order, so the parameter
     * order runs opposite to the id indexes.
     */
    protected ClientListBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                    FloatingActionButton addButton,
                                    RecyclerView recyclerView,
                                    CoordinatorLayout mainContent,
                                    View toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.addButton = addButton;
        this.recyclerView = recyclerView;
        this.mainContent = mainContent;
        this.toolbar = toolbar;

    }


}
