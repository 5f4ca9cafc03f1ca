/*
 * Finds the views of a LinearLayout-rooted paging layout by id and hands them to
 * OnboardingPagerBinding; no variables or expressions are bound. The constructor maps the views
 * into a six-slot array, clears the root's tag, attaches the binding to the root and marks it
 * dirty. The dirty flags are a long guarded by the binding's lock. They are nonzero after
 * invalidateAll() and zero after executeBindings(), and that is all hasPendingBindings() reports.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.quavafen.hub.R;

public class OnboardingPagerBindingImpl extends OnboardingPagerBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds;

  /**
   * Starts with every bit set, so hasPendingBindings() reports a pending rebind even before the constructor calls
   * invalidateAll().
   */
  private long dirtyFlags = -1L;

  private final LinearLayout rootLayout;

  static {
    // Ids fill slots 1 to 5, and slot 0 is left for the root, which is why mapBindings is given a
    // size of 6.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.toolbar, 1);
    sViewsWithIds.put(R.id.viewpager, 2);
    sViewsWithIds.put(R.id.backBtn, 3);
    sViewsWithIds.put(R.id.dots, 4);
    sViewsWithIds.put(R.id.nextBtn, 5);
  }

  public OnboardingPagerBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private OnboardingPagerBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // For example, backButton receives bindings[3], the view with id backBtn, and toolbarView
    // receives bindings[1], the view with id toolbar.
    super(bindingComponent, root, 0
        , (android.widget.Button) bindings[3]
        , (android.widget.LinearLayout) bindings[4]
        , (android.widget.Button) bindings[5]
        , (android.view.View) bindings[1]
        , (androidx.viewpager.widget.ViewPager) bindings[2]
        );
    this.rootLayout = (android.widget.LinearLayout) bindings[0];
    // The root's tag is cleared only after the root has been captured from bindings[0].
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
