/*
 * Binds a RelativeLayout-rooted screen with a toolbar, a GPS control, latitude and longitude text
 * views, a detect button, a time-zone view and a next button. The public constructor maps the tree
 * into eight slots. The private one passes seven cast views to TimeZoneSettingBinding and keeps
 * the root in its own field. No variables are bound, so the flag methods only mark whether a pass
 * is pending.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.quavafen.hub.R;

public class GpsTimezoneBinding extends app.binding.TimeZoneSettingBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Seven ids take slots 1 to 7, leaving slot 0 for the root.
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.btnGPS, 2);
        sViewsWithIds.put(R.id.txtLongitude, 3);
        sViewsWithIds.put(R.id.txtLatitude, 4);
        sViewsWithIds.put(R.id.btnTimezoneDetect, 5);
        sViewsWithIds.put(R.id.timeZoneView, 6);
        sViewsWithIds.put(R.id.btConfigNext, 7);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mRootLayout;
    /**
     * All bits set, so the binding reports pending work before its first pass.
     */
    private long mDirtyFlags = -1L;
    public GpsTimezoneBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the root slot plus seven ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private GpsTimezoneBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass constructor's order: slot 7 (the next button) leads, the
        // two Buttons sit first and third, and slot 3 (longitude) comes after slot 4 (latitude).
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[7]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.Button) bindings[5]
            , (com.quavafen.qwha.admin.ui.widget.TimeZoneView) bindings[6]
            , (android.view.View) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        // Slot 0 is the root; it is kept here rather than passed to the superclass.
        this.mRootLayout = (android.widget.RelativeLayout) bindings[0];
        this.mRootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flags bit 0x1 dirty under the lock, then schedules a rebind.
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
            // Nothing is bound, so the pass only resets the flags.
            mDirtyFlags = 0;
        }
    }
}
