/*
 * Binds the progress dialog directly on ViewDataBinding and exposes its one identified view, the
 * NumberProgressBar, as a public field for callers to drive. The root layout comes from slot 0 and
 * the bar from slot 1. No data is bound, so apart from the views the only state is the dirty flag
 * cycled by invalidateAll and executeBindings.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.quavafen.hub.R;

/**
 * Binds the firmware upgrade progress dialog: its progress bar.
 */
public class DialogProgressBinding extends ViewDataBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.mProgress, 1);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mRootLayout;
    @NonNull
    public final com.daimajia.numberprogressbar.NumberProgressBar progressBar;
    private long mDirtyFlags = -1L;
    public DialogProgressBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 2 is the highest slot, 1, plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private DialogProgressBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, since no observable data is bound.
        super(bindingComponent, root, 0);
        // Final and cast from slot 1; if the mProgress view is not a NumberProgressBar,
        // construction fails here.
        this.progressBar = (com.daimajia.numberprogressbar.NumberProgressBar) bindings[1];
        this.mRootLayout = (android.widget.LinearLayout) bindings[0];
        this.mRootLayout.setTag(null);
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
            // True until executeBindings resets the flag.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    // nothing is bound, so only the dirty flags are cleared
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
