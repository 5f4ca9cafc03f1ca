/*
 * Builds the user detail binding. mapBindings fills 16 slots from the root view using viewIndexes;
 * slots 1 to 15 are passed to UserDetailBase as typed views, and slot 0 is kept as the
 * RelativeLayout root. Nothing is bound to data. invalidateAll() marks a rebind as pending,
 * executeBindings() clears the mark, and hasPendingBindings() reads it, all under the object's own
 * lock.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.quavafen.hub.R;

public class UserDetailBinding extends  UserDetailBase  {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewIndexes = new SparseIntArray();

    // view ids mapped to their index in the bindings array
    static {
        viewIndexes.put(R.id.toolbar, 1);
        viewIndexes.put(R.id.content, 2);
        viewIndexes.put(R.id.lUserId, 3);
        viewIndexes.put(R.id.userId, 4);
        viewIndexes.put(R.id.userName, 5);
        viewIndexes.put(R.id.userNameEdit, 6);
        viewIndexes.put(R.id.lPrivileges, 7);
        viewIndexes.put(R.id.privileges, 8);
        viewIndexes.put(R.id.lGroups, 9);
        viewIndexes.put(R.id.groupsDirect, 10);
        viewIndexes.put(R.id.groupsIndirect, 11);
        viewIndexes.put(R.id.lMembers, 12);
        viewIndexes.put(R.id.membersDirect, 13);
        viewIndexes.put(R.id.membersIndirect, 14);
        viewIndexes.put(R.id.navigationView, 15);
    }

    /**
     * -1 sets every bit, so hasPendingBindings() returns true until executeBindings() runs.
     */
    private long dirtyFlags = -1;
    private final android.widget.RelativeLayout rootLayout;

    public UserDetailBinding(DataBindingComponent bindingComponent, View root) {
        // 16 is the root slot plus indexes 1 to 15, so a new id needs index 16 and a count of 17.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, includes, viewIndexes));
    }
    private UserDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow UserDetailBase's alphabetical order, not slot order: content is slot 2
        // and comes first, while toolbar is slot 1 and comes twelfth. The six LinearLayouts and
        // six TextViews could be swapped without any cast failing, so each slot must be checked
        // against its id in viewIndexes.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (com.google.android.material.bottomnavigation.BottomNavigationView) bindings[15]
            , (android.widget.LinearLayout) bindings[8]
            , (android.view.View) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.EditText) bindings[6]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Leaves dirtyFlags at 1, so the binding reports pending work until executeBindings()
        // runs.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 1;
        }
        requestRebind();
    }

    // nothing is bound, so only the dirty flags are cleared
    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }
}
