/*
 * Binds a tree-node value editor. Its RelativeLayout root holds a content area, value and left
 * layouts, a node icon and label, a value display and its text, an edit area, hour, minute and
 * second number pickers, an operation layout and two buttons. Fourteen ids map to slots 1 to 14,
 * and mapBindings fills a fifteen-slot array with the root at slot 0. The constructor passes all
 * fifteen slots, root included, to the base class. Rebind state is one long under the instance
 * lock.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.quavafen.hub.R;

public class TreeNodeValueBinding extends NumberPickerBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.contentEditor, 1);
        sViewsWithIds.put(R.id.layoutValue, 2);
        sViewsWithIds.put(R.id.layoutLeft, 3);
        sViewsWithIds.put(R.id.id_treenode_icon, 4);
        sViewsWithIds.put(R.id.id_treenode_label, 5);
        sViewsWithIds.put(R.id.id_value_display, 6);
        sViewsWithIds.put(R.id.id_treenode_value_text, 7);
        sViewsWithIds.put(R.id.id_value_edit, 8);
        sViewsWithIds.put(R.id.number_hour, 9);
        sViewsWithIds.put(R.id.number_minute, 10);
        sViewsWithIds.put(R.id.number_second, 11);
        sViewsWithIds.put(R.id.operation, 12);
        sViewsWithIds.put(R.id.btnStringNull, 13);
        sViewsWithIds.put(R.id.btnStringConfirm, 14);
    }

    /**
     * Starts at -1 so hasPendingBindings() is true before invalidateAll() has run.
     */
    private long mDirtyFlags = -1L;

    public TreeNodeValueBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Fifteen slots: the root at 0 plus the fourteen ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }

    private TreeNodeValueBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Unlike the other bindings in this package, slot 0 goes to the superclass as its last
        // argument instead of into a local field. The buttons in slots 14 and 13 come first, and
        // the pickers follow in slots 9, 10 and 11.
        super(bindingComponent, root, 0
                , (android.widget.Button) bindings[14]
                , (android.widget.Button) bindings[13]
                , (android.widget.LinearLayout) bindings[1]
                , (android.widget.ImageView) bindings[4]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[7]
                , (android.widget.RelativeLayout) bindings[6]
                , (android.widget.LinearLayout) bindings[8]
                , (android.widget.RelativeLayout) bindings[3]
                , (android.widget.RelativeLayout) bindings[2]
                , (android.widget.NumberPicker) bindings[9]
                , (android.widget.NumberPicker) bindings[10]
                , (android.widget.NumberPicker) bindings[11]
                , (android.widget.LinearLayout) bindings[12]
                , (android.widget.RelativeLayout) bindings[0]
        );
        // Clears the tag on rootLayout, then setRootTag links root to this binding.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }
}
