/*
 * Binds an account screen that includes a second layout. mapBindings fills slot 1 with the
 * included form's binding and slots 2 to 4 with the header, back and confirm views, which go to
 * ThreePanelBaseBinding. Each dirty-state step is passed on to the form: invalidating here
 * invalidates it, a pending form counts as pending here, and a pass here runs its pass too.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.quavafen.hub.R;

/**
 * Binds the user account page: the included account form plus the header, back and confirm
 * panels. Its dirty state and bind pass cover the included form.
 */
public class ActivityUserAccountBinding extends ThreePanelBaseBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  static {
    // The root is slot 0, the included form slot 1, and the ids take slots 2 to 4.
    sIncludes = new ViewDataBinding.IncludedLayouts(5);
    // Registers the include under the root at slot 0 as three parallel one-entry arrays: the tag
    // name, the slot it fills (1) and the layout it inflates.
    sIncludes.setIncludes(0,
        new String[] {"layout_user_account"},
        new int[] {1},
        new int[] {R.layout.layout_user_account});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.header, 2);
    sViewsWithIds.put(R.id.btnback, 3);
    sViewsWithIds.put(R.id.btnConfirm, 4);
  }
  // views
  private final android.widget.LinearLayout rootLayout;

  public ActivityUserAccountBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private ActivityUserAccountBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // One local field, the included form. The confirm panel is the top panel the screen listens on.
    super(bindingComponent, root, 1
        , (android.widget.RelativeLayout) bindings[3]
        , (android.widget.RelativeLayout) bindings[2]
        , (android.widget.RelativeLayout) bindings[4]
        , (LayoutUserAccountBinding) bindings[1]
        );
    this.rootLayout = (android.widget.LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    // Makes this binding the container of the included form, so the form's own rebind requests are
    // routed through this binding.
    setContainedBinding(this.userForm);
    setRootTag(root);
    // Must come after the superclass call, because invalidateAll also calls
    // userForm.invalidateAll.
    invalidateAll();
  }

  // Marks this and the included form dirty and schedules a rebind.
  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x2, the bit above the include bit 0x1.
        mDirtyFlags = 0x2L;
    }
    userForm.invalidateAll();
    requestRebind();
  }

  // Pending if this binding or the included form still has changes.
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return userForm.hasPendingBindings();
  }

  // Clears the dirty flags and lets the included form bind.
  @Override
  protected void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0L;
    }
    executeBindingsOn(userForm);
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
