/*
 * Binds the string value editor layout: the constructor maps thirteen views from the root, hands
 * them to ValueEditorBinding, tags the root and requests a first rebind. mDirtyFlags tracks
 * whether that rebind is pending, and all its reads and writes happen under the object lock:
 * invalidateAll sets it, executeBindings clears it and hasPendingBindings reads it.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.quavafen.hub.R;

public class StringValueEditBinding extends ValueEditorBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    /**
     * Every bit starts set, so hasPendingBindings() is true until the first executeBindings().
     */
    private long mDirtyFlags = -1L;

    // Index of each view with an id in the bindings array.
    static {
        sViewsWithIds.put(R.id.contentEditor, 1);
        sViewsWithIds.put(R.id.layoutValue, 2);
        sViewsWithIds.put(R.id.layoutLeft, 3);
        sViewsWithIds.put(R.id.id_treenode_icon, 4);
        sViewsWithIds.put(R.id.id_treenode_label, 5);
        sViewsWithIds.put(R.id.id_value_display, 6);
        sViewsWithIds.put(R.id.id_treenode_value_text, 7);
        sViewsWithIds.put(R.id.id_value_edit, 8);
        sViewsWithIds.put(R.id.txtStringValue, 9);
        sViewsWithIds.put(R.id.operation, 10);
        sViewsWithIds.put(R.id.btnStringNull, 11);
        sViewsWithIds.put(R.id.btnStringConfirm, 12);
    }

    public StringValueEditBinding(DataBindingComponent bindingComponent, View root) {
        // The count 13 covers slot 0 for the root plus ids 1 to 12, so it must be one more than
        // the highest index in sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    private StringValueEditBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Unlike the other concrete bindings, this class keeps no root field, and bindings[0] goes
        // to the superclass as rootLayout. Each cast throws ClassCastException if the layout's
        // view with that id has a different type.
        super(bindingComponent, root, 0, (Button) bindings[12], (Button) bindings[11], (LinearLayout) bindings[1], (ImageView) bindings[4], (TextView) bindings[5], (TextView) bindings[7], (RelativeLayout) bindings[6], (RelativeLayout) bindings[8], (RelativeLayout) bindings[3], (RelativeLayout) bindings[2], (LinearLayout) bindings[10], (RelativeLayout) bindings[0], (EditText) bindings[9]);
        // Uses the inherited rootLayout, which the super call has just set.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    // Marks all bindings dirty and schedules a rebind.
    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        // requestRebind is called after the lock is released, so the rebind is never scheduled
        // while this object is locked.
        requestRebind();
    }

    // Whether a rebind is still pending.
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    // No expressions are bound; only the dirty flags are cleared.
    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }
}
