/*
 * Binds a node-status row holding an icon container, a client-device icon, a switch area, a
 * warning area, a wait spinner and two text lines. mapBindings fills a 9-slot array whose slot 0
 * is the root RelativeLayout. The constructor passes all nine slots to NodeStatusBindingBase,
 * where the root becomes rootLayout. invalidateAll, hasPendingBindings and executeBindings share
 * the dirty flag under the instance lock.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.quavafen.hub.R;

public class NodeStatusBinding extends NodeStatusBindingBase {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.ivIcon, 1);
        sViewsWithIds.put(R.id.icon_client_device, 2);
        sViewsWithIds.put(R.id.layoutSwitch, 3);
        // mWarning (slot 4) and mWait (slot 5) become warningLayout and the ProgressBar
        // waitProgress.
        sViewsWithIds.put(R.id.mWarning, 4);
        sViewsWithIds.put(R.id.mWait, 5);
        sViewsWithIds.put(R.id.layoutContent, 6);
        sViewsWithIds.put(R.id.tbNodeText, 7);
        sViewsWithIds.put(R.id.tbNodeExtra, 8);
    }
    // pending rebind bits; all set until the first invalidateAll()
    private long mDirtyFlags = -1L;

    public NodeStatusBinding(DataBindingComponent bindingComponent, View root) {
        // 9 = the root slot plus the eight ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private NodeStatusBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots go in the order 2, 1, 6, 3, 5, 4, 0, 8, 7. For example, layoutSwitch (slot 3)
        // lands fourth as switchLayout, and tbNodeExtra (8) comes before tbNodeText (7).
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.ProgressBar) bindings[5]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[7]
            );
        // rootLayout holds slot 0, so this clears the root view's mapping tag.
        this.rootLayout.setTag(null);
        setRootTag(root);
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
                // True from construction until executeBindings runs.
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
