/*
 * Binds an icon-editing screen: a RelativeLayout root with a toolbar, an icon layout, an image
 * view, a crop image view, a name layout, an edit text and an icon grid. Seven ids map to slots 1
 * to 7, and mapBindings fills an eight-slot array with the root at slot 0. The constructor casts
 * the slots into the base class's parameter order. Rebind state lives in one long guarded by the
 * instance lock, and executeBindings only clears it.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.quavafen.hub.R;

public class IconEditBinding extends IconPickerBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.viewIcon, 2);
        sViewsWithIds.put(R.id.imgIcon, 3);
        sViewsWithIds.put(R.id.txtIcon, 4);
        sViewsWithIds.put(R.id.name, 5);
        sViewsWithIds.put(R.id.txtName, 6);
        sViewsWithIds.put(R.id.gridview, 7);
    }

    private final android.widget.RelativeLayout mboundView0;
    /**
     * Starting at -1 keeps the binding dirty from construction; invalidateAll() later sets it to 1.
     */
    private long mDirtyFlags = -1L;

    public IconEditBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private IconEditBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments run grid, image, name layout, toolbar, crop view, edit text, icon layout,
        // which is slots 7, 3, 5, 1, 4, 6, 2. The txtIcon id fills a CropImageView parameter, so
        // the view in the layout must be that type or the cast throws ClassCastException.
        super(bindingComponent, root, 0
                , (com.quavafen.qwha.admin.ui.widget.QWHAIconGridView) bindings[7]
                , (android.widget.ImageView) bindings[3]
                , (android.widget.LinearLayout) bindings[5]
                , (android.view.View) bindings[1]
                , (com.quavafen.qwha.admin.ui.widget.CropImageView) bindings[4]
                , (android.widget.EditText) bindings[6]
                , (android.widget.LinearLayout) bindings[2]
        );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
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
