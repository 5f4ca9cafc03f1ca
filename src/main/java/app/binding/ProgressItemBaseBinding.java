/*
 * Keeps the views of a progress item as public final fields that the constructor sets once: an
 * icon, a container layout, three value labels and a NumberProgressBar.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.daimajia.numberprogressbar.NumberProgressBar;

public abstract class ProgressItemBaseBinding extends ViewDataBinding {

    public final ImageView iconView;
    public final LinearLayout containerLayout;
    public final TextView valueField1;
    public final TextView valueField2;
    public final TextView valueField3;
    public final NumberProgressBar progressBar;

    /**
     * valueField1 to valueField3 are all TextViews passed by position, so a caller must keep their
     * order or the labels end up in the wrong fields.
     */
    protected ProgressItemBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView iconView, LinearLayout containerLayout, TextView valueField1, TextView valueField2, TextView valueField3, NumberProgressBar progressBar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconView = iconView;
        this.containerLayout = containerLayout;
        this.valueField1 = valueField1;
        this.valueField2 = valueField2;
        this.valueField3 = valueField3;
        this.progressBar = progressBar;
    }


}
