/*
 * Looks up the toolbar and the values list by id, passes them in that order to ViewItemsBinding
 * and keeps the root layout from slot 0. Nothing is bound to data, so the class only tracks
 * whether a rebind is pending through a single dirty flag.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.quavafen.hub.R;

/**
 * Binds the enumeration editor: toolbar and the list of values.
 */
public class ActivityAdminTaskContentEditorEnumerationBinding extends ViewItemsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views that are neither listed here nor the root get no slot in the array.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.viewItems, 2);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mRootLayout;
    private long mDirtyFlags = -1L;
    public ActivityAdminTaskContentEditorEnumerationBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 3 is the highest slot, 2, plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ActivityAdminTaskContentEditorEnumerationBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass constructor's parameter order, not slot order.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[1]
            , (android.widget.ListView) bindings[2]
            );
        // Slot 0 always holds the root, and it is cast to RelativeLayout, so the layout's root
        // must be one.
        this.mRootLayout = (android.widget.RelativeLayout) bindings[0];
        this.mRootLayout.setTag(null);
        setRootTag(root);
        // Leaves the flag at 0x1 with a rebind requested, so the first executeBindings run clears
        // it.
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
            // Read under the same lock as the writes in invalidateAll and executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    // nothing is bound, so only the dirty flags are cleared
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
