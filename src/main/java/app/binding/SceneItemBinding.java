/*
 * Holds the views of a scene list item: a scene button, a client-device icon, icon, content and
 * switch containers, a progress bar, a warning image and a node text label. SceneItemBindingImpl
 * fills these fields, with slot 0 going to root.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class SceneItemBinding extends ViewDataBinding {
    public final ImageView btnScene;
    public final ImageView iconClientDevice;
    public final RelativeLayout ivIcon;
    public final RelativeLayout layoutContent;
    public final RelativeLayout layoutSwitch;
    public final ProgressBar mWait;
    public final ImageView mWarning;
    public final RelativeLayout root;
    public final TextView tbNodeText;

    /**
     * Order is positional: the first two ImageViews are btnScene and iconClientDevice, the third
     * (after the ProgressBar) is mWarning, and the fourth RelativeLayout is root.
     */
    protected SceneItemBinding(Object obj, View view, int i, ImageView imageView, ImageView imageView2, RelativeLayout relativeLayout, RelativeLayout relativeLayout2, RelativeLayout relativeLayout3, ProgressBar progressBar, ImageView imageView3, RelativeLayout relativeLayout4, TextView textView) {
        super(obj, view, i);
        this.btnScene = imageView;
        this.iconClientDevice = imageView2;
        this.ivIcon = relativeLayout;
        this.layoutContent = relativeLayout2;
        this.layoutSwitch = relativeLayout3;
        this.mWait = progressBar;
        this.mWarning = imageView3;
        this.root = relativeLayout4;
        this.tbNodeText = textView;
    }
}
