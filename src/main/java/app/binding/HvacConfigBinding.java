/*
 * Binds the HVAC configuration form. mapBindings fills a 24-slot array: slot 0 is the root
 * LinearLayout and slots 1 to 23 are the views keyed in sViewsWithIds. The private constructor
 * passes all 23 of those views to SettingsFormBindingBase. The ids form runs named for cooling
 * (slots 2 to 8), heating (9 to 13), auxiliary heat (14 to 19) and accessories (20 to 22), plus
 * the name field at 1 and usesRh at 23. The dirty flag only records that a rebind is pending,
 * since no variables are bound.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.quavafen.hub.R;

public class HvacConfigBinding extends SettingsFormBindingBase {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.txtName, 1);
        // Slots 2 to 6 hold the cooling run as type spinner, config layout, stages line, stages
        // spinner and air switch. Heating repeats that five-slot pattern in 9 to 13.
        sViewsWithIds.put(R.id.coolType, 2);
        sViewsWithIds.put(R.id.coolConfig, 3);
        sViewsWithIds.put(R.id.coolStagesLine, 4);
        sViewsWithIds.put(R.id.coolStages, 5);
        sViewsWithIds.put(R.id.coolAir, 6);
        // Slot 7 is a RelativeLayout and slot 8 a SwitchView, the two extra cooling entries.
        sViewsWithIds.put(R.id.obOnCoolVisible, 7);
        sViewsWithIds.put(R.id.obOnCool, 8);
        sViewsWithIds.put(R.id.heatType, 9);
        sViewsWithIds.put(R.id.heatConfig, 10);
        sViewsWithIds.put(R.id.heatStagesLine, 11);
        sViewsWithIds.put(R.id.heatStages, 12);
        sViewsWithIds.put(R.id.heatAir, 13);
        // The auxiliary run adds an outer LinearLayout at slot 14, then repeats the five-slot
        // pattern in 15 to 19.
        sViewsWithIds.put(R.id.auxConfig, 14);
        sViewsWithIds.put(R.id.auxHeatType, 15);
        sViewsWithIds.put(R.id.auxHeatConfig, 16);
        sViewsWithIds.put(R.id.auxHeatStagesLine, 17);
        sViewsWithIds.put(R.id.auxHeatStages, 18);
        sViewsWithIds.put(R.id.auxHeatAir, 19);
        // Slot 20 is a LinearLayout, 21 a Spinner and 22 a RelativeLayout, per the casts below.
        sViewsWithIds.put(R.id.accConfig, 20);
        sViewsWithIds.put(R.id.hvacAccType, 21);
        sViewsWithIds.put(R.id.hvacAccMore, 22);
        sViewsWithIds.put(R.id.usesRh, 23);
    }
    // pending rebind bits; all set until the first invalidateAll()
    private long mDirtyFlags = -1L;
    // views
    private final android.widget.LinearLayout mRoot;

    public HvacConfigBinding(DataBindingComponent bindingComponent, View root) {
        // 24 = the root slot plus the 23 ids above; each id needs its own slot below this count.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    private HvacConfigBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments are in the base constructor's order, starting with accConfig (slot 20) and
        // auxConfig (14) and ending with txtName (1) and usesRh (23). Every slot from 1 to 23
        // appears exactly once, so adding an id means adding both a map entry and a parameter
        // position.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.LinearLayout) bindings[14]
            , (com.quavafen.qwha.admin.ui.widget.SwitchView) bindings[19]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.Spinner) bindings[18]
            , (android.widget.RelativeLayout) bindings[17]
            , (android.widget.Spinner) bindings[15]
            , (com.quavafen.qwha.admin.ui.widget.SwitchView) bindings[6]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.Spinner) bindings[5]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.Spinner) bindings[2]
            , (com.quavafen.qwha.admin.ui.widget.SwitchView) bindings[13]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.Spinner) bindings[12]
            , (android.widget.RelativeLayout) bindings[11]
            , (android.widget.Spinner) bindings[9]
            , (android.widget.RelativeLayout) bindings[22]
            , (android.widget.Spinner) bindings[21]
            , (com.quavafen.qwha.admin.ui.widget.SwitchView) bindings[8]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.EditText) bindings[1]
            , (com.quavafen.qwha.admin.ui.widget.SwitchView) bindings[23]
            );
        this.mRoot = (android.widget.LinearLayout) bindings[0];
        // The root is not a base-class field, so it is held here for this tag reset.
        this.mRoot.setTag(null);
        setRootTag(root);
        // Schedules the first rebind; until it runs, hasPendingBindings returns true.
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
            // Any nonzero flag, including the starting -1, means a rebind is pending.
            if (mDirtyFlags != 0) {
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
