/*
 * Holds five views of a row layout as public final fields, set once by the constructor: an icon,
 * header, body and footer containers, and a status text.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class NodeRowBindingBase extends ViewDataBinding {
  @NonNull
  public final ImageView iconView;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final RelativeLayout bodyLayout;

  @NonNull
  public final RelativeLayout footerLayout;

  @NonNull
  public final TextView statusText;

  /**
   * Header, body and footer are all RelativeLayouts, so they must be passed in that order; a swap
   * still compiles but puts the wrong container in each field.
   */
  protected NodeRowBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView iconView, RelativeLayout headerLayout, RelativeLayout bodyLayout,
      RelativeLayout footerLayout, TextView statusText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconView = iconView;
    this.headerLayout = headerLayout;
    this.bodyLayout = bodyLayout;
    this.footerLayout = footerLayout;
    this.statusText = statusText;
  }
}
