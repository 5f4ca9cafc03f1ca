/*
 * Binds a page made of a toolbar view and a RecyclerView. mapBindings fills a 3-slot array whose
 * slot 0 is the root LinearLayout. Slots 1 and 2 go to RecyclerPageBindingBase, and the dirty flag
 * records a pending rebind under the instance lock until executeBindings clears it.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.quavafen.hub.R;

public class RecyclerPageBinding extends RecyclerPageBindingBase {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.toolbar, 1);
        // R.id.MainDeviceList takes slot 2, which becomes deviceList.
        sViewsWithIds.put(R.id.MainDeviceList, 2);
    }
    // pending rebind bits; all set until the first invalidateAll()
    private long mDirtyFlags = -1L;
    // views
    private final android.widget.LinearLayout mRoot;

    public RecyclerPageBinding(DataBindingComponent bindingComponent, View root) {
        // 3 = the root slot plus the two ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private RecyclerPageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The RecyclerView (slot 2) goes first, then the toolbar (slot 1) as a plain View.
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (android.view.View) bindings[1]
            );
        this.mRoot = (android.widget.LinearLayout) bindings[0];
        // Clears the root's mapping tag; mRoot serves no other purpose here.
        this.mRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With nothing bound, only the pending flag is reset.
            mDirtyFlags = 0;
        }
    }
}
