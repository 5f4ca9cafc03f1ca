/*
 * Binds a device-upgrade row: a RelativeLayout root with an icon, name, description and extra text
 * views, a status layout and a NumberProgressBar. Six view ids map to slots 1 to 6, and
 * mapBindings fills a seven-slot array whose slot 0 is the root. The private constructor passes
 * the slots to the base class in that class's parameter order, then tags the root and marks the
 * binding dirty. Dirty state is one long guarded by the instance lock.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.quavafen.hub.R;

public class DeviceUpgradeBinding extends ProgressItemBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iconDevice, 1);
        sViewsWithIds.put(R.id.txtDeviceName, 2);
        sViewsWithIds.put(R.id.txtDeviceDesc, 3);
        sViewsWithIds.put(R.id.txtDeviceExtra, 4);
        sViewsWithIds.put(R.id.upgradeProgress, 5);
        sViewsWithIds.put(R.id.layoutStatus, 6);
    }

    private final android.widget.RelativeLayout mboundView0;
    private long mDirtyFlags = -1L;

    public DeviceUpgradeBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private DeviceUpgradeBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parameter order is icon, status layout, description, extra, name, progress bar, so
        // the slots go 1, 6, 3, 4, 2, 5. Reordering the id table means changing these indices to
        // match.
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[1]
                , (android.widget.LinearLayout) bindings[6]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[2]
                , (com.daimajia.numberprogressbar.NumberProgressBar) bindings[5]
        );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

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
