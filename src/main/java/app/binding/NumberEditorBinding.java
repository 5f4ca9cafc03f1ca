/*
 * Builds the number editor binding. mapBindings fills 15 slots from the root view, and the
 * constructor hands all of them, root slot 0 included, to NumberEditorBase as typed views. It then
 * reaches the root through the inherited rootLayout field rather than a field of its own. No data
 * is bound, so dirtyFlags only tracks whether a rebind was requested.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.quavafen.hub.R;

public class NumberEditorBinding extends  NumberEditorBase  {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewIndexes = new SparseIntArray();

    // view ids mapped to their index in the bindings array
    static {
        viewIndexes.put(R.id.contentEditor, 1);
        viewIndexes.put(R.id.layoutValue, 2);
        viewIndexes.put(R.id.layoutLeft, 3);
        viewIndexes.put(R.id.id_treenode_icon, 4);
        viewIndexes.put(R.id.id_treenode_label, 5);
        viewIndexes.put(R.id.id_value_display, 6);
        viewIndexes.put(R.id.id_treenode_value_text, 7);
        viewIndexes.put(R.id.id_value_edit, 8);
        viewIndexes.put(R.id.btnMinus, 9);
        viewIndexes.put(R.id.txtNumberValue, 10);
        viewIndexes.put(R.id.btnPlus, 11);
        viewIndexes.put(R.id.operation, 12);
        viewIndexes.put(R.id.btnStringNull, 13);
        viewIndexes.put(R.id.btnStringConfirm, 14);
    }

    /**
     * Starts with every bit set; the constructor's invalidateAll() replaces it with 1.
     */
    private long dirtyFlags = -1;

    public NumberEditorBinding(DataBindingComponent bindingComponent, View root) {
        // 15 is the root slot plus indexes 1 to 14, and every index in viewIndexes must stay below
        // it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, includes, viewIndexes));
    }
    private NumberEditorBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow NumberEditorBase's order: btnMinus (slot 9), btnPlus (11), confirm
        // (14), null (13), and so on, then the root (0), with the EditText txtNumberValue (slot
        // 10) last.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[9]
            , (android.widget.Button) bindings[11]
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
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.EditText) bindings[10]
            );
        // rootLayout is the inherited field that the superclass set from bindings[0].
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Changes dirtyFlags from -1 to 1 and requests a rebind.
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
