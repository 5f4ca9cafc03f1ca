/*
 * Builds the credentials binding. mapBindings fills a four-slot array from the root view using
 * viewIndexes. Slots 1 to 3 go to CredentialsBase as the text, userName and password views, and
 * slot 0 is kept as the LinearLayout root. No data is bound, so dirtyFlags only tracks whether a
 * rebind is pending.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.quavafen.hub.R;

public class CredentialsBinding extends  CredentialsBase  {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewIndexes = new SparseIntArray();

    // view ids mapped to their index in the bindings array
    static {
        viewIndexes.put(R.id.text, 1);
        viewIndexes.put(R.id.userName, 2);
        viewIndexes.put(R.id.password, 3);
    }

    private long dirtyFlags = -1;
    private final android.widget.LinearLayout rootLayout;

    public CredentialsBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includes, viewIndexes));
    }
    private CredentialsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order (password, text, userName), not slot
        // order, so password takes slot 3 and comes first.
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.EditText) bindings[2]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Leaves dirtyFlags at 1, so a new binding reports pending bindings until its first
        // executeBindings().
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
