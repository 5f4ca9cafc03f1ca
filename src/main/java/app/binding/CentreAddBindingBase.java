/*
 * Holds public final references to six views of one layout, so callers reach them without lookups.
 * A subclass supplies the views once it has mapped the inflated layout.
 */
package app.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class CentreAddBindingBase extends ViewDataBinding {
  @NonNull
  public final FloatingActionButton addButton;

  @NonNull
  public final RelativeLayout btnAdd;

  @NonNull
  public final RecyclerView centreView;

  @NonNull
  public final RelativeLayout imgAdd;

  @NonNull
  public final CoordinatorLayout mainContent;

  @NonNull
  public final View toolbar;

  /**
   * Forwards the component, root and local field count to ViewDataBinding, then stores each view;
   * btnAdd and imgAdd share the RelativeLayout type, so swapping those two arguments still
   * compiles but fills the wrong fields.
   */
  protected CentreAddBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      FloatingActionButton addButton, RelativeLayout btnAdd, RecyclerView centreView,
      RelativeLayout imgAdd, CoordinatorLayout mainContent, View toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addButton = addButton;
    this.btnAdd = btnAdd;
    this.centreView = centreView;
    this.imgAdd = imgAdd;
    this.mainContent = mainContent;
    this.toolbar = toolbar;
  }
}
