/*
 * Holds the eight views of an HVAC status row as public final fields: six indicator images and two
 * text views. The subclass sets them once through the protected constructor after ViewDataBinding
 * is initialised.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

abstract public class HvacStatusBindingBase extends ViewDataBinding {
    // views
    public final ImageView cool1;
    public final ImageView cool2;
    public final ImageView cool3;
    public final ImageView heat1;
    public final ImageView heat2;
    public final ImageView heat3;
    /**
     * Filled from slot 1 (R.id.txtHvacName); txtThermostatZones comes from slot 2.
     */
    public final TextView txtHvacName;
    public final TextView txtThermostatZones;

    /**
     * The image parameters must stay in cool1..heat3 order, because the subclass passes slots 3 to
     * 8 positionally.
     */
    protected HvacStatusBindingBase(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView cool1
        , ImageView cool2
        , ImageView cool3
        , ImageView heat1
        , ImageView heat2
        , ImageView heat3
        , TextView txtHvacName
        , TextView txtThermostatZones
        ) {
        super(_bindingComponent, _root, _localFieldCount);
            this.cool1 = cool1;
            this.cool2 = cool2;
            this.cool3 = cool3;
            this.heat1 = heat1;
            this.heat2 = heat2;
            this.heat3 = heat3;
            this.txtHvacName = txtHvacName;
            this.txtThermostatZones = txtThermostatZones;
    }
}
