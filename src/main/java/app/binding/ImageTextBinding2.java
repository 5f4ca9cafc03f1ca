/*
 * Binds a LinearLayout-rooted layout to a text view and a StretchableImageView. The public
 * constructor maps three slots, and the private one casts the image and text into the base class
 * while keeping the root here. No variables are bound, so the flag methods only track whether a
 * pass is pending.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.quavafen.hub.R;

public class ImageTextBinding2 extends app.binding.ImageTextBindingBase  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // The text takes slot 1 and the image slot 2, with slot 0 for the root.
        sViewsWithIds.put(R.id.text, 1);
        sViewsWithIds.put(R.id.image, 2);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mRootLayout;
    /**
     * All bits set at first, so a pass is pending until executeBindings runs.
     */
    private long mDirtyFlags = -1L;
    public ImageTextBinding2(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 is the root slot plus two ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ImageTextBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The image (slot 2) is passed before the text (slot 1) to match the base parameter order.
        super(bindingComponent, root, 0
            , (com.quavafen.qwha.admin.ui.widget.StretchableImageView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.mRootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the root's mapping tag, then the next line sets the binding as its tag.
        this.mRootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets bit 0x1 so a pass is reported pending, then schedules it.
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
            // No variables exist, so the pass only resets the flags.
            mDirtyFlags = 0;
        }
    }
}
