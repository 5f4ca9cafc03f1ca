/*
 * Binds a device-row layout. The constructor has mapBindings fill a 12-slot array: slot 0 holds
 * the root RelativeLayout and slots 1 to 11 hold the views keyed in sViewsWithIds. It then hands
 * eleven of those views to DeviceItemBindingBase2 in that class's parameter order. invalidateAll,
 * hasPendingBindings and executeBindings share mDirtyFlags under the instance lock. No variables
 * or expressions are bound, so executing bindings only clears the flags.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.quavafen.hub.R;

public class DeviceItemBinding2 extends DeviceItemBindingBase2 {
    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array, and each slot number must match an
     * index cast in the private constructor. For example, R.id.btnconnect goes to slot 3, which
     * becomes btnConnect.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.imgcentre, 1);
        sViewsWithIds.put(R.id.operation, 2);
        sViewsWithIds.put(R.id.btnconnect, 3);
        sViewsWithIds.put(R.id.btnmsg, 4);
        sViewsWithIds.put(R.id.iconMessage, 5);
        sViewsWithIds.put(R.id.textMessageCount, 6);
        sViewsWithIds.put(R.id.btnedit, 7);
        sViewsWithIds.put(R.id.line, 8);
        sViewsWithIds.put(R.id.hub, 9);
        sViewsWithIds.put(R.id.txtClientDisplayName, 10);
        sViewsWithIds.put(R.id.txtHost, 11);
    }
    // pending rebind bits; all set until the first invalidateAll()
    private long mDirtyFlags = -1L;
    // views
    private final android.widget.RelativeLayout mRoot;

    public DeviceItemBinding2(DataBindingComponent bindingComponent, View root) {
        // 12 is one slot for the root plus the 11 ids above; a smaller count leaves no room for
        // slot 11, txtHost.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private DeviceItemBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's order, not slot order: slot 3 comes first and
        // slot 1 (imgcentre) sixth. The 0 is the local field count, since this binding observes no
        // fields.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[1]
            , (android.view.View) bindings[8]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            );
        this.mRoot = (android.widget.RelativeLayout) bindings[0];
        // Clears the tag that mapBindings read to put the root in slot 0. setRootTag then attaches
        // this binding to root so it can be found from the view.
        this.mRoot.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules the first rebind, so hasPendingBindings reports
        // true until executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit is enough because nothing but "rebind needed" is tracked.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts as pending, including the starting -1.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With nothing to bind, this only resets the flags, so hasPendingBindings returns
            // false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
}
