package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.quavafen.hub.R;

/**
 * Holds the views of the main menu. No expressions are bound, so this class only tracks the dirty
 * flag.
 */
public class MainMenuBinding extends MainMenuBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes =  null;

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    /**
     * Every bit starts set, so hasPendingBindings() is true until executeBindings() first clears the flag.
     */
    private long mDirtyFlags = -1L;
    private final RelativeLayout rootLayout;

    // Index of each view with an id in the bindings array.
    static {
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.btnMyHome, 2);
        sViewsWithIds.put(R.id.imgSetting, 3);
        sViewsWithIds.put(R.id.btn_devices, 4);
        sViewsWithIds.put(R.id.imgSettingDevice, 5);
        sViewsWithIds.put(R.id.btnScene, 6);
        sViewsWithIds.put(R.id.imgSettingScene, 7);
        sViewsWithIds.put(R.id.layoutGroup, 8);
        sViewsWithIds.put(R.id.imgGroup, 9);
        sViewsWithIds.put(R.id.layoutApp, 10);
        sViewsWithIds.put(R.id.imgSettingApp, 11);
        sViewsWithIds.put(R.id.layoutTaskList, 12);
        sViewsWithIds.put(R.id.imgSettingTask, 13);
        sViewsWithIds.put(R.id.btn_security, 14);
        sViewsWithIds.put(R.id.imgSettingUser, 15);
    }

    public MainMenuBinding(DataBindingComponent bindingComponent, View root) {
        // The size 16 is the root at index 0 plus the fifteen id'd views at 1 to 15. Each added id
        // needs a higher count.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }

    private MainMenuBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the base order, not the index. btnDevices is 4, btnMyHome 2,
        // btnScene 6 and btnSecurity 14. The icons are 9, 3, 11, 5, 7, 13 and 15, the layouts 10,
        // 8 and 12, and toolbar is 1.
        super(bindingComponent, root, 0, (RelativeLayout) bindings[4], (RelativeLayout) bindings[2], (RelativeLayout) bindings[6], (RelativeLayout) bindings[14], (ImageView) bindings[9], (ImageView) bindings[3], (ImageView) bindings[11], (ImageView) bindings[5], (ImageView) bindings[7], (ImageView) bindings[13], (ImageView) bindings[15], (RelativeLayout) bindings[10], (RelativeLayout) bindings[8], (RelativeLayout) bindings[12], (View) bindings[1]);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // invalidateAll() runs last, after every field is set.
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
