/*
 * Abstract base for a binding with one image view and one text view, stored as public final fields
 * set once by the constructor, which forwards the local field count to ViewDataBinding.
 */
package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class ImageTextBaseBinding extends ViewDataBinding {

    public final android.widget.ImageView image;
    public final android.widget.TextView text;

    protected ImageTextBaseBinding(Object bindingComponent, View root, int localFieldCount
            , android.widget.ImageView image
            , android.widget.TextView text
    ) {
        super(bindingComponent, root, localFieldCount);
        this.image = image;
        this.text = text;
    }

}
