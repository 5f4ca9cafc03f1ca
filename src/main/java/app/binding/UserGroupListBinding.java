package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.quavafen.hub.R;

/**
 * Holds the views of the user group list. No expressions are bound, so only the dirty flag is
 * tracked.
 */
public class UserGroupListBinding extends FabRecyclerBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    /**
     * Every bit starts set, so hasPendingBindings() is true before the first executeBindings().
     */
    private long mDirtyFlags = -1L;
    private final RelativeLayout rootLayout;

    // Index of each view with an id in the bindings array.
    static {
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.lvUserGroups, 2);
        sViewsWithIds.put(R.id.addButton, 3);
    }

    public UserGroupListBinding(DataBindingComponent bindingComponent, View root) {
        // The size 4 is the root at index 0 plus toolbar, lvUserGroups and addButton at 1 to 3.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private UserGroupListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base order is addButton 3, lvUserGroups 2 as recyclerView and toolbar 1.
        super(bindingComponent, root, 0, (FloatingActionButton) bindings[3], (RecyclerView) bindings[2], (View) bindings[1]);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // invalidateAll() comes after every field is assigned, so the first rebind request sees a complete
        // object.
        invalidateAll();
    }

    // Marks all bindings dirty and schedules a rebind.
    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    // Whether a rebind is still pending.
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    // No expressions are bound; only the dirty flags are cleared.
    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }
}
