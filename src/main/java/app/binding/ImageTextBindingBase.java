/*
 * Holds one image view and one text view of a layout as public final fields set once by the
 * constructor.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.quavafen.qwha.admin.ui.widget.StretchableImageView;

public abstract class ImageTextBindingBase extends ViewDataBinding {
  @NonNull
  public final StretchableImageView image;

  @NonNull
  public final TextView text;

  /**
   * The image comes before the text; subclasses pass them in that order.
   */
  protected ImageTextBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      StretchableImageView image, TextView text) {
    super(_bindingComponent, _root, _localFieldCount);
    this.image = image;
    this.text = text;
  }
}
