/*
 * Holds the four header views as public final fields, including the SwitchChooserUsView as
 * layoutSwitch. The subclass sets them once through the protected constructor.
 */
package app.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

abstract public class HeaderSwitchBindingBase extends ViewDataBinding {
    // views
    public final android.widget.ImageView imgBack;
    /**
     * Filled from slot 4 of the subclass's bindings array, the view with id layoutSwitch.
     */
    public final com.quavafen.qwha.admin.ui.widget.SwitchChooserUsView layoutSwitch;
    public final TextView tvTitle;
    public final RelativeLayout viewHeader;

    protected HeaderSwitchBindingBase(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView imgBack
        , com.quavafen.qwha.admin.ui.widget.SwitchChooserUsView layoutSwitch
        , TextView tvTitle
        , RelativeLayout viewHeader
        ) {
        super(_bindingComponent, _root, _localFieldCount);
            this.imgBack = imgBack;
            this.layoutSwitch = layoutSwitch;
            this.tvTitle = tvTitle;
            this.viewHeader = viewHeader;
    }

}
