package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.quavafen.hub.R;

/**
 * Holds the views of the device list. Nothing is bound by expression, so only the dirty flag is
 * tracked.
 */
public class DeviceListBinding extends ListActionBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    /**
     * Every bit starts set, so hasPendingBindings() is true before the first executeBindings().
     */
    private long mDirtyFlags = -1L;
    private final RelativeLayout rootLayout;

    // Index of each view with an id in the bindings array.
    static {
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.btnRemove, 2);
        sViewsWithIds.put(R.id.lvDeviceList, 3);
    }

    public DeviceListBinding(DataBindingComponent bindingComponent, View root) {
        // The size 4 is the root at index 0 plus toolbar, btnRemove and lvDeviceList at 1 to 3.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));

    }

    private DeviceListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the base order: 2 is btnRemove as primaryButton, 3 is lvDeviceList
        // as listView and 1 is toolbar.
        super(bindingComponent, root, 0, (RelativeLayout) bindings[2], (ListView) bindings[3], (View) bindings[1]);
        this.rootLayout = (RelativeLayout) bindings[0];
        // This runs after mapBindings has filled the array in the public constructor.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    // Marks all bindings dirty and schedules a rebind.
    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    // Whether a rebind is still pending.
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    // No expressions are bound; only the dirty flags are cleared.
    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }
}
