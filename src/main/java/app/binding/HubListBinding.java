/*
 * Binds a LinearLayout-rooted screen to its toolbar and a ListView of hubs. The public constructor
 * maps three slots, and the private one casts the list and toolbar into the base class while
 * keeping the root locally. No variables are bound, so executeBindings only clears the pending
 * flag that invalidateAll sets.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.quavafen.hub.R;

public class HubListBinding extends app.binding.HubListBindingBase  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // The toolbar takes slot 1 and the list slot 2; slot 0 is the root.
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.hublist, 2);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mRootLayout;
    /**
     * Every bit starts set, so a pass is reported pending until the first one runs.
     */
    private long mDirtyFlags = -1L;
    public HubListBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 is the root slot plus two ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private HubListBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The list (slot 2) is passed before the toolbar (slot 1) to match the base parameter
        // order.
        super(bindingComponent, root, 0
            , (android.widget.ListView) bindings[2]
            , (android.view.View) bindings[1]
            );
        this.mRootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the root's mapping tag before storing this binding as its tag.
        this.mRootLayout.setTag(null);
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
            // No variables, so a pass only clears the flags.
            mDirtyFlags = 0;
        }
    }
}
