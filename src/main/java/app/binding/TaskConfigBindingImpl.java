/*
 * Binds the task configuration layout: three ids take slots 1 to 3, mapBindings fills a four-slot
 * array with the RelativeLayout root in slot 0, and the private constructor hands slots 2, 3 and 1
 * to TaskConfigBinding. The dirty flag starts at -1, is set to 1 by invalidateAll and is cleared
 * by executeBindings.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;

import com.quavafen.hub.R;
import com.quavafen.qwha.admin.ui.listview.QWHATaskTreeListView;

public class TaskConfigBindingImpl extends TaskConfigBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private long dirtyFlags = -1;
    private final RelativeLayout rootLayout;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.btConfigNext, 2);
        sViewsWithIds.put(R.id.lvTaskList, 3);
    }

    public TaskConfigBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 4 = the root slot plus three ids; there are no includes.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private TaskConfigBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order and parameter order differ: the toolbar sits in slot 1 but is the last
        // argument.
        super(bindingComponent, root, 0, (RelativeLayout) bindings[2], (QWHATaskTreeListView) bindings[3], (View) bindings[1]);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing the flag is all a rebind does, since this layout binds no expressions.
            this.dirtyFlags = 0;
        }
    }
}
