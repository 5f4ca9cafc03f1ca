/*
 * Stores the fifteen views of the main menu screen as public final fields: four button layouts,
 * seven setting icons, three more layouts and a toolbar. MainMenuBinding looks each one up by id
 * and passes it to the constructor, which only assigns them.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

public abstract class MainMenuBaseBinding extends ViewDataBinding {

    public final RelativeLayout btnDevices;
    public final RelativeLayout btnMyHome;
    public final RelativeLayout btnScene;
    public final RelativeLayout btnSecurity;
    public final ImageView imgGroup;
    public final ImageView imgSetting;
    public final ImageView imgSettingApp;
    public final ImageView imgSettingDevice;
    public final ImageView imgSettingScene;
    public final ImageView imgSettingTask;
    public final ImageView imgSettingUser;
    public final RelativeLayout layoutApp;
    public final RelativeLayout layoutGroup;
    public final RelativeLayout layoutTaskList;
    public final View toolbar;

    /**
     * Parameters are grouped by name, not by id index: MainMenuBinding passes bindings[4] for
     * btnDevices, [2] for btnMyHome and [14] for btnSecurity. Adding a view takes three changes: a
     * new id index in MainMenuBinding, a larger count in its mapBindings call, and a parameter
     * here in the matching position.
     */
    protected MainMenuBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, RelativeLayout btnDevices, RelativeLayout btnMyHome, RelativeLayout btnScene, RelativeLayout btnSecurity, ImageView imgGroup, ImageView imgSetting, ImageView imgSettingApp, ImageView imgSettingDevice, ImageView imgSettingScene, ImageView imgSettingTask, ImageView imgSettingUser, RelativeLayout layoutApp, RelativeLayout layoutGroup, RelativeLayout layoutTaskList, View toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnDevices = btnDevices;
        this.btnMyHome = btnMyHome;
        this.btnScene = btnScene;
        this.btnSecurity = btnSecurity;
        this.imgGroup = imgGroup;
        this.imgSetting = imgSetting;
        this.imgSettingApp = imgSettingApp;
        this.imgSettingDevice = imgSettingDevice;
        this.imgSettingScene = imgSettingScene;
        this.imgSettingTask = imgSettingTask;
        this.imgSettingUser = imgSettingUser;
        this.layoutApp = layoutApp;
        this.layoutGroup = layoutGroup;
        this.layoutTaskList = layoutTaskList;
        this.toolbar = toolbar;
    }


}
