/*
 * Abstract base for a binding with a ListView, a SearchView and a toolbar view, each a public
 * final field set once. The constructor only stores them and forwards the local field count to
 * ViewDataBinding.
 */
package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class SearchListBaseBinding extends ViewDataBinding {

    public final android.widget.ListView listView;
    public final android.widget.SearchView searchView;
    public final android.view.View toolbar;

    protected SearchListBaseBinding(Object bindingComponent, View root, int localFieldCount
            , android.widget.ListView listView
            , android.widget.SearchView searchView
            , android.view.View toolbar
    ) {
        super(bindingComponent, root, localFieldCount);
        this.listView = listView;
        this.searchView = searchView;
        this.toolbar = toolbar;
    }

}
