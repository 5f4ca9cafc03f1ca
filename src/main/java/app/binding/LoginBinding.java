/*
 * Builds the login binding. mapBindings fills a three-slot array, slots 1 and 2 go to
 * SpinnerFormBinding, and slot 0 is kept as the LinearLayout root. No data is bound, so dirtyFlags
 * only tracks whether a rebind was requested.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.quavafen.hub.R;

public class LoginBinding extends  SpinnerFormBinding  {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewIndexes = new SparseIntArray();

    // view ids mapped to their index in the bindings array
    static {
        viewIndexes.put(R.id.userName, 1);
        viewIndexes.put(R.id.password, 2);
    }

    private long dirtyFlags = -1;
    private final android.widget.LinearLayout rootLayout;

    public LoginBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includes, viewIndexes));
    }
    private LoginBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 (id password) is passed first, as the EditText, and slot 1 (id userName) second,
        // cast to Spinner. Each cast must match the view type in the inflated layout, or
        // construction throws ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[2]
            , (android.widget.Spinner) bindings[1]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 1;
        }
        requestRebind();
    }

    // nothing is bound, so only the dirty flags are cleared
    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }
}
