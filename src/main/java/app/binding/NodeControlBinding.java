/*
 * Holds the views of a node control form: a title, a value section with an on/off switch, a text
 * view and a NumberProgressBar level, a transition section, acknowledgement check boxes, and retry
 * and wait-seconds rows. It also carries a nested ThermostatBinding for an included thermostat
 * layout. NodeControlBindingImpl fills every field from its slot array and keeps the nested
 * binding's rebinds in step with its own.
 */
package app.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.quavafen.qwha.admin.ui.widget.SwitchView;

public abstract class NodeControlBinding extends ViewDataBinding {
    public final CheckBox cbAckExitOnFailure;
    public final CheckBox cbWaitForAck;
    public final RelativeLayout lRetry;
    public final RelativeLayout lTransition;
    public final RelativeLayout lValue;
    public final RelativeLayout lWaitSeconds;
    public final NumberProgressBar mLevel;
    /**
     * The LinearLayout passed here is slot 0 in NodeControlBindingImpl, the layout's root, which
     * is why that class clears this view's tag.
     */
    public final LinearLayout root;
    public final TextView title;
    public final RelativeLayout transition;
    public final TextView transitionTitle;
    public final TextView txtRetry;
    public final TextView txtWaitSeconds;
    public final TextView type;
    public final SwitchView vOnOff;
    public final TextView vText;
    /**
     * A full binding rather than a view: callers reach the thermostat's widgets through it, and
     * NodeControlBindingImpl drives its invalidation and execution.
     */
    public final ThermostatBinding thermostatInclude;
    public final TextView vTransition;
    public final RelativeLayout value;

    /**
     * Nineteen view arguments are assigned strictly by position. Several share a type (six
     * RelativeLayouts, seven TextViews), so a misordered argument would still compile.
     */
    protected NodeControlBinding(Object obj, View view, int i, CheckBox checkBox, CheckBox checkBox2, RelativeLayout relativeLayout, RelativeLayout relativeLayout2, RelativeLayout relativeLayout3, RelativeLayout relativeLayout4, NumberProgressBar numberProgressBar, LinearLayout linearLayout, TextView textView, RelativeLayout relativeLayout5, TextView textView2, TextView textView3, TextView textView4, TextView textView5, SwitchView switchView, TextView textView6, ThermostatBinding thermostatBinding, TextView textView7, RelativeLayout relativeLayout6) {
        super(obj, view, i);
        this.cbAckExitOnFailure = checkBox;
        this.cbWaitForAck = checkBox2;
        this.lRetry = relativeLayout;
        this.lTransition = relativeLayout2;
        this.lValue = relativeLayout3;
        this.lWaitSeconds = relativeLayout4;
        this.mLevel = numberProgressBar;
        this.root = linearLayout;
        this.title = textView;
        this.transition = relativeLayout5;
        this.transitionTitle = textView2;
        this.txtRetry = textView3;
        this.txtWaitSeconds = textView4;
        this.type = textView5;
        this.vOnOff = switchView;
        this.vText = textView6;
        this.thermostatInclude = thermostatBinding;
        this.vTransition = textView7;
        this.value = relativeLayout6;
    }
}
