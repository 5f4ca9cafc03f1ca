/*
 * Holds the toolbar and the AcceptWebView of one layout as public final fields, set once at
 * construction.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.quavafen.qwha.ui.dialogs.AcceptWebView;

public abstract class WebViewBindingBase extends ViewDataBinding {
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AcceptWebView webView;

  /**
   * The toolbar comes before the web view; the two parameter types differ, so a swap fails to
   * compile.
   */
  protected WebViewBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      Toolbar toolbar, AcceptWebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbar = toolbar;
    this.webView = webView;
  }
}
