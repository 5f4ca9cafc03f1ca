/*
 * Abstract base for an upgrade-row binding: a device icon, a status icon, a status layout, a
 * NumberProgressBar, and name and description text views, all public final fields. The constructor
 * takes them in an order that differs from the field declarations (the icons, then status layout,
 * progress bar, name, description) and stores each once.
 */
package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class UpgradeBaseBinding extends ViewDataBinding {

    public final android.widget.ImageView iconView;
    public final android.widget.LinearLayout layoutStatus;
    public final android.widget.ImageView statusIcon;
    public final android.widget.TextView deviceDesc;
    public final android.widget.TextView deviceName;
    public final com.daimajia.numberprogressbar.NumberProgressBar upgradeProgress;

    protected UpgradeBaseBinding(Object bindingComponent, View root, int localFieldCount
            , android.widget.ImageView iconView
            , android.widget.ImageView statusIcon
            , android.widget.LinearLayout layoutStatus
            , com.daimajia.numberprogressbar.NumberProgressBar upgradeProgress
            , android.widget.TextView deviceName
            , android.widget.TextView deviceDesc
    ) {
        super(bindingComponent, root, localFieldCount);
        this.iconView = iconView;
        this.statusIcon = statusIcon;
        this.layoutStatus = layoutStatus;
        this.upgradeProgress = upgradeProgress;
        this.deviceName = deviceName;
        this.deviceDesc = deviceDesc;
    }

}
