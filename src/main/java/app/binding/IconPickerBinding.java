/*
 * Holds typed references to an icon grid, an image, a container, a divider and a text input, which
 * a subclass finds and passes to the protected constructor.
 */
package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.quavafen.qwha.admin.ui.widget.QWHAIconGridView;

public abstract class IconPickerBinding extends ViewDataBinding {
  public final QWHAIconGridView iconGrid;

  public final ImageView iconView;

  public final LinearLayout container;

  public final View divider;

  public final EditText inputText;

  protected IconPickerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      QWHAIconGridView iconGrid, ImageView iconView, LinearLayout container, View divider,
      EditText inputText) {
    // Only the first three arguments reach ViewDataBinding; the views are stored afterwards in
    // final fields and are never reassigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.iconGrid = iconGrid;
    this.iconView = iconView;
    this.container = container;
    this.divider = divider;
    this.inputText = inputText;
  }
}
