package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.quavafen.hub.R;
import com.quavafen.qwha.admin.ui.draglistview.DragListView;

/**
 * Holds the views of the drag list screen. No expressions are bound, so only the dirty flag
 * matters.
 */
public class DragListViewBinding extends DragListBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    /**
     * Every bit starts set, so hasPendingBindings() reports pending until the first executeBindings().
     */
    private long mDirtyFlags = -1L;
    private final RelativeLayout rootLayout;

    // Index of each view with an id in the bindings array.
    static {
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.other_drag_list, 2);
    }

    public DragListViewBinding(DataBindingComponent bindingComponent, View root) {
        // The size 3 is the root at index 0 plus toolbar at 1 and other_drag_list at 2.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));

    }

    private DragListViewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base order puts other_drag_list (2) as dragList before toolbar (1).
        super(bindingComponent, root, 0, (DragListView) bindings[2], (View) bindings[1]);
        this.rootLayout = (RelativeLayout) bindings[0];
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
