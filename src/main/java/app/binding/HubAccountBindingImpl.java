/*
 * Binds a LinearLayout-rooted layout that holds two included layouts plus three RelativeLayouts
 * found by the ids header, btnback and btnConfirm, and passes them all to ContainerBinding. The
 * constructor maps the views and included bindings into one array and registers both included
 * bindings as children. It then calls invalidateAll(), which also invalidates each child. Dirty
 * state is a single long read and written under the binding's lock, and any nonzero value means
 * pending. executeBindings() clears that value first and then runs each included binding's pending
 * work in turn.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.quavafen.hub.R;

public class HubAccountBindingImpl extends ContainerBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  static {
    // Six slots: index 0 is the root, 1 and 2 hold the two included bindings, and 3 to 5 hold the
    // views with ids.
    sIncludes = new ViewDataBinding.IncludedLayouts(6);
    sIncludes.setIncludes(0, 
        new String[] {"layout_hub_connection", "layout_user_account"},
        new int[] {1, 2},
        new int[] {R.layout.layout_hub_connection,
            R.layout.layout_user_account});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.header, 3);
    sViewsWithIds.put(R.id.btnback, 4);
    sViewsWithIds.put(R.id.btnConfirm, 5);
  }
  // views
  private final android.widget.LinearLayout rootLayout;

  public HubAccountBindingImpl(DataBindingComponent bindingComponent, View root) {
    // The size 6 covers slot indexes 0 through 5, which sIncludes and sViewsWithIds use between
    // them.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private HubAccountBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The local field count is 2 here, against 0 in the layouts without includes. bindings[5], [4]
    // and [3] are the views with ids btnConfirm, btnback and header, and bindings[1] and [2] are
    // the included bindings.
    super(bindingComponent, root, 2
        , (android.widget.RelativeLayout) bindings[5]
        , (android.widget.RelativeLayout) bindings[4]
        , (android.widget.RelativeLayout) bindings[3]
        , (HubConnectionBinding) bindings[1]
        , (LayoutUserAccountBinding) bindings[2]
        );
    // Both included bindings are registered as contained before invalidateAll() runs, because invalidateAll() calls into
    // each of them.
    setContainedBinding(this.footerInclude);
    this.rootLayout = (android.widget.LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    setContainedBinding(this.headerInclude);
    setRootTag(root);
    invalidateAll();
  }

  // Marks this and both included layouts dirty and schedules a rebind.
  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x4 is nonzero, so hasPendingBindings() returns true until executeBindings() resets the
        // flags to 0.
        mDirtyFlags = 0x4L;
    }
    footerInclude.invalidateAll();
    headerInclude.invalidateAll();
    requestRebind();
  }

  // Pending if this binding or either included layout still has changes.
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    if (footerInclude.hasPendingBindings()) {
        return true;
    }
    if (headerInclude.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  // Clears the dirty flags and lets the included layouts bind.
  @Override
  protected void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0L;
    }
    executeBindingsOn(footerInclude);
    executeBindingsOn(headerInclude);
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
