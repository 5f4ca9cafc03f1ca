/*
 * Binds the web view layout: the toolbar and webview ids map to slots 1 and 2, mapBindings fills a
 * three-slot array whose slot 0 is a LinearLayout root, and the constructor passes slots 1 and 2
 * to WebViewBinding. The rebind cycle only flips the dirty flag between 1 and 0.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;

import com.quavafen.hub.R;

public class WebViewBindingImpl extends WebViewBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private long dirtyFlags = -1;
    private final LinearLayout rootLayout;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.webview, 2);
    }

    public WebViewBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 3 slots: the root, the toolbar and the webview.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private WebViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (View) bindings[1], (WebView) bindings[2]);
        // The root is cast to LinearLayout here, unlike the RelativeLayout roots of the other
        // bindings; a different root type in the layout would throw ClassCastException at
        // construction.
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until the first executeBindings, since the flag starts at -1
            // and invalidateAll sets it to 1.
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }
}
