/*
 * Builds the remote control binding. mapBindings fills three slots: slot 2 (id remoteView) becomes
 * remoteControl and slot 1 the toolbar in RemoteControlBase, and slot 0 is kept as the
 * LinearLayout root. Nothing is bound to data, so the dirty flag only records whether a rebind was
 * requested, and executeBindings() just clears it.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.quavafen.hub.R;

public class RemoteControlBinding extends  RemoteControlBase  {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewIndexes = new SparseIntArray();

    // view ids mapped to their index in the bindings array
    static {
        viewIndexes.put(R.id.toolbar, 1);
        viewIndexes.put(R.id.remoteView, 2);
    }

    /**
     * The initial -1 is replaced by 1 during construction.
     */
    private long dirtyFlags = -1;
    private final android.widget.LinearLayout rootLayout;

    public RemoteControlBinding(DataBindingComponent bindingComponent, View root) {
        // 3 is the root slot plus indexes 1 and 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includes, viewIndexes));
    }
    private RemoteControlBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.quavafen.qwha.admin.ui.widget.RemoteControlView) bindings[2]
            , (android.view.View) bindings[1]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Ends construction with a rebind requested, so hasPendingBindings() is true until
        // executeBindings() runs.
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
    /**
     * Sets the flag under the lock; requestRebind() runs after the lock is released.
     */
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
