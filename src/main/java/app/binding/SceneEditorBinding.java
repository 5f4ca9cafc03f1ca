/*
 * Abstract data-binding holder for the scene editor layout. A concrete subclass passes the
 * inflated views to the constructor, which first sets up the base ViewDataBinding with the binding
 * component, root view and count of observed fields, and then stores each view in a public final
 * field.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Holds the scene editor views: toolbar, the scene icon and name, the action list, the confirm row and the add button.
 */
public abstract class SceneEditorBinding extends ViewDataBinding {
    /**
     * Only View is promised here, so code that needs toolbar-specific methods must cast it.
     */
    public final View toolbar;
    public final ImageView iconScene;
    public final TextView sceneName;
    public final RecyclerView lvActionList;
    public final RelativeLayout btnConfirm;
    public final FloatingActionButton addButton;

    /**
     * The base constructor must run first; each view field is then assigned once and never
     * changes.
     */
    protected SceneEditorBinding(Object _bindingComponent, View _root, int _localFieldCount
        , View toolbar
        , ImageView iconScene
        , TextView sceneName
        , RecyclerView lvActionList
        , RelativeLayout btnConfirm
        , FloatingActionButton addButton
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.toolbar = toolbar;
        this.iconScene = iconScene;
        this.sceneName = sceneName;
        this.lvActionList = lvActionList;
        this.btnConfirm = btnConfirm;
        this.addButton = addButton;
    }
}
