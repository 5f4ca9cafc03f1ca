/*
 * Binds the dial-settings layout. mapBindings fills a 5-slot array: slot 0 is the root ScrollView
 * and slots 1 to 4 are the title, progress bar, dial and level edit field. The private constructor
 * passes all five to DialSettingsBindingBase, so the root arrives as the scrollRoot field rather
 * than in a separate root field. invalidateAll sets the dirty flag, hasPendingBindings reads it
 * and executeBindings clears it, each under the instance lock.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.quavafen.hub.R;

public class DialSettingsBinding extends DialSettingsBindingBase {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(R.id.levelProgress, 2);
        // R.id.mDial takes slot 3, which the constructor passes on as the dial field.
        sViewsWithIds.put(R.id.mDial, 3);
        sViewsWithIds.put(R.id.levelEdit, 4);
    }
    // pending rebind bits; all set until the first invalidateAll()
    private long mDirtyFlags = -1L;

    public DialSettingsBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private DialSettingsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Order follows the base constructor: slot 4 (levelEdit) first and slot 0, the root,
        // fourth as scrollRoot.
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[4]
            , (com.daimajia.numberprogressbar.NumberProgressBar) bindings[2]
            , (com.mindtherobot.samples.dialview.DialView) bindings[3]
            , (android.widget.ScrollView) bindings[0]
            , (android.widget.TextView) bindings[1]
            );
        // scrollRoot is slot 0, the root, so this clears the tag mapBindings used to place it.
        this.scrollRoot.setTag(null);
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
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is bound, so clearing the flag is the whole execution step.
            mDirtyFlags = 0;
        }
    }
}
