/*
 * Concrete binding for the join page. The public constructor maps the layout's views into slots by
 * id. The private constructor hands slot 0, the root RelativeLayout, and slot 1, the lvDevices
 * ListView, to ListViewBaseBinding, then marks everything dirty so that a rebind is requested. No
 * variables are bound, so the dirty flag only records whether that first rebind has run.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.quavafen.hub.R;

/**
 * Binds the join page of the add-device wizard: the root panel and the list of joining devices.
 */
public class WizardAddDeviceJoinBinding extends ListViewBaseBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The view id maps to slot 1 of the bindings array, which the private constructor casts to
        // ListView; slot 0 is always the root.
        sViewsWithIds.put(R.id.lvDevices, 1);
    }
    /**
     * Starts with every bit set, so the binding reports pending work even before invalidateAll
     * sets it to 1.
     */
    private long mDirtyFlags = -1L;
    public WizardAddDeviceJoinBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 2 is the highest slot, 1, plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private WizardAddDeviceJoinBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The root itself is the base's rootLayout.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.ListView) bindings[1]
            );
        this.rootLayout.setTag(null);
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
