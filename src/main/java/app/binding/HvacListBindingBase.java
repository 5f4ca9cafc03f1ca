/*
 * Holds four views of a list screen as public final fields: the add button, the list, its
 * CoordinatorLayout container and the toolbar.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class HvacListBindingBase extends ViewDataBinding {
  @NonNull
  public final FloatingActionButton addButton;

  @NonNull
  public final RecyclerView hvacList;

  @NonNull
  public final CoordinatorLayout mainContent;

  @NonNull
  public final View toolbar;

  /**
   * The parameters are all of different types, so a misordered call fails to compile rather than
   * filling the wrong field.
   */
  protected HvacListBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      FloatingActionButton addButton, RecyclerView hvacList, CoordinatorLayout mainContent,
      View toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addButton = addButton;
    this.hvacList = hvacList;
    this.mainContent = mainContent;
    this.toolbar = toolbar;
  }
}
