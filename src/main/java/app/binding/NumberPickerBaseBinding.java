/*
 * Holds the views of a layout that picks hours, minutes and seconds with three number pickers. It
 * also keeps a header of icon, title and subtitle, cancel and confirm buttons, a footer layout and
 * several container layouts. All fifteen, the root layout among them, are public final fields set
 * once by the constructor.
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

public abstract class NumberPickerBaseBinding extends ViewDataBinding {

    public final Button btnCancel;
    public final Button btnConfirm;
    public final LinearLayout headerLayout;
    public final ImageView iconView;
    public final TextView tvTitle;
    public final TextView tvSubTitle;
    public final RelativeLayout layoutPicker;
    public final LinearLayout layoutPickerRow;
    public final RelativeLayout layoutLeft;
    public final RelativeLayout layoutRight;
    public final NumberPicker pickerHour;
    public final NumberPicker pickerMinute;
    public final NumberPicker pickerSecond;
    public final LinearLayout footerLayout;
    public final RelativeLayout rootLayout;

    /**
     * Arguments are positional and many share a type: btnCancel and btnConfirm, the three
     * NumberPickers, and the RelativeLayouts. Swapping two of them still compiles but binds, for
     * example, the minute picker to pickerHour.
     */
    protected NumberPickerBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, Button btnCancel, Button btnConfirm, LinearLayout headerLayout, ImageView iconView, TextView tvTitle, TextView tvSubTitle, RelativeLayout layoutPicker, LinearLayout layoutPickerRow, RelativeLayout layoutLeft, RelativeLayout layoutRight, NumberPicker pickerHour, NumberPicker pickerMinute, NumberPicker pickerSecond, LinearLayout footerLayout, RelativeLayout rootLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnCancel = btnCancel;
        this.btnConfirm = btnConfirm;
        this.headerLayout = headerLayout;
        this.iconView = iconView;
        this.tvTitle = tvTitle;
        this.tvSubTitle = tvSubTitle;
        this.layoutPicker = layoutPicker;
        this.layoutPickerRow = layoutPickerRow;
        this.layoutLeft = layoutLeft;
        this.layoutRight = layoutRight;
        this.pickerHour = pickerHour;
        this.pickerMinute = pickerMinute;
        this.pickerSecond = pickerSecond;
        this.footerLayout = footerLayout;
        // rootLayout is exposed as a field here, so subclasses can reach it without keeping their
        // own reference.
        this.rootLayout = rootLayout;
    }


}
