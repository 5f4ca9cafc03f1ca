/*
 * Binds the app list screen's layout without binding any data. The constructor gathers the
 * layout's views into an array, using viewIndexes to map each id to its slot. It then hands slots
 * 1 to 4 to SearchListBinding as typed views and keeps slot 0 as the RelativeLayout root.
 * dirtyFlags records only whether a rebind was requested: invalidateAll() sets it,
 * executeBindings() clears it, and hasPendingBindings() reads it under the same lock.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.quavafen.hub.R;

public class AppListBinding extends  SearchListBinding  {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewIndexes = new SparseIntArray();

    // view ids mapped to their index in the bindings array
    static {
        viewIndexes.put(R.id.toolbar, 1);
        viewIndexes.put(R.id.searchView, 2);
        viewIndexes.put(R.id.lvAppList, 3);
        viewIndexes.put(R.id.addButton, 4);
    }

    private long dirtyFlags = -1;
    private final android.widget.RelativeLayout rootLayout;

    public AppListBinding(DataBindingComponent bindingComponent, View root) {
        // 5 is the slot count: the root at 0 plus the ids at 1 to 4. Every index in viewIndexes
        // must stay below it, and an id absent from the inflated layout leaves its slot null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includes, viewIndexes));
    }
    private AppListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (android.widget.SearchView) bindings[2]
            , (android.view.View) bindings[1]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 1;
        }
        requestRebind();
    }

    // nothing is bound, so only the dirty flags are cleared
    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }
}
