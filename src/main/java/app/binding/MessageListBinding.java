/*
 * Builds the message list binding. mapBindings fills four slots from the root view: slots 1 to 3
 * become MessageListBase's toolbar, messageList and navigationView, and slot 0 is kept as the
 * LinearLayout root. No data is bound, so dirtyFlags only tracks a requested rebind.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.quavafen.hub.R;

public class MessageListBinding extends  MessageListBase  {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewIndexes = new SparseIntArray();

    // view ids mapped to their index in the bindings array
    static {
        viewIndexes.put(R.id.toolbar, 1);
        viewIndexes.put(R.id.lvMessages, 2);
        viewIndexes.put(R.id.navigationView, 3);
    }

    private long dirtyFlags = -1;
    private final android.widget.LinearLayout rootLayout;

    public MessageListBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includes, viewIndexes));
    }
    private MessageListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The RecyclerView with id lvMessages (slot 2) becomes messageList. Arguments follow the
        // superclass order, not slot order.
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (com.google.android.material.bottomnavigation.BottomNavigationView) bindings[3]
            , (android.view.View) bindings[1]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // After this call dirtyFlags is 1, so hasPendingBindings() returns true until a rebind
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
