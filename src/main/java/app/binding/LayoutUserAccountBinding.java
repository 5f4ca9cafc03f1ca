/*
 * Binds a user-account form: a LinearLayout root containing a user-name edit text, an account text
 * view and two password edit texts. Four ids map to slots 1 to 4, and mapBindings fills a
 * five-slot array with the root in slot 0. The constructor casts those slots in the order the form
 * base class takes them. One long guarded by the instance lock tracks whether a rebind is pending.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.quavafen.hub.R;

public class LayoutUserAccountBinding extends FieldsBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.userName, 1);
        sViewsWithIds.put(R.id.userAccountText, 2);
        sViewsWithIds.put(R.id.password, 3);
        sViewsWithIds.put(R.id.password2, 4);
    }

    private final android.widget.LinearLayout mboundView0;
    private long mDirtyFlags = -1L;

    public LayoutUserAccountBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private LayoutUserAccountBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order is password, second password, account text, user name, which is slots 3, 4, 2,
        // 1. Three of the four are EditText, so swapping two of those indices passes every cast
        // and wires the wrong field without any error.
        super(bindingComponent, root, 0
                , (android.widget.EditText) bindings[3]
                , (android.widget.EditText) bindings[4]
                , (android.widget.TextView) bindings[2]
                , (android.widget.EditText) bindings[1]
        );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs after setRootTag and leaves the flags at 1, so hasPendingBindings() reports pending work.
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
