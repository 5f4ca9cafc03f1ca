/*
 * Exposes the five views of the dial-settings layout as public final fields, with the root
 * ScrollView among them as scrollRoot. The subclass fills them through the protected constructor
 * after ViewDataBinding is initialised.
 */
package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.mindtherobot.samples.dialview.DialView;

abstract public class DialSettingsBindingBase extends ViewDataBinding {
    // views
    public final EditText levelEdit;
    public final NumberProgressBar levelProgress;
    /**
     * The subclass casts slot 3 (R.id.mDial) to DialView, so the layout must place that widget
     * type under that id.
     */
    public final DialView dial;
    public final ScrollView scrollRoot;
    public final TextView title;

    protected DialSettingsBindingBase(Object _bindingComponent, View _root, int _localFieldCount
        , EditText levelEdit
        , NumberProgressBar levelProgress
        , DialView dial
        , ScrollView scrollRoot
        , TextView title
        ) {
        super(_bindingComponent, _root, _localFieldCount);
            this.levelEdit = levelEdit;
            this.levelProgress = levelProgress;
            this.dial = dial;
            this.scrollRoot = scrollRoot;
            this.title = title;
    }
}
