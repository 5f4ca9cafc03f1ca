/*
 * Holds a toolbar, typed as a plain View, and a WebView; WebViewBindingImpl supplies both from its
 * slot array.
 */
package app.binding;

import android.view.View;
import android.webkit.WebView;

import androidx.databinding.ViewDataBinding;

public abstract class WebViewBinding extends ViewDataBinding {
    public final View toolbar;
    public final WebView webview;

    protected WebViewBinding(Object obj, View view, int i, View view2, WebView webView) {
        super(obj, view, i);
        this.toolbar = view2;
        this.webview = webView;
    }
}
