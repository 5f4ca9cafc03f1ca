/*
 * Holds the single ListView that forms the whole layout, assigned once by the constructor.
 */
package app.binding;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ListViewBindingBase extends ViewDataBinding {
  @NonNull
  public final ListView listView;

  /**
   * The list passed here is the layout's root view.
   */
  protected ListViewBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      ListView listView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.listView = listView;
  }
}
