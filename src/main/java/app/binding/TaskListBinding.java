/*
 * Builds the task list binding. mapBindings fills three slots: slot 2 (id lvTaskList) and slot 1
 * (toolbar) go to ListBinding, and slot 0 is kept as the LinearLayout root. No data is bound, so
 * dirtyFlags only tracks whether a rebind was requested.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.quavafen.hub.R;

public class TaskListBinding extends  ListBinding  {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewIndexes = new SparseIntArray();

    // view ids mapped to their index in the bindings array
    static {
        viewIndexes.put(R.id.toolbar, 1);
        viewIndexes.put(R.id.lvTaskList, 2);
    }

    private long dirtyFlags = -1;
    private final android.widget.LinearLayout rootLayout;

    public TaskListBinding(DataBindingComponent bindingComponent, View root) {
        // 3 covers root slot 0 and indexes 1 and 2; an index of 3 or more would not fit the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includes, viewIndexes));
    }
    private TaskListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ListView) bindings[2]
            , (android.view.View) bindings[1]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Leaves the binding marked pending, with dirtyFlags at 1, until its first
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
        // Setting the flag to 0 is what makes hasPendingBindings() return false.
        synchronized (this) {
            dirtyFlags = 0;
        }
    }
}
