/*
 * Holds typed references to the views of a thermostat layout. These are seven RadioButtons with
 * seven matching LinearLayouts, plus and minus controls, setpoint, temperature and humidity text,
 * icons, split lines, a wait ProgressBar, a confirm button and the nesting containers.
 * ThermostatBindingImpl finds these views by id and passes them to the protected constructor. That
 * constructor forwards the three binding arguments to ViewDataBinding and stores each view in a
 * public final field. Nothing here binds data or reacts to view events.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ThermostatBinding extends ViewDataBinding {
  /**
   * Each radio pairs with a LinearLayout field further down. ThermostatBindingImpl fills autoRadio
   * from the id btnAuto and autoLayout from viewAuto, and the cool, fan, heat, help, humidifier
   * and off pairs follow the same btn/view id pattern.
   */
  public final RadioButton autoRadio;

  public final Button confirmButton;

  public final RadioButton coolRadio;

  public final RadioButton fanRadio;

  public final RadioButton heatRadio;

  public final RadioButton helpRadio;

  public final RadioButton humidifierRadio;

  /**
   * minusButton and plusButton are typed as LinearLayout, not Button, so only View and
   * LinearLayout methods are available on them without a cast.
   */
  public final LinearLayout minusButton;

  public final RelativeLayout modeLayout;

  public final RadioButton offRadio;

  public final LinearLayout plusButton;

  public final ImageView clientDeviceIcon;

  public final ImageView coolSetpointIcon;

  public final ImageView heatSetpointIcon;

  public final RelativeLayout iconLayout;

  public final RelativeLayout contentLayout;

  public final RelativeLayout switchLayout;

  public final LinearLayout valueLayout;

  public final LinearLayout coolValueLayout;

  public final LinearLayout heatValueLayout;

  public final View splitLine;

  public final View centerSplitLine;

  public final View topSplitLine;

  public final LinearLayout mainLayout;

  public final ProgressBar waitProgress;

  public final LinearLayout operationPanel;

  /**
   * rootLayout receives bindings[0], the layout's own root, and ThermostatBindingImpl's
   * constructor clears the root's tag through this field.
   */
  public final RelativeLayout rootLayout;

  public final RelativeLayout showLayout;

  /**
   * nodeTextView, temperatureView and humidityView come from the ids tbNodeText,
   * tbThermostatTemperature and tbThermostatHumidity.
   */
  public final TextView nodeTextView;

  public final TextView coolSetpointView;

  public final TextView heatSetpointView;

  public final TextView humidityView;

  public final TextView temperatureView;

  public final RelativeLayout warningLayout;

  public final LinearLayout autoLayout;

  public final LinearLayout coolLayout;

  public final LinearLayout fanLayout;

  public final LinearLayout heatLayout;

  public final LinearLayout helpLayout;

  public final LinearLayout humidifierLayout;

  public final LinearLayout offLayout;

  /**
   * heatSetpointIndicator is a plain View from the id viewThermostatHeatSetpoint; among the cool
   * setpoint fields there is no matching View.
   */
  public final View heatSetpointIndicator;

  protected ThermostatBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RadioButton autoRadio, Button confirmButton, RadioButton coolRadio, RadioButton fanRadio,
      RadioButton heatRadio, RadioButton helpRadio, RadioButton humidifierRadio,
      LinearLayout minusButton, RelativeLayout modeLayout, RadioButton offRadio,
      LinearLayout plusButton, ImageView clientDeviceIcon, ImageView coolSetpointIcon,
      ImageView heatSetpointIcon, RelativeLayout iconLayout, RelativeLayout contentLayout,
      RelativeLayout switchLayout, LinearLayout valueLayout, LinearLayout coolValueLayout,
      LinearLayout heatValueLayout, View splitLine, View centerSplitLine, View topSplitLine,
      LinearLayout mainLayout, ProgressBar waitProgress, LinearLayout operationPanel,
      RelativeLayout rootLayout, RelativeLayout showLayout, TextView nodeTextView,
      TextView coolSetpointView, TextView heatSetpointView, TextView humidityView,
      TextView temperatureView, RelativeLayout warningLayout, LinearLayout autoLayout,
      LinearLayout coolLayout, LinearLayout fanLayout, LinearLayout heatLayout,
      LinearLayout helpLayout, LinearLayout humidifierLayout, LinearLayout offLayout,
      View heatSetpointIndicator) {
    // There are 42 view parameters after the three binding arguments, and many share a type, so a
    // misordered argument in the subclass still compiles. The order here must match
    // ThermostatBindingImpl's super call exactly.
    super(_bindingComponent, _root, _localFieldCount);
    this.autoRadio = autoRadio;
    this.confirmButton = confirmButton;
    this.coolRadio = coolRadio;
    this.fanRadio = fanRadio;
    this.heatRadio = heatRadio;
    this.helpRadio = helpRadio;
    this.humidifierRadio = humidifierRadio;
    this.minusButton = minusButton;
    this.modeLayout = modeLayout;
    this.offRadio = offRadio;
    this.plusButton = plusButton;
    this.clientDeviceIcon = clientDeviceIcon;
    this.coolSetpointIcon = coolSetpointIcon;
    this.heatSetpointIcon = heatSetpointIcon;
    this.iconLayout = iconLayout;
    this.contentLayout = contentLayout;
    this.switchLayout = switchLayout;
    this.valueLayout = valueLayout;
    this.coolValueLayout = coolValueLayout;
    this.heatValueLayout = heatValueLayout;
    this.splitLine = splitLine;
    this.centerSplitLine = centerSplitLine;
    this.topSplitLine = topSplitLine;
    this.mainLayout = mainLayout;
    this.waitProgress = waitProgress;
    this.operationPanel = operationPanel;
    this.rootLayout = rootLayout;
    this.showLayout = showLayout;
    this.nodeTextView = nodeTextView;
    this.coolSetpointView = coolSetpointView;
    this.heatSetpointView = heatSetpointView;
    this.humidityView = humidityView;
    this.temperatureView = temperatureView;
    this.warningLayout = warningLayout;
    this.autoLayout = autoLayout;
    this.coolLayout = coolLayout;
    this.fanLayout = fanLayout;
    this.heatLayout = heatLayout;
    this.helpLayout = helpLayout;
    this.humidifierLayout = humidifierLayout;
    this.offLayout = offLayout;
    this.heatSetpointIndicator = heatSetpointIndicator;
  }
}
