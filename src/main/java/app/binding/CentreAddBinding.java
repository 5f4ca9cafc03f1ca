/*
 * Binds a layout rooted in a LinearLayout to typed references for its toolbar, two
 * RelativeLayouts, a CoordinatorLayout, a RecyclerView and a floating action button. The public
 * constructor has mapBindings walk the inflated tree into a seven-slot array. The private
 * constructor casts each slot into the base class fields. No variables are bound, so the dirty
 * flag only records whether a binding pass is still due.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.quavafen.hub.R;

public class CentreAddBinding extends app.binding.CentreAddBindingBase  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Slot 0 is reserved for the root, so the ids take slots 1 to 6, and the casts in the
        // private constructor depend on these exact numbers.
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.btnadd, 2);
        sViewsWithIds.put(R.id.imgadd, 3);
        sViewsWithIds.put(R.id.main_content, 4);
        sViewsWithIds.put(R.id.centreview, 5);
        sViewsWithIds.put(R.id.addButton, 6);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mRootLayout;
    /**
     * Every bit starts set, so hasPendingBindings reports true until the first executeBindings
     * pass.
     */
    private long mDirtyFlags = -1L;
    public CentreAddBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is one root slot plus the six ids above; a smaller count would leave no room for slot
        // 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private CentreAddBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable local fields are tracked; the casts follow the base
        // constructor's parameter order, so slot 6 (the add button) comes first and slot 1 (the
        // toolbar) last.
        super(bindingComponent, root, 0
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[6]
            , (android.widget.RelativeLayout) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (android.widget.RelativeLayout) bindings[3]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[4]
            , (android.view.View) bindings[1]
            );
        this.mRootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the tag the root carried for mapping, now that mapping is done.
        this.mRootLayout.setTag(null);
        // Stores this binding as the root's tag so it can be found from the view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Bit 0x1 under the lock keeps hasPendingBindings true until executeBindings clears it;
        // requestRebind then schedules that pass outside the lock.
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
            // No variables exist to bind, so the pass only clears the flags.
            mDirtyFlags = 0;
        }
    }
}
