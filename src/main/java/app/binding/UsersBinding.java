/*
 * Binds a users screen: a RelativeLayout root with a toolbar, a RecyclerView of users and a
 * floating add button. The ids for toolbar, list and add button map to slots 1, 2 and 3, and
 * mapBindings fills a four-slot array with the root at slot 0. The constructor passes the add
 * button, the list and the toolbar to the list base class. A single long, guarded by the instance
 * lock, records whether a rebind is pending.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.quavafen.hub.R;

public class UsersBinding extends FabListBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.lvUsers, 2);
        sViewsWithIds.put(R.id.addButton, 3);
    }

    private final android.widget.RelativeLayout rootLayout;
    private long mDirtyFlags = -1L;

    public UsersBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private UsersBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slots go 3, 2, 1, the reverse of the id table, to match the base parameters; the
        // lvUsers id fills the field named listView.
        super(bindingComponent, root, 0
                , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[3]
                , (androidx.recyclerview.widget.RecyclerView) bindings[2]
                , (android.view.View) bindings[1]

        );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Leaves the flags at 1, so hasPendingBindings() reports pending work until executeBindings() clears them.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }
}
