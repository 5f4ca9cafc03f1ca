/*
 * Concrete binding for the device layout. A static table maps ten view ids to slot indices,
 * mapBindings fills an 11-slot array from the inflated tree, and the private constructor casts
 * each slot into DeviceBinding's fields. No variables are bound, so invalidateAll,
 * hasPendingBindings and executeBindings only set, test and clear one flag and write nothing to
 * the views.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.quavafen.hub.R;

public class DeviceBindingImpl extends DeviceBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Starts at -1 so the binding reads as pending even before the constructor calls
     * invalidateAll; 1 means a rebind is due and 0 means up to date.
     */
    private long dirtyFlags = -1;
    private final RelativeLayout rootLayout;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        // Slot 0 holds the root layout, so the ids use slots 1 to 10; each index here must match
        // the bindings[] index cast in the private constructor.
        sparseIntArray.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.viewPhyical, 2);
        sViewsWithIds.put(R.id.imgDevice, 3);
        sViewsWithIds.put(R.id.editDeviceName, 4);
        sViewsWithIds.put(R.id.imgDeviceIcon, 5);
        sViewsWithIds.put(R.id.txtDeviceName, 6);
        sViewsWithIds.put(R.id.iconEditDeviceName, 7);
        sViewsWithIds.put(R.id.btnProperties, 8);
        sViewsWithIds.put(R.id.lvChildDevices, 9);
        sViewsWithIds.put(R.id.navigationView, 10);
    }

    public DeviceBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 11 is the slot count: one for the root plus the ten ids above. There are no included
        // layouts, so sIncludes is null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private DeviceBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (Button) bindings[8], (RelativeLayout) bindings[4], (ImageView) bindings[7], (ImageView) bindings[3], (ImageView) bindings[5], (ListView) bindings[9], (BottomNavigationView) bindings[10], (View) bindings[1], (TextView) bindings[6], (LinearLayout) bindings[2]);
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clears the tag on the root layout before setRootTag(root) records this binding on the
        // root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Written under the same lock that hasPendingBindings and executeBindings use to read
            // and reset the flag.
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Only resets the flag; with no bound variables, no view is touched.
            this.dirtyFlags = 0;
        }
    }
}
