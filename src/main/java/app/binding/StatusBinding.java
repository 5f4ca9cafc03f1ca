/*
 * Holds typed references to two images, a divider, three text views and two progress bars of a
 * status layout, passed in by a subclass and kept in public final fields.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class StatusBinding extends ViewDataBinding {
  public final ImageView iconView;

  public final ImageView badgeView;

  public final View divider;

  public final TextView titleView;

  public final TextView subtitleView;

  public final TextView valueView;

  /**
   * progressBar and spinnerBar share a type, as do the two image fields and the three text fields,
   * so a subclass must pass them in parameter order or the views land in the wrong fields.
   */
  public final ProgressBar progressBar;

  public final ProgressBar spinnerBar;

  protected StatusBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView iconView, ImageView badgeView, View divider, TextView titleView,
      TextView subtitleView, TextView valueView, ProgressBar progressBar, ProgressBar spinnerBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconView = iconView;
    this.badgeView = badgeView;
    this.divider = divider;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.valueView = valueView;
    this.progressBar = progressBar;
    this.spinnerBar = spinnerBar;
  }
}
