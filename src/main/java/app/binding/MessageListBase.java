/*
 * Holds the message list screen's RecyclerView, BottomNavigationView and toolbar as public final
 * fields. The constructor sets them once, after ViewDataBinding is initialised with the subclass's
 * binding component, root and local field count.
 */
package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class MessageListBase extends ViewDataBinding {
    // views
    public final androidx.recyclerview.widget.RecyclerView messageList;
    public final com.google.android.material.bottomnavigation.BottomNavigationView navigationView;
    public final android.view.View toolbar;


    protected MessageListBase(Object bindingComponent, View root, int localFieldCount
        , androidx.recyclerview.widget.RecyclerView messageList
        , com.google.android.material.bottomnavigation.BottomNavigationView navigationView
        , android.view.View toolbar
    ) {
        super(bindingComponent, root, localFieldCount);
        this.messageList = messageList;
        this.navigationView = navigationView;
        this.toolbar = toolbar;
    }


}
