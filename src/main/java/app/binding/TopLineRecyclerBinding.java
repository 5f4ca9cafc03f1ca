/*
 * Holds the add button, recycler view, toolbar and a top line view as public final fields.
 * TopLineListBinding finds them and passes them in.
 */
package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class TopLineRecyclerBinding extends ViewDataBinding {

    public final FloatingActionButton addButton;
    public final RecyclerView recyclerView;
    public final View toolbar;
    public final View topLine;

    /**
     * TopLineListBinding passes bindings[4], [3], [1] and [2] in that order. toolbar and topLine
     * are both plain Views, so the compiler does not catch a swap between them.
     */
    protected TopLineRecyclerBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                  FloatingActionButton addButton,  RecyclerView recyclerView, View toolbar, View topLine) {
        super(_bindingComponent, _root, _localFieldCount);
        this.addButton = addButton;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
        this.topLine = topLine;
    }


}
