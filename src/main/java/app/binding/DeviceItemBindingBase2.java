/*
 * Gives callers typed, public final references to the eleven views of a device row, so they use
 * fields instead of looking views up by id. A subclass supplies the views through the protected
 * constructor, which initialises ViewDataBinding with the component, root and local field count
 * before storing each one.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

abstract public class DeviceItemBindingBase2 extends ViewDataBinding {
    // views
    public final RelativeLayout btnConnect;
    public final RelativeLayout btnEdit;
    public final RelativeLayout btnMsg;
    public final LinearLayout hub;
    public final ImageView iconMessage;
    public final ImageView imgCentre;
    public final View line;
    public final LinearLayout operation;
    public final TextView textMessageCount;
    public final TextView txtClientDisplayName;
    public final TextView txtHost;

    /**
     * Each view argument is stored in the field of the same name. If mapBindings found no view for
     * a slot, the subclass passes null and that field stays null.
     */
    protected DeviceItemBindingBase2(Object _bindingComponent, View _root, int _localFieldCount
        , RelativeLayout btnConnect
        , RelativeLayout btnEdit
        , RelativeLayout btnMsg
        , LinearLayout hub
        , ImageView iconMessage
        , ImageView imgCentre
        , View line
        , LinearLayout operation
        , TextView textMessageCount
        , TextView txtClientDisplayName
        , TextView txtHost
        ) {
        // The superclass must be built first, and since the fields are final this constructor is
        // the only place they are set.
        super(_bindingComponent, _root, _localFieldCount);
            this.btnConnect = btnConnect;
            this.btnEdit = btnEdit;
            this.btnMsg = btnMsg;
            this.hub = hub;
            this.iconMessage = iconMessage;
            this.imgCentre = imgCentre;
            this.line = line;
            this.operation = operation;
            this.textMessageCount = textMessageCount;
            this.txtClientDisplayName = txtClientDisplayName;
            this.txtHost = txtHost;
    }
}
