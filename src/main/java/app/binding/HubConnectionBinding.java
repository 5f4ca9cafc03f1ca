package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.quavafen.hub.R;

/**
 * Holds the connection form views. No expressions are bound, so only the dirty flag is tracked.
 */
public class HubConnectionBinding extends HubConnectionBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    /**
     * Every bit starts set, so hasPendingBindings() is true before executeBindings() first runs.
     */
    private long mDirtyFlags = -1L;
    private final LinearLayout rootLayout;

    // Index of each view with an id in the bindings array.
    static {
        sViewsWithIds.put(R.id.hubConnectionType, 1);
        sViewsWithIds.put(R.id.hubConnectionHost, 2);
        sViewsWithIds.put(R.id.hubConnectionPort, 3);
    }

    public HubConnectionBinding(DataBindingComponent bindingComponent, View root) {
        // The size 4 is the root at index 0 plus type, host and port at 1 to 3.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));

    }

    private HubConnectionBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Host is 2 and port is 3, both EditText, so a swap here compiles. The spinner at 1 goes
        // last.
        super(bindingComponent, root, 0, (EditText) bindings[2], (EditText) bindings[3], (Spinner) bindings[1]);
        // The root here is a LinearLayout, so this cast must match the layout's root type.
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    // Marks all bindings dirty and schedules a rebind.
    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    // Whether a rebind is still pending.
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    // No expressions are bound; only the dirty flags are cleared.
    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }
}
