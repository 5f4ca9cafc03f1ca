/*
 * Abstract base for a data binding that holds a device image view and a device-id text view as
 * public final fields. Each field is assigned once in the constructor, and subclasses pass in the
 * views found in the inflated layout.
 */
package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class DeviceIdBaseBinding extends ViewDataBinding {

    public final android.widget.ImageView imgDevice;
    public final android.widget.TextView txtDeviceId;

    protected DeviceIdBaseBinding(Object bindingComponent, View root, int localFieldCount
            , android.widget.ImageView imgDevice
            , android.widget.TextView txtDeviceId
    ) {
        super(bindingComponent, root, localFieldCount);
        this.imgDevice = imgDevice;
        this.txtDeviceId = txtDeviceId;
    }

}
