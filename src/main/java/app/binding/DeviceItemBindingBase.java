/*
 * Holds the icon and name views of one item layout as public final fields set once by the
 * constructor.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class DeviceItemBindingBase extends ViewDataBinding {
  @NonNull
  public final ImageView iconDevice;

  @NonNull
  public final TextView nameText;

  /**
   * The ImageView comes first and the TextView second; subclasses must pass them in that order.
   */
  protected DeviceItemBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView iconDevice, TextView nameText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconDevice = iconDevice;
    this.nameText = nameText;
  }
}
