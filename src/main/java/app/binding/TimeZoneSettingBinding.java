/*
 * Abstract binding holder for the time zone settings layout. A subclass hands the found views to
 * the constructor, which forwards the binding component, root and field count to ViewDataBinding
 * and then keeps each view in a public final field.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.quavafen.qwha.admin.ui.widget.TimeZoneView;

/**
 * Holds the location and time zone settings views. The names follow the screen that uses them: the header row is the GPS button, the separator is the toolbar.
 */
public abstract class TimeZoneSettingBinding extends ViewDataBinding {
    public final Button btnBack;
    /**
     * Per the class comment this header row acts as the GPS button, so look here rather than for a
     * button-named field.
     */
    public final RelativeLayout viewHeader;
    public final Button btnSave;
    public final TimeZoneView timeZoneView;
    /**
     * This view serves as the toolbar, not as a divider line.
     */
    public final View viewSeparator;
    public final TextView tvTitle;
    public final TextView tvSummary;

    protected TimeZoneSettingBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Button btnBack
        , RelativeLayout viewHeader
        , Button btnSave
        , TimeZoneView timeZoneView
        , View viewSeparator
        , TextView tvTitle
        , TextView tvSummary
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnBack = btnBack;
        this.viewHeader = viewHeader;
        this.btnSave = btnSave;
        this.timeZoneView = timeZoneView;
        this.viewSeparator = viewSeparator;
        this.tvTitle = tvTitle;
        this.tvSummary = tvSummary;
    }
}
