/*
 * Declares public final fields for a progress item's icon, NumberProgressBar, title, container
 * layout and subtitle. A subclass supplies them once through the protected constructor after
 * ViewDataBinding is initialised.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.daimajia.numberprogressbar.NumberProgressBar;

abstract public class ProgressItemBindingBase extends ViewDataBinding {
    // views
    public final ImageView icon;
    public final NumberProgressBar progressBar;
    public final TextView titleText;
    public final LinearLayout container;
    public final TextView subtitleText;

    /**
     * Each argument goes to its same-named field. Both text parameters are TextView, so titleText
     * and subtitleText can be swapped without a type error.
     */
    protected ProgressItemBindingBase(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView icon
        , NumberProgressBar progressBar
        , TextView titleText
        , LinearLayout container
        , TextView subtitleText
        ) {
        super(_bindingComponent, _root, _localFieldCount);
            this.icon = icon;
            this.progressBar = progressBar;
            this.titleText = titleText;
            this.container = container;
            this.subtitleText = subtitleText;
    }
}
