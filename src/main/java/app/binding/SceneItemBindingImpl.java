/*
 * Binds the scene item layout: eight ids map to slots 1 to 8, mapBindings fills a nine-slot array,
 * and the private constructor casts the slots into SceneItemBinding's fields, with slot 0 going to
 * the inherited root field rather than a separate one. No variables are bound, so the rebind cycle
 * only sets the dirty flag to 1 and clears it to 0.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.quavafen.hub.R;

public class SceneItemBindingImpl extends SceneItemBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private long dirtyFlags = -1;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.ivIcon, 1);
        // The id for slot 2 uses a snake_case name while the field it feeds is iconClientDevice;
        // only the slot index has to match.
        sViewsWithIds.put(R.id.icon_client_device, 2);
        sViewsWithIds.put(R.id.layoutSwitch, 3);
        sViewsWithIds.put(R.id.btnScene, 4);
        sViewsWithIds.put(R.id.mWarning, 5);
        sViewsWithIds.put(R.id.mWait, 6);
        sViewsWithIds.put(R.id.layoutContent, 7);
        sViewsWithIds.put(R.id.tbNodeText, 8);
    }

    public SceneItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 9 slots: the root plus eight ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private SceneItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // For example, btnScene is bindings[4] because R.id.btnScene was put at 4 above, so
        // changing an index in one place requires the same change in the other.
        super(bindingComponent, root, 0, (ImageView) bindings[4], (ImageView) bindings[2], (RelativeLayout) bindings[1], (RelativeLayout) bindings[7], (RelativeLayout) bindings[3], (ProgressBar) bindings[6], (ImageView) bindings[5], (RelativeLayout) bindings[0], (TextView) bindings[8]);
        // root is the inherited field set from bindings[0]; its tag is cleared before
        // setRootTag(root) records this binding.
        this.root.setTag(null);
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
            // Reached only when the flag is 0, which happens only after executeBindings.
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }
}
