/*
 * Binds a screen whose root RelativeLayout contains a toolbar, a confirm-button layout and a group
 * list view. The ids for toolbar, confirm button and group list map to slots 1, 2 and 3.
 * mapBindings returns a four-slot array with the root in slot 0, and the constructor casts each
 * slot to the type the base class expects. Rebind state is a single long that is read and written
 * under the instance lock.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.quavafen.hub.R;

public class GroupListBinding extends GroupListBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.btnConfirm, 2);
        sViewsWithIds.put(R.id.lvGroupList, 3);
    }

    private final android.widget.RelativeLayout rootLayout;
    private long mDirtyFlags = -1L;

    public GroupListBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private GroupListBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base class takes the confirm button, then the list, then the toolbar, so the slots
        // are passed as 2, 3, 1 rather than in table order.
        super(bindingComponent, root, 0
                , (android.widget.RelativeLayout) bindings[2]
                , (com.quavafen.qwha.admin.ui.listview.QWHAGroupListView) bindings[3]
                , (android.view.View) bindings[1]
        );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's plain tag after mapping; setRootTag then links the root view to this
        // binding so the binding can be looked up from the view.
        this.rootLayout.setTag(null);
        setRootTag(root);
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

    /**
     * Sets the flag under the lock before calling requestRebind(), so hasPendingBindings() reports true from here until executeBindings()
     * clears it.
     */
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
