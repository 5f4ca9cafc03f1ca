/*
 * Holds the add button, the scene RecyclerView and the toolbar of one layout as public final
 * fields set once at construction.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class SceneListBindingBase extends ViewDataBinding {
  @NonNull
  public final FloatingActionButton addButton;

  @NonNull
  public final RecyclerView sceneList;

  @NonNull
  public final View toolbar;

  /**
   * Each parameter has its own type, so a misordered call fails to compile.
   */
  protected SceneListBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      FloatingActionButton addButton, RecyclerView sceneList, View toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addButton = addButton;
    this.sceneList = sceneList;
    this.toolbar = toolbar;
  }
}
