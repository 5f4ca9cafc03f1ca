/*
 * Finds the views of a RelativeLayout-rooted task form by id and passes them to EditFieldsBinding;
 * no variables or expressions are bound. The constructor builds an eight-slot array, clears the
 * root's tag, attaches the binding to its root and calls invalidateAll(). Dirty state is one long
 * under the binding's lock. invalidateAll() sets it to 0x1 and executeBindings() clears it, and
 * hasPendingBindings() only tests it for nonzero.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.quavafen.hub.R;

public class TaskConfigBindingImpl2 extends EditFieldsBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds;

  /**
   * Starts with every bit set, so hasPendingBindings() reports a pending rebind even before the constructor calls
   * invalidateAll().
   */
  private long dirtyFlags = -1L;

  private final RelativeLayout rootLayout;

  static {
    // Ids take slots 1 through 7, and slot 0 holds the root, hence the array size of 8 in the
    // constructor below.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.toolbar, 1);
    sViewsWithIds.put(R.id.tvTaskName, 2);
    sViewsWithIds.put(R.id.txtTaskName, 3);
    sViewsWithIds.put(R.id.viewEnable, 4);
    sViewsWithIds.put(R.id.tvTaskDescription, 5);
    sViewsWithIds.put(R.id.txtTaskDescription, 6);
    sViewsWithIds.put(R.id.btConfigNext, 7);
  }

  public TaskConfigBindingImpl2(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }

  private TaskConfigBindingImpl2(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slots are passed out of order: bindings[7], the btConfigNext view, goes first, and
    // bindings[4], the viewEnable view, is cast to SwitchView.
    super(bindingComponent, root, 0
        , (android.widget.RelativeLayout) bindings[7]
        , (android.view.View) bindings[1]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[2]
        , (android.widget.EditText) bindings[6]
        , (android.widget.EditText) bindings[3]
        , (com.quavafen.qwha.admin.ui.widget.SwitchView) bindings[4]
        );
    this.rootLayout = (android.widget.RelativeLayout) bindings[0];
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
    // requestRebind() runs after the lock is released, so the flag is already set when the rebind
    // is scheduled.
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
