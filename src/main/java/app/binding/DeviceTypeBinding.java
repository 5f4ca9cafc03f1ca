/*
 * Holds the image and label views for a device-type item; DeviceTypeBindingImpl supplies them from
 * its slot array, image first, then text.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class DeviceTypeBinding extends ViewDataBinding {
    public final ImageView imgDeviceType;
    public final TextView txtDeviceType;

    protected DeviceTypeBinding(Object obj, View view, int i, ImageView imageView, TextView textView) {
        super(obj, view, i);
        this.imgDeviceType = imageView;
        this.txtDeviceType = textView;
    }
}
