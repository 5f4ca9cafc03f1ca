package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.quavafen.hub.R;

/**
 * Binds two radio buttons with no expressions, so the dirty-flag methods have nothing to compute.
 */
public class ThermostatRadioBindingImpl extends RadioGroupBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds;

  /**
   * Starts with every bit set, so hasPendingBindings() reports a pending rebind until executeBindings() clears it.
   */
  private long dirtyFlags = -1L;

  private final LinearLayout rootLayout;

  static {
    sViewsWithIds = new SparseIntArray();
    // thermostat_r_2 takes slot 1 and thermostat_r_1 takes slot 2. The array size is 3, counting
    // the root at slot 0.
    sViewsWithIds.put(R.id.thermostat_r_2, 1);
    sViewsWithIds.put(R.id.thermostat_r_1, 2);
  }

  public ThermostatRadioBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private ThermostatRadioBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slot 2 (thermostat_r_1) is passed first and slot 1 second, matching RadioGroupBinding's
    // parameter order.
    super(bindingComponent, root, 0
        , (android.widget.RadioButton) bindings[2]
        , (android.widget.RadioButton) bindings[1]
        );
    this.rootLayout = (android.widget.LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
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
