/*
 * Binds a list page with a header, a back button and a ListView. mapBindings fills a 4-slot array
 * whose slot 0 is the root LinearLayout. Slots 1 to 3 go to ListPageBindingBase, and the dirty
 * flag tracks a pending rebind under the instance lock; executeBindings only clears it.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.quavafen.hub.R;

public class ListPageBinding extends ListPageBindingBase {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.viewHeader, 1);
        sViewsWithIds.put(R.id.btnback, 2);
        // R.id.lvFunction takes slot 3, which the base class stores as functionList.
        sViewsWithIds.put(R.id.lvFunction, 3);
    }
    // pending rebind bits; all set until the first invalidateAll()
    private long mDirtyFlags = -1L;
    // views
    private final android.widget.LinearLayout mRoot;

    public ListPageBinding(DataBindingComponent bindingComponent, View root) {
        // 4 = the root slot plus the three ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ListPageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Order is btnBack (slot 2), the list (slot 3), viewHeader (slot 1).
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.ListView) bindings[3]
            , (android.widget.RelativeLayout) bindings[1]
            );
        this.mRoot = (android.widget.LinearLayout) bindings[0];
        // Clears the root's mapping tag; mRoot is kept only for this.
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
            // No bound expressions exist, so only the flag is reset.
            mDirtyFlags = 0;
        }
    }
}
