/*
 * Builds the binding for one message row. mapBindings fills nine slots, and slots 1 to 8 go to
 * StatusBinding: the severity and source icons, a divider line, the date, source and content
 * texts, and two progress bars. Slot 0 is kept as the LinearLayout root. No data is bound, so
 * dirtyFlags only records whether a rebind is pending.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.quavafen.hub.R;

public class MessageItemBinding extends  StatusBinding  {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewIndexes = new SparseIntArray();

    // view ids mapped to their index in the bindings array
    static {
        viewIndexes.put(R.id.iconSeverity, 1);
        viewIndexes.put(R.id.textDate, 2);
        viewIndexes.put(R.id.line, 3);
        viewIndexes.put(R.id.waitSource, 4);
        viewIndexes.put(R.id.iconSource, 5);
        viewIndexes.put(R.id.textSource, 6);
        viewIndexes.put(R.id.waitContent, 7);
        viewIndexes.put(R.id.textContent, 8);
    }

    /**
     * Starts at -1, with all bits set; invalidateAll() in the constructor then sets it to 1.
     */
    private long dirtyFlags = -1;
    private final android.widget.LinearLayout rootLayout;

    public MessageItemBinding(DataBindingComponent bindingComponent, View root) {
        // 9 is the root slot plus indexes 1 to 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, includes, viewIndexes));
    }
    private MessageItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow StatusBinding's parameter order, not slot order. For example, the two
        // ProgressBars go waitContent (slot 7) before waitSource (slot 4).
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[5]
            , (android.view.View) bindings[3]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ProgressBar) bindings[7]
            , (android.widget.ProgressBar) bindings[4]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Leaves a fresh row binding marked pending until its first executeBindings().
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
     * Sets the flag under the lock, then calls requestRebind() after the lock is released.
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
