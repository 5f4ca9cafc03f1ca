/*
 * Holds the nine views of a node-status row, root included, as public final fields named
 * independently of their layout ids. The subclass sets them through the protected constructor, and
 * each field receives the argument in the same position.
 */
package app.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

abstract public class NodeStatusBindingBase extends ViewDataBinding {
    // views
    public final android.widget.ImageView iconClientDevice;
    /**
     * Comes from R.id.ivIcon, slot 1 in the subclass's map.
     */
    public final android.widget.RelativeLayout iconContainer;
    public final android.widget.RelativeLayout contentLayout;
    /**
     * Comes from R.id.layoutSwitch, slot 3.
     */
    public final android.widget.RelativeLayout switchLayout;
    public final android.widget.ProgressBar waitProgress;
    public final android.widget.RelativeLayout warningLayout;
    public final RelativeLayout rootLayout;
    /**
     * Comes from R.id.tbNodeExtra, slot 8; nodeText comes from tbNodeText, slot 7.
     */
    public final TextView nodeExtraText;
    public final TextView nodeText;

    /**
     * Parameter order is the contract with the subclass's casts: swapping two parameters of the
     * same type would silently attach the wrong views.
     */
    protected NodeStatusBindingBase(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView iconClientDevice
        , android.widget.RelativeLayout iconContainer
        , android.widget.RelativeLayout contentLayout
        , android.widget.RelativeLayout switchLayout
        , android.widget.ProgressBar waitProgress
        , android.widget.RelativeLayout warningLayout
        , RelativeLayout rootLayout
        , TextView nodeExtraText
        , TextView nodeText
        ) {
        super(_bindingComponent, _root, _localFieldCount);
            this.iconClientDevice = iconClientDevice;
            this.iconContainer = iconContainer;
            this.contentLayout = contentLayout;
            this.switchLayout = switchLayout;
            this.waitProgress = waitProgress;
            this.warningLayout = warningLayout;
            this.rootLayout = rootLayout;
            this.nodeExtraText = nodeExtraText;
            this.nodeText = nodeText;
    }
}
