/*
 * Holds a ListView and a companion View for a list layout; a subclass locates both views and
 * passes them to the constructor.
 */
package app.binding;

import android.view.View;
import android.widget.ListView;

import androidx.databinding.ViewDataBinding;

public abstract class ListBinding extends ViewDataBinding {
  public final ListView listView;

  public final View emptyView;

  protected ListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ListView listView, View emptyView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.listView = listView;
    this.emptyView = emptyView;
  }
}
