/*
 * Declares the view handles for a device screen: name display and edit controls, device images, a
 * list of child devices, a bottom navigation bar and a toolbar. DeviceBindingImpl fills these
 * fields from the inflated view tree, and holders reach the widgets through them.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public abstract class DeviceBinding extends ViewDataBinding {
    public final Button btnProperties;
    public final RelativeLayout editDeviceName;
    public final ImageView iconEditDeviceName;
    public final ImageView imgDevice;
    public final ImageView imgDeviceIcon;
    public final ListView lvChildDevices;
    public final BottomNavigationView navigationView;
    /**
     * Typed only as View, so callers must cast it to use any toolbar-specific methods.
     */
    public final View toolbar;
    public final TextView txtDeviceName;
    public final LinearLayout viewPhyical;

    /**
     * Parameters are positional: the three ImageViews go to iconEditDeviceName, imgDevice and
     * imgDeviceIcon in that order, and the second View argument is the toolbar, not the root view.
     */
    protected DeviceBinding(Object obj, View view, int i, Button button, RelativeLayout relativeLayout, ImageView imageView, ImageView imageView2, ImageView imageView3, ListView listView, BottomNavigationView bottomNavigationView, View view2, TextView textView, LinearLayout linearLayout) {
        super(obj, view, i);
        this.btnProperties = button;
        this.editDeviceName = relativeLayout;
        this.iconEditDeviceName = imageView;
        this.imgDevice = imageView2;
        this.imgDeviceIcon = imageView3;
        this.lvChildDevices = listView;
        this.navigationView = bottomNavigationView;
        this.toolbar = view2;
        this.txtDeviceName = textView;
        this.viewPhyical = linearLayout;
    }
}
