/*
 * Builds the device grid binding. A six-slot array from mapBindings supplies the toolbar, the name
 * row, the device image, the name field and the icon grid to IconPickerBinding, and slot 0 is kept
 * as the RelativeLayout root. No data is bound. invalidateAll() marks a rebind as pending,
 * executeBindings() clears the mark, and hasPendingBindings() reports it.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.quavafen.hub.R;

public class DeviceGridBinding extends IconPickerBinding  {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewIndexes = new SparseIntArray();

    // view ids mapped to their index in the bindings array
    static {
        viewIndexes.put(R.id.toolbar, 1);
        viewIndexes.put(R.id.name, 2);
        viewIndexes.put(R.id.imgDevice, 3);
        viewIndexes.put(R.id.txtName, 4);
        viewIndexes.put(R.id.gridview, 5);
    }

    private long dirtyFlags = -1;
    private final android.widget.RelativeLayout rootLayout;

    public DeviceGridBinding(DataBindingComponent bindingComponent, View root) {
        // 6 covers root slot 0 plus indexes 1 to 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includes, viewIndexes));
    }
    private DeviceGridBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments are in the superclass parameter order: the grid (slot 5) comes first and the
        // EditText with id txtName (slot 4) comes last.
        super(bindingComponent, root, 0
            , (com.quavafen.qwha.admin.ui.widget.QWHAIconGridView) bindings[5]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[2]
            , (android.view.View) bindings[1]
            , (android.widget.EditText) bindings[4]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Leaves dirtyFlags at 1 rather than -1; either way a rebind is reported as pending.
        invalidateAll();
    }

    /**
     * True while any dirty bit is set. The flag is read under the same lock that invalidateAll() and executeBindings() write
     * under.
     */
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
