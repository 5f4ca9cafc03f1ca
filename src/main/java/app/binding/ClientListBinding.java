package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.quavafen.hub.R;

/**
 * Holds the views of the client list. No expressions are bound, so the class only tracks whether a
 * rebind is pending.
 */
public class ClientListBinding extends ClientListBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    /**
     * Every bit starts set, so hasPendingBindings() stays true until executeBindings() has run once.
     */
    private long mDirtyFlags = -1L;
    private final RelativeLayout rootLayout;

    // Index of each view with an id in the bindings array.
    static {
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.main_content, 2);
        sViewsWithIds.put(R.id.lvClients, 3);
        sViewsWithIds.put(R.id.addButton, 4);
    }

    public ClientListBinding(DataBindingComponent bindingComponent, View root) {
        // The size 5 is the root at index 0 plus four id'd views at 1 to 4. Adding an id means
        // raising this count.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ClientListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base order is addButton 4, lvClients 3 as recyclerView, main_content 2 and toolbar
        // 1.
        super(bindingComponent, root, 0, (FloatingActionButton) bindings[4], (RecyclerView) bindings[3], (CoordinatorLayout) bindings[2], (View) bindings[1]);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // invalidateAll() comes last, so every field is assigned before the first rebind is requested.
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
