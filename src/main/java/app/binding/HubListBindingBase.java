/*
 * Holds the hub ListView and toolbar of one layout as public final fields set once at
 * construction.
 */
package app.binding;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class HubListBindingBase extends ViewDataBinding {
  @NonNull
  public final ListView hubList;

  @NonNull
  public final View toolbar;

  /**
   * The list comes before the toolbar in the parameter order.
   */
  protected HubListBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      ListView hubList, View toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.hubList = hubList;
    this.toolbar = toolbar;
  }
}
