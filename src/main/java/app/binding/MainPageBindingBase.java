/*
 * Declares public final fields for a main page's content layout, logo, RecyclerView, bottom
 * navigation, overlay view and title text. A subclass supplies them once through the protected
 * constructor after ViewDataBinding is initialised with the component, root and local field count.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

abstract public class MainPageBindingBase extends ViewDataBinding {
    // views
    public final RelativeLayout contentLayout;
    public final ImageView logoImage;
    public final RecyclerView recyclerView;
    public final BottomNavigationView bottomNavigation;
    public final View overlayView;
    public final TextView titleText;

    /**
     * Views are stored in parameter order, so a subclass must pass them in exactly this sequence.
     * overlayView is a plain View and may be any widget type.
     */
    protected MainPageBindingBase(Object _bindingComponent, View _root, int _localFieldCount
        , RelativeLayout contentLayout
        , ImageView logoImage
        , RecyclerView recyclerView
        , BottomNavigationView bottomNavigation
        , View overlayView
        , TextView titleText
        ) {
        super(_bindingComponent, _root, _localFieldCount);
            this.contentLayout = contentLayout;
            this.logoImage = logoImage;
            this.recyclerView = recyclerView;
            this.bottomNavigation = bottomNavigation;
            this.overlayView = overlayView;
            this.titleText = titleText;
    }
}
