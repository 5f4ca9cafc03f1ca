/*
 * Builds the date-time editor binding. mapBindings collects 18 slots from the root view: slot 0 is
 * the root and slots 1 to 17 are the ids in viewIndexes. The constructor hands all 18 slots to
 * NumberPickerBinding as typed views, including the six NumberPickers for year through second, and
 * keeps no view field of its own. dirtyFlags tracks only whether a rebind was requested.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.quavafen.hub.R;

public class DateTimeEditorBinding extends  NumberPickerBinding  {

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
        viewIndexes.put(R.id.datetime_year, 9);
        viewIndexes.put(R.id.datetime_month, 10);
        viewIndexes.put(R.id.datetime_day, 11);
        viewIndexes.put(R.id.datetime_hour, 12);
        viewIndexes.put(R.id.datetime_minute, 13);
        viewIndexes.put(R.id.datetime_second, 14);
        viewIndexes.put(R.id.operation, 15);
        viewIndexes.put(R.id.btnStringNull, 16);
        viewIndexes.put(R.id.btnStringConfirm, 17);
    }

    /**
     * -1 sets every bit, so hasPendingBindings() returns true until executeBindings() clears it.
     */
    private long dirtyFlags = -1;

    public DateTimeEditorBinding(DataBindingComponent bindingComponent, View root) {
        // 18 is one more than the highest index, 17, so adding an id needs both a new index and a
        // larger count.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, includes, viewIndexes));
    }
    private DateTimeEditorBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow NumberPickerBinding's parameter order, not slot order. The pickers
        // arrive as day (11), hour (12), minute (13), month (10), second (14) and then year (9).
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[17]
            , (android.widget.Button) bindings[16]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.NumberPicker) bindings[11]
            , (android.widget.NumberPicker) bindings[12]
            , (android.widget.NumberPicker) bindings[13]
            , (android.widget.NumberPicker) bindings[10]
            , (android.widget.NumberPicker) bindings[14]
            , (android.widget.NumberPicker) bindings[9]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.RelativeLayout) bindings[0]
            );
        // Slot 0 was given to the superclass as its last argument, extraLayout.
        this.extraLayout.setTag(null);
        // setRootTag attaches this binding to the root view.
        setRootTag(root);
        // Changes dirtyFlags from -1 to 1 and asks for a rebind. The flag stays nonzero until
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
        // The long flag is written only under this lock, the same one hasPendingBindings() reads
        // under, so a read never sees a half-written value.
        synchronized (this) {
            dirtyFlags = 0;
        }
    }
}
