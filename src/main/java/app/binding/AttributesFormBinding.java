package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.quavafen.hub.R;

/**
 * Holds the views of the attributes form. Nothing is bound by expression, so the only state kept
 * here is the dirty flag.
 */
public class AttributesFormBinding extends SimpleListBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    /**
     * Every bit starts set, so hasPendingBindings() reports pending until executeBindings() first clears the flag.
     */
    private long mDirtyFlags = -1L;
    private final RelativeLayout rootLayout2;

    // Index of each view with an id in the bindings array.
    static {
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.btnConfirm, 2);
        sViewsWithIds.put(R.id.lvAttributes, 3);
    }

    public AttributesFormBinding(DataBindingComponent bindingComponent, View root) {
        // The size 4 is the root at index 0 plus the three id'd views at 1 to 3. A new id needs a
        // map entry and a larger size.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private AttributesFormBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the base constructor's order, not index order: 2 is btnConfirm, 3
        // is lvAttributes and 1 is toolbar.
        super(bindingComponent, root, 0, (RelativeLayout) bindings[2], (ListView) bindings[3], (View) bindings[1]);
        this.rootLayout2 = (RelativeLayout) bindings[0];
        this.rootLayout2.setTag(null);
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
