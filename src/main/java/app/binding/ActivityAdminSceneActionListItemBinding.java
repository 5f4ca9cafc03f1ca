/*
 * Places the six identified views of a scene action row into slots 1 to 6 and hands them to
 * UpgradeBaseBinding, holding only the root layout and a dirty flag itself. Creating it marks the
 * flag and requests a rebind. Because nothing is bound, a rebind does no more than reset the flag
 * to zero.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.quavafen.hub.R;

/**
 * Binds one scene action row: device and logical-device icons, device and action texts, the wait marker and the level bar.
 */
public class ActivityAdminSceneActionListItemBinding extends UpgradeBaseBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * SparseIntArray from view id to slot index; every number must be unique and below the size
     * passed to mapBindings, or the slot would fall outside the array.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.iconDevice, 1);
        sViewsWithIds.put(R.id.iconDeviceLogical, 2);
        sViewsWithIds.put(R.id.txtDevice, 3);
        sViewsWithIds.put(R.id.txtAction, 4);
        sViewsWithIds.put(R.id.iconWait, 5);
        sViewsWithIds.put(R.id.mLevel, 6);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mRootLayout;
    private long mDirtyFlags = -1L;
    public ActivityAdminSceneActionListItemBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 7 is the highest slot, 6, plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    /**
     * Casts each slot to its view type; if the view in a slot is of a different class,
     * construction fails here with a ClassCastException.
     */
    private ActivityAdminSceneActionListItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass constructor's parameter order, not slot order.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.LinearLayout) bindings[5]
            , (com.daimajia.numberprogressbar.NumberProgressBar) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        this.mRootLayout = (android.widget.RelativeLayout) bindings[0];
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
            // Any nonzero value, including the starting -1, counts as pending; only
            // executeBindings sets the flag back to 0.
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
