/*
 * Binds a header with a back image, a title and a switch chooser. mapBindings fills a 5-slot
 * array: slot 0 is the root LinearLayout, kept in mRoot, and slots 1 to 4 go to
 * HeaderSwitchBindingBase. The three overrides share mDirtyFlags under the instance lock to record
 * whether a rebind is pending; with no bound variables, executing only clears it.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.quavafen.hub.R;

public class HeaderSwitchBinding extends HeaderSwitchBindingBase {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.viewHeader, 1);
        sViewsWithIds.put(R.id.imgBack, 2);
        sViewsWithIds.put(R.id.tvTitle, 3);
        // Slot 4 is cast to SwitchChooserUsView and becomes layoutSwitch.
        sViewsWithIds.put(R.id.layoutSwitch, 4);
    }
    // pending rebind bits; all set until the first invalidateAll()
    private long mDirtyFlags = -1L;
    // views
    private final android.widget.LinearLayout mRoot;

    public HeaderSwitchBinding(DataBindingComponent bindingComponent, View root) {
        // 5 = the root slot plus the four ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private HeaderSwitchBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passed in base-constructor order: imgBack (slot 2), layoutSwitch (4), tvTitle (3),
        // viewHeader (1).
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (com.quavafen.qwha.admin.ui.widget.SwitchChooserUsView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.RelativeLayout) bindings[1]
            );
        // The root is not handed to the base class, so it is kept here only to clear its tag.
        this.mRoot = (android.widget.LinearLayout) bindings[0];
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
                // Reports a rebind as pending from construction until executeBindings has run.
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
