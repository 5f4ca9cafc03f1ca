/*
 * Holds the remote control screen's RemoteControlView and toolbar as public final fields, assigned
 * once in the constructor after ViewDataBinding is set up with the subclass's arguments.
 */
package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.quavafen.qwha.admin.ui.widget.RemoteControlView;

public abstract class RemoteControlBase extends ViewDataBinding {
    // views
    public final RemoteControlView remoteControl;
    public final android.view.View toolbar;


    protected RemoteControlBase(Object bindingComponent, View root, int localFieldCount
        , RemoteControlView remoteControl
        , android.view.View toolbar
    ) {
        super(bindingComponent, root, localFieldCount);
        this.remoteControl = remoteControl;
        this.toolbar = toolbar;
    }


}
