/*
 * Concrete binding for the thermostat step. The public constructor finds the root LinearLayout and
 * four child views by id and places them in a five-slot array. The private constructor casts each
 * slot into its field, clears the root's tag, tags the root with this binding and requests a first
 * rebind. No variables are bound, so the dirty flags only record whether that rebind is still
 * pending.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.quavafen.hub.R;

/**
 * Binds the thermostat page of the add-device wizard: the cool and heat HVAC unit spinners with their edit buttons.
 */
public class WizardAddDeviceThermostatHvacBinding extends ViewDataBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The slot numbers must match the indices read in the private constructor: 1 and 3 are
        // spinners, 2 and 4 are image buttons, and slot 0 is the root.
        sViewsWithIds.put(R.id.coolUnit, 1);
        sViewsWithIds.put(R.id.btnEditCool, 2);
        sViewsWithIds.put(R.id.heatUnit, 3);
        sViewsWithIds.put(R.id.btnEditHeat, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mRootLayout;
    @NonNull
    public final android.widget.Spinner coolUnit;
    @NonNull
    public final android.widget.ImageView btnEditCool;
    @NonNull
    public final android.widget.Spinner heatUnit;
    @NonNull
    public final android.widget.ImageView btnEditHeat;
    /**
     * Starts with all bits set, so hasPendingBindings is true until executeBindings clears them.
     */
    private long mDirtyFlags = -1L;
    public WizardAddDeviceThermostatHvacBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 5 is the highest slot, 4, plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private WizardAddDeviceThermostatHvacBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.coolUnit = (android.widget.Spinner) bindings[1];
        this.btnEditCool = (android.widget.ImageView) bindings[2];
        this.heatUnit = (android.widget.Spinner) bindings[3];
        this.btnEditHeat = (android.widget.ImageView) bindings[4];
        this.mRootLayout = (android.widget.LinearLayout) bindings[0];
        // The layout's own tag is cleared first, and setRootTag then stores this binding on the
        // root.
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

    // nothing is bound, so only the dirty flags are cleared
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
