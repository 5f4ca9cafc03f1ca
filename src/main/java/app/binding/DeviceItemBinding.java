/*
 * Binds a LinearLayout-rooted item layout to its icon ImageView and name TextView. The public
 * constructor maps the inflated tree into three slots, and the private one casts slots 1 and 2
 * into the base fields. No variables are bound, so the dirty flag only records whether a pass is
 * pending.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.quavafen.hub.R;

public class DeviceItemBinding extends app.binding.DeviceItemBindingBase  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Slot 0 is the root, so the two ids take slots 1 and 2; the casts below rely on these
        // numbers.
        sViewsWithIds.put(R.id.iconDevice, 1);
        sViewsWithIds.put(R.id.txtName, 2);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mRootLayout;
    /**
     * All bits set at the start, so a pass counts as pending before the first executeBindings.
     */
    private long mDirtyFlags = -1L;
    public DeviceItemBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 covers the root slot plus the two id slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private DeviceItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 is cast to ImageView and slot 2 to TextView; if the ids above pointed elsewhere,
        // a ClassCastException would be thrown here.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.mRootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the root's mapping tag before the binding itself is stored as the root tag.
        this.mRootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Marks bit 0x1 dirty, then requestRebind schedules a pass.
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
            // With nothing bound, a pass only resets the flags.
            mDirtyFlags = 0;
        }
    }
}
