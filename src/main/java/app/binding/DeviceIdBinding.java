/*
 * Binds a layout whose root RelativeLayout holds the device image and the device-id text. A static
 * table maps the two view ids to slots 1 and 2. mapBindings fills a three-slot array with the root
 * at slot 0, and the private constructor hands the id slots to the base class. One dirty-flag
 * long, guarded by the instance lock, records a pending rebind: invalidateAll sets it,
 * executeBindings clears it and hasPendingBindings reads it.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.quavafen.hub.R;

public class DeviceIdBinding extends DeviceIdBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.imgDevice, 1);
        sViewsWithIds.put(R.id.txtDeviceId, 2);
    }

    private final android.widget.RelativeLayout rootLayout;
    /**
     * -1 sets every bit, so a rebind is pending from construction; after that only 1 and 0 are
     * ever written.
     */
    private long mDirtyFlags = -1L;

    public DeviceIdBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Three slots: the root at 0, imgDevice at 1 and txtDeviceId at 2.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private DeviceIdBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[1]
                , (android.widget.TextView) bindings[2]
        );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * True while any flag bit is set. It is read under the same lock that invalidateAll() and executeBindings() write under.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }
}
