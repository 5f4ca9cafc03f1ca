/*
 * Holds typed references to a layout with save and cancel buttons, six NumberPicker fields, an
 * icon, title and message text, and several container layouts. A subclass finds these views and
 * hands them to the protected constructor. That constructor passes the three binding arguments up
 * to ViewDataBinding and stores each view in a public final field. Callers then read the fields
 * directly instead of searching the view tree.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class NumberPickerBinding extends ViewDataBinding {
  public final Button saveButton;

  public final Button cancelButton;

  public final LinearLayout pickerContainer;

  /**
   * The six pickers are separate fields with no array over them, so code that needs all of them
   * must name each one.
   */
  public final NumberPicker firstPicker;

  public final NumberPicker secondPicker;

  public final NumberPicker thirdPicker;

  public final NumberPicker fourthPicker;

  public final NumberPicker fifthPicker;

  public final NumberPicker sixthPicker;

  public final ImageView iconView;

  public final TextView titleView;

  public final TextView messageView;

  public final RelativeLayout headerLayout;

  public final LinearLayout bodyLayout;

  public final RelativeLayout footerLayout;

  public final RelativeLayout leftLayout;

  public final LinearLayout rightLayout;

  public final RelativeLayout extraLayout;

  protected NumberPickerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button saveButton, Button cancelButton, LinearLayout pickerContainer,
      NumberPicker firstPicker, NumberPicker secondPicker, NumberPicker thirdPicker,
      NumberPicker fourthPicker, NumberPicker fifthPicker, NumberPicker sixthPicker,
      ImageView iconView, TextView titleView, TextView messageView, RelativeLayout headerLayout,
      LinearLayout bodyLayout, RelativeLayout footerLayout, RelativeLayout leftLayout,
      LinearLayout rightLayout, RelativeLayout extraLayout) {
    // Several parameters share a type, so a subclass that swaps two of them still compiles; the
    // views must be passed in exactly this parameter order.
    super(_bindingComponent, _root, _localFieldCount);
    this.saveButton = saveButton;
    this.cancelButton = cancelButton;
    this.pickerContainer = pickerContainer;
    this.firstPicker = firstPicker;
    this.secondPicker = secondPicker;
    this.thirdPicker = thirdPicker;
    this.fourthPicker = fourthPicker;
    this.fifthPicker = fifthPicker;
    this.sixthPicker = sixthPicker;
    this.iconView = iconView;
    this.titleView = titleView;
    this.messageView = messageView;
    this.headerLayout = headerLayout;
    this.bodyLayout = bodyLayout;
    this.footerLayout = footerLayout;
    this.leftLayout = leftLayout;
    this.rightLayout = rightLayout;
    this.extraLayout = extraLayout;
  }
}
