/*
 * Exposes eleven views of a node row layout as public final fields, from the on-off switch and
 * level bar to the node text and extra text. The constructor forwards its first three arguments to
 * ViewDataBinding and stores the rest, so the subclass decides which mapped view lands in each
 * field.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.quavafen.qwha.admin.ui.widget.SwitchView;

public abstract class DeviceNodeBindingBase extends ViewDataBinding {
  @NonNull
  public final SwitchView btnOnOff;

  @NonNull
  public final ImageView iconClientDevice;

  @NonNull
  public final RelativeLayout ivIconLayout;

  @NonNull
  public final RelativeLayout layoutContent;

  @NonNull
  public final RelativeLayout layoutSwitch;

  @NonNull
  public final NumberProgressBar levelBar;

  @NonNull
  public final ProgressBar waitBar;

  @NonNull
  public final RelativeLayout warningLayout;

  /**
   * Unlike its sibling bases, this one stores the root container as a field, and the subclass uses
   * it to clear the root's tag.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final TextView nodeTextView;

  @NonNull
  public final TextView nodeExtraView;

  /**
   * Five parameters are RelativeLayouts (ivIconLayout, layoutContent, layoutSwitch, warningLayout,
   * rootLayout), so a swapped argument still compiles and only shows up as the wrong view in a
   * field.
   */
  protected DeviceNodeBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      SwitchView btnOnOff, ImageView iconClientDevice, RelativeLayout ivIconLayout,
      RelativeLayout layoutContent, RelativeLayout layoutSwitch, NumberProgressBar levelBar,
      ProgressBar waitBar, RelativeLayout warningLayout, RelativeLayout rootLayout,
      TextView nodeTextView, TextView nodeExtraView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnOnOff = btnOnOff;
    this.iconClientDevice = iconClientDevice;
    this.ivIconLayout = ivIconLayout;
    this.layoutContent = layoutContent;
    this.layoutSwitch = layoutSwitch;
    this.levelBar = levelBar;
    this.waitBar = waitBar;
    this.warningLayout = warningLayout;
    this.rootLayout = rootLayout;
    this.nodeTextView = nodeTextView;
    this.nodeExtraView = nodeExtraView;
  }
}
