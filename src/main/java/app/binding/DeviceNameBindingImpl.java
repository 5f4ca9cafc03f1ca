package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.quavafen.hub.R;

/**
 * The layout has no binding expressions. Only the view references get wired, and the dirty-flag
 * methods have nothing to compute.
 */
public class DeviceNameBindingImpl extends ActionBarBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds;

  /**
   * Starts with every bit set, so hasPendingBindings() reports a pending rebind even before the constructor calls
   * invalidateAll().
   */
  private long dirtyFlags = -1L;

  private final LinearLayout rootLayout;

  static {
    // Maps a view id to its slot in the bindings array. Slot 0 is the root, so the seven ids take
    // slots 1 to 7.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.imgDevice, 1);
    sViewsWithIds.put(R.id.editDeviceName, 2);
    sViewsWithIds.put(R.id.imgDeviceIcon, 3);
    sViewsWithIds.put(R.id.txtDeviceName, 4);
    sViewsWithIds.put(R.id.iconEditDeviceName, 5);
    sViewsWithIds.put(R.id.btnLogicalProperties, 6);
    sViewsWithIds.put(R.id.layoutStatus, 7);
  }

  public DeviceNameBindingImpl(DataBindingComponent bindingComponent, View root) {
    // Passes 8 as the array size: the root plus seven ids. A new id at slot 8 needs this raised to
    // 9.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }

  private DeviceNameBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // No local fields are observed. The casts follow ActionBarBinding's parameter order, not slot
    // order.
    super(bindingComponent, root, 0
        , (android.widget.Button) bindings[6]
        , (android.widget.RelativeLayout) bindings[2]
        , (android.widget.ImageView) bindings[5]
        , (android.widget.ImageView) bindings[1]
        , (android.widget.ImageView) bindings[3]
        , (android.widget.LinearLayout) bindings[7]
        , (android.widget.TextView) bindings[4]
        );
    this.rootLayout = (android.widget.LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    // The root tag is set before invalidateAll(), so the binding is attached to its view when the first rebind
    // is requested.
    setRootTag(root);
    invalidateAll();
  }

  // Marks everything dirty and schedules a rebind.
  @Override
  public void invalidateAll() {
    synchronized(this) {
        dirtyFlags = 0x1L;
    }
    requestRebind();
  }

  // Reports whether a rebind is still pending.
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (dirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  // Clears the dirty flags; there is nothing to bind.
  @Override
  protected void executeBindings() {
    synchronized(this) {
        dirtyFlags = 0L;
    }
  }
}
