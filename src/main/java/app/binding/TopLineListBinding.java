package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.quavafen.hub.R;

/**
 * Holds the views of a list screen with a top line. No expressions are bound, so only the dirty
 * flag is tracked.
 */
public class TopLineListBinding extends TopLineRecyclerBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    /**
     * Every bit starts set, so hasPendingBindings() reports pending before the first executeBindings().
     */
    private long mDirtyFlags = -1L;
    private final LinearLayout rootLayout;

    // Index of each view with an id in the bindings array.
    static {
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.top_line, 2);
        sViewsWithIds.put(R.id.lvDeviceList, 3);
        sViewsWithIds.put(R.id.addButton, 4);
    }

    public TopLineListBinding(DataBindingComponent bindingComponent, View root) {
        // The size 5 is the root at index 0 plus the four id'd views at 1 to 4.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private TopLineListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base order is addButton 4, lvDeviceList 3 as recyclerView, toolbar 1 and top_line 2.
        // The last two are both View, so no cast catches a swap.
        super(bindingComponent, root, 0, (FloatingActionButton) bindings[4], (RecyclerView) bindings[3], (View) bindings[1], (View) bindings[2]);
        // The root is a LinearLayout, and this cast depends on that.
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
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
