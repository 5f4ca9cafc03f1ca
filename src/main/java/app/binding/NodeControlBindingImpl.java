/*
 * Binds the node control layout, which includes a node_thermostat layout. A static IncludedLayouts
 * entry places that include in slot 1, eighteen ids fill slots 2 to 18, and the private
 * constructor casts all 19 slots into NodeControlBinding's fields. Each step of the rebind cycle
 * is forwarded to the nested thermostat binding: invalidateAll marks both, hasPendingBindings
 * checks both, and executeBindings runs the child after clearing its own flag.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.quavafen.hub.R;
import com.quavafen.qwha.admin.ui.widget.SwitchView;

public class NodeControlBindingImpl extends NodeControlBinding {
    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private long dirtyFlags = -1;

    static {
        // 19 matches the slot count passed to mapBindings below.
        IncludedLayouts includedLayouts = new IncludedLayouts(19);
        sIncludes = includedLayouts;
        // For the view in slot 0, the include tagged node_thermostat goes into slot 1 and is
        // inflated from R.layout.node_thermostat, which is why bindings[1] can be cast to
        // ThermostatBinding.
        includedLayouts.setIncludes(0, new String[]{"node_thermostat"}, new int[]{1}, new int[]{R.layout.node_thermostat});
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.title, 2);
        sViewsWithIds.put(R.id.lValue, 3);
        sViewsWithIds.put(R.id.type, 4);
        sViewsWithIds.put(R.id.value, 5);
        sViewsWithIds.put(R.id.vOnOff, 6);
        sViewsWithIds.put(R.id.vText, 7);
        sViewsWithIds.put(R.id.mLevel, 8);
        sViewsWithIds.put(R.id.lTransition, 9);
        sViewsWithIds.put(R.id.transitionTitle, 10);
        sViewsWithIds.put(R.id.transition, 11);
        sViewsWithIds.put(R.id.vTransition, 12);
        sViewsWithIds.put(R.id.cbWaitForAck, 13);
        sViewsWithIds.put(R.id.lRetry, 14);
        sViewsWithIds.put(R.id.txtRetry, 15);
        sViewsWithIds.put(R.id.cbAckExitOnFailure, 16);
        sViewsWithIds.put(R.id.lWaitSeconds, 17);
        sViewsWithIds.put(R.id.txtWaitSeconds, 18);
    }

    public NodeControlBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 19 slots: the root in slot 0, the include in slot 1 and the eighteen ids in slots 2 to
        // 18.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }

    private NodeControlBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 1 as the local field count to ViewDataBinding, where the other bindings here pass
        // 0. bindings[0] is the LinearLayout root and goes into the inherited root field, so no
        // separate rootLayout field is kept.
        super(bindingComponent, root, 1, (CheckBox) bindings[16], (CheckBox) bindings[13], (RelativeLayout) bindings[14], (RelativeLayout) bindings[9], (RelativeLayout) bindings[3], (RelativeLayout) bindings[17], (NumberProgressBar) bindings[8], (LinearLayout) bindings[0], (TextView) bindings[2], (RelativeLayout) bindings[11], (TextView) bindings[10], (TextView) bindings[15], (TextView) bindings[18], (TextView) bindings[4], (SwitchView) bindings[6], (TextView) bindings[7], (ThermostatBinding) bindings[1], (TextView) bindings[12], (RelativeLayout) bindings[5]);
        this.root.setTag(null);
        // Registers the thermostat binding as a child of this one; this must come after super(),
        // because thermostatInclude is only set there.
        setContainedBinding(this.thermostatInclude);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value makes hasPendingBindings report pending; executeBindings resets it
            // to 0.
            this.dirtyFlags = 2;
        }
        // Also invalidates the included thermostat, so a full refresh of this binding refreshes
        // the nested layout too.
        this.thermostatInclude.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        // Checked after the lock is released; a pending child makes the parent report pending even
        // when its own flag is 0.
        if (this.thermostatInclude.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
        // executeBindingsOn runs the child's pending bindings in the same pass, so both layouts
        // update together.
        executeBindingsOn(this.thermostatInclude);
    }
}
