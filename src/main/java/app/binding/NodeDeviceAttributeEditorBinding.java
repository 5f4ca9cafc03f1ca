/*
 * Maps the fifteen identified views of one attribute row into public final fields, extending
 * ViewDataBinding directly so callers reach each view by field. The public constructor has
 * mapBindings fill a sixteen-slot array; the private one casts slots 1 to 15 into the fields and
 * keeps slot 0 as the root. No data is bound. The dirty flag only records whether invalidateAll
 * has asked for a pass that executeBindings has not yet run.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.quavafen.hub.R;

/**
 * Binds one row of the device attribute editor: label and value, the value editors (switch, number, confirm) and the device icon.
 */
public class NodeDeviceAttributeEditorBinding extends ViewDataBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.layoutValue, 1);
        sViewsWithIds.put(R.id.id_treenode_icon, 2);
        sViewsWithIds.put(R.id.txtAttrLabel, 3);
        sViewsWithIds.put(R.id.layoutRight, 4);
        sViewsWithIds.put(R.id.txtAttrValue, 5);
        sViewsWithIds.put(R.id.rightButtonImage, 6);
        sViewsWithIds.put(R.id.deviceIcon, 7);
        sViewsWithIds.put(R.id.possibleButtons, 8);
        sViewsWithIds.put(R.id.btnBoolean, 9);
        sViewsWithIds.put(R.id.numberEditor, 10);
        sViewsWithIds.put(R.id.btnMinus, 11);
        sViewsWithIds.put(R.id.txtNumberValue, 12);
        sViewsWithIds.put(R.id.btnPlus, 13);
        sViewsWithIds.put(R.id.editConfirm, 14);
        sViewsWithIds.put(R.id.btnConfirm, 15);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mRootLayout;
    /**
     * Every view field is public final and set once in the constructor; callers reach the views
     * only through these fields.
     */
    @NonNull
    public final android.widget.RelativeLayout layoutValue;
    @NonNull
    public final android.widget.ImageView treenodeIcon;
    @NonNull
    public final android.widget.TextView txtAttrLabel;
    @NonNull
    public final android.widget.LinearLayout layoutRight;
    @NonNull
    public final android.widget.TextView txtAttrValue;
    @NonNull
    public final android.widget.ImageView rightButtonImage;
    @NonNull
    public final android.widget.ImageView deviceIcon;
    @NonNull
    public final android.widget.LinearLayout possibleButtons;
    /**
     * A custom SwitchView rather than a platform widget; slot 9 must hold that class or the cast
     * fails.
     */
    @NonNull
    public final com.quavafen.qwha.admin.ui.widget.SwitchView btnBoolean;
    @NonNull
    public final android.widget.LinearLayout numberEditor;
    @NonNull
    public final android.widget.Button btnMinus;
    @NonNull
    public final android.widget.EditText txtNumberValue;
    @NonNull
    public final android.widget.Button btnPlus;
    @NonNull
    public final android.widget.LinearLayout editConfirm;
    @NonNull
    public final android.widget.Button btnConfirm;
    /**
     * Starts at -1 with every bit set and is replaced with 0x1 by the constructor's invalidateAll.
     */
    private long mDirtyFlags = -1L;
    public NodeDeviceAttributeEditorBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 16 is the highest slot, 15, plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    /**
     * Each field takes the slot its id has in sViewsWithIds; for example btnConfirm maps to 15 and
     * is read from bindings[15]. Changing a slot number there needs the same change here and in
     * the array size of 16.
     */
    private NodeDeviceAttributeEditorBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.layoutValue = (android.widget.RelativeLayout) bindings[1];
        this.treenodeIcon = (android.widget.ImageView) bindings[2];
        this.txtAttrLabel = (android.widget.TextView) bindings[3];
        this.layoutRight = (android.widget.LinearLayout) bindings[4];
        this.txtAttrValue = (android.widget.TextView) bindings[5];
        this.rightButtonImage = (android.widget.ImageView) bindings[6];
        this.deviceIcon = (android.widget.ImageView) bindings[7];
        this.possibleButtons = (android.widget.LinearLayout) bindings[8];
        this.btnBoolean = (com.quavafen.qwha.admin.ui.widget.SwitchView) bindings[9];
        this.numberEditor = (android.widget.LinearLayout) bindings[10];
        this.btnMinus = (android.widget.Button) bindings[11];
        this.txtNumberValue = (android.widget.EditText) bindings[12];
        this.btnPlus = (android.widget.Button) bindings[13];
        this.editConfirm = (android.widget.LinearLayout) bindings[14];
        this.btnConfirm = (android.widget.Button) bindings[15];
        // The root is assigned last but comes from slot 0, which mapBindings fills with the root
        // view itself.
        this.mRootLayout = (android.widget.LinearLayout) bindings[0];
        this.mRootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit is enough, since no variable's change needs a flag of its own.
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

    // nothing is bound, so only the dirty flags are cleared
    @Override
    protected void executeBindings() {
        // The clear happens under the lock so the write stays whole; an invalidateAll call after
        // this point sets the flag again.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
