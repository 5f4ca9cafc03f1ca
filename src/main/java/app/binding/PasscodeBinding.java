/*
 * Binds the passcode screen: a LinearLayout root with a toolbar, a tip text view, and in slot
 * order a first row layout with four digits, a second row layout with four digits, and a keyboard
 * view. Thirteen ids map to slots 1 to 13, and mapBindings fills a fourteen-slot array with the
 * root at slot 0. The constructor casts the slots into the base class's parameter order. Rebind
 * state lives in one long under the instance lock.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.quavafen.hub.R;

public class PasscodeBinding extends PasscodeBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.passcode_tip, 2);
        sViewsWithIds.put(R.id.setupPasswordLine1, 3);
        sViewsWithIds.put(R.id.pwdDigit0, 4);
        sViewsWithIds.put(R.id.pwdDigit1, 5);
        sViewsWithIds.put(R.id.pwdDigit2, 6);
        sViewsWithIds.put(R.id.pwdDigit3, 7);
        sViewsWithIds.put(R.id.setupPasswordLine2, 8);
        sViewsWithIds.put(R.id.pwdDigit4, 9);
        sViewsWithIds.put(R.id.pwdDigit5, 10);
        sViewsWithIds.put(R.id.pwdDigit6, 11);
        sViewsWithIds.put(R.id.pwdDigit7, 12);
        sViewsWithIds.put(R.id.keyboardview, 13);
    }

    private final android.widget.LinearLayout mboundView0;
    private long mDirtyFlags = -1L;

    public PasscodeBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Fourteen slots: the root plus the thirteen ids in sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    private PasscodeBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The digit slots are not contiguous, because the second row layout takes slot 8. Digits 0
        // to 3 are slots 4 to 7 and digits 4 to 7 are slots 9 to 12. The keyboard in slot 13 is
        // passed first and the toolbar in slot 1 last.
        super(bindingComponent, root, 0
                , (android.inputmethodservice.KeyboardView) bindings[13]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[7]
                , (android.widget.TextView) bindings[9]
                , (android.widget.TextView) bindings[10]
                , (android.widget.TextView) bindings[11]
                , (android.widget.TextView) bindings[12]
                , (android.widget.LinearLayout) bindings[3]
                , (android.widget.LinearLayout) bindings[8]
                , (android.view.View) bindings[1]
        );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }
}
