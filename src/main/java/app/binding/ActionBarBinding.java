/*
 * Holds final references to the views of an action-bar layout so callers reach them as fields
 * instead of looking them up; the constructor passes obj, view and i on to ViewDataBinding and
 * stores each remaining argument in its field.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ActionBarBinding extends ViewDataBinding {
    public final Button actionButton;
    public final RelativeLayout header;
    public final ImageView iconLeft;
    public final ImageView iconRight;
    public final ImageView menu;
    public final LinearLayout main;
    public final TextView typeText;

    /**
     * Arguments are assigned by position: imageView, imageView2 and imageView3 become iconLeft,
     * iconRight and menu in that order, so a subclass must pass the views in exactly this order.
     */
    protected ActionBarBinding(Object obj, View view, int i, Button button, RelativeLayout relativeLayout, ImageView imageView, ImageView imageView2, ImageView imageView3, LinearLayout linearLayout, TextView textView) {
        super(obj, view, i);
        this.actionButton = button;
        this.header = relativeLayout;
        this.iconLeft = imageView;
        this.iconRight = imageView2;
        this.menu = imageView3;
        this.main = linearLayout;
        this.typeText = textView;
    }
}
