/*
 * Binds a status row with an HVAC name, a zone text and three cooling and three heating indicator
 * images. mapBindings fills a 9-slot array whose slot 0 is the root LinearLayout. The private
 * constructor hands slots 1 to 8 to HvacStatusBindingBase. The three overrides share mDirtyFlags
 * under the instance lock, and since nothing is bound, executing only clears it.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.quavafen.hub.R;

public class HvacStatusBinding extends HvacStatusBindingBase {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.txtHvacName, 1);
        sViewsWithIds.put(R.id.txtThermostatZones, 2);
        // cool1 to cool3 take slots 3 to 5 and heat1 to heat3 take 6 to 8, in the same order as
        // the base constructor's image parameters.
        sViewsWithIds.put(R.id.cool1, 3);
        sViewsWithIds.put(R.id.cool2, 4);
        sViewsWithIds.put(R.id.cool3, 5);
        sViewsWithIds.put(R.id.heat1, 6);
        sViewsWithIds.put(R.id.heat2, 7);
        sViewsWithIds.put(R.id.heat3, 8);
    }
    // pending rebind bits; all set until the first invalidateAll()
    private long mDirtyFlags = -1L;
    // views
    private final android.widget.LinearLayout mRoot;

    public HvacStatusBinding(DataBindingComponent bindingComponent, View root) {
        // 9 = the root slot plus the eight ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private HvacStatusBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The six images go first in slot order 3 to 8, then txtHvacName (slot 1) and
        // txtThermostatZones (slot 2).
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.mRoot = (android.widget.LinearLayout) bindings[0];
        // Clears the root's mapping tag before setRootTag attaches this binding to the view.
        this.mRoot.setTag(null);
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
                // True from construction until executeBindings resets the flag.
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
