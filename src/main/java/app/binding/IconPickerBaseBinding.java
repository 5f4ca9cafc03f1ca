/*
 * Keeps seven views of an icon picker as public final fields set once in the constructor: an icon
 * grid, an image view, a crop view, a text field, a divider and two layouts. The class adds no
 * logic.
 */
package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.quavafen.qwha.admin.ui.widget.CropImageView;
import com.quavafen.qwha.admin.ui.widget.QWHAIconGridView;

public abstract class IconPickerBaseBinding extends ViewDataBinding {

    public final QWHAIconGridView gridView;
    public final ImageView imageView;
    public final LinearLayout contentLayout;
    public final View divider;
    public final CropImageView cropImageView;
    public final EditText textField;
    public final LinearLayout buttonLayout;

    /**
     * Arguments are positional and contentLayout and buttonLayout share a type, so swapping them
     * still compiles but gives each field the other view.
     */
    protected IconPickerBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, QWHAIconGridView gridView, ImageView imageView, LinearLayout contentLayout, View divider, CropImageView cropImageView, EditText textField, LinearLayout buttonLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.gridView = gridView;
        this.imageView = imageView;
        this.contentLayout = contentLayout;
        this.divider = divider;
        this.cropImageView = cropImageView;
        this.textField = textField;
        this.buttonLayout = buttonLayout;
    }


}
