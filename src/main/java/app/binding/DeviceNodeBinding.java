/*
 * Binds a RelativeLayout-rooted node row to eleven views: a switch, an icon, several containers, a
 * wait spinner, a level bar and two text views. Unlike most bindings here, it keeps no root field
 * of its own; slot 0 of the mapped array becomes the base class rootLayout field. Constructing it
 * maps eleven slots, hands them to the base constructor, tags the root and schedules a pass that
 * only clears the dirty flag.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.quavafen.hub.R;

public class DeviceNodeBinding extends app.binding.DeviceNodeBindingBase  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Ten ids take slots 1 to 10; slot 0 holds the root.
        sViewsWithIds.put(R.id.ivIcon, 1);
        sViewsWithIds.put(R.id.icon_client_device, 2);
        sViewsWithIds.put(R.id.layoutSwitch, 3);
        sViewsWithIds.put(R.id.btnOnOff, 4);
        sViewsWithIds.put(R.id.mWarning, 5);
        sViewsWithIds.put(R.id.mWait, 6);
        sViewsWithIds.put(R.id.layoutContent, 7);
        sViewsWithIds.put(R.id.tbNodeText, 8);
        sViewsWithIds.put(R.id.tbNodeExtra, 9);
        sViewsWithIds.put(R.id.mLevel, 10);
    }
    /**
     * Starts with all bits set, so a pass is pending before the first executeBindings.
     */
    private long mDirtyFlags = -1L;
    public DeviceNodeBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 is the root slot plus the ten ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private DeviceNodeBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the base constructor's parameter order, not slot order: slot 4 (the
        // switch) comes first, slot 0 (the root) ninth, and slot 8 (node text) last.
        super(bindingComponent, root, 0
            , (com.quavafen.qwha.admin.ui.widget.SwitchView) bindings[4]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.RelativeLayout) bindings[3]
            , (com.daimajia.numberprogressbar.NumberProgressBar) bindings[10]
            , (android.widget.ProgressBar) bindings[6]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[8]
            );
        // rootLayout is already assigned from slot 0, because the base constructor runs before
        // this line.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets bit 0x1 so hasPendingBindings returns true until a pass runs.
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
            // No variables are bound, so the pass only clears the flags.
            mDirtyFlags = 0;
        }
    }
}
