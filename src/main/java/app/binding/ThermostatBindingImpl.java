/*
 * Finds all 42 views of a RelativeLayout-rooted thermostat layout and passes them to
 * ThermostatBinding; no variables or expressions are bound. The static block maps each of 41 view
 * ids to an array slot, and mapBindings fills a 42-slot array with the root at slot 0. The
 * constructor hands every slot to the super constructor and then tags the root and calls
 * invalidateAll(). The dirty state is one long under the binding's lock: invalidateAll() sets it,
 * executeBindings() clears it, and hasPendingBindings() reports whether it is nonzero.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.quavafen.hub.R;

public class ThermostatBindingImpl extends ThermostatBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds;

  /**
   * Starts with every bit set, so hasPendingBindings() reports a pending rebind even before the constructor calls
   * invalidateAll().
   */
  private long dirtyFlags = -1L;

  static {
    // These slot numbers are the indexes read in the super call below. Renumbering one here means
    // moving the matching cast, or the view lands in the wrong field.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.showView, 1);
    sViewsWithIds.put(R.id.ivIcon, 2);
    sViewsWithIds.put(R.id.icon_client_device, 3);
    sViewsWithIds.put(R.id.layoutSwitch, 4);
    sViewsWithIds.put(R.id.btnMode, 5);
    sViewsWithIds.put(R.id.vWarning, 6);
    sViewsWithIds.put(R.id.pWait, 7);
    sViewsWithIds.put(R.id.layoutContent, 8);
    sViewsWithIds.put(R.id.tbNodeText, 9);
    sViewsWithIds.put(R.id.tbThermostatTemperature, 10);
    sViewsWithIds.put(R.id.tbThermostatHumidity, 11);
    sViewsWithIds.put(R.id.mainView, 12);
    sViewsWithIds.put(R.id.lineSplitTop, 13);
    sViewsWithIds.put(R.id.panelOperation, 14);
    sViewsWithIds.put(R.id.btnMinus, 15);
    sViewsWithIds.put(R.id.btnPlus, 16);
    sViewsWithIds.put(R.id.lineSplitCenter, 17);
    sViewsWithIds.put(R.id.layoutValue, 18);
    sViewsWithIds.put(R.id.layoutValueHeatSetpoint, 19);
    sViewsWithIds.put(R.id.tbThermostatHeatSetpoint, 20);
    sViewsWithIds.put(R.id.imgThermostatHeatSetpoint, 21);
    sViewsWithIds.put(R.id.viewThermostatHeatSetpoint, 22);
    sViewsWithIds.put(R.id.layoutValueCoolSetpoint, 23);
    sViewsWithIds.put(R.id.imgThermostatCoolSetpoint, 24);
    sViewsWithIds.put(R.id.tbThermostatCoolSetpoint, 25);
    sViewsWithIds.put(R.id.lineSplit, 26);
    sViewsWithIds.put(R.id.viewOff, 27);
    sViewsWithIds.put(R.id.btnOff, 28);
    sViewsWithIds.put(R.id.viewHeat, 29);
    sViewsWithIds.put(R.id.btnHeat, 30);
    sViewsWithIds.put(R.id.viewAuto, 31);
    sViewsWithIds.put(R.id.btnAuto, 32);
    sViewsWithIds.put(R.id.viewCool, 33);
    sViewsWithIds.put(R.id.btnCool, 34);
    sViewsWithIds.put(R.id.viewFan, 35);
    sViewsWithIds.put(R.id.btnFan, 36);
    sViewsWithIds.put(R.id.viewHumidifier, 37);
    sViewsWithIds.put(R.id.btnHumidifier, 38);
    sViewsWithIds.put(R.id.viewHelp, 39);
    sViewsWithIds.put(R.id.btnHelp, 40);
    sViewsWithIds.put(R.id.btnConfirm, 41);
  }

  public ThermostatBindingImpl(DataBindingComponent bindingComponent, View root) {
    // 42 is the slot count: slots 1 to 41 for the ids above plus slot 0 for the root.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 42, sIncludes, sViewsWithIds));
  }

  private ThermostatBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Worked example: the first view argument, autoRadio, is bindings[32], the view with id
    // btnAuto. confirmButton is bindings[41], btnConfirm, and rootLayout, the 27th view argument,
    // is bindings[0], the root itself.
    super(bindingComponent, root, 0
        , (android.widget.RadioButton) bindings[32]
        , (android.widget.Button) bindings[41]
        , (android.widget.RadioButton) bindings[34]
        , (android.widget.RadioButton) bindings[36]
        , (android.widget.RadioButton) bindings[30]
        , (android.widget.RadioButton) bindings[40]
        , (android.widget.RadioButton) bindings[38]
        , (android.widget.LinearLayout) bindings[15]
        , (android.widget.RelativeLayout) bindings[5]
        , (android.widget.RadioButton) bindings[28]
        , (android.widget.LinearLayout) bindings[16]
        , (android.widget.ImageView) bindings[3]
        , (android.widget.ImageView) bindings[24]
        , (android.widget.ImageView) bindings[21]
        , (android.widget.RelativeLayout) bindings[2]
        , (android.widget.RelativeLayout) bindings[8]
        , (android.widget.RelativeLayout) bindings[4]
        , (android.widget.LinearLayout) bindings[18]
        , (android.widget.LinearLayout) bindings[23]
        , (android.widget.LinearLayout) bindings[19]
        , (android.view.View) bindings[26]
        , (android.view.View) bindings[17]
        , (android.view.View) bindings[13]
        , (android.widget.LinearLayout) bindings[12]
        , (android.widget.ProgressBar) bindings[7]
        , (android.widget.LinearLayout) bindings[14]
        , (android.widget.RelativeLayout) bindings[0]
        , (android.widget.RelativeLayout) bindings[1]
        , (android.widget.TextView) bindings[9]
        , (android.widget.TextView) bindings[25]
        , (android.widget.TextView) bindings[20]
        , (android.widget.TextView) bindings[11]
        , (android.widget.TextView) bindings[10]
        , (android.widget.RelativeLayout) bindings[6]
        , (android.widget.LinearLayout) bindings[31]
        , (android.widget.LinearLayout) bindings[33]
        , (android.widget.LinearLayout) bindings[35]
        , (android.widget.LinearLayout) bindings[29]
        , (android.widget.LinearLayout) bindings[39]
        , (android.widget.LinearLayout) bindings[37]
        , (android.widget.LinearLayout) bindings[27]
        , (android.view.View) bindings[22]
        );
    // This class declares no rootLayout of its own; the field is ThermostatBinding's, already set
    // from bindings[0] by the super call, so the tag is cleared through the inherited reference.
    this.rootLayout.setTag(null);
    setRootTag(root);
    // invalidateAll() runs last, after setRootTag(root), so the requested rebind applies to a
    // binding already attached to its root.
    invalidateAll();
  }

  // Marks everything dirty and schedules a rebind.
  @Override
  public void invalidateAll() {
    synchronized(this) {
        // One bit is enough, since the flags are only ever tested for nonzero and reset to zero as
        // a whole.
        dirtyFlags = 0x1L;
    }
    // requestRebind() is called after the lock is released, so the lock is not held while the
    // rebind is scheduled.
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
        // Only the flags are reset and no view is written, so a rebind leaves every view as the
        // layout or other code left it.
        dirtyFlags = 0L;
    }
  }
}
