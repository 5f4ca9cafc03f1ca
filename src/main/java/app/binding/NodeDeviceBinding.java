/*
 * Binds a node-device row. mapBindings fills a 5-slot array and the private constructor passes all
 * five entries, root slot 0 included, to NodeRowBindingBase. The constructor then clears the tag
 * on the inherited footerLayout field, attaches this binding to root and schedules a rebind. The
 * three overrides share mDirtyFlags under the instance lock; with nothing bound, executing only
 * clears it.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.quavafen.hub.R;

public class NodeDeviceBinding extends NodeRowBindingBase {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.ivIcon, 1);
        // R.id.icon_client_device takes slot 2, which is cast to ImageView and passed first.
        sViewsWithIds.put(R.id.icon_client_device, 2);
        sViewsWithIds.put(R.id.layoutContent, 3);
        sViewsWithIds.put(R.id.tbNodeText, 4);
    }
    // pending rebind bits; all set until the first invalidateAll()
    private long mDirtyFlags = -1L;

    public NodeDeviceBinding(DataBindingComponent bindingComponent, View root) {
        // 5 = the root slot plus the four ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private NodeDeviceBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Order is slot 2, 1, 3, 0 (the root), 4. Slot 0 is the root RelativeLayout from
        // mapBindings.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[4]
            );
        this.footerLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules its first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag ends the pending state reported by hasPendingBindings.
            mDirtyFlags = 0;
        }
    }
}
